/*
 * Plain Entity subclass with seven settings fields and only getters and setters. Four fields are
 * boxed types that start null. prob_threshold, minfacesize and qualityControl are primitives that
 * start at 0, so for those three an unset value cannot be told from zero.
 */
package cn.garravan.valririo.sync.entity;

public class FaceConfigModel extends Entity {
    private Integer facePlatform;
    private Float defaultThreshold;
    private Integer isOpen;
    private Integer registerType;
    /**
     * The accessors keep the underscore of the field name, as getProb_threshold and
     * setProb_threshold.
     */
    private float prob_threshold;
    private int minfacesize;
    private int qualityControl;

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

    public float getProb_threshold() {
        return prob_threshold;
    }

    public void setProb_threshold(float prob_threshold) {
        this.prob_threshold = prob_threshold;
    }

    public int getMinfacesize() {
        return minfacesize;
    }

    public void setMinfacesize(int minfacesize) {
        this.minfacesize = minfacesize;
    }

    public int getQualityControl() {
        return qualityControl;
    }

    public void setQualityControl(int qualityControl) {
        this.qualityControl = qualityControl;
    }
}
