/*
 * Holds a single integer type code as an immutable value.
 */
package app.kds.widget

class TypeCode(val type: Int) {

    companion object
}
