package cn.valririo.www.mo.kdsV2Process;

import java.io.Serializable;

public class PrintOrderResponseDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String productName;

    public String getProductName() {
        return productName;
    }
}
