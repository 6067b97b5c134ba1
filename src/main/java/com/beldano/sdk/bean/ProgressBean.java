package com.beldano.sdk.bean;

/**
 * Download state of one file, as stored in DownloadDbHelper. Progress and size are in bytes.
 */
public class ProgressBean {

    /**
     * True while the bytes reported come from an earlier download of the same file.
     */
    public boolean isFirstLocal;

    private String fileName;
    private String path;
    private String url;
    private long finished;
    private long progress;
    private long isRunning;
    private long size;
    private int type;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getFinished() {
        return finished;
    }

    public void setFinished(long finished) {
        this.finished = finished;
    }

    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public long getIsRunning() {
        return isRunning;
    }

    public void setRunning(long isRunning) {
        this.isRunning = isRunning;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setType(int type) {
        this.type = type;
    }
}
