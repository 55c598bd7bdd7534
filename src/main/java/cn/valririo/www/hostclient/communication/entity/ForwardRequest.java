/*
 * Wraps one body string, fixed at construction, with no setter.
 */
package cn.valririo.www.hostclient.communication.entity;

public class ForwardRequest {
    private String Body;

    public ForwardRequest(String body) {
        this.Body = body;
    }
}
