/*
 * Adds nothing to SyncUserOperationReason beyond its own serialVersionUID of 1.
 */
package cn.valririo.www.vo;

import cn.garravan.valririo.sync.entity.SyncUserOperationReason;

public class SdkUserOperationReason extends SyncUserOperationReason {

    private static final long serialVersionUID = 1L;
}
