/*
 * Parcelable result carrying a success flag, a sub-code, a message and a map of extra values, so
 * it can cross a binder call such as IGeneralCallback.onResponse. writeToParcel and readFromParcel
 * must handle the fields in the same order. CREATOR rebuilds an instance through the Parcel
 * constructor.
 */
package com.alipay.zoloz.smile2pay.general;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public class GeneralResponse implements Parcelable {
    private boolean mIsSuccess;
    private String mSubCode;
    private String mSubMsg;
    /**
     * Never reassigned: the constructor and readFromParcel add into it, and getExtInfo hands out
     * this same map, so a caller's changes show up in later writes.
     */
    private final Map<String, Object> mExtInfo = new HashMap<String, Object>();

    public GeneralResponse() {

    }

    public final void readFromParcel(Parcel source) {
        mIsSuccess = source.readInt() == 1;
        mSubCode = source.readString();
        mSubMsg = source.readString();
        // readMap adds entries to the existing map; the class loader is used to rebuild any
        // Parcelable values stored in it.
        source.readMap(mExtInfo, GeneralResponse.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mIsSuccess ? 1 : 0);
        dest.writeString(mSubCode);
        dest.writeString(mSubMsg);
        dest.writeMap(mExtInfo);
    }

    public GeneralResponse(boolean isSuccess, String subCode, String subMsg,
                              Map<String, Object> extInfo) {
        mIsSuccess = isSuccess;
        mSubCode = subCode;
        mSubMsg = subMsg;
        // A null or empty argument leaves the map empty rather than null.
        if (extInfo != null && !extInfo.isEmpty()) {
            mExtInfo.putAll(extInfo);
        }
    }


    public GeneralResponse(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public boolean isSuccess() {
        return mIsSuccess;
    }

    public String getSubCode() {
        return mSubCode;
    }

    public String getSubMsg() {
        return mSubMsg;
    }

    public Map<String, Object> getExtInfo() {
        return mExtInfo;
    }

    @Override
    public String toString() {
        return "Smile2PayResponse{" + "isSuccess=" + mIsSuccess + "', " + "subCode='"
                + mSubCode + "', " + "subMsg='" + mSubMsg + "', " + "extInfo=" + mExtInfo + "}";
    }

    public static final Creator<GeneralResponse> CREATOR = new Creator<GeneralResponse>() {

        @Override
        public GeneralResponse createFromParcel(Parcel source) {
            return new GeneralResponse(source);
        }

        @Override
        public GeneralResponse[] newArray(int size) {
            return new GeneralResponse[size];
        }
    };
}
