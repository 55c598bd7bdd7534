// Stand-in for Tencent WCDB's com.tencent.wcdb.database.SQLiteStatement: hands on to the
// platform android.database.sqlite.SQLiteStatement.
package com.tencent.wcdb.database;

import java.io.Closeable;

public final class SQLiteStatement implements Closeable {
    private final android.database.sqlite.SQLiteStatement statement;

    SQLiteStatement(android.database.sqlite.SQLiteStatement statement) {
        this.statement = statement;
    }

    public void bindNull(int index) {
        statement.bindNull(index);
    }

    public void bindLong(int index, long value) {
        statement.bindLong(index, value);
    }

    public void bindDouble(int index, double value) {
        statement.bindDouble(index, value);
    }

    public void bindString(int index, String value) {
        statement.bindString(index, value);
    }

    public void bindBlob(int index, byte[] value) {
        statement.bindBlob(index, value);
    }

    public void clearBindings() {
        statement.clearBindings();
    }

    public void execute() {
        try {
            statement.execute();
        } catch (RuntimeException e) {
            throw SQLiteException.of(e);
        }
    }

    public int executeUpdateDelete() {
        try {
            return statement.executeUpdateDelete();
        } catch (RuntimeException e) {
            throw SQLiteException.of(e);
        }
    }

    public long executeInsert() {
        try {
            return statement.executeInsert();
        } catch (RuntimeException e) {
            throw SQLiteException.of(e);
        }
    }

    /**
     * With no result row the platform throws its done exception, which SQLiteException.of turns
     * into a plain SQLiteException, unlike WCDB, which throws its own SQLiteDoneException
     * subclass.
     */
    public long simpleQueryForLong() {
        try {
            return statement.simpleQueryForLong();
        } catch (RuntimeException e) {
            throw SQLiteException.of(e);
        }
    }

    public String simpleQueryForString() {
        try {
            return statement.simpleQueryForString();
        } catch (RuntimeException e) {
            throw SQLiteException.of(e);
        }
    }

    @Override
    public void close() {
        statement.close();
    }
}
