/*
 * Carries a weight as a BigDecimal together with its unit string, both fixed at construction; no
 * accessors exist and neither is null-checked.
 */
package cn.valririo.www.vo;

import java.math.BigDecimal;
import java.io.Serializable;

public class WebViewWeightMessageBean implements Serializable {

    private static final long serialVersionUID = 1L;
    private BigDecimal weight;
    private String unit;

    public WebViewWeightMessageBean(BigDecimal weight, String unit) {
        this.weight = weight;
        this.unit = unit;
    }
}
