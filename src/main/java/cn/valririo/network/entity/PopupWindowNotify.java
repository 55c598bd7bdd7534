/*
 * Serializable popup content made of a title, message text and a URL, all plain strings.
 */
package cn.valririo.network.entity;

import java.io.Serializable;

public class PopupWindowNotify implements Serializable {

    private static final long serialVersionUID = 1L;

    public String Title;
    public String Message;
    public String Url;
}
