/*
 * Shows ranking banners from FloatBallHelper.rankList one at a time, starting at a given index.
 * Closing a banner shows the next index, and tapping it logs an event and opens its jump URL in a
 * web dialog. The static rankIndex keeps the position across the new instance each show creates,
 * so a negative index resumes at the last one. The chain is dropped while IndulgeHintDialog is
 * showing, and deferred by setting IS_WAIT_SHOW while AuthNameDialog is showing.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.bean.RankingBean;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.util.ContextUtil;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.ResourceUtil;

import java.util.List;

/**
 * 排行榜弹窗
 */
public class RankingDialog
{
    private BaseDialog awRankingDialog;
    private final Activity activity = AwSDK.mActivity;
    /**
     * Static so that separate instances share the current position; it starts at 0.
     */
    private static volatile int rankIndex;
    public static volatile boolean IS_EXE;
    public static volatile boolean IS_WAIT_SHOW;
    
    public static void show(int index)
    {
        new RankingDialog().exeShow(index);
    }
    
    public void exeShow(int index)
    {
        // A negative argument leaves rankIndex as it was, so the previously recorded position is
        // used.
        if (index >= 0)
        {
            rankIndex = index;
        }
        if (rankIndex < 0)
        {
            return;
        }
        dismiss();
        // The indulge hint check comes first, so that dialog suppresses the banner outright
        // without marking it as waiting.
        if (IndulgeHintDialog.IS_SHOW)
        {
            return;
        }
        if (AuthNameDialog.IS_SHOW)
        {
            // Flags the banner for a later attempt instead of dropping it while the name-auth
            // dialog is up.
            IS_WAIT_SHOW = true;
            return;
        }
        IS_WAIT_SHOW = false;
        if (ContextUtil.isDestroy(activity))
        {
            return;
        }
        // No banners are shown without a stored login token.
        if (Kits.Empty.check(MMKVUtils.getToken()))
        {
            return;
        }
        List<RankingBean.DataBean> rankList = FloatBallHelper.rankList;
        if (Kits.Empty.check(rankList))
        {
            return;
        }
        // Running past the end stops the chain: with 3 items, closing index 2 calls show(3), which
        // returns here.
        if (rankList.size() <= rankIndex)
        {
            return;
        }
        RankingBean.DataBean dataBean = rankList.get(rankIndex);
        // An entry without an image URL is skipped, and the chain stops at it because nothing can
        // be closed to reach the next index.
        if (dataBean == null || Kits.Empty.check(dataBean.img_normal))
        {
            return;
        }
        // The entry is marked as shown and written back into the shared list.
        dataBean.isShow = true;
        rankList.set(rankIndex, dataBean);
    
        // The dialog is 400dp wide in landscape and 320dp otherwise.
        int width = Constants.IS_LANDSCAPE ? 400 : 320;
        awRankingDialog = new BaseDialog.Builder(activity, "aw_dialog_rank", getClass().getName())
                .widthDp(width)
                .addViewOnclick(ResourceUtil.getId(activity, "iv_rank"), view ->
                {
                    MMKVUtils.saveEventData("app_banner_rank");
                    dismiss();
                    FloatBallHelper.get().showWebDialog(dataBean.jump_url);
                })
                .addViewOnclick(ResourceUtil.getId(activity, "iv_close"), view ->
                {
                    dismiss();
                    // Closing advances to the next banner through the static entry point, using
                    // the shared index.
                    RankingDialog.show(rankIndex + 1);
                })
                .build();
        awRankingDialog.show();
        // The back key is consumed, so the banner can only be left through its image or close
        // button.
        awRankingDialog.setOnKeyListener(((dialogInterface, keyCode, keyEvent) ->
        {
            //屏蔽返回
            return keyCode == KeyEvent.KEYCODE_BACK;
        }));
        ImageView iv_rank = awRankingDialog.findViewById(ResourceUtil.getId(activity, "iv_rank"));
        Glide.with(activity).load(dataBean.img_normal).into(iv_rank);
    }
    
    private void dismiss()
    {
        if (awRankingDialog != null)
        {
            awRankingDialog.dismiss();
        }
    }
}
