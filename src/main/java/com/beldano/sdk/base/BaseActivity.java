/*
 * Base screen that runs full-screen with no title bar and inflates the layout a subclass names by
 * string. It then calls setEvent and then initData, so listeners are wired after the content view
 * exists and before data loads. Each resume re-hides the system bars, and destroy closes the
 * shared progress dialog.
 */
package com.beldano.sdk.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Window;
import android.view.WindowManager;

import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.ProgressDialogUtil;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.SystemBarUtil;

public class BaseActivity extends Activity {


    @Override
    protected void onCreate(@NonNull Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The title feature must be requested before setContentView below, because the framework
        // rejects feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        if (!Kits.Empty.check(getLayoutName())) {
            setContentView(ResourceUtil.getLayoutId(this, getLayoutName()));
        }
        setEvent();
        initData();
    }

    public void setEvent() {

    }

    public void initData() {

    }

    public String getLayoutName() {
        return "";
    }

    @Override
    protected void onResume() {
        super.onResume();
        SystemBarUtil.hideBottomUIMenu(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ProgressDialogUtil.getInstance().close();
    }
}
