/*
 * Shows the available login methods as one row of buttons, each with a label and a 43dp top icon
 * chosen by its type string. Taps are reported to the BaseAdapter click listener with TAG_SELECT.
 * After binding, a posted task divides the parent's inner width evenly among all items and caches
 * that share in itemWidth. Every later bind reuses the cached share instead of measuring again.
 */
package com.beldano.sdk.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.beldano.sdk.base.BaseAdapter;
import com.beldano.sdk.util.DensityUtil;
import com.beldano.sdk.util.ResourceUtil;

import java.util.List;

public class HorizontalLoginTypeListAdapter extends BaseAdapter<String, HorizontalLoginTypeListAdapter.ViewHolder> {

    public static int TAG_SELECT = 0;
    /**
     * Zero means the share has not been measured yet; nothing in this class resets it, so it keeps
     * its first value even if the item count or the parent width changes later.
     */
    private int itemWidth = 0;

    public HorizontalLoginTypeListAdapter(Context context) {
        super(context);
    }

    @Override
    public String getLayoutName() {
        return "aw_adapter_login_type_item_horizontal";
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
        String loginType = data.get(position);
        // An unknown type string sets neither text nor icon, so a reused holder keeps what its
        // previous row set.
        switch (loginType) {
            case "LOGIN_VISITOR": {
                holder.btLoginType.setText("快速游戏");//游客
                Drawable icon = ContextCompat.getDrawable(context, ResourceUtil.getDrawableId(context, "aw_icon_login_visitor"));
                if (icon != null) {
                    // setCompoundDrawables draws the drawable at the bounds it already has, so
                    // they are set first; without setBounds the icon would have empty bounds and
                    // not appear. The same steps repeat in each case below.
                    int iconSize = DensityUtil.dp2px(43);
                    icon.setBounds(0, 0, iconSize, iconSize);
                    holder.btLoginType.setCompoundDrawables(null, icon, null, null);
                }
                break;
            }

            case "LOGIN_PHONE": {
                holder.btLoginType.setText("手机号登录");
                Drawable icon = ContextCompat.getDrawable(context, ResourceUtil.getDrawableId(context, "aw_icon_login_phone"));
                if (icon != null) {
                    int iconSize = DensityUtil.dp2px(43);
                    icon.setBounds(0, 0, iconSize, iconSize);
                    holder.btLoginType.setCompoundDrawables(null, icon, null, null);
                }
                break;
            }

            case "LOGIN_USER": {
                holder.btLoginType.setText("账号登录");
                Drawable icon = ContextCompat.getDrawable(context, ResourceUtil.getDrawableId(context, "aw_icon_login_account"));
                if (icon != null) {
                    int iconSize = DensityUtil.dp2px(43);
                    icon.setBounds(0, 0, iconSize, iconSize);
                    holder.btLoginType.setCompoundDrawables(null, icon, null, null);
                }
                break;
            }

            case "LOGIN_WEIXIN": {
                holder.btLoginType.setText("微信登录");
                Drawable icon = ContextCompat.getDrawable(context, ResourceUtil.getDrawableId(context, "aw_icon_login_weixin"));
                if (icon != null) {
                    int iconSize = DensityUtil.dp2px(43);
                    icon.setBounds(0, 0, iconSize, iconSize);
                    holder.btLoginType.setCompoundDrawables(null, icon, null, null);
                }
                break;
            }
        }

        //每一个Item的点击事件
        holder.btLoginType.setOnClickListener(v -> {
            // With no listener set, a tap on the button does nothing.
            if (recItemClick != null) {
                recItemClick.onItemClick(position, loginType, TAG_SELECT, holder);
            }
        });

        // Share the parent's inner width evenly among all items, computed once
        holder.btLoginType.post(() -> {
            if (itemWidth == 0) {
                int count = data.size();
                ViewGroup parent = (ViewGroup) holder.btLoginType.getParent();
                // For example, a 1080px parent with 30px padding on each side and 3 items gives
                // (1080 - 30 - 30) / 3 = 340px per button; integer division drops any remainder.
                itemWidth = (parent.getWidth() - parent.getPaddingStart() - parent.getPaddingEnd()) / count;
            }
            holder.btLoginType.setWidth(itemWidth);
        });
    }

    /**
     * 自定义ViewHolder
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * The same view receives the label, the icon, the click listener and the computed width.
         */
        private final Button btLoginType;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            btLoginType = itemView.findViewById(ResourceUtil.getId(itemView.getContext(), "bt_login_type"));
        }
    }
}
