/*
 * A hang job carrying a socket order, a split flag and account text. It has no constructor that
 * sets a type, so getType returns 0 until setType is called.
 */
package cn.valririo.www.mo;

public class HangTicket extends HangJob {

    private static final long serialVersionUID = 1L;

    private SocketVallaDor sdkSocketOrder;
    private boolean splitAction;
    private String account;

    public SocketVallaDor getSdkSocketOrder() {
        return sdkSocketOrder;
    }

    public void setSdkSocketOrder(SocketVallaDor sdkSocketOrder) {
        this.sdkSocketOrder = sdkSocketOrder;
    }

    public boolean isSplitAction() {
        return splitAction;
    }

    public void setSplitAction(boolean splitAction) {
        this.splitAction = splitAction;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }
}
