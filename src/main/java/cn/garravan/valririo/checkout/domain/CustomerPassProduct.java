package cn.garravan.valririo.checkout.domain;

/**
 * The customer's pass product a promotion is used through; uid 0 means none.
 */
public class CustomerPassProduct implements Cloneable {
    private long uid;

    @Override
    public CustomerPassProduct clone() {
        try {
            return (CustomerPassProduct) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
}
