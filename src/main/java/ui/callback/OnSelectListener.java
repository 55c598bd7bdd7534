/*
 * Callback receiving a selected Photo with its position and flags.
 */
package ui.callback;

import me.iwf.photopicker.entity.Photo;

public interface OnSelectListener {
    boolean onSelect(int selectPosition, Photo optionItem, boolean isHint, int openType /*展开的方式*/);
}
