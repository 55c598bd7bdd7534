/*
 * Gathers new category names, typed in or picked from a preset list chosen by AppSettings.posMode,
 * and creates them in one batch request. selectedNames is the shared state: the add button, the
 * quick-add chips and the list rows' close buttons all change it, and the ListView adapter draws
 * from it. On OK, buildCategoryParams builds the request maps and matching SdkCategory objects
 * that share generated ids. Only a non-error response saves those through CategoryDao, pops the
 * fragment and posts a RefreshEvent with them. A response that arrives while the fragment is not
 * resumed is parked and replayed from resumeCurrentFragment.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product;

import app.callback.ApiCallback;
import app.callback.ApiClient;
import config.AppSettings;
import app.config.RamStatic;
import app.net.ApiConfig;
import log.Logger2;
import app.db.CategoryDao;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.RefreshEvent;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.view.PredicateLayout;
import cn.valririo.www.vo.SdkCategory;

import android.widget.Button;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 创建新类别
 */
public class PopupAddCategoryFragment extends BaseFragment {
    @BindView(R.id.input_et)
    EditText inputEt;
    @BindView(R.id.add_ll)
    LinearLayout addLl;
    @BindView(R.id.ctg_ls)
    ListView ctgLs;
    @BindView(R.id.quick_add_pl)
    PredicateLayout quickAddPl;
    @BindView(R.id.quick_add_ll)
    LinearLayout quickAddLl;
    @BindView(R.id.quick_add_btn)
    Button quickAddBtn;

    /**
     * Names are kept in order of addition. Typed names are not deduplicated, so adding the same
     * text twice lists it twice.
     */
    private List<String> selectedNames = new ArrayList<>();
    /**
     * Rebuilt on each OK press, and read by the success callback to save locally and to fill the
     * refresh event.
     */
    private List<SdkCategory> createdCategories = new ArrayList<>();
    private CateAdapter cateAdapter;
    /**
     * Null when posMode has no preset list, which also hides the quick-add button.
     */
    private String[] recommendNames;
    /**
     * Kept in a field so resumeCurrentFragment can replay a parked response through it.
     */
    private ApiCallback callback;
    /**
     * Set only while the fragment is not resumed. The inherited unusedCounter records whether it
     * came to success (0) or error (2).
     */
    private ApiRespondData pendingResponse;

    /**
     * 获取请求数据参数
     */
    private List buildCategoryParams(List<String> names) {
        List list = new ArrayList();
        // Cleared first, so the saved categories match exactly the names in this request.
        createdCategories.clear();

        for (String name :
                names) {
            HashMap map = new HashMap();

            // The same id goes into the request map and into the local SdkCategory, so the stored
            // row matches the one the server was asked to create.
            long uId = AmountUtils.generateLongId();
            map.put("categoryUid", uId);
            // Parent uid 0 makes every new category top level.
            map.put("categoryParentUid", 0);
            map.put("categoryName", name);
            map.put("enable", 1);
            map.put("categoryOrder", 0);

            list.add(map);

            SdkCategory category = new SdkCategory(uId);
            category.setParentUid(0L);
            category.setName(name);
            category.setEnable(1);
            category.setCategoryOrder(0);
            // Created and updated times share one timestamp per category.
            String nowDateTime = DateUtil.getNowDateTime();
            category.setCreatedDatetime(nowDateTime);
            category.setUpdatedDatetime(nowDateTime);
            createdCategories.add(category);
        }

        return list;
    }

    private void populateQuickAdd() {
        // Modes 0, 1, 2, 4 and 5 each load a preset array. Any other value, such as 3, hides the
        // button and adds no chips.
        switch (AppSettings.posMode) {
            case 0: {
                recommendNames = getResources().getStringArray(R.array.ctg_recommend_retail);
                break;
            }
            case 2: {
                recommendNames = getResources().getStringArray(R.array.ctg_recommend_cloth);
                break;
            }
            case 1: {
                recommendNames = getResources().getStringArray(R.array.ctg_recommend_food);
                break;
            }
            case 4: {
                recommendNames = getResources().getStringArray(R.array.ctg_recommend_baby);
                break;
            }
            case 5: {
                recommendNames = getResources().getStringArray(R.array.ctg_recommend_pet);
                break;
            }
            default: {
                recommendNames = null;
                break;
            }
        }

        if (recommendNames == null) {
            quickAddBtn.setVisibility(View.GONE);
            return;
        }

        // Existing chips are removed first, because this method runs again after a list row is
        // removed.
        quickAddPl.removeAllViews();
        for (String name :
                recommendNames) {
            View itemRl = getActivity().getLayoutInflater().inflate(R.layout.category_add_item, null);
            final TextView nameTv = (TextView) itemRl.findViewById(R.id.name_tv);
            nameTv.setText(name);

            // Chip selection mirrors selectedNames, so a name removed from the list shows
            // unselected after the rebuild.
            if (selectedNames.contains(name)) {
                nameTv.setSelected(true);
            } else {
                nameTv.setSelected(false);
            }

            nameTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles the name. A selected chip is removed from selectedNames, and an
                    // unselected one is appended.
                    boolean selected = false;
                    for (String n : selectedNames
                    ) {
                        if (name.equals(n)) {
                            selected = true;
                            break;
                        }
                    }

                    if (selected) {
                        // remove(Object) drops only the first matching entry, so a typed duplicate
                        // of a preset name stays listed.
                        selectedNames.remove(name);
                        nameTv.setSelected(false);
                    } else {
                        selectedNames.add(name);
                        nameTv.setSelected(true);
                    }

                    // Setting the adapter again redraws the list from selectedNames.
                    ctgLs.setAdapter(cateAdapter);
                }
            });

            quickAddPl.addView(itemRl);
        }
    }

    @OnClick({R.id.close_ib, R.id.ok_btn, R.id.add_ll, R.id.cancel_btn, R.id.quick_add_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.quick_add_btn: {
                //打开收起快速添加
                if (quickAddLl.getVisibility() == View.VISIBLE) {
                    quickAddLl.setVisibility(View.GONE);
                    quickAddBtn.setText(R.string.add_category_quick);
                } else {
                    quickAddLl.setVisibility(View.VISIBLE);
                    quickAddBtn.setText(R.string.add_category_quick_close);
                }
                break;
            }

            case R.id.close_ib:
            case R.id.cancel_btn: {
                getActivity().onBackPressed();
                break;
            }

            case R.id.add_ll: {
                String name = inputEt.getText().toString();
                // Empty input shows add_category_input and changes nothing.
                if (name != null && name.length() > 0) {
                    selectedNames.add(inputEt.getText().toString());
                    ctgLs.setAdapter(cateAdapter);

                    inputEt.setText("");
                } else {
                    showToast(getString(R.string.add_category_input));
                }
                break;
            }

            case R.id.ok_btn: {
                // An empty selection shows add_category_pls and sends no request.
                if (selectedNames != null && selectedNames.size() > 0) {
                    showLoading();

                    String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "/pos/v1/product/batchAddCategory");
                    // Starts from a copy of commonParams, so the shared map is not changed by the
                    // extra keys.
                    HashMap<String, Object> data = new HashMap<>(ApiConfig.commonParams);
                    data.put("productCategorys", buildCategoryParams(selectedNames));
                    data.put("account", RamStatic.valririoAccount.getAccount());

                    callback = new ApiCallback() {
                        @Override
                        public void error(ApiRespondData apiRespondData) {
                            Logger2.debug("error...state.." + apiRespondData.getStatus() + "...RequestJsonStr..." + apiRespondData.getRequestJsonStr());
                            // While not resumed, the error is parked with counter 2 so the replay
                            // chooses error. Otherwise only the loading indicator is hidden and
                            // the dialog stays open.
                            if (!resumed) {
                                unusedCounter = 2;
                                pendingResponse = apiRespondData;
                            } else {
                                hideLoading();
                            }
                        }

                        @Override
                        public void success(ApiRespondData apiRespondData) {
                            Logger2.debug("success...state.." + apiRespondData.getStatus() + "...errormessage=" + apiRespondData.getAllErrorMessage() + "...message=" + apiRespondData.getMessage());
                            if (!resumed) {
                                unusedCounter = 0;
                                pendingResponse = apiRespondData;
                            } else {
                                // A status of "error", in any case, keeps the dialog open and
                                // saves nothing.
                                if ("error".equalsIgnoreCase(apiRespondData.getStatus())) {
                                    showToast(apiRespondData.getAllErrorMessage());
                                    hideLoading();
                                } else {
                                    // Categories are saved locally only after the server accepts
                                    // them.
                                    for (SdkCategory category : createdCategories) {
                                        CategoryDao.getInstance().insertCategory(category);
                                    }

                                    hideLoading();
                                    getActivity().onBackPressed();

                                    // The event is posted after the fragment is popped, and it
                                    // carries the same list that was just saved.
                                    RefreshEvent event = new RefreshEvent();
                                    event.setType(27);
                                    event.setSdkCategories(createdCategories);
                                    BusProvider.getInstance().post(event);
                                }
                            }
                        }
                    };

                    ApiClient.addRequest(url, getActivity(), data, null, null, callback);
                } else {
                    showToast(getString(R.string.add_category_pls));
                }
                break;
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_add_category, container, false);
        ButterKnife.bind(this, rootView);

        cateAdapter = new CateAdapter();

        populateQuickAdd();

        return rootView;
    }

    @Override
    public void resumeCurrentFragment() {
        super.resumeCurrentFragment();

        // Posting defers the replay until after resume finishes on the UI thread, so the callback
        // sees the resumed flag set and acts instead of parking again.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null && pendingResponse != null) {
                    // A counter of 0 replays as success. Any other value, in practice 2, replays
                    // as error.
                    if (unusedCounter == 0) {
                        callback.success(pendingResponse);
                    } else {
                        callback.error(pendingResponse);
                    }

                    // Clearing both fields ensures a parked response is handled only once.
                    pendingResponse = null;
                    unusedCounter = 0;
                }
            }
        });
    }

    public static PopupAddCategoryFragment newInstance() {
        return new PopupAddCategoryFragment();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Rows come straight from selectedNames. getItem returns null, so row data must be read by
     * position.
     */
    class CateAdapter extends BaseAdapter {
        private LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        public CateAdapter() {
        }

        @Override
        public int getCount() {
            return selectedNames.size();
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.adapter_ctg_add, parent, false);
            }

            ViewHolder viewHolder = (ViewHolder) convertView.getTag();
            if (viewHolder == null) {
                viewHolder = new ViewHolder(convertView);
            }

            // A new holder starts at position -1, so it is always bound the first time it is used.
            if (viewHolder.position != position) {
                viewHolder.bind(position);
            }

            // A fresh close listener is set on every render so it captures the current position.
            viewHolder.closeIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes by index, not by value. The list and the chips are then redrawn so a
                    // preset chip loses its selection.
                    selectedNames.remove(position);
                    notifyDataSetChanged();

                    populateQuickAdd();
                }
            });

            return convertView;
        }

        class ViewHolder {
            @BindView(R.id.name_tv)
            TextView nameTv;
            @BindView(R.id.close_ib)
            ImageView closeIv;

            /**
             * -1 marks a holder whose text has not been bound yet.
             */
            int position = -1;

            ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }

            void bind(int position) {
                nameTv.setText(selectedNames.get(position));
                this.position = position;
            }
        }
    }

}
