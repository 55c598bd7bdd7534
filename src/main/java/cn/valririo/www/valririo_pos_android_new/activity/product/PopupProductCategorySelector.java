/*
 * Shows a two-level category picker. The list starts with the top-level categories plus a uid-0
 * entry; tapping a row that has subcategories opens them, and tapping any other row marks it as
 * the selection. onItemClick is the single path for both opening and selecting, and showOptions
 * re-enters it through performItemClick, so a previously chosen option is re-applied whenever a
 * list is shown. The search box filters the top level and one level of children. The back arrow, a
 * tap on the title and the back key all return to the top level, while the closing flag tells
 * handleBackPressed whether back should leave the popup instead.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product;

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
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import app.config.DeviceUtil;
import app.config.RamStatic;
import app.db.CategoryDao;
import log.Logger2;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.valririo_pos_android_new.view.ValririoDialogTitleBar;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkCategory;
import cn.valririo.www.vo.SdkCategoryOption;

import java.util.ArrayList;
import java.util.List;

public class PopupProductCategorySelector extends BaseFragment implements AdapterView.OnItemClickListener {


    @BindView(R.id.title_rl)
    ValririoDialogTitleBar title_rl;
    @BindView(R.id.input_et)
    EditText inputEt;
    @BindView(R.id.clear_ib)
    ImageButton clearIb;
    @BindView(R.id.supplier_list)
    ListView categoryList;
    @BindView(R.id.cancel_btn)
    Button cancelBtn;
    @BindView(R.id.ok_btn)
    Button okBtn;
    @BindView(R.id.root_rl)
    LinearLayout rootRl;
    @BindView(R.id.search_ll)
    LinearLayout searchLl;

    //一级分类列表
    private List<SdkCategoryOption> rootOptions;
    //当前显示的分类列表
    private List<SdkCategoryOption> currentOptions;
    //父分类
    private Long parentUid;
    //显示分类列表的适配器
    private CategoryAdapter adapter;
    //当前选择的分类
    private SdkCategoryOption selectedOption;
    //是否正在关闭弹窗
    private boolean closing;
    private Unbinder unbinder;

    public PopupProductCategorySelector() {
        animType = 1;

        // The top-level list is loaded once, in the constructor, and reused each time the view
        // returns to the top level. The uid-0 entry is inserted at index 0, so it is always the
        // first row.
        rootOptions = CategoryDao.getInstance().getTopCategoryOptions();
        rootOptions.add(0, createAllOption());
        closing = false;
    }

    /**
     * Builds the uid-0 option. onItemClick treats uid 0 as a plain selection that never opens
     * children, and ViewHolder2.bind never gives it the arrow icon.
     */
    private SdkCategoryOption createAllOption() {
        SdkCategoryOption sdkCategoryOption = new SdkCategoryOption();
        sdkCategoryOption.setCategoryUid(0L);
        sdkCategoryOption.seteShopDisplayName(ManagerApp.getInstance().getString(R.string.null_str));
        SdkCategory sdkCategory = DeviceUtil.getNoCategory();
        sdkCategory.setName(ManagerApp.getInstance().getString(R.string.null_str));
        sdkCategoryOption.setSdkCategory(sdkCategory);
        return sdkCategoryOption;
    }

    /**
     * 根据关键字筛选分类列表
     *
     * @param keywork 关键字
     */
    private void filterCategories(String keywork) {
        // An empty keyword restores the whole top-level list. Otherwise each top-level option is
        // tested, followed by its direct children, so matches keep that parent-then-children
        // order. Only one level below the top is searched.
        List<SdkCategoryOption> filterOptions = new ArrayList<>();
        if (TextUtils.isEmpty(keywork)) {
            filterOptions.addAll(rootOptions);
        } else {
            String keywordUpper = StringUtil2.normalize(keywork);
            for (SdkCategoryOption rootOption : rootOptions) {
                if (matchesKeyword(rootOption, keywordUpper)) {
                    filterOptions.add(rootOption);
                }
                // Children are read from the session for every top-level option, whether or not
                // the parent matched, so a child can be listed without its parent.
                long categoryUid = rootOption.getSdkCategory().getUid();
                List<SdkCategoryOption> categoryChildOptions = RamStatic.session.listCategoryOptions(categoryUid, false);
                if (ListUtil.isNotEmpty(categoryChildOptions)) {
                    for (SdkCategoryOption categoryChildOption : categoryChildOptions) {
                        if (matchesKeyword(categoryChildOption, keywordUpper)) {
                            filterOptions.add(categoryChildOption);
                        }
                    }
                }
            }
        }
        showOptions(filterOptions, false);
    }

    private boolean matchesKeyword(SdkCategoryOption option, String keywordUpper) {
        // The keyword is lowercased here. The first test compares it with the raw name and the
        // second with the normalized, lowercased name; either one matching is enough.
        return option.getSdkCategory().getName().contains(keywordUpper.toLowerCase()) || StringUtil2.normalize(option.getSdkCategory().getName()).toLowerCase().contains(keywordUpper.toLowerCase());
    }

    /**
     * 显示分类列表
     */
    private void showOptions(List<SdkCategoryOption> options, boolean showBackArrow) {
        currentOptions = options;
        // A fresh adapter is made for each list, so the adapter field always serves
        // currentOptions.
        adapter = new CategoryAdapter(currentOptions);
        categoryList.setAdapter(adapter);

        // If the stored selection appears in the new list, performItemClick with a null view runs
        // onItemClick for that row. The same rules then apply as for a tap: a leaf is re-selected
        // and highlighted, while an option with subcategories opens them.
        if (selectedOption != null) {
            for (int i = 0; i < currentOptions.size(); i++) {
                if (currentOptions.get(i).equals(selectedOption)) {
                    categoryList.performItemClick(null, i, 0);
                    break;
                }
            }
        }

        // The search bar is hidden at the child level, so filtering only happens from the
        // top-level view.
        if (showBackArrow) {
            searchLl.setVisibility(View.GONE);
        } else {
            searchLl.setVisibility(View.VISIBLE);
        }
    }

    @OnClick({R.id.close_ib, R.id.cancel_btn, R.id.ok_btn, R.id.title_tv, R.id.clear_ib})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.clear_ib:
                // Clearing the text fires the text watcher, which calls filterCategories with an
                // empty keyword and brings back the full top-level list.
                inputEt.setText("");
                break;
            case R.id.close_ib:
            case R.id.cancel_btn:
                // closing makes handleBackPressed return false, so this back press goes on to the
                // host instead of stepping up a level.
                closing = true;
                getActivity().onBackPressed();
                break;
            case R.id.ok_btn:
                // closing is set only when a selection exists and the popup is about to close.
                if (selectedOption == null) {
                    showToastRes(R.string.select_category_first);
                } else {
                    closing = true;
                    getActivity().onBackPressed();
                }
                break;
            case R.id.title_tv:
                //跳转到一级菜单
                if (title_rl.getShowBackArrow()) {
                    // A selection made inside the child list is dropped on the way back up; a
                    // selection outside it is kept.
                    if (currentOptions.contains(selectedOption)) {
                        selectedOption = null;
                    }
                    title_rl.setTitleName(R.string.category);
                    title_rl.setShowBackArrow(false);
                    showOptions(rootOptions, false);
                    parentUid = null;
                }
                break;
            default:
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_product_category_selector, container, false);
        unbinder = ButterKnife.bind(this, rootView);

        // The caller must set arguments before this runs, since getArguments is dereferenced
        // directly. A missing key leaves selectedOption null, so no row is highlighted.
        selectedOption = (SdkCategoryOption) getArguments().getSerializable("selectedCategoryOption");

        categoryList.setOnItemClickListener(this);

        // The first list and the text watcher are set up in a posted task, so filtering cannot run
        // before the initial top-level list is shown.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                //显示一级分类
                showOptions(rootOptions, false);

                //监听搜索内容变化，并根据搜索内容筛选结果
                inputEt.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable input) {
                        filterCategories(input.toString());
                    }
                });
            }
        });

        return rootView;
    }


    @Override
    public void onDestroyView() {
        // Unbinding clears the bound view fields before the base class tears the view down.
        unbinder.unbind();
        super.onDestroyView();
    }

    /**
     * 分类列表适配器
     */
    class CategoryAdapter extends BaseAdapter {

        private List<SdkCategoryOption> options;

        CategoryAdapter(List<SdkCategoryOption> options) {
            this.options = options;
        }

        @Override
        public int getCount() {
            return options.size();
        }

        @Override
        public Object getItem(int position) {
            return options.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are recycled. A holder is created once per row view and rebinds text and icon
            // only when the row's position changes, while the activated highlight is recomputed on
            // every call.
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.adapter_product_category, null);
            }
            ViewHolder2 holder = (ViewHolder2) convertView.getTag();
            if (holder == null) {
                holder = new ViewHolder2(convertView);
            }
            if (holder.position != position) {
                holder.bind(position);
                convertView.setTag(holder);
            }
            final SdkCategoryOption option = options.get(position);

            Logger2.debug("position = " + position);
            Logger2.debug("selectedCategoryOption = " + selectedOption);

            // Both states are reset first, so a recycled row never keeps the highlight of the
            // option it showed before. Only the row equal to selectedOption is then activated.
            convertView.setActivated(false);
            convertView.setSelected(false);

            if (selectedOption != null) {
                if (selectedOption.equals(option)) {
                    Logger2.debug("setActivated true");
                    convertView.setActivated(true);
                    Logger2.debug("holder.state.isActivated() = " + holder.stateIv.isActivated());
                } else {
                    Logger2.debug("setActivated false");
                    convertView.setActivated(false);
                }
            }

            return convertView;
        }

        class ViewHolder2 {
            TextView nameTv;
            ImageView stateIv;
            /**
             * -1 means the holder has not been bound yet, which forces bind on first use.
             */
            int position = -1;

            ViewHolder2(View convertView) {
                nameTv = convertView.findViewById(R.id.name_tv);
                stateIv = convertView.findViewById(R.id.state_iv);
            }

            void bind(int position) {
                SdkCategoryOption option = options.get(position);
                nameTv.setText(option.geteShopDisplayName());
                Long categoryUid = option.getSdkCategory().getUid();
                // Uid 0 is the "no category" entry and never gets the arrow icon; other rows get
                // it when they have the child category options that onItemClick opens.
                if (ListUtil.isNotEmpty(categoryUid.longValue() == 0L ? null : CategoryDao.getInstance().getSubCategoryOptions(categoryUid, RamStatic.session.mode < 3 || RamStatic.session.mode == 6, false))) {
                    stateIv.setImageResource(R.drawable.ic_list_arrow_right_f24);
                } else {
                    stateIv.setImageResource(R.drawable.img_ring_button_bg);
                }
                this.position = position;
            }
        }
    }

    /**
     * 用户选择分类回调
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped option's uid is kept in parentUid. A uid of 0 or null is treated as having no
        // children and resets parentUid to null.
        parentUid = currentOptions.get(position).getSdkCategory().getUid();

        Logger2.debug("onItemClick position = " + position);
        Logger2.debug("parentUid = " + parentUid);

        if (parentUid != null && parentUid.compareTo(0L) != 0) {
            int mode = RamStatic.session.mode;
            // The session mode decides whether hidden subcategories are included. ViewHolder2.bind
            // uses the same test, so the arrow icon and this drill-down agree on which rows have
            // children.
            boolean showHidden = mode < 3 || mode == 6;
            List<SdkCategoryOption> subCategories = CategoryDao.getInstance().getSubCategoryOptions(parentUid, showHidden, false);
            //如果有子分类
            if (ListUtil.isNotEmpty(subCategories)) {
                // Opening a child level leaves selectedOption unchanged. The title shows the
                // parent's name, and the back arrow is turned on so title taps and back presses
                // can return to the top level.
                title_rl.setShowBackArrow(true);
                String name = currentOptions.get(position).geteShopDisplayName();
                title_rl.setTitleName(name);
                showOptions(subCategories, true);
                return;
            }
        } else {
            parentUid = null;
        }

        // Only options without subcategories and the uid-0 entry reach here. The selection is
        // stored, and notifyDataSetChanged redraws the rows so getView moves the highlight.
        selectedOption = currentOptions.get(position);
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean handleBackPressed() {
        // Back from a child level returns to the top level without closing. The title and back
        // arrow are reset to the top level.
        if (!closing && title_rl.getShowBackArrow()) {
            title_rl.setTitleName(R.string.category);
            title_rl.setShowBackArrow(false);
            showOptions(rootOptions, false);
            parentUid = null;
            return true;
        }
        // When closing is set, or the list is already at the top level, false lets the back press
        // go on to the host activity.
        return false;
    }
}
