/*
 * Collects the second registration step: store name, email, a province/city/county area and a
 * street address, then posts them to the user-info update endpoint. The area comes from a popup of
 * three list levels. A province click refills the shared city list, and a city click refills the
 * shared county list. A county click writes the joined area names into cityTv. The ok button
 * validates the form and sends an encrypted request, and onHttpRespond, subscribed through the bus
 * registered in onCreateView, handles the reply. Success, skip and back all report the account and
 * password to RegistListener before leaving the screen.
 */
package cn.valririo.www.valririo_pos_android_new.activity.loginout;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.squareup.otto.Subscribe;

import config.AppSettings;
import app.ui.ResourceUtil;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.Area;
import cn.valririo.www.mo.City;
import cn.valririo.www.mo.County;
import cn.valririo.www.mo.Province;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.valririo_pos_android_new.view.CustomPopupWindow;
import cn.valririo.www.util.AddressUtil;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.CryptoUtil2;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.view.CommonAdapter.CommonAdapter;
import cn.valririo.www.view.CommonAdapter.ViewHolder;
import cn.valririo.www.vo.SdkVersion;

import com.andreabaccega.widget.FormEditText;

import app.net.ApiConfig;
import app.callback.ApiRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import log.Logger2;

/**
 * 主要功能：注册完善商店
 */
public class Regist2Fragment extends BaseFragment {

    @BindView(R.id.email_et)
    FormEditText emailEt;
    @BindView(R.id.city_tv)
    TextView cityTv;
    @BindView(R.id.city_ll)
    LinearLayout cityLl;
    @BindView(R.id.address_et)
    FormEditText addressEt;

    /**
     * Filled from the argument bundle in onCreateView and sent unchanged in updateUserInfo;
     * account and password are also what RegistListener receives.
     */
    private String account;
    /**
     * Used as the key when updateUserInfo encrypts the JSON body, and handed back to the listener.
     */
    private String password;
    private String tel;
    private String industry;
    private RegistListener listener;

    public Regist2Fragment() {
        animType = 1;
    }

    /**
     * The bundle keys written here are the ones onCreateView reads back, so a renamed key on one
     * side leaves that field null.
     */
    public static Regist2Fragment newInstance(String account, String password, String tel, String industry) {
        Regist2Fragment fragment = new Regist2Fragment();
        Bundle args = new Bundle();
        args.putString("account", account);
        args.putString("password", password);
        args.putString("tel", tel);
        args.putString("industry", industry);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * One handler for all five bound views, dispatched by view id.
     */
    @OnClick({R.id.ok_btn, R.id.skip_btn, R.id.store_clear_iv, R.id.email_clear_iv, R.id.city_ll})
    public void onClick(View view) {
        // Repeated taps within ClickGuard's window are dropped, so a double tap on ok does not
        // queue two update requests.
        if (ClickGuard.isFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.city_ll:
                // The keyboard is hidden after the popup is shown so that it does not cover the
                // dropdown.
                showAreaPopup(cityTv);
                ClickGuard.hideKeyboard(storeNameEt);
                break;
            case R.id.email_clear_iv:
                emailEt.setText("");
                break;
            case R.id.store_clear_iv:
                storeNameEt.setText("");
                break;
            case R.id.skip_btn:
                notifyRegistered();
                getActivity().onBackPressed();
                break;
            case R.id.ok_btn:
                // The single & runs both testValidity calls even when the first fails, so both
                // fields show their error state at once.
                boolean valid = storeNameEt.testValidity() & emailEt.testValidity();
                // The city check only runs once store name and email pass; in that case the
                // address field is not validated until an area is chosen.
                if (valid && cityTv.length() == 0) {
                    showToastRes(R.string.select_area_first);
                    break;
                }
                // When store or email already failed, the address is still validated so its error
                // also shows.
                valid &= addressEt.testValidity();
                if (!valid) {
                    break;
                }
                // Area and address are joined with no separator; for example "广东省深圳市南山区" plus
                // "科技园1号" is sent as one address string.
                updateUserInfo(storeNameEt.getText().toString(), emailEt.getText().toString(), cityTv.getText().toString() + addressEt.getText().toString());
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing when no listener was set through setListener.
     */
    private void notifyRegistered() {
        if (listener != null) {
            listener.onRegistered(account, password);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_register_2_new, container, false);
        ButterKnife.bind(this, rootView);
        // Registers this fragment on the bus, which is how onHttpRespond receives the reply to
        // updateUserInfo.
        registerBus();
        Bundle args = getArguments();
        account = args.getString("account");
        password = args.getString("password");
        tel = args.getString("tel");
        industry = args.getString("industry");


        // Shows the store-name clear icon only while the field has text, and hides it when the
        // field is emptied.
        storeNameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    store_clear_iv.setVisibility(View.VISIBLE);
                } else {
                    store_clear_iv.setVisibility(View.GONE);
                }
            }
        });

        // Same visibility rule for the email clear icon.
        emailEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    email_clear_iv.setVisibility(View.VISIBLE);
                } else {
                    email_clear_iv.setVisibility(View.GONE);
                }
            }
        });

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Hides the keyboard while storeNameEt is still bound, before the base class tears the
        // view down.
        ClickGuard.hideKeyboard(storeNameEt);
        super.onDestroyView();
    }

    /**
     * Choosing a province refills the shared city list and swaps the second list over to the city
     * adapter. It then simulates a click at the old cityIndex, which cascades down to the county
     * list. The city index falls back to 0 when the new province has fewer cities than that.
     */
    private void onProvinceItemClick(ListView lv, AdapterView<?> parent, View view, int position, long id) {
        provinceIndex = position;
        provinceAdapter.notifyDataSetChanged();
        cities.clear();
        cities.addAll(provinces.get(position).getCities());
        if (cityIndex >= cities.size()) {
            cityIndex = 0;
        }
        lv.setAdapter(cityAdapter);
        lv.performItemClick(null, cityIndex, 0);
    }

    /**
     * Stores the chosen city and refills the shared county list in place so that countyAdapter
     * sees the new entries. The third list is then switched to the county adapter. Unlike the
     * province step it does not simulate a further click, so the label is written only when the
     * user taps a county.
     */
    private void onCityItemClick(ListView lv, AdapterView<?> parent, View view, int position, long id) {
        cityIndex = position;
        cityAdapter.notifyDataSetChanged();
        counties.clear();
        counties.addAll(cities.get(position).getCounties());
        lv.setAdapter(countyAdapter);
    }

    /**
     * Builds the label from the current province, city and county indexes, then closes the popup.
     * A province name containing "市" or equal to "其他" is left out. So "广东省" / "深圳市" / "南山区" gives
     * "广东省深圳市南山区", while a province named "北京市" contributes nothing and only the city and county
     * names are joined.
     */
    private void onCountyItemClick(AdapterView<?> parent, View view, int position, long id) {
        countyIndex = position;
        StringBuilder sb = new StringBuilder(12);
        String tip = provinces.get(provinceIndex).getAreaName();
        if (!tip.contains("市") && !tip.equals("其他")) {
            sb.append(tip);
        }
        sb.append(cities.get(cityIndex).getAreaName()).append(counties.get(countyIndex).getAreaName());
        cityTv.setText(sb.toString());
        areaPopup.dismiss();
    }

    @Subscribe
    public void onHttpRespond(ApiRespondData apiRespondData) {
        String tag = apiRespondData.getTag();
        Logger2.debug("onHttpRespond respondTag = " + tag);

        // Only replies whose tag was added through addHandlerTag in updateUserInfo are handled;
        // other bus traffic passes through untouched.
        if (!handlerTags.contains(tag)) {
            return;
        }

        hideLoading();

        if (!apiRespondData.isSuccess()) {
            // 修改失败
            showToast(apiRespondData.getAllErrorMessage());
            return;
        }

        // On success the listener gets the credentials before the screen is left.
        notifyRegistered();

        // Leaves the screen only while resumed. Otherwise it sets the inherited activityStarted
        // flag instead of calling onBackPressed.
        if (resumed) {
            getActivity().onBackPressed();
        } else {
            activityStarted = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Opens the keyboard on the store name field each time the fragment resumes.
        ClickGuard.showKeyboard(storeNameEt);
    }

    /**
     * Back behaves like the skip button: notify the listener, then let the activity pop. Returning
     * true marks the key as handled here.
     */
    @Override
    public boolean handleBackPressed() {
        notifyRegistered();
        getActivity().onBackPressed();
        return true;
    }

    /**
     * Replaced by a new popup on every showAreaPopup call; the county click dismisses the current
     * one.
     */
    private PopupWindow areaPopup;
    /**
     * Loaded lazily from AddressUtil on the first popup and kept for later openings.
     */
    private ArrayList<Province> provinces;
    /**
     * The city and county lists are shared with their adapters and changed only in place with
     * clear and addAll, so the adapters always read the current contents.
     */
    private ArrayList<City> cities = new ArrayList<>();
    private ArrayList<County> counties = new ArrayList<>();
    private CommonAdapter<? extends Area> provinceAdapter;
    private CommonAdapter<? extends Area> cityAdapter;
    private CommonAdapter<? extends Area> countyAdapter;
    /**
     * The three indexes persist across popup openings, so reopening highlights and cascades to the
     * previous choice. They are also what the adapters compare against to mark the activated row.
     */
    private int provinceIndex = 0;
    private int cityIndex = 0;
    private int countyIndex = 0;
    @BindView(R.id.store_name_et)
    FormEditText storeNameEt;
    @BindView(R.id.store_clear_iv)
    ImageView store_clear_iv;
    @BindView(R.id.email_clear_iv)
    ImageView email_clear_iv;

    /**
     * Builds the three-level area popup, anchored below v. The second and third lists get no
     * adapter here; onProvinceItemClick and onCityItemClick set them.
     */
    private void showAreaPopup(View v) {
        if (provinces == null) {
            provinces = AddressUtil.getProvinces(getContext());
        }
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_pop_area_select, null);
        ListView levelOne = (ListView) view.findViewById(R.id.level_1_ls);
        ListView levelTwo = (ListView) view.findViewById(R.id.level_2_ls);
        ListView levelThird = (ListView) view.findViewById(R.id.level_3_ls);
        // convert marks the row at provinceIndex as activated, so notifyDataSetChanged in the
        // click handlers moves the highlight.
        provinceAdapter = new CommonAdapter<Province>(getActivity(), provinces, R.layout.adapter_pop_area_select) {

            @Override
            public void convert(ViewHolder holder, Province province, int position) {
                holder.setText(R.id.area_tv, province.getAreaName());
                holder.setActivated(R.id.area_ll, provinceIndex == position);
            }
        };
        levelOne.setAdapter(provinceAdapter);
        // A province click fills and swaps the adapter of the second list, not this one.
        levelOne.setOnItemClickListener((parent, view1, position, id) -> onProvinceItemClick(levelTwo, parent, view1, position, id));
        cityAdapter = new CommonAdapter<City>(getActivity(), cities, R.layout.adapter_pop_area_select) {

            @Override
            public void convert(ViewHolder holder, City city, int position) {
                holder.setText(R.id.area_tv, city.getAreaName());
                holder.setActivated(R.id.area_ll, cityIndex == position);
            }
        };
        // A city click fills the third list.
        levelTwo.setOnItemClickListener((parent, view12, position, id) -> onCityItemClick(levelThird, parent, view12, position, id));
        countyAdapter = new CommonAdapter<County>(getActivity(), counties, R.layout.adapter_pop_area_select) {

            @Override
            public void convert(ViewHolder holder, County county, int position) {
                holder.setText(R.id.area_tv, county.getAreaName());
                holder.setActivated(R.id.area_ll, countyIndex == position);
            }
        };
        levelThird.setOnItemClickListener((parent1, view13, position1, id) -> onCountyItemClick(parent1, view13, position1, id));
        areaPopup = new CustomPopupWindow(view, getDimenPx(R.dimen.dialog_width_warning), ViewGroup.LayoutParams.WRAP_CONTENT);
        areaPopup.setBackgroundDrawable(new ColorDrawable(ResourceUtil.getColorCompat(android.R.color.transparent)));
        areaPopup.setOutsideTouchable(true);
        // The popup must be showing before the simulated click, which then fills levels two and
        // three for the saved provinceIndex.
        areaPopup.showAsDropDown(v, 0, 0);
        // With a null view, this drives onProvinceItemClick, which in turn clicks the saved
        // cityIndex; the user sees the last selection expanded down to the county list.
        levelOne.performItemClick(null, provinceIndex, 0);
    }

    /**
     * Sends the registration details to auth/user/update/info/. The reply arrives on the bus as an
     * ApiRespondData tagged tag + "updateUser", and the same tag is registered with addHandlerTag
     * so onHttpRespond accepts it. The loading indicator shown here is hidden in onHttpRespond.
     */
    private void updateUserInfo(String company, String email, String address) {
        String url = ApiConfig.buildUrl("auth/user/update/info/");
        Map<String, Object> data = new HashMap<>(4);
        data.put("account", account);
        data.put("tel", tel);
        data.put("company", company);
        data.put("email", email);
        data.put("industry", industry);
        data.put("address", address);
        // The source value carries the app type, for example "android_pos_" followed by
        // AppSettings.appType.
        data.put("source", "android_pos_" + AppSettings.appType);
        String json = JsonUtil.getInstance().toJson(data);
        // The whole map is serialised to JSON and encrypted with the user's password as the key;
        // both the plain map and the encrypted string are passed to ApiRequest.
        String encrypted = CryptoUtil2.encrypt(json, password);
        ApiRequest request = new ApiRequest(url, data, SdkVersion.class, tag + "updateUser", encrypted);
        ManagerApp.getRequestQueue().add(request);
        addHandlerTag(tag + "updateUser");
        showLoading();
    }

    public void setListener(RegistListener listener) {
        this.listener = listener;
    }

    /**
     * Implemented by the host to receive the credentials when this step ends, whether by success,
     * skip or back.
     */
    public interface RegistListener {
        void onRegistered(String account, String password);
    }
}
