/*
 * Holds an int limit for querying sync by entity keys and a post-back key string, both read-only.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class SyncPollInitData implements Serializable {

    private static final long serialVersionUID = 1L;

    private int maxSizeOfQuerySyncByEntityKeys;
    private String postBackKey;

    public int getMaxSizeOfQuerySyncByEntityKeys() {
        return maxSizeOfQuerySyncByEntityKeys;
    }

    public String getPostBackKey() {
        return postBackKey;
    }
}
