package cn.valririo.www.vo.hotkey;

import java.io.Serializable;

public class Hotkey implements Serializable {

    private static final long serialVersionUID = 1L;

    private String keyValue;
    private String name;
    private long nameDisplayId;
    private int keyCode;
    private KeyModifier keyModifier;
    private long uid;
    private int id;
    private boolean show;
    private int industryVersion;
    private int secondIndustryVersion;
    private KeyGroup keyGroup;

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

    public long getNameDisplayId() {
        return nameDisplayId;
    }

    public void setNameDisplayId(long nameDisplayId) {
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

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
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

    public static class HotkeyListenerRegistry implements Serializable {

        private static final long serialVersionUID = 1L;
    }
}
