package cn.garravan.valririo.sync.query;

import java.util.ArrayList;
import java.util.List;

/**
 * One selected row: the text of each value, in the order of SelectResult.getFields().
 */
public class RowResult {
    private List<String> values = new ArrayList<>();

    public List<String> getValues() {
        return values;
    }

    public void setValues(List<String> values) {
        this.values = values;
    }
}
