/*
 * Bundles three barcode data formats: the one currently in use, the one for 13-digit codes and the
 * one for 18-digit codes. The constructor fixes all three and the class only reads them after.
 * Note that the constructor takes the current format first, ahead of the 13 and 18 formats.
 */
package cn.valririo.www.mo;

import cn.garravan.valririo.sync.entity.SyncBarcodeDataFormat;
import java.io.Serializable;

public class CloudBarcodeDataFormat implements Serializable {

    private static final long serialVersionUID = 1L;

    private SyncBarcodeDataFormat syncBarcodeDataFormat_13;
    private SyncBarcodeDataFormat syncBarcodeDataFormat_18;
    /**
     * Supplied by the caller; the class never derives it from or checks it against the other two.
     */
    private SyncBarcodeDataFormat currentBarcodeDataFormat;

    /**
     * The format of the current code type, the weight format (13-digit codes) and the piece format (18-digit codes).
     */
    public CloudBarcodeDataFormat(SyncBarcodeDataFormat currentBarcodeDataFormat, SyncBarcodeDataFormat syncBarcodeDataFormat_13, SyncBarcodeDataFormat syncBarcodeDataFormat_18) {
        this.currentBarcodeDataFormat = currentBarcodeDataFormat;
        this.syncBarcodeDataFormat_13 = syncBarcodeDataFormat_13;
        this.syncBarcodeDataFormat_18 = syncBarcodeDataFormat_18;
    }

    public SyncBarcodeDataFormat getSyncBarcodeDataFormat_13() {
        return syncBarcodeDataFormat_13;
    }

    public SyncBarcodeDataFormat getSyncBarcodeDataFormat_18() {
        return syncBarcodeDataFormat_18;
    }

    public SyncBarcodeDataFormat getCurrentBarcodeDataFormat() {
        return currentBarcodeDataFormat;
    }
}
