/*
 * The two outcomes a quality check can have, kept by QualityCheckModel for a group of item uids.
 */
package cn.valririo.www.hostclient.objects;

public enum QualityCheckStatus {
    Qualified,
    Unqualified
}
