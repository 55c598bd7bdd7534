/*
 * Sets up a main screen whose top bar holds a horizontal menu, and picks the bar's look from
 * barStyle. onCreate loads two divider drawables and builds both adapters over one shared copy of
 * AppSettings.mainMenuItems. It then copies the constraints of root_cl, runs setupBarMenu, and
 * applies the copied constraints back. setupBarMenu turns barStyle into a background colour, a bar
 * height, a logo and three adapter settings, then attaches the adapter and its divider decoration.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main.new_design

import app.menu2.MainBarMenuAdapter as CategoryAdapter
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.valririo.www.valririo_pos_android_new.activity.theme.BarMenuAdapter
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.valririo_pos_android_new.view.LinearItemDecoration
import config.AppSettings
import app.ui.ResourceUtil

class MainActivitySearchNew : BaseMainActivity() {
    private lateinit var barMenuAdapter: BarMenuAdapter
    private lateinit var menuDv: Drawable
    private lateinit var menuDvDark: Drawable
    private val constraintSet: ConstraintSet = ConstraintSet()
    /**
     * Valid styles are 4 to 9. Styles 4–6 use mainColor, the white logo and theme 0; styles 7–9
     * use grayNull, ic_cn1 and theme 1. Any other value skips the when block, but the adapter is
     * still attached and the bar still shown.
     */
    private var barStyle: Int = 5
    /**
     * A copy of the configured item list. barMenuAdapter and searchHelper both receive this same
     * instance, so a change made through one of them is seen by the other.
     */
    private val menuItems = ArrayList<Int>(AppSettings.mainMenuItems)
    private lateinit var searchHelper: CategoryAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initialized = true
        setContentView(R.layout.activity_main_search)

        menuDv = ResourcesCompat.getDrawable(resources, R.drawable.main_menu_dv, null)!!
        menuDvDark = ResourcesCompat.getDrawable(resources, R.drawable.main_menu_dv_dark, null)!!
        searchHelper = CategoryAdapter(this, menuItems)

        // The constraints are copied before setupBarMenu touches any view and are applied back to
        // root_cl once it has finished.
        constraintSet.clone(findViewById<ConstraintLayout>(R.id.root_cl))
        barMenuAdapter = BarMenuAdapter(this, menuItems, handleMenu = this::onMenuClick)
        // The layout manager is set first; setupBarMenu only attaches the adapter.
        findViewById<RecyclerView>(R.id.menu_rv).layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        setupBarMenu()
        constraintSet.applyTo(findViewById(R.id.root_cl))
    }

    override fun canShowMenu(): Boolean{
        return super.canShowMenu()
    }
    
    /**
     * Can run more than once: it removes the existing item decorations before adding one, so
     * dividers do not pile up.
     */
    protected fun setupBarMenu() {
        when (barStyle) {
            // menuType follows the style in a cycle: 4→0, 5→1, 6→2, then 7→0, 8→1, 9→2. showType
            // is 1 for all six. Only styles 6 and 9 raise the bar to 72 dp; the others use 60 dp.
            4 -> {
                findViewById<LinearLayout>(R.id.main_bar_ll_big).setBackgroundColor(ResourceUtil.resolveThemeAttr(this, R.attr.mainColor))
                // The height is written into the existing layoutParams object, which is not
                // reassigned. In onCreate this happens before the first layout pass.
                findViewById<LinearLayout>(R.id.main_bar_ll_big).layoutParams.height = ResourceUtil.dipToPixels(60)
                findViewById<ImageView>(R.id.logo_iv).setImageResource(R.drawable.ic_logo_w)

                this.barMenuAdapter.theme = 0
                barMenuAdapter.menuType = 0
                barMenuAdapter.showType = 1
            }
            5 -> {
                findViewById<LinearLayout>(R.id.main_bar_ll_big).setBackgroundColor(ResourceUtil.resolveThemeAttr(this, R.attr.mainColor))
                findViewById<LinearLayout>(R.id.main_bar_ll_big).layoutParams.height = ResourceUtil.dipToPixels(60)
                findViewById<ImageView>(R.id.logo_iv).setImageResource(R.drawable.ic_logo_w)

                this.barMenuAdapter.theme = 0
                barMenuAdapter.menuType = 1
                barMenuAdapter.showType = 1
            }
            6 -> {
                findViewById<LinearLayout>(R.id.main_bar_ll_big).setBackgroundColor(ResourceUtil.resolveThemeAttr(this, R.attr.mainColor))
                findViewById<LinearLayout>(R.id.main_bar_ll_big).layoutParams.height = ResourceUtil.dipToPixels(72)
                findViewById<ImageView>(R.id.logo_iv).setImageResource(R.drawable.ic_logo_w)

                this.barMenuAdapter.theme = 0
                barMenuAdapter.menuType = 2
                barMenuAdapter.showType = 1
            }
            7 -> {
                findViewById<LinearLayout>(R.id.main_bar_ll_big).setBackgroundColor(ResourceUtil.resolveThemeAttr(this, R.attr.grayNull))
                findViewById<LinearLayout>(R.id.main_bar_ll_big).layoutParams.height = ResourceUtil.dipToPixels(60)
                findViewById<ImageView>(R.id.logo_iv).setImageResource(R.drawable.ic_cn1)

                this.barMenuAdapter.theme = 1
                barMenuAdapter.menuType = 0
                barMenuAdapter.showType = 1
            }
            8 -> {
                findViewById<LinearLayout>(R.id.main_bar_ll_big).setBackgroundColor(ResourceUtil.resolveThemeAttr(this, R.attr.grayNull))
                findViewById<LinearLayout>(R.id.main_bar_ll_big).layoutParams.height = ResourceUtil.dipToPixels(60)
                findViewById<ImageView>(R.id.logo_iv).setImageResource(R.drawable.ic_cn1)

                this.barMenuAdapter.theme = 1
                barMenuAdapter.menuType = 1
                barMenuAdapter.showType = 1
            }
            9 -> {
                findViewById<LinearLayout>(R.id.main_bar_ll_big).setBackgroundColor(ResourceUtil.resolveThemeAttr(this, R.attr.grayNull))
                findViewById<LinearLayout>(R.id.main_bar_ll_big).layoutParams.height = ResourceUtil.dipToPixels(72)
                findViewById<ImageView>(R.id.logo_iv).setImageResource(R.drawable.ic_cn1)

                barMenuAdapter.theme = 1
                barMenuAdapter.menuType = 2
                barMenuAdapter.showType = 1
            }
        }
        // The bar is gray for styles 7, 8 and 9.
        this.setGrayMainBar(this.barStyle > 6)
        // Attached after theme, menuType and showType are set, so the first bind already uses
        // them.
        findViewById<RecyclerView>(R.id.menu_rv).adapter = this.barMenuAdapter

        findViewById<LinearLayout>(R.id.main_bar_ll_big).visibility = View.VISIBLE

        // Every existing decoration is removed first so that repeated calls do not stack dividers.
        while (findViewById<RecyclerView>(R.id.menu_rv).itemDecorationCount > 0) {
            findViewById<RecyclerView>(R.id.menu_rv).removeItemDecorationAt(0)
        }
        
        // Only style 4 (light divider) and style 7 (dark divider) get dividers between menu items.
        if (barStyle == 4) {
            findViewById<RecyclerView>(R.id.menu_rv).addItemDecoration(LinearItemDecoration(this, 0, menuDv))
        } else if (barStyle == 7) {
            findViewById<RecyclerView>(R.id.menu_rv).addItemDecoration(LinearItemDecoration(this, 0, menuDvDark))
        }

        // The logo divider follows the same light/dark split as the bar background.
        if (barStyle in 4..6) {
            findViewById<View>(R.id.logo_icon_dv).setBackgroundColor(ResourceUtil.getColorCompat(R.color.main_bar_dv_light))
        } else if (barStyle in 7..9) {
            findViewById<View>(R.id.logo_icon_dv).setBackgroundColor(ResourceUtil.getColorCompat(R.color.main_bar_dv_dark))
        }

    }


}
