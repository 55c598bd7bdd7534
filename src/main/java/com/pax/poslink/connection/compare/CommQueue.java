/*
 * Makes requests that target the same connection take turns, using one static queue shared by all
 * threads. A caller adds its request with enqueueAndWait, which returns at once unless the
 * comparator finds an earlier queued request on the same connection. In that case it polls every
 * 10 ms until those earlier requests have left the queue. Each caller must call removeRequest once
 * its exchange ends, because a request left in the queue holds back every later request on the
 * same connection.
 */
package com.pax.poslink.connection.compare;

import com.pax.poslink.CommSetting;
import com.pax.poslink.util.LogStaticWrapper;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class CommQueue {

    public static class CommRequest {

        private CommSetting setting;
        private int sequence;

        public CommRequest(CommSetting setting, int sequence) {
            this.setting = setting;
            this.sequence = sequence;
        }

        public CommSetting getSetting() {
            return setting;
        }

        public int getSequence() {
            return sequence;
        }
    }

    /**
     * Insertion order is arrival order, and it decides who waits; every access locks this list.
     */
    private static List<CommRequest> queue = new LinkedList<>();

    public static void enqueueAndWait(BaseCommComparator comparator, CommRequest request, int requestSource) {
        if (request == null) {
            return;
        }
        addRequest(request);
        // Checked once before logging, so a request with no conflict returns without waiting or
        // logging.
        if (hasPendingConflict(comparator, request)) {
            LogStaticWrapper.getLog().v("Waiting for completion of last command: queueing=" + queue.size());
            // An interrupt is logged and re-flagged once the wait ends, but the loop keeps
            // polling, so the wait cannot be cut short.
            boolean interrupted = false;
            while (hasPendingConflict(comparator, request)) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    LogStaticWrapper.getLog().exceptionLog(e);
                    interrupted = true;
                }
            }
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        }
    }

    synchronized private static void addRequest(CommRequest req) {
        synchronized (queue) {
            queue.add(req);
        }
    }

    private static boolean hasPendingConflict(BaseCommComparator comparator, CommRequest request) {
        synchronized (queue) {
            // Lookup is by object identity, because CommRequest does not override equals; a
            // request at the head (index 0) or not found (-1) never waits.
            int index = queue.indexOf(request);
            if (index <= 0) {
                return false;
            }
            // Only requests ahead of this one are compared; for example, at index 2 the requests
            // at 0 and 1 are checked.
            for (int i = 0; i < index; i++) {
                if (comparator.isSameConnection(queue.get(i), request)) {
                    return true;
                }
            }
            return false;
        }
    }

    synchronized public static void removeRequest(CommRequest request) {
        if (request == null) {
            return;
        }
        synchronized (queue) {
            Iterator<CommRequest> iter = queue.iterator();
            while (iter.hasNext()) {
                CommRequest requestInQueue = iter.next();
                // Matches by sequence number rather than by object, and removes only the first
                // match in queue order.
                if (requestInQueue.getSequence() == request.getSequence()) {
                    iter.remove();
                    return;
                }
            }
        }
    }
}
