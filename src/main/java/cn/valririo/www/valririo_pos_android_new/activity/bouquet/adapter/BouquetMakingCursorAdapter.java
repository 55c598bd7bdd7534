/*
 * Shows cursor rows as a RecyclerView grid of product cells for bouquet making, with an optional
 * add cell at the end. The constructor fixes the picture mode, and computeItemHeight sizes the
 * cells from the grid width. onCreateViewHolder inflates a layout for the view type and picture
 * mode (0, 1 or 2 pick the no-, mini- or big-picture layouts). onBindViewHolder fills each cell
 * from the cursor, choosing a combo, stock or price display from the global state in RamStatic and
 * AppSettings. Cell clicks, long presses and picture taps go to the UidActionListener as edit, add
 * and remove calls carrying the product uid, and the add cell calls onClear.
 */
package cn.valririo.www.valririo_pos_android_new.activity.bouquet.adapter;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.text.TextUtils;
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

import app.net.ApiConfig;
import app.selling.SellingManager;
import config.AppSettings;
import app.config.DeviceUtil;
import app.config.RamStatic;
import app.db.CaseProductItemDao;
import app.db.PromotionComboGroupDao;
import app.db.ProductDao;
import app.db.ProductImageDao;
import app.sale.adapter.UidActionListener;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.Product;
import cn.valririo.www.valririo_pos_android_new.activity.main.SellFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.valririo_pos_android_new.view.CursorRecyclerViewAdapter;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.FormatUtil;
import cn.valririo.www.util.ImagePathUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkCaseProductItem;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductImage;
import cn.valririo.www.vo.SdkPromotionComboGroup;

import com.android.volley.toolbox.NetworkImageView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import log.Logger2;

import app.ui.ResourceUtil;

/**
 * 花束制作商品选择Adapter
 */

public class BouquetMakingCursorAdapter extends CursorRecyclerViewAdapter<RecyclerView.ViewHolder> {
    /**
     * Shared DAO that turns the current cursor row into a Product and runs the same-style and
     * image lookups during binding.
     */
    private ProductDao productService = ProductDao.getInstance();
    /**
     * Cast to Activity when dimensions are read, so the adapter must be built with an Activity
     * context or the cast throws.
     */
    private Context context;

    /**
     * When true, getItemCount ignores the cursor and returns cachedCount + 1; the more cell's
     * click sets it back to false.
     */
    private boolean expanded;

    // 无图 小图 大图
    private int pictureMode;

    /**
     * View-type codes returned by getItemViewType and checked in onCreateViewHolder and
     * onBindViewHolder; any type other than viewTypeProduct gets the add-cell layout.
     */
    private final int viewTypeProduct = 1;
    private final int viewTypeAdd = 2;
    private final int viewTypeMore = 3;

    /**
     * Receives every user action from the cells as a product or combo uid, plus onClear from the
     * add cell.
     */
    private UidActionListener listener;

    /**
     * Fixed cell height applied in the no- and mini-picture modes; the constructor sets it for
     * those modes, and computeItemHeight overwrites it in every mode.
     */
    private int productItemHeight;
    /**
     * Height of the picture area in big-picture mode; it stays 0 until computeItemHeight runs, so
     * that call must come before cells are bound.
     */
    private int bigImageHeight;

    /**
     * Combo groups read while binding in combo mode, keyed by their uid.
     */
    private LongSparseArray<SdkPromotionComboGroup> comboGroups;
    /**
     * Read once in the constructor, so a later change in that authorization is only seen by a new
     * adapter.
     */
    private boolean stockCheckMode = false;
    /**
     * Adds one extra position at the end of the list for the add cell.
     */
    private boolean hasAddItem = false;
    private int cachedCount;
    private boolean comboMode = false;


    /**
     * In big-picture mode productItemHeight is left at 0 here; computeItemHeight has to supply
     * both heights before the first bind.
     */
    public BouquetMakingCursorAdapter(Context context, Cursor cursor, int pictureMode, UidActionListener listener, boolean hasAddItem) {
        super(context,cursor);
        this.context = context;
        this.pictureMode = pictureMode;
        this.listener = listener;
        // Uses the same authorization check as the stock reminder and the mode 4 stock text.
        stockCheckMode = RamStatic.hasCashierAuth(1369619075620456481L);
        if (pictureMode != 2) {
            productItemHeight = ResourceUtil.getDimenPx((Activity) context, R.dimen.productItemImageWidth);
            Logger2.info("realHeight = " + productItemHeight);
        }

        this.hasAddItem = hasAddItem;
    }

    /**
     * 显示缺货、结束经营、新品标记与库存提醒。
     */
    private void bindStatusBadges(Cursor cursor, ViewHolder holder, SdkProduct sdkProduct) {
        holder.soldOutIcon.setVisibility(View.GONE);
        holder.newIcon.setVisibility(View.GONE);
        holder.stockRemindView.setVisibility(View.GONE);

        boolean stopSellingShown = false;
        int isNewlyIndex = cursor.getColumnIndex("isNewly");
        // Skips the new and stop-selling badges when the cursor has no isNewly column or the value
        // is null; the sold-out check and stock reminder below still run.
        if (isNewlyIndex > -1 && !cursor.isNull(isNewlyIndex)) {
            int isNewly = cursor.getInt(isNewlyIndex);
            // An isNewly value of 3 gives the stop-selling badge only while
            // AppSettings.stopSellingEnabled is on. A value of 1 gives the new badge only if the
            // product itself also reports isNewProduct.
            if (AppSettings.stopSellingEnabled && isNewly == 3) {
                FormatUtil.setImageRes(holder.soldOutIcon, R.drawable.ic_stop_selling);
                stopSellingShown = true;
            }
            if (isNewly == 1 && sdkProduct.isNewProduct()) {
                // Picks the drawable variant by API level, with N and above getting the v24
                // resource.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    FormatUtil.setImageRes(holder.newIcon, R.drawable.ic_new_product_v24);
                } else {
                    FormatUtil.setImageRes(holder.newIcon, R.drawable.ic_new_product);
                }
            }
        }

        // The sold-out image is applied only if soldOutIcon is still GONE at this point. This
        // relies on the reset at the top, so a stop-selling badge set above is not replaced by a
        // badge left over on a recycled holder.
        if (holder.soldOutIcon.getVisibility() == View.GONE && !RamStatic.sdkClientContext.hasEnoughStock(sdkProduct, sdkProduct.getSellMiniQty())) {
            FormatUtil.setImageRes(holder.soldOutIcon, R.drawable.ic_sold_out);
        }

        BigDecimal minStock = sdkProduct.getMinStock();
        // The reminder needs all of these: the authorization, a positive minimum stock, stock at
        // or below that minimum, no stop-selling badge, and noStock not equal to 1. For example, a
        // minimum of 5 and a stock of 3 with unit "kg" shows the stock_remind text followed by the
        // formatted 3 and "/kg".
        if (RamStatic.hasCashierAuth(1369619075620456481L)
                && minStock != null
                && minStock.signum() > 0
                && sdkProduct.getStock().compareTo(sdkProduct.getMinStock()) <= 0
                && !stopSellingShown
                && sdkProduct.getNoStock() != 1) {
            holder.stockRemindView.setVisibility(View.VISIBLE);
            String unitName = sdkProduct.getBaseUnitName();
            // With no base unit name, only the formatted stock number is appended after the
            // reminder text.
            String remindStockText = AmountUtils.formatDefault(sdkProduct.getStock()) + (TextUtils.isEmpty(unitName) ? "" : "/" + unitName);
            holder.stockRemindView.setText(ResourceUtil.getStringRes(R.string.stock_remind) + remindStockText);
        }
    }

    /**
     * The available width is split into equal columns after removing one margin per gap, including
     * both outer edges. The integer division happens before scaling by 0.75. For example, width
     * 1000, margin 10 and 4 columns give (1000 - 50) / 4 = 237, then 177.75 truncated to 177 for
     * bigImageHeight. productItemHeight is that plus the productItemImageWidth dimension.
     */
    public void computeItemHeight(int gridViewWidth) {
        int itemSpace = ResourceUtil.getDimenPx((Activity) context, R.dimen.sell_product_margin);
        // The column count comes from a static field on SellFragment, so this must be called again
        // if that value or the grid width changes.
        int column = SellFragment.productColumns;
        bigImageHeight = (int) (0.75 * ((gridViewWidth - itemSpace * (column + 1)) / column));
        productItemHeight = bigImageHeight + ResourceUtil.getDimenPx((Activity) context, R.dimen.productItemImageWidth);
        Logger2.info("realHeight = " + productItemHeight);
    }

    @Override
    public int getItemCount() {
        // The expanded state takes priority over hasAddItem, and the count then does not depend on
        // the cursor.
        if (expanded) {
            return cachedCount + 1;
        }

        if (!hasAddItem) {
            return super.getItemCount();
        }

        // The extra position is the add cell at the end; for example, 5 cursor rows give 6 items.
        return super.getItemCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position can be the add cell, found through getItemCount. With 6 items,
        // position 5 is the add cell and positions 0 to 4 are products.
        if (hasAddItem && position == getItemCount() - 1) {
            return viewTypeAdd;
        } else {
            return viewTypeProduct;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Cursor cursor) {
        // Dispatches on the holder's view type, which decides whether the cursor is read at all.
        if (holder.getItemViewType() == viewTypeAdd) {
            AddViewHolder addViewHolder = (AddViewHolder) holder;

            ViewGroup.LayoutParams pictureViewParams = addViewHolder.pictureView.getLayoutParams();
            // In big-picture mode the add cell's picture matches the product pictures' height; in
            // the other modes it collapses to 0.
            if (pictureMode == 2) {
                pictureViewParams.height = bigImageHeight;
            } else {
                pictureViewParams.height = 0;
            }

            addViewHolder.pictureView.setLayoutParams(pictureViewParams);
            addViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The add cell sends no uid, only the clear action.
                    listener.onClear();
                }
            });
        } else if (holder.getItemViewType() == viewTypeMore) {
            // The more cell takes the product cell height only in big-picture mode and keeps its
            // layout height otherwise.
            if (pictureMode == 2) {
                ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
                layoutParams.height = productItemHeight;
                holder.itemView.setLayoutParams(layoutParams);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Collapsing resets the count to the cursor-based value, and
                    // notifyDataSetChanged makes the list rebind at that size.
                    expanded = false;
                    notifyDataSetChanged();
                }
            });
        } else {

            final ViewHolder viewHolder = ((ViewHolder) holder);

            // Big-picture cells size only the picture area and let the cell wrap its content. The
            // other modes force the whole cell to productItemHeight.
            if (pictureMode == 2) {
                RelativeLayout pictureLayout = viewHolder.pictureLayout;
                ViewGroup.LayoutParams pictureLayoutParams = pictureLayout.getLayoutParams();
                pictureLayoutParams.height = bigImageHeight;
                pictureLayout.setLayoutParams(pictureLayoutParams);
            } else {
                ViewGroup.LayoutParams params = viewHolder.itemView.getLayoutParams();
                params.height = productItemHeight;
                viewHolder.itemView.setLayoutParams(params);
            }

            // 组合商品模式
            if (comboMode && cursor.getColumnIndex("comboName") > -1) {
                // Combo groups are read straight from the row, and returning early skips all
                // product binding for this cell, including the picture-tap and long-press
                // listeners.
                final SdkPromotionComboGroup comboGroup = PromotionComboGroupDao.getInstance().readComboGroup(cursor);
                comboGroups.put(comboGroup.getUid(), comboGroup);
                viewHolder.bindCombo(comboGroup);
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onEdit(comboGroup.getUid());
                    }
                });
                return;
            }

            Product product = productService.readProduct(cursor);

            // 查找同款商品
            boolean hasMore = product.isHasMore();
            if (hasMore && !TextUtils.isEmpty(product.getSdkProduct().getAttribute5())) {
                List<SdkProduct> sdkProducts = productService.queryProducts("attribute5=? AND enable=1", new String[]{product.getSdkProduct().getAttribute5()});
                if (sdkProducts.size() > 0) {
                    for (SdkProduct sdkProduct : sdkProducts) {
                        if ("1".equals(sdkProduct.getAttribute7())) {
                            // The new Product is built with the stock unit RamStatic gives for
                            // that variant.
                            Product newProduct = new Product(sdkProduct, RamStatic.productStockUnit(sdkProduct));
                            newProduct.setShowMinPrice(product.getShowMinPrice());
                            newProduct.setShowMaxPrice(product.getShowMaxPrice());
                            newProduct.setShowBarcode(product.getShowBarcode());
                            product = newProduct;
                        }
                    }
                }
            }

            final SdkProduct sdkProduct = product.getSdkProduct();
            viewHolder.nameView.setText(SellingManager.productDisplayLabel(sdkProduct, true));

            String unitName = sdkProduct.getBaseUnitName();
            // A single space rather than an empty string is used when there is no unit name.
            viewHolder.unitView.setText(StringUtil2.isNotEmpty(unitName) ? ("/" + unitName) : " ");

            // 当图片显示模式不为无图
            if (pictureMode != 0) {
                SdkProductImage productImage = null;

                // Only cover images for the product's barcode are considered. Of those with a
                // non-empty path, the last one found is used, and its path is rewritten through
                // ImagePathUtil on the returned object before the image host is prefixed.
                List<SdkProductImage> productImages = ProductImageDao.getInstance().queryImages(
                        "barcode=? AND isCover=?",
                        new String[]{product.getSdkProduct().getBarcode(), "1"}
                );

                if (productImages.size() > 0) {
                    for (SdkProductImage image : productImages) {
                        if (image.getPath() != null && !image.getPath().equals("")) {
                            productImage = image;
                            productImage.setPath(ImagePathUtil.resolvePath(productImage.getPath()));
                        }

                    }
                }

                // 显示图片
                NetworkImageView pictureView = viewHolder.pictureView;
                if (productImage != null && productImage.getPath() != null) {
                    String imgUrl = ApiConfig.getImageHost() + productImage.getPath();
                    Logger2.info("imgUrl = " + imgUrl);
                    pictureView.setImageUrl(imgUrl, ManagerApp.getImageLoader());
                } else {
                    // Passing a null URL clears the previous product's picture on a recycled view,
                    // so the holder's default image is shown.
                    pictureView.setImageUrl(null, ManagerApp.getImageLoader());
                }
            }

            // The picture area removes the product. The case-item query runs on every tap, but its
            // result only blocks the removal when all four conditions hold: caseLimitMode 1, mode
            // 3, an appointment, and at least one case item for this product uid.
            viewHolder.pictureLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<SdkCaseProductItem> caseProductItems = CaseProductItemDao.getInstance().query("caseProductUid =?", new String[]{"" + sdkProduct.getUid()});
                    if (AppSettings.caseLimitMode == 1 && RamStatic.sdkClientContext.mode == 3 && RamStatic.sdkClientContext.hasAppointment && caseProductItems.size() > 0) {
                        return;
                    }

                    listener.onRemove(sdkProduct.getUid());
                }
            });

            int displayMode = AppSettings.displayMode;
            // Because && binds tighter than ||, this reads as (displayMode is neither 4 nor 3) or
            // clickableOverride. Within it, the picture is clickable in selling mode, or in mode 3
            // only while stockCheckMode is on; every other path sets it unclickable.
            if (displayMode != 4 && displayMode != 3 || AppSettings.clickableOverride) {
                if (SellingManager.isSellingMode()) {
                    viewHolder.pictureLayout.setClickable(true);
                } else if (RamStatic.sdkClientContext.mode == 3) {
                    if (stockCheckMode) {
                        viewHolder.pictureLayout.setClickable(true);
                    } else {
                        viewHolder.pictureLayout.setClickable(false);
                    }
                } else {
                    viewHolder.pictureLayout.setClickable(false);
                }
            } else {
                viewHolder.pictureLayout.setClickable(false);
            }

            // Mode 3 replaces the badges and price with stock-check state. The icon appears only
            // when funProducts contains this product according to Product.equals, which indexOf
            // uses.
            if (RamStatic.sdkClientContext.mode == 3) {
                int comparePosition = RamStatic.sdkClientContext.funProducts.indexOf(product);

                Logger2.info("ProductAdapter index = " + comparePosition);

                if (comparePosition > -1) {
                    Product sourceProduct = RamStatic.sdkClientContext.funProducts.get(comparePosition);
                    // With stockCheckMode off, a listed product shows the edit icon instead of an
                    // ok or error result.
                    if (stockCheckMode) {
                        // compareTo ignores scale, so a counted 5 against a stock of 5.00 shows
                        // the ok icon.
                        if (sourceProduct.getQty().compareTo(sourceProduct.getSdkProduct().getStock()) == 0) {
                            viewHolder.stockCheckIcon.setImageResource(R.drawable.stock_check_ok);
                        } else {
                            viewHolder.stockCheckIcon.setImageResource(R.drawable.stock_check_error);
                        }
                    } else {
                        viewHolder.stockCheckIcon.setImageResource(R.drawable.stock_check_edit);
                    }

                    viewHolder.stockCheckIcon.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.stockCheckIcon.setVisibility(View.GONE);
                }
                // Both badges are hidden directly here, because bindStatusBadges only runs in the
                // last branch.
                viewHolder.soldOutIcon.setVisibility(View.GONE);
                viewHolder.newIcon.setVisibility(View.GONE);

                // The price slot shows stock here. Weighing products use the quantity format.
                if (stockCheckMode) {
                    if (sdkProduct.isWeighting()) {
                        viewHolder.priceView.setText(AmountUtils.formatQuantity(sdkProduct.getStock()));
                    } else {
                        viewHolder.priceView.setText(AmountUtils.formatDefault(sdkProduct.getStock()));
                    }
                } else {
                    viewHolder.priceView.setText("");
                }
            } else if (RamStatic.sdkClientContext.mode == 4) {
                viewHolder.stockCheckIcon.setVisibility(View.GONE);
                viewHolder.soldOutIcon.setVisibility(View.GONE);
                viewHolder.newIcon.setVisibility(View.GONE);

                if (RamStatic.hasCashierAuth(1369619075620456481L)) {
                    viewHolder.priceView.setText(ResourceUtil.getFormattedString(R.string.stock_str, AmountUtils.formatDefault(sdkProduct.getStock())));
                } else {
                    viewHolder.priceView.setText(ResourceUtil.getFormattedString(R.string.stock_str, "**"));
                }
            } else {
                viewHolder.stockCheckIcon.setVisibility(View.GONE);
                // Only this branch runs bindStatusBadges, so only here do badges and the stock
                // reminder appear.
                bindStatusBadges(cursor, viewHolder, sdkProduct);

                BigDecimal minProductPrice = product.getShowMinPrice();
                BigDecimal maxProductPrice = product.getShowMaxPrice();
                Logger2.info("miniPrice = " + minProductPrice + ", maxPrice = " + maxProductPrice);

                // unit is never assigned in this method, so the "/unit" suffix in the texts below
                // is always empty and the base unit shows only in unitView.
                String unit = null;
                // The face-enabled check comes first and shows sellPrice2, bypassing the min/max
                // range. Mode 5 shows no price.
                if (RamStatic.isFaceEnabled()) {
                    String price = AmountUtils.formatDefault(product.getSdkProduct().getSellPrice2());
                    viewHolder.priceView.setText(DeviceUtil.currencySymbol + price + (!StringUtil2.isEmpty(unit) ? ("/" + unit) : ""));
                } else if (RamStatic.sdkClientContext.mode == 5) {
                    viewHolder.priceView.setText("");
                } else {
                    // Time products show their at-least amount as both ends, so they always take
                    // the single-price path below.
                    if (product.getSdkProduct().isTimeProduct()) {
                        minProductPrice = product.getSdkProduct().getTimeAttribute().getAtLeastAmount();
                        maxProductPrice = minProductPrice;
                    }

                    // A min of 10 and max of 15 show as symbol10~symbol15. Equal values, whatever
                    // their scale, show a single price.
                    if (minProductPrice.compareTo(maxProductPrice) != 0) {
                        String price1 = AmountUtils.formatDefault(minProductPrice);
                        String price2 = AmountUtils.formatDefault(maxProductPrice);
                        viewHolder.priceView.setText(DeviceUtil.currencySymbol + price1 + "~" + DeviceUtil.currencySymbol + price2 + (!StringUtil2.isEmpty(unit) ? ("/" + unit) : ""));
                    } else {
                        String price1 = AmountUtils.formatDefault(minProductPrice);
                        // A single price is replaced by the product's current sell price when the
                        // client context says the current price applies.
                        if (RamStatic.sdkClientContext.applyCurrentPrice(sdkProduct)) {
                            price1 = AmountUtils.formatDefault(sdkProduct.getSellPrice());
                        }
                        viewHolder.priceView.setText(DeviceUtil.currencySymbol + price1 + (!StringUtil2.isEmpty(unit) ? ("/" + unit) : ""));
                    }
                }
            }

            Logger2.info("sdkProduct = " + sdkProduct.getName() + ", stock = " + sdkProduct.getStock());
            // Re-enables the cell in case a recycled holder was disabled.
            holder.itemView.setEnabled(true);

            // A normal tap edits the product, and a long press adds it. The long-press handler
            // returns true so the tap listener does not also fire.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onEdit(sdkProduct.getUid());
                }
            });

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
        RecyclerView.ViewHolder viewHolder;

        if (viewType == viewTypeProduct) {
            View productView = null;
            if (pictureMode == 0) {
                productView = LayoutInflater.from(context).inflate(R.layout.adapter_bouquet_product_no_picture, parent, false);
            } else if (pictureMode == 1) {
                productView = LayoutInflater.from(context).inflate(R.layout.adapter_bouquet_product_mini_picture, parent, false);
            } else if (pictureMode == 2) {
                productView = LayoutInflater.from(context).inflate(R.layout.adapter_bouquet_product_big_picture, parent, false);
            }

            viewHolder = new ViewHolder(productView);
        } else {
            View view = null;
            if (pictureMode == 0) {
                view = LayoutInflater.from(context).inflate(R.layout.item_add_quick_no_picture, parent, false);
            } else if (pictureMode == 1) {
                view = LayoutInflater.from(context).inflate(R.layout.item_add_quick_mini_picture, parent, false);
            } else {
                view = LayoutInflater.from(context).inflate(R.layout.item_add_quick_big_picture, parent, false);
            }

            viewHolder = new AddViewHolder(view);
        }

        return viewHolder;
    }

    /**
     * Holds the views of a product cell, looked up once per inflated layout. Each layout variant
     * must provide the same ids.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        NetworkImageView pictureView;
        TextView nameView;
        TextView priceView;
        TextView unitView;
        // stockCheckIcon 盘点
        // soldOutIcon 售罄
        // newIcon 新品
        ImageView stockCheckIcon, detailIcon;
        AppCompatImageView soldOutIcon, newIcon;
        RelativeLayout pictureLayout;
        LinearLayout detailLayout;
        TextView stockRemindView;

        public ViewHolder(View rootView) {
            super(rootView);
            pictureView = ((NetworkImageView) rootView.findViewById(R.id.picture_iv));
            nameView = ((TextView) rootView.findViewById(R.id.name_tv));
            priceView = ((TextView) rootView.findViewById(R.id.price_et));
            unitView = ((TextView) rootView.findViewById(R.id.unit_tv));
            detailIcon = (ImageView) rootView.findViewById(R.id.detail_iv);
            stockCheckIcon = (ImageView) rootView.findViewById(R.id.stock_check_iv);
            soldOutIcon = (AppCompatImageView) rootView.findViewById(R.id.sold_out_iv);
            newIcon = (AppCompatImageView) rootView.findViewById(R.id.new_iv);
            pictureLayout = ((RelativeLayout) rootView.findViewById(R.id.picture_rl));
            detailLayout = ((LinearLayout) rootView.findViewById(R.id.detail_ll));
            stockRemindView = ((TextView) rootView.findViewById(R.id.stock_remind_tv));

            // Default and error images are set only in the picture modes, with the big-picture
            // background in mode 2. In mode 0 none are set.
            if (pictureMode == 1) {
                pictureView.setDefaultImageResId(ResourceUtil.getProductBackground(false));
                pictureView.setErrorImageResId(ResourceUtil.getProductBackground(false));
            } else if (pictureMode == 2) {
                pictureView.setDefaultImageResId(ResourceUtil.getProductBackground(true));
                pictureView.setErrorImageResId(ResourceUtil.getProductBackground(true));
            }
        }

        /**
         * Fills the shared cell with a combo's name and price. INVISIBLE hides the detail icon but
         * keeps its space, so the cell keeps the same layout as product cells.
         */
        void bindCombo(SdkPromotionComboGroup comboGroup) {
            nameView.setText(comboGroup.getComboName());
            priceView.setText(DeviceUtil.currencySymbol + AmountUtils.formatDefault(comboGroup.getComboPrice()));
            detailIcon.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The add cell keeps only its picture view, whose height onBindViewHolder sets from the
     * picture mode.
     */
    public class AddViewHolder extends RecyclerView.ViewHolder {
        ImageView pictureView;

        public AddViewHolder(View view) {
            super(view);
            pictureView = ((ImageView) view.findViewById(R.id.picture_iv));
        }
    }
}
