/*
 * A loading dialog with a spinning progress drawable, an optional message and a second caption.
 * Setters only store values and onCreate applies them when the dialog is first built, so they must
 * be called before show to take effect. cancel also tells an optional dismiss listener, and stop
 * halts the spinner.
 */
package com.beldano.sdk.ui.view.progress;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldano.sdk.util.ProgressDialogUtil;
import com.beldano.sdk.util.ResourceUtil;

public class TranslucentLoadingDialog extends Dialog {

    private ProgressDrawable mProgressDrawable;

    private ImageView mProgressBar;//加载动画

    private ProgressDialogUtil.DismissListener mDismissListener;

    /**
     * Integer.MIN_VALUE means no colour was chosen, so the layout's own message colour stays.
     */
    private int color = Integer.MIN_VALUE;

    private String mMessage;

    private String mNewText;

    /**
     * When true the second caption is hidden whatever mNewText holds.
     */
    private boolean newTextGone;

    public TranslucentLoadingDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public TranslucentLoadingDialog(@NonNull Context context) {
        // The theme is a style resource looked up by name at runtime.
        this(context, ResourceUtil.getStyleId(context,"aw_DialogAppTheme"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(getContext(),"aw_loadingdialog_layout"));
        TextView messageView = (TextView) findViewById(ResourceUtil.getId(getContext(),"loadingdialog_msg"));
        TextView newTextView = (TextView) findViewById(ResourceUtil.getId(getContext(),"aw_tv_loading"));
        mProgressBar = (ImageView) findViewById(ResourceUtil.getId(getContext(),"aw_common_empty_progressbar_iv"));
        mProgressDrawable = new ProgressDrawable();
        //progress color
        mProgressDrawable.setColor(ContextCompat.getColor(getContext(),ResourceUtil.getColorId(getContext(),"aw_color_white")));
        //set the drawable as progressBar's drawable
        mProgressBar.setImageDrawable(mProgressDrawable);

        // The drawable just set starts spinning here and runs until stop is called.
        if (mProgressDrawable != null) {
            mProgressDrawable.start();
        } else {
            Drawable progressDrawable = mProgressBar.getDrawable();
            if (progressDrawable instanceof Animatable) {
                ((Animatable) progressDrawable).start();
            } else {
                mProgressBar.animate().rotation(100 * 360).setDuration(100 * 1000);
            }
        }

        if (newTextGone) {
            newTextView.setVisibility(View.GONE);
        }

        // A null or empty message hides the message view instead of showing blank text.
        if(TextUtils.isEmpty(mMessage)) {
            messageView.setVisibility(View.GONE);
        }else {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(mMessage);
        }

        // Empty new text keeps the layout's default caption.
        if (!TextUtils.isEmpty(mNewText)) {
            newTextView.setText(mNewText);
        }
        if(color != Integer.MIN_VALUE) {
            messageView.setTextColor(color);
        }
    }

    /**
     * The listener fires only on cancel, such as a back press or touch outside, not on a plain
     * dismiss.
     */
    @Override
    public void cancel() {
        super.cancel();
        if (mDismissListener != null) {
            mDismissListener.dismiss();
        }
    }

    public void setText(String text) {
        mMessage = text;
    }

    public void setNewText(String text) {
        mNewText = text;
    }

    public void setNewTextGone(boolean flag) {
        newTextGone = flag;
    }

    /**
     * The string is resolved at once, so the resource id must exist.
     */
    public void setText(int resid) {
        setText(getContext().getResources().getString(resid));
    }

    public void setTextColor(@ColorInt int color) {
        this.color = color;
    }

    public void setDismissListener(ProgressDialogUtil.DismissListener listener) {
        mDismissListener = listener;
    }

    /**
     * Halts the spinner but leaves the dialog showing; before onCreate both fields are null and
     * nothing happens.
     */
    public void stop() {
        if (mProgressDrawable != null) {
            mProgressDrawable.stop();
        } else if (mProgressBar != null) {
            Drawable drawable = mProgressBar.getDrawable();
            if (drawable instanceof Animatable) {
                ((Animatable) drawable).stop();
            } else {
                mProgressBar.animate().rotation(0).setDuration(300);
            }
        }
    }
}
