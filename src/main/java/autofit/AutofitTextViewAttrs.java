/*
 * Index constants for the AutofitTextView styleable attributes; each one is a position in the
 * attribute-id array below.
 */
package autofit;

public final class AutofitTextViewAttrs {
    public static final int AutofitTextView_minTextSize = 0;
    public static final int AutofitTextView_precision = 1;
    public static final int AutofitTextView_sizeToFit = 2;
    public static final int[] AutofitTextView = new int[]{2130969295, 2130969377, 2130969479};
}
