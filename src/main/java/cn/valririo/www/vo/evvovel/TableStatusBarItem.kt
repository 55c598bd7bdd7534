/*
 * Represents one entry of a table status bar: a TableInStatus, its display name, a mutable count
 * and a visibility flag that defaults to true.
 */
package cn.valririo.www.vo.evvovel

import cn.valririo.www.hostclient.objects.TableInStatus

import java.io.Serializable

data class TableStatusBarItem(val status: TableInStatus, val name: String, var cnt: Int, val isShow: Boolean = true) :
        Serializable {

  companion object {
    private const val serialVersionUID = -3028L
  }

  // Items are identified by their status alone
  override fun equals(other: Any?): Boolean {
    return other != null && other is TableStatusBarItem && status == other.status
  }

  override fun hashCode(): Int {
    // Hashing only status matches equals, so cnt can change while the item sits in a hash set.
    return status.hashCode()
  }
}
