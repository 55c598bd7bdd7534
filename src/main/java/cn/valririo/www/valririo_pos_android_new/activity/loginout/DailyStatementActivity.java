/*
 * Runs a screen that fetches a cashier summary for a date range, shows it as nine fixed rows, and
 * posts it back to the server as a daily statement. The first summary request has no dates, and
 * each later one uses the range chosen with the two pickers. A successful summary response
 * triggers a second request for product sales, whose result is grouped into top-level categories
 * before the rows are bound. All responses arrive through one bus subscriber that tells them apart
 * by request tag. Committing stamps the logged-in cashier onto the summary and, on success, may
 * queue a printout before a closing dialog.
 */
package cn.valririo.www.valririo_pos_android_new.activity.loginout;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hardware.printer.oject.CashierSummaryPrinter;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.valririo_pos_android_new.activity.comm.LoadingDialog;
import cn.valririo.www.valririo_pos_android_new.activity.comm.NetWarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.valririo_pos_android_new.view.ValririoDateTimePicker;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.vo.CashierSummaryDetail;
import cn.valririo.www.vo.CategorySaleSummary;
import cn.valririo.www.vo.ProductSaleSummary;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCategory;
import cn.valririo.www.vo.SdkCustomerPayMethod;

import app.net.ApiConfig;
import app.callback.ApiRequest;

import config.AppSettings;
import app.config.DeviceUtil;
import app.config.PrintConfig;
import app.config.RamStatic;

import app.db.CategoryDao;

import com.squareup.otto.Subscribe;

import java.math.BigDecimal;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import log.Logger2;

import app.ui.ResourceUtil;

/**
 * The ButterKnife-bound views below are only usable after ButterKnife.bind in onCreate; the
 * adapter rows read summaryDetail and categorySaleSummaries directly from this activity.
 */
public class DailyStatementActivity extends BaseActivity {
    @BindView(R.id.tittle_dv)
    View tittleDv;
    @BindView(R.id.back_tv)
    TextView backTv;
    @BindView(R.id.help_tv)
    TextView helpTv;
    @BindView(R.id.title_rl)
    RelativeLayout titleRl;
    @BindView(R.id.start_datetime_tv)
    TextView startDatetimeTv;
    @BindView(R.id.end_datetime_tv)
    TextView endDatetimeTv;
    @BindView(R.id.search_btn)
    Button searchBtn;
    @BindView(R.id.list_view)
    ListView listView;
    @BindView(R.id.checkbox)
    CheckBox checkbox;
    @BindView(R.id.bottom_ll)
    LinearLayout bottomLl;
    @BindView(R.id.commit_btn)
    Button commitBtn;

    /**
     * Null until the first successful summary response; commit_btn does nothing while it is null,
     * and the adapter rows dereference it without checks.
     */
    private CashierSummaryDetail summaryDetail;
    private List<ProductSaleSummary> productSaleSummaries;

    /**
     * Date and time parts shown in the two range fields, filled in bindSummaryViews by splitting
     * the server's start and end values at the space.
     */
    private String startDate;
    private String endDate;
    private String startTime = "00:00";
    private String endTime = "00:00";

    /**
     * Range echoed by the summary response; it is passed unchanged to the product-sales request so
     * both queries cover the same span.
     */
    private String queryStartDate;
    private String queryEndDate;

    /**
     * Reassigned by each request that shows a dialog, so a later dismissAllowingStateLoss closes
     * only the most recent one.
     */
    private LoadingDialog loadingDialog;
    private CategoryDao categoryDao = CategoryDao.getInstance();

    /**
     * Cleared and refilled in place, never replaced, so the adapter and the print job always see
     * the same list object.
     */
    private List<CategorySaleSummary> categorySaleSummaries = new ArrayList<>();

    /**
     * Requests product sales for the range with the shared common parameters plus startDate and
     * endDate, and expects an array of ProductSaleSummary. No loading dialog is created here, so
     * the one from loadSummaries stays open until this response arrives.
     */
    private void loadProductSaleSummary(String startD, String endD) {
        // The tag suffix "getProductSaleSummary" is what onHttpRespond matches to route this
        // response; renaming it breaks that routing.
        String path = ApiConfig.buildUrl("auth/mobile/shop/product/sale/summary/get/");

        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("startDate", startD);
        params.put("endDate", endD);
        String requestTag = tag + "getProductSaleSummary";
        ApiRequest request = new ApiRequest(path, params, ProductSaleSummary[].class, requestTag);
        ManagerApp.getRequestQueue().add(request);
        addHandlerTag(requestTag);
    }

    /**
     * Requests the cashier summary; null dates are put into the map as they are, which is how the
     * first request on focus is sent without a range.
     */
    private void loadSummaries(String startD, String endD) {
        String path = ApiConfig.buildUrl("auth/mobile/shop/dailycashiersummaries/get/");

        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("startDate", startD);
        params.put("endDate", endD);
        String requestTag = tag + "getSummaries";
        ApiRequest request = new ApiRequest(path, params, CashierSummaryDetail.class, requestTag);
        ManagerApp.getRequestQueue().add(request);
        addHandlerTag(requestTag);

        // Shown here and dismissed by onHttpRespond: on failure of this request, or after the
        // product request that follows a success.
        loadingDialog = LoadingDialog.newInstance(requestTag, ResourceUtil.getStringRes(R.string.daily_statement_get));
        loadingDialog.showInActivity(this);
    }

    // Walks up the parent chain to the root category
    private SdkCategory findTopCategory(long uid) {
        // Looks up a single category by uid and recurses on its parent until parentUid is 0. If
        // any uid in the chain is missing from the local table the whole lookup yields null; for
        // example, 12 whose parent is 5 with parent 0 returns category 5.
        List<SdkCategory> sdkCategories = categoryDao.query("uid=?", new String[]{"" + uid});
        if (ListUtil.isNotEmpty(sdkCategories)) {
            SdkCategory sdk = sdkCategories.get(0);
            long parentId = sdk.getParentUid();

            if (sdk.getParentUid() == 0) {
                return sdk;
            } else {
                return findTopCategory(parentId);
            }
        }
        return null;
    }

    /**
     * Requires both server dates to contain a space followed by at least five characters, because
     * split(" ") and substring(0, 5) throw otherwise. A time part of 08:30:00 is shown as 08:30.
     */
    private void bindSummaryViews() {
        String[] ss = summaryDetail.getStartDate().split(" ");
        String[] es = summaryDetail.getEndDate().split(" ");

        startDate = ss[0];
        startTime = ss[1].substring(0, 5);
        if (TextUtils.isEmpty(startTime)) {
            startTime = "00:00";
        }

        endDate = es[0];
        endTime = es[1].substring(0, 5);
        if (TextUtils.isEmpty(endTime)) {
            endTime = "00:00";
        }

        startDatetimeTv.setText(startDate + " " + startTime);
        endDatetimeTv.setText(endDate + " " + endTime);

        // A new adapter is created on every successful query, so each list build starts from fresh
        // rows.
        SummaryAdapter adapter = new SummaryAdapter();
        listView.setAdapter(adapter);
    }

    /**
     * Sends the fetched summary back with the logged-in cashier's uid and name written into it;
     * the same object is mutated, so a later print also carries them.
     */
    private void commitSummaries(CashierSummaryDetail cashierSummaryDetail) {
        String path = ApiConfig.buildUrl("auth/mobile/shop/dailycashiersummaries/add/");

        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("startDate", cashierSummaryDetail.getStartDate());
        params.put("endDate", cashierSummaryDetail.getEndDate());
        SdkCashier cashier = RamStatic.cashierData.getLoginCashier();
        cashierSummaryDetail.setCashierUid(cashier.getUid());
        cashierSummaryDetail.setCashierName(cashier.getName());

        // The whole summary object goes in as "data" alongside the start and end dates taken from
        // it.
        params.put("data", cashierSummaryDetail);

        String requestTag = tag + "addSummaries";
        // No result class is given because only success or failure is used in onHttpRespond for
        // this tag.
        ApiRequest request = new ApiRequest(path, params, null, requestTag);
        ManagerApp.getRequestQueue().add(request);
        addHandlerTag(requestTag);

        loadingDialog = LoadingDialog.newInstance(requestTag, ResourceUtil.getStringRes(R.string.daily_statement_commit));
        loadingDialog.showInActivity(this);
    }

    // Groups product sales by their top-level category
    private void buildCategorySummaries() {
        // Clearing first means an empty or null product list leaves no categories, and row 8 then
        // shows a count of zero.
        categorySaleSummaries.clear();
        if (ListUtil.isNotEmpty(productSaleSummaries)) {
            Map<Long, CategorySaleSummary> categorySaleSummaryMap = new HashMap<>();
            for (ProductSaleSummary psm : productSaleSummaries) {
                long category_uid = psm.getProductCategoryUid();
                // Products whose category uid is not in the local table are skipped entirely and
                // add nothing to any total.
                List<SdkCategory> sdkCategories = categoryDao.query("uid=?", new String[]{"" + category_uid});
                if (ListUtil.isNotEmpty(sdkCategories)) {
                    SdkCategory sdk = sdkCategories.get(0);
                    long parentId = sdk.getParentUid();

                    // A top-level category is used as is; otherwise its root is looked up, and if
                    // the chain is broken the product's own category becomes the group.
                    if (parentId != 0) {
                        SdkCategory sdkTop = findTopCategory(parentId);
                        if (sdkTop != null) {
                            sdk = sdkTop;
                        }
                    }
                    // Grouping is by root uid. For example two products under category 5 with
                    // quantities 2 and 3 and amounts 10 and 15 end as one entry with quantity 5
                    // and amount 25.
                    CategorySaleSummary css = categorySaleSummaryMap.get(sdk.getUid());
                    if (css == null) {
                        css = new CategorySaleSummary();
                        css.setSdkCategory(sdk);
                        css.setQuantity(psm.getQuantity());
                        css.setTotalAmount(psm.getTotalAmount());
                        categorySaleSummaryMap.put(sdk.getUid(), css);
                    } else {
                        // The first product of a group seeds quantity and amount, so the
                        // BigDecimal add here relies on those first values being non-null.
                        BigDecimal q = css.getQuantity().add(psm.getQuantity());
                        BigDecimal c = css.getTotalAmount().add(psm.getTotalAmount());
                        css.setQuantity(q);
                        css.setTotalAmount(c);
                        categorySaleSummaryMap.put(sdk.getUid(), css);
                    }
                }
            }
            // Values come from a HashMap, so category order in the list and on the printout is not
            // defined.
            categorySaleSummaries.addAll(categorySaleSummaryMap.values());
        }
    }

    /**
     * One handler for all clickable views, dispatched on view id.
     */
    @OnClick({R.id.back_tv, R.id.commit_btn, R.id.end_datetime_tv, R.id.help_tv, R.id.search_btn, R.id.start_datetime_tv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_tv:
                // Back closes with RESULT_CANCELED, distinct from the success codes set by the
                // commit dialog.
                setResult(Activity.RESULT_CANCELED);
                finish();
                break;
            case R.id.commit_btn:
                // Commit only becomes active after a summary has been fetched; before that, taps
                // are ignored silently.
                if (summaryDetail != null) {
                    commitSummaries(summaryDetail);
                }
                break;
            case R.id.end_datetime_tv:
                // ClickGuard drops rapid repeat taps so only one picker dialog opens at a time.
                if (ClickGuard.isFastClick()) {
                    return;
                }
                // The picker starts from the text currently shown; cancelling leaves that text
                // unchanged, and choosing a value only updates the label, not the stored fields or
                // a query.
                ValririoDateTimePicker dateTimePicker = ValririoDateTimePicker.FACTORY.create(endDatetimeTv.getText().toString());
                dateTimePicker.setTitleRes(R.string.end_time);
                dateTimePicker.setCallback(new ValririoDateTimePicker.DateTimeCallback() {
                    @Override
                    public void onDateTimeSelected(String dateTime) {
                        endDatetimeTv.setText(dateTime);
                    }

                    @Override
                    public void onCancel() {

                    }
                });

                dateTimePicker.showInActivity(this);
                break;
            case R.id.help_tv:
                ResourceUtil.showHelp(this);
                break;
            case R.id.search_btn:
                // The picker text has minutes only, so ":00" is appended to match getNowDateTime.
                // The strings are then compared as text, which gives chronological order only
                // while both use the same zero-padded width.
                String endDateStr = endDatetimeTv.getText().toString() + ":00";
                // An end time later than now is rejected before any other check.
                if (DateUtil.getNowDateTime().compareTo(endDateStr) < 0) {
                    showToastRes(R.string.summaries_commit_time_error_1);
                    return;
                }

                String startDateStr = startDatetimeTv.getText().toString() + ":00";
                if (DateUtil.getNowDateTime().compareTo(startDateStr) < 0) {
                    showToastRes(R.string.summaries_commit_time_error_2);
                    return;
                }

                // The end must be strictly after the start; equal values are rejected too.
                if (endDateStr.compareTo(startDateStr) <= 0) {
                    showToastRes(R.string.summaries_commit_time_error_3);
                    return;
                }

                try {
                    // The allowed span is 31 days when the extended-range setting is on and 3 days
                    // otherwise; a start five days before the end fails with the setting off.
                    int dayCount = DateUtil.getDaysBetween(startDateStr, endDateStr);
                    if (AppSettings.extendedSummaryRange) {
                        if (dayCount > 31) {
                            showToastRes(R.string.summaries_commit_time_error_4_1);
                            return;
                        }
                    } else {
                        if (dayCount > 3) {
                            showToastRes(R.string.summaries_commit_time_error_4);
                            return;
                        }
                    }

                    loadSummaries(startDateStr, endDateStr);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.start_datetime_tv:
                if (ClickGuard.isFastClick()) {
                    return;
                }
                // Same picker flow as the end field, writing to the start label instead.
                ValririoDateTimePicker dateTimePicker1 = ValririoDateTimePicker.FACTORY.create(startDatetimeTv.getText().toString());
                dateTimePicker1.setTitleRes(R.string.start_date);
                dateTimePicker1.setCallback(new ValririoDateTimePicker.DateTimeCallback() {
                    @Override
                    public void onDateTimeSelected(String dateTime) {
                        startDatetimeTv.setText(dateTime);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                dateTimePicker1.showInActivity(this);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be bound before checkbox is touched below; registerBus lets the @Subscribe
        // method receive responses.
        setContentView(R.layout.activity_dialy_statement);
        ButterKnife.bind(this);
        registerBus();

        // Printing after commit is on by default; addSummaries checks this box before queuing a
        // print.
        checkbox.setChecked(true);
    }

    /**
     * Always nine rows, one per summary section, with no backing item objects; each row reads the
     * activity's fields when bound.
     */
    class SummaryAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public SummaryAdapter() {
            inflater = (LayoutInflater) DailyStatementActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // Fixed at 9 to match cases 0 through 8 in bindRow; adding a section needs both
            // changed.
            return 9;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Rows are inflated once and then recycled; the holder is kept in the view tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.adapter_daily_summary, parent, false);
            }

            ViewHolder holder = (ViewHolder) convertView.getTag();
            if (holder == null) {
                holder = new ViewHolder(convertView);
            }

            // A holder already bound to this position is not rebuilt, so it keeps the content from
            // that first bind.
            if (holder.boundPosition != position) {
                holder.bindRow(position);
            }

            convertView.setTag(holder);
            return convertView;
        }

        /**
         * Holds one row's views and the position it last displayed.
         */
        class ViewHolder {
            @BindView(R.id.name_tv)
            TextView nameTv;
            @BindView(R.id.info_tv)
            TextView infoTv;
            @BindView(R.id.info_tv_two)
            TextView infoTvTwo;
            @BindView(R.id.ext_ll)
            LinearLayout extLl;
            @BindView(R.id.ext_dv)
            View extDv;

            /**
             * -1 means the holder has never been bound, so the first getView always binds it.
             */
            int boundPosition = -1;

            ViewHolder(View root) {
                ButterKnife.bind(this, root);
            }

            /**
             * Fills one row for the given section; every case reads summaryDetail, so it must be
             * set before the list has an adapter.
             */
            void bindRow(int position) {
                // Resetting the extra area and second line first keeps content from a row bound to
                // another position from showing here.
                extLl.removeAllViews();
                extLl.setVisibility(View.GONE);
                extDv.setVisibility(View.GONE);
                infoTvTwo.setVisibility(View.GONE);

                switch (position) {
                    case 0:
                        nameTv.setText(R.string.summaries_amount);
                        infoTv.setText(AmountUtils.formatDefault(summaryDetail.getTotalAmount()));
                        break;
                    case 1:
                        nameTv.setText(R.string.summaries_receipt_cnt);
                        infoTv.setText(AmountUtils.formatDefault(summaryDetail.getTotalQuantity()));
                        break;
                    case 2:
                        nameTv.setText(R.string.summaries_profit);
                        // Profit is shown only when the logged-in cashier holds that authority;
                        // otherwise it is masked as "**".
                        SdkCashier cashier = RamStatic.cashierData.getLoginCashier();
                        if (cashier.hasAuth(1376879633495704861L)) {
                            infoTv.setText(AmountUtils.formatDefault(summaryDetail.getTotalProfit()));
                        } else {
                            infoTv.setText("**");
                        }
                        break;
                    case 3:
                        nameTv.setText(R.string.summaries_pass_product);
                        infoTv.setText(AmountUtils.formatDefault(summaryDetail.getTotalAmountPassProduct()));
                        break;
                    case 4:
                        nameTv.setText(R.string.summaries_customer_recharge);
                        // Builds one line of total recharge, a bracketed breakdown by pay method,
                        // then gift money.
                        List<CashierSummaryDetail.RechargeAmount> rechargeAmountList = summaryDetail.getRechargeAmountList();
                        StringBuilder stringBuilder = new StringBuilder(256);
                        stringBuilder.append(getString(R.string.recharge_money_str));
                        stringBuilder.append(AmountUtils.formatDefault(summaryDetail.getTotalRechargeMoney()));
                        if (ListUtil.isNotEmpty(rechargeAmountList)) {
                            stringBuilder.append('(');
                            for (CashierSummaryDetail.RechargeAmount adapterItem : rechargeAmountList) {
                                Integer payMethodCode = adapterItem.getPayMethodCode();
                                // Each recharge entry is matched to the first pay method with an
                                // equal code; entries with no match are left out of the breakdown.
                                for (SdkCustomerPayMethod sdkCustomerPayMethod : RamStatic.sdkPayMethods) {
                                    if (sdkCustomerPayMethod.getCode().equals(payMethodCode)) {
                                        stringBuilder.append(sdkCustomerPayMethod.getDisplayName());
                                        stringBuilder.append(":");
                                        stringBuilder.append(AmountUtils.formatDefault(adapterItem.getTotalAmount()));
                                        stringBuilder.append(",");
                                        break;
                                    }
                                }
                            }
                            // This drops the trailing comma, or the opening bracket when no pay
                            // method matched. The result reads, for example,
                            // "<recharge>100.00(Cash:60.00,Card:40.00)<gift>5.00".
                            char lastChar = stringBuilder.charAt(stringBuilder.length() - 1);
                            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
                            if (lastChar == ',') {
                                stringBuilder.append(')');
                            }
                        }
                        stringBuilder.append(getString(R.string.gift_money_str));
                        stringBuilder.append(AmountUtils.formatDefault(summaryDetail.getTotalGiftMoney()));
                        infoTv.setText(stringBuilder);
                        break;
                    case 5:
                        nameTv.setText(R.string.summaries_sales_payments);
                        // The header value is the overall total amount, while the extra area lists
                        // per pay method order counts and amounts.
                        infoTv.setText(DeviceUtil.currencySymbol + AmountUtils.formatDefault(summaryDetail.getTotalAmount()));

                        if (ListUtil.isNotEmpty(summaryDetail.getPaymethodSummary())) {
                            extLl.setVisibility(View.VISIBLE);
                            extDv.setVisibility(View.VISIBLE);

                            // A block tagged with this same list is removed before a new one is
                            // added, so the section appears once.
                            View tempView = extLl.findViewWithTag(summaryDetail.getPaymethodSummary());
                            if (tempView != null) {
                                extLl.removeView(tempView);
                            }

                            LinearLayout linearLayout = new LinearLayout(extLl.getContext());
                            linearLayout.setOrientation(LinearLayout.VERTICAL);
                            linearLayout.setTag(summaryDetail.getPaymethodSummary());

                            for (CashierSummaryDetail.DailyPaymethodSummary dailyPaymethodSummary : summaryDetail.getPaymethodSummary()) {
                                View item = LayoutInflater.from(context).inflate(R.layout.item_category_sale_summary, extLl, false);
                                TextView nameTv = item.findViewById(R.id.name_tv);
                                TextView qtyTv = item.findViewById(R.id.qty_tv);
                                TextView amountTv = item.findViewById(R.id.amount_tv);
                                nameTv.setText(RamStatic.payMethodShowName(dailyPaymethodSummary.getPayMethodCode()));
                                qtyTv.setText(dailyPaymethodSummary.getSellQuantity() + getString(R.string.unit_orders));
                                amountTv.setText(DeviceUtil.currencySymbol + AmountUtils.formatDefault(dailyPaymethodSummary.getSellAmount()));
                                linearLayout.addView(item);
                            }

                            // 增加用户支出信息
                            if (summaryDetail.getCustomerMoneyUsedStatistic() != null
                                    && summaryDetail.getCustomerMoneyUsedStatistic().getTotalUsedMoney() != null
                                    && summaryDetail.getCustomerMoneyUsedStatistic().getTotalUsedGiftMoney() != null) {

                                // 用户本金
                                View item = LayoutInflater.from(context).inflate(R.layout.item_category_sale_summary, extLl, false);
                                TextView nameTv = item.findViewById(R.id.name_tv);
                                TextView qtyTv = item.findViewById(R.id.qty_tv);
                                TextView amountTv = item.findViewById(R.id.amount_tv);
                                nameTv.setText(getString(R.string.user_money));
                                qtyTv.setVisibility(View.GONE);
                                // These two amounts are appended as they are, not through
                                // AmountUtils.formatDefault as the pay method rows above are.
                                amountTv.setText(DeviceUtil.currencySymbol + summaryDetail.getCustomerMoneyUsedStatistic().getTotalUsedPrincipalMoney());
                                linearLayout.addView(item);

                                //用户赠送金额
                                item = LayoutInflater.from(context).inflate(R.layout.item_category_sale_summary, extLl, false);
                                nameTv = item.findViewById(R.id.name_tv);
                                qtyTv = item.findViewById(R.id.qty_tv);
                                amountTv = item.findViewById(R.id.amount_tv);
                                nameTv.setText(getString(R.string.user_gift_money));
                                qtyTv.setVisibility(View.GONE);
                                amountTv.setText(DeviceUtil.currencySymbol + summaryDetail.getCustomerMoneyUsedStatistic().getTotalUsedGiftMoney());
                                linearLayout.addView(item);

                            }

                            // Added only when the pay method list is non-empty; otherwise the
                            // extra area stays hidden from the reset in bindRow.
                            extLl.addView(linearLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                        }
                        break;
                    case 6:
                        nameTv.setText(R.string.summaries_promotions);
                        StringBuilder t1Sb = new StringBuilder(256);
                        StringBuilder t2Sb = new StringBuilder(256);
                        // Only non-zero counts are listed, each followed by a comma; in-store
                        // receipts 3, out-store 0 and people 5 give two parts joined by a comma.
                        if (summaryDetail.getInStoreTicketCount() > 0) {
                            t1Sb.append(getString(R.string.summaries_receipt_cnt_in_store) + ":" + summaryDetail.getInStoreTicketCount());
                            t1Sb.append(",");
                        }

                        if (summaryDetail.getOutStoreTicketCount() > 0) {
                            t1Sb.append(getString(R.string.summaries_receipt_cnt_out_store) + ":" + summaryDetail.getOutStoreTicketCount());
                            t1Sb.append(",");
                        }

                        if (summaryDetail.getInStorePeopleCount() > 0) {
                            t1Sb.append(getString(R.string.summaries_people_in_store) + ":" + summaryDetail.getInStorePeopleCount());
                            t1Sb.append(",");
                        }

                        // Drops the last comma; with no parts the first line is set to an empty
                        // string.
                        if (t1Sb.length() > 0) {
                            t1Sb.deleteCharAt(t1Sb.length() - 1);
                        }

                        infoTv.setText(t1Sb.toString());


                        // Amount parts follow the same rule, skipping zero values via
                        // AmountUtils.isZero.
                        if (!AmountUtils.isZero(summaryDetail.getInStoreSpendTotalAmount())) {
                            t2Sb.append(getString(R.string.summaries_amount_in_store) + ":" + AmountUtils.formatDefault(summaryDetail.getInStoreSpendTotalAmount()));
                            t2Sb.append(",");
                        }

                        if (!AmountUtils.isZero(summaryDetail.getInStoreAverageSpend())) {
                            t2Sb.append(getString(R.string.summaries_avg_in_store) + ":" + AmountUtils.formatDefault(summaryDetail.getInStoreAverageSpend()));
                            t2Sb.append(",");
                        }

                        if (!AmountUtils.isZero(summaryDetail.getSpendOutStoreTotalAmount())) {
                            t2Sb.append(getString(R.string.summaries_amount_out_store) + ":" + AmountUtils.formatDefault(summaryDetail.getSpendOutStoreTotalAmount()));
                            t2Sb.append(",");
                        }

                        // The second line stays hidden unless at least one amount part was added.
                        if (t2Sb.length() > 0) {
                            t2Sb.deleteCharAt(t2Sb.length() - 1);
                            infoTvTwo.setVisibility(View.VISIBLE);
                            infoTvTwo.setText(t2Sb.toString());
                        }
                        break;
                    case 7:
                        nameTv.setText(R.string.summaries_gift_sales_payments);
                        // Starts at zero, so with no gift package payments the row shows the
                        // currency symbol and a formatted zero.
                        BigDecimal sellAmount = BigDecimal.ZERO;
                        if (ListUtil.isNotEmpty(summaryDetail.getGiftPackageSummaryPayments())) {
                            extLl.setVisibility(View.VISIBLE);
                            extDv.setVisibility(View.VISIBLE);

                            View tempView = extLl.findViewWithTag(summaryDetail.getGiftPackageSummaryPayments());
                            if (tempView != null) {
                                extLl.removeView(tempView);
                            }

                            LinearLayout linearLayout = new LinearLayout(extLl.getContext());
                            linearLayout.setOrientation(LinearLayout.VERTICAL);
                            linearLayout.setTag(summaryDetail.getGiftPackageSummaryPayments());

                            for (CashierSummaryDetail.PaymentStatistic paymentStatistic : summaryDetail.getGiftPackageSummaryPayments()) {
                                View item = LayoutInflater.from(context).inflate(R.layout.item_category_sale_summary, extLl, false);
                                TextView nameTv = item.findViewById(R.id.name_tv);
                                TextView qtyTv = item.findViewById(R.id.qty_tv);
                                TextView amountTv = item.findViewById(R.id.amount_tv);
                                nameTv.setText(RamStatic.payMethodShowName(paymentStatistic.getPayMethodCode()));
                                qtyTv.setText(paymentStatistic.getSellTimesCount() + getString(R.string.unit_orders));
                                amountTv.setText(DeviceUtil.currencySymbol + AmountUtils.formatDefault(paymentStatistic.getSellAmount()));
                                linearLayout.addView(item);
                                // The row total is summed here from the listed payments, for
                                // example 20.00 and 15.50 give 35.50.
                                sellAmount = sellAmount.add(paymentStatistic.getSellAmount());
                            }

                            extLl.addView(linearLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                        }

                        infoTv.setText(DeviceUtil.currencySymbol + AmountUtils.formatDefault(sellAmount));
                        break;
                    case 8:
                        nameTv.setText(R.string.summaries_category_sale_summary);
                        infoTv.setText(getString(R.string.categor_cnt, categorySaleSummaries.size()));
                        if (ListUtil.isNotEmpty(categorySaleSummaries)) {
                            extLl.setVisibility(View.VISIBLE);
                            extDv.setVisibility(View.VISIBLE);

                            // A header tagged "title" is placed above the category rows, replacing
                            // any earlier one with that tag.
                            View head = LayoutInflater.from(context).inflate(R.layout.head_category_sale_summary, extLl, false);
                            head.setTag("title");
                            View headTemp = extLl.findViewWithTag("title");
                            if (headTemp != null) {
                                extLl.removeView(headTemp);
                            }

                            extLl.addView(head);


                            // The block is tagged with the shared category list, so a rebind
                            // removes the earlier block before adding a new one.
                            View tempView = extLl.findViewWithTag(categorySaleSummaries);
                            if (tempView != null) {
                                extLl.removeView(tempView);
                            }

                            LinearLayout linearLayout = new LinearLayout(extLl.getContext());
                            linearLayout.setOrientation(LinearLayout.VERTICAL);
                            linearLayout.setTag(categorySaleSummaries);

                            // One line per root category with its summed quantity and amount, in
                            // the list's order.
                            for (CategorySaleSummary summary : categorySaleSummaries) {
                                View item = LayoutInflater.from(context).inflate(R.layout.item_category_sale_summary, extLl, false);
                                TextView nameTv = item.findViewById(R.id.name_tv);
                                TextView qtyTv = item.findViewById(R.id.qty_tv);
                                TextView amountTv = item.findViewById(R.id.amount_tv);
                                nameTv.setText(summary.getSdkCategory().getName());
                                qtyTv.setText(AmountUtils.formatDefault(summary.getQuantity()) + getString(R.string.cnt_jian));
                                amountTv.setText(DeviceUtil.currencySymbol + AmountUtils.formatDefault(summary.getTotalAmount()));
                                linearLayout.addView(item);
                            }

                            extLl.addView(linearLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                        }
                        break;
                    default:
                        break;
                }

                boundPosition = position;
            }
        }
    }

    /**
     * Receives every response posted on the bus; only tags this activity registered through
     * addHandlerTag are handled.
     */
    @Subscribe
    public void onHttpRespond(ApiRespondData apiRespondData) {
        String tag = apiRespondData.getTag();
        Logger2.info("DailyStatementActivity onHttpRespond respondTag = " + tag);
        if (requestTags.contains(tag)) {
            // Routing uses substring matches on the suffixes set in the request methods.
            if (tag.contains("getSummaries")) {
                if (apiRespondData.isSuccess()) {
                    // The stored summary drives the rows and the commit, and its echoed range
                    // feeds the product request next.
                    summaryDetail = (CashierSummaryDetail) apiRespondData.getResult();
                    queryStartDate = summaryDetail.getStartDate();
                    queryEndDate = summaryDetail.getEndDate();

                    loadProductSaleSummary(queryStartDate, queryEndDate);
                } else {
                    // No Volley error means the server answered with an error message; a network
                    // error shows a dialog in the foreground or a toast otherwise.
                    if (apiRespondData.getVolleyError() == null) {
                        showToast(apiRespondData.getAllErrorMessage());
                    } else if (isForeground) {
                        NetWarningDialogFragment.newInstance().showInActivity(this);
                    } else {
                        showToastRes(R.string.net_error_warning);
                    }

                    // On success this dialog stays open, to be closed after the product response.
                    loadingDialog.dismissAllowingStateLoss();
                }
            } else if (tag.contains("getProductSaleSummary")) {
                if (apiRespondData.isSuccess()) {
                    // Grouping must run before the rows are bound, since row 8 reads
                    // categorySaleSummaries.
                    productSaleSummaries = Arrays.asList((ProductSaleSummary[]) apiRespondData.getResult());
                    buildCategorySummaries();

                    bindSummaryViews();
                } else {
                    if (apiRespondData.getVolleyError() == null) {
                        showToast(apiRespondData.getAllErrorMessage());
                    } else if (isForeground) {
                        NetWarningDialogFragment.newInstance().showInActivity(this);
                    } else {
                        showToastRes(R.string.net_error_warning);
                    }
                }
                // Closes the dialog opened in loadSummaries whether this request succeeded or
                // failed.
                loadingDialog.dismissAllowingStateLoss();
            } else if (tag.contains("addSummaries")) {
                if (apiRespondData.isSuccess()) {
                    // The printout uses the summary and category groups from the last successful
                    // query.
                    if (checkbox.isChecked()) {
                        PrintConfig.printManager.addPrintJob(new CashierSummaryPrinter(summaryDetail, categorySaleSummaries));
                    }
                    // Not cancelable, so the screen closes only through its two callbacks.
                    WarningDialogFragment dialogFragment = WarningDialogFragment.withMessageRes(R.string.daily_statement_success);
                    dialogFragment.setListener(new BaseDialogFragment.DialogCallback() {
                        @Override
                        public void onConfirmed() {
                            setResult(Activity.RESULT_OK);
                            finish();
                        }

                        @Override
                        public void onResult(Intent data) {
                            // Result code 1 differs from RESULT_OK (-1) and RESULT_CANCELED (0),
                            // so the caller can tell the two choices apart.
                            setResult(1);
                            finish();
                        }

                        @Override
                        public void onCancelled() {

                        }
                    });
                    dialogFragment.setCancelable(false);
                    dialogFragment.setOkText(getString(R.string.summaries_sell));
                    dialogFragment.setCancelText(getString(R.string.summaries_handover));
                    dialogFragment.showInActivity(this);
                } else {
                    if (apiRespondData.getVolleyError() == null) {
                        showToast(apiRespondData.getAllErrorMessage());
                    } else {
                        // Network failures on commit always show the dialog, with no foreground
                        // check as in the other branches.
                        NetWarningDialogFragment.newInstance().showInActivity(this);
                    }
                }
                loadingDialog.dismissAllowingStateLoss();
            }
        }
    }

    @Override
    protected boolean initOnFirstFocus() {
        // The first fetch runs on first focus with no dates, and its response sets the range
        // shown.
        loadSummaries(null, null);
        return super.initOnFirstFocus();
    }
}
