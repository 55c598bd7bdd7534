/*
 * Lets the user pick a language from a list built from two resource arrays, one of display names
 * and one of codes, which are read position by position. When the view is created it works out the
 * starting choice, remembers the language in effect before any change and marks the matching row.
 * Tapping a row turns its name into a language-plus-country code and selects it, unless that code
 * equals the user's second language. On OK, mode 0 saves the choice as the first language and
 * switches to it; any other mode passes the index and code to the callback from setCallback and
 * closes the page.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.garravan.valririo.sync.entity.SyncUserLanguage;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.StringUtil2;


import app.config.DeviceUtil;
import settings.AppSettings;
import app.ui.ResourceUtil;
import language.LanguageSwitchKt;

import java.util.Locale;

/**
 * @Description:语言选择界面
 */
public class PopLanguageChooseFragment extends BaseFragment {
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.listview)
    ListView listview;
    @BindView(R.id.cancel_btn)
    Button cancelBtn;
    @BindView(R.id.ok_btn)
    Button okBtn;
    /**
     * Names and codes share positions: row i shows languageNames[i] and is read with
     * languageCodes[i]. The name array sets the row count, so the code array must be at least as
     * long.
     */
    private String[] languageNames;
    private String[] languageCodes;
    private LanguageAdapter adapter;
    private PopValueSelector.ValueSelectListener callback;
    /**
     * With 0, OK saves and switches the first language; with any other value, OK reports the
     * choice to callback instead. The value 1 also replaces the title.
     */
    private int selectMode;
    /**
     * Starts as the constructor argument, or the saved first language when that is null. A row tap
     * replaces it with the concatenated code built in the click handler.
     */
    private String selectedLanguage;
    /**
     * Row that shows the check mark. -1 means no row, for example when the starting language
     * matches no code.
     */
    private int selectedIndex;
    /**
     * Language in effect before this page opened; it is passed to switchLanguage together with the
     * new choice on OK.
     */
    private String initialLanguage;

    /**
     * @param selectMode 为0时保存为第一语言并切换，其他值时通过回调返回所选语言。
     * @param language   当前选中的语言，为空时取已保存的第一语言
     */
    public PopLanguageChooseFragment(int selectMode, @Nullable String language) {
        this.selectMode = selectMode;
        this.selectedLanguage = language;
        animType = 3;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_language_choose, container, false);
        ButterKnife.bind(this, rootView);

        // Both arrays are loaded here, so the adapter and the click handler can only work after
        // the view has been created.
        languageNames = ResourceUtil.getStringArray2(R.array.item_language);
        languageCodes = ResourceUtil.getStringArray2(R.array.item_language_code);

        // A null argument falls back to the saved first language. An empty string does not fall
        // back; it just leaves no row marked.
        if (selectedLanguage == null) {
            selectedLanguage = AppSettings.getFirstLanguage();
        }

        //记录切换前的语言
        if (config.AppSettings.languageLocale != null) {
            // config.AppSettings is a different class from the imported settings.AppSettings. Its
            // languageLocale is used when set; otherwise the starting selection is treated as the
            // previous language.
            initialLanguage = config.AppSettings.languageLocale;
        } else {
            initialLanguage = selectedLanguage;
        }

        selectedIndex = -1;

        // The match against the code array ignores case, so a stored code that differs only in
        // case still marks its row. With no match, or an empty selection, the index stays -1.
        if (StringUtil2.isNotEmpty(selectedLanguage)) {
            for (int i = 0; i < languageCodes.length; i++) {
                if (languageCodes[i].equalsIgnoreCase(selectedLanguage)) {
                    selectedIndex = i;
                    break;
                }
            }
        }

        adapter = new LanguageAdapter();
        listview.setAdapter(adapter);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Starts from the array code for this row. A name matching one of the branches
                // below replaces it with the Locale's language and country joined with no
                // separator: Locale.SIMPLIFIED_CHINESE gives "zh" + "CN" = "zhCN", and
                // Locale.ENGLISH, which has no country, gives just "en". Names are compared,
                // ignoring case, against the current string resources.
                String languageName = languageNames[position];
                String languageCode = languageCodes[position];


                if (languageName.equalsIgnoreCase(getString(R.string.language_simplified_chinese))) {
                    languageCode = Locale.SIMPLIFIED_CHINESE.getLanguage() + Locale.SIMPLIFIED_CHINESE.getCountry();
                } else if (languageName.equalsIgnoreCase(getString(R.string.language_hk_chinese))) {

                    // The remaining locales come from DeviceUtil fields and are joined the same
                    // way.
                    Locale hkLocale = DeviceUtil.hkLocale;
                    languageCode = hkLocale.getLanguage() + hkLocale.getCountry();
                } else if (languageName.equalsIgnoreCase(getString(R.string.language_tw_chinese))) {
                    languageCode = Locale.TRADITIONAL_CHINESE.getLanguage() + Locale.TRADITIONAL_CHINESE.getCountry();
                } else if (languageName.equalsIgnoreCase(getString(R.string.language_english))) {
                    Locale enLocale = Locale.ENGLISH;
                    languageCode = enLocale.getLanguage() + enLocale.getCountry();

                } else if (languageName.equalsIgnoreCase(getString(R.string.language_russian))) {

                    Locale ruLocale = DeviceUtil.ruLocale;
                    languageCode = ruLocale.getLanguage() + ruLocale.getCountry();
                } else if (languageName.equalsIgnoreCase(getString(R.string.language_portugal))) {

                    Locale ptLocale = DeviceUtil.ptBrLocale;
                    languageCode = ptLocale.getLanguage() + ptLocale.getCountry();
                } else if (languageName.equalsIgnoreCase(getString(R.string.language_spanish))) {

                    Locale spLocale = DeviceUtil.esLocale;
                    languageCode = spLocale.getLanguage() + spLocale.getCountry();
                } else if (languageName.equalsIgnoreCase(getString(R.string.language_vietnamese))) {

                    Locale viLocale = DeviceUtil.viLocale;
                    languageCode = viLocale.getLanguage() + viLocale.getCountry();
                } else if (languageName.equalsIgnoreCase(getString(R.string.language_japanese))) {

                    Locale jpLocale = DeviceUtil.jaLocale;
                    languageCode = jpLocale.getLanguage() + jpLocale.getCountry();
                } else if (languageName.equalsIgnoreCase(getString(R.string.language_thai))) {

                    Locale thLocale = DeviceUtil.thLocale;
                    languageCode = thLocale.getLanguage() + thLocale.getCountry();
                } else if (languageName.equalsIgnoreCase(getString(R.string.language_french))) {

                    Locale frLocale = DeviceUtil.frLocale;
                    languageCode = frLocale.getLanguage() + frLocale.getCountry();
                }
                //所选语言与第二语言相同时不允许选择
                SyncUserLanguage userLanguage = config.AppSettings.userLanguage;
                // Hyphens are removed from the second language's ISO code before a case-sensitive
                // comparison, so "zh-CN" equals the built "zhCN". On a match the toast is shown
                // and the previous selection is kept.
                if (userLanguage != null) {
                    if (userLanguage.getIsoCode().replace("-", "").equals(languageCode)) {
                        showToast("不能选择第二语言【" + config.AppSettings.userLanguage.getLanguageName() + "】");
                        return;
                    }
                }

                // Stores the built code rather than the array entry, then redraws so bind moves
                // the check mark to this row.
                selectedLanguage = languageCode;
                selectedIndex = position;
                adapter.notifyDataSetChanged();
            }
        });

        // Only mode 1 changes the title; mode 0 and other values keep the title from the layout.
        if (selectMode == 1) {
            titleTv.setText("第一语言");
        }

        return rootView;
    }

    /**
     * OK does nothing on a rapid repeat click, when the fragment is detached from its activity, or
     * when nothing is selected. Cancel only closes the page, while the close icon first calls
     * onCancel on the callback when one is set.
     */
    @OnClick({R.id.close_ib, R.id.cancel_btn, R.id.ok_btn})
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ok_btn:
                if (ClickGuard.isFastClick()) {
                    return;
                }

                if (getActivity() == null) {
                    return;
                }

                if (selectedLanguage == null) {
                    showToastRes(R.string.select_language_first);
                    return;
                }

                // The host must be a BaseActivity, because it is cast here and passed to the
                // language switch helpers.
                BaseActivity baseActivity = (BaseActivity) getActivity();
                if (selectMode == 0) {
                    // 保存选择的第一语言
                    AppSettings.setFirstLanguage(selectedLanguage);
                    // The choice is saved first and then read back into
                    // config.AppSettings.languageCode, so the in-memory setting holds whatever
                    // getFirstLanguage returns rather than the raw selection.
                    config.AppSettings.languageCode = AppSettings.getFirstLanguage();
                    // If switchLanguage returns true, nothing more is done here; if it returns
                    // false, the main activity is restarted.
                    boolean changed = LanguageSwitchKt.switchLanguage(baseActivity, selectedLanguage, initialLanguage);
                    if (changed) return;
                    LanguageSwitchKt.restartMainActivity(baseActivity);
                } else {
                    // If no callback is set, the page still closes but the choice is reported
                    // nowhere. selectedIndex is the tapped row or the initial match, and is -1
                    // when there was neither.
                    if (callback != null) {
                        callback.onValueSelected(selectedIndex, selectedLanguage);
                    }

                    // 关闭当前页面
                    getActivity().onBackPressed();
                }
                break;
            // Cancel closes the page without notifying the callback, unlike the close icon below.
            case R.id.cancel_btn:
                getActivity().onBackPressed();
                break;
            case R.id.close_ib:
                if (callback != null) {
                    callback.onCancel();
                }

                // 关闭当前页面
                getActivity().onBackPressed();
                break;
        }
    }

    /**
     * It must be set before the user presses OK or the close icon, the only two places it is read.
     */
    public void setCallback(PopValueSelector.ValueSelectListener callback) {
        this.callback = callback;
    }

    /**
     * Rows come from languageNames, and each row view keeps its holder in its tag.
     */
    class LanguageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return languageNames.length;
        }

        @Override
        public Object getItem(int position) {
            return languageNames[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity())
                        .inflate(R.layout.adapter_language, parent, false);
            }

            // Keeping the holder in the recycled view's tag means findViewById runs only once per
            // row view.
            LanguageViewHolder viewHolder = (LanguageViewHolder) convertView.getTag();
            if (viewHolder == null) {
                viewHolder = new LanguageViewHolder(convertView);
                convertView.setTag(viewHolder);
            }
            // Every call rebinds, because the check mark depends on selectedIndex, which changes
            // even when positions do not.
            viewHolder.bind(position);

            return convertView;
        }

        class LanguageViewHolder {
            ImageView flagImage;
            TextView languageNameTv;


            ImageView chooseImage;

            int boundPosition = -1;

            public LanguageViewHolder(View itemView) {
                flagImage = (ImageView) itemView.findViewById(R.id.language_iv);
                languageNameTv = (TextView) itemView.findViewById(R.id.language_name);
                chooseImage = (ImageView) itemView.findViewById(R.id.language_choose_iv);
            }

            void bind(int position) {
                boundPosition = position;

                // The check image is activated on every bind; the visibility set at the end
                // decides whether it shows.
                chooseImage.setActivated(true);

                String languageName = languageNames[position];
                // Flag and label are chosen by matching the array name against the string
                // resources. The label is set from the resource, so it shows the resource's
                // spelling when the two differ only in case.
                if (languageName.equalsIgnoreCase(getString(R.string.language_simplified_chinese))) {
                    flagImage.setImageResource(R.drawable.icon_china);
                    languageNameTv.setText(getString(R.string.language_simplified_chinese));
                } else if (languageName.equalsIgnoreCase(getString(R.string.language_hk_chinese))) {
                    flagImage.setImageResource(R.drawable.icon_china);
                    languageNameTv.setText(getString(R.string.language_hk_chinese));
                } else if (languageName.equalsIgnoreCase(getString(R.string.language_tw_chinese))) {
                    flagImage.setImageResource(R.drawable.icon_china);
                    languageNameTv.setText(getString(R.string.language_tw_chinese));
                } else if (languageName.equalsIgnoreCase(getString(R.string.language_english))) {
                    flagImage.setImageResource(R.drawable.icon_america);
                    languageNameTv.setText(getString(R.string.language_english));
                } else if (languageName.equalsIgnoreCase(getString(R.string.language_russian))) {
                    flagImage.setImageResource(R.drawable.icon_russia);
                    languageNameTv.setText(getString(R.string.language_russian));
                } else if (languageName.equalsIgnoreCase(getString(R.string.language_portugal))) {
                    flagImage.setImageResource(R.drawable.icon_portugal);
                    languageNameTv.setText(getString(R.string.language_portugal));
                } else if (languageName.equalsIgnoreCase(getString(R.string.language_spanish))) {
                    flagImage.setImageResource(R.drawable.icon_spanish);
                    languageNameTv.setText(getString(R.string.language_spanish));
                } else if (languageName.equalsIgnoreCase(getString(R.string.language_vietnamese))) {
                    flagImage.setImageResource(R.drawable.ic_vietnamese);
                    languageNameTv.setText(getString(R.string.language_vietnamese));
                } else if (languageName.equalsIgnoreCase(getString(R.string.language_japanese))) {
                    flagImage.setImageResource(R.drawable.ic_japanese);
                    languageNameTv.setText(getString(R.string.language_japanese));
                } else if (languageName.equalsIgnoreCase(getString(R.string.language_thai))) {
                    flagImage.setImageResource(R.drawable.ic_thai);
                    languageNameTv.setText(getString(R.string.language_thai));
                } else if (languageName.equalsIgnoreCase(getString(R.string.language_french))) {
                    flagImage.setImageResource(R.drawable.icon_french);
                    languageNameTv.setText(getString(R.string.language_french));
                }

                //显示选择框，当前选择的语言
                chooseImage.setVisibility(selectedIndex == position ? View.VISIBLE : View.GONE);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
