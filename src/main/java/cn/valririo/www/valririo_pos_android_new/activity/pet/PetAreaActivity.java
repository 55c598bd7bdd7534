/*
 * Shows the pet areas (areas of type "1") in a list and the houses (tables) of the selected area
 * in a grid, marking which houses hold an uncompleted appointment. On first focus it asks the
 * server for per-area counts. The answer redraws the area list and simulates a click on an area.
 * That click either queries the area's appointments or redraws the grid straight away. The shared
 * mode field decides what a house tap does and which houses are highlighted: open or create an
 * appointment, move one appointment to another house, or gather one customer's appointments into a
 * combined sale. Results from the detail screen trigger a recount. A refresh event closes the
 * screen after a combined sale.
 */
package cn.valririo.www.valririo_pos_android_new.activity.pet;

import app.callback.ApiCallback;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.otto.Subscribe;

import config.AppSettings;
import app.config.RamStatic;

import app.pricing.TimeChargeCalculator;

import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.ApProduct;
import cn.valririo.www.mo.Appointment;
import cn.valririo.www.mo.PetAreaStatus;
import cn.valririo.www.mo.Product;
import cn.valririo.www.otto.RefreshEvent;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkRestaurantArea;
import cn.valririo.www.vo.SdkRestaurantTable;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import log.Logger2;

import app.db.AppointmentDao;
import app.db.ProductDao;
import app.db.RestaurantAreaDao;

import cn.valririo.www.util.JsonUtil;

import pos.appointment.AppointmentApi;
import app.config.DeviceUtil;

/**
 * Server answers from AppointmentApi arrive in success and error and are told apart by request
 * type.
 */
public class PetAreaActivity extends BaseActivity implements ApiCallback {

    /**
     * Current mode: 0 normal, 1 change table, 2 combine ticket
     */
    private int mode = 0;

    @BindView(R.id.back_tv)
    TextView backTv;

    private LayoutInflater inflater;

    @BindView(R.id.area_ls)
    ListView areaLs;

    @BindView(R.id.grid)
    GridView grid;

    private AreaAdapter areaAdapter;
    private PetHouseAdapter houseAdapter;
    /**
     * Loaded once in onCreate; both the area list positions and the reselection after each recount
     * index into this list.
     */
    private List<SdkRestaurantArea> areas;
    /**
     * Currently selected area
     */
    private SdkRestaurantArea selectedArea;
    /**
     * Appointment chosen for a table change
     */
    private Appointment selectedAppointment = null;

    /**
     * Appointments chosen for a combined ticket
     */
    private List<Appointment> combinedAppointments = new ArrayList<>();

    /**
     * Replaced by each count answer; AreaAdapter and the area click listener find an area's entry
     * by matching areaNumber to the area uid.
     */
    private List<PetAreaStatus> areaStatuses = new ArrayList<>();
    /**
     * An appointment occupies the house whose uid equals its markNumber; this matching is used by
     * the grid click and by PetHouseAdapter.
     */
    private List<Appointment> appointments = new ArrayList<>();
    /**
     * Houses of the selected area; grid positions index this list, so it must be replaced before
     * the grid is redrawn.
     */
    private List<SdkRestaurantTable> tables = new ArrayList<>();
    @BindView(R.id.change_table_btn)
    Button changeTableBtn;
    @BindView(R.id.combined_ticket_btn)
    Button combinedTicketBtn;
    @BindView(R.id.cancel_btn)
    Button cancelBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pet_area);
        ButterKnife.bind(this);
        initWindow();
        // With no pet areas there is nothing to show, so the screen closes; the return keeps the
        // listeners from being set on a finishing activity.
        areas = RestaurantAreaDao.getInstance().queryAreas("areaType=?", new String[]{"1"});
        if (ListUtil.isEmpty(areas)) {
            showToastRes(R.string.set_pet_area_first);
            finish();
            return;
        }

        areaLs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Cleared first so that an area with no appointments, which skips the query, does
                // not show the previous area's appointments in its houses.
                appointments.clear();
                selectedArea = areas.get(position);
                areaAdapter.notifyDataSetChanged();
                tables = selectedArea.getSdkRestaurantTables();

                // Only the status whose areaNumber matches the area uid counts. With a count above
                // 0 the query is sent and the grid is redrawn later by success case 9, hence the
                // return. A count of 0, or no matching status at all, redraws the grid at once
                // with an empty appointment list.
                for (PetAreaStatus areaStatus : areaStatuses) {
                    if (selectedArea.getUid() != areaStatus.getAreaNumber()) {
                        continue;
                    }
                    if (areaStatus.getCount() > 0) {
                        showLoadingDefault();
                        AppointmentApi.queryUncompleteByArea(PetAreaActivity.this, areaStatus.getAreaNumber() + "", PetAreaActivity.this);
                        return;
                    } else {
                        break;
                    }
                }
                refreshHouses();
            }
        });

        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The first appointment whose markNumber equals the tapped house's uid makes it an
                // occupied house; the return after the mode switch keeps the empty-house branch
                // from running.
                SdkRestaurantTable table = tables.get(position);
                for (Appointment appointment : appointments) {
                    if (appointment.getMarkNumber() == table.getUid()) {

                        switch (mode) {
                            case 0:
                                openDetailForAppointment(appointment, table);
                                break;
                            case 1:
                                selectAppointment(appointment);
                                break;
                            case 2:
                                toggleCombinedAppointment(appointment);
                                break;
                        }

                        return;
                    }
                }

                // The tapped house is empty: mode 0 creates a new appointment there, mode 1 moves
                // the selected appointment here, and mode 2 rejects the tap since only occupied
                // houses can be combined.
                switch (mode) {
                    case 0:
                        openDetailForNewAppointment(table);
                        break;
                    case 1:
                        if (selectedAppointment != null) {
                            // The appointment gets the target house's area and uid, and each of
                            // its products is stamped with the appointment uid before sending; a
                            // successful answer arrives as request type 3.
                            selectedAppointment.setAreaNumber(table.getRestaurantAreaUid());
                            selectedAppointment.setMarkNumber(table.getUid());
                            if (selectedAppointment.getProducts() != null) {
                                for (ApProduct apProduct : selectedAppointment.getProducts()) {
                                    apProduct.setAppointmentUid(selectedAppointment.getUid());
                                }
                            }
                            AppointmentApi.updateAppointment(activity, selectedAppointment, PetAreaActivity.this);
                        } else {
                            showToastRes(R.string.pet_need_change_table);
                        }
                        break;
                    case 2:
                        showToastRes(R.string.pet_need_combine_table);
                        break;
                }
            }
        });

        // Both adapters inflate their rows with this inflater in getView.
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Subscribe
    public void onRefrushEvent(RefreshEvent event) {
        // Only type 19 is handled, and it is posted to the UI thread. It acts only while the
        // screen is active and in combine mode: each combined appointment is deleted locally by
        // uid, then the screen closes with result 1.
        switch (event.getType()) {
            case 19:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isActive) {
                            return;
                        }
                        if (mode != 2) {
                            return;
                        }

                        for (Appointment combinedAppointment : combinedAppointments) {
                            AppointmentDao.getInstance().deleteByUid(combinedAppointment.getUid());
                        }

                        setResult(1);
                        finish();
                    }
                });
                break;
        }
    }

    @Override
    protected boolean initOnFirstFocus() {
        // Skipped when onCreate already called finish, for example because no pet area exists.
        if (!isFinishing()) {
            showLoadingDefault();
            AppointmentApi.countUncompleteByArea(this, PetAreaActivity.this);
        }
        return super.initOnFirstFocus();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 1087 returns from an existing appointment, 1086 from a new one. RESULT_OK triggers a
        // recount posted to the grid. Result 1 is passed up unchanged and closes this screen too.
        if (requestCode == 1087 || requestCode == 1086) {
            if (resultCode == RESULT_OK) {
                grid.post(new Runnable() {
                    @Override
                    public void run() {
                        showLoadingDefault();
                        AppointmentApi.countUncompleteByArea(PetAreaActivity.this, PetAreaActivity.this);
                    }
                });
            } else if (resultCode == 1) {
                setResult(1);
                finish();
            }
        }
    }

    private void refreshAreas() {
        // The first call creates and attaches the adapter; later calls only redraw it.
        if (areaAdapter == null) {
            areaAdapter = new AreaAdapter();
            areaLs.setAdapter(areaAdapter);
        } else {
            areaAdapter.notifyDataSetChanged();
        }
    }

    private void refreshHouses() {
        // Ends the loading shown by the count request or the area query, whichever led here.
        hideLoading();
        if (houseAdapter == null) {
            houseAdapter = new PetHouseAdapter();
            grid.setAdapter(houseAdapter);
        } else {
            houseAdapter.notifyDataSetChanged();
        }
    }


    private void openDetailForAppointment(Appointment appointment, SdkRestaurantTable table) {
        Intent intent = new Intent(PetAreaActivity.this, PetAppointmentDetailActivity.class);
        intent.putExtra("PET_APPOINTMENT", appointment);
        intent.putExtra("PET_HOUSE", table);
        startActivityForResult(intent, 1087);
    }


    private void openDetailForNewAppointment(SdkRestaurantTable table) {
        Intent intent = new Intent(PetAreaActivity.this, PetAppointmentDetailActivity.class);
        intent.putExtra("PET_HOUSE", table);
        startActivityForResult(intent, 1086);
    }


    /**
     * In change mode, the first tap selects an appointment and tapping the same one again (same
     * uid) deselects it. Tapping another occupied house while one is selected only shows a toast,
     * because a move needs an empty target.
     */
    private void selectAppointment(Appointment appointment) {
        if (selectedAppointment == null) {
            selectedAppointment = appointment;
            houseAdapter.notifyDataSetChanged();
            return;
        }

        if (selectedAppointment.getUid() == appointment.getUid()) {
            selectedAppointment = null;
            houseAdapter.notifyDataSetChanged();
        } else {
            showToastRes(R.string.pet_table_used_choose_other);
        }
    }

    /**
     * Membership uses Appointment equality. A new member must have the same customer tel as the
     * first member; for example, with tel A already chosen, an appointment with tel B is refused.
     * Removal is never checked.
     */
    private void toggleCombinedAppointment(Appointment appointment) {
        if (combinedAppointments.contains(appointment)) {
            combinedAppointments.remove(appointment);
        } else {
            if (ListUtil.isNotEmpty(combinedAppointments)) {
                Appointment first = combinedAppointments.get(0);
                if (!first.getCustomerTel().equals(appointment.getCustomerTel())) {
                    showToastRes(R.string.pet_not_belong_one_customer);
                    return;
                }
            }
            combinedAppointments.add(appointment);
        }
        houseAdapter.notifyDataSetChanged();
    }

    @Override
    public void success(ApiRespondData apiRespondData) {
        int requestType = apiRespondData.getRequestType();
        if (apiRespondData.isSuccess()) {
            switch (requestType) {
                // Used counts per area
                case 8:
                    areaStatuses = JsonUtil.parseList(apiRespondData.getRaw(), "data", PetAreaStatus.class);
                    refreshAreas();
                    // Keeps the previously selected area after a recount by finding its uid in
                    // areas, falling back to position 0. performItemClick runs the area click
                    // listener, which loads that area's houses.
                    int position = 0;
                    if (selectedArea != null) {
                        for (int i = 0; i < areas.size(); i++) {
                            if (selectedArea.getUid() == areas.get(i).getUid()) {
                                position = i;
                                break;
                            }
                        }
                    }
                    areaLs.performItemClick(null, position, 0);
                    break;
                // Uncompleted appointments of the area
                case 9:
                    appointments = JsonUtil.parseList(apiRespondData.getRaw(), "data", Appointment.class);
                    refreshHouses();
                    break;
                // Table changed
                case 3:
                    // Recounting reloads both lists. Mode, selection and buttons return to the
                    // normal state.
                    AppointmentApi.countUncompleteByArea(this, this);
                    showToastRes(R.string.pet_change_table_success);
                    mode = 0;
                    selectedAppointment = null;
                    cancelBtn.setVisibility(View.GONE);
                    combinedTicketBtn.setVisibility(View.VISIBLE);
                    changeTableBtn.setVisibility(View.VISIBLE);
                    break;

            }
        } else {
            // A failed answer shows the server's message when there is one, otherwise a generic
            // JSON error text.
            hideLoading();
            String errorMsg = apiRespondData.getAllErrorMessage();
            if (StringUtil2.isNotEmpty(errorMsg)) {
                showToast(errorMsg);
            } else {
                showToastRes(R.string.json_error);
            }
        }
    }

    @Override
    public void error(ApiRespondData apiRespondData) {
        // A transport error leaves the screen through the normal back handling.
        hideLoading();
        onBackPressed();
    }


    class AreaAdapter extends BaseAdapter {


        @Override
        public int getCount() {
            return areas.size();
        }

        @Override
        public Object getItem(int position) {
            return areas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.adapter_table_area, parent, false);
            }

            // The holder is kept in the row view's tag so a recycled row is not looked up again.
            AreaHolder areaHolder = (AreaHolder) convertView.getTag();
            if (areaHolder == null) {
                areaHolder = new AreaHolder(convertView);
            }
            SdkRestaurantArea restaurantArea = areas.get(position);


            // The name is rebound only when the row shows a different area. A fresh holder has a
            // null area, so it always binds, and its tag is set here.
            if (areaHolder.area == null || !areaHolder.area.equals(restaurantArea)) {
                areaHolder.bindArea(restaurantArea);
                convertView.setTag(areaHolder);
            }

            // The used count comes from the matching status or stays 0. For example, a count of 3
            // in an area of 8 houses shows "3" and "/8".
            int usedCount = 0;
            for (PetAreaStatus areaStatus : areaStatuses) {
                if (areaStatus.getAreaNumber() == restaurantArea.getUid()) {
                    usedCount = areaStatus.getCount();
                    break;
                }
            }
            areaHolder.usedTv.setText(usedCount + "");
            areaHolder.allTv.setText("/" + restaurantArea.getSdkRestaurantTables().size());

            // The activated state marks the selected area; it is set either way because rows are
            // recycled.
            if (restaurantArea.equals(selectedArea)) {
                convertView.setActivated(true);
            } else {
                convertView.setActivated(false);
            }

            return convertView;
        }

        class AreaHolder {
            TextView nameTv;
            TextView usedTv;
            TextView allTv;
            SdkRestaurantArea area;

            AreaHolder(View convertView) {
                nameTv = (TextView) convertView.findViewById(R.id.name_tv);
                usedTv = (TextView) convertView.findViewById(R.id.used_tv);
                allTv = (TextView) convertView.findViewById(R.id.all_tv);
            }

            void bindArea(SdkRestaurantArea restaurantArea) {
                Logger2.debug("restaurantArea.name = " + restaurantArea.getName());
                nameTv.setText(restaurantArea.getName());
                area = restaurantArea;
            }
        }
    }

    class PetHouseAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return tables.size();
        }

        @Override
        public Object getItem(int position) {
            return tables.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.adapter_pet_house, parent, false);
            }
            Holder holder = (Holder) convertView.getTag();
            if (holder == null) {
                holder = new Holder(convertView);
            }
            SdkRestaurantTable table = tables.get(position);
            holder.setHouseName(table.getName());
            // Reset first because rows are recycled. An occupied house is then activated only when
            // it is the one chosen to move in mode 1 or is in the combined set in mode 2.
            convertView.setActivated(false);
            boolean hasAppointment = false;
            for (Appointment appointment : appointments) {
                if (appointment.getMarkNumber() != table.getUid()) {
                    continue;
                }

                hasAppointment = true;
                holder.bindAppointment(appointment);
                if (mode == 1 && selectedAppointment != null && appointment.getUid() == selectedAppointment.getUid()) {
                    convertView.setActivated(true);
                } else if (mode == 2 && !combinedAppointments.isEmpty() && combinedAppointments.contains(appointment)) {
                    convertView.setActivated(true);
                }
                break;
            }

            // An empty house shows only the add icon; an occupied one shows the pet info, with the
            // warning icon already set by bindAppointment.
            if (!hasAppointment) {
                holder.petInfoLl.setVisibility(View.GONE);
                holder.addIv.setVisibility(View.VISIBLE);
                holder.warningIv.setVisibility(View.GONE);
            } else {
                holder.addIv.setVisibility(View.GONE);
                holder.petInfoLl.setVisibility(View.VISIBLE);
            }


            return convertView;
        }

        class Holder {
            @BindView(R.id.house_name_tv)
            TextView houseNameTv;
            @BindView(R.id.tel_tv)
            TextView telTv;
            @BindView(R.id.warning_iv)
            ImageView warningIv;
            @BindView(R.id.name_tv)
            TextView nameTv;
            @BindView(R.id.date_tv)
            TextView dateTv;
            @BindView(R.id.project_name_tv)
            TextView projectNameTv;
            @BindView(R.id.money_tv)
            TextView moneyTv;
            @BindView(R.id.pet_info_ll)
            LinearLayout petInfoLl;
            @BindView(R.id.add_iv)
            ImageView addIv;
            Appointment appointment;

            Holder(View view) {
                ButterKnife.bind(this, view);
            }

            void setHouseName(String houseName) {
                houseNameTv.setText(houseName);
            }

            void bindAppointment(Appointment appointment) {
                // Rebinding is skipped when this holder already shows the same appointment
                // instance (reference equality).
                if (this.appointment == appointment) {
                    return;
                }
                this.appointment = appointment;

                telTv.setText(appointment.getCustomerTel());
                nameTv.setText(appointment.getServiceObjectName());

                String beginDateTime = appointment.getBeginDateTime();
                String endDateTime = appointment.getEndDateTime();
                // Builds "begin~end" from the month and day of each date-time.
                StringBuilder stringBuilder = new StringBuilder(16);
                stringBuilder.append(DateUtil.getMonthDotDay(beginDateTime));
                stringBuilder.append("~");
                stringBuilder.append(DateUtil.getMonthDotDay(endDateTime));
                // The date-times are compared as strings, so this orders them correctly only when
                // both share the same fixed-width format. The warning shows once the end is
                // earlier than now.
                if (endDateTime.compareTo(DateUtil.getNowDateTime()) < 0) {
                    warningIv.setVisibility(View.VISIBLE);
                } else {
                    warningIv.setVisibility(View.GONE);
                }
                dateTv.setText(stringBuilder.toString());
                // The label, the currency symbol and the formatted prepaid amount are joined into
                // one text.
                moneyTv.setText(getString(R.string.all_str) + DeviceUtil.currencySymbol + AmountUtils.formatDefault(appointment.getPrepayAount()));

                List<ApProduct> products = appointment.getProducts();
                // If there are no products, the project name is cleared.
                if (ListUtil.isNotEmpty(products)) {
                    // Only the first product names the project. A product not found as enabled
                    // shows the not_this_product text instead.
                    ApProduct apProduct = products.get(0);
                    SdkProduct sdkProduct = ProductDao.getInstance().findEnabledByUid(apProduct.getProductUid());
                    if (sdkProduct != null) {
                        projectNameTv.setText(sdkProduct.getName());
                    } else {
                        projectNameTv.setText(R.string.not_this_product);
                    }
                } else {
                    projectNameTv.setText("");
                }

            }
        }
    }


    /**
     * action_1 opens the protocol screen. The change table button enters mode 1. The combine
     * button enters mode 2 on its first press and becomes OK; the next press builds the sale.
     * Cancel leaves either mode.
     */
    @OnClick({R.id.back_tv, R.id.change_table_btn, R.id.combined_ticket_btn, R.id.cancel_btn,R.id.action_1_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.action_1_tv:
                startActivity(new Intent(this, PetProtocolActivity.class));
                break;
            case R.id.back_tv:
                onBackPressed();
                break;
            case R.id.change_table_btn:
                mode = 1;
                cancelBtn.setVisibility(View.VISIBLE);
                changeTableBtn.setVisibility(View.GONE);
                combinedTicketBtn.setVisibility(View.GONE);
                break;
            case R.id.combined_ticket_btn:
                if (mode == 2) {
                    if (combinedAppointments.isEmpty()) {
                        showToastRes(R.string.pet_need_combine_table);
                        return;
                    }
                    // Collects a sale line for each product of every combined appointment.
                    // Appointments without products, and products not found as enabled, are
                    // skipped.
                    List<Product> products = new ArrayList<>();
                    List<Product> productsInCombo = new ArrayList<>();
                    List<Product> finalSdkProducts = new ArrayList<>();
                    for (Appointment appointment : combinedAppointments) {
                        List<ApProduct> apProducts = appointment.getProducts();
                        if (!ListUtil.isNotEmpty(apProducts)) {
                            continue;
                        }
                        for (ApProduct apProduct : apProducts) {
                            SdkProduct sdkProduct = ProductDao.getInstance().findEnabledByUid(apProduct.getProductUid());
                            if (sdkProduct == null) {
                                continue;
                            }

                            // The price is computed from the product and the appointment by
                            // TimeChargeCalculator. An appointment discount is carried over
                            // multiplied by AmountUtils.HUNDRED as the manual discount.
                            BigDecimal money = TimeChargeCalculator.calcTimePrice(sdkProduct, appointment);
                            Product product = new Product(sdkProduct, money);
                            if (apProduct.getAppointDiscount() != null) {
                                product.setManualDiscount(apProduct.getAppointDiscount().multiply(AmountUtils.HUNDRED));
                            }

                            // A nonzero uid attaches the first guider in RamStatic.guiders with
                            // that uid as the line's only guider.
                            long beReservedorUid = appointment.getBeReservedorUid();
                            if (beReservedorUid != 0) {
                                for (SdkGuider sdkGuider : RamStatic.guiders) {
                                    if (sdkGuider.getUid() != beReservedorUid) {
                                        continue;
                                    }

                                    List<SdkGuider> guiders = new ArrayList<>(1);
                                    guiders.add(sdkGuider);
                                    product.setSdkGuiders(guiders);
                                    break;
                                }
                            }

                            // Products inside a package go first
                            if (apProduct.getProductType() == 2) {
                                productsInCombo.add(product);
                            } else {
                                products.add(product);
                            }
                        }
                    }

                    // Package products are placed ahead of the others in the final list.
                    finalSdkProducts.addAll(productsInCombo);
                    finalSdkProducts.addAll(products);
                    // With nothing to sell, the screen stays in mode 2 so the choice can be
                    // changed.
                    if (finalSdkProducts.isEmpty()) {
                        showToastRes(R.string.pet_combine_ticket_product_not_exist);
                        return;
                    }
                    // The appointments and products go to the session, and the screen stays open
                    // here; it is closed by the type 19 refresh event handler.
                    RamStatic.session.setAppointments(combinedAppointments);
                    RamStatic.session.addProductsToSelling(finalSdkProducts);
                } else {
                    mode = 2;
                    cancelBtn.setVisibility(View.VISIBLE);
                    changeTableBtn.setVisibility(View.GONE);
                    combinedTicketBtn.setText(getString(R.string.ok));
                }
                break;
            case R.id.cancel_btn:
                // Each mode clears its own selection and restores the buttons; mode 2 also
                // restores the combine button's text. Then the mode returns to 0 and the grid
                // redraws without highlights.
                switch (mode) {
                    case 1:
                        selectedAppointment = null;
                        cancelBtn.setVisibility(View.GONE);
                        changeTableBtn.setVisibility(View.VISIBLE);
                        combinedTicketBtn.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        combinedAppointments.clear();
                        cancelBtn.setVisibility(View.GONE);
                        changeTableBtn.setVisibility(View.VISIBLE);
                        combinedTicketBtn.setVisibility(View.VISIBLE);
                        combinedTicketBtn.setText(getString(R.string.pet_combine_ticket));
                        break;
                }
                mode = 0;
                houseAdapter.notifyDataSetChanged();
                break;
        }
    }
}
