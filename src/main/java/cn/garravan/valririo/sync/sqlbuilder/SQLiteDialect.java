/*
 * Builds parameterized REPLACE, UPDATE and DELETE statements for SQLite. Every table and column
 * name is wrapped in double quotes, and each value gets one "?" placeholder. Callers must bind
 * parameters in the same order as the column lists they pass in.
 */
package cn.garravan.valririo.sync.sqlbuilder;

import java.util.List;

/**
 * Builds SQLite statements with one "?" per value. Names come from the registered mappings.
 */
public class SQLiteDialect {

    /**
     * Example: table t with columns a and b gives REPLACE INTO "t" ("a","b") VALUES (?,?).
     * SQLPersistence never calls this with an empty column list.
     */
    public String buildReplace(String tableName, List<String> columns) {
        StringBuilder sql = new StringBuilder("REPLACE INTO ").append(quote(tableName)).append(" (");
        StringBuilder values = new StringBuilder();
        for (int i = 0; i < columns.size(); i++) {
            if (i > 0) {
                sql.append(',');
                values.append(',');
            }
            sql.append(quote(columns.get(i)));
            values.append('?');
        }
        return sql.append(") VALUES (").append(values).append(')').toString();
    }

    public String buildUpdate(String tableName, List<String> setColumns, List<String> whereColumns) {
        StringBuilder sql = new StringBuilder("UPDATE ").append(quote(tableName)).append(" SET ");
        for (int i = 0; i < setColumns.size(); i++) {
            if (i > 0) {
                sql.append(',');
            }
            sql.append(quote(setColumns.get(i))).append("=?");
        }
        // For set columns x and y with where column id, the result is UPDATE "t" SET "x"=?,"y"=?
        // WHERE "id"=?, so the set values bind before the where values.
        return appendWhere(sql, whereColumns).toString();
    }

    public String buildDelete(String tableName, List<String> whereColumns) {
        return appendWhere(new StringBuilder("DELETE FROM ").append(quote(tableName)), whereColumns).toString();
    }

    /**
     * Joins the where columns with AND, for example WHERE "a"=? AND "b"=?. With no where columns
     * nothing is appended, so the update or delete applies to every row of the table.
     */
    private StringBuilder appendWhere(StringBuilder sql, List<String> whereColumns) {
        for (int i = 0; i < whereColumns.size(); i++) {
            sql.append(i == 0 ? " WHERE " : " AND ").append(quote(whereColumns.get(i))).append("=?");
        }
        return sql;
    }

    /**
     * Double quotes make SQLite read the name as an identifier, so column names that match SQL
     * keywords still work.
     */
    private String quote(String name) {
        return '"' + name + '"';
    }
}
