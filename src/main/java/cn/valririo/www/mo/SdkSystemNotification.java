/*
 * Carries a system notification's title, content, time, type number and uid. Only content and
 * typeNumber can be read back; title, dateTime and uid are set-only.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

public class SdkSystemNotification implements Serializable {

    private static final long serialVersionUID = 1L;

    private String title;
    private String content;
    private String dateTime;
    /**
     * An int type code that reads 0 when never set; its values aren't defined here.
     */
    private int typeNumber;
    private long uid;

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public int getTypeNumber() {
        return typeNumber;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setTypeNumber(int typeNumber) {
        this.typeNumber = typeNumber;
    }
}
