/*
 * Failure screen for self-checkout. It lists the products of the current sale from RamStatic's
 * selling data in a ListView, plays an error sound on first focus and runs full screen. onCreate
 * starts the finishHandler timer, and either a button click or the timer ends the activity.
 * onDestroy clears the timer so it cannot fire after the screen is gone. ProductAdapter2 turns
 * each Product into an adapter_self_sale_product row through a holder stored in the row's tag.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.config.DeviceUtil;
import app.config.RamStatic;
import cn.valririo.www.mo.Product;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.SpeechPlayer;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.vo.SdkProduct;

import java.math.BigDecimal;
import java.util.List;

/**
 * Shown when a self-checkout payment fails. Retry returns RESULT_OK. Back, or the 10 s
 * timeout, returns RESULT_CANCELED.
 */
public class SelfPayFailActivity extends BaseActivity {

    @BindView(R.id.back_tv)
    TextView backTv;

    @BindView(R.id.content_ll)
    LinearLayout contentLl;

    @BindView(R.id.content_rl)
    RelativeLayout contentRl;
    private ProductAdapter2 productAdapter;

    @BindView(R.id.retry_tv)
    TextView retryTv;

    @BindView(R.id.sale_ls)
    ListView saleLs;
    /**
     * Treats every message the same way, without checking its what code: it sets RESULT_CANCELED
     * and finishes.
     */
    Handler finishHandler = new Handler() {
        @Override // android.os.Handler
        public void handleMessage(Message message) {
            super.handleMessage(message);
            SelfPayFailActivity.this.setResult(RESULT_CANCELED);
            SelfPayFailActivity.this.finish();
        }
    };

    /**
     * Keeps a reference to the list it is given rather than a copy, so rows show whatever that
     * list holds when the ListView asks for them.
     */
    public class ProductAdapter2 extends BaseAdapter {
        private LayoutInflater inflater;
        private List<Product> products;

        /**
         * Caches a row's views and the Product last bound to it, so getView can skip rebinding.
         */
        private class ProductViewHolder {
            TextView discountTv;
            Product product;
            TextView nameTv;
            TextView numTv;
            TextView priceTv;
            TextView subtotalTv;
            ImageView subIv = null;
            ImageView addIv = null;

            public ProductViewHolder() {
            }

            /**
             * Looks up the row's views, hides the sub_tv and add_tv images and gives price and
             * subtotal text a fixed colour.
             */
            public void bindViews(View view) {
                this.nameTv = (TextView) view.findViewById(R.id.name_tv);
                this.numTv = (TextView) view.findViewById(R.id.num_tv);
                this.subtotalTv = (TextView) view.findViewById(R.id.subtotal_tv);
                this.priceTv = (TextView) view.findViewById(R.id.price_tv);
                this.discountTv = (TextView) view.findViewById(R.id.discount_tv);
                this.subIv = (ImageView) view.findViewById(R.id.sub_tv);
                this.addIv = (ImageView) view.findViewById(R.id.add_tv);
                this.subIv.setVisibility(View.GONE);
                this.addIv.setVisibility(View.GONE);
                this.subtotalTv.setTextColor(Color.parseColor("#FF333333"));
                this.priceTv.setTextColor(Color.parseColor("#FF333333"));
            }

            public void bindProduct(int i, Product product) {
                this.product = product;
                SdkProduct sdkProduct = product.getSdkProduct();
                this.nameTv.setText(product.getSdkProduct().getName());
                this.numTv.setText(product.getQty() + "");
                // The subtotal prefers the product's stored amount; when that is null, quantity
                // times sell price is shown instead, e.g. qty 2 at 3.50 gives 7.00 before
                // formatting.
                BigDecimal amount = product.getAmount();
                if (amount != null) {
                    this.subtotalTv.setText(DeviceUtil.currencySymbol + AmountUtils.formatDefault(amount));
                } else {
                    this.subtotalTv.setText(DeviceUtil.currencySymbol + AmountUtils.formatDefault(product.getQty().multiply(product.getSdkProduct().getSellPrice())));
                }
                this.priceTv.setText(DeviceUtil.currencySymbol + AmountUtils.formatDefault(sdkProduct.getSellPrice()));
                this.discountTv.setText(AmountUtils.formatDecimal(ClickGuard.normalizeDiscount(product.getPromotionDiscount()), "100"));
            }
        }

        public ProductAdapter2(Context context, List<Product> list) {
            this.products = list;
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * An unset list gives zero rows, so the ListView shows nothing instead of failing.
         */
        @Override // android.widget.Adapter
        public int getCount() {
            List<Product> list = this.products;
            if (list != null) {
                return list.size();
            }
            return 0;
        }

        @Override // android.widget.Adapter
        public Object getItem(int i) {
            return this.products.get(i);
        }

        @Override // android.widget.Adapter
        public long getItemId(int i) {
            return i;
        }

        /**
         * Reuses the recycled row and its tagged holder when they are present; otherwise it
         * inflates a new row and creates a new holder.
         */
        @Override // android.widget.Adapter
        public View getView(int i, View view, ViewGroup viewGroup) {
            ProductViewHolder productViewHolder;
            Product product = this.products.get(i);
            if (view == null) {
                view = this.inflater.inflate(R.layout.adapter_self_sale_product, viewGroup, false);
            }
            ProductViewHolder cachedHolder = (ProductViewHolder) view.getTag();
            if (cachedHolder == null) {
                ProductViewHolder newHolder = new ProductViewHolder();
                productViewHolder = newHolder;
            } else {
                productViewHolder = cachedHolder;
            }
            Product boundProduct = productViewHolder.product;
            // Views and data are rebound only when the holder last showed a different Product
            // object; the same object keeps the text it was bound with earlier.
            if (boundProduct == null || boundProduct != product) {
                productViewHolder.bindViews(view);
                productViewHolder.bindProduct(i, product);
                view.setTag(productViewHolder);
            }
            return view;
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.fullScreen = true;
        setContentView(R.layout.activity_self_pay_fail);
        ButterKnife.bind(this);
        // The rows come from the shared selling data in RamStatic, not from intent extras.
        this.productAdapter = new ProductAdapter2(this, RamStatic.sdkClientContext.sellingData.products);
        this.saleLs.setAdapter(this.productAdapter);
        // Starts the 10 s timeout; the handler does not check the 666 code.
        this.finishHandler.sendEmptyMessageDelayed(666, 10000L);
    }

    @OnClick({R.id.retry_tv, R.id.back_tv})
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.back_tv) {
            setResult(RESULT_CANCELED);
            finish();
        } else {
            // Any other clicked id returns without setting a result or finishing.
            if (id != R.id.retry_tv) {
                return;
            }
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Pending timeout messages are removed so the handler cannot set a result and finish an
        // activity that is already being destroyed.
        this.finishHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected boolean initOnFirstFocus() {
        // The error sound plays before the base class runs its own first-focus handling.
        SpeechPlayer.playSoundEffect(this, R.raw.pay_error);
        return super.initOnFirstFocus();
    }

    @Override
    protected View hideSystemUi() {
        Window window = getWindow();
        View decorView = window.getDecorView();
        // Applies a fixed set of system UI visibility flags and returns the decor view to the
        // caller.
        decorView.setSystemUiVisibility(5638);
        return decorView;
    }
}
