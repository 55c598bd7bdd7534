// Stand-in for the CSV-line converter interface of an outside scale-data SDK (not in the tree, not served).
package com.pelviza.internal.common

interface IConverter {
    fun run(curLineNo: Int, csvValues: Map<String, String>, cbSetValue: (String, String, String, Int) -> Unit)
}
