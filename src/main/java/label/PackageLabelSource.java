package label;

import cn.valririo.www.vo.PackageLabelMode;

/**
 * A package label job as the label printers read it: the label mode, the paper and how many to
 * print.
 */
public interface PackageLabelSource {
    boolean isCounting();

    PackageLabelMode getLabelMode();

    int getPaperWidth();

    int getPaperHeight();

    int getCopies();

    int getMarginLeft();

    int getPrintCount();

    boolean isAutoCut();
}
