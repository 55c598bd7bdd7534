/*
 * Describes one keyboard shortcut: a key code and value, a KeyModifier, a KeyGroup, a function id
 * with its display name, the industry versions and a show flag. The full constructor looks up the
 * name from a string resource and builds the uid from the industry and id. The no-arg constructor
 * leaves every field at its default for setters or a mapper to fill.
 */
package cn.valririo.www.vo.hotkey;

import java.io.Serializable;

import app.ui.ResourceUtil;

public class Hotkey implements Serializable {

    private static final long serialVersionUID = 1L;

    private String keyValue;
    private String name;
    private int nameDisplayId;
    private int keyCode;
    private KeyModifier keyModifier;
    private String uid;
    private int id;
    private int isShow;
    private int industryVersion;
    private int secondIndustryVersion;
    private KeyGroup keyGroup;

    /**
     * Leaves references null and ints 0, so isShow here is 0, not the 1 that the full constructor
     * sets.
     */
    public Hotkey() {
    }

    /**
     * A shown hotkey of one industry; its uid joins the industry and the function id, which together are unique.
     */
    public Hotkey(int id, int nameDisplayId, int keyCode, String keyValue, int industryVersion, KeyModifier keyModifier, KeyGroup keyGroup) {
        this.id = id;
        this.nameDisplayId = nameDisplayId;
        // The name is resolved once here; a later setNameDisplayId does not refresh it.
        this.name = ResourceUtil.getStringRes(nameDisplayId);
        this.keyCode = keyCode;
        this.keyValue = keyValue;
        this.industryVersion = industryVersion;
        this.keyModifier = keyModifier;
        this.keyGroup = keyGroup;
        this.isShow = 1;
        // For example, industry 2 and id 15 give the uid "2_15". A later setIndustryVersion or
        // setId does not rebuild it.
        this.uid = industryVersion + "_" + id;
    }

    public String getKeyValue() {
        return keyValue;
    }

    public void setKeyValue(String keyValue) {
        this.keyValue = keyValue;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getNameDisplayId() {
        return nameDisplayId;
    }

    public void setNameDisplayId(int nameDisplayId) {
        this.nameDisplayId = nameDisplayId;
    }

    public int getKeyCode() {
        return keyCode;
    }

    public void setKeyCode(int keyCode) {
        this.keyCode = keyCode;
    }

    public KeyModifier getKeyModifier() {
        return keyModifier;
    }

    public void setKeyModifier(KeyModifier keyModifier) {
        this.keyModifier = keyModifier;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIsShow() {
        return isShow;
    }

    public void setIsShow(int isShow) {
        this.isShow = isShow;
    }

    public int getIndustryVersion() {
        return industryVersion;
    }

    public void setIndustryVersion(int industryVersion) {
        this.industryVersion = industryVersion;
    }

    public int getSecondIndustryVersion() {
        return secondIndustryVersion;
    }

    public void setSecondIndustryVersion(int secondIndustryVersion) {
        this.secondIndustryVersion = secondIndustryVersion;
    }

    public KeyGroup getKeyGroup() {
        return keyGroup;
    }

    public void setKeyGroup(KeyGroup keyGroup) {
        this.keyGroup = keyGroup;
    }

}
