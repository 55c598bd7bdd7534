/*
 * Describes a product color or size entry through its name, pinyin, number, type and ordering. It
 * also tracks image changes for the entry: images already stored, new image paths and ids to add,
 * images to delete, and a cover path. The image lists start empty, so callers can add to them
 * right after construction.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SdkProductColorSize implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private String pinyin;
    private int orderNumber;
    private int type;
    private String number;
    private int userId;
    /**
     * A boxed Integer, so null is possible here, unlike the int orderNumber.
     */
    private Integer sortNo;
    private boolean unRemove;
    private long groupUid;
    /**
     * Created empty with the object. getExistImages returns this same list, so additions made
     * through the getter change this object.
     */
    private ArrayList<SdkProductImage> existImages = new ArrayList<SdkProductImage>();
    private ArrayList<String> addImagePaths = new ArrayList<String>();
    private String coverImagePath;
    private int id;
    /**
     * Has no setter, so it stays the list created with the object, and callers record deletions by
     * adding to the list returned from getDelImages.
     */
    private List<SdkProductImage> delImages = new ArrayList<SdkProductImage>();
    private boolean nullOrEmpty;
    /**
     * Kept separately from addImagePaths; nothing here keeps the two lists the same size.
     */
    private ArrayList<Integer> addImageIds = new ArrayList<Integer>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public void setOrderNumber(int orderNumber) {
        this.orderNumber = orderNumber;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setSortNo(Integer sortNo) {
        this.sortNo = sortNo;
    }

    public boolean isUnRemove() {
        return unRemove;
    }

    public void setUnRemove(boolean unRemove) {
        this.unRemove = unRemove;
    }

    public long getGroupUid() {
        return groupUid;
    }

    public void setGroupUid(long groupUid) {
        this.groupUid = groupUid;
    }

    public ArrayList<SdkProductImage> getExistImages() {
        return existImages;
    }

    /**
     * Replaces the whole list; passing null makes getExistImages return null afterwards.
     */
    public void setExistImages(ArrayList<SdkProductImage> existImages) {
        this.existImages = existImages;
    }

    public ArrayList<String> getAddImagePaths() {
        return addImagePaths;
    }

    public void setAddImagePaths(ArrayList<String> addImagePaths) {
        this.addImagePaths = addImagePaths;
    }

    public String getCoverImagePath() {
        return coverImagePath;
    }

    public void setCoverImagePath(String coverImagePath) {
        this.coverImagePath = coverImagePath;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public List<SdkProductImage> getDelImages() {
        return delImages;
    }

    public boolean isNullOrEmpty() {
        return nullOrEmpty;
    }

    public ArrayList<Integer> getAddImageIds() {
        return addImageIds;
    }

    public void setAddImageIds(ArrayList<Integer> addImageIds) {
        this.addImageIds = addImageIds;
    }
}
