/*
 * Child row holder that reports which parent group its row belongs to.
 */
package cn.valririo.www.valririo_pos_android_new.view.expandablerecyclerview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder of a child row of an expandable list.
 */
public class ChildViewHolder<C> extends RecyclerView.ViewHolder {
    ExpandableRecyclerAdapter adapter;

    public ChildViewHolder(View itemView) {
        super(itemView);
    }

    public int getParentAdapterPosition() {
        // Stays NO_POSITION until the adapter binds this holder and sets adapter.
        return adapter == null ? RecyclerView.NO_POSITION : adapter.getParentPosition(getAdapterPosition());
    }
}
