/*
 * Shows the product requests saved in the last sixty days as a list, and shows the items of the
 * selected request in a second list, where unsent quantities can be edited. Selecting a row sets
 * selectedRequest, which every button, the item adapter and the submit path read. Submitting
 * stores the request in pendingRequest and queues a tagged HTTP call. onHttpRespond turns the
 * reply into a LoadingEvent, and onLoadingEvent marks the request sent, saves it, may print it,
 * and reloads the list. Reusing a request copies its items and fetched buy prices into
 * RamStatic.session and closes with a result code for the caller.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.LongSparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.otto.Subscribe;

import app.config.RamStatic;
import app.jalsazo.MelveRelSyncApi;
import app.db.FlowRequestItemDao;
import app.db.FlowRequestTable;
import app.db.ProductDao;
import app.log.PrinterManager;
import app.net.ApiConfig;
import app.net.ApiListener;
import app.callback.ApiRequest;
import settings.AppSettings;
import app.ui.ResourceUtil;
import log.Logger2;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hardware.printer.oject.ReceiptHeaderPrinter;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.ProductFlowOutPrice;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.LoadingEvent;
import cn.valririo.www.valririo_pos_android_new.activity.comm.LoadingDialog;
import cn.valririo.www.valririo_pos_android_new.activity.comm.NetWarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupNumberKeyboard;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.valririo_pos_android_new.view.CustomPopupWindow;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductRequest;
import cn.valririo.www.vo.SdkProductRequestItem;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 要货单列表
 */
public class FlowRequestListActivity extends BaseActivity {

    @BindView(R.id.help_tv)
    TextView helpTv;
    @BindView(R.id.back_tv)
    TextView backTv;
    @BindView(R.id.add_ll)
    LinearLayout addLl;
    @BindView(R.id.all_qty_tv)
    TextView allQtyTv;
    @BindView(R.id.delivery_date_tv)
    TextView deliveryDateTv;
    @BindView(R.id.number_tv)
    TextView numberTv;
    @BindView(R.id.order_ls)
    ListView orderList;
    @BindView(R.id.product_ls)
    ListView productLs;
    @BindView(R.id.content_ll)
    FrameLayout contentLl;
    @BindView(R.id.repeat_btn)
    Button repeatBtn;
    @BindView(R.id.delete_btn)
    Button deleteBtn;
    @BindView(R.id.print_btn)
    Button printBtn;
    @BindView(R.id.reuse_btn)
    Button reuseBtn;
    @BindView(R.id.remark_tv)
    TextView remarkTv;
    @BindView(R.id.remark_ll)
    LinearLayout remarkLl;

    /**
     * Created anew by each submitRequest; onHttpRespond dismisses it directly when the network
     * fails.
     */
    private LoadingDialog loadingDialog;
    /**
     * 当前正在提交的要货单
     */
    private SdkProductRequest pendingRequest;

    /**
     * Shared store for request rows; it is queried on create and after each submit or local copy,
     * and rows are updated or inserted through it.
     */
    private FlowRequestTable requestDao = FlowRequestTable.getInstance();
    /**
     * Rebuilt whenever requests is re-queried, so its selectedPosition and pendingPosition start
     * fresh each time.
     */
    private RequestListAdapter requestAdapter;
    /**
     * Backs RequestListAdapter; rows are read by position, so it must be replaced or edited
     * together with notifyDataSetChanged.
     */
    private List<SdkProductRequest> requests;
    /**
     * Set by the order list click listener and cleared after a delete; most buttons toast a hint
     * instead of acting when it is null.
     */
    private SdkProductRequest selectedRequest;

    /**
     * A new adapter is made on each selection, so item edits always write into the currently
     * selected request's item list.
     */
    private RequestItemAdapter itemAdapter;

    /**
     * Kept as a field so the reload after a successful submit uses the same sixty-day window as
     * the first query.
     */
    private String cutoffDate;

    /**
     * Created on the first quantity tap and then re-attached to each tapped quantity view, so only
     * one keyboard exists.
     */
    private PopupNumberKeyboard keyboardPopup;

    /**
     * Holds the copy made when a sent request is edited; the copy, not the sent original, is
     * submitted or inserted.
     */
    private SdkProductRequest cloneRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_flow_order);
        ButterKnife.bind(this);

        initWindow();

        // 只显示最近60天的单据
        cutoffDate = DateUtil.getDateStringAfterDays(-60);
        // The same selection string and cutoffDate are used again in saveRequest and
        // onLoadingEvent, so all three queries return the same window.
        String selection = "datetime >= ?";
        String[] args = {cutoffDate};
        requests = requestDao.queryRequests(selection, args);
        requestAdapter = new RequestListAdapter();
        orderList.setAdapter(requestAdapter);
        // Fills the right-hand panel from the tapped request; performItemClick calls it with a
        // null view, which is safe because the view is never read here.
        orderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedRequest = requests.get(position);

                // Only highlights the row; the adapter redraws only when the position actually
                // changes.
                requestAdapter.setSelectedPosition(position);
                itemAdapter = new RequestItemAdapter(selectedRequest);
                productLs.setAdapter(itemAdapter);

                numberTv.setText(ResourceUtil.getStringRes(R.string.order_num) + ": " + selectedRequest.getDatetime());
                remarkTv.setText(selectedRequest.getRemarks());
                String date = selectedRequest.getSpecifiedDeliveryTime() == null ? "" : selectedRequest.getSpecifiedDeliveryTime();
                deliveryDateTv.setText(getString(R.string.request_order_delivery_date) + "：" + date);

                // Totals the item quantities, e.g. items of 2 and 3.5 give 5.5, shown between the
                // all_str and cnt_jian strings.
                BigDecimal qty = BigDecimal.ZERO;
                for (SdkProductRequestItem ri : selectedRequest.getSdkProductRequestItems()) {
                    qty = qty.add(ri.getQuantity());
                }
                allQtyTv.setText(getString(R.string.all_str) + AmountUtils.formatDefault(qty) + getString(R.string.cnt_jian));

                //给货单已发送的情况下禁止修改,删除, 允许再次提交
                if (selectedRequest.getIsSent() == 1) {
                    // A sent request can only be sent again, as a copy, so its delete button is
                    // hidden and the commit button is relabelled.
                    repeatBtn.setText(R.string.re_commit);
                    deleteBtn.setVisibility(View.GONE);
                } else {
                    repeatBtn.setText(R.string.direct_commit);
                    deleteBtn.setVisibility(View.VISIBLE);
                }
            }
        });

        // Selects the first row at start so the panel and buttons have a request; with an empty
        // list selectedRequest stays null.
        if (requests.size() > 0) {
            orderList.performItemClick(null, 0, 0);
        }
    }

    /**
     * Recomputes the total after an item edit; unlike the click listener it fills the all_count
     * format with the plain BigDecimal text.
     */
    private void updateTotalQty() {
        BigDecimal qty = BigDecimal.ZERO;
        for (SdkProductRequestItem ri : selectedRequest.getSdkProductRequestItems()) {
            qty = qty.add(ri.getQuantity());
        }
        allQtyTv.setText(getString(R.string.all_count, "" + qty));
    }

    /**
     * One handler for all bound buttons, chosen by view id; the request buttons check
     * selectedRequest first.
     */
    @OnClick({R.id.add_ll, R.id.back_tv, R.id.help_tv,
            R.id.repeat_btn, R.id.delete_btn, R.id.print_btn, R.id.reuse_btn, R.id.remark_ll})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_tv:
                goBack();
                break;
            case R.id.help_tv:
                ResourceUtil.showHelp(this);
                break;
            case R.id.add_ll:
                // Closes with result code 9870, leaving the caller to act on it.
                setResult(9870);
                finish();
                break;
            // Deletion waits for the warning dialog; only its onResult callback changes anything,
            // and the confirm and cancel callbacks do nothing.
            case R.id.delete_btn:
                if (selectedRequest == null) {
                    showToastRes(R.string.select_sync_order_first);
                    return;
                }

                BaseDialogFragment dialogFragment = WarningDialogFragment.withMessage(getString(R.string.confirm_delete));
                dialogFragment.showInActivity(this);

                dialogFragment.setListener(new BaseDialogFragment.DialogCallback() {
                    @Override
                    public void onConfirmed() {

                    }

                    @Override
                    public void onCancelled() {

                    }

                    @Override
                    public void onResult(Intent data) {
                        requestDao.replace(selectedRequest);
                        // After the dao call the request leaves the in-memory list, the selection
                        // is cleared and the item panel is emptied, so later buttons see no
                        // selection.
                        requests.remove(selectedRequest);
                        requestAdapter.notifyDataSetChanged();
                        selectedRequest = null;
                        productLs.setAdapter(null);
                    }
                });
                break;
            case R.id.print_btn:
                if (selectedRequest != null) {
                    ReceiptHeaderPrinter manager = new ReceiptHeaderPrinter(selectedRequest);
                    PrinterManager.getInstance().print(manager);
                } else {
                    showToastRes(R.string.select_sync_order_first);
                }
                break;
            // Opens the remark and date editor for the selected request before saving or
            // submitting it.
            case R.id.repeat_btn:
                if (selectedRequest != null) {
                    // A sent request starts with an empty remark so its copy gets new remarks; an
                    // unsent one shows its current remark.
                    PopupProductRequestRemark popupReferenceRemark = PopupProductRequestRemark.newInstance(
                            selectedRequest.getIsSent() == 1 ? "" : selectedRequest.getRemarks(),
                            selectedRequest.getSpecifiedDeliveryTime(), selectedRequest.getSpecifiedArriveTime());
                    // Saving submits to the server; cancelling still saves the entered values
                    // locally without submitting, through the same saveRequest path.
                    popupReferenceRemark.setCallback(new PopupProductRequestRemark.RemarkCallback() {
                        @Override
                        public void onSaved(String remark, String deliveryDate, String packDate) {
                            saveRequest(remark, deliveryDate, packDate, true);
                        }

                        @Override
                        public void onCancelled(String remark, String deliveryDate, String packDate) {
                            saveRequest(remark, deliveryDate, packDate, false);
                        }
                    });
                    // A sent request opens the editor read-only.
                    popupReferenceRemark.setReadOnly(selectedRequest.getIsSent() == 1);
                    addFragment(popupReferenceRemark);
                } else {
                    showToastRes(R.string.select_sync_order_first);
                }
                break;
            // Reuse checks for a selection itself and shows the same hint when there is none.
            case R.id.reuse_btn:
                reuseRequest();
                break;
            case R.id.remark_ll:
                if (selectedRequest != null) {
                    // The remark popup opens only when there is remark text; an empty remark does
                    // nothing.
                    if (!StringUtil2.isEmpty(selectedRequest.getRemarks())) {
                        showRemarkPopup(selectedRequest.getRemarks());
                    }
                } else {
                    showToastRes(R.string.select_sync_order_first);
                }
                break;
        }
    }

    /**
     * 保存备注和日期, submit为true时提交到服务器。
     * 已发送的单据会复制为新单据。
     */
    private void saveRequest(String remark, String deliveryDate, String packDate, boolean submit) {
        try {
            // A sent request is never changed in place: a clone gets the new remarks and dates, a
            // fresh uid from generateLongId and the current time as its datetime.
            if (selectedRequest.getIsSent() == 1) {
                cloneRequest = selectedRequest.clone();
                cloneRequest.setRemarks(remark);
                cloneRequest.setSpecifiedDeliveryTime(deliveryDate);
                cloneRequest.setSpecifiedArriveTime(packDate);
                cloneRequest.setUid(AmountUtils.generateLongId());
                cloneRequest.setDatetime(DateUtil.getNowDateTime());
                Logger2.debug("cloneRequest.items = " + cloneRequest.getSdkProductRequestItems());

                //提交成功后根据设置打印单据
                if (submit) {
                    // The clone is only saved locally after the server accepts it, in
                    // onLoadingEvent.
                    submitRequest(cloneRequest);
                } else {
                    // Saving without submitting stores the clone as a new unsent row, then reloads
                    // the list and selects its first row, just as onCreate does.
                    cloneRequest.setIsSent(0);
                    requestDao.insert(cloneRequest);
                    orderList.setAdapter(null);
                    cutoffDate = DateUtil.getDateStringAfterDays(-60);
                    String selection = "datetime >= ?";
                    String[] args = {cutoffDate};
                    requests = requestDao.queryRequests(selection, args);
                    requestAdapter = new RequestListAdapter();
                    orderList.setAdapter(requestAdapter);
                    if (requests.size() > 0) {
                        orderList.performItemClick(null, 0, 0);
                    }
                }
            } else {
                // An unsent request is edited in place and its labels are refreshed at once; it is
                // then submitted or just updated in the store.
                selectedRequest.setRemarks(remark);
                selectedRequest.setSpecifiedDeliveryTime(deliveryDate);
                selectedRequest.setSpecifiedArriveTime(packDate);
                remarkTv.setText(remark);
                String date = selectedRequest.getSpecifiedDeliveryTime() == null ? "" : selectedRequest.getSpecifiedDeliveryTime();
                deliveryDateTv.setText(getString(R.string.request_order_delivery_date) + "：" + date);

                if (submit) {
                    submitRequest(selectedRequest);
                } else {
                    requestDao.update(selectedRequest);
                }
            }
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the request's items, remarks, both dates and the logged-in cashier uid to the
     * product-request endpoint.
     */
    private void submitRequest(SdkProductRequest request) {
        // onLoadingEvent and onHttpRespond read this field to know which request the reply belongs
        // to.
        pendingRequest = request;
        String urlSub = "auth/productrequest/add/";
        String url = ApiConfig.buildUrl(urlSub);
        // Copies the base parameters into a new HashMap so the added keys do not change
        // ApiConfig.baseParams.
        Map<String, Object> params = new HashMap<>(ApiConfig.baseParams);
        params.put("sdkProductRequestItems", request.getSdkProductRequestItems());
        params.put("remarks", request.getRemarks());
        params.put("specifiedDeliveryTime", request.getSpecifiedDeliveryTime());
        params.put("specifiedArriveTime", request.getSpecifiedArriveTime());
        params.put("cashierUid", RamStatic.cashierData.getLoginCashier().getUid());
        // The tag links the queued request, the loading dialog and the reply; addHandlerTag
        // registers it so onHttpRespond accepts the reply.
        String tag = tagPrefix + "product-request";
        ApiRequest apiRequest = new ApiRequest<String>(url, params, null, tag);
        ManagerApp.getRequestQueue().add(apiRequest);
        addHandlerTag(tag);

        // The loading dialog is keyed by the same tag as the request.
        loadingDialog = LoadingDialog.newWithTagMessage(tag, ResourceUtil.getStringRes(R.string.flow_in_ing));
        loadingDialog.showInActivity(this);
    }

    // 复用选中的要货单
    private void reuseRequest() {
        // Each item must match an enabled product by uid; if any does not, a toast is shown and
        // nothing is copied or fetched.
        if (selectedRequest != null) {
            List<SdkProductRequestItem> requestItems = selectedRequest.getSdkProductRequestItems();
            List<Product> products = new ArrayList<>(requestItems.size());
            final List<Long> productUids = new ArrayList<>(requestItems.size());
            ProductDao productDao = ProductDao.getInstance();
            for (SdkProductRequestItem requestItem : requestItems) {
                SdkProduct sdkProduct = productDao.searchOne("uid=? AND enable=?", new String[]{requestItem.getProductUid() + "",
                        "1"});
                if (sdkProduct != null) {
                    // Each Product carries the requested quantity and the item's unit uid and
                    // name.
                    Product product = new Product(sdkProduct, requestItem.getQuantity());
                    product.setProductUnitUid(requestItem.getProductUnitUid());
                    product.setProductUnitName(requestItem.getProductUnitName());
                    products.add(product);
                    productUids.add(sdkProduct.getUid());
                } else {
                    showToastRes(R.string.can_not_use_after_mdf);
                    products.clear();
                    productUids.clear();
                    return;
                }
            }

            final List<Product> resultProducts = products;

            // Replaces the shared uid-to-buy-price map before the fetch, so prices from an earlier
            // reuse do not remain.
            RamStatic.priceByProductUid = new LongSparseArray<>(256);
            // Sized to the list so toArray fills this array rather than making a new one.
            Long[] productIdArray = new Long[productUids.size()];
            showLoadingRes(R.string.get_flow_out_price);
            // Fetches buy prices for every matched product uid; the session is filled only when
            // the reply succeeds.
            MelveRelSyncApi.queryBuyPrices(productUids.toArray(productIdArray), new ApiListener<ProductFlowOutPrice[]>() {
                @Override
                public void error(ApiRespondData<ProductFlowOutPrice[]> data) {
                    hideLoading();
                    showToast(data.getAllErrorMessage());
                }

                @Override
                public void success(ApiRespondData<ProductFlowOutPrice[]> data) {
                    hideLoading();
                    // Each returned price is stored by product uid; a null result leaves the map
                    // empty but still continues.
                    if (data.isSuccess()) {
                        ProductFlowOutPrice[] prices = data.getResult();
                        if (prices != null) {
                            for (ProductFlowOutPrice price : prices) {
                                RamStatic.priceByProductUid.put(price.getProductUid(), price.getBuyPrice());
                            }
                        }

                        // Passes the products, the source request uid, its remark and whether it
                        // was sent to the next screen through RamStatic.session.
                        RamStatic.session.sellingData.products = resultProducts;
                        RamStatic.session.flowRequestUid = selectedRequest.getUid();
                        RamStatic.session.flowRequestRemark = selectedRequest.getRemarks();
                        RamStatic.session.flowRequestSent = selectedRequest.getIsSent() == 1;

                        // Closes with result code 9871, so the caller can tell a reuse from the
                        // add result 9870.
                        setResult(9871);
                        finish();
                    } else {
                        showToast(data.getAllErrorMessage());
                    }
                }
            });
        } else {
            showToastRes(R.string.select_sync_order_first);
        }
    }

    /**
     * Receives every HTTP reply posted on the bus and ignores any whose tag this activity did not
     * register.
     */
    @Subscribe
    public void onHttpRespond(ApiRespondData apiRespondData) {
        String tag = apiRespondData.getTag();
        if (!requestTags.contains(tag)) {
            return;
        }

        // Hides the loading view for both outcomes before the reply is turned into an event or a
        // warning.
        hideLoading();
        // A success becomes a LoadingEvent with status 1 and the operation-success message,
        // carrying the request tag.
        if (apiRespondData.isSuccess()) {
            LoadingEvent event = new LoadingEvent();
            event.setTag(tag);
            event.setStatus(1);
            event.setMsg(ResourceUtil.getStringRes(R.string.flow_operate_success));
            BusProvider.getInstance().post(event);
        } else {
            // A reply holding a Volley error closes the dialog, then shows the network warning
            // dialog while the activity is active or a toast otherwise.
            if (apiRespondData.getVolleyError() != null) {
                //关闭dialog
                loadingDialog.dismissAllowingStateLoss();

                if (isActive) {
                    NetWarningDialogFragment netWarningDialog = NetWarningDialogFragment.newInstance();
                    netWarningDialog.showInActivity(this);
                } else {
                    showToastRes(R.string.net_error_warning);
                }
            } else {
                // A server-side failure becomes a LoadingEvent with status 2 and the server's
                // error messages.
                LoadingEvent event = new LoadingEvent();
                event.setTag(tag);
                event.setStatus(2);
                event.setMsg(apiRespondData.getAllErrorMessage());
                BusProvider.getInstance().post(event);
            }

            // Any failure clears pendingRequest, so a later submit starts fresh.
            pendingRequest = null;
        }
    }

    @Subscribe
    public void onLoadingEvent(LoadingEvent event) {
        // Only callback code 1 is handled; the request is stamped with the current time before it
        // is saved.
        if (event.getCallBackCode() == 1) {
            pendingRequest.setDatetime(DateUtil.getNowDateTime());
            // An unsent request is marked sent and updated in place, and the commit button is
            // relabelled for resending.
            if (pendingRequest.getIsSent() == 0) {
                pendingRequest.setIsSent(1);
                requestDao.update(pendingRequest);
                repeatBtn.setText(R.string.re_commit);
            } else {
                pendingRequest.setIsSent(1);
                requestDao.insert(pendingRequest);
            }

            showToastRes(R.string.product_requested);

            // Printing after a submit depends on the flow-request print setting.
            if (AppSettings.isFlowRequestPrint()) {
                ReceiptHeaderPrinter manager = new ReceiptHeaderPrinter(pendingRequest);
                PrinterManager.getInstance().print(manager);
            }

            // Reloads the list with the stored cutoffDate and selects the first row, which
            // refreshes the panel and buttons.
            orderList.setAdapter(null);
            requests = requestDao.queryRequests("datetime >= ?", new String[]{cutoffDate});
            requestAdapter = new RequestListAdapter();
            orderList.setAdapter(requestAdapter);
            if (requests.size() > 0) {
                orderList.performItemClick(null, 0, 0);
            }

            pendingRequest = null;
        }
    }

    /**
     * Built on the first remark tap and reused afterwards.
     */
    private PopupWindow popupWindow;

    /**
     * Shows the remark read-only under the remark row.
     */
    private void showRemarkPopup(String remark) {
        // The first call inflates the layout, hides its edit controls and sizes the popup to
        // remarkLl's width; later calls only replace the text.
        if (popupWindow == null) {
            final View remarkPop = View.inflate(this, R.layout.pop_show_remark, null);
            TextView remarkTv = (TextView) remarkPop.findViewById(R.id.remark_tv);
            View editDv = remarkPop.findViewById(R.id.edit_dv);
            Button editBtn = (Button) remarkPop.findViewById(R.id.edit_btn);
            editDv.setVisibility(View.GONE);
            editBtn.setVisibility(View.GONE);
            remarkTv.setText(remark);

            popupWindow = new CustomPopupWindow(this);
            popupWindow.setWidth(remarkLl.getWidth());
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setContentView(remarkPop);
            remarkPop.setPadding(1, 1, 1, 1);
            popupWindow.setBackgroundDrawable(new ColorDrawable(ResourceUtil.resolveThemeAttr(this, R.attr.gray03)));
            // Outside touches close the popup, since a background drawable is set.
            popupWindow.setOutsideTouchable(true);
        } else {
            View remarkPop = popupWindow.getContentView();
            TextView remarkTv = (TextView) remarkPop.findViewById(R.id.remark_tv);
            remarkTv.setText(remark);
        }

        // Anchored below remarkLl and moved 45 pixels up.
        popupWindow.showAsDropDown(remarkLl, 0, -45);
    }

    /**
     * Left-hand list of requests; rows show the datetime and the summed quantity, and the selected
     * row is drawn activated.
     */
    class RequestListAdapter extends BaseAdapter {

        /**
         * Starts at 0, so the first row is highlighted until another is chosen.
         */
        private int selectedPosition;
        /**
         * Row whose total must be redrawn even though it is still bound to the same request; -1
         * means none.
         */
        private int pendingPosition = -1;

        /**
         * Redraws only when the position changes, so tapping the same row again does no extra
         * work.
         */
        public void setSelectedPosition(int selectedPosition) {
            if (this.selectedPosition != selectedPosition) {
                this.selectedPosition = selectedPosition;
                notifyDataSetChanged();
            }
        }

        /**
         * Called after an item edit so the edited request's row shows its new total.
         */
        public void refreshRow(int position) {
            pendingPosition = position;
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.adapter_flow_request, null);
            }

            // The holder is stored in the view's tag only after bind, so a new view always gets a
            // holder with a null request and is bound.
            RequestViewHolder holder = (RequestViewHolder) convertView.getTag();
            if (holder == null) {
                holder = new RequestViewHolder(convertView);
            }

            SdkProductRequest sdkProductRequest = requests.get(position);
            SdkProductRequest boundRequest = holder.request;
            // A recycled view is rebound only when it shows another request or its row is pending,
            // so repeated redraws do not re-sum unchanged rows.
            if (boundRequest == null || !boundRequest.equals(sdkProductRequest) || pendingPosition == position) {
                holder.bind(sdkProductRequest);
                convertView.setTag(holder);

                // The pending mark is cleared once used, so later redraws of that row skip the
                // rebind.
                if (pendingPosition == position) {
                    pendingPosition = -1;
                }
            }

            if (selectedPosition == position) {
                convertView.setActivated(true);
            } else {
                convertView.setActivated(false);
            }

            return convertView;
        }

        @Override
        public int getCount() {
            return requests.size();
        }

        @Override
        public Object getItem(int position) {
            return requests.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Remembers which request a recycled row shows, so getView can skip rebinding.
         */
        class RequestViewHolder {
            SdkProductRequest request;
            TextView dateTv;
            TextView qtyTv;

            RequestViewHolder(View view) {
                dateTv = (TextView) view.findViewById(R.id.datetime_tv);
                qtyTv = (TextView) view.findViewById(R.id.qty_tv);
            }

            /**
             * Sums the item quantities the same way as the panel total, e.g. 1 and 4 give 5, shown
             * between all_str and cnt_jian.
             */
            void bind(SdkProductRequest request) {
                dateTv.setText(request.getDatetime());

                BigDecimal qty = BigDecimal.ZERO;
                for (SdkProductRequestItem ri : request.getSdkProductRequestItems()) {
                    qty = qty.add(ri.getQuantity());
                }

                qtyTv.setText(getString(R.string.all_str) + AmountUtils.formatDefault(qty) + getString(R.string.cnt_jian));

                this.request = request;
            }
        }
    }

    /**
     * Right-hand list of one request's items; plus, minus and a keyboard change quantities, and
     * each change is saved at once.
     */
    class RequestItemAdapter extends BaseAdapter {

        /**
         * This is the request's own item list, so changes here are seen through selectedRequest as
         * well.
         */
        private List<SdkProductRequestItem> items;
        /**
         * Last row changed with plus or minus; that row is rebound on every redraw so its quantity
         * shows the new value.
         */
        private int selectedPosition = -1;

        public RequestItemAdapter(SdkProductRequest request) {
            items = request.getSdkProductRequestItems();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.adapter_flow_request_item, null);
            }

            ItemViewHolder holder = (ItemViewHolder) convertView.getTag();
            if (holder == null) {
                holder = new ItemViewHolder(convertView);
            }

            // A recycled view is rebound when it showed another position or is the changed row.
            if (holder.boundPosition != position || selectedPosition == position) {
                holder.bind(position);
                convertView.setTag(holder);
            }

            return convertView;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * One listener for every row; views carry their row in tag_position and their action in
         * tag_type: 0 opens the keyboard, -1 subtracts one, 1 adds one.
         */
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // A view without both tags is ignored.
                final Integer position = (Integer) view.getTag(R.id.tag_position);
                if (position == null) {
                    return;
                }

                SdkProductRequestItem item = items.get(position);
                Integer type = (Integer) view.getTag(R.id.tag_type);
                if (type == null) {
                    return;
                }

                if (type == 0) {
                    // The keyboard is created once and later attached to the tapped quantity view.
                    if (keyboardPopup == null) {
                        keyboardPopup = new PopupNumberKeyboard((TextView) view);
                        keyboardPopup.setInputType(1);
                    } else {
                        keyboardPopup.attach((TextView) view);
                    }

                    // On dismiss the typed text is read back from the view and saved to the item.
                    keyboardPopup.setDismissListener(new PopupNumberKeyboard.DismissListener() {
                        @Override
                        public void onDismiss() {
                            TextView editText = (TextView) view;
                            String qtyStr = editText.getText().toString();
                            Logger2.debug("keyboard position = " + String.valueOf(position));
                            Logger2.debug("keyboard qtyStr = " + qtyStr);

                            // Empty text is shown as "0" and stored as zero; other text goes
                            // through AmountUtils.parseDecimalOrZero.
                            if (!StringUtil2.isEmpty(qtyStr)) {
                                BigDecimal qty = AmountUtils.parseDecimalOrZero(qtyStr);
                                item.setQuantity(qty);
                            } else {
                                editText.setText("0");
                                item.setQuantity(BigDecimal.ZERO);
                            }

                            // Saves the item, refreshes the panel total and redraws the request's
                            // row in the left list.
                            FlowRequestItemDao.getInstance().update(selectedRequest, item);
                            updateTotalQty();
                            requestAdapter.refreshRow(position);
                        }
                    });
                    keyboardPopup.show();
                    return;
                }

                // Minus subtracts one only when the quantity is at least one, e.g. 3 becomes 2,
                // while 0.5 stays 0.5, so it never goes below zero.
                BigDecimal qty = item.getQuantity();
                if (type == -1) {
                    if (qty.compareTo(BigDecimal.ONE) >= 0) {
                        qty = qty.subtract(BigDecimal.ONE);
                    }
                } else if (type == 1) {
                    // Plus adds one only while the quantity is at or below
                    // AmountUtils.NINE_HUNDRED_NINETY_EIGHT.
                    if (qty.compareTo(AmountUtils.NINE_HUNDRED_NINETY_EIGHT) <= 0) {
                        qty = qty.add(BigDecimal.ONE);
                    }
                }

                // The quantity is stored even when unchanged, and the row is marked so getView
                // rebinds it.
                item.setQuantity(qty);
                Logger2.debug("ProduceAdapter position = " + position + ", qty = " + qty);
                // The row is redrawn before the quantity is saved, the total refreshed and the
                // left row updated.
                selectedPosition = position;
                notifyDataSetChanged();

                FlowRequestItemDao.getInstance().update(selectedRequest, item);
                updateTotalQty();
                requestAdapter.refreshRow(position);
            }
        };

        /**
         * Holds the row's views and the position it was last bound to.
         */
        class ItemViewHolder {
            /**
             * -1 until the first bind, so a new holder always binds.
             */
            int boundPosition = -1;
            TextView nameTv;
            TextView textTv;
            LinearLayout qtyLl;
            ImageButton subtractBtn;
            View divider1;
            AppCompatTextView qtyTv;
            View divider2;
            ImageButton addBtn;
            LinearLayout snSelectorLl;


            public ItemViewHolder(View convertView) {
                nameTv = (TextView) convertView.findViewById(R.id.name_tv);
                textTv = (TextView) convertView.findViewById(R.id.text_tv);
                qtyLl = (LinearLayout) convertView.findViewById(R.id.qty_ll);
                subtractBtn = (ImageButton) convertView.findViewById(R.id.subtract_ib);
                divider1 = convertView.findViewById(R.id.dv1);
                qtyTv = (AppCompatTextView) convertView.findViewById(R.id.qty_tv);
                divider2 = convertView.findViewById(R.id.dv2);
                addBtn = (ImageButton) convertView.findViewById(R.id.add_ib);
                snSelectorLl = (LinearLayout) convertView.findViewById(R.id.sn_selector_ll);
            }

            /**
             * Fills one row from the item at the position and hides the selector row.
             */
            void bind(int position) {
                snSelectorLl.setVisibility(View.INVISIBLE);

                SdkProductRequestItem sdkProductRequestItem = items.get(position);

                // The code in attribute6 of the enabled product, when there is one, is added after
                // the name, e.g. name "Milk" and code "A01" show "Milk(A01)".
                SdkProduct sdkProduct = ProductDao.getInstance().findEnabledByUid(sdkProductRequestItem.getProductUid());
                String productCode = null;
                if (sdkProduct != null) {
                    productCode = sdkProduct.getAttribute6();
                }

                if (!TextUtils.isEmpty(productCode)) {
                    nameTv.setText(sdkProductRequestItem.getProductName() + "(" + productCode + ")");
                } else {
                    nameTv.setText(sdkProductRequestItem.getProductName());
                }
                qtyTv.setText(AmountUtils.formatDefault(sdkProductRequestItem.getQuantity()));

                // Each button gets its row and action tag so the shared clickListener knows what
                // to change.
                subtractBtn.setTag(R.id.tag_position, position);
                subtractBtn.setTag(R.id.tag_type, -1);
                subtractBtn.setOnClickListener(clickListener);

                addBtn.setTag(R.id.tag_position, position);
                addBtn.setTag(R.id.tag_type, 1);
                addBtn.setOnClickListener(clickListener);

                qtyTv.setTag(R.id.tag_position, position);
                qtyTv.setTag(R.id.tag_type, 0);
                qtyTv.setOnClickListener(clickListener);

                // An empty unit name clears the text so a recycled row shows no old unit.
                String unit = sdkProductRequestItem.getProductUnitName();
                if (!StringUtil2.isEmpty(unit)) {
                    textTv.setText(unit);
                } else {
                    textTv.setText("");
                }

                // A sent request's quantities are read-only: plus, minus and dividers are hidden
                // and the quantity view is disabled.
                if (selectedRequest.getIsSent() == 1) {
                    qtyLl.setEnabled(false);
                    subtractBtn.setVisibility(View.INVISIBLE);
                    divider1.setVisibility(View.INVISIBLE);
                    qtyTv.setEnabled(false);
                    divider2.setVisibility(View.INVISIBLE);
                    addBtn.setVisibility(View.INVISIBLE);
                } else {
                    qtyLl.setEnabled(true);
                    subtractBtn.setVisibility(View.VISIBLE);
                    divider1.setVisibility(View.VISIBLE);
                    qtyTv.setEnabled(true);
                    divider2.setVisibility(View.VISIBLE);
                    addBtn.setVisibility(View.VISIBLE);
                }

                // Recorded last so getView can skip rebinding this view for the same position.
                boundPosition = position;
            }

        }
    }

}
