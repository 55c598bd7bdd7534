/*
 * Shows a message center: a list of category rows (view type 1), built from local counters and
 * settings, followed by server notifications (view type 2) that are appended page by page as
 * responses arrive. Clicking a row shows a detail fragment for it. onCreate builds the categories
 * and the adapter, then preselects the category whose extra code matches the intent's msgType.
 * initOnFirstFocus requests the first page, and onHttpResponse appends it, updates the load-more
 * state and, on the first page, may open a row automatically. postBackParameter carries the paging
 * position between requests, and the back action returns how many notifications were newly read.
 */
package cn.valririo.www.valririo_pos_android_new.activity.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callback.ResultCallback;
import config.AppSettings;
import app.config.RamStatic;
import app.db.MessageStatusDao;
import app.db.ProductPriceScheduleDetailTable;

import app.ui.ResourceUtil;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.otto.Subscribe;

import cn.garravan.valririo.sync.entity.SyncNotification;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.MessageStatus;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.valririo_pos_android_new.view.RecyclerViewItemDecoration;
import cn.valririo.www.util.IndustryChecks;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.view.BaseRecyclerViewAdapter;
import cn.valririo.www.vo.MessageResult;
import cn.valririo.www.vo.PostBackParameter;

import log.Logger2;

import message.MessageManager;
import message.NotifyItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心
 */
public class MessageCenterActivity extends BaseActivity {
    @BindView(R.id.messages_recycle_view)
    RecyclerView messagesRecycleView;
    /**
     * Extra code of the category to open on start, from the "msgType" intent extra; 0 matches no
     * category row, so nothing is preselected in onCreate and the first notification is opened
     * after the first page instead.
     */
    private int msgType = 0;
    /**
     * Counts notifications opened here that had no stored status of 1 beforehand; returned to the
     * caller by onBackPressed.
     */
    private int readCount = 0;
    /**
     * True when a service notification existed at the last loadCategories call; onActivityResult
     * only reacts to request 6031 while it is set.
     */
    private boolean serviceActive = false;
    /**
     * True until the first successful page has been handled; decides whether an empty page ends
     * loading and whether a row is auto-opened. Reset when the list is rebuilt.
     */
    private boolean firstLoad = true;
    /**
     * Category rows come first, in loadCategories order, and notification rows are appended after
     * them by appendNotifications.
     */
    private List<NotifyItem> items;
    private MessageCtgAdapter adapter;
    private NotifyItem selectedItem;
    /**
     * Paging state from the last page response; null makes the next request start from the first
     * page.
     */
    private PostBackParameter postBackParameter;
    /**
     * Each detail fragment below is created on the first click of its row, then reused and shown
     * again through switchFragment.
     */
    private MessageSystemFragment systemFragment;
    private MessageBirthdayCtgFragment birthdayFragment;
    private MessageStockWarnCtgFragment stockWarnFragment;
    private MessageShelfLifeWarnCtgFragment shelfLifeWarnFragment;
    private MessageRemindItemsFragment remindItemsFragment;
    private MessageRemindTicketsFragment remindTicketsFragment;
    private PrintHistoryFragment printHistoryFragment;
    private MessageProductPriceScheduleFragment priceScheduleFragment;
    private MessageServiceExpireFragment serviceExpireFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_center);
        ButterKnife.bind(this);
        registerBus();


        Intent intent = getIntent();
        if (intent != null) {
            msgType = getIntent().getIntExtra("msgType", 0);
        }

        // Must run before setupRecyclerView, because the adapter is built over the items list
        // filled here.
        loadCategories();
        setupRecyclerView();

        // 选中指定消息分类
        int pos = -1;
        // Example: with every optional category shown, the extras are [9, 1, 4, 2, 5, 3, 7], so
        // msgType 4 gives pos 2; msgType 0 finds nothing and leaves pos at -1.
        for (int i = 0; i < items.size(); i++) {
            NotifyItem ni = items.get(i);
            if (ni.getExtra() == msgType) {
                pos = i;
                break;
            }
        }
        if (pos > -1 && adapter.getItemCount() > pos) {
            // Calls the click listener directly, so a preselected row goes through the same
            // selection and fragment path as a user's tap.
            adapter.getOnItemClickListener().onItemClick(pos);
        }
    }

    /**
     * 查找第一条消息的位置，没有则为0
     */
    private int findNotificationPosition() {
        // Stays 0 when no notification row exists yet, which selects the first category row.
        // Example: five category rows followed by notifications returns 5.
        int pos = 0;
        for (int i = 0; i < items.size(); i++) {
            NotifyItem ni = items.get(i);
            if (ni.getViewType() == 2) {
                pos = i;
                break;
            }
        }

        return pos;
    }

    /**
     * 装载消息分类
     */
    private void loadCategories() {
        // A fresh list on every call; setupRecyclerView has to run afterwards so the adapter uses
        // the new rows.
        items = new ArrayList<>();

        // 服务过期
        serviceActive = MessageManager.findServiceNotify() != null;
        // The service-expire row appears when the setting enables it or when a service
        // notification currently exists.
        if (AppSettings.isServiceExpireEnabled() || serviceActive) {
            NotifyItem ni = new NotifyItem(1);
            ni.setIconResId(R.drawable.ic_service_expire);
            ni.setCount(RamStatic.messageData.getmMsgServiceExpireCount());
            ni.setExtra(9);
            SyncNotification sn = new SyncNotification();
            sn.setTitle(getString(R.string.message_service_expire));
            ni.setNotification(sn);
            items.add(ni);
        }

        // 生日
        if (settings.AppSettings.getCustomerBirthdayRange() > -1) {
            NotifyItem ni = new NotifyItem(1);
            ni.setIconResId(R.drawable.message_birthday);
            ni.setCount(RamStatic.messageData.getMsgBirthdayCountInner());
            ni.setExtra(1);
            SyncNotification sn = new SyncNotification();
            sn.setTitle(getString(R.string.message_birthday));
            ni.setNotification(sn);
            items.add(ni);
        }

        // 保质期
        if (!IndustryChecks.isModeThreeOrEight() && settings.AppSettings.getShelfLifeWarnDay() > -1) {
            NotifyItem ni = new NotifyItem(1);
            ni.setIconResId(R.drawable.message_shelf_life);
            ni.setCount(RamStatic.messageData.getMsgShelfLifeCountInner());
            ni.setExtra(4);
            SyncNotification sn = new SyncNotification();
            sn.setTitle(getString(R.string.message_shelf_life));
            ni.setNotification(sn);
            items.add(ni);
        }

        // 定期消费提醒
        NotifyItem ni = new NotifyItem(1);
        ni.setIconResId(R.drawable.message_periodic_consumption);
        ni.setCount(RamStatic.messageData.getMsgRemindItemsCount());
        ni.setExtra(2);
        SyncNotification sn = new SyncNotification();
        sn.setTitle(getString(R.string.message_periodic_consumption));
        ni.setNotification(sn);
        items.add(ni);

        // 小票提醒
        NotifyItem ni2 = new NotifyItem(1);
        ni2.setIconResId(R.drawable.message_periodic_consumption);
        ni2.setCount(RamStatic.messageData.getMsgRemindTicketsCount());
        ni2.setExtra(5);
        SyncNotification sn2 = new SyncNotification();
        sn2.setTitle(getString(R.string.message_remind_ticket));
        ni2.setNotification(sn2);
        items.add(ni2);

        // 库存提醒
        NotifyItem ni3 = new NotifyItem(1);
        ni3.setIconResId(R.drawable.message_stock_warn);
        // Starts from the size of RamStatic.sdkProducts; updateStockWarnCount can replace it
        // later.
        ni3.setCount(RamStatic.sdkProducts.size());
        ni3.setExtra(3);
        SyncNotification sn3 = new SyncNotification();
        sn3.setTitle(getString(R.string.message_stock));
        ni3.setNotification(sn3);
        items.add(ni3);

        //调价管理
        NotifyItem ni5 = new NotifyItem(1);
        ni5.setIconResId(R.drawable.message_system);
        // Counted by querying the table each time the categories are built.
        ni5.setCount(ProductPriceScheduleDetailTable.getInstance().queryScheduleDetails().size());
        ni5.setExtra(7);
        SyncNotification sn5 = new SyncNotification();
        sn5.setTitle(getString(R.string.message_product_price_schedule));
        ni5.setNotification(sn5);
        items.add(ni5);

    }

    /**
     * 初始化消息清单列表
     */
    private void setupRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        messagesRecycleView.setLayoutManager(layoutManager);

        // setupRecyclerView also runs again from onActivityResult, and without this check a
        // further divider decoration would be stacked on every rebuild.
        if (messagesRecycleView.getItemDecorationCount() == 0) {
            messagesRecycleView.addItemDecoration(new RecyclerViewItemDecoration(ResourceUtil.resolveThemeAttr(this, R.attr.gray08), 2, 0));
        }

        adapter = new MessageCtgAdapter(items, messagesRecycleView);
        adapter.setShowFooter(true);
        adapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {

                // Positions past the end of items are ignored, so a click outside the row data
                // changes nothing.
                if (position >= items.size()) {
                    return;
                }

                selectedItem = items.get(position);
                adapter.setSelectedItem(selectedItem);
                // Redraws every row, because the previously selected row must also lose its
                // activated state.
                adapter.notifyDataSetChanged();

                if (selectedItem.getViewType() == 2) {
                    // 1 is the read state: the adapter hides the status icon for it.
                    selectedItem.setUnread(1);
                    SyncNotification sn = selectedItem.getNotification();
                    // Looks for an existing read status for this uid. Only the first opening of a
                    // notification raises readCount, since saveStatus stores status 1 right after;
                    // a second opening finds it.
                    List<MessageStatus> statuses = MessageStatusDao.getInstance().queryStatuses("msgUid=? AND status=?", new String[]{sn.getUid() + "", "1"});
                    if (ListUtil.isEmpty(statuses)) {
                        // 由未读改为已读的，计数+1
                        readCount += 1;
                    }
                    // 标记为已读
                    MessageStatusDao.getInstance().saveStatus(sn.getUid(), 1);

                    // All notification rows share one system fragment, which is pointed at the
                    // clicked notification through setNotification.
                    if (systemFragment == null) {
                        systemFragment = MessageSystemFragment.newInstance(sn);
                        addFragment(systemFragment);
                    } else {
                        switchFragment(systemFragment);
                        systemFragment.setNotification(sn);
                    }
                } else if (selectedItem.getViewType() == 1) {
                    // 分类点击
                    int type = selectedItem.getExtra();
                    // Category rows choose a fragment by extra code; a code with no branch leaves
                    // the current fragment as it is.
                    if (type == 9) {
                        if (serviceExpireFragment == null) {
                            serviceExpireFragment = MessageServiceExpireFragment.newInstance();
                            addFragment(serviceExpireFragment);
                        } else {
                            switchFragment(serviceExpireFragment);
                        }
                    } else if (type == 1) {
                        if (birthdayFragment == null) {
                            birthdayFragment = MessageBirthdayCtgFragment.newInstance();
                            addFragment(birthdayFragment);
                        } else {
                            switchFragment(birthdayFragment);
                        }
                    } else if (type == 3) {
                        if (stockWarnFragment == null) {
                            stockWarnFragment = MessageStockWarnCtgFragment.newInstance();
                            addFragment(stockWarnFragment);
                        } else {
                            switchFragment(stockWarnFragment);
                        }
                    } else if (type == 4) {
                        if (shelfLifeWarnFragment == null) {
                            shelfLifeWarnFragment = MessageShelfLifeWarnCtgFragment.newInstance();
                            addFragment(shelfLifeWarnFragment);
                        } else {
                            switchFragment(shelfLifeWarnFragment);
                        }
                    } else if (type == 2) {
                        if (remindItemsFragment == null) {
                            remindItemsFragment = MessageRemindItemsFragment.newInstance();
                            addFragment(remindItemsFragment);
                        } else {
                            switchFragment(remindItemsFragment);
                        }
                    } else if (type == 5) {
                        if (remindTicketsFragment == null) {
                            remindTicketsFragment = MessageRemindTicketsFragment.newInstance();
                            addFragment(remindTicketsFragment);
                        } else {
                            switchFragment(remindTicketsFragment);
                        }
                    } else if (type == 6) {
                        if (printHistoryFragment == null) {
                            printHistoryFragment = new PrintHistoryFragment();
                            addFragment(printHistoryFragment);
                        } else {
                            switchFragment(printHistoryFragment);
                        }
                    } else if (type == 7) {
                        if (priceScheduleFragment == null) {
                            priceScheduleFragment = new MessageProductPriceScheduleFragment();
                            addFragment(priceScheduleFragment);
                        } else {
                            switchFragment(priceScheduleFragment);
                        }
                    }
                }
            }
        });

        adapter.setOnLoadMoreListener(new BaseRecyclerViewAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                Logger2.debug("chl", "on load more >>>>>>>>>>>>");
                // Marks the adapter as loading, then requests the next page with the stored
                // postBackParameter so it continues after the last page received.
                adapter.loadMoreStart();
                MessageManager.requestNotifications(null, postBackParameter, tag);
            }
        });

        messagesRecycleView.setAdapter(adapter);
    }

    /**
     * Builds a type-2 row for each notification and takes its unread value from the first stored
     * status with the same uid; statuses are queried once per page, not once per notification.
     */
    private void appendNotifications(List<SyncNotification> notifications) {
        if (ListUtil.isNotEmpty(notifications)) {
            List<MessageStatus> statuses = MessageStatusDao.getInstance().queryStatuses(null, null);
            for (SyncNotification sn : notifications) {
                NotifyItem ni = new NotifyItem(2);
                ni.setNotification(sn);
                for (MessageStatus ms : statuses) {
                    if (ms.getMsgUid() == sn.getUid()) {
                        ni.setUnread(ms.getStatus());
                        break;
                    }
                }
                items.add(ni);
            }
        }
    }

    /**
     * 切换Fragment
     */
    private void switchFragment(BaseFragment to) {
        // Nothing happens when there is no current fragment, when the target is already current,
        // or when the target has not been added yet; currentFragment changes only after a
        // committed show/hide.
        if (this.currentFragment != null && to != null) {
            if (!this.currentFragment.equals(to)) {

                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();

                if (to.isAdded()) { // 先判断是否被add过
                    ft.show(to); // 隐藏当前的fragment，显示下一个
                    ft.hide(currentFragment);
                    ft.commit();
                    currentFragment = to;
                }
            }
        }
    }

    /**
     * Sets the count on each row whose extra is 3 and refreshes only those positions rather than
     * the whole list.
     */
    public void updateStockWarnCount(int num) {
        if (ListUtil.isNotEmpty(items)) {
            for (int i = 0; i < items.size(); i++) {
                NotifyItem ni = items.get(i);
                if (ni.getExtra() == 3) {
                    ni.setCount(num);
                    adapter.notifyItemChanged(i);
                }
            }
        }
    }

    @OnClick({R.id.back_tv})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_tv:
                onBackPressed();
                break;
        }
    }

    @Override
    protected boolean initOnFirstFocus() {
        // Requests the first page with no paging parameter; the tag registered next is the same
        // string onHttpResponse compares against for page results.
        MessageManager.requestNotifications(null, null, tag);
        addHandlerTag(tag + "searchMessage");
        showLoadingDefault();
        return super.initOnFirstFocus();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 6031 is handled, and only while a service notification was present
        // when the categories were last built.
        if (requestCode == 6031 && serviceActive) {
            MessageManager.requestMessageNotifyList(new ResultCallback() {
                @Override
                public void success() {
                    // Rebuilds the list only once the service notification has gone. The whole
                    // adapter is recreated and the notification pages are fetched again from the
                    // start.
                    if (serviceActive && MessageManager.findServiceNotify() == null) {
                        loadCategories();
                        setupRecyclerView();
                        // With paging cleared and firstLoad reset, the next page response is
                        // handled like the first one, including auto-opening a row when msgType is
                        // 0.
                        postBackParameter = null;
                        firstLoad = true;
                        MessageManager.requestNotifications(null, null, tag);
                        // The current fragment also receives the result, but only after the list
                        // has been rebuilt.
                        if (currentFragment != null) {
                            currentFragment.onActivityResult(requestCode, resultCode, data);
                        }
                    }
                }

                @Override
                public void error(String msg) {

                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // The caller gets readCount under the "readCount" extra with RESULT_OK; the activity
        // finishes directly instead of calling super.onBackPressed.
        intent.putExtra("readCount", readCount);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Subscribe
    public void onHttpResponse(ApiRespondData data) {
        String dataTag = data.getTag();
        Logger2.debug("data.tag = " + dataTag + ", isSuccess = " + data.isSuccess());
        // Responses with tags this activity has not registered are ignored without touching the
        // loading indicator.
        if (tags.contains(dataTag)) {
            hideLoading();
            if (data.isSuccess()) {
                if (dataTag.equals(tag + "searchMessage")) {
                    MessageResult result = (MessageResult) data.getResult();
                    // Saved before the rows are appended, so the next load-more request continues
                    // after this page.
                    postBackParameter = result.getPostBackParameter();
                    // 追加通知列表
                    appendNotifications(result.getSyncNotifications());
                    int pageSize = result.getPageSize();
                    // Reads the list size again after appending; a null notification list counts
                    // as empty.
                    int contentSize = result.getSyncNotifications() == null ? 0 : result.getSyncNotifications().size();
                    if (contentSize > 0) {
                        adapter.notifyDataSetChanged();
                    }
                    // Example with pageSize 20: 20 items calls loadMoreSuccess, 7 calls
                    // loadMoreEnd, 0 on a later page ends loading, and 0 on the first page leaves
                    // the state unchanged.
                    if (contentSize == 0 || contentSize % pageSize != 0) {
                        if (contentSize == 0) {
                            if (!firstLoad) {
                                adapter.loadMoreEnd(); // 第一次拉取是空数据时不结束加载
                            }
                        } else {
                            adapter.loadMoreEnd();
                        }
                    } else {
                        adapter.loadMoreSuccess();
                    }

                    // Runs once, on the first successful page. With no requested category it opens
                    // the first notification row, or the first category row when the page was
                    // empty.
                    if (firstLoad) {
                        if (msgType == 0) {
                            int pos = findNotificationPosition();
                            if (adapter.getItemCount() > pos) {
                                adapter.getOnItemClickListener().onItemClick(pos);
                            }
                        }
                        firstLoad = false;
                    }
                }
            } else {
                // Any registered tag that fails shows its error and marks load-more as failed.
                showToast(data.getAllErrorMessage());
                adapter.loadMoreFail();
            }
        }
    }


}
