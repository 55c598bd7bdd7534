/*
 * Code and message pair of a response. Unset, Code reads 0 and Message reads null, so an absent
 * code cannot be told apart from an explicit 0.
 */
package cn.valririo.www.hostclient.communication.entity;

public class BaseResponse {
    private int Code;
    private String Message;

    public int getCode() {
        return Code;
    }

    public void setCode(int code) {
        this.Code = code;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        this.Message = message;
    }
}
