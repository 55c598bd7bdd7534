package cn.valririo.www.valririo_pos_android_new.view.expandablerecyclerview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.widget.ExpandableGroup;

/**
 * Holder of a parent row; a tap on the row expands or collapses its children.
 */
public class ParentViewHolder<P extends ExpandableGroup<C>, C> extends RecyclerView.ViewHolder implements View.OnClickListener {
    ExpandableRecyclerAdapter adapter;
    private boolean expanded;

    public ParentViewHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
    }

    public boolean isExpanded() {
        return expanded;
    }

    /** Called with the row's state when it is bound and when it changes. */
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    /** Called after a tap changed the row's state. */
    public void onExpansionChanged(boolean expanded) {
    }

    public int getParentAdapterPosition() {
        return adapter == null ? RecyclerView.NO_POSITION : adapter.getParentPosition(getAdapterPosition());
    }

    @Override
    public void onClick(View v) {
        int parentPosition = getParentAdapterPosition();
        if (parentPosition == RecyclerView.NO_POSITION) {
            return;
        }
        boolean expand = !expanded;
        setExpanded(expand);
        adapter.setParentExpanded(parentPosition, expand);
        onExpansionChanged(expand);
    }
}
