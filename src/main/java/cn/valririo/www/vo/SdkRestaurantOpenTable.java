package cn.valririo.www.vo;

import java.io.Serializable;
import java.util.List;

public class SdkRestaurantOpenTable implements Serializable {

    private static final long serialVersionUID = 1L;

    private String productMap;
    private List<Object> tableRuleList;

    public String getProductMap() {
        return productMap;
    }

    public List<Object> getTableRuleList() {
        return tableRuleList;
    }
}
