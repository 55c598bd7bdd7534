/*
 * Holds one product candidate from AI recognition: a category, the SDK product it maps to, its
 * confidence and picture id, and an original category kept apart from category. Each instance gets
 * a matchKey when it is created, and setMatchKey can overwrite it.
 */
package cn.valririo.www.vo.ai;

import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.vo.SdkProduct;

import java.io.Serializable;

public class AiProduct implements Serializable {

    private String category;
    private SdkProduct sdkProduct; // 商品信息
    private float confidence; // 置信度
    private String pictureId; // 图片id
    private String originalCategory;
    /**
     * Built for each instance as AmountUtils.randomAlphanumeric(32) followed by the decimal digits
     * of System.currentTimeMillis(), so two products made in the same millisecond are told apart
     * only by the random part.
     */
    private String matchKey = AmountUtils.randomAlphanumeric(32) + System.currentTimeMillis();

    public String getCategory() {
        return category;
    }

    public float getConfidence() {
        return confidence;
    }

    public String getMatchKey() {
        return matchKey;
    }

    public String getOriginalCategory() {
        return originalCategory;
    }

    public String getPictureId() {
        return pictureId;
    }

    public SdkProduct getSdkProduct() {
        return sdkProduct;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setConfidence(float confidence) {
        this.confidence = confidence;
    }

    public void setMatchKey(String matchKey) {
        this.matchKey = matchKey;
    }

    public void setOriginalCategory(String originalCategory) {
        this.originalCategory = originalCategory;
    }

    public void setPictureId(String pictureId) {
        this.pictureId = pictureId;
    }

    public void setSdkProduct(SdkProduct sdkProduct) {
        this.sdkProduct = sdkProduct;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("AiProduct{");
        sb.append("category='").append(category).append('\'');
        sb.append(", sdkProduct=").append(sdkProduct);
        sb.append(", confidence=").append(confidence);
        sb.append(", pictureId='").append(pictureId).append('\'');
        sb.append(", originalCategory='").append(originalCategory).append('\'');
        sb.append(", matchKey='").append(matchKey).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
