/*
 * Lets the user build today's menu from the picture list returned by getPictures(false). The list
 * loads on a background thread and is shown in a five-column grid, where a tap toggles the item in
 * selectedPictures. A two-column grid of removable chosen items shows the same list, and
 * refreshSelectedList keeps both grids in step. Search narrows the grid to pictures whose linked
 * product is among the results. On back, the choice is stored as a date followed by barcodes, and
 * it is read back as today's menu or, from another date, as a reusable menu.
 */
package cn.valririo.www.valririo_pos_android_new.activity.aiCloud.learning;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.view.NpaGridLayoutManager;
import cn.valririo.www.vo.ai.AiPictures;

import settings.AppSettings;
import app.config.RamStatic;
import app.db.ProductDao;
import app.net.ExecutorPools;
import app.beldavo.AiImageManager;
import app.beldavo.AiRegisterManager;
import log.Logger2;

import java.util.ArrayList;
import java.util.List;

public class AiTodayMenuFragment extends BaseFragment {

    @BindView(R.id.back_ll)
    LinearLayout backLl;
    @BindView(R.id.product_rv)
    RecyclerView productRv;
    @BindView(R.id.input_et)
    EditText inputEt;
    @BindView(R.id.clear_ib)
    ImageButton clearIb;
    @BindView(R.id.selected_rv)
    RecyclerView selectedRv;
    @BindView(R.id.yesterday_tv)
    TextView yesterdayTv;
    @BindView(R.id.clear_tv)
    TextView clearTv;
    /**
     * Created once in the constructor and never replaced, so both adapters keep seeing the same
     * list; each change here is followed by refreshSelectedList to redraw.
     */
    private List<AiPictures> selectedPictures;
    /**
     * The product grid's adapter, replaced on every showPictures call, including each search.
     */
    private AiTodayMenuAdapter adapter;
    /**
     * Null until the background load finishes; search and the reuse button check for that before
     * use.
     */
    private List<AiPictures> todayPictures;

    public AiTodayMenuFragment() {
        animType = 4;
        selectedPictures = new ArrayList<>();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_ai_today_menu, container, false);
        ButterKnife.bind(this, rootView);
        registerBus();
        inputEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String kw = inputEt.getText().toString();
                // A blank query restores the full list; clearing the box through clear_ib also
                // ends up here.
                if (StringUtil2.isBlank(kw)) {
                    clearIb.setVisibility(View.INVISIBLE);
                    showPictures(todayPictures);
                } else {
                    clearIb.setVisibility(View.VISIBLE);
                    List sdkProducts = ProductDao.getInstance().searchProducts(kw, 0, 0, RamStatic.session.mode);
                    // When the search finds nothing or loading has not finished, the grid is left
                    // as it is; showPictures also leaves the grid untouched for an empty match
                    // list.
                    if (ListUtil.isNotEmpty(sdkProducts) && todayPictures != null) {
                        Logger2.info("dev---->sdkProducts.size = " + sdkProducts.size());
                        List<AiPictures> pictures = new ArrayList<>();
                        for (AiPictures ap : todayPictures) {
                            // Matching uses List.contains, so it depends on the equality of the
                            // product objects. Example: a search returning products P1 and P2
                            // keeps only the pictures linked to P1 or P2.
                            if (ap.getSdkProduct() != null && sdkProducts.contains(ap.getSdkProduct())) {
                                pictures.add(ap);
                                Logger2.info("dev---->contain = " + ap.getSdkProduct().getName());
                            }
                        }
                        showPictures(pictures);
                    }
                }
            }
        });
        loadTodayMenu();
        return rootView;
    }

    /**
     * Loads the pictures off the UI thread. Then, on the UI thread, it sets up the grids, restores
     * any selection saved for today and shows the full list; the loading indicator shown first is
     * hidden in that step.
     */
    private void loadTodayMenu() {
        showLoading();
        ExecutorPools.getBoundedExecutor().execute(new Runnable() {
            @Override
            public void run() {
                todayPictures = AiRegisterManager.getPictures(false);
                final Activity activity = getActivity();
                // If the fragment is detached by then, the UI step is skipped, but todayPictures
                // is still set.
                if (activity == null) return;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        setupRecyclerViews();
                        String value = AppSettings.getTodayMenuValue();
                        if (StringUtil2.hasText(value)) {
                            // Example: a stored value "D,111,222," splits into D, 111 and 222,
                            // because split drops the trailing empty entry that the final comma
                            // leaves.
                            String[] barcodeArr = value.split(",");
                            String firstBarcode = barcodeArr[0];
                            String localDate = DateUtil.getTodayCompactDate();
                            // A saved selection is restored only when its date field equals
                            // today's compact date; a value from an earlier date is left for the
                            // reuse button.
                            if (localDate.equals(firstBarcode)) {
                                selectedPictures.clear();
                                for (int i = 0; i < barcodeArr.length; i++) {
                                    if (i == 0) continue;
                                    String barcode = barcodeArr[i];
                                    // Each barcode maps to the first picture with an equal
                                    // barcode; barcodes with no matching picture are dropped.
                                    for (AiPictures ap : todayPictures) {
                                        if (ap.getBarcode().equals(barcode)) {
                                            selectedPictures.add(ap);
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        showPictures(todayPictures);
                    }
                });
            }
        });
    }

    /**
     * Sets five columns for the product grid and two for the chosen grid. Item decorations stack,
     * so this must run once per view; here it runs only from the single load.
     */
    private void setupRecyclerViews() {
        NpaGridLayoutManager layoutManager = new NpaGridLayoutManager(getActivity(), 5);
        productRv.setLayoutManager(layoutManager);
        productRv.setHasFixedSize(false);
        productRv.addItemDecoration(new RecyclerViewDecoration(R.dimen.today_menu_item_margin));

        NpaGridLayoutManager layoutManager2 = new NpaGridLayoutManager(getActivity(), 2);
        selectedRv.setLayoutManager(layoutManager2);
        selectedRv.setHasFixedSize(false);
        selectedRv.addItemDecoration(new RecyclerViewDecoration(R.dimen.today_menu_selected_item_margin));
    }

    /**
     * Pushes the current selection into the product grid's checks, then builds a new removable
     * adapter over selectedPictures for the chosen grid. Removing an item there calls this method
     * again, which also unchecks the item in the product grid. Taps on chosen items are ignored.
     */
    private void refreshSelectedList() {
        if (adapter != null) {
            adapter.setSelectedPictures(selectedPictures);
            adapter.notifyDataSetChanged();
        }
        AiTodayMenuAdapter selectedAdapter = new AiTodayMenuAdapter((BaseActivity) getActivity(), selectedPictures, new AiTodayMenuAdapter.OnPictureActionListener() {
            @Override
            public void onSelect(AiPictures pictures) {

            }

            @Override
            public void onRemove(AiPictures pictures) {
                selectedPictures.remove(pictures);
                refreshSelectedList();
            }
        });
        selectedAdapter.setRemovable(true);
        selectedRv.setAdapter(selectedAdapter);
    }

    /**
     * Null or empty lists are ignored. The tap handler toggles: a picture not yet chosen is added
     * and one already chosen is removed, so tapping A twice leaves the selection as it was.
     */
    private void showPictures(List<AiPictures> pictures) {
        if (ListUtil.isNotEmpty(pictures)) {
            Logger2.info("dev---->模型品类总数：" + pictures.size());
            adapter = new AiTodayMenuAdapter((BaseActivity) getActivity(), pictures, new AiTodayMenuAdapter.OnPictureActionListener() {
                @Override
                public void onSelect(AiPictures pictures) {
                    if (ListUtil.isEmpty(selectedPictures)) {
                        selectedPictures.add(pictures);
                        refreshSelectedList();
                    } else if (selectedPictures.contains(pictures)) {
                        selectedPictures.remove(pictures);
                        refreshSelectedList();
                    } else {
                        selectedPictures.add(pictures);
                        refreshSelectedList();
                    }
                }

                @Override
                public void onRemove(AiPictures pictures) {

                }
            });
            // Set before attaching so the first bind already shows the checks.
            adapter.setSelectedPictures(selectedPictures);
            productRv.setAdapter(adapter);
            refreshSelectedList();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public static AiTodayMenuFragment newInstance() {
        return new AiTodayMenuFragment();
    }

    @OnClick({R.id.back_ll, R.id.clear_ib, R.id.yesterday_tv, R.id.clear_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back_ll:
                // Example: choosing barcodes 111 and 222 stores "D,111,222," where D is today's
                // compact date. An empty selection stores an empty string, which both readers
                // treat as no saved menu.
                if (ListUtil.isNotEmpty(selectedPictures)) {
                    String localDate = DateUtil.getTodayCompactDate();
                    StringBuffer sb = new StringBuffer();
                    sb.append(localDate + ",");
                    for (AiPictures ap : selectedPictures) {
                        sb.append(ap.getBarcode());
                        sb.append(",");
                    }
                    Logger2.info("dev---->sb = " + sb.toString());
                    AppSettings.setTodayMenuValue(sb.toString());
                } else {
                    AppSettings.setTodayMenuValue("");
                }
                // Called after the setting is written and before leaving the screen.
                AiImageManager.loadTodayMenuBarcodes();
                getActivity().onBackPressed();
                break;
            case R.id.clear_ib:
                // Setting empty text fires afterTextChanged, which hides this button and restores
                // the full list.
                inputEt.setText("");
                break;
            case R.id.yesterday_tv:
                if (todayPictures == null) break;
                String yesterday = AppSettings.getTodayMenuValue();
                if (StringUtil2.hasText(yesterday)) {
                    String[] barcodeArr = yesterday.split(",");
                    String firstBarcode = barcodeArr[0];
                    String localDate = DateUtil.getTodayCompactDate();
                    // Any stored date other than today counts as an earlier menu, so a menu saved
                    // several days back is reused too. A menu saved today shows the no-data toast
                    // instead.
                    if (!localDate.equals(firstBarcode)) {
                        selectedPictures.clear();
                        for (int i = 0; i < barcodeArr.length; i++) {
                            if (i == 0) continue;
                            String barcode = barcodeArr[i];
                            for (AiPictures ap : todayPictures) {
                                if (ap.getBarcode().equals(barcode)) {
                                    selectedPictures.add(ap);
                                    break;
                                }
                            }
                        }
                        // The reused selection replaces the current one, but it is written to the
                        // settings only when leaving through back_ll.
                        refreshSelectedList();
                        showToast(" 复用成功");
                    } else {
                        showToast("暂无昨日数据");
                    }
                } else {
                    showToast("暂无昨日数据");
                }
                break;
            case R.id.clear_tv:
                // Clears the selection in both grids; the stored setting changes only on back.
                selectedPictures.clear();
                refreshSelectedList();
                break;
        }
    }
}
