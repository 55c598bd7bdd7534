// Stand-in for Tencent WCDB's com.tencent.wcdb.database.SQLiteException.
package com.tencent.wcdb.database;

import com.tencent.wcdb.SQLException;

public class SQLiteException extends SQLException {
    public SQLiteException() {
    }

    public SQLiteException(String error) {
        super(error);
    }

    public SQLiteException(String error, Throwable cause) {
        super(error, cause);
    }

    /** Turns a platform SQLite error into the WCDB one callers catch. */
    static RuntimeException of(RuntimeException e) {
        if (e instanceof android.database.sqlite.SQLiteConstraintException) {
            return new SQLiteConstraintException(e.getMessage(), e);
        }
        if (e instanceof android.database.SQLException) {
            return new SQLiteException(e.getMessage(), e);
        }
        return e;
    }
}
