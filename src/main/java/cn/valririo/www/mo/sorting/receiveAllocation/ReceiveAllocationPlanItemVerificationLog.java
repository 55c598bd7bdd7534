package cn.valririo.www.mo.sorting.receiveAllocation;

import java.io.Serializable;

/**
 * A verification record of a receive-allocation plan item, as the server sends it; no caller
 * reads its fields yet.
 */
public class ReceiveAllocationPlanItemVerificationLog implements Serializable {
}
