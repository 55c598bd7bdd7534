/*
 * One page of entity keys for syncing: a list of key and date-time pairs, an int telling whether
 * another page should be queried, and a post-back key, all read-only.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.util.List;

public class SyncEntityKeys implements Serializable {

    private static final long serialVersionUID = 1L;

    private int needQueryNextPage;
    private List<SyncEntityKeysBean> syncEntityKeys;
    private String postBackKey;

    public int getNeedQueryNextPage() {
        return needQueryNextPage;
    }

    public List<SyncEntityKeysBean> getSyncEntityKeys() {
        return syncEntityKeys;
    }

    public String getPostBackKey() {
        return postBackKey;
    }

    /**
     * Static nested, so beans are created and serialized without an outer SyncEntityKeys instance.
     */
    public static class SyncEntityKeysBean implements Serializable {

        private static final long serialVersionUID = 1L;
        private String key;
        private String datetime;

        public String getKey() {
            return key;
        }

        public String getDatetime() {
            return datetime;
        }
    }
}
