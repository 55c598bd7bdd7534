package cn.valririo.www.valririo_pos_android_new.activity.main;

import android.graphics.Point;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import cn.valririo.www.valririo_pos_android_new.activity.main.new_design.BarMenuAdapter;
import cn.valririo.www.valririo_pos_android_new.activity.main.side_customer.SideCustomerFullInfoFragment;
import cn.valririo.www.valririo_pos_android_new.activity.main.side_customer.SideCustomerLoginFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.IndustryUtils;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.view.AppFragmentPageAdapter;
import cn.valririo.www.view.ScrollControlViewPager;

import dao.AiStudyLogDao;
import java.util.ArrayList;
import java.util.List;

import db.DbHelper;

import me.grantland.widget.AutofitTextView;

import app.config.AppSettings;
import app.config.RamStatic;
import app.checkout.SellingManager;
import app.sale.adapter.SearchCheckListAdapter;
import app.sale.adapter.ProductFlowAdapter;
import app.sale.adapter.SaleProductAdapter2;
import app.sale.adapter.LabelPrintAdapter;
import log.Logger;

public class MainSearchFragment extends BaseFragment {
    @BindView(R.id.coupon_iv)
    ImageView couponIv;
    @BindView(R.id.customer_balance_tv)
    TextView customerBalanceTv;
    @BindView(R.id.coupon_tv)
    TextView couponTv;
    @BindView(R.id.customer_name_tv)
    TextView customerNameTv;
    @BindView(R.id.customer_point_tv)
    TextView customerPointTv;
    @BindView(R.id.customer_use_point_tv)
    TextView customerUsePointTv;
    @BindView(R.id.customer_coupon_ll)
    LinearLayout customerCouponLl;
    @BindView(R.id.clear_btn)
    Button clearBtn;
    @BindView(R.id.clear_hang_ll)
    LinearLayout clearHangLl;
    @BindView(R.id.hang_dv)
    View hangDv;
    @BindView(R.id.hang_btn)
    Button hangBtn;
    @BindView(R.id.amount_tv)
    AutofitTextView amountTv;
    @BindView(R.id.checkout_ll)
    LinearLayout checkoutLl;
    @BindView(R.id.checkout_action_tv)
    TextView checkoutActionTv;
    @BindView(R.id.keyword_et)
    EditText keywordEt;
    @BindView(R.id.sale_ls)
    ListView saleLs;
    @BindView(R.id.customer_side_vp)
    ScrollControlViewPager customerSideVp;
    @BindView(R.id.login_tv)
    TextView loginTv;
    @BindView(R.id.promotion_recommend_tv)
    public TextView promotionRecommendTv;
    public boolean isScanning = false;
    private StringBuilder sb = new StringBuilder(32);
    private SearchCheckListAdapter firstAdapter;
    private SaleProductAdapter2 catalogAdapter;
    private ProductFlowAdapter cartAdapterHolder;
    private LabelPrintAdapter fourthAdapter;
    private List<Fragment> fragments;
    private SideCustomerLoginFragment loginFragment;
    private SideCustomerFullInfoFragment fullInfoFragment;
    private int currentFragmentPosition = -1;
    @BindView(R.id.print_label_iv)
    ImageView print_label_iv;
    @BindView(R.id.label_print_tv)
    AutofitTextView labelPrintTv;

    BarMenuAdapter barMenuAdapter;

    /**
     * Called on every switchFragment, so both branches return early once the side pager already
     * has the wanted visibility. That keeps the pager from being rebuilt each time.
     */
    public void adjustCustomerSide() {
        Point point = ClickGuard.screenSize(getActivity());
        AppSettings.faceModeOn = AppSettings.updateFaceMode(point);
        if (AppSettings.faceModeOn) {
            isScanning = false;

            // isScanning is reset above this return, so it is refreshed even when the layout is
            // left unchanged.
            if (customerSideVp.getVisibility() == View.VISIBLE) {
                return;
            }

            customerCouponLl.setVisibility(View.GONE);

            ViewGroup.LayoutParams llParams = checkoutLl.getLayoutParams();
            llParams.width = dimenPx(R.dimen.search_mode_checkout_width_mini);
            checkoutLl.setLayoutParams(llParams);

            // Both side fragments are created once and reused whenever face mode is turned back
            // on.
            if (loginFragment == null) {
                loginFragment = SideCustomerLoginFragment.newInstance();
            }

            if (fullInfoFragment == null) {
                fullInfoFragment = SideCustomerFullInfoFragment.newInstance();
                fullInfoFragment.setBottomHeight(dimenPx(R.dimen.main_search_bottom_ll_height));
            }

            // Order matters: dispatchKeyToCustomerLogin treats page 0 as the login page, so the
            // login fragment must stay first.
            fragments = new ArrayList<>(2);
            fragments.add(loginFragment);
            fragments.add(fullInfoFragment);
            customerSideVp.setAdapter(new AppFragmentPageAdapter(getChildFragmentManager(), fragments));
            // Swiping is off, so only code can move the pager to the full-info page.
            customerSideVp.setScrollable(false);
            customerSideVp.setVisibility(View.VISIBLE);
        } else {
            if (loginFragment != null) {
                loginFragment.reset();
            }

            // 屏幕宽高比大于 1.59 时为宽屏
            isScanning = point.x * 1f / point.y > 1.59f;
            if (customerSideVp.getVisibility() == View.GONE) {
                return;
            }

            // The adapter is detached before the list it was built on is cleared.
            customerSideVp.setAdapter(null);
            fragments.clear();
            fragments = null;
            customerSideVp.setVisibility(View.GONE);
            customerCouponLl.setVisibility(View.VISIBLE);

            ViewGroup.LayoutParams llParams = checkoutLl.getLayoutParams();
            llParams.width = dimenPx(R.dimen.search_mode_checkout_width);
            checkoutLl.setLayoutParams(llParams);
        }
    }

    public void refreshSaleList(int mode) {
        refreshHeaderBar();

        clearBtn.setText(R.string.clear);
        hangDv.setVisibility(View.GONE);
        hangBtn.setVisibility(View.GONE);

        // Checkout and the clear button are available only while there is at least one hung order.
        if (RamStatic.appState.hangOrders.size() > 0) {
            clearHangLl.setVisibility(View.VISIBLE);
            clearBtn.setVisibility(View.VISIBLE);
            checkoutLl.setEnabled(true);
        } else {
            clearHangLl.setVisibility(View.GONE);
            clearBtn.setVisibility(View.GONE);
            checkoutLl.setEnabled(false);
        }

        // Each mode refreshes only the adapter that belongs to it.
        if (mode == 3) {
            firstAdapter.notifyDataSetChanged();
            refreshCartTotals();
        } else if (mode == 7) {
            catalogAdapter.notifyDataSetChanged();
            amountTv.setText(getString(R.string.subtotal_info, RamStatic.appState.hangOrders.size(), "" + RamStatic.appState.totalQty()));
        } else if (mode == 5 || mode == 4 || mode == 9) {
            if (mode == 9) {
                cartAdapterHolder.notifyDataSetChanged();
            } else {
                catalogAdapter.notifyDataSetChanged();
            }

            amountTv.setText(getString(R.string.subtotal_info, RamStatic.appState.hangOrders.size(), "" + RamStatic.appState.totalQty()));
            updateTotals();
        } else if (mode == 8) {
            // In mode 8 the clear button stays hidden even when hung orders exist.
            clearBtn.setVisibility(View.GONE);
            fourthAdapter.notifyDataSetChanged();
        }
        // Scrolls to the last row so the newest entry is in view.
        saleLs.setSelection(saleLs.getCount() - 1);
        ((MainActivity) getActivity()).processNextPending();
    }

    public void refreshBarMenu() {
        // Item 13 is enabled only when scan confirmation is on and the sale is in mode 1.
        if (AppSettings.needsScanConfirm && RamStatic.appState.mode == 1) {
            barMenuAdapter.enableItem(13);
        } else {
            barMenuAdapter.disableItem(13);
        }
    }

    /**
     * Returns the login page's result when it takes the key, and 0 when the side pager is hidden
     * or showing another page.
     */
    public int dispatchKeyToCustomerLogin(char c) {
        // 顾客侧栏显示登录页时，按键交给登录页处理
        if (customerSideVp.getVisibility() == View.VISIBLE && customerSideVp.getCurrentItem() == 0) {
            return loginFragment.inputChar(c);
        }

        return 0;
    }

    public void switchFragment(int posi) {
        Logger.i("reloadCategoryProduct currentFragment = " + currentFragment);
        // Checkout starts disabled on every switch.
        checkoutLl.setEnabled(false);

        if (posi == 0 || posi == 1) {
            // Bar items and the coupon row are toggled only when moving between position groups.
            // The starting value -1 makes the first switch to 0 or 1 enable them.
            if (this.currentFragmentPosition != 0 && this.currentFragmentPosition != 1) {
                barMenuAdapter.enableItem(1);
                // In face mode the coupon row is owned by adjustCustomerSide, which hides it.
                if (!AppSettings.faceModeOn) {
                    customerCouponLl.setVisibility(View.VISIBLE);
                }
                barMenuAdapter.enableItem(202);
            }

            if (posi == 0) {
                checkoutActionTv.setText(R.string.pay);
            } else {
                checkoutActionTv.setText(R.string.checkout);
            }
        } else {
            if (this.currentFragmentPosition != 4 && this.currentFragmentPosition != 3) {
                barMenuAdapter.disableItem(1);
                if (!AppSettings.faceModeOn) {
                    customerCouponLl.setVisibility(View.GONE);
                }

                barMenuAdapter.disableItem(202);
                checkoutActionTv.setText(R.string.checkout);
            }
        }

        this.currentFragmentPosition = posi;

        hideZenveFenPanel();

        // Runs last so the face-mode layout overrides the visibility set above.
        adjustCustomerSide();
    }

    public void disableKeywordInput() {
        keywordEt.setInputType(InputType.TYPE_NULL);
        keywordEt.clearFocus();
    }

    public void resetSale(String pmsg) {
        customerNameTv.setText("");
        customerBalanceTv.setText("");
        customerPointTv.setText("");
        customerUsePointTv.setText("");
        couponTv.setText("");
        couponTv.setVisibility(View.GONE);
        couponIv.setSelected(false);
        loginTv.setVisibility(View.VISIBLE);

        // After an automatic clear in retail face mode, the side pager is shown again for the next
        // customer.
        if (AppSettings.faceModeOn && IndustryUtils.isRetailIndustry()) {
            if (RamStatic.appState.autoClear && customerSideVp.getVisibility() == View.GONE) {
                customerSideVp.setVisibility(View.VISIBLE);
            }
        }

        promotionRecommendTv.setVisibility(View.INVISIBLE);

        // Must run before loadCustomerInfo, which reads the uid of the customer set here.
        RamStatic.appState.setCustomer(true, pmsg);

        DbHelper.loadCustomerInfo(null, RamStatic.appState.customer.uid, paymentCodeListener);

        int posi = RamStatic.appState.mode;
        if (SellingManager.isSellingMode()) {
            refreshSummary();

            // Modes 6 and 13 fall back to mode 1 after a reset.
            if (posi == 6 || posi == 13) {
                switchMode2(1);
            }
        } else {
            checkoutLl.setEnabled(false);
            clearHangLl.setVisibility(View.GONE);

            // Outside selling mode there are no lines left, so the subtotals are written as zero.
            if (posi == 3) {
                firstAdapter.notifyDataSetChanged();
                refreshCartTotals();
            } else if (posi == 7) {
                catalogAdapter.notifyDataSetChanged();
                amountTv.setText(getString(R.string.subtotal_info, 0, "0"));
            } else if (posi == 5 || posi == 4) {
                catalogAdapter.notifyDataSetChanged();
                amountTv.setText(getString(R.string.subtotal_info, 0, "0"));
                updateTotals();
            } else if (posi == 9) {
                cartAdapterHolder.notifyDataSetChanged();
                amountTv.setText(getString(R.string.subtotal_info, 0, "0"));
                updateTotals();
                print_label_iv.setActivated(false);
                labelPrintTv.setText(R.string.label_print_name);
            }
        }

        if (clearBtn.getVisibility() == View.VISIBLE) {
            clearBtn.setVisibility(View.GONE);
        }
        if (customerSideVp.getVisibility() == View.VISIBLE) {
            // Moves the side pager back from the customer page.
            goSideBack();
        }
        AiStudyLogDao.getAll().clear();
        pauseRfidRead(true);
    }

    public void clearKeyword() {
        // The key buffer and the text field are cleared together so they stay in step.
        if (sb.length() > 0) {
            sb.delete(0, sb.length());
        }
        keywordEt.setText("");
    }
}
