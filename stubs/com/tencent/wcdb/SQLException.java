// Stand-in for Tencent WCDB's com.tencent.wcdb.SQLException (an unchecked SQL error).
package com.tencent.wcdb;

public class SQLException extends RuntimeException {
    public SQLException() {
    }

    public SQLException(String error) {
        super(error);
    }

    public SQLException(String error, Throwable cause) {
        super(error, cause);
    }
}
