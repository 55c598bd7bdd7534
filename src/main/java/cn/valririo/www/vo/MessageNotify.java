/*
 * Holds a notification's URL, name, rest text, numeric type and message; every field is read-only
 * here, since the class declares only getters and no constructor that assigns them.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class MessageNotify implements Serializable {

    private static final long serialVersionUID = 1L;

    private String url;
    private String name;
    private String rest;
    private int type;
    private String notifyMessage;

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }

    public String getRest() {
        return rest;
    }

    public int getType() {
        return type;
    }

    public String getNotifyMessage() {
        return notifyMessage;
    }
}
