package widget;

/**
 * Attribute ids of the AutofitTextView styleable.
 */
public final class Styleable {

  /**
   * Attribute resource ids, indexed by {@link #AutofitTextView_minTextSize} to {@link #AutofitTextView_sizeToFit}
   */
  public static final int[] AutofitTextView = new int[]{
      0x7f0402cf,
      0x7f040321,
      0x7f040387
  };

  /**
   * Index of the minimum text size attribute.
   */
  public static final int AutofitTextView_minTextSize = 0;

  /**
   * Index of the precision attribute.
   */
  public static final int AutofitTextView_precision = 1;

  /**
   * Index of the size-to-fit attribute.
   */
  public static final int AutofitTextView_sizeToFit = 2;
}
