package cn.valririo.www.mo

import java.io.Serializable

/**
 * A camera URL as sent to the server; equal when the URLs are.
 */
data class CustomerCameraSaveEntity(val cameraUri: String) : Serializable
