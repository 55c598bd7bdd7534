package navigation

import android.app.Activity
import android.content.Intent
import cn.valririo.www.valririo_pos_android_new.activity.product.ProductAddActivity

/**
 * The add tile of a product grid: opens the add-product screen, as the main screen's grid does
 * (BaseMainActivity's onClear).
 */
object ActivityNavigator {
    @JvmStatic
    fun navigate(activity: Activity) {
        activity.startActivity(Intent(activity, ProductAddActivity::class.java))
    }
}
