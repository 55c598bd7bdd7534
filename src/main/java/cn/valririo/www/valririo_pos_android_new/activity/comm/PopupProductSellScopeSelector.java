/*
 * Lets the user restrict which products are sold, either by top-level category (scope type 1) or
 * by product tag group (type 2). switchType loads the chosen list from the database and the saved
 * selection from AppSettings. It then installs an adapter, an item-click toggle and a search
 * filter on the shared ListView and EditText. OK saves the current type's selection and the type;
 * the all-categories button clears both lists and the type. Either button posts a SettingEvent
 * before dismissing.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.SettingEvent;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.view.CommonAdapter.CommonAdapter;
import cn.valririo.www.view.CommonAdapter.ViewHolder;
import cn.valririo.www.vo.SdkCategoryOption;
import cn.valririo.www.vo.SdkProductTagGroup;

import settings.AppSettings;

import app.db.CategoryDao;
import app.db.ProductTagGroupDao;
import app.db.ProductTagTable;

import java.util.ArrayList;
import java.util.List;

public class PopupProductSellScopeSelector extends BaseDialogFragment {
    @BindView(R.id.category_type_ll)
    LinearLayout categoryTypeLl;
    @BindView(R.id.tag_type_ll)
    LinearLayout tagTypeLl;
    @BindView(R.id.clear_ib)
    ImageButton clearIb;
    @BindView(R.id.input_et)
    EditText inputEt;
    @BindView(R.id.lv)
    ListView lv;
    @BindView(R.id.cancel_btn)
    Button cancelBtn;
    @BindView(R.id.ok_btn)
    Button okBtn;

    /**
     * This is 0 until the first switchType call, then 1 for categories or 2 for tag groups; it
     * decides which list OK saves.
     */
    private int scopeType;

    /**
     * For each type, selected holds the chosen entries, all holds the full list from the database,
     * and filtered holds the subset matching the search text that the adapter displays.
     */
    private List<SdkCategoryOption> selectedCategories = new ArrayList<>();
    private List<SdkCategoryOption> allCategories = new ArrayList<>();
    private List<SdkCategoryOption> filteredCategories = new ArrayList<>();
    private CommonAdapter<SdkCategoryOption> categoryAdapter;

    private List<SdkProductTagGroup> selectedTagGroups = new ArrayList<>();
    private List<SdkProductTagGroup> allTagGroups = new ArrayList<>();
    private List<SdkProductTagGroup> filteredTagGroups = new ArrayList<>();
    private CommonAdapter<SdkProductTagGroup> tagGroupAdapter;


    /**
     * Arguments are an empty Bundle; the dialog reads its starting state from AppSettings instead.
     */
    public static PopupProductSellScopeSelector newInstance() {
        PopupProductSellScopeSelector fragment = new PopupProductSellScopeSelector();
        Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Notifies bus subscribers that the sell scope changed, using SettingEvent type 57.
     */
    private void postSettingEvent(){
        SettingEvent tag = new SettingEvent();
        tag.setType(57);
        BusProvider.getInstance().post(tag);
    }

    private void initCategoryList() {
        allCategories = CategoryDao.getInstance().getTopCategoryOptions();
        filteredCategories.addAll(allCategories);
        // The selection is reloaded from AppSettings each time categories are chosen, so toggles
        // not yet saved with OK are lost when switching type and back.
        selectedCategories = AppSettings.getSellCategoryList();

        categoryAdapter = new CommonAdapter<SdkCategoryOption>(getActivity(), filteredCategories, R.layout.adapter_guider_new) {
            @Override
            public void convert(ViewHolder holder, final SdkCategoryOption item, int position) {
                holder.setText(R.id.name_tv, item.getSdkCategory().getName());
                holder.setVisible(R.id.job_number_tv, View.GONE);
                // Activated state marks selected rows; contains relies on SdkCategoryOption's
                // equals to match options.
                holder.getConvertView().setActivated(selectedCategories.contains(item));
            }
        };

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the filtered list, because that is the list the adapter shows.
                SdkCategoryOption guider = filteredCategories.get(position);
                if (selectedCategories.contains(guider)) {
                    selectedCategories.remove(guider);
                } else {
                    selectedCategories.add(guider);
                }

                categoryAdapter.notifyDataSetChanged();
            }
        });
        lv.setAdapter(categoryAdapter);

        inputEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Filtering edits the list in place instead of replacing it, so the list given to
                // the adapter is the one that changes. Matching is a case-sensitive substring
                // test: typing 'Tea' keeps 'Milk Tea' but drops 'tea cup', and empty text restores
                // every category.
                filteredCategories.clear();
                if (TextUtils.isEmpty(s.toString())) {
                    filteredCategories.addAll(allCategories);
                } else {
                    for (SdkCategoryOption guider : allCategories) {
                        if (guider.getSdkCategory().getName().contains(s.toString())) {
                            filteredCategories.add(guider);
                        }
                    }
                }

                categoryAdapter.notifyDataSetChanged();
            }
        });
    }


    private void initTagGroupList() {
        allTagGroups = ProductTagGroupDao.getInstance().queryTagGroups(null, null);

        filteredTagGroups.addAll(allTagGroups);

        // Like the category selection, this is reloaded from AppSettings each time this type is
        // chosen.
        selectedTagGroups = AppSettings.getSellScopeProductTagGroupList();

        tagGroupAdapter = new CommonAdapter<SdkProductTagGroup>(getActivity(), filteredTagGroups, R.layout.adapter_guider_new) {
            @Override
            public void convert(ViewHolder holder, final SdkProductTagGroup item, int position) {
                holder.setText(R.id.name_tv, item.getName());
                holder.setVisible(R.id.job_number_tv, View.GONE);
                holder.getConvertView().setActivated(isTagGroupSelected(item));
            }
        };

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SdkProductTagGroup tagGroup = filteredTagGroups.get(position);

                List<SdkProductTagGroup> parentGroups = new ArrayList<>();
                parentGroups.add(tagGroup);
                // A group whose tag query comes back empty cannot be selected or deselected; a
                // toast explains this and the tap is ignored.
                if (ProductTagTable.getInstance().queryTagsByGroups(parentGroups).isEmpty()) {
                    showToastRes(R.string.tag_group_no_child_tag);
                    return;
                }

                // Groups are matched by uid, not by equals, so deselecting removes the stored
                // entry with the same uid even when it is a different object.
                if (isTagGroupSelected(tagGroup)) {
                    for (int i = 0; i < selectedTagGroups.size(); i++) {
                        if (selectedTagGroups.get(i).getUid() == tagGroup.getUid()) {
                            selectedTagGroups.remove(i);
                        }
                    }
                } else {
                    selectedTagGroups.add(tagGroup);
                }

                tagGroupAdapter.notifyDataSetChanged();
            }
        });

        lv.setAdapter(tagGroupAdapter);

        inputEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // This is the same in-place, case-sensitive substring filter as the category list,
                // applied to group names.
                filteredTagGroups.clear();
                if (TextUtils.isEmpty(s.toString())) {
                    filteredTagGroups.addAll(allTagGroups);
                } else {
                    for (SdkProductTagGroup group : allTagGroups) {
                        if (group.getName().contains(s.toString())) {
                            filteredTagGroups.add(group);
                        }
                    }
                }

                tagGroupAdapter.notifyDataSetChanged();
            }
        });
    }

    private void switchType(int type) {
        // Choosing the current type again does nothing, so its selections and search text survive.
        // scopeType starts at 0, so the first call always loads a list.
        if (scopeType == type) {
            return;
        }

        // Each branch installs its own adapter and item-click listener on the shared ListView,
        // replacing the previous ones, and marks its header as selected.
        switch (type) {
            case 1:
                initCategoryList();

                categoryTypeLl.setSelected(true);
                tagTypeLl.setSelected(false);
                break;
            case 2:
                initTagGroupList();

                categoryTypeLl.setSelected(false);
                tagTypeLl.setSelected(true);
                break;
        }

        // Clears any search text carried over from the other type.
        inputEt.setText("");
        scopeType = type;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_product_sell_scope_selector, container, false);
        ButterKnife.bind(this, view);

        // With no saved type the dialog opens on categories; otherwise it opens on the saved type.
        Integer productSellScopeType = AppSettings.getProductSellScopeType();
        if (productSellScopeType == null) {
            switchType(1);
        } else {
            switchType(productSellScopeType);
        }

        return view;
    }

    @OnClick({R.id.category_type_cb, R.id.category_type_ll, R.id.tag_type_cb, R.id.tag_type_ll, R.id.clear_ib, R.id.cancel_btn, R.id.close_ib, R.id.ok_btn, R.id.all_category_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.category_type_cb:
            case R.id.category_type_ll:
                switchType(1);
                break;
            case R.id.tag_type_cb:
            case R.id.tag_type_ll:
                switchType(2);
                break;
            case R.id.clear_ib:
                inputEt.setText("");
                break;
            case R.id.all_category_btn://全部分类
                // Clears both saved lists and the type, removing any restriction, then notifies
                // and closes without checking any selection.
                AppSettings.saveSellCategoryList(null);
                AppSettings.saveSellScopeProductTagGroupList(null);
                AppSettings.setProductSellScopeType(null);
                this.postSettingEvent();
                dismiss();
                break;
            case R.id.cancel_btn:
            case R.id.close_ib:
                dismiss();
                break;
            case R.id.ok_btn:
                // Only the current type's list is checked and saved. For example, with scopeType 2
                // and no tag groups chosen, a toast is shown and the dialog stays open. The other
                // type's saved list is left as it was.
                switch (scopeType) {
                    case 1:
                        if (selectedCategories.isEmpty()) {
                            showToastRes(R.string.please_select_product_select_by_category);
                            return;
                        }
                        AppSettings.saveSellCategoryList(selectedCategories);
                        break;
                    case 2:
                        if (selectedTagGroups.isEmpty()) {
                            showToastRes(R.string.please_select_product_select_by_tag);
                            return;
                        }
                        AppSettings.saveSellScopeProductTagGroupList(selectedTagGroups);
                        break;
                }

                // The type is saved, then the event is posted, so subscribers read the new list
                // and type.
                AppSettings.setProductSellScopeType(scopeType);
                this.postSettingEvent();
                dismiss();
                break;
        }
    }

    /**
     * Compares uids, so groups read afresh from the database still match entries in the saved
     * selection.
     */
    public boolean isTagGroupSelected(SdkProductTagGroup group) {
        for (SdkProductTagGroup tmp : selectedTagGroups) {
            if (tmp.getUid() == group.getUid()) {
                return true;
            }
        }

        return false;
    }

}
