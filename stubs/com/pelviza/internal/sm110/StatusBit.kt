// Stand-in for the status-bit reference of an outside scale-data SDK (not in the tree, not served):
// a BIN status field's name, a 1-based index into its StatusDef and a key of that map (see Const.kt).
package com.pelviza.internal.sm110

data class StatusBit(val fieldName: String, val index: Int, val key: String)
