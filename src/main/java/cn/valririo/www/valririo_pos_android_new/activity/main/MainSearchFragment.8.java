package cn.valririo.www.valririo_pos_android_new.activity.main;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.sale.adapter.SearchSaleAdapter;
import app.checkout.SellingManager;
import cn.garravan.valririo.checkout.domain.PassProduct;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.Product;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.ClientDisplayEvent;
import cn.valririo.www.otto.CustomerEvent;
import cn.valririo.www.otto.DeviceEvent;
import cn.valririo.www.otto.data.CDCustomer;
import cn.valririo.www.valririo_pos_android_new.activity.checkout.PrivilegeCardHelper;
import cn.valririo.www.valririo_pos_android_new.activity.main.side_customer.SideCustomerFullInfoFragment;
import cn.valririo.www.valririo_pos_android_new.activity.main.side_customer.SideCustomerLoginFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.IndustryUtils;
import cn.valririo.www.view.ScrollControlViewPager;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkProduct;
import config.AppSettings;
import app.config.CurrencyConstants;
import app.config.RamStatic;
import java.util.List;

import log.Logger;
import app.log.ClientDisplayClient;
import app.log.SdkLogger;
import app.prefs.AppSettings2;
import printer.OrderPrinterBase;
import app.rfid.EpcQueryWorker;
import app.weborder.CustomerApi;

/**
 * Search and sale screen: it shows the basket list, takes keyword input only as hardware key
 * events, hosts the customer side pager and shows a blinking network-state icon.
 */
public class MainSearchFragment extends BaseFragment {

    public static String modeExtraKey = "mode";
    private AlphaAnimation alphaAnimation;
    private int netState = 1;
    private int pageIndex = 1;
    private int currentPage;
    private List<PassProduct> passProductList;
    private List<SdkProduct> sdkProducts;
    private SearchSaleAdapter pageAdapter;
    private SideCustomerLoginFragment loginFragment;
    private SideCustomerFullInfoFragment fullInfoFragment;
    private EpcQueryWorker epcQueryWorker;
    public boolean isScanning = false;
    private int currentMode;
    private long lastScanTime = -1;
    private OrderPrinterBase dataLoader;
    @BindView(R.id.net_state_ib)
    ImageButton netStateIb;
    @BindView(R.id.scan_mode_iv)
    ImageView scan_mode_iv;
    @BindView(R.id.scan_mode_tv)
    TextView scan_mode_tv;
    @BindView(R.id.keyword_et)
    EditText keywordEt;

    @BindView(R.id.sale_ls)
    ListView saleLs;
    @BindView(R.id.checkout_ll)
    LinearLayout checkoutLl;
    @BindView(R.id.customer_name_tv)
    TextView customerNameTv;
    @BindView(R.id.customer_balance_tv)
    TextView customerBalanceTv;
    @BindView(R.id.customer_point_tv)
    TextView customerPointTv;
    @BindView(R.id.coupon_tv)
    TextView couponTv;
    @BindView(R.id.customer_use_point_tv)
    TextView customerUsePointTv;
    @BindView(R.id.login_tv)
    TextView loginTv;
    @BindView(R.id.customer_side_vp)
    ScrollControlViewPager customerSideVp;
    @BindView(R.id.symbol_tv)
    TextView symbolTv;
    private StringBuilder keywordBuffer = new StringBuilder(32);

    private boolean busy = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_main_search_new2, container, false);
        ButterKnife.bind(this, rootView);
        initViews();


        if (getArguments() != null) {
            pageIndex = getArguments().getInt(modeExtraKey, pageIndex);
        }

        symbolTv.setText(CurrencyConstants.symbol);

        MenuBarSetup.setup(this);

        saleLs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Logger.i("MainSearchFragment saleLs onItemClick position = " + position);

                if (ClickGuard.isBlocked()) return;
                // 先做预约单检查
                if (RamStatic.sdkClientContext.hasAppointment) {
                    ManagerApp.getInstance().showResToast(R.string.appointment_cant_modify);
                    return;
                }


                int nowSaleMode = RamStatic.sdkClientContext.saleMode;
                if (SellingManager.isSellingMode()) {
                    // 出售模式点商品列表 → 弹产品输入界面
                    Product product = RamStatic.sdkClientContext.sellingState.basketItems.get(position);
                    RamStatic.sdkClientContext.isRefundMode = true;
                    RamStatic.sdkClientContext.isChanged = true;
                    if (product.getTicketItemPackage() != null) {
                        ((MainActivity) getActivity()).goToPackageInput(product, product.getGroupPosition(), product.getTicketItemPackage().getName(), product.getGroupIndex(), 0);
                    } else {
                        ((MainActivity) getActivity()).goToProductInput(product, product.getGroupIndex());
                    }
                } else {
                    // funProducts can be shorter than the visible list; a tap past its end is
                    // ignored.
                    if (position >= RamStatic.sdkClientContext.funProducts.size()) {
                        return;
                    }
                    // Mode 3 opens check input, 7 opens discard input, and 4, 5 and 9 open flow
                    // input. Any other mode does nothing.
                    if (nowSaleMode == 3) {
                        ((MainActivity) getActivity()).goToCheckInput(RamStatic.sdkClientContext.funProducts.get(position), position);
                    }

                    if (nowSaleMode == 7) {
                        ((MainActivity) getActivity()).goToDiscardInput(RamStatic.sdkClientContext.funProducts.get(position), position);
                    }

                    if (nowSaleMode == 5 || nowSaleMode == 4 || nowSaleMode == 9) {
                        ((MainActivity) getActivity()).go2FlowInput(RamStatic.sdkClientContext.funProducts.get(position), position);
                    }
                }
            }
        });

        saleLs.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Space on key down acts like tapping checkout and is consumed, so the key-up does
                // not repeat it.
                if (keyCode == KeyEvent.KEYCODE_SPACE && event.getAction() == KeyEvent.ACTION_DOWN) {
                    onClick(checkoutLl);
                    return true;
                }
                return false;
            }
        });

        saleLs.setItemsCanFocus(true);
        // spaceInputFilter runs before the length limit. Baby store mode allows up to 128
        // characters; every other mode allows 32.
        if (IndustryUtils.isBabyStoreMode()) {
            keywordEt.setFilters(new InputFilter[]{this.spaceInputFilter, new InputFilter.LengthFilter(128)});
        } else {
            keywordEt.setFilters(new InputFilter[]{this.spaceInputFilter, new InputFilter.LengthFilter(32)});
        }
        // TYPE_NULL keeps the soft keyboard away, so text reaches this field only through key
        // events.
        keywordEt.setInputType(InputType.TYPE_NULL);

        // keywordEt 监听键盘按键
        keywordEt.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // While key events are blocked, every key is swallowed, including key-ups.
                if (keyEventBlocked) {
                    return true;
                }
                // Key-ups are consumed so each key acts once, on key down.
                if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                    return true;
                }

                final MainActivity mainActivity = (MainActivity) requireActivity();
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_UP: {
                        SdkLogger.getInstance().debug(logTag, "按压键盘上箭头");
                        // getSelectedItemPosition() is -1 when nothing is selected. Up then does
                        // nothing, and Down selects row 0 whenever the list has at least one row.
                        int s = saleLs.getSelectedItemPosition();
                        if (s > 0) {
                            // The selection index is captured now and applied on the list's next
                            // message, after the current key event has finished.
                            saleLs.post(new Runnable() {
                                @Override
                                public void run() {
                                    saleLs.setSelection(s - 1);
                                }
                            });
                        }
                        break;
                    }
                    case KeyEvent.KEYCODE_DPAD_DOWN: {
                        SdkLogger.getInstance().debug(logTag, "按压键盘下箭头");

                        int s = saleLs.getSelectedItemPosition();
                        if (s < saleLs.getCount() - 1) {
                            saleLs.post(new Runnable() {
                                @Override
                                public void run() {
                                    saleLs.setSelection(s + 1);
                                }
                            });
                        }
                        break;
                    }
                    // Enter, numpad Enter and D-pad center are consumed with no action, so they
                    // never reach default handling.
                    case KeyEvent.KEYCODE_ENTER:
                    case 160: // 小键盘 Enter
                        break;

                    case KeyEvent.KEYCODE_DPAD_CENTER: {
                        break;
                    }
                    // 157: 小键盘加号，156: 小键盘减号
                    case 157:
                        // Numpad plus and minus change the focused product only when the activity
                        // allows an action.
                        if (mainActivity.shouldRunAction()) {
                            SdkLogger.getInstance().debug(logTag, "快捷键增加商品数量keyCode：", keyCode);
                            mainActivity.addFocusedProduct();
                        }
                        break;
                    case 156:
                        if (mainActivity.shouldRunAction()) {
                            SdkLogger.getInstance().debug(logTag, "快捷键减少商品数量keyCode：", keyCode);
                            mainActivity.subtractFocusedProduct();
                        }
                        break;
                    // Space in the keyword field is passed to the activity's onKeyDown. It does
                    // not trigger checkout as it does in the list.
                    case 62: {
                        SdkLogger.getInstance().debug(logTag, "按压键盘空格");
                        getActivity().onKeyDown(keyCode, keyEvent);
                        break;
                    }
                    // Unhandled keys return false so the field and its filters still process them.
                    default: {
                        return false;
                    }
                }
                return true;
            }
        });

        ClickGuard.setKeyListener(code -> handleKeyCode(code));

        customerSideVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Logger.i("onPageSelected position = " + position);
                if (position == 0) {
                    // Read before clearSaleState() runs, so it reflects the state at the moment
                    // page 0 was chosen. It is true when a customer was selected, and only then is
                    // the basket recalculated.
                    boolean noCustomerChoose = RamStatic.sdkClientContext.sellingState.selectedCustomer != null;
                    clearSaleState();
                    if (noCustomerChoose) {
                        RamStatic.sdkClientContext.isRefundMode = true;
                        RamStatic.sdkClientContext.isChanged = true;
                        RamStatic.sdkClientContext.splitNegativeQty();
                        RamStatic.sdkClientContext.recalculate();
                    }
                }

                currentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        switchMode(AppSettings.savedMode);
        RamStatic.sdkClientContext.setLoadedFlag(true);
        // Read after switchMode(), so it records the input type that switchMode() left on the
        // field.
        currentMode = keywordEt.getInputType();

        scan_mode_iv.setActivated(true);
        // Any stored value other than 1 is treated as manual mode and saved back as 0. For
        // example, 2 becomes 0 both in memory and in preferences.
        if (AppSettings.scanAutoAdd == 1) {
            AppSettings2.setScanAutoAdd(1);
            AppSettings.scanAutoAdd = 1;
            scan_mode_iv.setImageResource(R.drawable.ic_add_one_f24);
            scan_mode_tv.setText(R.string.scan_mode_auto_add);
        } else {
            AppSettings2.setScanAutoAdd(0);
            AppSettings.scanAutoAdd = 0;
            scan_mode_iv.setImageResource(R.drawable.ic_keyboard_s_f24);
            scan_mode_tv.setText(R.string.scan_mode_manual);
        }

        updateMenuItems();

        // The adapter is built on the live basketItems list, not a copy.
        pageAdapter = new SearchSaleAdapter((MainActivity) requireActivity(), RamStatic.sdkClientContext.sellingState.basketItems);
        resetInfoViews();


        updateBadgeCount();

        // The argument mode is applied last, after views, adapter and badge are ready. The default
        // of 1 needs no switch.
        if (pageIndex != 1) {
            switchMode2(pageIndex);
        }

        return rootView;
    }


    @id.h_2
    public void onCustomerEvent(CustomerEvent e) {
        int type = e.getType();
        SdkLogger l = SdkLogger.getInstance();
        l.debug("MainSearchFragment onCustomerEvent type = " + type);
        // 更新当前顾客
        if (type == 0) {
            // When the customer panel is active, the side pager shows the customer and this method
            // returns early, so no client display event is sent on that path. With a retail
            // appointment, the panel is hidden and the method falls through to the basic info
            // update below.
            if (AppSettings.customerActive) {
                if (IndustryUtils.isRetailIndustry() && RamStatic.sdkClientContext.hasAppointment) {

                    customerSideVp.setVisibility(View.GONE);

                } else {

                    // On the details page the page is rebuilt only when the selected customer
                    // differs from the one shown. Details reload either way.
                    if (customerSideVp.getCurrentItem() == 1) {

                        // 选择了会员时
                        if (!RamStatic.sdkClientContext.sellingState.selectedCustomer.equals(RamStatic.sdkClientContext.sellingState.sideCustomer)) {
                            showCustomerSidePage();
                        }

                        fullInfoFragment.reload();

                    } else {
                        showCustomerSidePage();

                    }

                    return;
                }
            }

            // 更新基本信息界面
            SdkCustomer customer = RamStatic.sdkClientContext.sellingState.selectedCustomer;

            // The count text is set even when it is hidden, so the view never keeps an old number.
            int count = CustomerApi.countValidCoupons(RamStatic.sdkClientContext.sellingState.customerCoupons);
            if (count > 0) {
                couponTv.setText(count + "");
                couponTv.setVisibility(View.VISIBLE);
            } else {
                couponTv.setText(count + "");
                couponTv.setVisibility(View.GONE);
            }

            loginTv.setVisibility(View.GONE);
            onCustomerSelected(customer);

        }// 登出
        else if (type == 1) {
            if (AppSettings.customerActive) {
                if (customerSideVp.getCurrentItem() == 1) {
                    fullInfoFragment.reload();
                }
                return;
            }

            customerNameTv.setText("");
            customerBalanceTv.setText("");
            customerPointTv.setText("");
            customerUsePointTv.setText("");
            couponTv.setText("");
            couponTv.setVisibility(View.GONE);
            loginTv.setVisibility(View.VISIBLE);

            // With an appointment, logout only refreshes the summary. Coupons, privilege card and
            // prices are left untouched.
            if (RamStatic.sdkClientContext.hasAppointment) {
                refreshSummary();
                return;
            }

            // Refund and changed flags go up, negative quantities are split, then coupon and
            // privilege card are cleared. recalculate() runs last so the totals reflect those
            // removals.
            RamStatic.sdkClientContext.isRefundMode = true;
            RamStatic.sdkClientContext.isChanged = true;
            RamStatic.sdkClientContext.splitNegativeQty();
            clearCoupon();
            PrivilegeCardHelper.clear();
            RamStatic.sdkClientContext.recalculate();

        } else if (type == 7) {
            SdkCustomer sdkCustomer = e.getSdkCustomer();
            SdkCustomer selectedCustomer = RamStatic.sdkClientContext.sellingState.selectedCustomer;

            // The fresh object replaces the stored one only when equals() matches, so updated
            // fields are shown without switching to another customer.
            if (selectedCustomer != null) {
                if (selectedCustomer.equals(sdkCustomer)) {
                    RamStatic.sdkClientContext.sellingState.selectedCustomer = sdkCustomer;
                }

                SdkCustomer customer = RamStatic.sdkClientContext.sellingState.selectedCustomer;
                onCustomerSelected(customer);
            }

            if (RamStatic.sdkClientContext.sellingState.sideCustomer != null && RamStatic.sdkClientContext.sellingState.sideCustomer.equals(sdkCustomer)) {
                RamStatic.sdkClientContext.sellingState.sideCustomer = sdkCustomer;

                if (customerSideVp.getCurrentItem() == 1) {
                    fullInfoFragment.updateCustomer(sdkCustomer);
                }
            }
        }

        ClientDisplayEvent clientDisplayEvent = new ClientDisplayEvent(1);

        // Types 1 and 9 clear the customer on the client display. Other types leave the display
        // customer unset in the event.
        if (type == 1 || type == 9) {
            clientDisplayEvent.setCDCustomer(null);

        } else if (type == 0 || type == 7) {
            SdkCustomer customer = RamStatic.sdkClientContext.sellingState.selectedCustomer;
            if (customer != null) {
                CDCustomer cdCustomer = new CDCustomer();
                cdCustomer.setId(customer.getUid());
                cdCustomer.setName(customer.getName());
                cdCustomer.setMoney(customer.getMoney());
                cdCustomer.setPoint(customer.getPoint());
                cdCustomer.setNumber(customer.getNumber());
                cdCustomer.setPhotoPath(customer.getPhotoPath());
                // A customer without a category is sent without a category name.
                if (customer.getSdkCustomerCategory() != null) {
                    cdCustomer.setCustomerCategoryName(customer.getSdkCustomerCategory().getName());
                }
                clientDisplayEvent.setCDCustomer(cdCustomer);
            }
        }

        // The same event goes both to the bus and to the client display client.
        BusProvider.getInstance().i(clientDisplayEvent);

        ClientDisplayClient.offerEvent(clientDisplayEvent);
    }

    @Override
    public void onDestroyView() {
        // The static customer-panel flag is reset and the RFID reader released before the view
        // goes away.
        AppSettings.customerActive = false;
        releaseRfidReader();
        super.onDestroyView();
    }

    @id.h_2
    public void onDeviceEvent(DeviceEvent e) {
        Logger.i("onDeviceEvent = " + e.getDevice() + ", type = " + e.getType());

        if (detached) {
            return;
        }

        // If the activity handles the event itself, the network icon is left as it is.
        if (((MainActivity) getActivity()).handleDeviceEvent(e)) {
            return;
        }

        int nextState = MainActivity.getDeviceStatus();
        // Only a change of state redraws the icon. netState starts at 1, so a first report of 1
        // does nothing. The log call runs before the assignment, so it receives the previous
        // state.
        if (netState == nextState) {
            return;
        }

        SdkLogger.getInstance().logDeviceEvent(e, netState);

        netState = nextState;
        // View changes run on the UI thread and are skipped once the activity is finishing or this
        // fragment is being removed.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    if (isRemoving()) {
                        return;
                    }

                    // State 1 hides the icon. States other than 1, 3 and 5 are still stored but
                    // leave the icon as it was.
                    if (netState == 1) {
                        netStateIb.clearAnimation();
                        netStateIb.setVisibility(View.INVISIBLE);

                    } else if (netState == 5) {
                        // The running animation is cleared first, so restarting it applies the new
                        // duration and image.
                        netStateIb.clearAnimation();
                        netStateIb.setImageResource(R.drawable.ic_wifi_inner_white);

                        // States 5 and 3 share one fade animation and only its duration changes:
                        // 1000 ms for 5 and 500 ms for 3. With REVERSE and INFINITE, one fade out
                        // and back takes 2000 ms or 1000 ms, so state 3 blinks twice as fast.
                        if (alphaAnimation == null) {
                            alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
                            alphaAnimation.setDuration(1000);
                            alphaAnimation.setFillAfter(true);
                            alphaAnimation.setRepeatMode(Animation.REVERSE);
                            alphaAnimation.setRepeatCount(Animation.INFINITE);

                        } else {
                            alphaAnimation.setDuration(1000);
                        }

                        netStateIb.startAnimation(alphaAnimation);
                        netStateIb.setVisibility(View.VISIBLE);

                    } else if (netState == 3) {
                        netStateIb.clearAnimation();
                        netStateIb.setImageResource(R.drawable.ic_wifi_error_white);

                        if (alphaAnimation == null) {
                            alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
                            alphaAnimation.setDuration(500);
                            alphaAnimation.setFillAfter(true);
                            alphaAnimation.setRepeatMode(Animation.REVERSE);
                            alphaAnimation.setRepeatCount(Animation.INFINITE);

                        } else {
                            alphaAnimation.setDuration(500);
                        }

                        netStateIb.startAnimation(alphaAnimation);
                        netStateIb.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When shown again, focus returns to the keyword field so key input lands there. When
        // hidden, the side customer panel is refreshed.
        if (!hidden) {
            Logger.i("onHiddenChanged requestFocus");
            requestKeywordFocus();
        } else {
            refreshSideCustomerPanel();
        }
    }
}
