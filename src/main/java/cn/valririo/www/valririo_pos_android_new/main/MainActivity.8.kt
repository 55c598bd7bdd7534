package cn.valririo.www.valririo_pos_android_new.main

import android.text.TextUtils
import android.view.View
import cn.valririo.www.mo.kdsV2Valririo.KitchenOrderMo
import cn.valririo.www.mo.kdsV2Valririo.KitchenProductItem
import cn.valririo.www.valririo_pos_android_new.databinding.ActivityMainV2Binding
import cn.valririo.www.valririo_pos_android_new.kds.BaseMainActivity
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import app.prefs.KdsRuntimeConfig

class MainActivity : BaseMainActivity() {

    private lateinit var binding: ActivityMainV2Binding

    private var currentView: View? = null

    /**
     * 所有产品
     */
    private var allItems = arrayListOf<KitchenProductItem>()

    /**
     * 所有单据
     */
    private var allOrders = arrayListOf<KitchenOrderMo>()

    /**
     * 显示整单模式下的堂吃
     */
    private var storeOrders = arrayListOf<KitchenOrderMo>()

    /**
     * 显示整单模式下的外卖
     */
    private var takeOutOrders = arrayListOf<KitchenOrderMo>()

    /**
     * 显示整单模式下的整单
     */
    private var wholeOrders = arrayListOf<KitchenOrderMo>()

    /**
     * 显示菜品模式下的堂吃
     */
    private var dishListOne = arrayListOf<KitchenProductItem>()

    /**
     * 显示菜品模式下的外卖
     */
    private var categoryItems = arrayListOf<KitchenProductItem>()

    /**
     * 显示菜品模式下的全部
     */
    private var dishListThree = arrayListOf<KitchenProductItem>()

    /**
     * Rebuilds every display list from allOrders and allItems for the given status view and
     * keyword, then redraws. allOrders and allItems are only read here, never changed. A non-empty
     * keyword takes precedence over the status view: no status button is activated, but
     * currentView is still set to view. Unknown operateModel, orderShowType or dishShowType values
     * leave every list empty.
     */
    private fun applyFilter(view: View?, searchKeyWord: String?) {
        // All six lists are cleared first because each branch below only appends. Without this,
        // repeated taps would pile up duplicates from earlier filters. Lists the current mode does
        // not use stay empty.
        this@MainActivity.dishListOne.clear()
        this@MainActivity.categoryItems.clear()
        this@MainActivity.dishListThree.clear()
        this@MainActivity.storeOrders.clear()
        this@MainActivity.takeOutOrders.clear()
        this@MainActivity.wholeOrders.clear()

        // Every status button is reset so that at most one is active afterwards. The keyword bar
        // is hidden until a keyword proves non-empty.
        binding.statusAllLl.isActivated = false
        binding.statusCuiLl.isActivated = false
        binding.statusChaoLl.isActivated = false
        binding.statusJiaLl.isActivated = false
        binding.statusQiLl.isActivated = false
        binding.statusDengLl.isActivated = false
        binding.searchKeywordLl.visibility = View.GONE

        // Stored even when a keyword is present, so the chosen status view is remembered while the
        // keyword filter is what is shown.
        currentView = view

        // TextUtils.isEmpty is true for both null and "", so the searchKeyWord!! calls inside this
        // branch cannot throw.
        if (!TextUtils.isEmpty(searchKeyWord)) {
            binding.searchKeywordLl.visibility = View.VISIBLE

            //整单模式的单据分类显示与搜索关键词
            when(KdsRuntimeConfig.operateModel) {
                "整单模式" -> {
                    // Type 1 puts all matching orders in one list. Type 2 splits them into dine-in
                    // and takeout using the V2 order-type checks. In type 2, an order that passes
                    // neither check appears in neither list.
                    when(KdsRuntimeConfig.orderShowType) {
                        1 -> {
                            this.wholeOrders.addAll(this.allOrders.filter {
                                // Case-insensitive substring match on numberName. For example, the
                                // keyword "a1" matches "A12" and "BA1".
                                it.numberName.contains(searchKeyWord!!, true)
                            })
                        }
                        2 -> {
                            this.storeOrders.addAll(this.allOrders.filter {
                                it.numberName.contains(searchKeyWord!!, true) && it.isStoreOrderTypeV2()
                            })
                            this.takeOutOrders.addAll(this.allOrders.filter {
                                it.numberName.contains(searchKeyWord!!, true) && it.isTakeOutOrderTypeV2()
                            })
                        }
                        else -> {}
                    }
                }
                "菜品模式" -> {
                    // Dish mode filters individual product items, not orders. Type 1 splits items
                    // into dishListOne (isStoreOrderType) and categoryItems (isTakeOutOrderType).
                    // Types 2 and 3 fill the single dishListThree.
                    when(KdsRuntimeConfig.dishShowType) {
                        1 -> {
                            this.dishListOne.addAll(this.allItems.filter {
                                it.numberName.contains(searchKeyWord!!, true) && it.isStoreOrderType()
                            })
                            this.categoryItems.addAll(this.allItems.filter {
                                it.numberName.contains(searchKeyWord!!, true) && it.isTakeOutOrderType()
                            })
                        }
                        // Types 2 and 3 build the same list here; any difference between them is
                        // not decided in this method.
                        2, 3 -> {
                            this.dishListThree.addAll(this.allItems.filter {
                                it.numberName.contains(searchKeyWord!!, true)
                            })
                        }
                        else -> {}
                    }
                }
            }
        } else {
            //没有搜索关键词和搜索方式的菜品单据分类显示
            if (view == binding.statusAllLl) {//不限
                // Reaching this branch requires view to be binding.statusAllLl, so "all" is
                // activated and nothing is filtered out except by order or dish type.
                view?.isActivated = true
                //整单模式的单据分类显示与搜索关键词
                when(KdsRuntimeConfig.operateModel) {
                    "整单模式" -> {
                        when(KdsRuntimeConfig.orderShowType) {
                            1 -> {
                                this.wholeOrders.addAll(this.allOrders)
                            }
                            2 -> {
                                this.storeOrders.addAll(this.allOrders.filter {
                                    it.isStoreOrderTypeV2()
                                })
                                this.takeOutOrders.addAll(this.allOrders.filter {
                                    it.isTakeOutOrderTypeV2()
                                })
                            }
                            else -> {}
                        }
                    }
                    "菜品模式" -> {
                        when(KdsRuntimeConfig.dishShowType) {
                            1 -> {
                                this.dishListOne.addAll(this.allItems.filter {
                                    it.isStoreOrderType()
                                })
                                this.categoryItems.addAll(this.allItems.filter {
                                    it.isTakeOutOrderType()
                                })
                            }
                            2, 3 -> {
                                this.dishListThree.addAll(this.allItems)
                            }
                            else -> {}
                        }
                    }
                }
            } else {//限制了其他条件搜索
                // If view is null, nothing is activated, the when below falls to else, and all
                // lists stay empty when refreshAllViews runs.
                view?.isActivated = true

                // Each status view applies one product-level condition. In order mode, an order is
                // kept when at least one of its productItems meets that condition. In dish mode,
                // each item is tested on its own. The dine-in/takeout split works exactly as in
                // the unfiltered case above.
                when(view?.id) {
                    R.id.status_cui_ll -> {//催
                        when(KdsRuntimeConfig.operateModel) {
                            "整单模式" -> {
                                when(KdsRuntimeConfig.orderShowType) {
                                    1 -> {
                                        this.wholeOrders.addAll(this.allOrders.filter {
                                            // firstOrNull(...) != null is the same as "any product
                                            // item has isQuickProduct". A single flagged item
                                            // pulls in the whole order.
                                            val item = it.productItems.firstOrNull { it.isQuickProduct }
                                            item != null
                                        })
                                    }
                                    2 -> {
                                        this.storeOrders.addAll(this.allOrders.filter {
                                            val item = it.productItems.firstOrNull { it.isQuickProduct }
                                            item != null && it.isStoreOrderTypeV2()
                                        })
                                        this.takeOutOrders.addAll(this.allOrders.filter {
                                            val item = it.productItems.firstOrNull { it.isQuickProduct }
                                            item != null && it.isTakeOutOrderTypeV2()
                                        })
                                    }
                                    else -> {}
                                }
                            }
                            "菜品模式" -> {
                                when(KdsRuntimeConfig.dishShowType) {
                                    1 -> {
                                        this.dishListOne.addAll(this.allItems.filter {
                                            it.isQuickProduct && it.isStoreOrderType()
                                        })
                                        this.categoryItems.addAll(this.allItems.filter {
                                            it.isQuickProduct && it.isTakeOutOrderType()
                                        })
                                    }
                                    2, 3 -> {
                                        this.dishListThree.addAll(this.allItems.filter {
                                            it.isQuickProduct
                                        })
                                    }
                                    else -> {}
                                }
                            }
                        }
                    }
                    R.id.status_chao_ll -> {//超
                        when(KdsRuntimeConfig.operateModel) {
                            "整单模式" -> {
                                when(KdsRuntimeConfig.orderShowType) {
                                    1 -> {
                                        this.wholeOrders.addAll(this.allOrders.filter {
                                            // Same any-item test as the 催 case, using
                                            // isChaseProduct instead.
                                            val item = it.productItems.firstOrNull { it.isChaseProduct }
                                            item != null
                                        })
                                    }
                                    2 -> {
                                        this.storeOrders.addAll(this.allOrders.filter {
                                            val item = it.productItems.firstOrNull { it.isChaseProduct }
                                            item != null && it.isStoreOrderTypeV2()
                                        })
                                        this.takeOutOrders.addAll(this.allOrders.filter {
                                            val item = it.productItems.firstOrNull { it.isChaseProduct }
                                            item != null && it.isTakeOutOrderTypeV2()
                                        })
                                    }
                                    else -> {}
                                }
                            }
                            "菜品模式" -> {
                                when(KdsRuntimeConfig.dishShowType) {
                                    1 -> {
                                        this.dishListOne.addAll(this.allItems.filter {
                                            it.isChaseProduct && it.isStoreOrderType()
                                        })
                                        this.categoryItems.addAll(this.allItems.filter {
                                            it.isChaseProduct && it.isTakeOutOrderType()
                                        })
                                    }
                                    2, 3 -> {
                                        this.dishListThree.addAll(this.allItems.filter {
                                            it.isChaseProduct
                                        })
                                    }
                                    else -> {}
                                }
                            }
                        }
                    }
                    R.id.status_jia_ll -> {//加
                        when(KdsRuntimeConfig.operateModel) {
                            "整单模式" -> {
                                when(KdsRuntimeConfig.orderShowType) {
                                    1 -> {
                                        this.wholeOrders.addAll(this.allOrders.filter {
                                            // The order is kept when any of its items reports
                                            // isTimeOutWarnV2(). That result is computed per item,
                                            // so the same order can move in or out of this list
                                            // between calls.
                                            val item = it.productItems.firstOrNull { it.isTimeOutWarnV2() }
                                            item != null
                                        })
                                    }
                                    2 -> {
                                        this.storeOrders.addAll(this.allOrders.filter {
                                            val item = it.productItems.firstOrNull { it.isTimeOutWarnV2() }
                                            item != null && it.isStoreOrderTypeV2()
                                        })
                                        this.takeOutOrders.addAll(this.allOrders.filter {
                                            val item = it.productItems.firstOrNull { it.isTimeOutWarnV2() }
                                            item != null && it.isTakeOutOrderTypeV2()
                                        })
                                    }
                                    else -> {}
                                }
                            }
                            "菜品模式" -> {
                                when(KdsRuntimeConfig.dishShowType) {
                                    1 -> {
                                        this.dishListOne.addAll(this.allItems.filter {
                                            it.isTimeOutWarnV2() && it.isStoreOrderType()
                                        })
                                        this.categoryItems.addAll(this.allItems.filter {
                                            it.isTimeOutWarnV2() && it.isTakeOutOrderType()
                                        })
                                    }
                                    2, 3 -> {
                                        this.dishListThree.addAll(this.allItems.filter {
                                            it.isTimeOutWarnV2()
                                        })
                                    }
                                    else -> {}
                                }
                            }
                        }
                    }
                    R.id.status_qi_ll -> {//起
                        when(KdsRuntimeConfig.operateModel) {
                            "整单模式" -> {
                                when(KdsRuntimeConfig.orderShowType) {
                                    1 -> {
                                        this.wholeOrders.addAll(this.allOrders.filter {
                                            // Matches on the raw item state value 6. In dish mode
                                            // the same value is compared directly on each item.
                                            val item = it.productItems.firstOrNull { it.state == 6 }
                                            item != null
                                        })
                                    }
                                    2 -> {
                                        this.storeOrders.addAll(this.allOrders.filter {
                                            val item = it.productItems.firstOrNull { it.state == 6 }
                                            item != null && it.isStoreOrderTypeV2()
                                        })
                                        this.takeOutOrders.addAll(this.allOrders.filter {
                                            val item = it.productItems.firstOrNull { it.state == 6 }
                                            item != null && it.isTakeOutOrderTypeV2()
                                        })
                                    }
                                    else -> {}
                                }
                            }
                            "菜品模式" -> {
                                when(KdsRuntimeConfig.dishShowType) {
                                    1 -> {
                                        this.dishListOne.addAll(this.allItems.filter {
                                            it.state == 6 && it.isStoreOrderType()
                                        })
                                        this.categoryItems.addAll(this.allItems.filter {
                                            it.state == 6 && it.isTakeOutOrderType()
                                        })
                                    }
                                    2, 3 -> {
                                        this.dishListThree.addAll(this.allItems.filter {
                                            it.state == 6
                                        })
                                    }
                                    else -> {}
                                }
                            }
                        }
                    }
                    R.id.status_deng_ll -> {//等
                        when(KdsRuntimeConfig.operateModel) {
                            "整单模式" -> {
                                when(KdsRuntimeConfig.orderShowType) {
                                    1 -> {
                                        this.wholeOrders.addAll(this.allOrders.filter {
                                            // Matches on the raw item state value 5, using the
                                            // same any-item rule as the other status filters.
                                            val item = it.productItems.firstOrNull { it.state == 5 }
                                            item != null
                                        })
                                    }
                                    2 -> {
                                        this.storeOrders.addAll(this.allOrders.filter {
                                            val item = it.productItems.firstOrNull { it.state == 5 }
                                            item != null && it.isStoreOrderTypeV2()
                                        })
                                        this.takeOutOrders.addAll(this.allOrders.filter {
                                            val item = it.productItems.firstOrNull { it.state == 5 }
                                            item != null && it.isTakeOutOrderTypeV2()
                                        })
                                    }
                                    else -> {}
                                }
                            }
                            "菜品模式" -> {
                                when(KdsRuntimeConfig.dishShowType) {
                                    1 -> {
                                        this.dishListOne.addAll(this.allItems.filter {
                                            it.state == 5 && it.isStoreOrderType()
                                        })
                                        this.categoryItems.addAll(this.allItems.filter {
                                            it.state == 5 && it.isTakeOutOrderType()
                                        })
                                    }
                                    2, 3 -> {
                                        this.dishListThree.addAll(this.allItems.filter {
                                            it.state == 5
                                        })
                                    }
                                    else -> {}
                                }
                            }
                        }
                    }
                    else -> {}
                }
            }
        }

        // Always called, including when every list ended up empty, so the screen never keeps
        // showing results from the previous filter.
        this@MainActivity.refreshAllViews()
    }

}
