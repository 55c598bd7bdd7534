/*
 * Detects repeated business keys while remembering at most maxSize of them; markSeen is
 * synchronized, so one instance can be shared across threads.
 */
package app.lan;

import java.util.LinkedHashMap;
import java.util.Map;

public class MessageDeduper {
    private final int maxSize;
    private final Map<String, Boolean> seenKeys;

    public MessageDeduper(int maxSize) {
        this.maxSize = maxSize;
        this.seenKeys = new LinkedHashMap<String, Boolean>(maxSize, 0.75f, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<String, Boolean> eldest) {
                // Evicts once a put exceeds maxSize; containsKey is not an access, so eviction
                // follows first-seen order: with maxSize 2, keys a, b, c evict a, which then
                // counts as new.
                return size() > MessageDeduper.this.maxSize;
            }
        };
    }

    /**
     * 标记该业务键已处理；返回 true 表示重复（已见过），false 表示首次（或键为 null）。
     */
    public synchronized boolean markSeen(String businessKey) {
        if (businessKey == null) return false;
        if (seenKeys.containsKey(businessKey)) return true; // duplicate
        seenKeys.put(businessKey, Boolean.TRUE);
        return false; // first time
    }
}
