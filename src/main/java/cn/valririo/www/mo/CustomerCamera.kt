package cn.valririo.www.mo

import java.io.Serializable

/**
 * A surveillance camera URL of the customer screen; editable in place.
 */
data class CustomerCamera(var cameraUri: String) : Serializable
