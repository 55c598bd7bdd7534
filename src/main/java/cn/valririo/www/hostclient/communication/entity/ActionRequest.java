/*
 * Declares no fields or methods, so an instance carries no data of its own.
 */
package cn.valririo.www.hostclient.communication.entity;

public class ActionRequest {

}
