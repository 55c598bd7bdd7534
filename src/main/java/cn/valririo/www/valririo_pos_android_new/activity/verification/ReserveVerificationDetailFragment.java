/*
 * Shows a reservation order looked up by order number or by customer phone, then verifies it.
 * onCreateView sends one tagged request, and its answer arrives on the event bus in onHttpRespond.
 * That method shows a single order directly or a selectable list when several match, and starts
 * verification at once when automatic verification is on. Verification refetches the order, checks
 * its state, pay type and network, then runs TakeoutOrderSync.verifyOrder on a background
 * executor, and onTakeOutAutoEvent reacts to the outcome events. The detail field holds the order
 * on screen and is read by verification, reprint and the success path, and every error dialog
 * closes the page when dismissed.
 */
package cn.valririo.www.valririo_pos_android_new.activity.verification;

import app.callback.ApiCallback;
import app.callback.ApiClient;
import com.squareup.otto.Subscribe;
import cn.valririo.www.util.JsonUtil;
import log.Logger2;
import app.net.ApiConfig;
import app.callback.ApiRequest;
import app.net.ExecutorPools;
import app.jalsazo.OrderApi;
import settings.AppSettings;
import app.settings.NetworkUtil;
import app.order.state.TakeoutOrderSync;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.otto.TakeOutOrderAutoEvent;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.SpeechPlayer;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.ItemAttribute;
import cn.valririo.www.vo.web_order.Item;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;
import cn.valririo.www.vo.web_order.ProductOrderInfo;
import cn.valririo.www.vo.web_order.ProductOrderItem;
import cn.valririo.www.vo.web_order.ResverveVerficationOrderDetial;

import com.android.volley.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ReserveVerificationDetailFragment extends BaseFragment {


    @BindView(R.id.content_ll)
    LinearLayout contentLl;


    /**
     * The order currently on screen. Only showOrderDetail sets it, and verifyCurrentOrder, the
     * reprint button and onVerifySuccess read it, so none of these may run before an order has
     * been displayed.
     */
    ResverveVerficationOrderDetial detail;
    @BindView(R.id.reservation_time_tv)
    TextView reservation_time_tv;
    @BindView(R.id.order_time_tv)
    TextView orderTimeTv;
    @BindView(R.id.order_dayseq)
    TextView orderDayseq;
    @BindView(R.id.order_content_tv)
    TextView orderContentTv;
    @BindView(R.id.confirm_tv)
    TextView confirmTv;
    @BindView(R.id.reprint_btn)
    Button reprint_btn;
    @BindView(R.id.fram_fl)
    FrameLayout framFl;
    @BindView(R.id.meal_tv)
    TextView meal_tv;
    @BindView(R.id.orderLv)
    ListView orderLv;
    /**
     * A value of 0 means code is an order number, and any other value means it is a customer phone
     * number.
     */
    private int codeType;
    private String code;
    /**
     * These suffixes are appended to the inherited tag to name each request, so onHttpRespond can
     * tell the two responses apart and skip responses it did not register.
     */
    public final String reserveOrderTag = "queryReserveOrder";
    public final String reserveOrderByNoTag = "queryReserveOrderByNo";

    private ReserveOrderAdapter orderAdapter;

    /**
     * Runs the checks in a fixed order: already verified (4), cancelled (3), payType other than 2,
     * then no network. It stops at the first check that fails, with an error dialog that closes
     * the page. Only when all checks pass does it show the loading message and hand the order to
     * TakeoutOrderSync.verifyOrder; nothing here waits for the result.
     */
    private void checkOrderState(final ProductOrderAndItems p) {
        //已核销订单
        if (4 == p.getState()) {
            showError(getString(R.string.the_order_has_been_verification));
            return;
        }

        //已取消
        if (p.getState() == 3) {
            showError(getString(R.string.the_order_has_been_cancelled));

            return;
        }

        if (p.getPayType() != 2) {
            showError(getString(R.string.verification_not_support_instore_pay));
            return;
        }

        if (!NetworkUtil.isNetworkAvailable()) {
            showError(getString(R.string.net_error_warning));
            return;
        }

        showLoadingMessageRes(R.string.verification_goin);
        // The verify call runs on a bounded background executor, so its work does not block the UI
        // thread.
        ExecutorPools.getBoundedExecutor().execute(new Runnable() {
            @Override
            public void run() {
                TakeoutOrderSync.verifyOrder(p);

            }
        });
    }

    /**
     * Packs the code and its type into the arguments bundle, and onCreateView reads them back
     * under the same two keys to choose the lookup. The fragment must be created this way, or
     * onCreateView finds no arguments.
     */
    public static ReserveVerificationDetailFragment newInstance(String p1, int codeType) {
        ReserveVerificationDetailFragment reserveVerificationDetailFragment = new ReserveVerificationDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("code", p1);
        bundle.putInt("codeType", codeType);
        reserveVerificationDetailFragment.setArguments(bundle);
        return reserveVerificationDetailFragment;
    }

    /**
     * 核销当前展示的订单
     */
    private void verifyCurrentOrder() {
        // Cancelled (3) and verified (4) orders are rejected from the cached detail without any
        // request. In automatic mode the page plays the error sound, shows a toast and closes at
        // once; in manual mode the error dialog closes the page when it is dismissed.
        if (detail.getState() != null && detail.getState() == 3) {
            if (AppSettings.isWebOrderAutoVerification()) {
                SpeechPlayer.playShortMedia(getActivity(), "audio/verification_error.mp3");
                showToast(getString(R.string.the_order_has_been_cancelled));
                finishPage();
            } else {
                showError(getString(R.string.the_order_has_been_cancelled));
            }

        } else if (detail.getState() != null && detail.getState() == 4) { //已核销过了
            if (AppSettings.isWebOrderAutoVerification()) {
                SpeechPlayer.playShortMedia(getActivity(), "audio/verification_error.mp3");
                showToast(getString(R.string.the_order_has_been_verification));
                finishPage();
            } else {
                showError(getString(R.string.the_order_has_been_verification));
            }

        } else {
            // Any other state, null included, refetches the order by number, so checkOrderState
            // judges the order as the server returns it now rather than the detail loaded earlier.
            showLoadingMessage(getString(R.string.verification_goin));
            OrderApi.queryOrderByNo(detail.getOrderNo(), new ApiCallback() {
                @Override
                public void error(ApiRespondData raw) {
                    hideLoading();
                    showError(raw.getVolleyErrorMessage());
                }

                @Override
                public void success(ApiRespondData raw) {
                    hideLoading();
                    // A failed response, or a result that convertOrder turns into null, falls
                    // through to the generic verification-failure dialog.
                    if (raw.isSuccess()) {
                        ProductOrderAndItems po = OrderApi.convertOrder((ProductOrderInfo) raw.getResult(), true);
                        if (po != null) {
                            po.isVerificationOrder = true;
                            checkOrderState(po);
                            return;
                        }
                    }

                    showError(getString(R.string.weborder_verification_fail));
                }
            });

        }

    }

    //完成订单
    private void completeOrder(String orderNo) {
        // Sends the completion request for this order number. Both callbacks are empty, so the
        // outcome is ignored and a failure here leaves the verification as it is.
        String finishUrl = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/productOrder/completeOrder");

        // commonParams is copied into a new HashMap, so adding orderNo leaves the shared map
        // unchanged.
        Map<String, Object> map = new HashMap<>(ApiConfig.commonParams);
        map.put("orderNo", orderNo);


        ApiClient.addRequest(finishUrl, ManagerApp.getContext(), map, null, 0, new ApiCallback() {
            @Override
            public void success(ApiRespondData raw) {

            }

            @Override
            public void error(ApiRespondData raw) {

            }
        });
    }

    private void finishPage() {
        // Reports RESULT_OK to the caller before leaving, and this happens on every exit path,
        // errors included.
        dispatchActivityResult(Activity.RESULT_OK, null);
        getActivity().onBackPressed();
    }

    /**
     * Maps the current hour to one meal type for the phone lookup: hours 0–2 and 20–23 give 4, 3–9
     * give 1, 10–14 give 2 and 15–19 give 3. The hour is read from characters 11 and 12 of
     * getNowDateTime, so that string must hold a two-digit hour there. For example, 09:45 gives 1
     * and 10:05 gives 2, and the last else returns 2 for any hour outside 0–23.
     */
    private static int currentMealType() {

        int mealType;
        String now = DateUtil.getNowDateTime();
        int hour = Integer.parseInt(now.substring(11, 13));
        if (hour >= 0 && hour < 3) {
            mealType = 4;
        } else if (hour >= 3 && hour < 10) {
            mealType = 1;
        } else if (hour >= 10 && hour < 15) {
            mealType = 2;
        } else if (hour >= 15 && hour < 20) {
            mealType = 3;
        } else if (hour >= 20 && hour < 24) {
            mealType = 4;
        } else {
            mealType = 2;
        }

        return mealType;

    }

    /**
     * 获取当前时间所属的餐别
     */
    private static List<Integer> currentMealTypes() {
        // Unlike currentMealType, hours 9 and 10 give both 1 and 2. An order-number lookup at
        // 10:30 therefore accepts breakfast or lunch, while a phone lookup at the same time asks
        // only for lunch. Hours outside 0–23 give an empty list, which rejects every order.
        List<Integer> mealTypes = new ArrayList<>(2);

        String now = DateUtil.getNowDateTime();
        int hour = Integer.parseInt(now.substring(11, 13));
        if (hour >= 0 && hour < 3) {
            mealTypes.add(4);
        } else if (hour >= 3 && hour < 9) {
            mealTypes.add(1);
        } else if (hour >= 9 && hour <= 10) {
            mealTypes.add(1);
            mealTypes.add(2);
        } else if (hour > 10 && hour < 15) {
            mealTypes.add(2);
        } else if (hour >= 15 && hour < 20) {
            mealTypes.add(3);
        } else if (hour >= 20 && hour < 24) {
            mealTypes.add(4);
        }

        return mealTypes;

    }


    private String mealTypeName(int mealType) {
        // Any meal type other than 1 to 4 falls through to an empty name.
        String name = "";
        if (mealType == 1) {
            return getString(R.string.reserve_breakfast);
        } else if (mealType == 2) {
            return getString(R.string.reserve_lunch);
        } else if (mealType == 3) {
            return getString(R.string.reserve_dinner);
        } else if (mealType == 4) {
            return getString(R.string.reserve_midnight);
        }
        return name;
    }

    /**
     * 查询预定的订单
     *
     * @param customerNumber 电话号
     */
    private void queryReserveOrders(String customerNumber) {
        // The request is tagged, and the tag is registered through addHandlerTag; without that
        // registration onHttpRespond would ignore the reply.
        String tmp = tag + reserveOrderTag;
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/productOrder/queryReserveOrderDetails");

        Map<String, Object> map = new HashMap<>(ApiConfig.commonParams);
        map.put("customerNumber", customerNumber);
        // Start and end are both today and only the single current meal type is sent, so a phone
        // lookup finds only today's reservations for the meal served now.
        String today = DateUtil.getTodayDate();
        map.put("reserveDateStart", today);
        map.put("reserveDateEnd", today);
        int mealType = currentMealType();
        Set<Integer> mealTypeSet = new HashSet<>();
        mealTypeSet.add(mealType);
        map.put("mealTypes", mealTypeSet);


        Request request = new ApiRequest<>(url, map, null, tmp);

        request.setRetryPolicy(ApiRequest.defaultRetryPolicy());
        ManagerApp.getRequestQueue().add(request);

        this.addHandlerTag(tmp);
    }

    /**
     * 按订单号查询预定的订单
     *
     * @param code 订单号
     */
    private void queryReserveOrderByNo(String code) {
        // No date or meal filter is sent here; onHttpRespond checks the returned order's date and
        // meal itself.
        String tmp = tag + reserveOrderByNoTag;
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/productOrder/queryReserveOrderDetailsByNo");

        Map<String, Object> map = new HashMap<>(ApiConfig.commonParams);
        map.put("orderNo", code);

        Request request = new ApiRequest<>(url, map, null, tmp);
        request.setRetryPolicy(ApiRequest.defaultRetryPolicy());
        ManagerApp.getRequestQueue().add(request);

        this.addHandlerTag(tmp);
    }

    public void showError(String errorMsg) {
        // Every outcome of the dialog, whether confirm, cancel or a result, calls finishPage, so
        // any error shown here ends this screen.
        SpeechPlayer.playShortMedia(getActivity(), "audio/verification_error.mp3");
        BaseDialogFragment fragment = WarningDialogFragment.withMessage(errorMsg);
        fragment.setListener(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onResult(Intent intent) {
                finishPage();
            }

            @Override
            public void onCancelled() {
                finishPage();
            }

            @Override
            public void onConfirmed() {
                finishPage();
            }
        });

        fragment.showInFragment(this);
    }

    /**
     * Used when a phone lookup returns more than one order.
     */
    private void showOrderList(final List<ResverveVerficationOrderDetial> orderDetails) {
        orderLv.setVisibility(View.VISIBLE);
        orderAdapter = new ReserveOrderAdapter(orderDetails);
        orderLv.setAdapter(orderAdapter);

        orderLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                orderAdapter.setSelectedPosition(position);
                showOrderDetail(orderDetails.get(position));
            }
        });

        // Simulates a tap on row 0, so the first order is selected and its detail shown at once;
        // the listener does not use the null view.
        orderLv.performItemClick(null, 0, 0);
    }

    private void showOrderDetail(ResverveVerficationOrderDetial detail) {
        String reserveDate = detail.getReserveDate();
        // A date longer than ten characters is cut to its first ten, while shorter or null values
        // are shown unchanged.
        if (reserveDate != null && reserveDate.length() > 10) {
            reserveDate = reserveDate.substring(0, 10);
        }
        reservation_time_tv.setText(reserveDate);
        meal_tv.setText(mealTypeName(detail.getMealType()));

        // Replaces the order that verification and reprint act on.
        this.detail = detail;

        contentLl.setVisibility(View.VISIBLE);
        orderDayseq.setText(this.detail.getDaySeq());
        orderTimeTv.setText(DateUtil.formatDate(this.detail.getDatetime()));

        List<Item> items = this.detail.getOrderItems();
        StringBuffer sb = new StringBuffer();

        for (Item item : items) {
            // Each item is cast to ProductOrderItem, so a list holding any other Item type throws
            // here.
            ProductOrderItem orderItem = (ProductOrderItem) item;
            sb.append(wrapNameHtml(orderItem.getProductName()));
            // The quantity is formatted by AmountUtils with pattern "0" and zero places, then
            // prefixed with x.
            sb.append(wrapNameHtml("x" + AmountUtils.formatPlain(orderItem.getProductQuantity(), "0", 0)));

            //属性
            List<ItemAttribute> atrs = orderItem.getAttributes();
            if (ListUtil.isNotEmpty(atrs)) {
                for (ItemAttribute attribute : atrs) {
                    if (!TextUtils.isEmpty(attribute.getAttributeName())) {
                        sb.append(wrapAttributeHtml(" " + attribute.getAttributeName()));
                    }
                }
            }
            // Each item ends with a line break, so one item's name, quantity and attributes stay
            // together on their own line.
            sb.append("<br>");

        }
        orderContentTv.setText(Html.fromHtml(sb.toString()));
        // Reprint is offered only for verified orders; it refetches the order so the printed copy
        // matches the server. The button is hidden for other states.
        reprint_btn.setVisibility(View.GONE);
        if (this.detail.getState() != null && this.detail.getState() == 4) {
            confirmTv.setText(getString(R.string.already_verification));
            reprint_btn.setVisibility(View.VISIBLE);
            reprint_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Repeated fast taps are dropped, so one tap starts only one refetch.
                    if (ClickGuard.isFastClick()) {
                        return;
                    }

                    showLoading();
                    OrderApi.queryOrderByNo(ReserveVerificationDetailFragment.this.detail.getOrderNo(), new ApiCallback() {
                        @Override
                        public void error(ApiRespondData raw) {
                            hideLoading();
                            showError(raw.getVolleyErrorMessage());
                        }

                        @Override
                        public void success(ApiRespondData raw) {
                            hideLoading();
                            if (raw.isSuccess()) {
                                ProductOrderAndItems po = OrderApi.convertOrder((ProductOrderInfo) raw.getResult(), true);
                                if (po != null) {
                                    po.isVerificationOrder = true;
                                    // The freshly fetched order, not the cached detail, is handed
                                    // to OrderApi.sendOrder.
                                    OrderApi.sendOrder(po);
                                    return;
                                }
                            }

                            showError("打印失败，找不到订单");
                        }
                    });

                }
            });
        } else if (this.detail.getState() != null && this.detail.getState() == 3) {
            // A cancelled order shows the invalid label, and any other state, including null,
            // shows the confirm label.
            confirmTv.setText(getString(R.string.invalid_orders));
        } else {
            confirmTv.setText(getString(R.string.confirm_verification));
        }
    }

    /**
     * Calls completeOrder, plays the success sound and shows a toast. With finish false the page
     * stays open, so the other orders in the list can still be chosen.
     */
    private void onVerifySuccess(boolean finish) {
        hideLoading();

        completeOrder(detail.getOrderNo());
        SpeechPlayer.playShortMedia(getActivity(), "audio/verification_success.mp3");
        showToast(getString(R.string.verification_success));

        if (finish) {
            finishPage();
        }
    }


    @OnClick({R.id.confirm_tv, R.id.fram_fl, R.id.close_ib})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.confirm_tv:
                verifyCurrentOrder();
                break;
            // Tapping the frame or the close button leaves with RESULT_OK, the same as after a
            // finished verification.
            case R.id.fram_fl:
            case R.id.close_ib:
                finishPage();
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_reserve_verification_detail, container, false);
        ButterKnife.bind(this, rootView);

        // Bus registration is what lets onHttpRespond and onTakeOutAutoEvent receive events, and
        // it happens before the lookup request is queued below.
        registerBus();

        code = (String) getArguments().get("code");
        codeType = (int) getArguments().get("codeType");

        //根据codeType查不同的接口
        if (codeType == 0) { //查预定单
            queryReserveOrderByNo(code);
        } else { // 查手机号的预定单
            queryReserveOrders(code);
        }

        return rootView;
    }

    @Subscribe
    public void onHttpRespond(ApiRespondData dataFromServer) {
        String tag = dataFromServer.getTag();
        // hideLoading runs only for responses with tags this page registered, so a response meant
        // for another screen leaves it showing.
        if (handlerTags.contains(tag)) {
            hideLoading();
            if (tag.equals(this.tag + reserveOrderTag)) {
                if (dataFromServer.isSuccess()) {
                    // Several matches open the list. Exactly one match is shown directly and, in
                    // automatic mode, verified at once. An empty result names today's date and the
                    // current meal in the error.
                    List<ResverveVerficationOrderDetial> reserveList = JsonUtil.parseList(dataFromServer.getRaw(),
                            "data", ResverveVerficationOrderDetial.class);
                    if (ListUtil.isNotEmpty(reserveList)) {
                        if (reserveList.size() == 1) {
                            showOrderDetail(reserveList.get(0));
                            //自动确认核销
                            if (AppSettings.isWebOrderAutoVerification()) {
                                verifyCurrentOrder();
                            }
                        } else {
                            showOrderList(reserveList);
                        }
                    } else {
                        showError(getString(R.string.reserve_order_not_found, DateUtil.getTodayDate() + " " + mealTypeName(currentMealType())));
                    }
                } else {
                    // A failed request plays the error sound, toasts the server's message and
                    // closes the page without a dialog.
                    SpeechPlayer.playShortMedia(getActivity(), "audio/verification_error.mp3");
                    showToast(dataFromServer.getAllErrorMessage() + "");
                    finishPage();
                }

            } else if (tag.equals(this.tag + reserveOrderByNoTag)) {
                if (dataFromServer.isSuccess()) {
                    ResverveVerficationOrderDetial reserve = JsonUtil.parseObject(dataFromServer.getRaw(),
                            "data", ResverveVerficationOrderDetial.class);
                    if (reserve != null) {
                        //判断是否是当前预定的订单
                        String reserveDate = reserve.getReserveDate();
                        // The date and meal check runs only when reserveDate has at least ten
                        // characters; otherwise the order is shown without it.
                        if (reserveDate != null && reserveDate.length() >= 10) {
                            reserveDate = reserveDate.substring(0, 10);
                            List<Integer> mealTypes = currentMealTypes();
                            boolean isToday = reserveDate.equals(DateUtil.getTodayDate());
                            // Between 00:00 and 02:59 the current meal type is 4, and an order
                            // dated yesterday also counts as current. For example, at 01:30
                            // mealTypes is [4]: a type 4 order dated yesterday passes, while a
                            // type 2 order dated today is rejected.
                            if (!isToday && mealTypes.contains(4) && Integer.parseInt(DateUtil.getNowDateTime().substring(11, 13)) < 3) { // 今天 00- 3:00之间 还要查昨天的
                                if (reserveDate.equals(DateUtil.getYesterdayDate())) {
                                    isToday = true;
                                }
                            }
                            if (!isToday || !mealTypes.contains(reserve.getMealType())) {
                                showError(getString(R.string.order_not_current_meal, reserveDate + mealTypeName(reserve.getMealType())));
                                return;
                            }
                        }

                        showOrderDetail(reserve);

                        //自动确认核销
                        if (AppSettings.isWebOrderAutoVerification()) {
                            verifyCurrentOrder();
                        }
                    } else {
                        // A successful response with no parsable order reports that the code
                        // matched nothing.
                        showError(getString(R.string.reserve_order_not_matching, code));
                    }
                } else {
                    SpeechPlayer.playShortMedia(getActivity(), "audio/verification_error.mp3");
                    showToast(dataFromServer.getAllErrorMessage() + "");
                    finishPage();
                }
            }
        }
    }

    @Subscribe
    public void onTakeOutAutoEvent(final TakeOutOrderAutoEvent event) {
        Logger2.debug("dev---->", "onTakeOutAutoEvent >>>> " + event.getState());
        // Views are touched only inside runOnUiThread, since the event is not assumed to arrive on
        // the main thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // State 43821 shows the event message, or a default text when it is empty, in an
                // error dialog that closes the page. State 543133 runs the success path, and other
                // states are ignored.
                if (event.getState() == 43821) {
                    String msg = event.getMsg();
                    if (StringUtil2.isEmpty(msg)) {
                        msg = "一键接单失败";
                    }
                    showError(msg);
                } else if (event.getState() == 543133) {
                    // A visible list means the phone lookup found several orders. The page then
                    // stays open and the selected row is marked verified instead of closing.
                    if (orderLv.getVisibility() == View.VISIBLE) {
                        onVerifySuccess(false);//成功，不关闭页面
                        orderAdapter.markSelectedVerified(); //选中项标为核销
                    } else {
                        onVerifySuccess(true);//成功，关闭页面
                    }
                }
            }
        });

    }

    @Override
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        // While the loading indicator is shown, the back key is consumed, so the page cannot close
        // in the middle of a request or a verification.
        if (keyCode == KeyEvent.KEYCODE_BACK && loadingShown) {
            return true;
        }
        return super.handleKeyDown(keyCode, event);
    }

    private String wrapAttributeHtml(String content) {
        return "&nbsp<font color=\"#878787\">" + content + "&nbsp</font>";
    }

    private String wrapNameHtml(String content) {
        return "&nbsp<font color=\"#434343\">" + content + "&nbsp</font>";
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    /**
     * Backs the order list and tracks the selected row. It shares its list object with
     * showOrderList, so a state it changes is also what the detail view shows.
     */
    class ReserveOrderAdapter extends BaseAdapter {

        private List<ResverveVerficationOrderDetial> orders;
        private int selectedPosition = -1; // 没有选中时的状态

        public ReserveOrderAdapter(List<ResverveVerficationOrderDetial> orders1) {
            this.orders = orders1;
        }

        public void setSelectedPosition(int position) {
            selectedPosition = position;
            notifyDataSetChanged();
        }

        /**
         * Sets the selected order's state to 4 in place and taps the row again, so showOrderDetail
         * redraws it as verified with the reprint button. Does nothing when no row is selected.
         */
        public void markSelectedVerified() {
            if(selectedPosition != -1) {
                orders.get(selectedPosition).setState(4);
                notifyDataSetChanged();
                orderLv.performItemClick(null, selectedPosition, 0);
            }
        }

        @Override
        public int getCount() {
            return orders.size();
        }

        @Override
        public Object getItem(int position) {
            return orders.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        class OrderViewHolder {
            TextView timeText;
            TextView mealText;
            TextView stateText;

            OrderViewHolder(View view) {
                timeText = (TextView) view.findViewById(R.id.time_tv);
                mealText = (TextView) view.findViewById(R.id.meal_tv);
                stateText = (TextView) view.findViewById(R.id.verfication_state_tv);
            }
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            OrderViewHolder holder;
            // A new row creates its holder once and stores it in the tag, and a recycled row reads
            // it back.
            if (view == null) {
                view = View.inflate(viewGroup.getContext(), R.layout.adapter_verfication, null);
                holder = new OrderViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (OrderViewHolder) view.getTag();
            }

            ResverveVerficationOrderDetial detial = orders.get(i);

            String reserveDate = detial.getReserveDate();
            if (detial.getReserveDate() != null && detial.getReserveDate().length() > 10) {
                reserveDate = detial.getReserveDate().substring(0, 10);
            }

            holder.timeText.setText(getString(R.string.reserve_date) + reserveDate);
            holder.mealText.setText(getString(R.string.meal_type) + mealTypeName(detial.getMealType()));

            view.setTag(holder);

            // Only state 4 shows the state label, and null or other states hide it, which also
            // resets recycled rows.
            if (detial.getState() != null && detial.getState() == 4) {
                holder.stateText.setVisibility(View.VISIBLE);
            } else {
                holder.stateText.setVisibility(View.GONE);
            }

            // Only the selected row is activated, and every other row is cleared, which matters
            // for recycled views.
            view.setActivated(selectedPosition == i);

            return view;
        }
    }
}
