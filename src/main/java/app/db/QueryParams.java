/*
 * Collects the table, columns, selection, arguments and remaining clauses of one database query so
 * they can be set step by step, printed, and run later against a given SQLiteDatabase. query
 * passes all eight fields straight to db.query, where a null clause is left out of the statement.
 */
package app.db;

import android.database.Cursor;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.Arrays;

/**
 * Wrapper of query params
 */
public class QueryParams {
    private String table;
    private String[] columns;
    private String selection;
    private String[] selectionArgs;
    private String groupBy;
    private String having;
    private String orderBy;
    private String limit;

    public QueryParams() {
    }

    @Override
    public String toString() {
        // Labels and values are joined with no separators, for example table:ordercolumns:null, so
        // the output suits logging rather than parsing. Arrays.toString prints null for an unset
        // array.
        return "table:" + table +
                "columns:" + Arrays.toString(columns) +
                "selection:" + selection +
                "selectionArgs:" + Arrays.toString(selectionArgs) +
                "groupBy:" + groupBy +
                "having:" + having +
                "orderBy:" + orderBy +
                "limit:" + limit;
    }

    public Cursor query(SQLiteDatabase db) {
        return db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
    }

    public void setColumns(String[] columns) {
        this.columns = columns;
    }

    public void setSelection(String selection) {
        this.selection = selection;
    }

    public void setSelectionArgs(String[] selectionArgs) {
        this.selectionArgs = selectionArgs;
    }

    public void setTable(String table) {
        this.table = table;
    }
}
