/*
 * Carries a HashMap from Long keys to Integer values. The constructor and the getter share one map
 * reference, so a change made through either is seen by both.
 */
package cn.valririo.www.otto;

import java.util.HashMap;

public class TicketUploadEvent {
    public HashMap<Long, Integer> ticketStatusMap;

    public TicketUploadEvent(HashMap<Long, Integer> ticketStatusMap) {
        this.ticketStatusMap = ticketStatusMap;
    }

    public HashMap<Long, Integer> getTicketStatusMap() {
        return ticketStatusMap;
    }
}
