/*
 * Base rule for whether two queued requests share one connection; this default always answers
 * false, and subclasses inherit the list of socket type names.
 */
package com.pax.poslink.connection.compare;

import com.pax.poslink.connection.compare.CommQueue.CommRequest;

import java.util.Arrays;
import java.util.List;

public abstract class BaseCommComparator {

    protected static final List<String> socketTypes = Arrays.asList("TCP", "SSL", "HTTP", "HTTPS");

    public boolean isSameConnection(CommRequest req1, CommRequest req2) {
        return false;
    }
}
