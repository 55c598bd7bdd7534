/*
 * Shows products as a grid of cells, with an optional trailing "add" cell placed after the last
 * product. Each bind reads global state from RamStatic and AppSettings to choose several things:
 * the picture, the layout height, whether the picture is clickable, and whether the price line
 * shows a price, a stock count or nothing. Product cells look up their cover image in
 * ProductImageDao and load it with Volley's NetworkImageView. In mode 3, they compare the product
 * against the context's funProducts to pick a stock-check icon. In big-picture mode,
 * updateItemSize must run before binding, because imageHeight stays 0 until it does.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.net.ApiConfig;
import app.selling.SellingManager;
import config.AppSettings;
import app.config.DeviceUtil;
import app.config.RamStatic;
import app.db.CaseProductItemDao;
import app.db.ProductImageDao;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.Product;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.valririo_pos_android_new.view.ItemClickListener;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.ImagePathUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkCaseProductItem;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductImage;

import com.android.volley.toolbox.NetworkImageView;

import app.ui.ResourceUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import log.Logger2;

public class ProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    //0无图1小图2大图
    private int pictureMode;
    private List<Product> products;
    private ItemClickListener itemListener;
    private Activity activity;

    private ItemClickListener pictureClickListener;
    private AddItemListener addClickListener;

    /**
     * View type codes. The add cell is always the last position, so product positions map straight
     * onto products indexes.
     */
    private final int normalType = 1;
    private final int addType = 2;
    /**
     * For modes 0 and 1, the constructor sets this. updateItemSize overwrites it.
     */
    private int itemHeight;
    private int imageHeight;
    /**
     * Set once in the constructor. In mode 3 it decides whether stock figures and check results
     * show and whether the picture is clickable.
     */
    private boolean stockCheckMode = false;
    private boolean showAddItem = false;

    public ProductAdapter(Activity activity, int pictureMode, List<Product> products, ItemClickListener itemListener,
                          ItemClickListener pictureClickListener, AddItemListener addClickListener, boolean showAddItem) {
        this.pictureMode = pictureMode;
        this.products = products;
        this.itemListener = itemListener;
        this.pictureClickListener = pictureClickListener;
        this.addClickListener = addClickListener;

        // Whether the cashier holds the authority with this fixed id is read only here, so a later
        // change in rights is not seen by an existing adapter.
        stockCheckMode = RamStatic.hasCashierAuth(1369619075620456481L);

        if (pictureMode != 2) {
            // Non-big cells are as tall as the product image dimension plus one pixel. In big mode
            // this stays 0 until updateItemSize computes it.
            itemHeight = ResourceUtil.getDimenPx(activity, R.dimen.productItemImageWidth) + 1;
            Logger2.info("realHeight = " + itemHeight);
        }

        this.showAddItem = showAddItem;
        this.activity = activity;
    }

    /**
     * Splits the parent width into equal columns with margins on both sides and between columns,
     * then keeps a 4:3 image. For example, a width of 1000, a margin of 10 and 4 columns give
     * (1000 - 50) / 4 = 237 by integer division, so imageHeight = (int) 177.75 = 177. itemHeight
     * is then 177 plus the dimension plus 1.
     */
    public void updateItemSize(int parentWidth) {
        int margin = ResourceUtil.getDimenPx(activity, R.dimen.sell_product_margin);
        int columnCount = SellFragment.productColumns;
        int imageWidth = (parentWidth - margin * (columnCount + 1)) / columnCount;
        imageHeight = (int) (0.75 * imageWidth);
        itemHeight = imageHeight + ResourceUtil.getDimenPx(activity, R.dimen.productItemImageWidth) + 1;
        Logger2.info("realHeight = " + itemHeight);
    }

    @Override
    public int getItemCount() {
        int size = products.size();
        // The extra slot is the add cell. With 5 products, the count is 6.
        return showAddItem ? size + 1 : size;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the final position gets the add type. With 5 products shown plus the add cell,
        // position 5 is the add cell.
        if (showAddItem && getItemCount() - 1 == position) {
            return addType;
        }

        return normalType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder.getItemViewType() == addType) {
            // In big mode the add cell matches a product cell's height, image height plus
            // dimension, but without the extra pixel that itemHeight carries.
            if (pictureMode == 2) {
                ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
                params.height = imageHeight + ResourceUtil.getDimenPx(activity, R.dimen.productItemImageWidth);
                holder.itemView.setLayoutParams(params);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (addClickListener != null) {
                        // The position is captured when the cell is bound. The listener's boolean
                        // result is not used.
                        addClickListener.onItemClick(position);
                    }
                }
            });
        } else {
            final ViewHolder h = (ViewHolder) holder;

            Product product = products.get(position);
            final SdkProduct sdkProduct = product.getSdkProduct();
            // The name goes in first, because every product cell shows it whatever the picture
            // mode.
            h.nameView.setText(SellingManager.productDisplayLabel(sdkProduct, true));

            if (pictureMode != 0) {
                // Runs a database query on every bind, fetching this barcode's images flagged as
                // cover with "1".
                List<SdkProductImage> productImages = ProductImageDao.getInstance().queryImages("barcode=? AND isCover=?", new String[]{product.getSdkProduct().getBarcode(), "1"});
                SdkProductImage mainProductImage = null;
                if (productImages.size() > 0) {
                    for (SdkProductImage pi : productImages) {
                        // When several cover images have a non-empty path, the last one in the
                        // list wins. Its path object is rewritten in place by ImagePathUtil.
                        if (pi.getPath() != null && !pi.getPath().equals("")) {
                            pi.setPath(ImagePathUtil.getImageUrl(pi.getPath()));
                            mainProductImage = pi;
                        }
                    }
                }

                if (mainProductImage != null && mainProductImage.getPath() != null) {
                    // The final URL is the API image host followed by the converted path.
                    String imgUrl = ApiConfig.getImageHost() + mainProductImage.getPath();
                    Logger2.info("imgUrl = " + imgUrl);
                    h.pictureView.setImageUrl(imgUrl, ManagerApp.getImageLoader());
                } else {
                    // A null URL drops any image a recycled cell still holds, so the default image
                    // set in ViewHolder shows instead.
                    h.pictureView.setImageUrl(null, ManagerApp.getImageLoader());
                }
            }

            // 商品大图模式
            if (pictureMode == 2) {
                // Big mode sizes only the picture area from updateItemSize. Other modes size the
                // whole cell from itemHeight.
                ViewGroup.LayoutParams params = h.pictureLayout.getLayoutParams();
                params.height = imageHeight;
                h.pictureLayout.setLayoutParams(params);
            } else {
                ViewGroup.LayoutParams params = h.itemView.getLayoutParams();
                params.height = itemHeight;
                h.itemView.setLayoutParams(params);
            }

            // 产品图片点击
            h.pictureLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The case sub-items are queried at click time, not at bind, so they reflect
                    // the database when the tap happens.
                    ArrayList<SdkCaseProductItem> caseProductItems = CaseProductItemDao.getInstance().query("caseProductUid =?", new String[]{sdkProduct.getUid() + ""});

                    // 启用开箱检查状态
                    if (AppSettings.caseCheckMode == 1) {
                        // 库存模式下，如果商品有箱装子项，则不允许点击图片
                        if ((RamStatic.sdkClientContext.mode == 3)
                                && RamStatic.sdkClientContext.stockCheckEnabled && caseProductItems.size() > 0) {
                            // Taps are swallowed only when all four conditions hold: case-check
                            // mode is 1, the context mode is 3, stock checking is enabled, and the
                            // product has case sub-items.
                            return;
                        }
                    }

                    if (pictureClickListener != null) {
                        pictureClickListener.onItemClick(position);
                    }
                }
            });

            // This must come after setOnClickListener, because Android's setOnClickListener makes
            // a view clickable again. The first matching branch wins: sell modes 3 and 4 without
            // allowEditClick disable the picture even while selling.
            if ((AppSettings.sellMode == 4 || AppSettings.sellMode == 3) && (!AppSettings.allowEditClick)) {
                h.pictureLayout.setClickable(false);
            } else if (SellingManager.isSellingMode()) {
                h.pictureLayout.setClickable(true);
            } else if (RamStatic.sdkClientContext.mode == 3) {
                if (stockCheckMode) {
                    h.pictureLayout.setClickable(true);
                } else {
                    h.pictureLayout.setClickable(false);
                }
            } else {
                h.pictureLayout.setClickable(false);
            }

            Logger2.info("onBindViewHolder position = " + position);

            // 处理库存管理中已经盘点过的商品
            if (RamStatic.sdkClientContext.mode == 3) {
                // The match relies on Product.equals. The stored entry p carries the counted
                // quantity.
                int index = RamStatic.sdkClientContext.funProducts.indexOf(product);
                Logger2.info("ProductAdapter index = " + index);
                if (index > -1) {
                    Product p = RamStatic.sdkClientContext.funProducts.get(index);
                    if (stockCheckMode) {
                        // compareTo ignores BigDecimal scale, so a count of 2.0 against a stock of
                        // 2.00 still shows the OK icon.
                        if (p.getQty().compareTo(p.getSdkProduct().getStock()) == 0) {
                            h.stockCheckView.setImageResource(R.drawable.stock_check_ok);
                        } else {
                            h.stockCheckView.setImageResource(R.drawable.stock_check_error);
                        }
                    } else {
                        h.stockCheckView.setImageResource(R.drawable.stock_check_edit);
                    }
                    h.stockCheckView.setVisibility(View.VISIBLE);
                } else {
                    h.stockCheckView.setVisibility(View.GONE);
                }

                // 隐藏已售罄标识
                h.soldOutView.setVisibility(View.GONE);

                // 显示商品库存数量
                if (stockCheckMode) {
                    // With checking rights, the price line shows the stock quantity instead of a
                    // price. Without them it is blanked, so no price is left over from a recycled
                    // cell.
                    h.priceView.setText(AmountUtils.formatQuantity(sdkProduct.getStock()));
                } else {
                    h.priceView.setText("");
                }
            } else {
                h.stockCheckView.setVisibility(View.GONE);

                // The sold-out badge shows when the context reports too little stock for the
                // product's minimum sell quantity.
                if (RamStatic.sdkClientContext.hasEnoughStock(sdkProduct, sdkProduct.getSellMiniQty())) {
                    h.soldOutView.setVisibility(View.GONE);
                } else {
                    h.soldOutView.setVisibility(View.VISIBLE);
                }

                BigDecimal miniPrice = product.getShowMinPrice();
                BigDecimal maxPrice = product.getShowMaxPrice();
                String baseUnitName = sdkProduct.getBaseUnitName();
                Logger2.info("miniPrice = " + miniPrice + ", maxPrice = " + maxPrice);
                // A range is shown only when both bounds exist and differ. For example, min 3 and
                // max 5 with unit kg become symbol 3 ~ symbol 5 /kg, with the numbers as
                // formatMoney renders them. Otherwise a single price is shown.
                if (miniPrice != null && maxPrice != null) {
                    if (miniPrice.compareTo(maxPrice) == 0) {
                        String price = AmountUtils.formatMoney(miniPrice);
                        h.priceView.setText(DeviceUtil.currencySymbol + price + (StringUtil2.isEmpty(baseUnitName) ? "" : ("/" + baseUnitName)));
                    } else {
                        String miniPriceStr = AmountUtils.formatMoney(miniPrice);
                        String maxPriceStr = AmountUtils.formatMoney(maxPrice);
                        h.priceView.setText(DeviceUtil.currencySymbol + miniPriceStr + "~" + DeviceUtil.currencySymbol + maxPriceStr + (StringUtil2.isEmpty(baseUnitName) ? "" : ("/" + baseUnitName)));
                    }
                } else {
                    // When either bound is null, the product's own sell price is used.
                    String price = AmountUtils.formatMoney(sdkProduct.getSellPrice());
                    h.priceView.setText(DeviceUtil.currencySymbol + price + (StringUtil2.isEmpty(baseUnitName) ? "" : ("/" + baseUnitName)));
                }
            }

            Logger2.info("sdkProduct = " + sdkProduct.getName() + ", stock = " + sdkProduct.getStock());

            // Recycled cells keep their earlier view state, so each bind re-enables the cell.
            holder.itemView.setEnabled(true);

            // 绑定点击事件
            h.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlike the picture and add listeners, itemListener is not null-checked, so
                    // it must be supplied.
                    itemListener.onItemClick(position);
                }
            });

            // 绑定长按事件
            h.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    itemListener.onItemLongClick(position);
                    // Returning true consumes the long press, so Android does not also deliver a
                    // normal click.
                    return true;
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        View view;
        if (viewType == normalType) {
            // Picture mode 0, 1 or 2 picks the no-picture, small or big layout. Any other value
            // leaves the view null.
            if (pictureMode == 0) {
                // 无图模式
                view = LayoutInflater.from(context).inflate(R.layout.adapter_main_product_no_picture, parent, false);
            } else if (pictureMode == 1) {
                // 小图模式
                view = LayoutInflater.from(context).inflate(R.layout.adapter_main_product_mini_picture, parent, false);
            } else if (pictureMode == 2) {
                // 大图模式
                view = LayoutInflater.from(context).inflate(R.layout.adapter_main_product_big_picture, parent, false);
            } else {
                view = null;
            }

            return new ViewHolder(view);
        } else {
            // The add cell uses the small layout for modes 0 and 1, and the big layout otherwise.
            if (pictureMode == 0 || pictureMode == 1) {
                view = LayoutInflater.from(context).inflate(R.layout.item_add_product, parent, false);
            } else {
                view = LayoutInflater.from(context).inflate(R.layout.item_add_product_big, parent, false);
            }

            return new AddViewHolder(view);
        }
    }

    /**
     * Only wraps the view. The add cell's sizing and click handling happen in onBindViewHolder.
     */
    public class AddViewHolder extends RecyclerView.ViewHolder {
        public AddViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Looks up all child views once per inflated cell, so binding does not search the view tree
     * again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        NetworkImageView pictureView;
        TextView nameView;
        TextView priceView;
        ImageView detailView;
        ImageView stockCheckView;
        ImageView soldOutView;

        RelativeLayout pictureLayout;
        LinearLayout detailLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            pictureView = (NetworkImageView) itemView.findViewById(R.id.picture_iv);
            nameView = (TextView) itemView.findViewById(R.id.name_tv);
            priceView = (TextView) itemView.findViewById(R.id.price_et);
            detailView = (ImageView) itemView.findViewById(R.id.detail_iv);
            stockCheckView = (ImageView) itemView.findViewById(R.id.stock_check_iv);
            soldOutView = (ImageView) itemView.findViewById(R.id.sold_out_iv);

            pictureLayout = (RelativeLayout) itemView.findViewById(R.id.picture_rl);
            detailLayout = (LinearLayout) itemView.findViewById(R.id.detail_ll);

            // Small and big modes use different placeholder backgrounds for both loading and
            // failure. Mode 0 sets none.
            if (pictureMode == 1) {
                pictureView.setDefaultImageResId(ResourceUtil.getProductBackground(false));
                pictureView.setErrorImageResId(ResourceUtil.getProductBackground(false));
            } else if (pictureMode == 2) {
                pictureView.setDefaultImageResId(ResourceUtil.getProductBackground(true));
                pictureView.setErrorImageResId(ResourceUtil.getProductBackground(true));
            }
        }
    }

    /**
     * Receives the bound position of the trailing add cell when it is tapped.
     */
    public interface AddItemListener {
        boolean onItemClick(int position);
    }
}
