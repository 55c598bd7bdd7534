/*
 * Turns the raw integer callbacks into decoded ones. The protocol bitmask becomes a ready flag and
 * four button flags. The last weighing argument is read as a bitmask for stable and overload, and
 * weighings with any other flag bit set are dropped. Key presses are ignored.
 */
package scale;

import android.os.RemoteException;

public abstract class ScaleCallbackAdapter extends ScaleCallback.Stub {
    @Override
    public void onStatusChanged(int status, int errorCode, int protocol) {
        // Example: protocol 0x13 gives ready true, tareClick true and unitClicked true, with
        // zeroClick and memClick false.
        onStatusChanged(status, errorCode, (protocol & 1) == 1);
        onButtonState((protocol & 2) > 0
                , (protocol & 4) > 0
                , (protocol & 8) > 0
                , (protocol & 0x10) > 0);

    }

    /**
     * The body is empty, so key codes are discarded unless a subclass overrides this method.
     */
    @Override
    public void onKeyPress(int keyCode) {
    }

    @Override
    public void onWeighed(int unit, int weight, int scaleFlag, String byPrice, String totalPrice, int unitPrice) throws RemoteException {
        // only reported while none of the flag bits 0x1c is set
        if ((unitPrice & 0x1c) == 0) {
            // Example: a value of 3 reports stable true and overload true. A value of 4 reaches
            // neither branch, so nothing is reported.
            onWeighed(unit, weight, scaleFlag, byPrice, totalPrice, (unitPrice & 1) == 1, (unitPrice & 2) == 2);
        }

    }

    public abstract void onStatusChanged(int status, int errorCode, boolean ready);

    public abstract void onButtonState(boolean tareClick, boolean zeroClick, boolean memClick, boolean unitClicked);

    public abstract void onWeighed(int unit, int weight, int scaleFlag
            , String byPrice, String totalPrice, boolean stable, boolean overload);
}
