package cn.valririo.www.valririo_pos_android_new.activity.main;

/**
 * The main screen's first screen, which takes the sale's events through MainSearchFragment's
 * shared handlers: the search screen, or the sell screen where it is the first.
 */
interface SaleScreen {
    /** The sale and its member cleared, and the screen shown empty. */
    void resetSale(String reason);

    void switchMode(int mode);
}
