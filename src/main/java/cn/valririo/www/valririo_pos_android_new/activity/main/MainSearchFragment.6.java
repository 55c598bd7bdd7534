package cn.valririo.www.valririo_pos_android_new.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;

import cn.garravan.valririo.checkout.domain.PassProduct;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.Product;
import cn.valririo.www.valririo_pos_android_new.activity.main.new_design.BarMenuAdapter;
import cn.valririo.www.valririo_pos_android_new.activity.main.quick_product.QuickProductRl;
import cn.valririo.www.valririo_pos_android_new.activity.main.side_customer.SideCustomerLoginFragment;
import cn.valririo.www.valririo_pos_android_new.activity.product.PopFlowRequestModeSelectDialog;
import cn.valririo.www.valririo_pos_android_new.activity.product.SearchStoreStockFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.vo.SdkProduct;

import app.config.RamStatic;
import app.checkout.SellingManager;
import app.db.ProductCheckDao;
import db.StockCache;
import app.sale.adapter.ProductSource;
import app.sale.adapter.SearchCheckListAdapter;
import app.sale.adapter.ProductFlowAdapter;
import app.sale.adapter.LabelPrintAdapter;
import app.weborder.ProductStockFetcher;
import api.HttpRequest;
import request.ApiRequests;
import log.Logger;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import me.grantland.widget.AutofitTextView;

public class MainSearchFragment extends BaseFragment {
    @BindView(R.id.quick_cash_dv)
    View quick_cash_dv;
    @BindView(R.id.amount_tv)
    AutofitTextView amountTv;
    @BindView(R.id.cart_rl)
    LinearLayout cartRl;
    @BindView(R.id.clear_btn)
    Button clearBtn;
    @BindView(R.id.discount_tv)
    TextView discountTv;
    @BindView(R.id.keyword_ll)
    LinearLayout keyword_ll;
    @BindView(R.id.label_print_tv)
    AutofitTextView labelPrintTv;
    @BindView(R.id.print_label_iv)
    ImageView print_label_iv;
    @BindView(R.id.qty_tv)
    TextView qtyTv;
    @BindView(R.id.sale_ls)
    ListView saleLs;
    @BindView(R.id.subtotal_tv)
    TextView subtotalTv;
    @BindView(R.id.time_filter_gb_ll)
    LinearLayout timeFilterGbLl;
    @BindView(R.id.time_filter_selected_tv)
    TextView timeFilterSelectedTv;
    @BindView(R.id.time_filter_unselect_tv)
    TextView timeFilterUnselectTv;
    @BindView(R.id.quick_cash_fl)
    FrameLayout quick_cash_fl;

    private SearchCheckListAdapter firstAdapter;
    private ProductFlowAdapter cartAdapterHolder;
    private LabelPrintAdapter fourthAdapter;
    private List<PassProduct> passProducts;
    StockCache cacheManager = StockCache.getInstance();

    private List<SdkProduct> sdkProducts;


    BarMenuAdapter barMenuAdapter;
    private long lastScanTime = -1;
    private int netState = 1;
    private int lastStockId = 0;

    private SideCustomerLoginFragment loginFragment;

    private QuickProductRl quickProductLayout;


    /**
     * The animation is loaded with the application instance, so creating the field does not need
     * an attached activity.
     */
    Animation shakeAnimation = AnimationUtils.loadAnimation(ManagerApp.getInstance(), R.anim.shake);

    /**
     * This only acts while the panel is visible. It restores the cart width, and the keyword width
     * only when ManagerApp.scale is not -1.
     */
    void hideZenveFenPanel() {
        if (quick_cash_dv.getVisibility() == View.VISIBLE) {
            quick_cash_dv.setVisibility(View.GONE);
            quick_cash_fl.setVisibility(View.GONE);
            quick_cash_fl.removeAllViews();

            if (ManagerApp.scale != -1) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) keyword_ll.getLayoutParams();
                params.width = getDimen(R.dimen.main_search_keyword_ll_width);
                keyword_ll.setLayoutParams(params);
            }
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) cartRl.getLayoutParams();
            params.width = getDimen(R.dimen.main_search_cart_ll_width);
            cartRl.setLayoutParams(params);

        }

    }

    public void refreshCartTotals() {
        int count = ProductSource.count(RamStatic.sdkClientContext.funProducts);
        amountTv.setText(count + "/" + lastScanTime);


        SellingManager sellingData = RamStatic.sdkClientContext;
        // While the selling context is locked, none of the totals are touched.
        if (sellingData.locked) {

        } else {

            // An empty or null product list shows zeros instead of querying stock totals.
            if (ListUtil.isEmpty(sellingData.funProducts)) {
                amountTv.setText("0");
                qtyTv.setText("0");
                subtotalTv.setText("0");
                discountTv.setText("0");

            } else {
                BigDecimal totalStockValue = ProductCheckDao.getInstance().getTotalStockValue();
                qtyTv.setText(DecimalUtil.format(totalStockValue));

                BigDecimal subQtySum = BigDecimal.ZERO;
                // Quantities are summed as BigDecimal, so fractional quantities add exactly, e.g.
                // 2 + 3.5 = 5.5.
                for (Product sp : RamStatic.sdkClientContext.funProducts) {
                    subQtySum = subQtySum.add(sp.getQty());

                }
                subtotalTv.setText(DecimalUtil.format(subQtySum));

                // This difference can be negative. A total of 10 against a quantity sum of 12
                // shows -2.
                BigDecimal drop = totalStockValue.subtract(subQtySum);
                discountTv.setText(DecimalUtil.format(drop));

            }

        }

    }

    public void refreshStoreStock() {
        // Stock data is cached for 300 * 1000 ms. A fetch 200 s ago opens the cached stock screen,
        // and one 301 s ago forces a reload.
        long checker = System.currentTimeMillis() - ProductStockFetcher.lastFetchTime;
        if (checker > 300 * 1000) {
            //缓存5分钟，超过就要刷新
            showLoading();
            // The fetcher state, the cache and lastStockId are all reset before loadStoreStock, so
            // the reload starts from stock id 0 with nothing stale left over.
            ProductStockFetcher.reset();
            cacheManager.clear();
            lastStockId = 0;
            loadStoreStock();
        } else {
            SearchStoreStockFragment fr = SearchStoreStockFragment.newInstance();
            ((BaseActivity) getActivity()).showFragment(fr);

        }

    }

    public void updateBadgeCount() {
        if (getActivity() != null) {
            // Badge changes run on the UI thread because they touch adapter views. Nothing is
            // posted once the fragment has no activity.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {


                    int count = ApiRequests.getCount();
                    // A count of zero or below passes null, which clears the badge at menu
                    // position 1.
                    if (count > 0) {
                        barMenuAdapter.setBadge(1, String.valueOf(count));
                    } else {
                        barMenuAdapter.setBadge(1, null);
                    }

                }
            });
        }
    }

    /**
     * Returns -1 when the list is missing or empty. ListView also returns -1 (INVALID_POSITION)
     * when nothing is selected.
     */
    public int getSelectedSalePosition() {
        int index = -1;
        if (saleLs != null && saleLs.getCount() > 0) {
            index = saleLs.getSelectedItemPosition();
        }

        return index;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 12350) {
            if (resultCode == 9870) {
                BaseDialogFragment dialog = new PopFlowRequestModeSelectDialog();
                dialog.setCallerFragment(MainSearchFragment.this);
                dialog.setDialogCallback(new BaseDialogFragment.DialogCallback() {
                    @Override
                    public void onCanceled() {

                    }

                    @Override
                    public void onNegative() {
                        switchMode2(5);
                    }

                    @Override
                    public void onPositive(@Nullable Intent data) {
                        showLoading();

                        // The request type is prefixed with this fragment's tag and then
                        // registered through addRequestTag.
                        String type = tag + "template-flow-request-oauth-token";
                        HttpRequest.request(type);
                        addRequestTag(type);
                    }
                });
            } else if (resultCode == 9871) {

                switchMode2(5);
                // The products are copied into funProducts before the selling state is cleared.
                // Reversing these two lines would lose them.
                RamStatic.sdkClientContext.funProducts.addAll(RamStatic.sdkClientContext.sellingState.products);
                RamStatic.sdkClientContext.sellingState.products.clear();
                refreshByMode(5);
                amountTv.setText(getString(R.string.subtotal_info, RamStatic.sdkClientContext.funProducts.size(), "" + RamStatic.sdkClientContext.sumFunQty()));
                // The clear button is only made visible here, never hidden, when the moved list is
                // non-empty.
                if (RamStatic.sdkClientContext.funProducts.size() > 0) {
                    clearBtn.setVisibility(View.VISIBLE);
                }
            }
        } else if (requestCode == 12358) {
            if (resultCode == 0) {
                onRequestCanceled();
            }
        } else if (requestCode == 12355) {
            // -1 and 0 are Activity.RESULT_OK and Activity.RESULT_CANCELED. Other result codes are
            // ignored.
            if (resultCode == -1) {
                showToast(R.string.customer_pay_success);
                clearCustomerInfo(tag + " HysPayQrcodeActivity.REQUEST");
            } else if (resultCode == 0) {
                showToast(R.string.pay_fail);
            }
        } else if (requestCode == 1130) {
            if (resultCode == -1) {
                Logger.i("searchFragment....PopupLabelPrintAccordingTimeActivity");
                String timeSettingStr = data.getStringExtra("date");
                // A returned string equal to the "choose time" prompt, ignoring case, means no
                // time filter was picked.
                if (getString(R.string.label_print_choose_time).equalsIgnoreCase(timeSettingStr)) {
                    timeFilterGbLl.setActivated(false);
                    timeFilterUnselectTv.setVisibility(View.VISIBLE);
                    timeFilterSelectedTv.setVisibility(View.GONE);
                } else {
                    timeFilterGbLl.setActivated(true);
                    timeFilterUnselectTv.setVisibility(View.GONE);
                    timeFilterSelectedTv.setVisibility(View.VISIBLE);
                    timeFilterSelectedTv.setText(timeSettingStr + "\n" + getString(R.string.label_print_add_print_list));
                    // The label-print adapter is built only when a real time was chosen, and it
                    // replaces the current sale adapter.
                    fourthAdapter = new LabelPrintAdapter(getActivity(), RamStatic.sdkClientContext.funProducts);
                    setSaleAdapter(fourthAdapter);
                }

            }
        } else if (requestCode == 4399) {
            if (resultCode == -1) {
                // -1 is the default when the "num" extra is absent, which selects the generic
                // flow-in label text.
                int number = data.getIntExtra("num", -1);
                print_label_iv.setActivated(true);
                if (number != -1) {
                    labelPrintTv.setText(getString(R.string.label_print_num_show, number));
                } else {
                    labelPrintTv.setText(getString(R.string.label_print_flow_in_num));
                }

            }
        } else if (requestCode == 6669) {
            if (resultCode == -1) {
                // 获取列表
                Bundle bundle = data.getExtras();
                // 获取选中添加快捷键的商品
                ArrayList<String> quickProductList = bundle.getStringArrayList("selectedIds");

                quickProductLayout.setQuickProducts(quickProductList);


            }
        }
    }

}
