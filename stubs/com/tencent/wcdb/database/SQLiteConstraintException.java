// Stand-in for Tencent WCDB's com.tencent.wcdb.database.SQLiteConstraintException.
package com.tencent.wcdb.database;

public class SQLiteConstraintException extends SQLiteException {
    public SQLiteConstraintException() {
    }

    public SQLiteConstraintException(String error) {
        super(error);
    }

    public SQLiteConstraintException(String error, Throwable cause) {
        super(error, cause);
    }
}
