/*
 * A fragment popup that lets the user pick the destination store for an outgoing transfer under
 * one of two order types, 0 for ordinary business documents and 1 for return documents. A type
 * choice goes through selectOrderType, which may first demand an authorization dialog, and then
 * applyOrderType, which either shows the cached list for that type or starts a network load.
 * Responses come back over the Otto bus into onHttpRespond, which filters the stores, caches them
 * by type and shows them only if that type is still current. The search box narrows the cached
 * list by company name. Each time the list is swapped, the adapter is rebuilt and the selection is
 * cleared. OK saves the print preference, closes the popup and hands the chosen store, stamped
 * with the current type, to the listener.
 */
package cn.valririo.www.valririo_pos_android_new.activity.comm;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.squareup.otto.Subscribe;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.garravan.valririo.sync.entity.SyncUser;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.vo.FlowStoreInfo;
import cn.valririo.www.vo.SdkCashier;

import config.AppSettings;
import app.config.RamStatic;
import log.Logger2;
import app.net.ApiConfig;
import app.callback.ApiRequest;
import app.jalsazo.VipService;


import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PopupFlowOutStoreSelector extends BaseFragment implements AdapterView.OnItemClickListener {

    @BindView(R.id.cancel_btn)
    Button cancelBtn;
    @BindView(R.id.ok_btn)
    Button okBtn;
    @BindView(R.id.root_rl)
    LinearLayout rootRl;
    @BindView(R.id.store_list)
    ListView storeList;
    @BindView(R.id.checkbox)
    CheckBox printCb;
    @BindView(R.id.input_et)
    EditText inputEt;
    @BindView(R.id.common_type_ll)
    LinearLayout commonTypeLl;
    @BindView(R.id.refund_type_ll)
    LinearLayout refundTypeLl;
    @BindView(R.id.common_type_cb)
    ImageView commonTypeCb;
    @BindView(R.id.refund_type_cb)
    ImageView refundTypeCb;

    private OnStoreSelectedListener selectListener;
    /**
     * The list the adapter currently shows, either a cached per-type list or a filtered copy of
     * it; adapter positions and onItemClick index into this list.
     */
    private List<SyncUser> stores = new ArrayList<>();
    /**
     * Filtered results cached per order type key, 0 or 1; a missing key means that type has not
     * loaded successfully yet.
     */
    private Map<Integer, List<SyncUser>> storesByOrderType = new HashMap<>();
    private StoreAdapter storeAdapter;
    /**
     * Compared by reference in getView to mark the active row, and reset to null whenever the
     * adapter is rebuilt.
     */
    private SyncUser selectedStore;
    /**
     * Null until the first applyOrderType call, 0 or 1 afterwards; loadStores sends it as a
     * request parameter.
     */
    private Integer transferOrderType;

    public PopupFlowOutStoreSelector() {
        animType = 1;
    }

    @OnClick({R.id.cancel_btn, R.id.ok_btn, R.id.close_ib, R.id.clear_ib, R.id.common_type_ll, R.id.common_type_cb, R.id.refund_type_ll, R.id.refund_type_cb})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel_btn:
            case R.id.close_ib:
                // Cancel and the close button both dismiss the popup through the activity's back
                // handling, and no store is reported.
                getActivity().onBackPressed();
                break;
            case R.id.common_type_ll:
            case R.id.common_type_cb:
                // 普通业务单据
                selectOrderType(0);
                break;
            case R.id.refund_type_ll:
            case R.id.refund_type_cb:
                // 退货单
                selectOrderType(1);
                break;
            case R.id.clear_ib:
                inputEt.setText("");
                break;
            case R.id.ok_btn:
                if (selectedStore != null) {
                    // The print choice is persisted only on a confirmed selection; cancelling
                    // leaves the saved value as it was.
                    settings.AppSettings.setFlowOutPrint(printCb.isChecked());
                    getActivity().onBackPressed();
                    if (selectListener != null) {
                        // The store object handed to the listener carries the order type that was
                        // active when OK was pressed.
                        selectedStore.setIsReturnOut(transferOrderType);
                        selectListener.onStoreSelected(selectedStore);
                    }
                } else {
                    showToastRes(R.string.select_store_first);
                }
                break;
            default:
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_flow_out_store_selector, container, false);
        ButterKnife.bind(this, rootView);
        // Registering on the bus is what lets onHttpRespond receive the store-list responses.
        registerBus();
        printCb.setChecked(settings.AppSettings.isFlowOutPrint());
        storeList.setOnItemClickListener(this);

        // onCreateView runs on the UI thread, so runOnUiThread executes the runnable at once: type
        // 0 is applied, and its load started, before the view is returned.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                selectOrderType(0);
            }
        });

        Logger2.debug("PopupGuiderSelector onCreateView");
        return rootView;
    }

    @Override
    public void onDestroyView() {
        Logger2.debug("PopupGuiderSelector onDestroyView");
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        Logger2.debug("PopupGuiderSelector onResume");
        super.onResume();
    }

    /**
     * Type 0 always applies directly. Type 1 applies directly only when the logged-in cashier
     * holds the permission below; otherwise it waits for the auth dialog's onVerified. A cancel
     * leaves the previous type and list in place.
     */
    private void selectOrderType(final int type) {
        if (type == 1) {
            // Permission id checked against the logged-in cashier and passed to the auth dialog
            // for verification.
            long auth = 1592378149779266915L;
            if (!RamStatic.cashierData.getLoginCashier().hasAuth(auth)) {
                AuthDialogFragment authDialogFragment = AuthDialogFragment.newInstance(auth);
                authDialogFragment.setCallback(new AuthDialogFragment.AuthCallback() {
                    @Override
                    public void onVerified(SdkCashier sdkCashier) {
                        applyOrderType(type);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                authDialogFragment.showInFragment(PopupFlowOutStoreSelector.this);
                return;
            }
        }

        applyOrderType(type);
    }

    private void applyOrderType(int type) {
        // Re-selecting the current type does nothing, so a tap on the ordinary type while it is
        // already 0 keeps the list, the search text and the selection.
        if (transferOrderType == null || type != transferOrderType) {
            // The text is cleared before the type changes, so a search watcher bound earlier fires
            // while transferOrderType still holds the old type.
            inputEt.setText("");
            transferOrderType = type;
            if (transferOrderType == 0) {
                commonTypeLl.setSelected(true);
                refundTypeLl.setSelected(false);
            } else {
                refundTypeLl.setSelected(true);
                commonTypeLl.setSelected(false);
            }

            // A cache miss starts a network load. The list is then filled in onHttpRespond, keyed
            // by the type the load was sent for.
            List<SyncUser> temp = storesByOrderType.get(transferOrderType);
            if (temp == null) {
                loadStores();
            } else {
                // A cache hit shows the list at once with no request; the list is reloaded only
                // when no earlier load succeeded.
                stores = storesByOrderType.get(transferOrderType);
                resetStoreAdapter();
                bindSearchWatcher();
            }
        }
    }

    @Subscribe
    public void onHttpRespond(ApiRespondData apiRespondData) {
        String responseTag = apiRespondData.getTag();
        // Otto delivers every ApiRespondData posted on the bus, so only tags this fragment
        // registered through addHandlerTag are handled.
        if (!handlerTags.contains(responseTag)) {
            return;
        }

        hideLoading();
        if (responseTag.startsWith(tag + "get-stores")) {
            // The tag ends with the order type the request was sent for.
            int orderType = responseTag.equals(tag + "get-stores1") ? 1 : 0;
            if (apiRespondData.isSuccess()) {
                FlowStoreInfo[] storeInfos = (FlowStoreInfo[]) apiRespondData.getResult();
                List<SyncUser> loadedStores = new ArrayList<>(storeInfos.length);
                int permission = 0;
                Integer userType = RamStatic.sdkUser.getUserType();
                // Extra filtering is switched on only when the signed-in user's type is null or 0
                // and VipService.isType1800Active() returns true.
                if ((userType == null || userType == 0) && VipService.isType1800Active()) {
                    permission = 1;
                }

                for (FlowStoreInfo storeInfo : storeInfos) {
                    // The store whose account matches the logged-in account, compared ignoring
                    // case, is always left out of either list.
                    if (!storeInfo.getAccount().equalsIgnoreCase(RamStatic.valririoAccount.getAccount())) {
                        int userType1 = storeInfo.getUserType();

                        // With the extra filtering on, a non-master store of user type 2 is
                        // dropped for type 0 but kept for type 1. User type 4 and master stores
                        // are dropped for both types.
                        if (permission != 0) {
                            // Filtered by the type the request was sent for, and stored under
                            // that type.
                            if (orderType == 0) {
                                // 可用于普通业务单据类型
                                if (userType1 != 4 &&
                                        userType1 != 2 && !storeInfo.isMaster()) {
                                    loadedStores.add(storeInfo);
                                }
                            } else if (orderType == 1) {
                                // 可用于退货单类型
                                if (userType1 != 4 && !storeInfo.isMaster()
                                        && (AppSettings.enableOneKeyPay || userType1 != 0)) {
                                    loadedStores.add(storeInfo);
                                }
                            }
                        } else {
                            // Without the extra filtering, type 0 keeps every other store, and
                            // type 1 drops user type 0 unless enableOneKeyPay is set.
                            if (orderType == 1) {
                                // 可用于退货单类型
                                if (AppSettings.enableOneKeyPay || userType1 != 0) {
                                    loadedStores.add(storeInfo);
                                }
                            } else {
                                loadedStores.add(storeInfo);
                            }
                        }
                    }
                }

                // The result is cached even if the user has switched types meanwhile, so switching
                // back later needs no reload.
                storesByOrderType.put(orderType, loadedStores);
                // Checks that the response still matches the type on screen, so a late response
                // for the other type cannot replace the visible list.
                if (orderType == transferOrderType) {
                    stores = loadedStores;
                    resetStoreAdapter();
                    bindSearchWatcher();
                }
            } else {
                if (apiRespondData.getVolleyError() != null) {
                    // A transport error (VolleyError present) shows a dialog while resumed and a
                    // toast otherwise; any other failure shows the server's messages.
                    if (resumed) {
                        NetWarningDialogFragment.newInstance().showInFragment(PopupFlowOutStoreSelector.this);
                    } else {
                        showToastRes(R.string.net_error_warning);
                    }
                } else {
                    showToast(apiRespondData.getAllErrorMessage());
                }

                // The failed type is not cached. When not resumed, the popup stays open and only
                // BaseFragment's activityStarted flag is set.
                if (resumed) {
                    getActivity().onBackPressed();
                } else {
                    activityStarted = true;
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position refers to the currently shown, possibly filtered, list. The notify
        // refreshes each row's activated state.
        selectedStore = stores.get(position);
        storeAdapter.notifyDataSetChanged();
    }

    private void loadStores() {
        showLoading();
        String url;
        // The endpoint depends on the enablePrintLogo setting; both return an array of
        // FlowStoreInfo.
        if (AppSettings.enablePrintLogo) {
            url = ApiConfig.serviceUrl + "auth/user/getChainStoreInfos";
        } else {
            url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/user/queryTransferStore");
        }
        // The shared common parameters are copied into a new map, so adding transferOrderType
        // leaves them unchanged.
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("transferOrderType", transferOrderType);
        // The tag carries the order type as its last character, for example "get-stores0", which
        // onHttpRespond reads back.
        ApiRequest flowInStoresRequest = new ApiRequest(url, params, FlowStoreInfo[].class, tag + "get-stores" + transferOrderType);
        ManagerApp.getRequestQueue().add(flowInStoresRequest);
        // The tag is registered after the request is queued, and the same tag is reused on every
        // load of the same type.
        addHandlerTag(tag + "get-stores" + transferOrderType);
    }

    public static final PopupFlowOutStoreSelector newInstance() {
        return new PopupFlowOutStoreSelector();
    }

    /**
     * Reads the outer stores field on every call, so whenever stores is reassigned a fresh adapter
     * must be set through resetStoreAdapter.
     */
    class StoreAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return stores.size();
        }

        @Override
        public Object getItem(int position) {
            return stores.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses recycled row views; a new one is inflated only when none is offered.
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.adapter_single_selector, null);
            }

            StoreViewHolder holder = (StoreViewHolder) convertView.getTag();
            if (holder == null) {
                holder = new StoreViewHolder(convertView);
            }

            // The text is rebound only when the holder last showed a different position, and the
            // holder is stored in the view's tag at that point.
            if (holder.position != position) {
                holder.bindPosition(position);
                convertView.setTag(holder);
            }

            // Recomputed on every call, so a selection change only needs notifyDataSetChanged.
            convertView.setActivated(selectedStore == stores.get(position));

            return convertView;
        }

        class StoreViewHolder {
            /**
             * Starts at -1 so a new holder always binds on first use.
             */
            int position = -1;

            TextView valueView;

            StoreViewHolder(View convertView) {
                valueView = convertView.findViewById(R.id.value_tv);
            }

            void bindPosition(int position) {
                Logger2.debug("bindView position = " + position);
                SyncUser user = stores.get(position);
                valueView.setText(user.getCompany());
                this.position = position;
            }
        }
    }

    /**
     * Any list swap from filtering, a type change or a load drops the selection, so the user must
     * pick again before OK succeeds.
     */
    private void resetStoreAdapter() {
        selectedStore = null;
        storeAdapter = new StoreAdapter();
        storeList.setAdapter(storeAdapter);
    }

    private void bindSearchWatcher() {
        // Filters the full cached list of the current type rather than the list on screen, so
        // deleting characters widens the results again.
        inputEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                List<SyncUser> tempStores = storesByOrderType.get(transferOrderType);
                // Ignores edits while the current type has not loaded yet.
                if (tempStores == null) {
                    return;
                }
                if (!TextUtils.isEmpty(text)) {
                    List<SyncUser> matchStores = new ArrayList<>();
                    for (SyncUser store : tempStores) {
                        // A case-sensitive substring match on the company name: "East" matches
                        // "North East Shop" but not "east shop".
                        if (store.getCompany().contains(text)) {
                            matchStores.add(store);
                        }
                    }

                    stores = new ArrayList<>(matchStores);
                } else {
                    // Empty text shows the cached list itself rather than a copy.
                    stores = tempStores;
                }

                resetStoreAdapter();
            }
        });
    }

    public void setSelectListener(OnStoreSelectedListener selectListener) {
        this.selectListener = selectListener;
    }

    /**
     * Called once, after the popup has been dismissed, with the chosen store.
     */
    public interface OnStoreSelectedListener {
        void onStoreSelected(SyncUser store);
    }
}
