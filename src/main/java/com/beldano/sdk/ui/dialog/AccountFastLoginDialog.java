/*
 * Shows a quick-login dialog that pre-fills one saved account and lets the user switch to another
 * saved account, delete saved accounts, or log in. show() registers the click handlers first and
 * looks up the views only after the dialog is shown. The handlers read recyclerView, adapter,
 * ivSelect and tvAccount, which are assigned after build(), and they read them only when tapped.
 * Choosing a row in the dropdown goes through setWillLoginAccount, which updates the account text
 * and type icon. Logging in looks up the saved entry for the shown text and passes its stored
 * credentials to LoginRegisterPresent.login.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.ui.adapter.AccountListAdapter;
import com.beldano.sdk.ui.present.LoginRegisterPresent;
import com.beldano.sdk.ui.view.recycler.RecyclerItemCallback;
import com.beldano.sdk.util.ClickUtils;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;

import java.util.ArrayList;

/**
 * <pre>
 *     desc   : 账号快速登录弹窗
 * </pre>
 */
public class AccountFastLoginDialog {

    /**
     * Dialog built by the latest show(); kept so dismiss() can close it before a new one replaces
     * it.
     */
    private BaseDialog accountFastLoginDialog;
    private AccountListAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Snapshot of saved accounts, reloaded each time the list is opened rather than once in
     * show().
     */
    private ArrayList<LoginResultBean.DataBean> userInfoList;
    /**
     * Created on the first other-login tap and reused for every later tap, so this dialog stays
     * open underneath.
     */
    private MainLoginDialog mainLoginDialog;
    /**
     * Holds the account that tv_login will use; its text is the key passed to
     * MMKVUtils.getUserInfo.
     */
    private TextView tvAccount;
    private ImageView ivLoginType;
    private ImageView ivSelect;

    public void show(@NonNull Activity activity) {
        // Closes any dialog this instance already showed, so repeated show() calls do not stack
        // copies.
        dismiss();
        accountFastLoginDialog =
                new BaseDialog.Builder(activity, "aw_dialog_account_fast_login", getClass().getName())
                        .widthDp(320)
                        .addViewOnclick(ResourceUtil.getId(activity, "iv_next"), v -> { // 下个账号
                            // The arrow toggles the dropdown; a visible list is hidden without
                            // reloading it.
                            if (recyclerView.getVisibility() == View.VISIBLE) {
                                recyclerView.setVisibility(View.GONE);
                            } else {
                                // Reloaded from storage on every open, so changes made since
                                // show() appear. An empty result keeps the list hidden and only
                                // logs.
                                userInfoList = MMKVUtils.getUserInfoList();
                                adapter.setData(userInfoList);
                                if (adapter.getDataSource().size() > 0) {
                                    recyclerView.setVisibility(View.VISIBLE);
                                } else {
                                    recyclerView.setVisibility(View.GONE);
                                    LogTool.e("本地无用户登录记录");
                                }
                            }
                        })
                        .addViewOnclick(ResourceUtil.getId(activity, "tv_other_login"), v -> { // 其他登录
                            if (mainLoginDialog == null) {
                                mainLoginDialog = new MainLoginDialog();
                            }
                            mainLoginDialog.show(activity);
                        })
                        .addViewOnclick(ResourceUtil.getId(activity, "tv_login"), v -> { // 登录
                            // The box starts ticked (see below), so this blocks only after the
                            // user unticks it. The toast leaves out the privacy policy when
                            // PRIVACY_URL is empty, matching the hidden privacy link.
                            if (ivSelect != null && !ivSelect.isSelected()) { // 勾选协议
                                String str = Kits.Empty.check(Constants.PRIVACY_URL) ?
                                        "请阅读并同意《服务协议》" :
                                        "请阅读并同意《服务协议》和《隐私策略》";
                                ToastUtil.toast(str);
                                return;
                            }
                            // Looked up again instead of taken from the list, because the shown
                            // account may have been deleted from the dropdown after it was chosen.
                            LoginResultBean.DataBean dataBean = MMKVUtils.getUserInfo(tvAccount.getText().toString());
                            if (Kits.Empty.check(dataBean)) { // 账号被删除
                                ToastUtil.toast("您的账号数据已被删除");
                                return;
                            }
                            // The fast-click check comes after validation, so a rejected tap still
                            // gets its toast.
                            if (ClickUtils.isFastClick()) {
                                LogTool.e("登录防爆点击");
                                return;
                            }
                            // Sends the stored pwd unchanged, while the typed-password dialog
                            // hashes with MD5Util.md5Encode first. The type sent is LOGIN_USER
                            // whatever type the saved account has.
                            LoginRegisterPresent.login(dataBean.account, dataBean.pwd, null, null,
                                    "LOGIN_USER");
                        })
                        .addViewOnclick(ResourceUtil.getId(activity, "iv_select"), v -> { // 勾选协议
                            // No null check is needed here: this handler can only fire after
                            // show() has assigned ivSelect.
                            ivSelect.setSelected(!ivSelect.isSelected());
                        })
                        .addViewOnclick(ResourceUtil.getId(activity, "tv_service_agreement"), v -> { // 服务协议
                            new AgreementDialog().show(activity, Constants.AGREEMENT_URL);
                        })
                        .addViewOnclick(ResourceUtil.getId(activity, "tv_privacy"), v -> { // 隐私策略
                            new AgreementDialog().show(activity, Constants.PRIVACY_URL);
                        })
                        .build();

        accountFastLoginDialog.show();

        // Views are looked up only after accountFastLoginDialog.show(), once the layout is in
        // place.
        ImageView ivLogo = accountFastLoginDialog.findViewById(ResourceUtil.getId(activity, "iv_logo"));
        ivLogo.setImageDrawable(ContextCompat.getDrawable(activity, ResourceUtil.getMipmapId(activity, Constants.LOGO_RES)));

        // 屏蔽返回键
        accountFastLoginDialog.setOnKeyListener((dialog, keyCode, event) -> {
            // Consuming the back key keeps the dialog open; the user has to log in or choose
            // another login.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                return true;
            }
            return false;
        });

        ivSelect = accountFastLoginDialog.findViewById(ResourceUtil.getId(activity, "iv_select"));
        // Pre-ticked, so tv_login works without the user touching the box.
        ivSelect.setSelected(true);

        TextView tvAnd = accountFastLoginDialog.findViewById(ResourceUtil.getId(activity, "tv_and"));
        TextView tvPrivacy = accountFastLoginDialog.findViewById(ResourceUtil.getId(activity, "tv_privacy"));
        // When no privacy URL is configured, the joining text and the privacy link are hidden,
        // leaving only the service agreement.
        if (Kits.Empty.check(Constants.PRIVACY_URL)) {
            tvAnd.setVisibility(View.GONE);
            tvPrivacy.setVisibility(View.GONE);
        }

        ivLoginType = accountFastLoginDialog.findViewById(ResourceUtil.getId(activity, "iv_login_type"));
        tvAccount = accountFastLoginDialog.findViewById(ResourceUtil.getId(activity, "tv_account"));
        // tvAccount and ivLoginType must be assigned before this call, because setWillLoginAccount
        // skips null views. With no saved account, the layout's default text stays.
        setWillLoginAccount(activity, MMKVUtils.getFirstUserInfo());
        recyclerView = accountFastLoginDialog.findViewById(ResourceUtil.getId(activity, "recyclerView"));
        initRecyclerView(activity);
    }

    // ------------------------- 账号信息 -------------------------

    private void initRecyclerView(@NonNull Activity activity) {
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new AccountListAdapter(activity);
        // One callback serves both row actions, which are told apart by tag.
        adapter.setRecItemClick(new RecyclerItemCallback<LoginResultBean.DataBean, AccountListAdapter.ViewHolder>() {
            @Override
            public void onItemClick(int position, LoginResultBean.DataBean model, int tag, AccountListAdapter.ViewHolder holder) {
                if (tag == AccountListAdapter.TAG_SELECT) {

                    // The chosen row becomes the account to log in with, and the list closes.
                    setWillLoginAccount(activity, model);
                    recyclerView.setVisibility(View.GONE);

                } else if (tag == AccountListAdapter.TAG_DELETE) {

                    // Removes the entry from storage and then from the adapter by position, so
                    // both stay in step. The account already shown in tvAccount is not updated;
                    // the lookup in tv_login catches that case.
                    MMKVUtils.deleteUserInfo(model.account);
                    adapter.removeElement(position);

                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * 设置将登录的账号
     */
    private void setWillLoginAccount(@NonNull Activity activity, LoginResultBean.DataBean dataBean) {
        // A null entry means there is nothing to show, so the current text and icon stay.
        if (dataBean == null) {
            return;
        }
        if (tvAccount != null) {
            tvAccount.setText(dataBean.show_account);
        }
        // Types other than these four leave the previous icon in place.
        switch (dataBean.type) {
            case "LOGIN_VISITOR": // 游客登录
                setLoginIcon(ResourceUtil.getMipmapId(activity, "aw_icon_account_visitor_selected"));
                break;
            case "LOGIN_PHONE": // 手机号登录
                setLoginIcon(ResourceUtil.getMipmapId(activity, "aw_icon_account_phone_selected"));
                break;
            case "LOGIN_USER": // 账号登录
                setLoginIcon(ResourceUtil.getMipmapId(activity, "aw_icon_account_user_selected"));
                break;
            case "LOGIN_WEIXIN": // 微信登录
                setLoginIcon(ResourceUtil.getMipmapId(activity, "aw_icon_account_weixin_selected"));
                break;
        }
    }

    private void setLoginIcon(int resId) {
        // Skipped when called before ivLoginType has been looked up.
        if (ivLoginType != null) {
            ivLoginType.setImageResource(resId);
        }
    }

    private void dismiss() {
        if (accountFastLoginDialog != null) {
            accountFastLoginDialog.dismiss();
        }
    }
}
