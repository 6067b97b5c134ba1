/*
 * Shows a full-screen image loaded by Glide from a URL passed in the launching Intent, and offers
 * two exits. Tapping the image closes the screen and opens a web dialog at
 * FloatBallHelper.RANKING_URL. Tapping the skip text only closes the screen. The skip view is
 * handed to FullScreenTimingUtil before send is called with this activity.
 */
package com.beldano.sdk.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.beldano.sdk.base.BaseActivity;
import com.beldano.sdk.bean.RankingBean;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.util.FullScreenTimingUtil;
import com.beldano.sdk.util.ResourceUtil;

public class FullScreenActivity extends BaseActivity {

    public static String NORMAL_TAG = "normal_tag";

    public static void startFullScreenActivity(@NonNull Activity activity, RankingBean.DataBean dataBean) {
        Intent intent = new Intent(activity, FullScreenActivity.class);
        // The link is kept in a static field rather than in the Intent, so a second launch before
        // the first image is tapped replaces the link that the first screen will open.
        FloatBallHelper.RANKING_URL = dataBean.jump_url;
        intent.putExtra(NORMAL_TAG, dataBean.img_normal);
        activity.startActivity(intent);
    }

    @Override
    public String getLayoutName() {
        return "aw_dialog_splash";
    }

    @Override
    public void initData() {
        String imageUrl = getIntent().getStringExtra(NORMAL_TAG);

        ImageView activityImage = findViewById(ResourceUtil.getId(this, "iv_splash"));
        Glide.with(this).load(imageUrl).into(activityImage);

        activityImage.setOnClickListener(v -> {
            finish();
            // The link is read when the tap happens, not when the screen is created, so it is
            // whatever value the starter wrote most recently.
            FloatBallHelper.get().showWebDialog(FloatBallHelper.RANKING_URL);
        });

        TextView tvSkip = findViewById(ResourceUtil.getId(this, "tv_skip"));
        tvSkip.setOnClickListener(v -> {
            finish();
        });

        FullScreenTimingUtil.tvSkip = tvSkip;
        FullScreenTimingUtil.send(this);
    }
}
