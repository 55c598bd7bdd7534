/*
 * Extends TableRowModel with three int fields: LockCode, SendHostUnlockError and EnableUnlock.
 */
package cn.valririo.www.hostclient.objects.request;

public class LocalTableRowModel extends TableRowModel {
    private int LockCode;
    private int SendHostUnlockError;
    /**
     * Starts at 1, unlike LockCode and SendHostUnlockError, which start at 0.
     */
    private int EnableUnlock = 1;

    /**
     * Takes only the table uid, status uid and row version; the two further TableRowModel
     * constructor arguments are always passed as 0.
     */
    public LocalTableRowModel(long tableUid, long tableStatusUid, long tableStatusRowVersion) {
        super(tableUid, tableStatusUid, tableStatusRowVersion, 0, 0);
    }

    public int getLockCode() {
        return LockCode;
    }

    public void setLockCode(int lockCode) {
        this.LockCode = lockCode;
    }

    public int getSendHostUnlockError() {
        return SendHostUnlockError;
    }

    public void setSendHostUnlockError(int sendHostUnlockError) {
        this.SendHostUnlockError = sendHostUnlockError;
    }

    public int getEnableUnlock() {
        return EnableUnlock;
    }

    public void setEnableUnlock(int enableUnlock) {
        this.EnableUnlock = enableUnlock;
    }
}
