/*
 * Carries one tracked face's id, age, gender code and extra-info map, and can be passed across
 * process boundaries as a Parcelable. writeToParcel and the Parcel constructor must handle the
 * fields in the same order: faceId, age, gender, then the map. CREATOR rebuilds instances on the
 * receiving side, and lists of these are delivered to onFaceTrack.
 */
package com.alipay.zoloz.smile2pay.detect;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * 人脸检测跟踪信息
 *
 * @see DetectCallback#onFaceTrack(java.util.List, Map)
 */
public class FaceAttr implements Parcelable {
    /**
     * 未知
     */
    public static final byte GENDER_UNKNOWN = 0;
    /**
     * 男性
     */
    public static final byte GENDER_MALE = 1;
    /**
     * 女性
     */
    public static final byte GENDER_FEMALE = 2;

    /**
     * 人脸ID
     */
    private int faceId;

    /**
     * 年龄
     */
    private int age;

    /**
     * 性别
     */
    private byte gender;

    /**
     * 额外参数
     */
    private final Map<String, Object> extInfo = new HashMap<>();

    /**
     * Copies the given entries into this object's own map, so later changes to the caller's map do
     * not affect it; the copy is shallow, and a null or empty map leaves extInfo empty.
     */
    public FaceAttr(final int faceId, final int age, final byte gender, final Map<String, Object> extInfo) {
        this.faceId = faceId;
        this.age = age;
        this.gender = gender;
        if (extInfo != null && !extInfo.isEmpty()) {
            this.extInfo.putAll(extInfo);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the reads in FaceAttr(Parcel); swapping age and faceId here would
        // silently exchange them on the other side.
        dest.writeInt(this.faceId);
        dest.writeInt(this.age);
        dest.writeByte(this.gender);
        // Every map value must be a type Parcel can write, otherwise writing throws at runtime.
        dest.writeMap(this.extInfo);
    }

    /**
     * Reads fields back in write order; readMap uses this class's loader to resolve any Parcelable
     * values inside the map.
     */
    protected FaceAttr(Parcel in) {
        this.faceId = in.readInt();
        this.age = in.readInt();
        this.gender = in.readByte();
        //noinspection unchecked
        in.readMap(this.extInfo, FaceAttr.class.getClassLoader());
    }

    /**
     * 年龄
     *
     * @return 年龄
     */
    public int getAge() {
        return age;
    }

    /**
     * 扩展信息
     *
     * @return 扩展信息
     */
    public Map<String, Object> getExtInfo() {
        // Returns the internal map itself, so a caller's changes alter this object and what it
        // later writes to a parcel.
        return extInfo;
    }

    /**
     * 获取人脸ID
     *
     * @return 人脸ID
     */
    public int getFaceId() {
        return faceId;
    }

    /**
     * 性别
     *
     * @return 取值范围如下：
     * <ul>
     * <li>{@link #GENDER_UNKNOWN}</li>
     * <li>{@link #GENDER_MALE}</li>
     * <li>{@link #GENDER_FEMALE}</li>
     * </ul>
     */
    public byte getGender() {
        // The byte is not validated, so values other than the three constants can appear if the
        // constructor or parcel supplied them.
        return gender;
    }

    @Override
    public String toString() {
        return "FaceAttr{" +
                "faceId=" + faceId +
                ", age=" + age +
                ", gender=" + gender +
                ", extInfo=" + extInfo +
                '}';
    }

    public static final Creator<FaceAttr> CREATOR = new Creator<FaceAttr>() {
        @Override
        public FaceAttr createFromParcel(Parcel source) {
            return new FaceAttr(source);
        }

        @Override
        public FaceAttr[] newArray(int size) {
            return new FaceAttr[size];
        }
    };

}
