package app.cart.popup

import cart.CartItem

/**
 * Lets a product or combo detail page switch to the list item next to the one it shows (next =
 * true: the following item, else the previous one); null when there is none.
 */
fun interface ComboListener {
    fun switchItem(item: CartItem?, next: Boolean): CartItem?

    fun getAdjacentItem(item: CartItem?, next: Boolean): CartItem? = switchItem(item, next)

    fun resolveItem(item: CartItem?, next: Boolean): CartItem? = switchItem(item, next)

    fun findComboItem(item: CartItem?, next: Boolean): CartItem? = switchItem(item, next)
}
