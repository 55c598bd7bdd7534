/*
 * Serializable wrapper for a list of uids; getUids hands back the stored list itself.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.util.List;

public class SdkRemovalEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<Long> uids;

    public List<Long> getUids() {
        return uids;
    }
}
