package cn.valririo.www.vo;

import cn.garravan.valririo.sync.entity.SyncRestaurantOpenTableRule;
import cn.valririo.www.mo.GroupProduct;
import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * What opening a table adds: its enabled open-table rules, and per rule uid the products or combo groups it brings.
 */
public class SdkRestaurantOpenTable implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<SyncRestaurantOpenTableRule> tableRuleList;
    private Map<Long, List<GroupProduct>> productMap;

    public SdkRestaurantOpenTable(List<SyncRestaurantOpenTableRule> tableRuleList, Map<Long, List<GroupProduct>> productMap) {
        this.tableRuleList = tableRuleList;
        this.productMap = productMap;
    }

    public Map<Long, List<GroupProduct>> getProductMap() {
        return productMap;
    }

    public List<SyncRestaurantOpenTableRule> getTableRuleList() {
        return tableRuleList;
    }
}
