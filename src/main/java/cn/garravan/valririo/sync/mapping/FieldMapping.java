package cn.garravan.valririo.sync.mapping;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Entity field name to table column name, in the order added. Fields not added are not stored.
 */
public class FieldMapping {
    private final Map<String, String> columns = new LinkedHashMap<>();

    public FieldMapping map(String fieldName, String columnName) {
        columns.put(fieldName, columnName);
        return this;
    }

    public String getColumnName(String fieldName) {
        return columns.get(fieldName);
    }

    public Map<String, String> getColumns() {
        return columns;
    }
}
