package pos.appointment

/**
 * Told once a queue of appointment coupon steps has run to its end.
 */
interface KdsMessageHub {
    fun onFinished()
}
