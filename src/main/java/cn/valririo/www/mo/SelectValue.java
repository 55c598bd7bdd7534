/*
 * Carries a display string and a long uid across Android Parcels, with equality and hashing over
 * both fields.
 */
package cn.valririo.www.mo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * A shown text and the uid it stands for; two values are equal when both match.
 */
public class SelectValue implements Parcelable {

    private final String value;
    private final long uid;

    public SelectValue(String value, long uid) {
        this.value = value;
        this.uid = uid;
    }

    /**
     * Reads in the order writeToParcel writes, string then long; changing the order on either side
     * mixes the fields up.
     */
    protected SelectValue(Parcel in) {
        value = in.readString();
        uid = in.readLong();
    }

    /**
     * Android rebuilds instances through this field when unparcelling, so the type cannot be
     * recreated from a Parcel without it.
     */
    public static final Creator<SelectValue> CREATOR = new Creator<SelectValue>() {
        @Override
        public SelectValue createFromParcel(Parcel in) {
            return new SelectValue(in);
        }

        @Override
        public SelectValue[] newArray(int size) {
            return new SelectValue[size];
        }
    };

    public long getUid() {
        return uid;
    }

    public String getValue() {
        return value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(value);
        dest.writeLong(uid);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SelectValue)) {
            return false;
        }
        SelectValue that = (SelectValue) o;
        // Objects.equals lets a null value match another null, so (null, 5) equals (null, 5) but
        // not ("a", 5).
        return uid == that.uid && Objects.equals(value, that.value);
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal values hash alike in a HashMap or HashSet.
        return Objects.hash(value, uid);
    }
}
