// Stand-in for ListTree's com.niuedu.ListTreeAdapter (RecyclerView adapter over a ListTree,
// published on JitPack only): tree = the tree, onCreateNodeView() = create a row's holder for a
// layout, onBindNodeViewHolder() = bind a row, setToggleOnArrowClick() = whether tapping a row's
// arrow expands and collapses it; on the holder setContainerView/setArrowIcon/setHeadSpace set its
// container, arrow and indent views.
package com.niuedu;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Space;

import androidx.recyclerview.widget.RecyclerView;

public abstract class ListTreeAdapter<VH extends ListTreeAdapter<VH, T>.ListTreeViewHolder, T>
        extends RecyclerView.Adapter<VH> {

    private static final int INDENT_DP = 16;

    public final ListTree<T> tree;
    private boolean arrowToggles;

    public ListTreeAdapter(ListTree<T> tree) {
        this.tree = tree;
    }

    /** Creates the holder of a row whose item layout is viewType. */
    protected abstract VH onCreateNodeView(ViewGroup parent, int viewType);

    /** Binds the row at position. */
    protected abstract void onBindNodeViewHolder(VH holder, int position);

    public void setToggleOnArrowClick(boolean arrowToggles) {
        this.arrowToggles = arrowToggles;
    }

    @Override
    public int getItemCount() {
        return tree.size();
    }

    @Override
    public int getItemViewType(int position) {
        return tree.getNode(position).getLayoutResId();
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateNodeView(parent, viewType);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        ListTree.TreeNode<T> node = tree.getNode(position);
        if (holder.headSpace != null) {
            ViewGroup.LayoutParams params = holder.headSpace.getLayoutParams();
            float density = holder.itemView.getResources().getDisplayMetrics().density;
            params.width = (int) (node.getDepth() * INDENT_DP * density);
            holder.headSpace.setLayoutParams(params);
        }
        if (holder.arrowIcon != null) {
            holder.arrowIcon.setRotation(node.isExpanded() ? 90 : 0);
        }
        onBindNodeViewHolder(holder, position);
    }

    public class ListTreeViewHolder extends RecyclerView.ViewHolder {
        ViewGroup containerView;
        ImageView arrowIcon;
        Space headSpace;

        public ListTreeViewHolder(View itemView) {
            super(itemView);
        }

        public void setContainerView(ViewGroup containerView) {
            this.containerView = containerView;
        }

        public void setArrowIcon(ImageView arrowIcon) {
            this.arrowIcon = arrowIcon;
            arrowIcon.setOnClickListener(v -> {
                int position = getAdapterPosition();
                if (!arrowToggles || position == RecyclerView.NO_POSITION || !tree.getNode(position).isExpandable()) {
                    return;
                }
                boolean expanding = !tree.getNode(position).isExpanded();
                int rows = tree.toggle(position);
                notifyItemChanged(position);
                if (expanding) {
                    notifyItemRangeInserted(position + 1, rows);
                } else {
                    notifyItemRangeRemoved(position + 1, rows);
                }
            });
        }

        public void setHeadSpace(Space headSpace) {
            this.headSpace = headSpace;
        }
    }
}
