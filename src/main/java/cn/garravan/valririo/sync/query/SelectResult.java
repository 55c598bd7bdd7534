/*
 * Result of one select: the selected fields and one RowResult per returned row.
 */
package cn.garravan.valririo.sync.query;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows a select step returned.
 */
public class SelectResult {
    private List<Field> fields = new ArrayList<>();
    /**
     * Row values line up with fields by index, and SQLPersistence.persist reads value i for field
     * i, so both lists must keep the same order.
     */
    private List<RowResult> rowResults = new ArrayList<>();

    public List<Field> getFields() {
        return fields;
    }

    public void setFields(List<Field> fields) {
        this.fields = fields;
    }

    public List<RowResult> getRowResults() {
        return rowResults;
    }

    public void setRowResults(List<RowResult> rowResults) {
        this.rowResults = rowResults;
    }
}
