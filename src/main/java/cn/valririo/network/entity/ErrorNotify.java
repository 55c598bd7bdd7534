/*
 * Serializable error notice carrying a user id, the command, and its error code and message as
 * public fields.
 */
package cn.valririo.network.entity;

import java.io.Serializable;

public class ErrorNotify implements Serializable {

    private static final long serialVersionUID = 1L;

    public int UserId;
    public String Command;
    public String ErrorCode;
    public String ErrorMessage;
}
