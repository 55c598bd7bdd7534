package cn.valririo.www.vo.ai;

import java.io.Serializable;

public class SimilarityData implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Euclidean distance to the prediction: smaller is closer. */
    public double similarity;
    /** The barcode this distance belongs to. */
    public String recommend;

    public SimilarityData(double distance, String barcodeId) {
        this.similarity = distance;
        this.recommend = barcodeId;
    }
}
