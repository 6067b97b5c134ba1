/*
 * Keeps one rolling-message bar over the game, decides when it may show, and turns server notice
 * data into a fixed notice with an optional sound. FloatBallHelper.showFloatBall sets isShowFloat
 * and calls show, and handleShowEffects switches the bar between rolling and fixed notices.
 */
package com.beldano.sdk.floatball;

import android.app.Activity;
import android.media.MediaPlayer;
import android.support.annotation.NonNull;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.bean.ShowEffectsBean;
import com.beldano.sdk.floatball.floatballview.RollMsgView;
import com.beldano.sdk.util.ContextUtil;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.ResourceUtil;

public class RollMsgHelper  {
    private static final RollMsgHelper mRollMsgHelper = new RollMsgHelper();
    private RollMsgView rollMsgView;
    /**
     * Counts fixed notices played since the notice list was last empty; handleShowEffects drops
     * further notices once it reaches 3.
     */
    private static int playNum;
    public static boolean isShowFloat;

    private RollMsgHelper() {
    }

    public static RollMsgHelper get() {
        return mRollMsgHelper;
    }

    public void initRollMsgView() {
        Activity activity = AwSDK.mActivity;
        // Built once, like the ball: the roll schedule keeps writing to the first bar.
        if (ContextUtil.isDestroy(activity) || rollMsgView != null) {
            return;
        }
        rollMsgView = new RollMsgView(activity);
    }

    /**
     * Shows nothing unless the web feature is on, the bar is enabled, the ball side has allowed it
     * and the user has not turned messages off; the bar is built on first need.
     */
    public void show(boolean isDelay) {
        if (FloatBallHelper.notInitWebView) return;
        if (!RollMsgView.isShow) return;
        if (!RollMsgHelper.isShowFloat) {
            return;
        }
        //设置不显示滚动消息生效
        if (MMKVUtils.notShowRollMsg()) return;
        if (rollMsgView == null) {
            initRollMsgView();
        }
        if (rollMsgView != null) {
            rollMsgView.show(isDelay);
        }
    }

    public void setY() {
        if (rollMsgView != null) {
            rollMsgView.setY();
        }
    }

    public void hint() {
        if (rollMsgView != null) {
            rollMsgView.hint();
        }
    }

    public void handleShowEffects(@NonNull ShowEffectsBean.DataBean dataBean) {
        //存储特效
        MMKVUtils.setShowFloatEffects(dataBean.is_glitter == 1);
        // A missing or empty list resets the count and goes back to rolling messages; a list whose
        // first entry or its text is empty returns with nothing changed.
        if (Kits.Empty.check(dataBean.notice_msg) || Kits.Empty.check(dataBean.notice_msg.get(0)) || Kits.Empty.check(dataBean.notice_msg.get(0).msg)) {
            if (Kits.Empty.check(dataBean.notice_msg)) {
                playNum = 0;
                //固定公告为空
                RollMsgView.isFixationNotify = false;
                //恢复滚动公告
                RollMsgHelper.get().show(true);
            }
            return;
        }

        //播放次数上限
        if (playNum >= 3) {
            return;
        } else {
            playNum++;
        }
        //恢复点击
        RollMsgView.isClickClose = false;
        //固定公告不为空
        RollMsgView.isFixationNotify = true;
        // Only the first notice is used, and it is shown at once, without the delay used for
        // rolling messages.
        RollMsgView.fixedMsg = dataBean.notice_msg.get(0).msg;
        RollMsgHelper.get().show(false);
        String hint = "";
        // The notice type picks a raw sound resource; an unlisted type leaves hint empty and no
        // sound plays.
        switch (dataBean.notice_msg.get(0).type) {
            case Constants.NoticeMsgType.CHARGE:
                hint = "aw_pay_hint";
                break;
            case Constants.NoticeMsgType.AD:
                hint = "aw_ad_hint";
                break;
            case Constants.NoticeMsgType.COMPLEX:
                hint = "aw_high_hint";
                break;
            case Constants.NoticeMsgType.LEVEL:
                hint = "aw_level_hint";
                break;
            case Constants.NoticeMsgType.RANK:
                hint = "aw_rank_hint";
                break;
        }
        if (!Kits.Empty.check(hint)) {
            // create returns null when the player cannot be prepared, so that case plays nothing;
            // each player releases itself when playback ends.
            MediaPlayer player = MediaPlayer.create(AwSDK.mActivity, ResourceUtil.getRawId(AwSDK.mActivity, hint));
            if (player != null) {
                player.setOnCompletionListener(MediaPlayer::release);
                player.start();
            }
        }
    }

}
