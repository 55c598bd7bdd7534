package cn.valririo.www.vo.ai;

import java.io.Serializable;

public class SimilarityData implements Serializable {

    private static final long serialVersionUID = 1L;

    public String similarity;
    public String recommend;
    private double distance;
    private String barcodeId;

    public SimilarityData(double distance, String barcodeId) {
        this.distance = distance;
        this.barcodeId = barcodeId;
    }
}
