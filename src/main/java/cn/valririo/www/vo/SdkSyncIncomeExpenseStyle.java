/*
 * Serializable income or expense style entry built once through its constructor; only its content
 * and uid can be read back.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkSyncIncomeExpenseStyle implements Serializable {

    private static final long serialVersionUID = 1L;

    private String content;
    private long uid;
    private int userId;
    private int enable;
    private String datetime;

    /**
     * The argument order is userId, uid, enable, datetime, content, which differs from the field
     * order; the int and long ids come first.
     */
    public SdkSyncIncomeExpenseStyle(int userId, long uid, int enable, String datetime, String content) {
        this.userId = userId;
        this.uid = uid;
        this.enable = enable;
        this.datetime = datetime;
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public long getUid() {
        return uid;
    }
}
