package tablemode;

/**
 * How taps on the table list act: open the table, or pick tables to combine.
 */
public enum TableSelectMode {
    Normal,
    CombineTable
}
