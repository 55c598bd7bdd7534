/*
 * Shows the fragment_main_sell_cross layout and then re-anchors content_ll so its top edge is
 * pinned to the top of root_cl.
 */
package cn.valririo.www.valririo_pos_android_new.activity.test

import android.os.Bundle
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id as ViewIds

class TestActivity : BaseActivity() {

    private val constraintSet = ConstraintSet()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_main_sell_cross)

        // Cloning first copies every existing constraint of root_cl, so applyTo changes only the
        // one connection added below.
        constraintSet.clone(findViewById<ConstraintLayout>(ViewIds.root_cl))
        constraintSet.connect(R.id.content_ll, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
        constraintSet.applyTo(findViewById<ConstraintLayout>(ViewIds.root_cl))
    }
}
