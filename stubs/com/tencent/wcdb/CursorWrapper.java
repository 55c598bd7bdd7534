// Stand-in for Tencent WCDB's com.tencent.wcdb.CursorWrapper: wraps a platform cursor as a WCDB Cursor.
package com.tencent.wcdb;

public class CursorWrapper extends android.database.CursorWrapper implements Cursor {
    public CursorWrapper(android.database.Cursor cursor) {
        super(cursor);
    }
}
