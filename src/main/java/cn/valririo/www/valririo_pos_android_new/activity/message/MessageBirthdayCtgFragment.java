/*
 * Shows a paged list of customers with upcoming birthdays in one of three categories, chosen with
 * two tabs: customer (1), baby (2) or pet (3). A tab click sets ctgType, and refreshList then
 * relabels the header, resets paging and the shared list, and requests page one. Responses arrive
 * on the Otto bus at onHttpRespond, which appends rows and decides whether more pages follow. For
 * customers, once the solar results run short the fragment switches to lunar-birthday requests, so
 * load-more continues into that second list. Requests and responses are matched through tag
 * strings registered with addHandlerTag.
 */
package cn.valririo.www.valririo_pos_android_new.activity.message;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import config.AppSettings;
import app.ui.ResourceUtil;

import com.squareup.otto.Subscribe;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.valririo_pos_android_new.view.RecyclerViewItemDecoration;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.view.BaseRecyclerViewAdapter;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerSearch;

import log.Logger2;

import message.MessageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 顾客生日信息（阳历、阴历、宝宝、宠物生日）
 */
public class MessageBirthdayCtgFragment extends BaseFragment {

    @BindView(R.id.messages_recycle_view)
    RecyclerView messagesRecycleView;
    @BindView(R.id.msg_null_rl)
    RelativeLayout msgNullRl;
    private MessageBirthdayCtgAdapter adapter;
    /**
     * This list is shared with the adapter: initRecyclerView creates it, onHttpRespond appends to
     * it and refreshList clears it.
     */
    private List<SdkCustomer> customerList;
    /**
     * These header labels sit above the list and are relabelled by refreshList to match the row
     * columns of each category.
     */
    @BindView(R.id.name_tv)
    TextView nameTv;
    @BindView(R.id.name2_tv)
    TextView name2Tv;
    @BindView(R.id.birthday_tv)
    TextView birthdayTv;
    @BindView(R.id.tel_tv)
    TextView telTv;
    @BindView(R.id.balance_tv)
    TextView balanceTv;
    /**
     * customerBirthdayTv2 is the baby-or-pet tab and customerBirthdayTv is the customer tab; their
     * selected state guards against reloading when a tab is clicked again.
     */
    @BindView(R.id.customer_birthday_tv2)
    TextView customerBirthdayTv2;
    @BindView(R.id.customer_birthday_tv)
    TextView customerBirthdayTv;
    @BindView(R.id.tab_ll)
    LinearLayout tabLl;
    @BindView(R.id.tab_divider)
    View tabDivider;

    /**
     * Separate page cursors for solar and lunar requests. refreshList resets both; lunarPage is
     * advanced only by load-more.
     */
    private int page = 1;
    private int lunarPage = 1;

    /**
     * 生日类型：顾客：1，宝宝：2，宠物：3
     */
    public int ctgType = 1;
    /**
     * After ctgType 1 runs out of solar results, isLunar makes load-more page through lunar
     * birthdays. refreshList resets both flags; isFirst stays true until the first load-more.
     */
    private boolean isFirst = true;
    private boolean isLunar = false;

    public MessageBirthdayCtgFragment() {
        animType = -1;
    }

    public static MessageBirthdayCtgFragment newInstance() {
        return new MessageBirthdayCtgFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views are bound and the bus is registered before initTabs, because its synthetic click
        // touches bound views and issues the first request.
        rootView = inflater.inflate(R.layout.fragment_message_birthday_ctg, container, false);
        ButterKnife.bind(this, rootView);
        registerBus();

        initTabs();

        // This runs after initTabs, so refreshList first sees a null list and adapter, and the
        // adapter is then created with the ctgType the tab click already chose.
        initRecyclerView();

        MessageManager.updateBirthdayCount(0);

        return rootView;
    }

    private void initTabs() {
        // Each tab click handler ignores clicks on a tab that is already selected.
        customerBirthdayTv2.setOnClickListener(v -> onBabyTabClick(v));

        customerBirthdayTv.setOnClickListener(v -> onBirthdayTabClick(v));

        // Tabs are hidden by default; only posMode 4 or 5 shows them, and those are the only modes
        // that give the second tab a category.
        tabLl.setVisibility(View.GONE);
        tabDivider.setVisibility(View.GONE);
        int posMode = AppSettings.posMode;
        if (posMode == 4 || posMode == 5) {
            tabLl.setVisibility(View.VISIBLE);
            tabDivider.setVisibility(View.VISIBLE);

            // performClick runs the listener at once, and since neither tab is selected yet, this
            // click selects the tab and starts the initial load.
            customerBirthdayTv2.performClick();
        } else {
            customerBirthdayTv.performClick();
        }
    }

    private void onBabyTabClick(View view) {
        if (customerBirthdayTv2.isSelected()) {
            return;
        }
        customerBirthdayTv2.setSelected(true);
        customerBirthdayTv.setSelected(false);

        // posMode 4 selects baby birthdays and 5 selects pet birthdays; any other mode leaves
        // ctgType unchanged.
        int posMode = AppSettings.posMode;
        if (posMode == 4) {
            ctgType = 2;
            customerBirthdayTv2.setText(R.string.baby_birth_day);
        } else if (posMode == 5) {
            ctgType = 3;
            customerBirthdayTv2.setText(R.string.customer_birthday_pet);
        }

        refreshList();
    }

    private void onBirthdayTabClick(View view) {
        if (customerBirthdayTv.isSelected()) {
            return;
        }
        customerBirthdayTv2.setSelected(false);
        customerBirthdayTv.setSelected(true);

        ctgType = 1;

        refreshList();
    }

    private void refreshList() {
        // These cases mirror the adapter's columns; an unknown ctgType leaves the previous labels
        // in place.
        switch (ctgType) {
            case 1:
                name2Tv.setVisibility(View.GONE);
                birthdayTv.setText(R.string.customer_birthday);
                telTv.setText(R.string.customer_birthday_tel);
                balanceTv.setText(R.string.customer_birthday_balance);

                break;
            case 2:
                name2Tv.setVisibility(View.VISIBLE);
                name2Tv.setText(R.string.customer_baby_name);
                birthdayTv.setText(R.string.baby_birth_day);
                telTv.setText(R.string.baby_age_of_moon);
                balanceTv.setText(R.string.baby_sex);
                break;
            case 3:
                name2Tv.setVisibility(View.VISIBLE);
                name2Tv.setText(R.string.customer_birthday_name_pet);
                birthdayTv.setText(R.string.customer_birthday_pet);
                telTv.setText(R.string.customer_birthday_pet_type);
                balanceTv.setText(R.string.customer_pet_sex);
                break;
        }

        // The empty placeholder shows until a response adds rows.
        msgNullRl.setVisibility(View.VISIBLE);

        // The new category restarts at solar page 1 with lunar paging unused.
        page = 1;
        lunarPage = 1;
        isLunar = false;
        isFirst = true;

        // This is null only on the first call from initTabs, before initRecyclerView has run.
        if (customerList != null) {
            customerList.clear();
            adapter.notifyDataSetChanged();
        }

        showLoading();

        // Pages hold 30 rows, and the tag ties the response back to this screen and request kind.
        MessageManager.requestBirthdayCustomers(page, 30, tag + "queryCustomerBirthday", ctgType);

        addHandlerTag(tag + "queryCustomerBirthday");

        // Because notifyDataSetChanged ran above while the list was empty, no row is left bound
        // with the old category.
        if (adapter != null) {
            adapter.setCtgType(ctgType);
        }
    }

    private void initRecyclerView() {
        customerList = new ArrayList<>();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        messagesRecycleView.setLayoutManager(linearLayoutManager);
        messagesRecycleView.addItemDecoration(new RecyclerViewItemDecoration(ResourceUtil.resolveThemeAttr(getActivity(), R.attr.gray08), 2, getDimenPx(R.dimen.dp_20)));
        adapter = new MessageBirthdayCtgAdapter(customerList, messagesRecycleView, ctgType);
        adapter.setShowFooter(true);
        adapter.setOnLoadMoreListener(new BaseRecyclerViewAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                Logger2.debug("chl", "on load more >>>>>>>>>>>>");
                adapter.loadMoreStart();
                // Clearing isFirst marks later empty responses as the end of paging rather than as
                // an empty first page.
                isFirst = false;
                // Lunar paging is only entered after the customer category's solar results ran
                // short, and it sends no ctgType.
                if (isLunar) {
                    lunarPage++;
                    MessageManager.requestLunarBirthdayCustomers(lunarPage, 30, tag + "queryCustomerLunarBirthday");
                    addHandlerTag(tag + "queryCustomerLunarBirthday");
                } else {
                    page++;
                    MessageManager.requestBirthdayCustomers(page, 30, tag + "queryCustomerBirthday", ctgType);
                    addHandlerTag(tag + "queryCustomerBirthday");
                }
            }
        });
        messagesRecycleView.setAdapter(adapter);
    }

    @Subscribe
    public void onHttpRespond(ApiRespondData apiRespondData) {
        String tagResp = apiRespondData.getTag();

        // Responses whose tags this fragment never registered are ignored.
        if (!handlerTags.contains(tagResp)) {
            return;
        }

        // Loading is hidden on both success and failure.
        hideLoading();

        if (apiRespondData.isSuccess()) {
            if (tagResp.equals(tag + "queryCustomerBirthday")) {
                SdkCustomerSearch sdkCustomer = (SdkCustomerSearch) apiRespondData.getResult();

                if (sdkCustomer != null) {
                    // The server's page size is the threshold, so fewer rows than that means the
                    // last page; with pageSize 30 and 12 rows, paging of this list stops.
                    int pageSize = sdkCustomer.getPageSize();
                    List<SdkCustomer> sdkCustomers = sdkCustomer.getSdkCustomers();
                    int size = 0;

                    if (ListUtil.isNotEmpty(sdkCustomers)) {
                        customerList.addAll(sdkCustomers);
                        adapter.notifyDataSetChanged();
                        if (msgNullRl.getVisibility() == View.VISIBLE) {
                            msgNullRl.setVisibility(View.GONE);
                        }
                        size = sdkCustomers.size();
                    }

                    // For customers the list chains into lunar birthdays. With 0 solar rows on the
                    // first load, lunar page 1 is requested and isFirst ends up true again, so an
                    // empty lunar reply just returns. With 12 of 30 rows, isLunar turns on and
                    // lunar page 1 is appended. A full page of 30 keeps solar paging.
                    if (ctgType == 1) {
                        if (isFirst && size == 0) {
                            isFirst = false;
                            isLunar = true;

                            MessageManager.requestLunarBirthdayCustomers(lunarPage, 30, tag + "queryCustomerLunarBirthday");
                            addHandlerTag(tag + "queryCustomerLunarBirthday");
                            isFirst = true;
                        } else if (size < pageSize) {
                            isLunar = true;
                            MessageManager.requestLunarBirthdayCustomers(lunarPage, 30, tag + "queryCustomerLunarBirthday");
                            addHandlerTag(tag + "queryCustomerLunarBirthday");
                        } else {
                            adapter.loadMoreSuccess();
                        }
                    } else if (size < pageSize) {
                        adapter.loadMoreEnd();
                    } else {
                        adapter.loadMoreSuccess();
                    }
                }
            } else if (tagResp.equals(tag + "queryCustomerLunarBirthday")) {
                SdkCustomerSearch sdkCustomer = (SdkCustomerSearch) apiRespondData.getResult();

                if (sdkCustomer != null) {
                    int pageSize = sdkCustomer.getPageSize();
                    List<SdkCustomer> sdkCustomers = sdkCustomer.getSdkCustomers();

                    int size = 0;
                    if (ListUtil.isNotEmpty(sdkCustomers)) {
                        customerList.addAll(sdkCustomers);
                        adapter.notifyDataSetChanged();
                        if (msgNullRl.getVisibility() == View.VISIBLE) {
                            msgNullRl.setVisibility(View.GONE);
                        }
                        size = sdkCustomers.size();
                    }

                    // An empty lunar page before any load-more clears isFirst and returns, so the
                    // footer stays hidden; after a load-more it ends paging below.
                    if (isFirst && size == 0) {
                        isFirst = false;
                        return;
                    }

                    if (size < pageSize) {
                        adapter.loadMoreEnd();
                    } else {
                        adapter.loadMoreSuccess();
                    }
                }
            }
        } else {
            // A failed load-more steps its page back and marks the footer failed, so scrolling
            // asks for the same page again; loading was already hidden above.
            if (tagResp.equals(tag + "queryCustomerBirthday") && page > 1) {
                page--;
                adapter.loadMoreFail();
            } else if (tagResp.equals(tag + "queryCustomerLunarBirthday") && lunarPage > 1) {
                lunarPage--;
                adapter.loadMoreFail();
            }
            // The toast shows for every failure. A first-page failure also leaves the page at 1
            // and the placeholder visible.
            showToast(apiRespondData.getAllErrorMessage());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
