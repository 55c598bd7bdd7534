/*
 * Repeats every 600 ms, sending the layout's mock weight as an event, and stops once mockWeight is
 * null or mocking is off.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main

class WeightReadTask internal constructor(private val layout: WeightModuleLayout) : Runnable {
    override fun run() {
        val mockWeight = layout.mockWeight
        if (mockWeight == null) {
            return
        }
        val isMocking = layout.mocking
        if (!isMocking) {
            return
        }
        layout.sendMockWeightEvent(mockWeight)
        layout.postDelayed(this, 600)
    }
}
