// Stand-in for Tencent WCDB's com.tencent.wcdb.support.CancellationSignal (WCDB ships only Android
// native libraries): a query started with it can be cancelled; it hands on to the platform signal.
package com.tencent.wcdb.support;

public final class CancellationSignal {
    public final android.os.CancellationSignal signal = new android.os.CancellationSignal();

    public void cancel() {
        signal.cancel();
    }

    public boolean isCanceled() {
        return signal.isCanceled();
    }
}
