/*
 * Bundles nine values: a tag, status, message, callback and action codes, a type, a delay time, a
 * customer-args int and an untyped attachment. Every field has both a getter and a setter. Default
 * construction leaves the ints at 0 and the references null.
 */
package cn.valririo.www.otto;

public class LoadingEvent {
    public String tag;
    public int status;
    public String msg;
    public int callBackCode;
    /**
     * attachTag is an untyped Object, so a reader must cast it. The cast throws ClassCastException
     * if the sender stored a different type.
     */
    public Object attachTag;
    public int actionCode;
    public int type;
    /**
     * delayTime is a plain int with no unit or range checked here, so negative values pass through
     * unchanged.
     */
    public int delayTime;
    public int customerArgs;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getCallBackCode() {
        return callBackCode;
    }

    public void setCallBackCode(int callBackCode) {
        this.callBackCode = callBackCode;
    }

    public Object getAttachTag() {
        return attachTag;
    }

    public void setAttachTag(Object attachTag) {
        this.attachTag = attachTag;
    }

    public int getActionCode() {
        return actionCode;
    }

    public void setActionCode(int actionCode) {
        this.actionCode = actionCode;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getDelayTime() {
        return delayTime;
    }

    public void setDelayTime(int delayTime) {
        this.delayTime = delayTime;
    }

    public int getCustomerArgs() {
        return customerArgs;
    }

    public void setCustomerArgs(int customerArgs) {
        this.customerArgs = customerArgs;
    }
}
