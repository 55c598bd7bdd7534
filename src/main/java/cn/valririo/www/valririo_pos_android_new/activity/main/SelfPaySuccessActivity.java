/*
 * Success screen for self-checkout. It shows the paid amount and the sale's product list from
 * RamStatic's selling data, and closes itself after 15 s. onCreate also reports the payment to the
 * server in the background and, when a discount result exists, shows the amount still owed. For
 * one shop type it shows a print button and saves the ticket from the intent along with copies of
 * the sold products, so a receipt can be queued once before the screen closes. Tapping any other
 * bound view closes the screen, and onDestroy cancels the pending timeout.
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

import config.AppSettings;
import app.config.DeviceUtil;
import app.config.PrintConfig;
import app.config.RamStatic;
import cn.valririo.www.hardware.printer.oject.TicketReceiptPrinter;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.SpeechPlayer;
import cn.valririo.www.vo.SdkProduct;

import com.android.volley.Response;
import com.android.volley.api.ApiRequestByteArray;
import com.android.volley.api.ApiRequestParams;

import app.callback.ApiClient;

import log.Logger2;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class SelfPaySuccessActivity extends BaseActivity {

    @BindView(R.id.amount_tv)
    TextView amountTv;

    @BindView(R.id.back_tv)
    TextView backTv;

    @BindView(R.id.content_ll)
    LinearLayout contentLl;

    @BindView(R.id.content_rl)
    RelativeLayout contentRl;

    @BindView(R.id.notice_tv)
    TextView noticeTv;

    @BindView(R.id.notice_tv2)
    TextView noticeTv2;

    @BindView(R.id.print_tv)
    TextView printTv;
    private SuccessProductAdapter productAdapter;

    @BindView(R.id.sale_ls)
    ListView saleLs;
    /**
     * Every message just finishes the activity; no result code is set here.
     */
    Handler finishHandler = new Handler() {
        @Override // android.os.Handler
        public void handleMessage(Message message) {
            super.handleMessage(message);
            SelfPaySuccessActivity.this.finish();
        }
    };
    /**
     * Guards the print button so that only one print job is queued per screen.
     */
    boolean printed = false;
    /**
     * Filled only in the shop-type branch of onCreate, from the soldTicket intent extra; it stays
     * null otherwise.
     */
    Ticket soldTicket = null;
    /**
     * Per-screen list of product copies built with deepCopy in the same branch; the printer
     * receives this list rather than the shared one.
     */
    List<Product> soldProducts = null;

    /**
     * Binds rows the same way as the failure screen's adapter: a holder kept in the view tag, a
     * subtotal from the stored amount or quantity times sell price, and hidden quantity buttons.
     */
    public class SuccessProductAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<Product> products;

        private class SuccessProductViewHolder {
            TextView discountTv;
            Product product;
            TextView nameTv;
            TextView numTv;
            TextView priceTv;
            TextView subtotalTv;
            ImageView subIv = null;
            ImageView addIv = null;

            public SuccessProductViewHolder() {
            }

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
                BigDecimal amount = product.getAmount();
                if (amount != null) {
                    this.subtotalTv.setText(DeviceUtil.currencySymbol + AmountUtils.formatDefault(amount));
                } else {
                    // Example: with no stored amount, qty 3 at a sell price of 1.20 shows 3.60
                    // before formatting and the currency symbol.
                    this.subtotalTv.setText(DeviceUtil.currencySymbol + AmountUtils.formatDefault(product.getQty().multiply(product.getSdkProduct().getSellPrice())));
                }
                this.priceTv.setText(DeviceUtil.currencySymbol + AmountUtils.formatDefault(sdkProduct.getSellPrice()));
                this.discountTv.setText(AmountUtils.formatDecimal(ClickGuard.normalizeDiscount(product.getPromotionDiscount()), "100"));
            }
        }

        public SuccessProductAdapter(Context context, List<Product> list) {
            this.products = list;
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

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

        @Override // android.widget.Adapter
        public View getView(int i, View view, ViewGroup viewGroup) {
            SuccessProductViewHolder successProductViewHolder;
            Product product = this.products.get(i);
            if (view == null) {
                view = this.inflater.inflate(R.layout.adapter_self_sale_product, viewGroup, false);
            }
            SuccessProductViewHolder cachedHolder = (SuccessProductViewHolder) view.getTag();
            if (cachedHolder == null) {
                SuccessProductViewHolder newHolder = new SuccessProductViewHolder();
                successProductViewHolder = newHolder;
            } else {
                successProductViewHolder = cachedHolder;
            }
            Product boundProduct = successProductViewHolder.product;
            // Rebinds only when the holder's Product is a different object from the one at this
            // position.
            if (boundProduct == null || boundProduct != product) {
                successProductViewHolder.bindViews(view);
                successProductViewHolder.bindProduct(i, product);
                view.setTag(successProductViewHolder);
            }
            return view;
        }
    }

    /**
     * Reports the payment with the account, the company, the current time in milliseconds and the
     * paid amount. toPlainString keeps the amount out of exponent form, so a value of 1E+2 is sent
     * as 100. The response body is only decoded as UTF-8 and logged, and nothing on screen depends
     * on it.
     */
    private void requestPaySuccess() {
        ApiRequestParams apiRequestParams = new ApiRequestParams();
        apiRequestParams.put("account", RamStatic.valririoAccount.getAccount());
        apiRequestParams.put("company", RamStatic.sdkUser.getCompany());
        apiRequestParams.put("payTime", Long.valueOf(System.currentTimeMillis()));
        apiRequestParams.put("amount", RamStatic.sdkClientContext.sellingData.paidAmount.toPlainString());
        ApiClient.getRequestQueue(this).add(new ApiRequestByteArray(1, "http://api.example/pub/pos/paySuccess", apiRequestParams, new Response.Listener<byte[]>() {
            @Override // com.android.volley.Response.Listener
            public void onResponse(byte[] bArr) {
                String str;
                try {
                    str = new String(bArr, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    str = null;
                }
                Logger2.info("datadata.....paySuccess=" + str);
            }
        }, null));
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.fullScreen = true;
        setContentView(R.layout.activity_self_pay_success);
        ButterKnife.bind(this);
        // Stays zero when there is no discount result, so the shop-type branch below then shows a
        // remaining amount of zero.
        BigDecimal remainAmount = BigDecimal.ZERO;
        if (RamStatic.sdkClientContext.sellingData.discountResult != null) {
            this.noticeTv.setText(R.string.warm_prompt2);
            // The remaining amount is the discount result's total minus the paid amount, e.g. a
            // total of 100.00 with 80.00 paid leaves 20.00.
            remainAmount = RamStatic.sdkClientContext.sellingData.discountResult.getTotalAmount().subtract(RamStatic.sdkClientContext.sellingData.paidAmount);
            this.noticeTv2.setText(getString(R.string.self_customer_ramin) + AmountUtils.formatDefault(remainAmount));
        }
        this.productAdapter = new SuccessProductAdapter(this, RamStatic.sdkClientContext.sellingData.products);
        this.saleLs.setAdapter(this.productAdapter);
        this.amountTv.setText(DeviceUtil.currencySymbol + AmountUtils.formatDefault(RamStatic.sdkClientContext.sellingData.paidAmount));
        // The 15 s auto-close starts before the network call, so the screen closes even if the
        // request never returns.
        this.finishHandler.sendEmptyMessageDelayed(666, 15000L);
        requestPaySuccess();
        // For this shop type the print button is shown. notice_tv2 is rewritten and then made
        // INVISIBLE, which keeps its space in the layout.
        if ("sinochemoil".equals(AppSettings.shopType)) {
            this.printTv.setVisibility(View.VISIBLE);
            this.noticeTv2.setText(getString(R.string.employee_card_ramin) + AmountUtils.formatDefault(remainAmount));
            this.noticeTv2.setVisibility(View.INVISIBLE);
            // Comes from the intent extra; if the caller put none, soldTicket stays null.
            this.soldTicket = (Ticket) getIntent().getSerializableExtra("soldTicket");
            this.soldProducts = new ArrayList<>();
            // Each product is copied into a new list, so the print job keeps its own list even if
            // the shared selling list changes later.
            for (Product product : RamStatic.sdkClientContext.sellingData.products) {
                this.soldProducts.add(product.deepCopy());
            }
        }
    }

    @OnClick({R.id.print_tv, R.id.amount_tv, R.id.content_ll, R.id.content_rl, R.id.back_tv, R.id.notice_tv, R.id.notice_tv2})
    public void onClick(View view) {
        // Six of the bound views simply close the screen; print_tv first queues the receipt.
        switch (view.getId()) {
            case R.id.amount_tv:
            case R.id.back_tv:
            case R.id.content_ll:
            case R.id.content_rl:
            case R.id.notice_tv:
            case R.id.notice_tv2:
                finish();
                break;
            case R.id.print_tv:
                // The first click sets printed, queues a TicketReceiptPrinter for the saved ticket
                // and products, and closes the screen; later clicks do nothing.
                if (!this.printed) {
                    this.printed = true;
                    TicketReceiptPrinter ticketReceiptPrinter = new TicketReceiptPrinter(this.soldTicket, this.soldProducts, 0, null);
                    PrintConfig.printManager.addPrintJob(ticketReceiptPrinter);
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Removes the pending auto-close so it cannot call finish on an activity that is being
        // destroyed.
        this.finishHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected boolean initOnFirstFocus() {
        // Plays the success audio from the app's assets before the base first-focus handling.
        SpeechPlayer.playShortMedia(this, "audio/pay_success.mp3");
        return super.initOnFirstFocus();
    }

    @Override
    protected View hideSystemUi() {
        Window window = getWindow();
        View decorView = window.getDecorView();
        // Uses the same fixed system UI flags as the failure screen and returns the decor view to
        // the caller.
        decorView.setSystemUiVisibility(5638);
        return decorView;
    }
}
