/*
 * Pairs a service key with an optional version, usable as a value type and passable between
 * processes. equals and hashCode both cover the two fields and are null-safe, so instances work as
 * HashMap keys or HashSet members. Over a Parcel, the nullable Integer is sent as a presence byte
 * followed by the int, only when the value exists.
 */
package com.alipay.iot.sdk.xconnect;

import android.os.Parcel;
import android.os.Parcelable;

public class XpService implements Parcelable {
    private String serviceKey;
    private Integer version;

    public XpService(String serviceKey, Integer version) {
        this.serviceKey = serviceKey;
        this.version = version;
    }

    /**
     * Two instances are equal only when they have the same concrete class and their keys and
     * versions match. Two nulls count as a match, so (null, null) equals (null, null).
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        XpService that = (XpService) o;

        if (serviceKey != null ? !serviceKey.equals(that.serviceKey) : that.serviceKey != null) {
            return false;
        }
        return version != null ? version.equals(that.version) : that.version == null;
    }

    /**
     * Follows the usual 31-multiplier scheme, with 0 for a null field. Example: key null and
     * version 2 give 31 * 0 + 2 = 2.
     */
    @Override
    public int hashCode() {
        int result = serviceKey != null ? serviceKey.hashCode() : 0;
        result = 31 * result + (version != null ? version.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes flag byte 0 for a null version, or flag 1 followed by the int. The reader relies on
     * this flag to know whether an int follows.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.serviceKey);
        if (this.version == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.version);
        }
    }

    /**
     * Reads the key, then the flag. Only a non-zero flag is followed by an int, so reading must
     * match the writer's layout exactly.
     */
    protected XpService(Parcel in) {
        this.serviceKey = in.readString();
        if (in.readByte() == 0) {
            this.version = null;
        } else {
            this.version = in.readInt();
        }
    }

    public static final Parcelable.Creator<XpService> CREATOR = new Parcelable.Creator<XpService>() {
        @Override
        public XpService createFromParcel(Parcel source) {
            return new XpService(source);
        }

        @Override
        public XpService[] newArray(int size) {
            return new XpService[size];
        }
    };

    public String getServiceKey() {
        return serviceKey;
    }

    public Integer getVersion() {
        return version;
    }

    @Override
    public String toString() {
        return "ServiceInfo{" +
                "serviceKey='" + serviceKey + '\'' +
                ", serviceVersion=" + version +
                '}';
    }
}
