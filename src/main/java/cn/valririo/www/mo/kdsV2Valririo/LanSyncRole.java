/*
 * Three roles a device can hold in LAN sync: host, client or none.
 */
package cn.valririo.www.mo.kdsV2Valririo;


public enum LanSyncRole {

    HOST, CLIENT, NONE;
}
