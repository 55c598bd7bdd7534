/*
 * Holds per-item flags for a pending order item and an optional package-replacement record. The
 * three booleans have getters and setters, while the replacement record and the empty coupon type
 * expose nothing that can be set.
 */
package cn.valririo.www.hostclient.objects;

import java.io.Serializable;

public class PendingOrderItemAdditionalInfo implements Serializable {
    private static final long serialVersionUID = 1246675531040808626L;
    private boolean OpenTableProduct;
    private boolean KitchenPrint;
    private boolean DelayedPrint;
    /**
     * No setter exists, so this stays null unless deserialization or reflection fills it.
     */
    private PackageReplaceItemInfo PackageReplaceItemInfo;

    public static class UseCouponInfo implements Serializable {
    }

    /**
     * Declares no serialVersionUID, so Java serialization derives one from the class shape, and
     * changing the class makes older serialized data unreadable.
     */
    public static class PackageReplaceItemInfo implements Serializable {
        private long SourceProductUid;

        public long getSourceProductUid() {
            return SourceProductUid;
        }
    }

    public boolean getOpenTableProduct() {
        return OpenTableProduct;
    }

    public void setOpenTableProduct(boolean openTableProduct) {
        this.OpenTableProduct = openTableProduct;
    }

    public boolean getKitchenPrint() {
        return KitchenPrint;
    }

    public void setKitchenPrint(boolean kitchenPrint) {
        this.KitchenPrint = kitchenPrint;
    }

    public boolean getDelayedPrint() {
        return DelayedPrint;
    }

    public void setDelayedPrint(boolean delayedPrint) {
        this.DelayedPrint = delayedPrint;
    }

    public PackageReplaceItemInfo getPackageReplaceItemInfo() {
        return PackageReplaceItemInfo;
    }
}
