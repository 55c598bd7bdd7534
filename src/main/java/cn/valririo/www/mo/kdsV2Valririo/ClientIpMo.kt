/*
 * Serializable immutable record that ties a device type, id and IP to a user id.
 */
package cn.valririo.www.mo.kdsV2Valririo

import java.io.Serializable

data class ClientIpMo(
    val deviceType: String,
    val userId: Long,
    val deviceId: String,
    val deviceIp: String
) : Serializable {
    companion object {
        private const val serialVersionUID = -57L
    }
}
