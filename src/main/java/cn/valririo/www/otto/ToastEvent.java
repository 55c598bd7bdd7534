/*
 * Holds an int type and up to three strings. Each constructor fills only part of them: the strings
 * it skips stay null and an unset type stays 0, so a receiver cannot assume any field is filled.
 * The no-argument constructor leaves everything at these defaults, for use with the setters.
 */
package cn.valririo.www.otto;

public class ToastEvent {
    public String data1;
    public String data2;
    public String errorMsg;
    public int type;

    public ToastEvent() {
    }

    public ToastEvent(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public ToastEvent(int type) {
        this.type = type;
    }

    public ToastEvent(int type, String data1) {
        this.type = type;
        this.data1 = data1;
    }

    public String getData1() {
        return data1;
    }

    public void setData1(String data1) {
        this.data1 = data1;
    }

    public String getData2() {
        return data2;
    }

    public void setData2(String data2) {
        this.data2 = data2;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
