/*
 * Holds one print template record as a mutable bean that extends Entity. It has fifteen private
 * fields, and each has a getter that returns the stored value and a setter that replaces it with
 * no check, conversion or copy. Every field is a wrapper type or a String, so any of them stays
 * null until its setter runs, and callers must unbox with care.
 */
package cn.garravan.valririo.sync.entity;

public class SyncClientPrintTemplate extends Entity {
    private Long uid;
    /**
     * userId is a Long here, while most sibling classes in this package use Integer.
     * Long.valueOf(7).equals(Integer.valueOf(7)) is false, so compare across classes by numeric
     * value, not with equals.
     */
    private Long userId;
    /**
     * templateType, templateSize, isSystemDefault and enable are Short, so an int needs an
     * explicit cast before it is set. A cast such as (short) 40000 silently wraps to -25536.
     */
    private Short templateType;
    private Short templateSize;
    private String name;
    /**
     * metaData and jsonData are kept as plain Strings and nothing here parses them, so malformed
     * content only surfaces wherever they are read.
     */
    private String metaData;
    private String jsonData;
    private Short isSystemDefault;
    private String systemTemplateFlag;
    private String thumbnailUrl;
    private Short enable;
    /**
     * Both timestamps are raw Strings with no parsing or format check, whereas SyncClientPrinter
     * stores its same-named fields as Date.
     */
    private String createDatetime;
    private String sysUpdateDatetime;
    private String handoverData;
    /**
     * useType is an Integer, unlike the Short flags above, so unboxing a null value into an int
     * throws NullPointerException.
     */
    private Integer useType;

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Short getTemplateType() {
        return templateType;
    }

    public void setTemplateType(Short templateType) {
        this.templateType = templateType;
    }

    public Short getTemplateSize() {
        return templateSize;
    }

    public void setTemplateSize(Short templateSize) {
        this.templateSize = templateSize;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMetaData() {
        return metaData;
    }

    public void setMetaData(String metaData) {
        this.metaData = metaData;
    }

    public String getJsonData() {
        return jsonData;
    }

    public void setJsonData(String jsonData) {
        this.jsonData = jsonData;
    }

    public Short getIsSystemDefault() {
        return isSystemDefault;
    }

    public void setIsSystemDefault(Short isSystemDefault) {
        this.isSystemDefault = isSystemDefault;
    }

    public String getSystemTemplateFlag() {
        return systemTemplateFlag;
    }

    public void setSystemTemplateFlag(String systemTemplateFlag) {
        this.systemTemplateFlag = systemTemplateFlag;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public Short getEnable() {
        return enable;
    }

    public void setEnable(Short enable) {
        this.enable = enable;
    }

    public String getCreateDatetime() {
        return createDatetime;
    }

    public void setCreateDatetime(String createDatetime) {
        this.createDatetime = createDatetime;
    }

    public String getSysUpdateDatetime() {
        return sysUpdateDatetime;
    }

    public void setSysUpdateDatetime(String sysUpdateDatetime) {
        this.sysUpdateDatetime = sysUpdateDatetime;
    }

    public String getHandoverData() {
        return handoverData;
    }

    public void setHandoverData(String handoverData) {
        this.handoverData = handoverData;
    }

    public Integer getUseType() {
        return useType;
    }

    public void setUseType(Integer useType) {
        this.useType = useType;
    }
}
