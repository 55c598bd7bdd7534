/*
 * Serializable reason record that holds a content type and content text.
 */
package cn.valririo.www.mo.kds

import java.io.Serializable

data class SellOutReason(
    val uid: Long,
    val contentType: String,
    val content: String
) : Serializable {

    companion object {
        private const val serialVersionUID = -57L
    }

    /**
     * Equality and hashCode use only uid, so reasons with the same uid but different content
     * compare equal and collapse in sets.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != SellOutReason::class.java) return false

        other as SellOutReason

        if (uid != other.uid) return false

        return true
    }

    override fun hashCode(): Int {
        return uid.hashCode()
    }
}
