/*
 * Lists every category option from CategoryDao in a grid and lets the user toggle each one on or
 * off. The current choice lives in selectedOptions, where entries are matched to grid items by
 * category uid. When the view is built, selectedOptions is seeded from the stored rows. OK
 * rewrites the table, reports RESULT_OK and goes back, while cancel and close only go back. With
 * no categories at all, an empty message replaces both the grid and the buttons.
 */
package cn.valririo.www.valririo_pos_android_new.activity.aiCloud;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.mo.AiZenveFenCategory;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.vo.SdkCategory;
import cn.valririo.www.vo.SdkCategoryOption;

import java.util.ArrayList;
import java.util.List;

import app.db.AiZenveFenCategoryDao;
import app.db.CategoryDao;

/**
 * Chooses which categories are kept as AiZenveFenCategory rows. The selection starts from the
 * stored rows and is written back only on OK.
 */
public class AiCategoryChooseFragment extends BaseFragment {

    @BindView(R.id.empty_tv)
    TextView emptyTv;
    @BindView(R.id.btn_ll)
    LinearLayout btnLl;
    @BindView(R.id.gridview)
    GridView gridview;
    @BindView(R.id.cancel_tv)
    TextView cancelTv;
    @BindView(R.id.ok_tv)
    TextView okTv;
    @BindView(R.id.close_ib)
    ImageView closeIv;
    @BindView(R.id.content_rl)
    RelativeLayout contentRl;

    private LayoutInflater inflater;
    private List<SdkCategoryOption> categories;
    /**
     * Can hold options built from stored rows as well as options taken from categories, so
     * membership is always tested by uid, never by object identity.
     */
    private List<SdkCategoryOption> selectedOptions = new ArrayList<>();

    private CategoryAdapter categoryAdapter;
    private int columnCount;

    public AiCategoryChooseFragment() {
        columnCount = 4;
    }

    public static AiCategoryChooseFragment newInstance() {
        return new AiCategoryChooseFragment();
    }

    /**
     * Inflate the layout for this fragment
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_ai_category_choose, container, false);
        ButterKnife.bind(this, rootView);
        registerBus();
        initView();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void initView() {
        inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        categories = CategoryDao.getInstance().getAllCategoryOptions();
        if (ListUtil.isEmpty(categories)) {
            emptyTv.setVisibility(View.VISIBLE);
            gridview.setVisibility(View.GONE);
            btnLl.setVisibility(View.GONE);
        } else {
            // Each stored row becomes an option carrying only uid, name and order, which is enough
            // for the uid comparisons in the click handler and the adapter.
            List<AiZenveFenCategory> list = AiZenveFenCategoryDao.getInstance().query(null, null);
            for (AiZenveFenCategory category : list) {
                SdkCategoryOption option = new SdkCategoryOption();
                SdkCategory sdkCategory = new SdkCategory(category.getUid());
                sdkCategory.setCategoryOrder(category.getCategoryOrder());
                sdkCategory.setName(category.getName());
                option.setSdkCategory(sdkCategory);
                selectedOptions.add(option);
            }
            categoryAdapter = new CategoryAdapter();
            gridview.setAdapter(categoryAdapter);
            gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // The index comes from the grid, whose adapter shows the same categories list,
                    // so it maps to the tapped cell.
                    SdkCategoryOption option = categories.get(i);
                    boolean exist = false;
                    for (SdkCategoryOption item : selectedOptions) {
                        // This toggles the option. The first entry with the same uid is removed,
                        // and the loop breaks right after that, so the list is not iterated again
                        // after it changed. Otherwise the option is added. For example, with uid 5
                        // selected, tapping uid 5 empties the selection and tapping uid 7 adds it.
                        if (item.getSdkCategory().getUid() == option.getSdkCategory().getUid()) {
                            selectedOptions.remove(item);
                            exist = true;
                            break;
                        }
                    }
                    if (!exist) {
                        selectedOptions.add(option);
                    }
                    // Redraws every cell so the highlight follows the new selection.
                    categoryAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    @OnClick({R.id.cancel_tv, R.id.close_ib, R.id.ok_tv, R.id.gridview})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.cancel_tv:
            case R.id.close_ib:
                getActivity().onBackPressed();
                break;
            case R.id.ok_tv:
                // The table is cleared first so that deselected categories disappear. Every saved
                // row then gets order 0, whatever order the seeded rows had.
                AiZenveFenCategoryDao.getInstance().clear();
                for (SdkCategoryOption option : selectedOptions) {
                    AiZenveFenCategory category = new AiZenveFenCategory();
                    category.setCategoryOrder(0);
                    category.setName(option.getSdkCategory().getName());
                    category.setUid(option.getSdkCategory().getUid());
                    AiZenveFenCategoryDao.getInstance().save(category);
                }
                // The result is dispatched before leaving, so the caller can receive RESULT_OK
                // after the new rows are saved.
                dispatchActivityResult(Activity.RESULT_OK, null);
                getActivity().onBackPressed();
                break;
        }
    }

    /**
     * Reads categories and selectedOptions straight from the fragment; it is only created in the
     * non-empty branch, so getCount never sees an empty list.
     */
    private class CategoryAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return categories.size();
        }

        @Override
        public Object getItem(int i) {
            return categories.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            // Recycled cell views are reused, and the holder travels in the view's tag, which is
            // set again at the end of getView.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.aicloud_adapter_category, viewGroup, false);
            }
            CategoryViewHolder viewHolder = (CategoryViewHolder) convertView.getTag();
            if (viewHolder == null) {
                viewHolder = new CategoryViewHolder();
            }
            SdkCategoryOption option = categories.get(i);
            // The views are looked up again on every call, so a new holder and a reused one behave
            // the same.
            viewHolder.bind(convertView);
            boolean exist = false;
            // Checks whether this cell's uid is in the selection with a linear scan, matching the
            // rule the click handler uses.
            for (SdkCategoryOption item : selectedOptions) {
                if (item.getSdkCategory().getUid() == option.getSdkCategory().getUid()) {
                    exist = true;
                    break;
                }
            }
            // Both branches set the text colour, icon and background, so a recycled cell never
            // keeps the look of its previous category. Selected cells get white text on themeRed
            // with the chosen icon, and the others get black on white.
            if (exist) {
                viewHolder.nameTv.setTextColor(getResources().getColor(R.color.white));
                viewHolder.stateIv.setBackground(getResources().getDrawable(R.drawable.aicloud_category_choose));
                viewHolder.rootLayout.setBackground(getResources().getDrawable(R.color.themeRed));
            } else {
                viewHolder.nameTv.setTextColor(getResources().getColor(R.color.black));
                viewHolder.stateIv.setBackground(getResources().getDrawable(R.drawable.aicloud_category_unchoose));
                viewHolder.rootLayout.setBackground(getResources().getDrawable(R.color.white));
            }
            viewHolder.nameTv.setText(option.getSdkCategory().getName());
            convertView.setTag(viewHolder);

            return convertView;
        }

        private class CategoryViewHolder {
            RelativeLayout rootLayout;
            TextView nameTv;
            ImageView stateIv;

            public void bind(View view) {
                rootLayout = (RelativeLayout) view.findViewById(R.id.root_rl);
                nameTv = (TextView) view.findViewById(R.id.name_tv);
                stateIv = (ImageView) view.findViewById(R.id.state_iv);
            }
        }
    }
}
