package app.widget;

import java.util.List;

/**
 * A parent row of an expandable list with its child rows.
 */
public interface ExpandableGroup<C> {

    /** Whether the group starts expanded. */
    boolean isExpanded();

    List<C> getChildItems();
}
