// Stand-in for Tencent WCDB's com.tencent.wcdb.Cursor (WCDB ships only Android native libraries):
// the same interface as android.database.Cursor, so rows come from the platform SQLite.
package com.tencent.wcdb;

public interface Cursor extends android.database.Cursor {
}
