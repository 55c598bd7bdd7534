/*
 * Read-only reply bean: five fields with getters and no setters or constructor arguments, so this
 * class itself never sets them.
 */
package cn.valririo.www.http.faceDetect.bean;

/** Answer of the calculating stick's face library calls: code > 0 is success. */
public class CalculateRodsFaceResponse {
    private int code;
    private String message;
    private Object data;
    private int num;
    private long timestamp;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Object getData() {
        return data;
    }

    public int getNum() {
        return num;
    }

    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public String toString() {
        return "CalculateRodsFaceResponse{code=" + code + ", message=" + message + ", num=" + num + ", timestamp=" + timestamp + "}";
    }
}
