/*
 * Shows restaurant areas in a vertical list beside a grid of tables and keeps the two linked. In
 * single-scroll mode, setData flattens the areas into one list: a full-width header row for each
 * area, followed by that area's tables that pass the status and keyword filters. It records each
 * header's index and hands the flat list to the grid adapter, and tapping an area scrolls the grid
 * to that header. setData must run before updateTables, and it runs only once until reset is
 * called. In the other mode, the flat grid is hidden and the second table list is only made
 * visible.
 */
package cn.valririo.www.valririo_pos_android_new.activity.evvoVel.main

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import config.AppSettings
import tablelist.ChineseFoodTableItem
import cn.valririo.www.hostclient.objects.TableInStatus
import cn.valririo.www.hostclient.objects.TableStatus
import cn.valririo.www.valririo_pos_android_new.activity.evvoVel.main.adapter.EvvoVelAreaAdapter
import cn.valririo.www.valririo_pos_android_new.activity.evvoVel.main.adapter.EvvoVelTableLinkageAdapter
import cn.valririo.www.valririo_pos_android_new.databinding.AdapterEvvovelTableHeaderItemBinding
import cn.valririo.www.valririo_pos_android_new.databinding.LayoutEvvovelTableLinkeageViewBinding
import cn.valririo.www.valririo_pos_android_new.view.RecyclerViewDecoration
import cn.valririo.www.vo.SdkRestaurantArea
import cn.valririo.www.vo.SdkRestaurantTable
import cn.valririo.www.util.JsonUtil as GsonHolder
import app.ui.ResourceUtil
import tablemode.TableSelectMode
import java.util.LinkedList
import java.util.concurrent.atomic.AtomicReference

/**
 * 中餐餐台联动 View
 */
class EvvoVelTableLinkageView @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet?, defStyleAttr: Int = 0
) : ConstraintLayout(context, attributeSet, defStyleAttr) {

    private lateinit var mContext: Context
    private lateinit var binding: LayoutEvvovelTableLinkeageViewBinding
    /**
     * Header above the grid, inflated once in initLinkageScroll and then only retitled. It and the
     * other internal fields can be reached by code elsewhere in the module, such as the scroll
     * listener built with this view.
     */
    internal var headerBinding: AdapterEvvovelTableHeaderItemBinding? = null

    internal lateinit var areaList: List<SdkRestaurantArea>
    internal lateinit var areaAdapter: EvvoVelAreaAdapter
    private var tableLinkageAdapter: EvvoVelTableLinkageAdapter? = null

    /**
     * The caller's own list object, kept so that each new grid adapter is given the same
     * selection.
     */
    private var tableSelected: LinkedList<SdkRestaurantTable>? = null
    private var tableDecoration: RecyclerView.ItemDecoration? = null
    private var areaDecoration: RecyclerView.ItemDecoration? = null
    internal lateinit var tableGridLayoutManager: GridLayoutManager

    /**
     * Index into tableItems of the header shown above the grid. setData resets it to 0, which is
     * always a header row when the list isn't empty.
     */
    internal var currentAreaPosition = 0
    internal var ifFromAreaClick = false
    internal var currentAreaUid = 0L

    internal var areaSelectedListener: ((SdkRestaurantArea) -> Unit)? = null
    private var tableClickListener: ((position: Int, table: SdkRestaurantTable) -> Unit)? = null

    /**
     * Guards setData so it runs only once. reset clears it, and updateTables does nothing while it
     * is false.
     */
    private var isInitialized = false

    /**
     * Kept so initLinkageScroll can remove the old listener before adding a new one; otherwise a
     * setData after reset would stack listeners.
     */
    private var linkageScrollListener: RecyclerView.OnScrollListener? = null


    init {
        inflateView(context)
    }

    private fun inflateView(context: Context) {
        mContext = context
        binding = LayoutEvvovelTableLinkeageViewBinding.inflate(
            LayoutInflater.from(mContext), this, true
        )
    }

    /** 区域分组头部布局 */
    private fun initLinkageScroll() {
        if (headerBinding == null) {
            val inflater = LayoutInflater.from(mContext)
            headerBinding = AdapterEvvovelTableHeaderItemBinding.inflate(inflater, binding.headerContainer, false)
            binding.headerContainer.addView(headerBinding!!.root)
        }

        // Right after setData this is index 0, the first area's header, so the header shows that
        // area's name.
        if (tableItems.isNotEmpty()) {
            val item = tableItems[currentAreaPosition]
            if (item.isArea) {
                headerBinding!!.areaNameTv.text = item.title
            }
        }

        linkageScrollListener?.let { binding.tableLinkageRecyclerView.removeOnScrollListener(it) }
        // Built with an empty AtomicReference and this view.
        val scrollListener = EvvoVelTableLinkageViewInitLinkageScrollClosure2(AtomicReference<Int?>(), this)
        linkageScrollListener = scrollListener
        binding.tableLinkageRecyclerView.addOnScrollListener(scrollListener)
    }

    /** 主内容餐台列表 */
    private fun setTableRv(layoutRefresh: Boolean) {
        if (layoutRefresh) {
            // A header takes all spanCount cells so it fills its own row, and each table takes one
            // cell. With spanCount 4, an area with 6 tables fills a header row, a row of 4 and a
            // row of 2.
            tableGridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    if (position >= tableItems.size) {
                        return 0
                    }
                    return if (tableItems[position].isArea) spanCount else 1
                }
            }
            // Set here each time because setSpanCount replaces tableGridLayoutManager.
            binding.tableLinkageRecyclerView.layoutManager = tableGridLayoutManager

            // The context must be an Activity or this cast throws. A new adapter is built over the
            // same tableItems list, and clicks read tableClickListener at click time, so a
            // listener set later still applies.
            val adapter = EvvoVelTableLinkageAdapter(mContext as Activity, tableItems) { position, table ->
                tableClickListener?.invoke(position, table)
            }
            tableLinkageAdapter = adapter
            tableSelected?.let { tables -> adapter.setSelectedTables(tables) }
            binding.tableLinkageRecyclerView.adapter = adapter

        } else {
            // Without a layout refresh, the existing adapter only redraws from the rebuilt
            // tableItems; nothing happens if no adapter exists yet.
            tableLinkageAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Only the single-scroll grid is notified; position indexes tableItems, header rows included.
     */
    fun refreshTableItem(position: Int) {
        if (isSingleScroll) {
            tableLinkageAdapter?.notifyItemChanged(position)
        }
    }

    /**
     * Starts from AppSettings.tableColumns, read when the view is created.
     */
    private var spanCount = AppSettings.tableColumns

    fun setSpanCount(spanCount: Int) {
        // The same count is a no-op; otherwise a new manager is made with the new count and
        // setTableRv rebuilds the span lookup and the adapter.
        if (spanCount != this.spanCount) {
            this.spanCount = spanCount
            tableGridLayoutManager = GridLayoutManager(mContext, this.spanCount)
            setTableRv(true)
        }
    }

    fun setTableSelectMode(mode: TableSelectMode) {
        if (isSingleScroll) {
            tableLinkageAdapter?.setMode(mode)
        }
    }

    fun getTableItem(position: Int): SdkRestaurantTable? {
        // Returns null for out-of-range positions and for header rows, whose table is null.
        return if (position in 0..<tableItems.size) tableItems[position].table else null
    }

    private var isSingleScroll = true
    fun setData(
        tableShowInSameScreen: Boolean, areas: List<SdkRestaurantArea>, areaSelected: SdkRestaurantArea?,
        statusBarSelected: TableInStatus, tableSelected: LinkedList<SdkRestaurantTable>
    ) {
        if (isInitialized) {
            return
        }
        isInitialized = true
        areaPositionList.clear()

        currentAreaPosition = 0
        this.isSingleScroll = tableShowInSameScreen
        this.areaList = areas
        this.tableSelected = tableSelected

        // 分区RecyclerView配置
        binding.areaRecyclerView.setLayoutManager(LinearLayoutManager(mContext, RecyclerView.VERTICAL, false))
        // Decorations are created on first use and removed before being re-added, so a setData
        // after reset doesn't add the spacing twice.
        if (tableDecoration == null) {
            tableDecoration = RecyclerViewDecoration(0, 0, 0, ResourceUtil.dipToPixels(8))
        } else {
            binding.areaRecyclerView.removeItemDecoration(tableDecoration!!)
        }
        binding.areaRecyclerView.addItemDecoration(tableDecoration!!)

        areaAdapter = EvvoVelAreaAdapter(this.areaList) { holder, area ->
            val position = holder.bindingAdapterPosition
            // The tapped row's position in the area list indexes areaPositionList, which holds one
            // header index per area. NO_POSITION and positions past the list are skipped.
            if (position != RecyclerView.NO_POSITION && position < areaPositionList.size) {
                // Offset 0 puts that area's header at the top of the grid.
                tableGridLayoutManager.scrollToPositionWithOffset(areaPositionList[position], 0)
                areaAdapter.selectArea(area)
                // Marks this jump as started by an area tap.
                ifFromAreaClick = true
                areaSelectedListener?.invoke(area)
            }
        }
        areaAdapter.selectArea(areaSelected)
        binding.areaRecyclerView.adapter = areaAdapter

        if (areaDecoration == null) {
            areaDecoration = RecyclerViewDecoration(0, ResourceUtil.dipToPixels(8), 0, ResourceUtil.dipToPixels(8))
        } else {
            binding.tableLinkageRecyclerView.removeItemDecoration(areaDecoration!!)
            binding.tableRecyclerView.removeItemDecoration(areaDecoration!!)
        }
        // A fresh manager is made on each setData; setTableRv attaches it.
        tableGridLayoutManager = GridLayoutManager(mContext, spanCount)

        if (isSingleScroll) {
            binding.tableLinkageRecyclerView.visibility = VISIBLE
            binding.tableRecyclerView.visibility = GONE

            buildItems(statusBarSelected)
            binding.tableLinkageRecyclerView.addItemDecoration(areaDecoration!!)
            setTableRv(true)

            // 侧滑分组顶部布局
            initLinkageScroll()
        } else {
            // Only the visibility changes here; updateTables, clickTable, refreshTableItem and
            // setTableSelectMode do nothing in this mode.
            binding.tableLinkageRecyclerView.visibility = GONE
            binding.tableRecyclerView.visibility = VISIBLE
        }
    }

    fun clickTable(position: Int) {
        // Lets callers fire a table click by position; header rows and out-of-range positions are
        // ignored.
        if (isSingleScroll && position in 0..<tableItems.size) {
            val table = tableItems[position].table
            if (table != null) {
                tableClickListener?.invoke(position, table)
            }
        }
    }

    fun updateTables(areas: List<SdkRestaurantArea>, statusBarSelected: TableInStatus, searchKeyword: String, layoutRefresh: Boolean) {
        if (!isInitialized) {
            return
        }
        if (isSingleScroll) {
            this.areaList = areas
            buildItems(statusBarSelected, searchKeyword)
            setTableRv(layoutRefresh)
        }
    }

    /**
     * Only clears the guard. The next setData rebuilds the rows and reuses the header, the
     * decorations and the listener slot.
     */
    fun reset() {
        isInitialized = false
    }

    // 全量数据构建结果
    internal val tableItems = mutableListOf<ChineseFoodTableItem>()

    // 区域位置索引
    private val areaPositionList = mutableListOf<Int>()

    /**
     * Rebuilds the flat list. Each area adds one header, then its tables that pass both filters,
     * and each header's index goes into areaPositionList. A header is added even when none of its
     * tables match.
     */
    private fun buildItems(statusBarSelected: TableInStatus?, searchKeyword: String = "") {
        tableItems.clear()
        areaPositionList.clear()

        // Counts the rows added, so it stays equal to tableItems.size. With area A having 3
        // matching tables and area B after it, areaPositionList becomes [0, 4].
        var currentPosition = 0

        for (area in areaList) {
            areaPositionList.add(currentPosition)
            tableItems.add(ChineseFoodTableItem(true, area.uid, area.name, null))
            currentPosition++

            val tables: List<SdkRestaurantTable> = area.sdkRestaurantTables.orEmpty()
            for (table in tables) {
                // The keyword test is a case-sensitive substring match on tableFullName; an empty
                // keyword keeps every table.
                if (searchKeyword.isNotEmpty() && !table.tableFullName.contains(searchKeyword)) {
                    continue
                }
                if (statusBarSelected == TableInStatus.AllStatus) {
                    tableItems.add(ChineseFoodTableItem(false, area.uid, area.name, table))

                } else {
                    // Pre-settlement keeps only ordered tables whose additional info says a
                    // pre-order ticket was printed.
                    if (statusBarSelected === TableInStatus.PreSettlement) {
                        var additionInfo: String? = null
                        if (table.tableStatus != null) {
                            // For grouped tables, the last group status decides; otherwise the
                            // table's own status is used.
                            val tableStatuses = table.tableStatus.groupTableStatuses
                            if (!tableStatuses.isNullOrEmpty()) {
                                val tableStatus = tableStatuses.get(tableStatuses.size - 1)
                                if (tableStatus.status === TableInStatus.Ordered) {
                                    additionInfo = tableStatus.additionalInfo
                                }

                            } else if (table.tableStatus.status === TableInStatus.Ordered) {
                                additionInfo = table.tableStatus.additionalInfo
                            }
                        }
                        if (!additionInfo.isNullOrEmpty()) {
                            // The additional info is JSON parsed with the shared Gson instance; a
                            // table with no info is dropped.
                            val additionalInfo = GsonHolder.gson().fromJson(
                                additionInfo, TableStatus.TableStatusAdditionalInfo::class.java
                            )
                            if (additionalInfo.isPrintPreOrderTicket) {
                                tableItems.add(ChineseFoodTableItem(false, area.uid, area.name, table))
                            } else {
                                continue
                            }
                        } else {
                            continue
                        }

                    } else {
                        if (table.tableStatus != null) {
                            // Other filters compare the status by identity; a table with no status
                            // is kept only under Normal.
                            if (statusBarSelected === table.tableStatus.status) {
                                tableItems.add(ChineseFoodTableItem(false, area.uid, area.name, table))
                            } else {
                                continue
                            }

                        } else if (statusBarSelected === TableInStatus.Normal) {
                            tableItems.add(ChineseFoodTableItem(false, area.uid, area.name, table))
                        } else {
                            continue
                        }
                    }
                }
                // Reached only when a row was added, because every skip uses continue.
                currentPosition++
            }
        }
    }

    // 监听
    fun setAreaChangedListener(listener: (SdkRestaurantArea) -> Unit) {
        // Called only from an area tap, after the grid has scrolled to that area.
        areaSelectedListener = listener
    }

    fun setTableClickListener(listener: (Int, SdkRestaurantTable) -> Unit) {
        // Read at click time, so it can be set before or after setData.
        tableClickListener = listener
    }

}
