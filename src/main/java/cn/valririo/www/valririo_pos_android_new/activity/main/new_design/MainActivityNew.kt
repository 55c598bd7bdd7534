/*
 * Runs the main selling screen: a top bar in one of ten styles (0 to 3 mini, 4 to 9 big) holding a
 * horizontal menu list, and a category grid whose taps show products or subcategories. onCreate
 * loads the divider drawables, builds both menu adapters over the one shared id list and clones
 * the root ConstraintSet. applyBarStyle then moves the bar adapter into the visible RecyclerView,
 * and initCategoryGrid records where the content is anchored. The ConstraintSet is applied once,
 * at the end of onCreate. Each category tap either sets or clears mainCategoryOption, except in
 * the ordinary-category branch.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main.new_design

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import config.AppSettings
import app.config.RamStatic
import sell.category.grid.CategoryGridAdapter
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.valririo_pos_android_new.activity.theme.BarMenuAdapter
import cn.valririo.www.valririo_pos_android_new.view.LinearItemDecoration
import cn.valririo.www.util.ListUtil
import cn.valririo.www.vo.SdkCategoryOption
import app.menu2.MainBarMenuAdapter as CategoryAdapter
import kotlinx.android.synthetic.main.fragment_main_sell_cross.*
import log.Logger2 as Logger
import app.ui.ResourceUtil.dipToPixels
import app.ui.ResourceUtil.resolveThemeAttr as resolveAttrColor
import app.ui.ResourceUtil.getColorCompat as resolveColor

class MainActivityNew : BaseMainActivity() {

  private lateinit var barMenuAdapter: BarMenuAdapter
  private lateinit var menuHelper: CategoryAdapter

  /**
   * Filled by clone in onCreate, changed by initCategoryGrid and applied to root_cl once at the
   * end of onCreate, so later edits show only after another applyTo.
   */
  private var constraintSet: ConstraintSet = ConstraintSet()
  /**
   * Assigned in onCreate before applyBarStyle runs, which reads them for bar modes 4 and 7.
   */
  private lateinit var menuDv: Drawable
  private lateinit var menuDvDark: Drawable

  /**
   * Bar style, 0 to 9.
   * 0-3 use the mini bar, 4-9 the big bar.
   */
  private var barMode = 7

  /**
   * Copied into a new ArrayList, so edits here leave AppSettings.mainMenuIds as it was. The same
   * list instance is shared by menuHelper and barMenuAdapter.
   */
  private var menuItemIds = ArrayList<Int>(AppSettings.mainMenuIds)

  /**
   * Sets the logo, colours, bar height and the adapter's theme, menuType and showType for barMode.
   * For example, mode 7 gives a grayNull bar 60dp high, ic_cn1, theme 1, menuType 0 and showType
   * 1, a gray main bar and the dark divider. A value outside 0..9 matches no case but still takes
   * the mini branch if below 4, or the big branch otherwise.
   */
  protected fun applyBarStyle() {
    when (barMode) {
      0 -> {
        menu_ll.visibility = View.GONE
        logo_iv_mini.setImageResource(R.drawable.ic_logo_w)
        logo_iv_mini.visibility = View.VISIBLE
        barMenuAdapter.apply {
          theme = 0
          menuType = 0
          showType = 0
        }
        // bar
        main_bar_rl_mini.setBackgroundColor(resolveAttrColor(this, R.attr.mainColor))
      }
      1 -> {
        logo_iv_mini.visibility = View.GONE
        menu_ib.setColorFilter(resolveColor(R.color.white))
        menu_dv.setBackgroundColor(resolveColor(R.color.dividerWhite))
        menu_ll.visibility = View.VISIBLE
        // Menu
        barMenuAdapter.apply {
          theme = 0
          menuType = 0
          showType = 0
        }
        // bar
        main_bar_rl_mini.setBackgroundColor(resolveAttrColor(this, R.attr.mainColor))
      }
      2 -> {
        menu_ll.visibility = View.GONE
        logo_iv_mini.setImageResource(R.drawable.ic_cn1)
        logo_iv_mini.visibility = View.VISIBLE
        barMenuAdapter.apply {
          theme = 1
          menuType = 0
          showType = 0
        }
        // bar
        main_bar_rl_mini.setBackgroundColor(resolveAttrColor(this, R.attr.grayNull))
      }
      3 -> {
        logo_iv_mini.visibility = View.GONE
        menu_ib.setColorFilter(resolveColor(R.color.main_bar_tv_black))
        menu_dv.setBackgroundColor(resolveColor(R.color.listDivider))
        menu_ll.visibility = View.VISIBLE

        // Menu
        barMenuAdapter.apply {
          theme = 1
          menuType = 0
          showType = 0
        }
        // bar
        main_bar_rl_mini.setBackgroundColor(resolveAttrColor(this, R.attr.grayNull))
      }
      4 -> {
        // bar
        main_bar_ll_big.setBackgroundColor(resolveAttrColor(this, R.attr.mainColor))
        main_bar_ll_big.layoutParams.height = dipToPixels(60)
        logo_iv.setImageResource(R.drawable.ic_logo_w)
        // Menu
        barMenuAdapter.apply {
          theme = 0
          menuType = 0
          showType = 1
        }
      }
      5 -> {
        // bar
        main_bar_ll_big.setBackgroundColor(resolveAttrColor(this, R.attr.mainColor))
        main_bar_ll_big.layoutParams.height = dipToPixels(60)
        logo_iv.setImageResource(R.drawable.ic_logo_w)
        // Menu
        barMenuAdapter.apply {
          theme = 0
          menuType = 1
          showType = 1
        }
      }
      6 -> {
        // bar
        main_bar_ll_big.setBackgroundColor(resolveAttrColor(this, R.attr.mainColor))
        main_bar_ll_big.layoutParams.height = dipToPixels(72)
        logo_iv.setImageResource(R.drawable.ic_logo_w)
        // Menu
        barMenuAdapter.apply {
          theme = 0
          menuType = 2
          showType = 1
        }
      }
      7 -> {
        // bar
        main_bar_ll_big.setBackgroundColor(resolveAttrColor(this, R.attr.grayNull))
        main_bar_ll_big.layoutParams.height = dipToPixels(60)
        logo_iv.setImageResource(R.drawable.ic_cn1)
        // Menu
        barMenuAdapter.apply {
          theme = 1
          menuType = 0
          showType = 1
        }
      }
      8 -> {
        // bar
        main_bar_ll_big.setBackgroundColor(resolveAttrColor(this, R.attr.grayNull))
        main_bar_ll_big.layoutParams.height = dipToPixels(60)
        logo_iv.setImageResource(R.drawable.ic_cn1)
        // Menu
        barMenuAdapter.apply {
          theme = 1
          menuType = 1
          showType = 1
        }
      }
      9 -> {
        // bar
        main_bar_ll_big.setBackgroundColor(resolveAttrColor(this, R.attr.grayNull))
        main_bar_ll_big.layoutParams.height = dipToPixels(72)
        logo_iv.setImageResource(R.drawable.ic_cn1)
        // Menu
        barMenuAdapter.apply {
          theme = 1
          menuType = 2
          showType = 1
        }
      }
    }

    // True only for modes 7 to 9.
    setGrayMainBar(barMode > 6)

    // Only one RecyclerView holds barMenuAdapter at a time; the other is set to null so the same
    // adapter is never bound to two lists.
    if (barMode >= 4) {
      menu_rv_mini.adapter = null
      menu_rv.adapter = barMenuAdapter
      main_bar_rl_mini.visibility = View.GONE
      main_bar_ll_big.visibility = View.VISIBLE
      // Clearing first keeps repeated calls from stacking dividers; only modes 4 and 7 add one
      // back, so modes 5, 6, 8 and 9 end up with none.
      while (menu_rv.itemDecorationCount > 0) {
        menu_rv.removeItemDecorationAt(0)
      }
      if (barMode == 4) {
        menu_rv.addItemDecoration(LinearItemDecoration(this, 0, menuDv))
      } else if (barMode == 7) {
        menu_rv.addItemDecoration(LinearItemDecoration(this, 0, menuDvDark))
      }
    } else {
      menu_rv.adapter = null
      menu_rv_mini.adapter = barMenuAdapter
      main_bar_ll_big.visibility = View.GONE
      main_bar_rl_mini.visibility = View.VISIBLE
    }

    // Modes 0 to 3 leave this divider's colour as it was.
    if (barMode in 4..6) {
      logo_icon_dv.setBackgroundColor(resolveColor(R.color.main_bar_dv_light))
    } else if (barMode in 7..9) {
      logo_icon_dv.setBackgroundColor(resolveColor(R.color.main_bar_dv_dark))
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    initialized = true//主界面
    setContentView(R.layout.fragment_main_sell_cross)

    // The !! throws at start-up if a drawable cannot be loaded.
    menuDv = ResourcesCompat.getDrawable(this.resources, R.drawable.main_menu_dv, null)!!
    menuDvDark = ResourcesCompat.getDrawable(this.resources, R.drawable.main_menu_dv_dark, null)!!

    // Built over the same menuItemIds instance as barMenuAdapter, so changes to that list reach
    // both.
    menuHelper = CategoryAdapter(this, menuItemIds)

    // Must run after setContentView, so root_cl exists, and before initCategoryGrid adds a
    // connection to the set.
    constraintSet.clone(root_cl)

    menu_rv_mini.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
    barMenuAdapter = BarMenuAdapter(this, menuItemIds) { position -> onMenuClick(position) }
    // Only a starting binding; applyBarStyle may move the adapter to menu_rv.
    menu_rv_mini.adapter = barMenuAdapter

    menu_rv.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)

    // Needs barMenuAdapter and both drawables to be set already, as they are above.
    applyBarStyle()

    initCategoryGrid()

    // Must come last, so the content_ll anchor that initCategoryGrid recorded takes effect.
    constraintSet.applyTo(root_cl)
  }

  override fun onBackPressed() {
    // Runs the grid's click listener for position 0 before the normal back handling, so
    // handleClickCtgTitle handles the first category.
    ctg_gv.performItemClick(null, 0, 0)
    super.onBackPressed()
  }

  override fun initCategoryGrid() {
    // In mini modes content_ll starts at the top of the parent; in big modes it starts below
    // main_bar_bg_ll. This is only recorded in constraintSet here.
    if (barMode < 4) {
      constraintSet.connect(R.id.content_ll, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
    } else {
      constraintSet.connect(R.id.content_ll, ConstraintSet.TOP, R.id.main_bar_bg_ll, ConstraintSet.BOTTOM)
    }

    super.initCategoryGrid()
    // Set after super.initCategoryGrid, so this listener replaces any that the superclass set.
    ctg_gv.setOnItemClickListener { adapterView, view, position, l ->
      handleClickCtgTitle(adapterView, view, position, l)
    }
  }

  private fun handleClickCtgTitle(
    adapterView: AdapterView<*>?,
    view: View?,
    position: Int,
    id: Long
  ) {
    // An empty list or an out-of-range position clears the selection and does nothing else.
    if (RamStatic.customerCategories.size == 0 || position >= RamStatic.customerCategories.size) {
      mainCategoryOption = null
      return
    }

    val ctg = RamStatic.customerCategories[position]

    // The add entry opens the add-category flow instead of selecting anything.
    if (CategoryGridAdapter.getAddOption() == ctg) {
      mainCategoryOption = null
      showAddCategory()
      return
    }

    if (ctg == null || ctg.sdkCategory == null) {
      mainCategoryOption = null
      return
    }

    // 判断点击的一级类别是否为全部类别
    // 不为全部类别的时候--->获取到该类别下的二级类别
    val uid = ctg.sdkCategory.uid
    // The three negative uids get their own handling; any other uid goes to the subcategory path.
    when (uid) {
      -998L -> {
        categoryAdapter.setSelectedPosition(position)
        sub_ctg_ll.visibility = View.GONE

        // When isCursorLoaded is set, the work is posted to run after the current message and the
        // flag is cleared, so only the first such tap is deferred.
        if (isCursorLoaded) {
          ctg_gv.post { selectDefaultCategory() }
          isCursorLoaded = false
        } else {
          showComboProducts(-998L)
        }

        // Always takes element 0, not ctg; the two are the same only when position is 0.
        mainCategoryOption = RamStatic.customerCategories[0]
      }
      -997L -> {
        selectStockWarningCategory(position)
        mainCategoryOption = ctg
      }
      -996L -> {
        categoryAdapter.setSelectedPosition(position)
        sub_ctg_ll.visibility = View.GONE

        if (isCursorLoaded) {
          ctg_gv.post { expandCategoryDeferred(ctg) }
          isCursorLoaded = false
        } else {
          showParentCategoryProducts(ctg)
        }

        mainCategoryOption = ctg
      }
      else -> {
        // A tap on the empty entry does nothing, and in this branch mainCategoryOption keeps its
        // old value.
        if (RamStatic.customerCategories[position] != CategoryGridAdapter.getEmptyOption()) {
          // The !! throws if customerCategoriesByUid has no entry for this uid.
          val childrenList = RamStatic.customerCategoriesByUid[uid]!!

          // The subcategory panel opens only when there are children, but the category is selected
          // in either case.
          if (ListUtil.isNotEmpty(childrenList)) {
            Logger.info("showSubcategoryPop")
            showSubCategories(RamStatic.customerCategories[position], childrenList)
          }
          selectCategory(position)
        }
      }
    }
  }

  /**
   * Posted from the -998 branch so showComboProducts runs after the grid has finished its current
   * work.
   */
  private fun selectDefaultCategory() {
    showComboProducts(-998L)
  }

  /**
   * Posted from the -996 branch and runs showParentCategoryProducts for the tapped category.
   */
  private fun expandCategoryDeferred(category: SdkCategoryOption) {
    showParentCategoryProducts(category)
  }
}
