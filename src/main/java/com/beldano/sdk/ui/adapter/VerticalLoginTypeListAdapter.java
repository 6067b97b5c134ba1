/*
 * Lists the available login methods as vertical rows, each with a label and an icon chosen by its
 * type string. Row taps are reported to the BaseAdapter click listener with TAG_SELECT. Because
 * holders are reused for different rows, each bind sets the row's top margin by position and does
 * not rely on the value left from the last bind.
 */
package com.beldano.sdk.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldano.sdk.base.BaseAdapter;
import com.beldano.sdk.util.DensityUtil;
import com.beldano.sdk.util.ResourceUtil;

import java.util.List;

public class VerticalLoginTypeListAdapter extends BaseAdapter<String, VerticalLoginTypeListAdapter.ViewHolder> {

    /**
     * This is the only tag here; every row tap passes it as the third argument of onItemClick.
     */
    public static int TAG_SELECT = 0;

    public VerticalLoginTypeListAdapter(Context context) {
        super(context);
    }

    @Override
    public String getLayoutName() {
        return "aw_adapter_login_type_item_vertical";
    }

    @Override
    public void addData(List<String> items) {
        super.addData(items);
    }

    @Override
    public ViewHolder newViewHolder(View itemLayoutView) {
        return new ViewHolder(itemLayoutView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // rl_item's layout params must be RelativeLayout.LayoutParams, or this cast throws.
        // Zeroing the first row's top margin lets the list start flush at the top. A holder bound
        // again to a later row gets the row layout's 10dp back.
        if (position == 0) {
            ((RelativeLayout.LayoutParams) holder.rlItem.getLayoutParams()).topMargin = 0;
        } else {
            ((RelativeLayout.LayoutParams) holder.rlItem.getLayoutParams()).topMargin = DensityUtil.dip2px(10);
        }

        String loginType = data.get(position);
        // Starting from null lets the icon be applied in one place after the switch; an
        // unrecognised type leaves both the label and the icon from the holder's previous row.
        Drawable icon = null;
        switch (loginType) {
            case "LOGIN_VISITOR": {
                holder.tvLoginTypeName.setText("快速游戏");//游客
                icon = ContextCompat.getDrawable(context, ResourceUtil.getDrawableId(context, "aw_icon_login_visitor_vertical"));
                break;
            }

            case "LOGIN_PHONE": {
                holder.tvLoginTypeName.setText("手机号登录");
                icon = ContextCompat.getDrawable(context, ResourceUtil.getDrawableId(context, "aw_icon_login_phone_vertical"));
                break;
            }

            case "LOGIN_USER": {
                holder.tvLoginTypeName.setText("账号登录");
                icon = ContextCompat.getDrawable(context, ResourceUtil.getDrawableId(context, "aw_icon_login_account_vertical"));
                break;
            }

            case "LOGIN_WEIXIN": {
                holder.tvLoginTypeName.setText("微信登录");
                icon = ContextCompat.getDrawable(context, ResourceUtil.getDrawableId(context, "aw_icon_login_weixin_vertical"));
                break;
            }
        }

        if (icon != null) {
            holder.ivIcon.setImageDrawable(icon);
        }

        //每一个Item的点击事件
        holder.rlItem.setOnClickListener(v -> {
            // When no listener is set, tapping a row does nothing.
            if (recItemClick != null) {
                recItemClick.onItemClick(position, loginType, TAG_SELECT, holder);
            }
        });
    }

    /**
     * 自定义ViewHolder
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * rlItem is both the tap target and the view whose top margin is changed per position, so
         * the item layout must give it RelativeLayout params.
         */
        private final RelativeLayout rlItem;
        private final ImageView ivIcon;
        private final TextView tvLoginTypeName;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            rlItem = itemView.findViewById(ResourceUtil.getId(itemView.getContext(), "rl_item"));
            ivIcon = itemView.findViewById(ResourceUtil.getId(itemView.getContext(), "iv_icon"));
            tvLoginTypeName = itemView.findViewById(ResourceUtil.getId(itemView.getContext(), "tv_login_type_name"));
        }
    }
}
