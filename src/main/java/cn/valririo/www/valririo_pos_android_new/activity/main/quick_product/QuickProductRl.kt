/*
 * Shows a grid of quick products whose rows are stored through NoBarcodeProductDao and turned into
 * full SdkProduct records by barcode through ProductDao. initViews must run before any other call:
 * it inflates the layout, creates the lateinit listener that refreshProducts hands to each new
 * QuickProductAdapter, and loads the list. A QuickProductInterface set before initViews supplies
 * the column count and title colour. The stored rows in sdkZenveFenProducts and the resolved
 * products list are kept parallel by index, and refreshProducts rebuilds both. Header clicks
 * switch the adapter between modes 0, 1 and 2; only mode 2 attaches the drag helper, whose moves
 * reorder both lists and write the new order back.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main.quick_product

import app.adapter.ProductActionListener
import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.zenvefen.QuickProductInterface
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.view.NpaGridLayoutManager
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.vo.SdkZenveFenProduct
import log.Logger2
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id as ViewIds
import app.db.NoBarcodeProductDao
import app.db.ProductDao
import java.util.Collections

class QuickProductRl(context: Context) : RelativeLayout(context),
	View.OnClickListener {
	/**
	 * Views by id, filled on the first successful lookup in findCachedView.
	 */
	private val viewCache = LinkedHashMap<Int, View>()
	/**
	 * Assigned only in initViews, so refreshProducts, and setSelectedProducts through it, throw if
	 * called earlier.
	 */
	private lateinit var listener: ProductActionListener
	/**
	 * Replaced by a new instance on every refresh; click handlers and onMove always use the
	 * current one.
	 */
	private var adapter: QuickProductAdapter? = null
	/**
	 * Stored rows as last read from the DAO; index i matches products[i].
	 */
	private var sdkZenveFenProducts: ArrayList<SdkZenveFenProduct>? = null
	private val products: MutableList<SdkProduct> = ArrayList()

	/**
	 * replaceAll runs before refreshProducts clears and refills products, so it is handed the full
	 * new selection.
	 */
	private fun saveProducts(sdkProducts: List<SdkProduct>) {
		NoBarcodeProductDao.getInstance().replaceAll(sdkProducts)
		refreshProducts()
	}

	private fun setupRecyclerView() {
		// Falls back to 3 columns when no interface was set before initViews.
		val spanCount = quickProductInterface?.getSpanCount() ?: 3
		val layoutManager = NpaGridLayoutManager(context, spanCount)

		(findCachedView(ViewIds.product_rv) as RecyclerView).layoutManager = layoutManager
		(findCachedView(ViewIds.product_rv) as RecyclerView).setHasFixedSize(false)

	}

	/**
	 * Null or empty ids leave the stored rows unchanged and only show the add-first prompt.
	 */
	fun setSelectedProducts(selectedIds: List<String>?) {
		if (!selectedIds.isNullOrEmpty()) {
			(findCachedView(ViewIds.add_first_tv) as TextView).visibility = View.GONE
			Logger2.debug("selectedIds.....", selectedIds.size)
			products.clear()
			for (i in selectedIds.indices) {
				// Each id is treated as a barcode and resolved to a full product.
				products.add(findProductByBarcode(selectedIds[i]))
			}
			saveProducts(products)
		} else {
			(findCachedView(ViewIds.add_first_tv) as TextView).visibility = View.VISIBLE
		}
	}

	/**
	 * The list is rebuilt from storage, so it also picks up any order written by earlier drags.
	 */
	fun refreshProducts(): Boolean {
		sdkZenveFenProducts =
			NoBarcodeProductDao.getInstance().queryZenveFenProducts(null, null)
		// A null or empty query result shows the add-first prompt instead of the grid.
		if (sdkZenveFenProducts != null && sdkZenveFenProducts!!.size > 0) {
			(findCachedView(ViewIds.add_first_tv) as TextView).visibility = View.GONE
			products.clear()
			for (i in sdkZenveFenProducts!!.indices) {
				val barcode = sdkZenveFenProducts!![i].barcode
				// Appending in query order keeps products[i] paired with sdkZenveFenProducts[i].
				products.add(findProductByBarcode(barcode))
			}
			(findCachedView(ViewIds.add_first_tv) as TextView).visibility = View.GONE
		} else {
			(findCachedView(ViewIds.add_first_tv) as TextView).visibility = View.VISIBLE
		}

		// Carries the old adapter's mode over, so a refresh during edit or sort stays in that
		// mode; with no earlier adapter it starts in mode 0.
		adapter = QuickProductAdapter(products, listener, adapter?.mode ?: 0)
		(findCachedView(ViewIds.product_rv) as RecyclerView).adapter = adapter
		return true
	}

	fun initViews() {
		// Must come before any findCachedView call; a failed lookup is not cached, but a found
		// view stays cached.
		View.inflate(context, R.layout.par_quick_cash_product, this)
		//初始化界面
		(findCachedView(ViewIds.edit_iv) as ImageView).setOnClickListener(this)
		(findCachedView(ViewIds.sort_iv) as ImageView).setOnClickListener(this)
		(findCachedView(ViewIds.return_ll) as LinearLayout).setOnClickListener(this)
		(findCachedView(ViewIds.close_ll) as LinearLayout).setOnClickListener(this)
		(findCachedView(ViewIds.add_first_tv) as TextView).setOnClickListener(this)

		//设置顶部颜色
		quickProductInterface?.let { itf ->

			(findCachedView(ViewIds.title_ll) as LinearLayout).setBackgroundColor(itf.getBackgroundColor())
		}

		// Must be assigned before refreshProducts below, which passes it to the adapter.
		listener = object : ProductActionListener {
			override fun onProductAdded(sdkProduct: SdkProduct) {
				// sdkZenveFenProducts and products hold the same items by position, so one index
				// finds the matching row in both. The removals below keep that pairing.
				val index = products.indexOf(sdkProduct)
				// The row is deleted from storage before both in-memory lists drop the same index.
				NoBarcodeProductDao.getInstance().deleteByBarcode(sdkZenveFenProducts!![index])
				sdkZenveFenProducts!!.removeAt(index)
				products.removeAt(index)
				adapter?.notifyDataSetChanged()
			}

			override fun onSelectionCleared() {
				// Hands over the whole current list, not a single product.
				quickProductInterface?.onProductsSubmitted(products)
			}

			override fun onProductRemoved(sdkProduct: SdkProduct) {
				// Removal and change events are both forwarded as the same click callback.
				quickProductInterface?.onProductClicked(sdkProduct)
			}

			override fun onProductChanged(sdkProduct: SdkProduct) {
				quickProductInterface?.onProductClicked(sdkProduct)
			}
		}
		setupRecyclerView()
		refreshProducts()
	}

	private val itemTouchHelper =
		ItemTouchHelper(object : ItemTouchHelper.Callback() {
			// Log tag shared by the callbacks below.
			private val tag = "itemHelper"

			override fun clearView(
				recyclerView: RecyclerView,
				viewHolder: RecyclerView.ViewHolder
			) {

				super.clearView(recyclerView, viewHolder)
				Logger2.debug(tag, "clearView()")
				// Undoes the grey highlight set in onSelectedChanged once a drag ends.
				viewHolder.itemView.setBackgroundColor(Color.TRANSPARENT)
			}

			override fun getMovementFlags(
				recyclerView: RecyclerView,
				viewHolder: RecyclerView.ViewHolder
			): Int {
				Logger2.debug(tag, "getMovementFlags()")
				var dragFlags: Int = 0
				var swipeFlags = 0
				// Grid layouts may drag in all four directions; other layouts only vertically.
				// Swiping is off in both cases, so onSwiped never changes data.
				if (recyclerView.layoutManager is GridLayoutManager) {
					dragFlags = ItemTouchHelper.UP or ItemTouchHelper.DOWN or
							ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT
					swipeFlags = 0
				} else {
					dragFlags = ItemTouchHelper.UP or ItemTouchHelper.DOWN
					swipeFlags = 0
				}


				return makeMovementFlags(dragFlags, swipeFlags)
			}

			override fun onMove(
				recyclerView: RecyclerView,
				viewHolder: RecyclerView.ViewHolder,
				target: RecyclerView.ViewHolder
			): Boolean {
				Logger2.debug(tag, "onMove()")
				// onMove runs once for each step of a drag, so these positions are one step of it.
				val fromPosition = viewHolder.adapterPosition
				val toPosition = target.adapterPosition
				//更新数据源
				if (fromPosition < toPosition) {
					for (i in fromPosition until toPosition) {
						// The two lists are swapped in step so that index i in
						// sdkZenveFenProducts and in products always names the same item. Moving
						// from 1 to 3 swaps (1,2) and then (2,3), and the item ends up at 3.
						Collections.swap(sdkZenveFenProducts, i, i + 1)
						Collections.swap(products, i, i + 1)
					}
					// Only the span the item crossed is rewritten: moving from 1 to 3 sets order
					// to 1, 2 and 3 on the rows now at those indices and saves each one.
					sdkZenveFenProducts?.forEachIndexed { index, sdkZenveFenProduct ->
						if (index in fromPosition..toPosition) {
							sdkZenveFenProduct.order = index
							NoBarcodeProductDao.getInstance()
								.updateOrder(sdkZenveFenProduct)
						}
					}
				} else if (fromPosition > toPosition) {
					// Moving from 4 to 1 swaps (4,3), (3,2) and (2,1), so the item ends at 1.
					for (i in fromPosition downTo toPosition + 1) {
						Collections.swap(sdkZenveFenProducts, i, i - 1)
						Collections.swap(products, i, i - 1)
					}
					sdkZenveFenProducts?.forEachIndexed { index, sdkZenveFenProduct ->
						if (index in toPosition..fromPosition) {
							sdkZenveFenProduct.order = index
							NoBarcodeProductDao.getInstance()
								.updateOrder(sdkZenveFenProduct)
						}
					}
				}
				//更新UI
				adapter!!.notifyItemMoved(fromPosition, toPosition)
				// Returning true tells the helper the move was applied, so it keeps tracking the
				// drag.
				return true
			}

			override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
				// Logs the swipe direction only, since swipe flags are always 0.
				Logger2.debug(tag, "拖拽完成 方向" + direction)
			}

			override fun isLongPressDragEnabled(): Boolean {
				Logger2.debug(tag, "isLongPressDragEnabled()")
				// Dragging starts on long press; it works only while the helper is attached in
				// sort mode.
				return true
			}

			override fun onSelectedChanged(
				viewHolder: RecyclerView.ViewHolder?,
				actionState: Int
			) {
				super.onSelectedChanged(viewHolder, actionState)
				Logger2.debug(tag, "onSelectedChanged()")
				if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
					// Any active drag state highlights the picked item.
					viewHolder!!.itemView.setBackgroundColor(Color.LTGRAY)
				}
			}
		})

	override fun onClick(v: View?) {
		when (v?.id) {
			R.id.edit_iv -> {
				(findCachedView(ViewIds.sub_tv) as TextView).setText(R.string.edit)
				(findCachedView(ViewIds.sub_info_tv) as TextView).visibility =
					View.GONE
				(findCachedView(ViewIds.sub_ll) as LinearLayout).visibility =
					View.VISIBLE
				(findCachedView(ViewIds.normal_ll) as LinearLayout).visibility =
					View.GONE
				// Detaching the helper turns off drag reordering in edit mode.
				itemTouchHelper.attachToRecyclerView(null)
				// mode 1: edit
				adapter?.mode = 1
				adapter?.notifyDataSetChanged()
				(findCachedView(ViewIds.add_first_tv) as TextView).visibility =
					View.GONE
			}
			R.id.sort_iv -> {

				(findCachedView(ViewIds.sub_tv) as TextView).setText(R.string.sort)
				(findCachedView(ViewIds.sub_info_tv) as TextView).visibility =
					View.VISIBLE
				(findCachedView(ViewIds.sub_ll) as LinearLayout).visibility =
					View.VISIBLE
				(findCachedView(ViewIds.normal_ll) as LinearLayout).visibility =
					View.GONE

				// Attaching here is the only way drag sorting becomes active.
				itemTouchHelper.attachToRecyclerView(findCachedView(ViewIds.product_rv) as RecyclerView)
				// mode 2: sort
				adapter?.mode = 2
				adapter?.notifyDataSetChanged()
				(findCachedView(ViewIds.add_first_tv) as TextView).visibility =
					View.GONE
			}
			R.id.return_ll -> {
				(findCachedView(ViewIds.sub_ll) as LinearLayout).visibility =
					View.GONE
				(findCachedView(ViewIds.normal_ll) as LinearLayout).visibility =
					View.VISIBLE

				// Mode and prompt change only when leaving edit or sort, and the prompt shows only
				// for an empty list.
				itemTouchHelper.attachToRecyclerView(null)
				// mode 0: normal
				if (adapter != null && adapter!!.mode != 0) {
					adapter?.mode = 0
					adapter?.notifyDataSetChanged()
					if (products.isEmpty()) {
						(findCachedView(ViewIds.add_first_tv) as TextView).visibility =
							View.VISIBLE
					}
				}
			}
			R.id.close_ll, R.id.left_empty_ll -> {
				// close_ll and left_empty_ll both close the panel.
				quickProductInterface?.close()
			}
			R.id.add_first_tv -> {
				// Passes the current list, which may be empty here.
				quickProductInterface?.onProductsSubmitted(products)
			}
		}
	}


	/**
	 * Set through setQuickProductInterface; span count and title colour read it only during
	 * initViews.
	 */
	private var quickProductInterface: QuickProductInterface? = null

	fun setQuickProductInterface(quickProductInterface: QuickProductInterface) {
		this.quickProductInterface = quickProductInterface
	}


	private fun findProductByBarcode(barcode: String): SdkProduct {
		// The declared non-null type makes a null lookup result fail at this assignment, so it
		// never reaches the list.
		val sdkProduct: SdkProduct = ProductDao.getInstance().getByBarcode(barcode)
		return sdkProduct
	}

	fun findCachedView(id: Int): View? {
		return viewCache.getOrPut(id) {
			// The non-local return skips getOrPut's insert, so an id with no view is looked up
			// again next time.
			findViewById<View>(id) ?: return null
		}
	}
}
