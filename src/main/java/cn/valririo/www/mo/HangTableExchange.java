/*
 * A hang job of type 6 carrying one socket-level table exchange, which is set and read through its
 * accessor pair.
 */
package cn.valririo.www.mo;

public class HangTableExchange extends HangJob {

    private static final long serialVersionUID = 1L;

    private SocketHangTableExchange socketHangTableExchange;

    public HangTableExchange() {
        setType(6);
    }

    public SocketHangTableExchange getSocketHangTableExchange() {
        return socketHangTableExchange;
    }

    public void setSocketHangTableExchange(SocketHangTableExchange socketHangTableExchange) {
        this.socketHangTableExchange = socketHangTableExchange;
    }
}
