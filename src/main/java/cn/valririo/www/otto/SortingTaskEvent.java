/*
 * Carries one int type code given at construction, with no getter.
 */
package cn.valririo.www.otto;

public class SortingTaskEvent {
    public int type;

    public SortingTaskEvent(int type) {
        this.type = type;
    }
}
