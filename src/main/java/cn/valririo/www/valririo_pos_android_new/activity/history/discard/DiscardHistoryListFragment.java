/*
 * Loads the store's discard records from the server a page at a time and keeps one record
 * selected. onCreateView builds the list and asks for page 1. The scroll listener asks for the
 * next page when the footer appears, no request is pending and the last page was full. Each reply
 * either replaces the rows (page 1) or appends them, and a page-1 reload selects again the record
 * whose id selectedId holds. DiscardHistoryActivity calls updateHistory and refreshAndSelect after
 * a record changes.
 */
package cn.valririo.www.valririo_pos_android_new.activity.history.discard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.callback.ApiRequest;
import app.log.SdkLogger;
import app.net.ApiConfig;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.vo.DiscardHistory;
import kotlin.Unit;
import unnamed.DiscardHistoryListAdapter;

/**
 * The discard records of the store, newest page first, loaded a page at a time while the list is
 * scrolled to its footer. A tapped record is shown by the activity's detail pane.
 */
public class DiscardHistoryListFragment extends BaseFragment {

    /**
     * A page shorter than this ends the paging: with 20, a reply of 20 rows keeps hasMore true,
     * while 13 rows sets it false and the footer no longer loads.
     */
    private static final int PAGE_SIZE = 20;
    // path inferred from the call's name; the tree names no endpoint for it
    private static final String QUERY_PATH = "pos/v1/discardInventory/queryDiscardInventoryPage";

    /**
     * Shared with the adapter; this class never adds rows itself, so reselect only sees what the
     * adapter's replace and append calls leave here.
     */
    private final List<DiscardHistory> histories = new ArrayList<>();
    private DiscardHistoryListAdapter adapter;
    private int curPage = 1;
    /**
     * True from loadPage until either listener runs, so scrolling past the footer again does not
     * send a second request for the same page.
     */
    private boolean loading;
    private boolean hasMore = true;
    /**
     * The id, not the object, is kept so that a reload, which brings new objects, can still find
     * the same record.
     */
    private Long selectedId;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        RecyclerView recyclerView = new RecyclerView(requireContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        // The adapter's click callback is a Kotlin function type, hence the Unit.INSTANCE return.
        adapter = new DiscardHistoryListAdapter(requireContext(), histories, history -> {
            select(history);
            return Unit.INSTANCE;
        });
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
                LinearLayoutManager manager = (LinearLayoutManager) view.getLayoutManager();
                // The footer row sits at histories.size(); reaching it asks for the next page.
                if (manager != null && manager.findLastVisibleItemPosition() >= histories.size() && hasMore && !loading) {
                    loadPage(curPage + 1);
                }
            }
        });
        // Must follow the adapter's creation, because loadPage calls adapter.setLoading at once.
        loadPage(1);
        return recyclerView;
    }

    /** Puts a newer copy of a record in place of the one with its id. */
    public void updateHistory(DiscardHistory history) {
        adapter.updateItem(history);
    }

    /** Reloads from the first page and selects the record with the id, or the one selected before when null. */
    public void refreshAndSelect(Long selectId) {
        // A null keeps the earlier selection, so a plain refresh leaves the detail pane on the
        // same record.
        if (selectId != null) {
            selectedId = selectId;
        }
        loadPage(1);
    }

    private void select(DiscardHistory history) {
        selectedId = history.getId();
        adapter.setSelectedItem(history);
        // Hosted by any other activity, a tap only highlights the row.
        if (getActivity() instanceof DiscardHistoryActivity) {
            ((DiscardHistoryActivity) getActivity()).showDetail(history);
        }
    }

    private void loadPage(int page) {
        loading = true;
        adapter.setLoading(true);
        // Copies commonParams so the paging keys never end up in the shared map.
        HashMap<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("curPage", page);
        params.put("pageSize", PAGE_SIZE);
        ApiRequest<Object> request = new ApiRequest<>(ApiConfig.buildUrl(ApiConfig.baseUrl, QUERY_PATH), params, null, QUERY_PATH);
        request.setRetryPolicy(ApiRequest.defaultRetryPolicy());
        ManagerApp.getRequestQueue().add(request);
        request.setSuccessListener(response -> {
            // Cleared before the isAdded check, so a reply after the fragment is gone still
            // releases the guard.
            loading = false;
            if (!isAdded()) {
                return;
            }
            if (!response.isSuccess()) {
                SdkLogger.getInstance().debug("queryDiscardInventoryPage request error: " + response.getRaw());
                adapter.setLoading(false);
                showToast(response.getAllErrorMessage());
                return;
            }
            List<DiscardHistory> list = JsonUtil.parseList(response.getRaw(), "result", DiscardHistory.class);
            if (list == null) {
                list = new ArrayList<>();
            }
            // curPage moves only on a successful reply; after an error the next scroll asks for
            // the same page again.
            curPage = page;
            hasMore = list.size() >= PAGE_SIZE;
            if (page == 1) {
                adapter.replaceItems(list, hasMore);
                reselect();
            } else {
                adapter.appendItems(list, hasMore);
            }
        }).setErrorListener(error -> {
            loading = false;
            if (!isAdded()) {
                return;
            }
            adapter.setLoading(false);
            showToast(ApiRespondData.getVolleyErrorString(error));
        });
    }

    /**
     * A linear search by id over the reloaded rows. If the record is not on the new first page,
     * nothing is selected and selectedId stays for the next reload.
     */
    private void reselect() {
        if (selectedId == null) {
            return;
        }
        for (DiscardHistory history : histories) {
            if (selectedId.equals(history.getId())) {
                select(history);
                return;
            }
        }
    }
}
