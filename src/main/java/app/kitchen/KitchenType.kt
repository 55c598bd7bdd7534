/*
 * Wraps an integer kitchen type; the empty companion gives extension functions a place to attach.
 */
package app.kitchen

class KitchenType (val type : Int) {
    companion object
}
