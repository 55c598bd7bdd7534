// Stand-in for the record-field descriptor of an outside scale-data SDK (not in the tree, not served):
// field number, key flag and type string as aw5600/Const.kt gives them; the tree shows no rule for
// the meaning of the last two values.
package com.pelviza.internal.sm120

class Field(val no: Int, val key: Int, val type: String, val arg4: Int, val arg5: Int)
