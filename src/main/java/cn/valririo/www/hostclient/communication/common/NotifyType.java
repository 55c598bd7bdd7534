/*
 * Kinds that a NotifyInformation is tagged with; these constants carry no explicit codes.
 */
package cn.valririo.www.hostclient.communication.common;

public enum NotifyType {
    NOTIFY_ACTION,
    NOTIFY_NEW_NOTIFY,
    NOTIFY_INIT_SCENE,
    NOTIFY_SYNC,
    NOTIFY_FORWARD
}
