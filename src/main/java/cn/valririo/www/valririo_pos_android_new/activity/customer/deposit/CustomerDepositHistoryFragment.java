/*
 * Shows a customer's product deposit history as a paged list with keyword search and per-row
 * ticket printing. onCreateView sends the first query and installs the scroll and key listeners.
 * Each page arrives through the bus in onHttpResponse, which adds product and cashier records from
 * the local tables and appends the page to allHistories. Searching swaps the list adapter between
 * allHistories and a filtered copy, and the hasMore and loadingMore flags stop scrolling from
 * requesting pages in parallel or after the last one.
 */
package cn.valririo.www.valririo_pos_android_new.activity.customer.deposit;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.ui.ResourceUtil;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.jalsazo.CustomerApi;
import com.squareup.otto.Subscribe;
import app.db.CashierDao;
import app.db.ProductDao;
import log.Logger2;
import app.settings.NetworkUtil;
import app.log.PrinterManager;
import cn.valririo.www.hardware.printer.oject.DepositPrinter;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkProductDepositHistory;
import cn.valririo.www.valririo_pos_android_new.activity.comm.NetWarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkProduct;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CustomerDepositHistoryFragment extends BaseFragment {
    @BindView(R.id.deposit_list)
    ListView depositList;
    @BindView(R.id.keyword_et)
    EditText keywordEt;

    private SdkCustomer customer;
    private DepositHistoryAdapter adapter;

    /**
     * Every page received so far, in arrival order. filteredHistories is rebuilt from it only by
     * applyFilter, and only when a keyword is entered.
     */
    private List<SdkProductDepositHistory> allHistories = new ArrayList<>();
    private List<SdkProductDepositHistory> filteredHistories = new ArrayList<>();
    private View footLayout;
    private View footerView;
    /**
     * Index of the last visible list child, footer included. It is updated on every scroll
     * callback and compared with the adapter count to detect reaching the end.
     */
    private int lastVisiblePos;

    /**
     * Paging state: pageIndex counts pages already requested, hasMore drops to false once a page
     * is empty or shorter than pageSize, and loadingMore blocks a new request until a response
     * arrives.
     */
    private final int pageSize = 30;
    private int pageIndex = 0;
    private boolean hasMore = true;
    private boolean loadingMore = false;

    /**
     * The whole customer object is stored as a Serializable under the key customerUid, and
     * onCreateView reads it back from that same key.
     */
    public static CustomerDepositHistoryFragment newInstance(SdkCustomer customer) {
        CustomerDepositHistoryFragment fragment = new CustomerDepositHistoryFragment();
        Bundle args = new Bundle();
        args.putSerializable("customerUid", customer);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds a new adapter each time rather than notifying the old one, so the list always points
     * at exactly one of the two lists. onHttpResponse relies on that identity to decide whether to
     * refresh or refilter.
     */
    private void applyFilter() {
        String keyword = keywordEt.getText().toString().trim();
        // Single quotes, double quotes and line breaks are stripped, so a keyword made only of
        // those characters counts as empty and shows the full list.
        keyword = keyword.replace("'", "").replace("\"", "").replace("\n", "").replace("\r", "");

        if (StringUtil2.isNotEmpty(keyword)) {
            filteredHistories.clear();

            for (SdkProductDepositHistory history : allHistories) {
                SdkProduct product = history.getSdkProduct();
                if (product != null) {
                    // Matching is a case-sensitive substring test on barcode or name. Records
                    // whose product was not found locally never match.
                    if (product.getBarcode().contains(keyword) || product.getName().contains(keyword)) {
                        filteredHistories.add(history);
                    }
                }
            }
            adapter = new DepositHistoryAdapter(filteredHistories);
            depositList.setAdapter(adapter);
        } else {
            adapter = new DepositHistoryAdapter(allHistories);
            depositList.setAdapter(adapter);
        }
    }

    /**
     * Each of the three dialog callbacks leaves the screen with a back press, so the fragment
     * closes however the dialog ends.
     */
    public void showNetWarningDialog() {
        NetWarningDialogFragment dialog = NetWarningDialogFragment.newInstance();
        dialog.setListener(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onCancelled() {
                getActivity().onBackPressed();
            }

            @Override
            public void onConfirmed() {
                getActivity().onBackPressed();
            }

            @Override
            public void onResult(Intent intent) {
                getActivity().onBackPressed();
            }
        });
        dialog.show(getFragmentManager(), "netWarningDialog");
    }

    @OnClick({R.id.back_tv, R.id.search_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_tv:
                getActivity().onBackPressed();
                break;
            case R.id.search_btn:
                // Only search is guarded against rapid repeat taps; back goes straight through.
                if (ClickGuard.isFastClick()) return;
                applyFilter();
                break;
            default:
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_deposit_history, container, false);
        this.rootView = rootView;
        ButterKnife.bind(this, rootView);
        registerBus();

        // The footer is added before setAdapter, which older Android releases require. It starts
        // hidden and is shown by the scroll listener while more pages may exist.
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.load_more_layout, null);
        footLayout = footerView.findViewById(R.id.foot_ll);

        footLayout.setVisibility(View.GONE);
        depositList.addFooterView(footerView);

        // The initial adapter wraps allHistories itself, so later appends only need
        // notifyDataSetChanged.
        adapter = new DepositHistoryAdapter(allHistories);
        depositList.setAdapter(adapter);

        if (NetworkUtil.isNetworkConnected()) {
            Bundle args = getArguments();
            if (args != null) {
                customer = (SdkCustomer) args.getSerializable("customerUid");
                // The first request passes pageIndex, which is 0, as the third argument. The
                // handler tag is registered so onHttpResponse accepts the answer.
                CustomerApi.queryDepositHistory(customer.getUid(), 0L, pageIndex, pageSize, tag + "queryDepositHistory");
                addHandlerTag(tag + "queryDepositHistory");
                showLoading();
            }
        } else {
            showNetWarningDialog();
        }

        depositList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Once hasMore is false, scroll state changes no longer show the footer or request
                // pages.
                if (!hasMore) {
                    Logger2.debug("chl", "加载完了呵呵呵呵呵呵");
                    return;
                }

                footLayout.setVisibility(View.VISIBLE);

                // With a footer, positions 0 to count minus one are records and position count is
                // the footer, so equality means the footer is on screen. For 30 records, first
                // visible 22 and 9 visible give 22 + 9 - 1 = 30, which triggers the next page.
                if (!loadingMore && lastVisiblePos == adapter.getCount()) {
                    pageIndex++;
                    // Later requests pass pageIndex * pageSize, so the second page is requested
                    // with 30 and the third with 60.
                    CustomerApi.queryDepositHistory(customer.getUid(), 0L, pageIndex * pageSize, pageSize, tag + "queryDepositHistory");
                    addHandlerTag(tag + "queryDepositHistory");
                    loadingMore = true;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                lastVisiblePos = firstVisibleItem + visibleItemCount - 1;
            }
        });

        keywordEt.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // While the loading indicator is up, every key is consumed, so the field takes no
                // input and no search runs.
                if (loadingShown) {
                    return true;
                }

                if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode
                        == KeyEvent.KEYCODE_NUMPAD_ENTER) {
                    // Enter keys are consumed on both down and up, but filtering runs only on the
                    // down event, once per press.
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        applyFilter();
                    }
                    return true;
                }
                return false;
            }
        });
        return rootView;
    }

    @Subscribe
    public void onHttpResponse(ApiRespondData apiRespondData) {
        String tag = apiRespondData.getTag();

        // Responses with a tag this fragment did not register are ignored. Any accepted response,
        // success or failure, clears loadingMore so scrolling can request again.
        if (!handlerTags.contains(tag)) {
            return;
        }
        loadingMore = false;

        if (apiRespondData.isSuccess()) {
            if (tag.equals(this.tag + "queryDepositHistory")) {
                SdkProductDepositHistory[] histories = (SdkProductDepositHistory[]) apiRespondData.getResult();
                List<SdkProductDepositHistory> historyList = new ArrayList<>(Arrays.asList(histories));
                // An empty page ends paging and hides the footer.
                if (!ListUtil.isNotEmpty(historyList)) {
                    hasMore = false;
                    footLayout.setVisibility(View.GONE);
                    hideLoading();
                } else {
                    for (SdkProductDepositHistory history : historyList) {
                        long productUid = history.getProductUid();
                        // Each record is joined with its local product by productUid and with the
                        // first cashier matching cashierUid. Missing matches leave those fields
                        // unset, which bindData shows as a placeholder or a blank.
                        SdkProduct product = ProductDao.getInstance().searchOne("uid=?", new String[]{productUid + ""});
                        if (product != null) {
                            history.setSdkProduct(product);
                        }
                        List<SdkCashier> cashiers = CashierDao.getInstance().query("uid=?", new String[]{history.getCashierUid() + ""});
                        if (ListUtil.isNotEmpty(cashiers)) {
                            history.setSdkCashier(cashiers.get(0));
                        }
                    }
                    hideLoading();
                    allHistories.addAll(historyList);
                    // When the adapter already wraps allHistories, a notify is enough. Otherwise
                    // the list shows a filtered copy, and applyFilter reruns so new matching
                    // records appear.
                    if (adapter.histories == allHistories) {
                        adapter.notifyDataSetChanged();
                    } else {
                        applyFilter();
                    }

                    // A short page, say 12 records against a pageSize of 30, is taken as the last
                    // one.
                    if (historyList.size() < pageSize) {
                        hasMore = false;
                        footLayout.setVisibility(View.GONE);
                    }
                }
            }
        } else {
            hideLoading();
            // A Volley error means the request itself failed. The warning dialog appears only
            // while resumed; otherwise a toast is shown and activityStarted is set.
            if (apiRespondData.getVolleyError() != null) {
                if (resumed) {
                    showNetWarningDialog();
                } else {
                    showToastRes(R.string.net_error_warning);
                    activityStarted = true;
                }
            } else {
                // Server-side errors show their message and close the screen when resumed.
                showToast(apiRespondData.getAllErrorMessage());
                if (resumed) {
                    getActivity().onBackPressed();
                } else {
                    activityStarted = true;
                }
            }
        }
    }

    /**
     * Adapter over whichever list it was built with. The fragment reads its histories field
     * directly to compare it with allHistories.
     */
    class DepositHistoryAdapter extends BaseAdapter {
        private List<SdkProductDepositHistory> histories;

        public DepositHistoryAdapter(List<SdkProductDepositHistory> histories) {
            this.histories = histories;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.adapter_deposit_history, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // 绑定数据
            holder.bindData(histories.get(position));

            return convertView;
        }

        @Override
        public int getCount() {
            return histories.size();
        }

        @Override
        public Object getItem(int position) {
            // getItem returns the position as an Integer rather than the record.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        class ViewHolder {
            @BindView(R.id.deposit_tv)
            TextView depositTv;
            @BindView(R.id.product_name_tv)
            TextView productNameTv;
            @BindView(R.id.deposit_qty_tv)
            TextView depositQtyTv;
            @BindView(R.id.deposit_time_tv)
            TextView depositTimeTv;
            @BindView(R.id.deposit_guider_tv)
            TextView depositGuiderTv;
            @BindView(R.id.store_name_tv)
            TextView storeNameTv;
            @BindView(R.id.remark_tv)
            TextView remarkTv;
            @BindView(R.id.print_btn)
            Button printBtn;

            ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }

            /**
             * 打印存取单
             *
             * @param depositType 存取类型
             * @param history     存取记录历史数据
             * @param view        点击的 View 对象
             */
            private void printDepositTicket(int depositType, SdkProductDepositHistory history, View view) {
                // Deposit type 2 is printed with printer type 3, and every other type with 1.
                int type = depositType == 2 ? 3 : 1;
                // The ticket carries the record's product and quantity, its remark, and the
                // fragment's current customer.
                DepositPrinter depositPrinter = new DepositPrinter(new Product(history.getSdkProduct(), history.getDepositQuantity()), history.getRemark(), customer, type, null);
                PrinterManager.getInstance().print(depositPrinter);
            }


            /**
             * 绑定数据
             *
             * @param history 存取记录历史数据
             */
            public void bindData(SdkProductDepositHistory history) {
                final int depositType = history.getDepositType();
                // Type 1 gets the add label in white on the tag background; every other type gets
                // the take label in the themed gray on the disabled background.
                if (depositType == 1) {
                    depositTv.setText(getString(R.string.customer_detail_deposit_add));
                    depositTv.setTextColor(ResourceUtil.getColorCompat(R.color.white));
                    depositTv.setBackgroundResource(R.drawable.deposit_ticket_tag_bg);
                } else {
                    depositTv.setText(getString(R.string.customer_detail_deposit_take));
                    depositTv.setTextColor(ResourceUtil.resolveThemeAttr(getActivity(), R.attr.gray02));
                    depositTv.setBackgroundResource(R.drawable.disable_btn_bg);
                }

                if (history.getSdkProduct() != null) {
                    productNameTv.setText(history.getSdkProduct().getName());
                } else {
                    productNameTv.setText(R.string.product_not_exist);
                }
                depositQtyTv.setText(AmountUtils.formatDefault(history.getDepositQuantity()));
                depositTimeTv.setText(history.getDepositTime());
                if (history.getSdkCashier() != null) {
                    // The guide column shows the cashier's name and job number on two lines.
                    String cashierAndJobNumber = history.getSdkCashier().getName() + "\n" + history.getSdkCashier().getJobNumber();
                    depositGuiderTv.setText(cashierAndJobNumber);
                } else {
                    depositGuiderTv.setText("");
                }

                if (history.getOperateUserCompany() != null) {
                    storeNameTv.setText(history.getOperateUserCompany());
                } else {
                    storeNameTv.setText("");
                }

                // The remark falls back to depositRemark when remark is null, then to blank.
                if (history.getRemark() != null) {
                    remarkTv.setText(history.getRemark());
                } else if (history.getDepositRemark() != null) {
                    remarkTv.setText(history.getDepositRemark());
                } else {
                    remarkTv.setText("");
                }

                // The listener is replaced on every bind, so a recycled row always prints the
                // record it currently shows.
                printBtn.setOnClickListener(view -> ViewHolder.this.printDepositTicket(depositType, history, view));

            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
