package ui

import android.app.Activity

/**
 * The activities that are alive, in the order they were created (ManagerApp's lifecycle callbacks
 * add and remove them); finishAll closes every one but the caller.
 */
object ActivityStack {
    private val activities = ArrayList<Activity>()

    val instance: ActivityStack
        get() = this

    @JvmStatic
    @Synchronized
    fun addActivity(activity: Activity) {
        activities.add(activity)
    }

    @JvmStatic
    @Synchronized
    fun removeActivity(activity: Activity) {
        activities.remove(activity)
    }

    @JvmStatic
    @Synchronized
    fun finishAll(except: Activity?) {
        for (activity in ArrayList(activities)) {
            if (activity !== except && !activity.isFinishing) {
                activity.finish()
            }
        }
    }
}
