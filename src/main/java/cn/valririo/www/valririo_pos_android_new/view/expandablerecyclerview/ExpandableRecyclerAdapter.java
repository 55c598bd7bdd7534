package cn.valririo.www.valririo_pos_android_new.view.expandablerecyclerview;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.widget.ExpandableGroup;

/**
 * RecyclerView adapter over parent groups whose children show below them while expanded. Rows are
 * a flat list of parents and the children of expanded parents; view types come from
 * getParentViewType/getChildViewType and isParentViewType tells them apart.
 */
public abstract class ExpandableRecyclerAdapter<P extends ExpandableGroup<C>, C, PVH extends ParentViewHolder, CVH extends ChildViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<P> parentList;
    private final List<Boolean> expandedList = new ArrayList<>();
    /** Per row: {parent position, child position or -1 for the parent row}. */
    private final List<int[]> rows = new ArrayList<>();

    public ExpandableRecyclerAdapter(List<P> parentList) {
        this.parentList = parentList;
        for (P parent : parentList) {
            expandedList.add(parent.isExpanded());
        }
        buildRows();
        // callers also refill the parent list in place and call only notifyDataSetChanged: the rows follow the list
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                while (expandedList.size() < parentList.size()) {
                    expandedList.add(parentList.get(expandedList.size()).isExpanded());
                }
                while (expandedList.size() > parentList.size()) {
                    expandedList.remove(expandedList.size() - 1);
                }
                buildRows();
            }
        });
    }

    public abstract PVH onCreateParentViewHolder(ViewGroup parentViewGroup, int viewType);

    public abstract CVH onCreateChildViewHolder(ViewGroup childViewGroup, int viewType);

    public abstract void onBindParentViewHolder(PVH parentViewHolder, int parentPosition, P parent);

    public abstract void onBindChildViewHolder(CVH childViewHolder, int parentPosition, int childPosition, C child);

    public int getParentViewType(int parentPosition) {
        return 0;
    }

    public int getChildViewType(int parentPosition, int childPosition) {
        return 1;
    }

    public boolean isParentViewType(int viewType) {
        return viewType == 0;
    }

    public List<P> getParentList() {
        return parentList;
    }

    private void buildRows() {
        rows.clear();
        for (int i = 0; i < parentList.size(); i++) {
            rows.add(new int[]{i, -1});
            List<C> children = parentList.get(i).getChildItems();
            if (expandedList.get(i) && children != null) {
                for (int j = 0; j < children.size(); j++) {
                    rows.add(new int[]{i, j});
                }
            }
        }
    }

    int getParentPosition(int adapterPosition) {
        if (adapterPosition < 0 || adapterPosition >= rows.size()) {
            return RecyclerView.NO_POSITION;
        }
        return rows.get(adapterPosition)[0];
    }

    void setParentExpanded(int parentPosition, boolean expanded) {
        expandedList.set(parentPosition, expanded);
        buildRows();
        notifyDataSetChanged();
    }

    /** The parents from parentPositionStart on were added to the list. */
    public void notifyInserted(int parentPositionStart, int itemCount) {
        // the count may be read after another thread changed the caller's list again: the change observer evens up
        for (int i = parentPositionStart; i < parentPositionStart + itemCount && expandedList.size() < parentList.size(); i++) {
            expandedList.add(i, parentList.get(i).isExpanded());
        }
        notifyDataSetChanged();
    }

    /** The parent at parentPosition changed; its children may have changed too. */
    public void notifyParentChanged(int parentPosition) {
        buildRows();
        notifyDataSetChanged();
    }

    /**
     * The parent list was cleared and refilled in place. With preserveExpansion a parent keeps the
     * expanded state of the row at its position; otherwise each takes its own isExpanded().
     */
    public void notifyParentListChanged(boolean preserveExpansion) {
        List<Boolean> old = new ArrayList<>(expandedList);
        expandedList.clear();
        for (int i = 0; i < parentList.size(); i++) {
            expandedList.add(preserveExpansion && i < old.size() ? old.get(i) : parentList.get(i).isExpanded());
        }
        buildRows();
        notifyDataSetChanged();
    }

    /** One child of the parent at parentPosition changed. */
    public void notifyChildChanged(int parentPosition, int childPosition) {
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i)[0] == parentPosition && rows.get(i)[1] == childPosition) {
                notifyItemChanged(i);
                return;
            }
        }
    }

    /** The parent at parentPosition was removed from the list. */
    public void notifyRemoved(int parentPosition) {
        expandedList.remove(parentPosition);
        buildRows();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        int[] row = rows.get(position);
        return row[1] < 0 ? getParentViewType(row[0]) : getChildViewType(row[0], row[1]);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return isParentViewType(viewType) ? onCreateParentViewHolder(viewGroup, viewType) : onCreateChildViewHolder(viewGroup, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int[] row = rows.get(position);
        P parent = parentList.get(row[0]);
        if (row[1] < 0) {
            PVH parentHolder = (PVH) holder;
            parentHolder.adapter = this;
            parentHolder.setExpanded(expandedList.get(row[0]));
            onBindParentViewHolder(parentHolder, row[0], parent);
        } else {
            CVH childHolder = (CVH) holder;
            childHolder.adapter = this;
            onBindChildViewHolder(childHolder, row[0], row[1], parent.getChildItems().get(row[1]));
        }
    }
}
