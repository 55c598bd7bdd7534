/*
 * Holds one request or response message and carries it across Android process boundaries as a
 * Parcelable. A message is made through the nested Builder, or through the Parcel constructor when
 * CREATOR unparcels it. It can then be changed in place with the setters or with switchId.
 * writeToParcel and the Parcel constructor share one fixed field order, and that order is the wire
 * format: both must be changed together. Unset numeric fields are 0, unset strings are null, and
 * success is false.
 */
package com.alipay.iot.sdk.xconnect;

import android.os.Parcel;
import android.os.Parcelable;

public class XpMessage implements Parcelable {
    private long requestId;
    private long sessionId;
    private String serviceKey;
    private String method;
    private long timeStamp;
    private String headers;
    private String payload;
    private String srcXpId;
    private String dstXpId;
    private boolean success;
    private String errorCode;
    private String errorMsg;

    /**
     * Swaps srcXpId and dstXpId in place, so calling it twice restores the original pair. A null
     * on either side simply moves to the other side.
     */
    public void switchId() {
        String tmpSrcId = srcXpId;
        srcXpId = dstXpId;
        dstXpId = tmpSrcId;
    }

    /**
     * Writes the fields in a fixed order: requestId, sessionId, serviceKey, method, timeStamp,
     * headers, payload, srcXpId, dstXpId, success, errorCode, errorMsg. Parcel has no field names,
     * so the Parcel constructor must read in exactly this order. Null strings pass through
     * writeString and readString as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.requestId);
        dest.writeLong(this.sessionId);
        dest.writeString(this.serviceKey);
        dest.writeString(this.method);
        dest.writeLong(this.timeStamp);
        dest.writeString(this.headers);
        dest.writeString(this.payload);
        dest.writeString(this.srcXpId);
        dest.writeString(this.dstXpId);
        // Parcel has no boolean writer here, so the flag goes out as one byte: 1 for true and 0
        // for false.
        dest.writeByte(this.success ? (byte) 1 : (byte) 0);
        dest.writeString(this.errorCode);
        dest.writeString(this.errorMsg);
    }

    /**
     * The only path from a Builder. It copies the builder's current values, so changing the
     * builder afterwards does not affect messages already built.
     */
    private XpMessage(Builder builder) {
        this.requestId = builder.requestId;
        this.sessionId = builder.sessionId;
        this.serviceKey = builder.serviceKey;
        this.method = builder.method;
        this.timeStamp = builder.timeStamp;
        this.headers = builder.headers;
        this.payload = builder.payload;
        this.srcXpId = builder.srcXpId;
        this.dstXpId = builder.dstXpId;
        this.success = builder.success;
        this.errorCode = builder.errorCode;
        this.errorMsg = builder.errorMsg;
    }

    /**
     * Mirrors writeToParcel step by step. Reading a long where a string was written, or skipping a
     * field, shifts every later read and corrupts the message.
     */
    protected XpMessage(Parcel in) {
        this.requestId = in.readLong();
        this.sessionId = in.readLong();
        this.serviceKey = in.readString();
        this.method = in.readString();
        this.timeStamp = in.readLong();
        this.headers = in.readString();
        this.payload = in.readString();
        this.srcXpId = in.readString();
        this.dstXpId = in.readString();
        // Any non-zero byte counts as true, so both the written 1 and any other non-zero value
        // give success = true.
        this.success = in.readByte() != 0;
        this.errorCode = in.readString();
        this.errorMsg = in.readString();
    }

    /**
     * This static method shares its name with the nested class. Java keeps method and type names
     * apart, so XpMessage.Builder() and new XpMessage.Builder() both return a fresh, empty
     * builder.
     */
    public static Builder Builder() {
        return new Builder();
    }

    /**
     * Parcelable requires a public static CREATOR. Unparcelling goes through the protected Parcel
     * constructor, and newArray only allocates an array of nulls.
     */
    public static final Parcelable.Creator<XpMessage> CREATOR = new Parcelable.Creator<XpMessage>() {
        @Override
        public XpMessage createFromParcel(Parcel source) {
            return new XpMessage(source);
        }

        @Override
        public XpMessage[] newArray(int size) {
            return new XpMessage[size];
        }
    };

    /**
     * Returns 0 because the message holds only longs, strings and a flag, with no file
     * descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getDstXpId() {
        return dstXpId;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getHeaders() {
        return headers;
    }

    public String getMethod() {
        return method;
    }

    public String getPayload() {
        return payload;
    }

    public long getRequestId() {
        return requestId;
    }

    public String getServiceKey() {
        return serviceKey;
    }

    public long getSessionId() {
        return sessionId;
    }

    public String getSrcXpId() {
        return srcXpId;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public boolean isSuccess() {
        return success;
    }

    /**
     * The setters change the message in place with no checks, so every holder of this same object
     * sees the change.
     */
    public void setDstXpId(String dstXpId) {
        this.dstXpId = dstXpId;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setHeaders(String headers) {
        this.headers = headers;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    public void setServiceKey(String serviceKey) {
        this.serviceKey = serviceKey;
    }

    public void setSessionId(long sessionId) {
        this.sessionId = sessionId;
    }

    public void setSrcXpId(String srcXpId) {
        this.srcXpId = srcXpId;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    /**
     * Prints every field, including headers and payload in full, so the log line grows with the
     * payload size.
     */
    @Override
    public String toString() {
        return "XpMessage{" +
                "requestId=" + requestId +
                ", sessionId=" + sessionId +
                ", serviceKey='" + serviceKey + '\'' +
                ", method='" + method + '\'' +
                ", timeStamp=" + timeStamp +
                ", headers='" + headers + '\'' +
                ", payload='" + payload + '\'' +
                ", srcXpId='" + srcXpId + '\'' +
                ", dstXpId='" + dstXpId + '\'' +
                ", success=" + success +
                ", errorCode='" + errorCode + '\'' +
                ", errorMsg='" + errorMsg + '\'' +
                '}';
    }

    /**
     * Mirrors XpMessage field for field. Each setter stores its value and returns this for
     * chaining. Nothing is validated, so any field not set keeps its Java default.
     */
    public static final class Builder {
        private long requestId;
        private long sessionId;
        private String serviceKey;
        private String method;
        private long timeStamp;
        private String headers;
        private String payload;
        private String srcXpId;
        private String dstXpId;
        private boolean success;
        private String errorCode;
        private String errorMsg;

        public Builder() {
        }


        /**
         * Each call creates a new, independent XpMessage from the current values, so one builder
         * can produce several messages, for example by changing requestId between build() calls.
         */
        public XpMessage build() {
            return new XpMessage(this);
        }

        public Builder dstXpId(String dstXpId) {
            this.dstXpId = dstXpId;
            return this;
        }

        public Builder errorCode(String errorCode) {
            this.errorCode = errorCode;
            return this;
        }

        public Builder errorMsg(String errorMsg) {
            this.errorMsg = errorMsg;
            return this;
        }

        public Builder headers(String headers) {
            this.headers = headers;
            return this;
        }

        public Builder method(String method) {
            this.method = method;
            return this;
        }

        public Builder payload(String payload) {
            this.payload = payload;
            return this;
        }

        public Builder requestId(long requestId) {
            this.requestId = requestId;
            return this;
        }

        public Builder serviceKey(String serviceKey) {
            this.serviceKey = serviceKey;
            return this;
        }

        public Builder sessionId(long sessionId) {
            this.sessionId = sessionId;
            return this;
        }

        public Builder srcXpId(String srcXpId) {
            this.srcXpId = srcXpId;
            return this;
        }

        public Builder success(boolean success) {
            this.success = success;
            return this;
        }

        public Builder timeStamp(long timeStamp) {
            this.timeStamp = timeStamp;
            return this;
        }
    }


}
