package com.journeyapps.barcodescanner;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The scanner view of the scan screens: the library's decorated barcode view under the name the
 * layouts and fragments use.
 */
public class MLCompoundBarcodeView extends DecoratedBarcodeView {

    public MLCompoundBarcodeView(Context context) {
        super(context);
    }

    public MLCompoundBarcodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MLCompoundBarcodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
