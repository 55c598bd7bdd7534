/*
 * Carries a temporary pending order record: an id that defaults to 0, a uid, a user id, a table
 * status uid, a detail string, and creation and update timestamps. It is Serializable, and
 * equality and hashing compare every field.
 */
package cn.valririo.www.vo.evvovel

import java.io.Serializable

data class PendingOrderTemporary(
        val id: Long = 0L,
        val uid: Long,
        val userId: Int,
        val tableStatusUid: Long,
        val detail: String,
        val createdDateTime: String,
        val updatedDateTime: String
) : Serializable {

  companion object {
    /**
     * The fixed value keeps the serialized version identifier stable instead of letting it be
     * computed from the class structure.
     */
    private const val serialVersionUID = 1056944359479472733L
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is PendingOrderTemporary) return false

    if (id != other.id) return false
    if (uid != other.uid) return false
    if (userId != other.userId) return false
    if (tableStatusUid != other.tableStatusUid) return false
    if (detail != other.detail) return false
    if (createdDateTime != other.createdDateTime) return false
    if (updatedDateTime != other.updatedDateTime) return false

    return true
  }

  override fun hashCode(): Int {
    var result = id.hashCode()
    result = 31 * result + uid.hashCode()
    // userId is an Int, so it is added directly without a hashCode() call.
    result = 31 * result + userId
    result = 31 * result + tableStatusUid.hashCode()
    result = 31 * result + detail.hashCode()
    result = 31 * result + createdDateTime.hashCode()
    result = 31 * result + updatedDateTime.hashCode()
    return result
  }
}
