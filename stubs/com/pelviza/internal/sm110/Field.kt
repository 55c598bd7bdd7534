// Stand-in for the record-field descriptor of an outside scale-data SDK (not in the tree, not served):
// it only holds what the record tables of Const.kt give it.
package com.pelviza.internal.sm110

data class Field(
    val Name: String,
    val Key: Int,
    val Type: String,
    val Size: Int,
    val IsSize: Int = 0,
    val VarSize: Int = 0,
    val StatusBit: StatusBit? = null,
    val StatusBit2: StatusBit? = null,
    val ExtStatus: String? = null,
    val StatusDef: Array<Map<String, Int>> = arrayOf(),
    val StatusVal: Int = 0
)
