package cn.garravan.valririo.sync.entity;

public class FaceConfigModel extends Entity {
    private Integer facePlatform;
    private Float defaultThreshold;
    private Integer isOpen;
    private Integer registerType;

    public Integer getFacePlatform() {
        return facePlatform;
    }

    public void setFacePlatform(Integer facePlatform) {
        this.facePlatform = facePlatform;
    }

    public Float getDefaultThreshold() {
        return defaultThreshold;
    }

    public void setDefaultThreshold(Float defaultThreshold) {
        this.defaultThreshold = defaultThreshold;
    }

    public Integer getIsOpen() {
        return isOpen;
    }

    public void setIsOpen(Integer isOpen) {
        this.isOpen = isOpen;
    }

    public Integer getRegisterType() {
        return registerType;
    }

    public void setRegisterType(Integer registerType) {
        this.registerType = registerType;
    }
}
