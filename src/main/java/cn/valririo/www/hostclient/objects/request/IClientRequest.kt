/*
 * Implementers return a readable description of the action the request performs.
 */
package cn.valririo.www.hostclient.objects.request

interface IClientRequest {
    fun getActionDescription(): String
}
