package ui.callback;

import option.OptionItem;

public interface OnSelectListener {
    boolean onSelect(int selectPosition, OptionItem optionItem, boolean isHint, int openType /*展开的方式*/);
}
