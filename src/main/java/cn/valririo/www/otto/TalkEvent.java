/*
 * Wraps a single string, kept unparsed in the public json field.
 */
package cn.valririo.www.otto;

public class TalkEvent {
    public String json;

    public TalkEvent(String json) {
        this.json = json;
    }
}
