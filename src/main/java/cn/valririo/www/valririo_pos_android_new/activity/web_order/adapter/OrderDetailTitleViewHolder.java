/*
 * Holds a title row of the order-detail list; it binds no views and keeps no state.
 */
package cn.valririo.www.valririo_pos_android_new.activity.web_order.adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.ButterKnife;

import cn.valririo.www.valririo_pos_android_new.view.expandablerecyclerview.ChildViewHolder;

import app.model.OrderItemEntry;

public class OrderDetailTitleViewHolder extends ChildViewHolder {


    public OrderDetailTitleViewHolder(@NonNull View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    /**
     * Ignores the entry, so the row shows its layout as inflated.
     */
    public void bindTitle(@Nullable OrderItemEntry entry) {
    }
}
