package label;

import java.util.List;

import cn.valririo.www.vo.PriceLabelPrintItem;

/**
 * A price label job as the label printers read it: the items and the label layout.
 */
public interface LabelPrintable {
    List<PriceLabelPrintItem> getPrintItems();

    boolean isLabelReversed();

    int getLabelOffsetX();

    int getLabelOffsetY();

    int getLabelGap();

    int getColumnCount();

    boolean isLabelContinuous();
}
