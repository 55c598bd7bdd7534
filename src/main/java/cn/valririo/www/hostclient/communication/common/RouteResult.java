/*
 * Success flag with an optional message; the one-argument constructor passes null for Message.
 */
package cn.valririo.www.hostclient.communication.common;

public class RouteResult {
    private boolean Success;
    private String Message;

    public RouteResult(boolean success) {
        this(success, null);
    }

    public RouteResult(boolean success, String message) {
        this.Success = success;
        this.Message = message;
    }
}
