/*
 * Binds product rows from a database cursor into a RecyclerView grid in one of three layouts (no
 * picture, small picture, big picture), with an optional trailing "add" tile. For each row the
 * bind step reads a Product through ProductDao, may swap in a variant sharing attribute5, applies
 * any overridden stock, and then chooses what the price text shows from the global selling mode in
 * RamStatic.sdkClientContext: stock-check figures, stock-query figures, or prices with sold-out,
 * new and low-stock badges. Combo group rows are bound separately when setComboGroups has enabled
 * combo mode. Sizes come from the constructor, or from computeImageSize for the big layout, and
 * are applied on every bind. All clicks are forwarded to the UidActionListener.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Build;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.LongSparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import cn.garravan.valririo.sync.entity.SyncProductCommonAttribute;
import cn.garravan.valririo.sync.entity.SyncUserOption;
import cn.valririo.www.hostclient.objects.PendingOrderItem;
import cn.valririo.www.mo.GroupProduct;
import cn.valririo.www.mo.Product;
import cn.valririo.www.valririo_pos_android_new.activity.evvoVel.orderDetail.adapter.EvvoVelGroupOrderItem;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.valririo_pos_android_new.view.CursorRecyclerViewAdapter;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.FormatUtil;
import cn.valririo.www.util.IndustryUtils;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkCaseProductItem;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkPromotionComboGroup;

import com.android.volley.toolbox.NetworkImageView;

import app.ui.order.EvvoVelOrderHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.selfservice.PendingOrderConverter;
import app.selfservice.PendingOrderConverter2;



import app.db.CaseProductItemDao;
import app.db.PromotionComboGroupDao;
import app.db.ProductDao;
import app.db.ProductImageDao;

import app.sale.adapter.UidActionListener;

import config.AppSettings;
import app.config.DeviceUtil;
import app.config.RamStatic;

import app.selling.SellingManager;

import app.ui.ResourceUtil;

import log.Logger2;
import app.settings.OptionsStore;

// 商品列表适配器，支持大、小图、无图模式
public class ProductCursorAdapter extends CursorRecyclerViewAdapter<RecyclerView.ViewHolder> {

    /**
     * Used for dimension and theme lookups in computeImageSize, setShowCategoryInSearch and the
     * constructor.
     */
    private Activity activity;
    /**
     * Receives every user action: onClear from the add tile, onEdit on tap, onAdd on long press,
     * onRemove from the picture area.
     */
    private UidActionListener listener;
    /**
     * When set, outside modes 3 and 4, the row whose uid matches gets the stock_check_ok mark.
     */
    private SdkProduct selectedProduct;

    /**
     * 0 = no picture, 1 = small picture, 2 = big picture, as chosen in onCreateViewHolder; it also
     * selects the sizing branch in onBindViewHolder.
     */
    private int layoutType;
    private ProductDao productDao = ProductDao.getInstance();

    /**
     * Full row height for layouts 0 and 1 and for the add tile in layout 2; for layout 2 it is the
     * picture height plus the info height.
     */
    private int itemHeight;
    /**
     * Height of the picture area in the big layout; stays 0 until computeImageSize gets a positive
     * width.
     */
    private int pictureHeight;

    /**
     * The two view types: a product or combo row, and the trailing add tile when showAddItem is
     * true.
     */
    private final int viewTypeItem = 1;
    private final int viewTypeAdd = 2;
    /**
     * Read once in the constructor from the cashier permission check, so a permission change needs
     * a new adapter.
     */
    private boolean stockCheckEnabled = false;

    private boolean showAddItem = false;
    /**
     * Filled during binding with every combo group read from the cursor, keyed by group uid; the
     * map is owned by the caller of setComboGroups.
     */
    private LongSparseArray<SdkPromotionComboGroup> comboGroups;
    private boolean comboMode = false;
    /**
     * Per-product stock values keyed by product uid, written onto the SdkProduct before each bind;
     * entries are only ever added, so they last as long as the adapter.
     */
    private final LongSparseArray<BigDecimal> overrideStocks = new LongSparseArray<>();

    private boolean showCategory = false;   // 标记是否需要展示商品类别（仅在商品搜索结果中、分类销售模式中展示）
    /**
     * Height of the info area under the picture in the big layout, set by computeImageSize.
     */
    private int imageWidth = 0;
    private final int mainColor;

    // 字体大小
    private final int productTextSize;
    private final int grayColor;
    private final int priceUnitSize;

    /**
     * Enabling combo mode here guarantees that comboGroups is assigned before the combo branch of
     * onBindViewHolder can put into it.
     */
    public void setComboGroups(LongSparseArray<SdkPromotionComboGroup> comboGroups) {
        this.comboGroups = comboGroups;
        comboMode = true;
    }

    // 根据商品列表宽度计算图片大小
    public void computeImageSize(int width) {

        // A non-positive width, such as before layout has measured the list, leaves all earlier
        // sizes unchanged.
        if (width <= 0) {
            return;
        }

        int margin = ResourceUtil.getDimenPx(activity, R.dimen.sell_product_margin);
        int imgWidth = (int) ((width - margin * (SellFragment.productColumns + 1)) / SellFragment.productColumns * 0.75);

        pictureHeight = imgWidth + 1;
        // From here imgWidth no longer holds the computed picture size; it holds the fixed
        // info-area dimension, which is wider in mode 7 when categories are shown.
        imgWidth = ResourceUtil.getDimenPx(activity, R.dimen.productItemImageWidth);

        if (showCategory && RamStatic.sdkClientContext.mode == 7) {
            imgWidth = ResourceUtil.getDimenPx(activity, R.dimen.productItemImageWidthWithCategory);
        }


        imageWidth = imgWidth;
        itemHeight = pictureHeight + imageWidth;
        Logger2.info("realHeight = " + itemHeight + ",imgHeight = " + pictureHeight);
    }

    /**
     * Layouts 0 and 1 get a fixed row height here; layout 2 keeps itemHeight at 0 until
     * computeImageSize runs.
     */
    public ProductCursorAdapter(Activity activity, Cursor cursor, int layoutType, UidActionListener listener, boolean showAddItem) {
        super(activity, cursor);
        this.activity = activity;
        this.layoutType = layoutType;
        this.listener = listener;
        stockCheckEnabled = RamStatic.hasCashierAuth(1369619075620456481L);

        if (layoutType != 2) {
            itemHeight = ResourceUtil.getDimenPx(activity, R.dimen.productItemImageWidth) + 1;
            Logger2.info("realHeight = " + itemHeight);
        }

        this.showAddItem = showAddItem;

        // Colours and sizes are resolved once here so that each bind reuses them instead of
        // reading resources again.
        mainColor = ResourceUtil.resolveThemeAttr(activity, R.attr.mainColor);

        productTextSize = ResourceUtil.getDimenPx(activity, R.dimen.productItemText);
        grayColor = ResourceUtil.resolveThemeAttr(activity, R.attr.gray03);
        priceUnitSize = ResourceUtil.getDimenPx(activity, R.dimen.main_product_adapter_price_unit_tv);
    }


    // 计时商品：将数量换算为计费分钟数
    private BigDecimal calcTimeQty(SdkProduct sdkProduct, BigDecimal qty) {
        SyncProductCommonAttribute timeAttribute = sdkProduct.getTimeAttribute();

        // 最低消费金额
        BigDecimal atLeastAmount = timeAttribute.getAtLeastAmount();
        // 每 * 分钟，应收XXX元
        BigDecimal minutesForSalePrice = new BigDecimal(timeAttribute.getMinutesForSalePrice().intValue());

        // The division keeps 9 decimal places with half-even rounding, so a charge that does not
        // divide evenly, such as 10/3, still gives a finite result.
        qty = (qty.subtract(atLeastAmount.divide(sdkProduct.getSellPrice(), 9, BigDecimal.ROUND_HALF_EVEN))).multiply(minutesForSalePrice);

        qty = new BigDecimal(timeAttribute.getAtLeastMinutes().intValue()).add(qty);

        return qty;
    }

    /**
     * Returns the trimmed category name, or an empty string when the product, its category or the
     * name is missing.
     */
    private String getCategoryName(SdkProduct sdkProduct) {
        String categoryName = "";
        if (sdkProduct != null && sdkProduct.getSdkCategory() != null) {
            String name = sdkProduct.getSdkCategory().getName();
            if (name != null) {
                categoryName = name.trim();
            }
        }

        return categoryName;
    }

    /**
     * Returns the quantity of one cart item that counts toward the row's badge, otherwise zero.
     * There are three match rules: an exact barcode match; a display barcode ending in "-" that
     * matches either a barcode prefix or an attribute5 match; or a display barcode equal to the
     * item's attribute5. Timed items are converted to minutes in the first and third rules.
     */
    private BigDecimal sumMatchedQty(Product product, Product productItem) {
        BigDecimal matchedQty = BigDecimal.ZERO;

        String showBarcode = product.getShowBarcode();
        String itemBarcode = productItem.getSdkProduct().getBarcode();

        if (itemBarcode.equals(showBarcode)) {
            BigDecimal qty = productItem.getQty();
            if (productItem.getSdkProduct().isTimeProduct()) {
                qty = calcTimeQty(productItem.getSdkProduct(), qty);
            }
            matchedQty = matchedQty.add(qty);
        } else if (showBarcode.endsWith("-")) {
            if (itemBarcode.startsWith(showBarcode) || productItem.isAttr5Equals(product)) {
                matchedQty = matchedQty.add(productItem.getQty());
            }
        } else {
            if (showBarcode.equals(productItem.getSdkProduct().getAttribute5())) {
                BigDecimal qty = productItem.getQty();
                if (productItem.getSdkProduct().isTimeProduct()) {
                    qty = calcTimeQty(productItem.getSdkProduct(), qty);
                }
                matchedQty = matchedQty.add(qty);
            }
        }

        return matchedQty;
    }

    /**
     * Adds up matching quantities across the main products of the selling context's group products
     * and across the group order items, then shows the total on countView or hides it.
     */
    private void updateCountView(Product product, final ViewHolder viewHolder) {
        // groupEnabled comes from the "showCartCount" option being "1", read once when the adapter
        // is created.
        if (!groupEnabled) {
            return;
        }

        BigDecimal countQty = BigDecimal.ZERO;
        for (GroupProduct groupProduct : RamStatic.sdkClientContext.groupProducts) {
            Product groupProductItem = groupProduct.getMainProduct();
            if (groupProductItem == null) {
                continue;
            }
            countQty = countQty.add(sumMatchedQty(product, groupProductItem));
        }

        Map<?, List<EvvoVelGroupOrderItem>> groupOrderItems = EvvoVelOrderHelper.getGroupOrderItems();
        if (groupOrderItems != null && !groupOrderItems.isEmpty()) {
            for (Map.Entry<?, List<EvvoVelGroupOrderItem>> entry : groupOrderItems.entrySet()) {
                List<EvvoVelGroupOrderItem> groupedItems = entry.getValue();
                if (groupedItems == null) {
                    continue;
                }

                for (EvvoVelGroupOrderItem groupItem : groupedItems) {
                    if (groupItem.getPendingOrderItem() != null) {
                        // A group item with a single pending item is converted to a Product and
                        // matched like a cart line.
                        countQty = countQty.add(sumMatchedQty(product, productConverter.pendingItemToProduct(groupItem.getPendingOrderItem())));
                    } else if (ListUtil.isNotEmpty(groupItem.getCombPendingOrderItems())) {
                        for (PendingOrderItem pendingOrderItem : groupItem.getCombPendingOrderItems()) {
                            // Among combined pending items, only those with a non-empty standard
                            // package are counted.
                            if (!TextUtils.isEmpty(pendingOrderItem.getStandardPackage())) {
                                countQty = countQty.add(sumMatchedQty(product, productConverter.pendingItemToProduct(pendingOrderItem)));
                            }
                        }
                    }
                }
            }
        }

        // A total of zero or less hides the badge, so a row never shows a count of 0.
        if (countQty.signum() > 0) {
            if (viewHolder.countView != null) {
                viewHolder.countView.setText(AmountUtils.formatDefault(countQty));
                viewHolder.countView.setVisibility(View.VISIBLE);
            }
        } else {
            if (viewHolder.countView != null) {
                viewHolder.countView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sets the sold-out, stop-selling, new and stock badges for a row in normal selling modes. The
     * early returns give a precedence: a sold-out mark hides all stock text, and an explicit stock
     * display replaces the low-stock reminder.
     */
    private void bindStockState(Cursor cursor, ViewHolder viewHolder, SdkProduct sdkProduct) {
        // Holders are recycled, so all three badges are hidden first; otherwise a badge from a
        // previous product would remain.
        viewHolder.soldOutView.setVisibility(View.GONE);
        viewHolder.newView.setVisibility(View.GONE);
        viewHolder.stockRemindView.setVisibility(View.GONE);

        boolean notSellProduct = false;
        // The isNewly column may be missing from some cursors; -1 or a SQL null skips both the
        // stop-selling and the new-product checks.
        int newlyColumn = cursor.getColumnIndex("isNewly");

        if (newlyColumn > -1 && !cursor.isNull(newlyColumn)) {
            int isNewlyValue = cursor.getInt(newlyColumn);
            // 停售
            if (AppSettings.stopSellingEnabled && isNewlyValue == 3) {
                FormatUtil.setImageRes(viewHolder.soldOutView, R.drawable.ic_stop_selling);
                notSellProduct = true;
            }

            // 商品是否显示NEW
            if (isNewlyValue == 1 && sdkProduct.isNewProduct()) {
                // API 24 and later use the v24 drawable variant.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    FormatUtil.setImageRes(viewHolder.newView, R.drawable.ic_new_product_v24);
                } else {
                    FormatUtil.setImageRes(viewHolder.newView, R.drawable.ic_new_product);
                }
            }
        }

        // The sold-out check runs only while soldOutView is still GONE, so it does not replace a
        // stop-selling image that was set above.
        if (viewHolder.soldOutView.getVisibility() == View.GONE) {
            // 是否显示售罄
            if (!RamStatic.sdkClientContext.hasEnoughStock(sdkProduct, sdkProduct.getSellMiniQty())) {
                FormatUtil.setImageRes(viewHolder.soldOutView, R.drawable.ic_sold_out);
                return;
            }
        }

        // 显示库存数量
        if (stockMode == 1 && RamStatic.hasCashierAuth(1369619075620456481L)) {
            SyncUserOption userOption = RamStatic.userOption;
            if (userOption != null && userOption.getStockBelowZero() == 1) {
                viewHolder.stockRemindView.setVisibility(View.VISIBLE);
                String unit = sdkProduct.getBaseUnitName();
                // The width is reset to wrap content because the layout may size this view
                // differently for the reminder text.
                ViewGroup.LayoutParams params = viewHolder.stockRemindView.getLayoutParams();
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                viewHolder.stockRemindView.setLayoutParams(params);
                viewHolder.stockRemindView.setBackgroundResource(R.drawable.main_stock_bg);
                String strStock = AmountUtils.formatDefault(sdkProduct.getStock()) + (TextUtils.isEmpty(unit) ? FormatUtil.getString(R.string.cnt_jian) : unit);

                viewHolder.stockRemindView.setText(strStock);
                return;
            }
        }

        // 是否显示库存提醒
        BigDecimal displayStock = sdkProduct.getStock();
        BigDecimal minStock = sdkProduct.getMinStock();

        // The reminder shows only when the minimum stock is positive and stock is at or below it,
        // and never for stop-selling items or products with noStock == 1. Example: stock 3, min 5
        // and unit "kg" give the reminder text followed by "3/kg".
        if (RamStatic.hasCashierAuth(1369619075620456481L) && minStock != null && minStock.signum() > 0 && displayStock.compareTo(sdkProduct.getMinStock()) <= 0 && !notSellProduct && sdkProduct.getNoStock() != 1) {
            viewHolder.stockRemindView.setVisibility(View.VISIBLE);
            String unit = sdkProduct.getBaseUnitName();
            String strStock = AmountUtils.formatDefault(displayStock) + (TextUtils.isEmpty(unit) ? "" : "/" + unit);
            viewHolder.stockRemindView.setText(ResourceUtil.getStringRes(R.string.stock_remind) + strStock);
        }
    }

    @Override
    public int getItemCount() {
        if (showAddItem) {
            return super.getItemCount() + 1;
        } else {
            return super.getItemCount();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only the final position can be the add tile; every other position is a product or combo
        // row.
        if (showAddItem && position == getItemCount() - 1) {
            return viewTypeAdd;
        } else {
            return viewTypeItem;
        }
    }

    /**
     * notifyDataSetChanged rebinds every row so that the old selection loses its mark and the new
     * one gains it.
     */
    public void setSelectedProduct(SdkProduct sdkProduct) {
        selectedProduct = sdkProduct;
        notifyDataSetChanged();
    }

    /**
     * Only mode 7 with categories on changes itemHeight; turning categories off does not reset the
     * height set here.
     */
    public void setShowCategoryInSearch(boolean showCategory) {
        this.showCategory = showCategory;

        if (showCategory && RamStatic.sdkClientContext.mode == 7) {
            itemHeight = ResourceUtil.getDimenPx(activity, R.dimen.productItemImageWidthWithCategory) + 1;
            Logger2.info("setShowDiscardCategoryInSearch realHeight = " + itemHeight);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final Cursor cursor) {
        ClickGuard.trace("onBindViewHolder start");

        if (holder.getItemViewType() == viewTypeAdd) {
            // Only layout 2 resizes the add tile; in layouts 0 and 1 it keeps the height from its
            // own layout file.
            if (layoutType == 2) {
                ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
                params.height = itemHeight;
                holder.itemView.setLayoutParams(params);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClear();
                }
            });
        } else {
            final ViewHolder viewHolder = (ViewHolder) holder;
            //有商品图片的Adapter设置图片高度
            if (layoutType == 2) {
                ViewGroup.LayoutParams pictureparams = viewHolder.pictureLayout.getLayoutParams();
                pictureparams.height = pictureHeight;
                viewHolder.pictureLayout.setLayoutParams(pictureparams);

                //是否是分类销售
                if (showCategory && RamStatic.sdkClientContext.mode == 7) {
                    ViewGroup.LayoutParams infoParams = viewHolder.infoLayout.getLayoutParams();
                    infoParams.height = imageWidth;
                    viewHolder.infoLayout.setLayoutParams(infoParams);
                }
            } else {
                ViewGroup.LayoutParams params = viewHolder.itemView.getLayoutParams();
                params.height = itemHeight;
                viewHolder.itemView.setLayoutParams(params);
                if (showCategory && RamStatic.sdkClientContext.mode == 7) {
                    if (layoutType == 1) {
                        // In layout 1, mode 7 with categories makes the picture a square with the
                        // full row height.
                        RelativeLayout.LayoutParams infoParams = (RelativeLayout.LayoutParams) viewHolder.pictureLayout.getLayoutParams();
                        infoParams.width = infoParams.height = itemHeight;
                        viewHolder.pictureLayout.setLayoutParams(infoParams);
                    } else if (layoutType == 0) {
                        ViewGroup.LayoutParams infoParams = viewHolder.detailLayout.getLayoutParams();
                        infoParams.height = itemHeight;
                        viewHolder.detailLayout.setLayoutParams(infoParams);
                    }
                }
            }

            // A comboName column marks a cursor row as a combo group, but it is treated as one
            // only when combo mode is on.
            if (comboMode && cursor.getColumnIndex("comboName") > -1) {
// 是组合商品
                final SdkPromotionComboGroup group = PromotionComboGroupDao.getInstance().readComboGroup(cursor);
                comboGroups.put(group.getUid(), group);
                viewHolder.bindCombo(group);
                // Long-click and picture-click listeners are cleared because a recycled holder may
                // still carry them from a product row.
                viewHolder.itemView.setOnLongClickListener(null);
                viewHolder.pictureLayout.setOnClickListener(null);
                viewHolder.pictureLayout.setClickable(false);

                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onEdit(group.getUid());
                    }
                });
                // Returning here skips all product binding, so combo rows have no badges, stock or
                // count.
                return;
            }

            Product product = productDao.readProduct(cursor);

            // A product marked as having more variants is replaced by an enabled sibling with the
            // same attribute5 whose attribute7 is "1". If several qualify, the last one returned
            // wins. The row's display prices and barcode are copied across so that the price range
            // and count matching still follow the original row.
            if (product.isHasMore() && !TextUtils.isEmpty(product.getSdkProduct().getAttribute5())) {
                List<SdkProduct> attribute5Products = productDao.queryProducts("attribute5=? AND enable=1", new String[]{product.getSdkProduct().getAttribute5()});
                if (attribute5Products.size() > 0) {
                    for (SdkProduct productItem : attribute5Products) {
                        if ("1".equals(productItem.getAttribute7())) {
                            Product item = new Product(productItem, RamStatic.productStockUnit(productItem));
                            item.setShowMinPrice(product.getShowMinPrice());
                            item.setShowMaxPrice(product.getShowMaxPrice());
                            item.setShowBarcode(product.getShowBarcode());
                            product = item;
                        }
                    }
                }
            }

            final SdkProduct sdkProduct = product.getSdkProduct();
            // An override writes straight onto the SdkProduct, so every later stock read in this
            // bind, including bindStockState and the mode-specific price text, uses the overridden
            // value.
            BigDecimal displayStockOverride = overrideStocks.get(sdkProduct.getUid());
            if (displayStockOverride != null) {
                sdkProduct.setStock(displayStockOverride);
            }

            viewHolder.nameView.setText(SellingManager.productDisplayLabel(sdkProduct, true));

            viewHolder.bindCategory(sdkProduct);

            ClickGuard.trace("setImg start");

            // Layout 0 has no cover image to load.
            if (layoutType != 0) {

                ProductImageDao.getInstance().loadCoverImage(product.getSdkProduct(), viewHolder.pictureView);
            }
            ClickGuard.trace("setImg end");

            // 整个图片区域点击事件
            viewHolder.pictureLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Case items are queried on each tap. When case mode is 1, a locked case in
                    // mode 3 whose product has case items makes the tap a no-op; otherwise the
                    // product uid is passed to onRemove.
                    ArrayList<SdkCaseProductItem> caseProductItems = CaseProductItemDao.getInstance().query("caseProductUid =?", new String[]{sdkProduct.getUid() + ""});
                    if (AppSettings.caseProductMode == 1) {
                        SellingManager sellingManager = RamStatic.sdkClientContext;
                        if (sellingManager.mode == 3 && sellingManager.caseLocked && caseProductItems.size() > 0) {
                            return;
                        }
                    }
                    listener.onRemove(sdkProduct.getUid());
                }
            });

            // Modes 3 and 4 of the app settings block picture taps unless clickAllowed is set;
            // otherwise the selling mode decides, and in stock-check mode only a cashier with the
            // permission can tap.
            if ((AppSettings.mode == 4 || AppSettings.mode == 3) && !AppSettings.clickAllowed) {
                viewHolder.pictureLayout.setClickable(false);
            } else {
                if (SellingManager.isSellingMode()) {
                    //正常销售模式
                    viewHolder.pictureLayout.setClickable(true);
                } else if (RamStatic.sdkClientContext.mode == 3) {
                    //库存检查模式
                    if (stockCheckEnabled) {
                        viewHolder.pictureLayout.setClickable(true);
                    } else {
                        viewHolder.pictureLayout.setClickable(false);
                    }
                } else {
                    viewHolder.pictureLayout.setClickable(false);
                }
            }

            if (RamStatic.sdkClientContext.mode == 3) {
                // The lookup relies on Product.equals to find this row's counted entry in
                // funProducts; -1 hides the check icon.
                int index = RamStatic.sdkClientContext.funProducts.indexOf(product);
                Logger2.info("ProductAdapter index = " + index);
                if (index > -1) {
                    Product funProduct = RamStatic.sdkClientContext.funProducts.get(index);
                    // With permission, a counted quantity equal to the stock shows ok and any
                    // difference shows error; without it, the neutral edit icon is shown.
                    if (stockCheckEnabled) {
                        // compareTo ignores scale, so a count of 2 against a stock of 2.00 shows
                        // the ok icon.
                        if (funProduct.getQty().compareTo(funProduct.getSdkProduct().getStock()) == 0) {
                            viewHolder.stockCheckView.setImageResource(R.drawable.stock_check_ok);
                        } else {
                            viewHolder.stockCheckView.setImageResource(R.drawable.stock_check_error);
                        }
                    } else {
                        viewHolder.stockCheckView.setImageResource(R.drawable.stock_check_edit);
                    }
                    viewHolder.stockCheckView.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.stockCheckView.setVisibility(View.GONE);
                }

                viewHolder.soldOutView.setVisibility(View.GONE);
                viewHolder.newView.setVisibility(View.GONE);

                // In stock-check mode the price text shows stock instead of a price: quantity
                // formatting for weighed items, default formatting otherwise, and blank without
                // permission.
                if (stockCheckEnabled) {
                    if (sdkProduct.isWeighting()) {
                        viewHolder.priceView.setText(AmountUtils.formatQuantity(sdkProduct.getStock()));
                    } else {
                        viewHolder.priceView.setText(AmountUtils.formatDefault(sdkProduct.getStock()));
                    }
                } else {
                    viewHolder.priceView.setText("");
                }
            } else if (RamStatic.sdkClientContext.mode == 4) {
                //库存查询模式
                viewHolder.stockCheckView.setVisibility(View.GONE);
                viewHolder.soldOutView.setVisibility(View.GONE);
                viewHolder.newView.setVisibility(View.GONE);
                // Without the permission the stock is masked as "**" instead of being shown.
                if (RamStatic.hasCashierAuth(1369619075620456481L)) {
                    viewHolder.priceView.setText(ResourceUtil.getFormattedString(R.string.stock_str, AmountUtils.formatDefault(sdkProduct.getStock())));
                } else {
                    viewHolder.priceView.setText(ResourceUtil.getFormattedString(R.string.stock_str, "**"));
                }
            } else {
                if (selectedProduct != null && selectedProduct.getUid() == sdkProduct.getUid()) {
                    viewHolder.stockCheckView.setImageResource(R.drawable.stock_check_ok);
                    viewHolder.stockCheckView.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.stockCheckView.setVisibility(View.GONE);
                }

                ClickGuard.trace("setProductState start");
                bindStockState(cursor, viewHolder, sdkProduct);
                ClickGuard.trace("setProductState end");

                BigDecimal miniPrice = product.getShowMinPrice();
                BigDecimal maxPrice = product.getShowMaxPrice();

                Logger2.info("miniPrice = " + miniPrice + ", maxPrice = " + maxPrice);

                StringBuilder builder = new StringBuilder(32);
                // With face enabled, sellPrice2 is shown as a single price and the min/max range
                // is ignored.
                if (RamStatic.isFaceEnabled()) {
                    String price = AmountUtils.formatMoney(product.getSdkProduct().getSellPrice2());
                    builder.append(DeviceUtil.currencySymbol).append(price);

                } else if (RamStatic.sdkClientContext.mode != 5) {
                    boolean isTimeProduct = product.getSdkProduct().isTimeProduct();
                    // Timed products show their minimum charge as a single price instead of the
                    // range.
                    if (isTimeProduct) {
                        miniPrice = product.getSdkProduct().getTimeAttribute().getAtLeastAmount();
                        maxPrice = miniPrice;
                    }

                    String minPriceStr = AmountUtils.formatMoney(miniPrice);
                    // Differing prices show a range, for example "¥5.00~¥8.00"; equal prices show
                    // one value, which becomes the current sell price when applyCurrentPrice
                    // accepts the product.
                    if (miniPrice.compareTo(maxPrice) != 0) {
                        String maxPriceStr = AmountUtils.formatMoney(maxPrice);
                        builder.append(DeviceUtil.currencySymbol).append(minPriceStr).append('~').append(DeviceUtil.currencySymbol).append(maxPriceStr);
                    } else {
                        if (RamStatic.sdkClientContext.applyCurrentPrice(sdkProduct)) {
                            minPriceStr = AmountUtils.formatMoney(sdkProduct.getSellPrice());
                        }
                        builder.append(DeviceUtil.currencySymbol).append(minPriceStr);
                    }
                }

                // In these industry modes a "/unit" suffix is added and drawn smaller, gray and
                // not bold. For "¥12.00/kg" the spans cover positions 6 to 9.
                if (IndustryUtils.isModeSevenOrBakery() || IndustryUtils.isModeSix() || IndustryUtils.isYModeSix()) {
                    String unit = product.getSdkProduct().getBaseUnitName();
                    if (StringUtil2.hasText(unit)) {
                        unit = "/" + unit;
                    } else {
                        unit = "";
                    }

                    SpannableString strBuilder = new SpannableString(builder.append(unit));
                    int end = strBuilder.length();
                    // With no unit no span is added, which avoids a zero-length span.
                    if (!unit.isEmpty()) {
                        int start = strBuilder.length() - unit.length();
                        strBuilder.setSpan(new AbsoluteSizeSpan(priceUnitSize), start, end, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                        strBuilder.setSpan(new ForegroundColorSpan(grayColor), start, end, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                        strBuilder.setSpan(new StyleSpan(Typeface.NORMAL), start, end, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    viewHolder.priceView.setText(strBuilder);
                } else {
                    viewHolder.priceView.setText(builder);
                }
            }

            // The count badge is updated in every product mode, not only in selling mode.
            updateCountView(product, viewHolder);

            Logger2.info("sdkProduct = " + sdkProduct.getName() + ", stock = " + sdkProduct.getStock());
            // The row is re-enabled because a recycled holder may have been disabled.
            holder.itemView.setEnabled(true);
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 商品详情编辑
                    listener.onEdit(sdkProduct.getUid());
                }
            });

            // Returning true consumes the long press, so the normal click does not also fire
            // onEdit.
            viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    listener.onAdd(sdkProduct.getUid());

                    return true;
                }
            });
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();

        ClickGuard.trace("onCreateViewHolder start");
        // A layoutType outside 0 to 2 inflates nothing, so view stays null.
        if (viewType == viewTypeItem) {
            View view = null;
            // 无商品图片
            if (layoutType == 0) {
                view = LayoutInflater.from(context).inflate(R.layout.adapter_main_product_no_picture, parent, false);
            } else if (layoutType == 1) {
                // 小图
                view = LayoutInflater.from(context).inflate(R.layout.adapter_main_product_mini_picture, parent, false);
            } else if (layoutType == 2) {
                // 大图
                view = LayoutInflater.from(context).inflate(R.layout.adapter_main_product_big_picture, parent, false);
            }
            ClickGuard.trace("new ViewHolder start");
            return new ViewHolder(view);
        } else {
            View addView = null;

            // 无图、小图
            if (layoutType == 0 || layoutType == 1) {
                addView = LayoutInflater.from(context).inflate(R.layout.item_add_product, parent, false);
            } else {
                // 大图
                addView = LayoutInflater.from(context).inflate(R.layout.item_add_product_big, parent, false);
            }

            return new AddViewHolder(addView);
        }
    }

    /**
     * Caches the row's child views once per inflation; views missing from a layout come back null,
     * which is why categoryView and countView are checked before use.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        TextView priceView;
        ImageView detailView;
        ImageView stockCheckView;
        NetworkImageView pictureView;
        AppCompatImageView soldOutView;
        AppCompatImageView newView;

        // 图片父布局
        RelativeLayout pictureLayout;
        LinearLayout detailLayout;
        TextView stockRemindView;

        TextView categoryView;
        RelativeLayout infoLayout;
        TextView countView;

        public ViewHolder(View itemView) {
            super(itemView);
            pictureView = (NetworkImageView) itemView.findViewById(R.id.picture_iv);
            nameView = (TextView) itemView.findViewById(R.id.name_tv);
            priceView = (TextView) itemView.findViewById(R.id.price_et);
            detailView = (ImageView) itemView.findViewById(R.id.detail_iv);
            stockCheckView = (ImageView) itemView.findViewById(R.id.stock_check_iv);
            soldOutView = (AppCompatImageView) itemView.findViewById(R.id.sold_out_iv);
            newView = (AppCompatImageView) itemView.findViewById(R.id.new_iv);
            pictureLayout = (RelativeLayout) itemView.findViewById(R.id.picture_rl);
            detailLayout = (LinearLayout) itemView.findViewById(R.id.detail_ll);
            stockRemindView = (TextView) itemView.findViewById(R.id.stock_remind_tv);
            categoryView = (TextView) itemView.findViewById(R.id.category_tv);
            infoLayout = (RelativeLayout) itemView.findViewById(R.id.info_rl);
            countView = (TextView) itemView.findViewById(R.id.cnt_tv);

            // Sets a placeholder and error image sized for small or big pictures; layout 0
            // configures no picture.
            if (layoutType == 1) {
                pictureView.setDefaultImageResId(ResourceUtil.getProductBackground(false));
                pictureView.setErrorImageResId(ResourceUtil.getProductBackground(false));
            } else if (layoutType == 2) {
                pictureView.setDefaultImageResId(ResourceUtil.getProductBackground(true));
                pictureView.setErrorImageResId(ResourceUtil.getProductBackground(true));
            }
        }

        /**
         * Returns true when the category label is shown, which happens only in mode 7 with
         * categories on; it is hidden otherwise so recycled rows lose old labels.
         */
        boolean bindCategory(SdkProduct sdkProduct) {
            if (categoryView == null) {
                return false;
            }

            if (showCategory && RamStatic.sdkClientContext.mode == 7) {
                String categoryName = getCategoryName(sdkProduct);
                categoryView.setText(categoryName);
                categoryView.setVisibility(View.VISIBLE);

                return true;
            } else {
                categoryView.setVisibility(View.GONE);
                return false;
            }
        }

        /**
         * Fills a row with the combo name and price; INVISIBLE keeps the detail icon's space so
         * the layout does not shift.
         */
        void bindCombo(SdkPromotionComboGroup group) {
            nameView.setText(group.getComboName());
            priceView.setText(DeviceUtil.currencySymbol + AmountUtils.formatDefault(group.getComboPrice()));
            detailView.setVisibility(View.INVISIBLE);
            if (categoryView != null) {
                categoryView.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Holds the add tile, whose click is set in onBindViewHolder.
     */
    public class AddViewHolder extends RecyclerView.ViewHolder {
        public AddViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Takes effect on the next bind; only the value 1 has a meaning in bindStockState.
     */
    public void setStockMode(int stockMode) {
        this.stockMode = stockMode;
    }

    /**
     * A null stock is ignored, so an existing override for that uid stays in place.
     */
    public void putOverrideStock(long uid, BigDecimal stock) {
        if (stock != null) {
            overrideStocks.put(uid, stock);
        }
    }

    /**
     * 0 by default, so exact stock display stays off until setStockMode(1).
     */
    private int stockMode = 0;

    /**
     * Evaluated when the adapter is created, so changing the option needs a new adapter before the
     * count badge appears or disappears.
     */
    private boolean groupEnabled = OptionsStore.getStringOrDefault("showCartCount", "0").equals("1");

    /**
     * Converts pending order items into Products so that updateCountView can match them with
     * sumMatchedQty.
     */
    private PendingOrderConverter2 productConverter = new PendingOrderConverter();
}
