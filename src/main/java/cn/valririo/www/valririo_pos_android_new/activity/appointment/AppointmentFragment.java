/*
 * Shows one day's appointments as a grid of hourly cells from 08 to 23, and lets the user switch
 * the day, search by keyword and open an appointment. onCreateView chooses the row mode from
 * AppSettings.posModel, draws the day strip, builds empty rows, hands them to
 * AppointmentPanelAdapter and posts the first query. Each query asks AppointmentApi for that day's
 * appointments and for per-day counts, and both replies come back through success or error on this
 * fragment. An appointment reply refills appointments, getDetial rebuilds rows from it and the
 * adapter is refreshed; a count reply only redraws the day strip.
 */
package cn.valririo.www.valririo_pos_android_new.activity.appointment;

import app.callback.ApiCallback;
import app.callback.ApiClient;
import com.othershe.calendarview.bean.DateBean;
import config.AppSettings;
import app.config.RamStatic;
import cn.valririo.www.util.JsonUtil;
import app.ui.ResourceUtil;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.squareup.otto.Subscribe;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.Appointment;
import cn.valririo.www.mo.CountByDate;
import cn.valririo.www.otto.AppointmentEvent;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.SaleEvent;
import cn.valririo.www.valririo_pos_android_new.activity.appointment.panellistlibrary.PanelListLayout;
import cn.valririo.www.valririo_pos_android_new.activity.main.MainActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.valririo_pos_android_new.view.ValririoDatePicker;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkGuider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import log.Logger2;

import pos.appointment.AppointmentApi;
import pos.appointment.GuiderAppointments;

import app.db.AppointmentDao;

public class AppointmentFragment extends BaseFragment implements ApiCallback {
    /**
     * Sixteen two-digit hours, matching the sixteen cell keys 0 to 15 that getDetial fills and the
     * sixteen labels from getHeaderList.
     */
    public static String[] headers = {"08", "09", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23"};
    /**
     * Static, so every instance shares it; onCreateView sets it, and it decides both how getDetial
     * builds rows and whether row names are passed to the adapter.
     */
    public static boolean useShortName = false;
    private List<SdkGuider> guiders = new ArrayList<>();
    /**
     * Stays null until the first successful appointment reply; after that, each reply clears and
     * reuses the same list.
     */
    List<Appointment> appointments;
    /**
     * Per-day totals from the count reply, read by setDay to show badges.
     */
    List<CountByDate> counts;
    private AppointmentPanelAdapter adapter;
    private List<String> dayList;
    protected View rootView3;
    @BindView(R.id.back_tv)
    TextView backTv;
    @BindView(R.id.input_et)
    EditText inputEt;
    @BindView(R.id.search_ib)
    ImageButton search_ib;
    @BindView(R.id.clear_ib)
    ImageButton clearIb;
    @BindView(R.id.input_ll)
    RelativeLayout inputLl;
    @BindView(R.id.day_ll)
    LinearLayout dayLl;
    @BindView(R.id.day_select_tv)
    TextView daySelectTv;
    @BindView(R.id.lv_content)
    ListView idLvContent;
    @BindView(R.id.pl_root)
    PanelListLayout plRoot;

    /**
     * Grid rows handed to the adapter; getDetial clears and refills this same list object each
     * time.
     */
    private List<GuiderAppointments> rows = new ArrayList<>();

    /**
     * Builds one label per row, in row order, as "jobNumber/name" or the bare name; it reads each
     * row's guider, so it needs guider-mode rows.
     */
    private List<String> getNameList() {
        List<String> list = new ArrayList<>();
        for (GuiderAppointments b : rows) {
            if (useShortName) {
                list.add(b.getGuider().getName());
            } else {
                list.add(b.getGuider().getJobNumber() + "/" + b.getGuider().getName());
            }
        }
        return list;
    }

    /**
     * Column labels; label i stands for hour i + 8 and matches cell key i in each row's map.
     */
    private List<String> getHeaderList() {
        List<String> list = new ArrayList<>();
        list.add("08:00");
        list.add("09:00");
        list.add("10:00");
        list.add("11:00");
        list.add("12:00");
        list.add("13:00");
        list.add("14:00");
        list.add("15:00");
        list.add("16:00");
        list.add("17:00");
        list.add("18:00");
        list.add("19:00");
        list.add("20:00");
        list.add("21:00");
        list.add("22:00");
        list.add("23:00");
        return list;
    }

    /**
     * Rebuilds rows from appointments, giving each row a map of cell key (hour minus 8) to the
     * appointments covering that hour.
     */
    private void getDetial() {
        rows.clear();
        // Short-name mode gives each appointment a row of its own, and each of those rows holds
        // only that one appointment.
        if (useShortName) {
            // one row per appointment, without guiders
            guiders.clear();
            if (appointments != null && appointments.size() > 0) {
                for (int i = 0, len = appointments.size(); i < len; i++) {
                    Appointment appointment = appointments.get(i);
                    Map<Integer, List<Appointment>> map = new HashMap<>(16);
                    for (int idx = 0; idx < 16; idx++) {
                        map.put(idx, null);
                    }
                    String beginDate = appointment.getBeginDateTime();
                    // Takes the two characters after the first space as the hour; a time part
                    // "09:30" gives "09", which becomes "9" once the leading zero is stripped.
                    String hourS = beginDate.substring(beginDate.indexOf(" ") + 1, beginDate.indexOf(" ") + 3);
                    Logger2.debug("hour....start..." + hourS);
                    if (hourS.charAt(0) == '0') {
                        hourS = hourS.substring(1, 2);
                    }

                    String endDate = appointment.getEndDateTime();
                    String hourE = endDate.substring(endDate.indexOf(" ") + 1, endDate.indexOf(" ") + 3);
                    Logger2.debug("hour....end..." + hourE);
                    if (hourE.charAt(0) == '0') {
                        hourE = hourE.substring(1, 2);
                    }
                    // The end hour is inclusive: a start of 9 and an end of 11 give hourX 12, so
                    // keys 1, 2 and 3 are filled.
                    int hourX = Integer.parseInt(hourE) + 1;
                    int number1 = Integer.parseInt(hourS);
                    if (number1 <= hourX) {
                        // Appointments that start before 08 get no cells, though their row is
                        // still added.
                        if (number1 > 7) {
                            for (int j = number1; j < hourX; j++) {
                                List<Appointment> holders = new ArrayList<>(1);
                                holders.add(appointment);

                                map.put(j - 8, holders);
                            }
                        }
                    }
                    GuiderAppointments b = new GuiderAppointments(null);
                    b.setAppointmentMap(map);
                    rows.add(b);
                }
            } else {
                // With no appointments, one empty row is added so that the grid still has a row to
                // show.
                Map<Integer, List<Appointment>> map = new HashMap<>(16);
                for (int idx = 0; idx < 16; idx++) {
                    map.put(idx, null);
                }
                GuiderAppointments b = new GuiderAppointments(null);
                b.setAppointmentMap(map);
                rows.add(b);
            }

        } else {
            // Guider mode adds one row per guider, in the order of guiders, and places each
            // appointment on its reserved guider's row.
            for (int i = 0; i < guiders.size(); i++) {
                GuiderAppointments b = new GuiderAppointments(guiders.get(i));

                //对应列表里的小格子list
                Map<Integer, List<Appointment>> map = new HashMap<>(16);
                for (int idx = 0; idx < 16; idx++) {
                    map.put(idx, null);
                }
                //遍历所有预约信息，将对应的预约信息放到对应的db导购的位置
                if (appointments != null && appointments.size() > 0) {
                    for (int j = 0, len = appointments.size(); j < len; j++) {
                        Appointment appointment = appointments.get(j);
                        // An appointment whose reserved UID matches no guider appears on no row.
                        if (appointment.getBeReservedorUid() == b.getGuider().getUid()) {
                            String beginDate = appointment.getBeginDateTime();
                            String hourS = beginDate.substring(beginDate.indexOf(" ") + 1, beginDate.indexOf(" ") + 3);
                            Logger2.debug("hour....start..." + hourS);
                            if (hourS.charAt(0) == '0') {
                                hourS = hourS.substring(1, 2);
                            }

                            String endDate = appointment.getEndDateTime();
                            String hourE = endDate.substring(endDate.indexOf(" ") + 1, endDate.indexOf(" ") + 3);
                            Logger2.debug("hour....end..." + hourE);
                            if (hourE.charAt(0) == '0') {
                                hourE = hourE.substring(1, 2);
                            }
                            int hourX = Integer.parseInt(hourE) + 1;
                            int number1 = Integer.parseInt(hourS);
                            if (number1 <= hourX && number1 > 7) {
                                for (int hour = number1; hour < hourX; hour++) {
                                    List<Appointment> holders = new ArrayList<>();
                                    // only the first hour cell shows the appointment info
                                    Appointment clone = appointment.clone();
                                    clone.setShowInfo(hour == number1);
                                    holders.add(clone);
                                    if (map.get(hour - 8) != null) {
                                        // Appointments already in the cell go after the new one,
                                        // so several appointments can share one hour cell and the
                                        // latest one processed comes first.
                                        holders.addAll(map.get(hour - 8));
                                    }
                                    map.put(hour - 8, holders);
                                }
                            } else {
                                Logger2.debug("hour.......不在预定时间内的");
                            }
                        }
                    }
                }

                b.setAppointmentMap(map);
                rows.add(b);
            }
        }
    }

    private AppointmentPanelAdapter.OnGuiderSlotClickListener itemClickListener;
    private String date;

    /**
     * Redraws the day strip from dayList and marks the selected date; each tap on a day selects
     * it, redraws the strip and runs the query again.
     */
    private void setDay() {
        dayLl.removeAllViews();
        boolean b = false;
        for (int i = 0; i < dayList.size(); i++) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_day, null);
            TextView dayTv = (TextView) view.findViewById(R.id.day_tv);
            TextView numTv = (TextView) view.findViewById(R.id.num_tv);
            String date = dayList.get(i);
            if (counts != null && counts.size() > 0){
                for (CountByDate c:counts){
                    // Count dates are matched with contains, so a count date that also carries a
                    // time part still matches its strip day.
                    if (c.getDate().contains(date)) {
                        if (c.getCount() > 0) {
                            numTv.setText("" + c.getCount());
                            numTv.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
            // b records whether the selected date is in the strip; if it is not, as after a date
            // picked from the picker, daySelectTv takes the main colour instead.
            if (date.equalsIgnoreCase(this.date)) {
                dayTv.setTextColor(ResourceUtil.resolveThemeAttr(getActivity(), R.attr.mainColor));
                b = true;
            }
            if (i == 0) {
                dayTv.setText(getString(R.string.today));
            } else if (i == 1) {
                dayTv.setText(getString(R.string.tomorrow));
            } else if (i == 2) {
                dayTv.setText(getString(R.string.after_tomorrow));
            } else {
                // From the fourth entry on, the label is the date without its first five
                // characters.
                dayTv.setText(date.substring(5, date.length()));
            }
            final int position = i;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppointmentFragment.this.date = dayList.get(position);
                    setDay();
                    query(null, AppointmentFragment.this.date);
                }
            });
            dayLl.addView(view);
        }
        daySelectTv.setTextColor(b ? ResourceUtil.resolveThemeAttr(getActivity(), R.attr.gray03) : ResourceUtil.resolveThemeAttr(getActivity(), R.attr.mainColor));
    }

    /**
     * Starts both requests together; the loading message stays until success or error calls
     * hideLoading.
     */
    private void query(String keyword, String date) {
        showLoadingMessageRes(R.string.query_appointments);
        AppointmentApi.queryAppointmentsByDate(getActivity(), date, keyword, this);
        queryCounts();
    }

    private void queryCounts(){
        if(dayList!=null&&dayList.size()>0){
            String start = dayList.get(0);
            // Reads index 4, so dayList must hold at least five dates; the count request covers
            // the first through the fifth.
            String end = dayList.get(4);
            AppointmentApi.countAppointmentsByDate(getActivity(),start,end,this);
        }
    }


    @Override
    public void error(ApiRespondData apiRespondData) {
        // Re-opens keyword search on failure, because the Enter handler blocks new searches until
        // a reply arrives.
        queryAble = true;
        hideLoading();
    }


    /**
     * Gate for Enter-key searches: cleared when a keyword search starts, and set again in both
     * success and error.
     */
    private boolean queryAble = true;
    /**
     * While false, onDestroy posts a SaleEvent of type 5.
     */
    private boolean exit = false;
    /**
     * UID of an appointment waiting to be handed to AppointmentDao once it appears in a query
     * result. -123 marks that none is pending.
     */
    private long id = -123L;

    @Subscribe
    public void onAppointmentEvent(AppointmentEvent event) {
        // Type 1 also stores the event's UID so that the next appointment reply can save the
        // matching record; types 0, 2 and 3 only query again, and other types are ignored.
        switch (event.getType()) {
            case 0:
                query(null, date);
                break;
            case 1:
                id = event.getUid();
                query(null, date);
                break;
            case 2:
            case 3:
                query(null, date);
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView3 = inflater.inflate(R.layout.activity_appointment, null, false);
        ButterKnife.bind(this, rootView3);
        registerBus();
        // getDetial and setDay both run before the adapter exists, so they must not touch the
        // adapter.
        dayList = DateUtil.getFutureDates(5);
        // Cases 0 and 1 use one row per appointment and no guiders; any other value uses guider
        // rows, with guiders pointing at the same list object as RamStatic.guiders.
        switch (AppSettings.posModel) {
            case 0:
            case 1:
                useShortName = true;
                break;
            default:
                useShortName = false;
                guiders = RamStatic.guiders;
        }

        date = dayList.get(0);
        setDay();
        // Rows must be built before the adapter is created, because the adapter is given this
        // list.
        getDetial();

        itemClickListener = new AppointmentPanelAdapter.OnGuiderSlotClickListener() {
            @Override
            public void onGuiderAppointmentClick(Appointment appointment, SdkGuider guider) {
                AppointmentDetialFragment fragment = AppointmentDetialFragment.newInstanceForAppointment(appointment, guider);
                ((MainActivity) getActivity()).addFragment(fragment);
            }
        };
        adapter = new AppointmentPanelAdapter(getActivity(), date, plRoot, idLvContent, rows, R.layout.item_guider, itemClickListener);
        adapter.setHeaders(getHeaderList());
        if (!useShortName) {
            // Names are set only in guider mode, because short-name rows carry a null guider and
            // getNameList would dereference it.
            adapter.setNames(getNameList());
        }
        adapter.setSeparator(" ");

        adapter.setTitleColor(ResourceUtil.resolveThemeAttr(getActivity(), R.attr.grayNull));
        adapter.setRowColor(ResourceUtil.resolveThemeAttr(getActivity(), R.attr.gray01));
        adapter.setColumnColor(ResourceUtil.resolveThemeAttr(getActivity(), R.attr.grayNull));
        adapter.setContentColor(ResourceUtil.resolveThemeAttr(getActivity(), R.attr.gray02));
        adapter.setTextColor(ResourceUtil.resolveThemeAttr(getActivity(), R.attr.gray06));
        adapter.setDivider(ResourceUtil.getDrawableCompat(getActivity(), R.drawable.gen_divider));
        plRoot.setAdapter(adapter);
        inputEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // INVISIBLE, unlike GONE, keeps the clear button's space, so the input layout does
                // not shift.
                if (s.length() > 0) {
                    clearIb.setVisibility(View.VISIBLE);
                } else {
                    clearIb.setVisibility(View.INVISIBLE);
                }
            }
        });

        inputEt.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // onKey runs for both the key-down and the key-up of Enter; queryAble stops the
                // second call from sending a second search while the first is pending, and empty
                // input sends nothing.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (queryAble) {
                        String content = inputEt.getText().toString();
                        if (content != null && content.length() > 0) {
                            // blocks repeated queries until the response arrives
                            queryAble = false;
                            query(content, date);
                        }
                    }
                }
                // Returning false leaves the key event unconsumed, so the EditText still gets it.
                return false;
            }
        });
        // The first query is posted to the view's message queue, so it runs after onCreateView has
        // returned the view.
        rootView3.post(new Runnable() {
            @Override
            public void run() {
                query(null, date);
            }
        });
        return rootView3;
    }

    public static AppointmentFragment newInstance() {
        return new AppointmentFragment();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels pending requests for the activity, so that replies do not reach this fragment
        // after it is destroyed.
        ApiClient.cancelRequests(getActivity());
        if (!exit) {
            SaleEvent event = new SaleEvent();
            event.setType(5);
            BusProvider.getInstance().post(event);
        }
    }

    @OnClick({R.id.back_tv, R.id.clear_ib, R.id.day_ll, R.id.day_select_tv})
    public void onViewClicked(View view) {
        // Taps on day_ll are bound, but no case handles them.
        switch (view.getId()) {
            case R.id.back_tv:
                getActivity().onBackPressed();
                break;
            case R.id.clear_ib:
                inputEt.setText("");
                query(null, date);
                break;
            case R.id.day_select_tv:
                ValririoDatePicker picker = ValririoDatePicker.factory.create(date, 2);
                picker.setCallback(new ValririoDatePicker.DatePickListener() {
                    @Override
                    public void onDateChosen(DateBean day) {
                        int[] dayParts = day.toArray();
                        // Rebuilds the selected date from the picker's parts 0 to 2, then redraws
                        // the strip, queries it and shows it without its first five characters.
                        date = DateUtil.formatDate(dayParts[0], dayParts[1], dayParts[2]);
                        setDay();
                        query(null, date);
                        daySelectTv.setText(date.substring(5));
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                picker.showInFragment(AppointmentFragment.this);
                break;
        }
    }

    @Override
    public void success(ApiRespondData apiRespondData) {
        // Loading is hidden for every reply, whether it succeeded or not.
        hideLoading();
        int requestType = apiRespondData.getRequestType();
        if (apiRespondData.isSuccess()) {
            switch (requestType){
                // Type 2 is the appointment reply: only appointments of type 0 are kept, and the
                // one whose UID equals the pending id is saved once before id is reset.
                case 2:
                    if (appointments == null) {
                        appointments = new ArrayList<>(32);
                    } else {
                        appointments.clear();
                    }
                    List<Appointment> appointmentList = JsonUtil.parseList(apiRespondData.getRaw(), "data", Appointment.class);
                    for (Appointment a : appointmentList) {
                        if (a.getAppointmentType() == 0) {
                            appointments.add(a);
                            if (a.getUid() == id) {
                                AppointmentDao.getInstance().save(a);
                                id = -123L;
                            }
                        }
                    }
                    // Rows are rebuilt before the adapter is given the new date and rows, and only
                    // then is it told to redraw.
                    getDetial();
                    adapter.updateData(date, rows);
                    adapter.notifyDataChanged();
                    break;
                case 6:
                    // Type 6 is the count reply: it replaces counts and redraws the strip so the
                    // badges update.
                    counts = JsonUtil.parseList(apiRespondData.getRaw(),"data",CountByDate.class);
                    setDay();
                    break;
            }

        } else {
            String message = apiRespondData.getAllErrorMessage();
            if (StringUtil2.hasText(message)) {
                showToast(message);
            } else {
                showToastRes(R.string.json_error);
            }
        }
        // Set after every reply, so keyword search opens again even when the reply failed.
        queryAble = true;
    }
}
