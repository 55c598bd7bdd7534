/*
 * A hang job of type 3 carrying a list of socket-level serving entries, readable through its
 * getter.
 */
package cn.valririo.www.mo;

import java.util.List;

public class HangServing extends HangJob {

    private static final long serialVersionUID = 1L;

    private List<SocketHangServing> socketHangServings;

    public HangServing() {
        setType(3);
    }

    public List<SocketHangServing> getSocketHangServings() {
        return socketHangServings;
    }
}
