package demo;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.aw.box.jm.R;

/**
 * Full-screen loading screen over the game until the game hides it: background colour, loading
 * percent and tips that take turns. All methods run on the UI thread.
 */
public class SplashDialog extends Dialog {
    private static final long TIP_INTERVAL_MS = 3000;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final View mRoot;
    private final View mTextInfo;
    private final TextView mPercent;
    private final TextView mTips;
    private String[] mTipList = new String[0];
    private int mTipIndex = 0;

    private final Runnable mNextTip = new Runnable() {
        @Override
        public void run() {
            if (mTipList.length == 0)
                return;
            mTips.setText(mTipList[mTipIndex % mTipList.length]);
            mTipIndex++;
            if (mTipList.length > 1)
                mHandler.postDelayed(this, TIP_INTERVAL_MS);
        }
    };

    public SplashDialog(Context context) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        setContentView(R.layout.splash_dialog);
        // Only the game closes it, through dismissSplash.
        setCancelable(false);
        mRoot = findViewById(R.id.splash_root);
        mTextInfo = findViewById(R.id.splash_text_info);
        mPercent = findViewById(R.id.splash_percent);
        mTips = findViewById(R.id.splash_tips);
    }

    public void showSplash() {
        show();
    }

    public void dismissSplash() {
        mHandler.removeCallbacks(mNextTip);
        if (isShowing())
            dismiss();
    }

    public void setFontColor(int color) {
        mPercent.setTextColor(color);
        mTips.setTextColor(color);
    }

    /** Shows the first tip now, then the next one every few seconds. */
    public void setTips(String[] tips) {
        mHandler.removeCallbacks(mNextTip);
        mTipList = tips;
        mTipIndex = 0;
        mTips.setText("");
        mNextTip.run();
    }

    public void setBackgroundColor(int color) {
        mRoot.setBackgroundColor(color);
    }

    public void setPercent(int percent) {
        mPercent.setText(percent + "%");
    }

    public void showTextInfo(boolean show) {
        mTextInfo.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
