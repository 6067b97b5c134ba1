/*
 * Binds a list of saved login accounts into RecyclerView rows, each showing the account's display
 * text and an icon picked by its login type. Row taps and delete taps both go to the shared click
 * listener from BaseAdapter, with a tag that tells the two apart. The row layout is named by
 * getLayoutName, and the holder finds its views by resource name through ResourceUtil.
 */
package com.beldano.sdk.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldano.sdk.base.BaseAdapter;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.util.ResourceUtil;

import java.util.List;

public class AccountListAdapter extends BaseAdapter<LoginResultBean.DataBean, AccountListAdapter.ViewHolder> {

    /**
     * These tags are passed as the third argument of onItemClick, so one listener can tell
     * selecting an account (0) from deleting it (1).
     */
    public static int TAG_SELECT = 0;
    public static int TAG_DELETE = 1;

    public AccountListAdapter(Context context) {
        super(context);
    }

    @Override
    public String getLayoutName() {
        return "aw_adapter_accoun_item";
    }

    @Override
    public void addData(List<LoginResultBean.DataBean> items) {
        super.addData(items);
    }

    @Override
    public ViewHolder newViewHolder(View itemLayoutView) {
        return new ViewHolder(itemLayoutView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        LoginResultBean.DataBean accountInfo = data.get(position);
        // The delete icon shows only when more than one account is listed, so the last remaining
        // account cannot be deleted from this list; with one entry the icon is GONE, and with two
        // entries both rows show it.
        holder.ivDelete.setVisibility(data.size() > 1 ? View.VISIBLE : View.GONE);
        holder.tvAccount.setText(accountInfo.show_account);

        // A type outside these four strings leaves the icon unchanged, so a reused holder keeps
        // the icon of the row it showed before; a null type makes the string switch throw a
        // NullPointerException.
        switch (accountInfo.type) {
            case "LOGIN_VISITOR":
                holder.ivLoginType.setImageResource(ResourceUtil.getMipmapId(context, "aw_icon_account_visitor"));
                break;

            case "LOGIN_PHONE":
                holder.ivLoginType.setImageResource(ResourceUtil.getMipmapId(context, "aw_icon_account_phone"));
                break;

            case "LOGIN_USER":
                holder.ivLoginType.setImageResource(ResourceUtil.getMipmapId(context, "aw_icon_account_user"));
                break;

            case "LOGIN_WEIXIN":
                holder.ivLoginType.setImageResource(ResourceUtil.getMipmapId(context, "aw_icon_account_weixin"));
                break;
        }

        //点击删除图标的点击事件
        holder.ivDelete.setOnClickListener(v -> {
            // The listener is optional; when none is set, taps on the icon or the row do nothing.
            if (recItemClick != null) {
                recItemClick.onItemClick(position, accountInfo, TAG_DELETE, holder);
            }
        });

        //每一个Item的点击事件
        holder.itemView.setOnClickListener(v -> {
            if (recItemClick != null) {
                recItemClick.onItemClick(position, accountInfo, TAG_SELECT, holder);
            }
        });
    }

    /**
     * 自定义ViewHolder
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView ivLoginType;
        private final TextView tvAccount;
        private final ImageView ivDelete;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ivLoginType = itemView.findViewById(ResourceUtil.getId(itemView.getContext(), "iv_login_type"));
            tvAccount = itemView.findViewById(ResourceUtil.getId(itemView.getContext(), "tv_account"));
            ivDelete = itemView.findViewById(ResourceUtil.getId(itemView.getContext(), "iv_delete"));
        }
    }
}
