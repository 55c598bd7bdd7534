/*
 * Describes a serializable restaurant map: a uid, an optional name, an area type, table entities,
 * a thumbnail and system timestamps.
 */
package cn.valririo.www.vo.evvovel

import java.io.Serializable

data class SdkRestaurantMap(
        val uid: Long,
        val mapName: String? = null,
        val areaType: Int,
        val mapEntities: List<TableMapEntity>? = null,
        val mapThumbnail: String? = null,
        val sysCreateTime: String? = null,
        val sysUpdateTime: String? = null,
) : Serializable {

  companion object {
    private const val serialVersionUID = -2530906822410233234L
  }

  // Maps are identified by uid alone
  override fun equals(other: Any?): Boolean {
    return other != null && other is SdkRestaurantMap && uid == other.uid
  }

  override fun hashCode(): Int {
    // Hashing only uid keeps this consistent with equals, so a hash set holds at most one map per
    // uid, whatever its entities.
    return uid.hashCode()
  }
}
