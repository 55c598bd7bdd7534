package tree;

import java.util.List;

/**
 * A parent row of an expandable list: its child rows and whether it starts expanded.
 */
public interface TreeNode<C> {
    List<C> getChildList();

    boolean isInitiallyExpanded();
}
