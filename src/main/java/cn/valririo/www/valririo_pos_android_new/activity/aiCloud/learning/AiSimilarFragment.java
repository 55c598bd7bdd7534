/*
 * Edits two stored barcode lists, today's menu and the similar-products list, using the learned
 * pictures passed in the arguments. loadPictures restores both lists from AppSettings, keeps only
 * barcodes that match a picture, and shows the similar list behind a placeholder at index 0 that
 * the adapter draws as an add tile. Tapping add opens AiSearchFragment, and the product picked
 * there is inserted after the placeholder. Checkboxes toggle membership in today's menu, and
 * delete removes an entry from both lists. The back row writes both lists back to AppSettings
 * before popping the fragment.
 */
package cn.valririo.www.valririo_pos_android_new.activity.aiCloud.learning;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.ai.parse.CalcRodsUsbClient;
import settings.AppSettings;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.mo.Product;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.view.NpaGridLayoutManager;
import cn.valririo.www.vo.ai.AiPictures;

import java.util.ArrayList;
import java.util.List;

import log.Logger2;

/**
 * 今日菜单和相同商品界面
 */

public class AiSimilarFragment extends BaseFragment {

    @BindView(R.id.product_rv)
    RecyclerView productRv;
    @BindView(R.id.back_ll)
    LinearLayout backLl;

    private List<AiPictures> allPictures;// 改组数据直接通过bundle读取
    /**
     * Holds the empty placeholder at index 0; real entries follow from index 1.
     */
    private List<AiPictures> similarPictures = new ArrayList<>();// 相同商品的数据

    /**
     * Each adapter rebuild receives this same list, so the selection carries over across rebuilds.
     */
    private List<String> selectedBarcodes = new ArrayList<>(); // 被选中的条码,保存主菜单商品的条码
    AiSimilarListAdapter adapter;


    public AiSimilarFragment() {
        animType = 4;
    }

    /**
     * The menu setting is a comma-separated string whose first item is a date from
     * DateUtil.getTodayCompactDate and whose remaining items are barcodes; a value saved on
     * another date is ignored. For example, "D,A,B," with D equal to today restores A and B as
     * selected when pictures with those barcodes exist.
     */
    private void loadPictures() {
        String todayMenu = AppSettings.getTodayMenuValue();
        if (StringUtil2.isNotEmpty(todayMenu)) {
            // split drops the trailing empty item produced by the trailing comma that
            // onViewClicked writes.
            String[] menus = todayMenu.split(",");
            String date = menus[0];
            if (DateUtil.getTodayCompactDate().equals(date)) { // 如果日期相同说明今天已经设置了今日菜单,加载数据
                selectedBarcodes.clear();
                for (int i = 1; i < menus.length; i++) {
                    String barcode = menus[i];
                    for (AiPictures pictures : allPictures) {
                        if (pictures.getBarcode().equals(barcode)) {
                            selectedBarcodes.add(barcode);
                            break;
                        }
                    }
                }
            }
        }

        // 获取相同商品
        String todaySimilar = AppSettings.getSimilarProduct();
        // The similar setting is a plain barcode list with no date; matches are appended in stored
        // order and unknown barcodes are dropped.
        if (StringUtil2.isNotEmpty(todaySimilar)) {
            String[] menus = todaySimilar.split(",");
            for (String barcode : menus) {
                for (AiPictures pictures : allPictures) {
                    if (pictures.getBarcode().equals(barcode)) {
                        similarPictures.add(pictures);
                        break;
                    }
                }
            }
        }
        // The placeholder at index 0 is what the adapter renders as the add tile.
        similarPictures.add(0, new AiPictures());
        refreshAdapter(similarPictures);
    }

    /**
     * Builds a new adapter over the same list objects whenever entries are added or removed; a
     * toggle only refreshes one item.
     */
    private void refreshAdapter(List<AiPictures> list) {
        adapter = new AiSimilarListAdapter((BaseActivity) getActivity(), list, selectedBarcodes, new AiSimilarListAdapter.SimilarActionListener() {
            @Override
            public void onRemove(AiPictures pictures) {
                similarPictures.remove(pictures);
                // Also drops the barcode from today's menu selection.
                selectedBarcodes.remove(pictures.getBarcode());
                refreshAdapter(similarPictures);
            }

            @Override
            public void onToggle(int position, AiPictures pictures) {
                if (selectedBarcodes.contains(pictures.getBarcode())) {
                    selectedBarcodes.remove(pictures.getBarcode());
                } else {
                    selectedBarcodes.add(pictures.getBarcode());
                }
                // Only the toggled cell rebinds, and it reads its checked state from
                // selectedBarcodes.
                adapter.notifyItemChanged(position);
            }

            @Override
            public void onAddClick() {// 跳转到搜索界面
                AiSearchFragment fragment = AiSearchFragment.newInstance(allPictures);
                fragment.setResultListener(new ResultListener() {
                    @Override
                    public void onResult(int resultCode, Intent data) {
                        if (resultCode == Activity.RESULT_OK && data != null) {
                            // 添加第一个条目,已经存在了就不再添加
                            Product chooseProduct = (Product) data.getSerializableExtra("product");
                            if (chooseProduct == null) {
                                return;
                            }
                            AiPictures ap = null;
                            // Matches the returned Product back to its AiPictures by barcode; a
                            // product with no learned picture is ignored.
                            for (AiPictures pictures : allPictures) {
                                if (chooseProduct.getSdkProduct().getBarcode().equals(pictures.getBarcode())) {
                                    ap = pictures;
                                    break;
                                }
                            }
                            if (ap == null) {
                                return;
                            }
                            // ap comes from allPictures, the same instances loadPictures put in
                            // similarPictures, so an entry already listed is found.
                            if (!similarPictures.contains(ap)) {
                                // Index 1 keeps the placeholder at 0 and puts the newest pick
                                // first among the real entries.
                                similarPictures.add(1, ap); // 正式条目添加在头部
                                refreshAdapter(similarPictures);
                                showToast("添加成功");
                            } else {
                                showToast("已存在相似列表中");
                            }
                        }
                    }
                });
                ((BaseActivity) getActivity()).pushFragment(fragment, false);

            }
        });
        productRv.setAdapter(adapter);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_ai_similar, container, false);
        ButterKnife.bind(this, rootView);
        registerBus();
        // Three-column grid for the add tile and product cards.
        NpaGridLayoutManager manager = new NpaGridLayoutManager(getActivity(), 3);
        productRv.setLayoutManager(manager);
        productRv.setHasFixedSize(false);
        productRv.addItemDecoration(new RecyclerViewDecoration(R.dimen.learned_list_item_margin));
        // Must be read before loadPictures, which matches stored barcodes against it.
        allPictures = (List<AiPictures>) getArguments().getSerializable("aiPicturesList");
        loadPictures();

        return rootView;
    }


    /**
     * Saves today's menu as the date followed by each selected barcode, each item ending in a
     * comma; for example, date D with A and B selected gives "D,A,B,". An empty selection stores
     * null. A non-empty menu also calls setReturnCount("5") on CalcRodsUsbClient. The similar list
     * is then saved the same way without a date, or as an empty string when no entries remain.
     */
    @OnClick(R.id.back_ll)
    public void onViewClicked() {
        // 保存今日菜单和相同商品
        if (ListUtil.isNotEmpty(selectedBarcodes)) {
            StringBuffer sb = new StringBuffer();
            if (ListUtil.isNotEmpty(selectedBarcodes)) {
                sb.append(DateUtil.getTodayCompactDate() + ",");// 添加日期
                for (String code : selectedBarcodes) {
                    sb.append(code);
                    sb.append(",");
                }
            }

            Logger2.debug("dev---->sb = " + (sb.toString()));
            AppSettings.setTodayMenuValue(sb.toString());
            CalcRodsUsbClient.getInstance().setReturnCount("5");
        } else {
            AppSettings.setTodayMenuValue(null);
        }

        // Removed before the save loop so the placeholder's barcode is not written into the
        // setting.
        similarPictures.remove(0); // 删除掉顶部占位条目

        if (ListUtil.isNotEmpty(similarPictures)) {
            StringBuffer sb = new StringBuffer();
            for (AiPictures pictures : similarPictures) {
                sb.append(pictures.getBarcode());
                sb.append(",");
            }

            Logger2.debug("dev---->sb = " + (sb.toString()));
            AppSettings.setSimilarProduct(sb.toString());
        } else {
            AppSettings.setSimilarProduct("");
        }
        getActivity().onBackPressed();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
