/*
 * Downloads a file over HTTP with resume support, storing progress per URL through
 * DownloadDbHelper. download builds an RxJava Observable that runs on the IO scheduler. It checks
 * stored progress and the local file, learns the total size from a stored value or a
 * content-length probe, then requests the remaining bytes with a Range header and writes them at
 * the saved offset. Each chunk is saved and emitted, and IHttpDownload callbacks run on the main
 * thread. cancel clears the listener, disconnects the live connection and disposes the
 * subscription from another thread, which is why those fields are volatile.
 */
package com.beldano.sdk.util.download;

import android.annotation.SuppressLint;
import android.content.Context;

import com.beldano.sdk.bean.ProgressBean;
import com.beldano.sdk.util.AppExecutors;
import com.beldano.sdk.util.BigDecimalUtil;
import com.beldano.sdk.util.LogTool;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * apk文件下载管理器
 * 支持断点下载
 */

public class DownloadManager {
    private final Context mContext;
    /**
     * Set to null by cancel on a background thread; every callback checks it first, so callbacks
     * stop once a cancel has taken effect.
     */
    private volatile IHttpDownload listener; // 成功失败回调
    /**
     * Holds the ranged connection opened inside download so cancel can disconnect it from another
     * thread.
     */
    private volatile HttpURLConnection connection;
    public static final String GET = "GET";    //get请求
    public static final String POST = "POST";   //post请求
    private volatile Disposable downloadSubscribe;

    public DownloadManager(Context context, IHttpDownload listener) {
        mContext = context;
        this.listener = listener;
    }

    /* 取消接口 */
    public void cancel() {
        AppExecutors.getInstance().networkIO().execute(() -> {
            listener = null;
            if (connection != null) {
                connection.disconnect();
                connection = null;
            }
            if (downloadSubscribe != null) {
                downloadSubscribe.dispose();
            }
        });
    }

    /** get下载 */
    public void downloadGet(String httpUrl, File saveFile, int position) {
        download(httpUrl, saveFile, GET, position);
    }

    /** post下载 */
    public void downloadPost(String httpUrl, File saveFile, int position) {
        download(httpUrl, saveFile, POST, position);
    }

    @SuppressLint("CheckResult")
    public void download(String url, File file, String method, int position) {
        // One helper per download call. doFinally closes it when the stream ends or is disposed,
        // and that action runs after the handlers below it have seen the terminal event.
        DownloadDbHelper dbHelper = new DownloadDbHelper(mContext);
        downloadSubscribe = Observable.create(emitter -> {
            // True until the first chunk is written; it is used to clear isFirstLocal from the
            // second emitted chunk onward.
            boolean isRestart = true;   //是否为首次写入数据块
            ProgressBean progressBean = dbHelper.findProgressByUrl(url);
            if(progressBean == null) {
                progressBean = new ProgressBean();
            } else if(progressBean.getSize() != 0 && progressBean.getSize() == progressBean.getProgress() && file.exists()) {
                progressBean.isFirstLocal = true;
                LogTool.e("存在已下载的APK：" + file.getPath());
                emitter.onNext(progressBean);
                emitter.onComplete();
                return;
            }

            // An existing file means resume from the stored progress. Otherwise an empty file is
            // created and the bean reset, so the offset and Range below start at 0.
            if(file.exists() && file.isFile()) {
                progressBean.isFirstLocal = true;
                LogTool.e("存在下载的APK缓存：" + file.getPath() + ",已缓存：" + BigDecimalUtil.div(progressBean.getProgress(), (1024.0 * 1024), 2) + "M");
            } else {
                createFile(file);
                // The stored progress belongs to a file that is gone: start from the beginning.
                progressBean = new ProgressBean();
                LogTool.e("不存在下载的APK缓存");
            }
            URL downloadUrl = new URL(url);

            // Stays -1 if content-length is missing or not a number, because the parse failure is
            // swallowed.
            long size = -1;
            RandomAccessFile mTargetAccessFile = new RandomAccessFile(file, "rwd");
            // A stored size skips the probe. A zero size (new or reset bean) sends a first request
            // only to read content-length, then disconnects.
            if(progressBean.getSize() != 0) {
                size = progressBean.getSize();
            } else {
                HttpURLConnection connection = (HttpURLConnection) downloadUrl.openConnection();
                connection.setRequestMethod(method);
                connection.setConnectTimeout(1000);
                connection.setReadTimeout(1000);
                connection.connect();
                String contentLength = connection.getHeaderField("content-length");
                connection.disconnect();
                try {
                    size = Long.parseLong(contentLength);
                    // A file already exactly the advertised length counts as complete:
                    // content-length 5000 and a 5000-byte file complete at once with the bean as
                    // it stands.
                    if(size != 0 && mTargetAccessFile.length() == size) {
                        progressBean.isFirstLocal = true;
                        LogTool.e("存在已下载的APK：" + file.getPath());
                        mTargetAccessFile.close();
                        emitter.onNext(progressBean);
                        emitter.onComplete();
                        return;
                    }
                } catch (Exception ignored) {
                }
                // Preallocates the file to the full size so chunks can be written at their
                // offsets.
                mTargetAccessFile.setLength(size);
            }

            mTargetAccessFile.seek(progressBean.getProgress());
            // Used through this local, since cancel() may clear the field meanwhile.
            HttpURLConnection connection = (HttpURLConnection) downloadUrl.openConnection();
            this.connection = connection;
            connection.setRequestMethod(method);
            connection.setConnectTimeout(1000);
            connection.setReadTimeout(1000);
            // Asks for the remaining bytes: with progress 1000 and size 5000 the header is
            // "bytes=1000-5000".
            connection.setRequestProperty("Range", "bytes=" + progressBean.getProgress() + "-" + size);
            int responseCode = connection.getResponseCode();
            // Only 206 Partial Content is accepted; any other code, including 200 with the whole
            // body, closes the file and ends the stream with an error.
            if(responseCode == 206) {
                InputStream inputStream = connection.getInputStream();
                try {
                    if(file.exists()) {
                        byte[] bytes = new byte[1024 * 8];
                        // total starts at the stored offset, so progress counts bytes of the whole
                        // file, not of this request.
                        long total = progressBean.getProgress();
                        int len;
                        while (true) {
                            len = inputStream.read(bytes);
                            if (len == -1) {
                                break;
                            }
                            if(!isRestart) {  // 首个数据块之后不再视为本地缓存
                                progressBean.isFirstLocal = false;
                            }
                            total += len;
                            mTargetAccessFile.write(bytes, 0, len);

                            progressBean.setFileName(file.getName());
                            progressBean.setUrl(url);
                            progressBean.setRunning(1L);
                            progressBean.setFinished(0L);
                            progressBean.setPath(file.getAbsolutePath());
                            progressBean.setProgress(total);
                            progressBean.setSize(size);
                            progressBean.setType(position);
                            // Progress is saved after every buffer of up to 8 KB, so a later call
                            // resumes from the last chunk written to disk.
                            dbHelper.insertOrReplace(progressBean);
                            emitter.onNext(progressBean);
                            isRestart = false;
                        }
                    }
                    // Completes when the input reaches its end; if the file no longer exists it
                    // completes without reading.
                    emitter.onComplete();
                } catch (Exception e) {
                    e.printStackTrace();
                    // tryOnError delivers the error only while the stream is live, so a failure
                    // after dispose is dropped instead of raised as undeliverable.
                    emitter.tryOnError(e);
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                    try {
                        mTargetAccessFile.close();
                        if(inputStream != null) {
                            inputStream.close();
                        }
                    } catch (Exception e) {
                        emitter.onError(e);
                    }
                }
            } else {
                LogTool.e("responseCode：" + responseCode);
                mTargetAccessFile.close();
                connection.disconnect();
                emitter.onError(new Throwable());
            }
        })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .doFinally(dbHelper::close)
        .doOnNext(progress -> {
            if(listener != null) {
                listener.onProgress((ProgressBean) progress);
            }
        })
        .doOnError(error -> {
            if(listener != null) {
                listener.onError(error, position);
            }
        })
        .doOnComplete(() -> {
            if(listener != null) {
                // The success bean is rebuilt from the file itself: finished 1, not running,
                // progress and size both the file length. It is saved over the row before
                // onSuccess, but only while a listener is still set.
                ProgressBean progressBean = new ProgressBean();
                progressBean.setFileName(file.getName());
                progressBean.setFinished(1L);
                progressBean.setUrl(url);
                progressBean.setRunning(0L);
                progressBean.setPath(file.getAbsolutePath());
                progressBean.setProgress(file.length());
                progressBean.setSize(file.length());
                progressBean.setType(position);
                dbHelper.insertOrReplace(progressBean);
                listener.onSuccess(progressBean);  //下载成功回调接口;
            }
        })
        .subscribe(o -> {

        }, throwable -> {
            // Errors arrive here after doOnError and are only logged.
            LogTool.e(throwable);
        });
    }

    /**
     * 创建文件
     */
    public static void createFile(File file) {
        // An existing file is deleted and recreated empty. Otherwise the parent directory is
        // created, first deleting a plain file at the parent's path; createNewFile failures are
        // only printed.
        if(file.exists() && file.isFile()) {
            file.delete();
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            File parentFile = file.getParentFile();
            if(parentFile.exists()) {
                if(parentFile.isFile()) {
                    parentFile.delete();
                    parentFile.mkdirs();
                }
            } else {
                parentFile.mkdirs();
            }
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The position passed to download comes back in onError and as the bean's type.
     */
    public interface IHttpDownload {
        void onSuccess(ProgressBean progressBean);

        void onProgress(ProgressBean progressBean);

        void onError(Throwable e, int position);
    }

    /**
     * Adapter with an empty onError, so a subclass only has to implement onSuccess and onProgress.
     */
    public static abstract class HttpDownLoad implements DownloadManager.IHttpDownload {
        @Override
        public void onError(Throwable e, int position) {

        }
    }
}
