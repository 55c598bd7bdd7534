/*
 * Renders a grid of appointments with one row per guider, and each row holds 16 text cells for
 * that guider's time slots. Each cell's style and text come from the guider's appointment map,
 * keyed by slot index. The panel base class gets its content adapter through createContentAdapter,
 * and GuiderSlotAdapter binds each row and puts a SlotClickListener on every cell. A click goes
 * one of three ways, by how many appointments share the slot: none opens a slot detail fragment,
 * one goes straight to the OnGuiderSlotClickListener, and several open PopupAppointmentSelector,
 * whose pick goes to that same listener.
 */
package cn.valririo.www.valririo_pos_android_new.activity.appointment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.valririo.www.mo.Appointment;
import cn.valririo.www.valririo_pos_android_new.activity.appointment.panellistlibrary.CheckableLinearLayout;
import cn.valririo.www.valririo_pos_android_new.activity.appointment.panellistlibrary.PanelListAdapter;
import cn.valririo.www.valririo_pos_android_new.activity.appointment.panellistlibrary.PanelListLayout;
import cn.valririo.www.valririo_pos_android_new.activity.main.MainActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.vo.SdkGuider;

import java.util.List;
import java.util.Map;

import log.Logger2;
import pos.appointment.GuiderAppointments;
import app.ui.ResourceUtil;

public class AppointmentPanelAdapter extends PanelListAdapter {

    /**
     * Cast to Activity for dimension lookups and to BaseActivity or MainActivity to add fragments,
     * so it must be an instance of the type each path casts to.
     */
    private Context context;
    /**
     * Click handling reads this at click time, so clicks see the latest updateData call, while the
     * row adapter keeps its own reference to the list it was built with.
     */
    private List<GuiderAppointments> guiderSchedules;
    private int itemLayoutRes;
    /**
     * Passed to the slot detail fragment when an empty slot is clicked.
     */
    private String date;
    private OnGuiderSlotClickListener listener;

    public AppointmentPanelAdapter(Context context, String date, PanelListLayout pll, ListView timeList, List<GuiderAppointments> guiderSchedules, int layoutRes, OnGuiderSlotClickListener listener) {
        super(context, pll, timeList);
        this.context = context;
        this.date = date;
        this.guiderSchedules = guiderSchedules;
        this.itemLayoutRes = layoutRes;
        this.listener = listener;
    }

    /**
     * Only swaps the stored references and asks for no redraw; rows bound by an existing
     * GuiderSlotAdapter keep drawing from the list that adapter was built with, while clicks read
     * the new list.
     */
    public void updateData(String date, List<GuiderAppointments> guiderSchedules) {
        this.date = date;
        this.guiderSchedules = guiderSchedules;
    }

    @Override
    protected BaseAdapter createContentAdapter() {
        // Hands the current guiderSchedules to the row adapter, and a later updateData does not
        // change the list this adapter holds.
        return new GuiderSlotAdapter(this.context, itemLayoutRes, guiderSchedules);
    }

    /**
     * Holds a fixed guider row and slot column, and a new one is set on every cell at each bind
     * because a recycled row view may be shown for a different guider.
     */
    class SlotClickListener implements View.OnClickListener {

        final int guiderIndex;
        final int slotIndex;

        public SlotClickListener(int guiderIndex, int slotIndex) {
            this.guiderIndex = guiderIndex;
            this.slotIndex = slotIndex;
        }

        @Override
        public void onClick(View v) {
            // Slot index is both the key into the appointment map and the index into
            // AppointmentFragment.headers.
            List<Appointment> appointments = guiderSchedules.get(guiderIndex).getAppointmentMap().get(slotIndex);
            // A null entry and an empty list are treated alike: the slot detail fragment opens for
            // this guider, the date and the header at the same slot index.
            if (appointments == null || appointments.size() <= 0) {
                AppointmentDetialFragment fragment = AppointmentDetialFragment.newInstanceForSlot(guiderSchedules.get(guiderIndex).getGuider(), date, AppointmentFragment.headers[slotIndex]);
                ((BaseActivity) context).addFragment(fragment);

            } else if (appointments.size() == 1) {
                if (listener != null) {
                    listener.onGuiderAppointmentClick(appointments.get(0), guiderSchedules.get(guiderIndex).getGuider());
                }
            } else {
                // Several appointments share the slot, for example two bookings at index 3: the
                // user picks one in the popup, and the pick reaches the listener as if a
                // single-appointment cell had been tapped.
                PopupAppointmentSelector fragment = PopupAppointmentSelector.newInstance(appointments);
                fragment.setListener(new PopupAppointmentSelector.AppointmentPickListener() {
                    @Override
                    public void onAppointmentSelected(Appointment appointment) {
                        if (listener != null) {
                            listener.onGuiderAppointmentClick(appointment, guiderSchedules.get(guiderIndex).getGuider());
                        }
                    }
                });
                ((MainActivity)context).addFragment(fragment);
            }
        }
    }


    private class GuiderSlotAdapter extends ArrayAdapter {

        private List<GuiderAppointments> guiderSlots;
        private int layoutRes;

        public GuiderSlotAdapter(@NonNull Context context, @LayoutRes int a, List<GuiderAppointments> b) {
            super(context, a);
            layoutRes = a;
            guiderSlots = b;
        }

        @Override
        public int getCount() {
            Logger2.debug("dev", "getCount: ");
            // One row per guider, so the row count is the size of the list passed at construction.
            return guiderSlots.size();
        }

        @Override
        @NonNull
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

            // Each row position is one guider, and its map goes from slot index to the
            // appointments in that slot.
            Map<Integer, List<Appointment>> slots = guiderSlots.get(position).getAppointmentMap();
            CheckableLinearLayout l;
            SlotRowHolder holder;
            // A new row is inflated and filled with its 16 cells by SlotRowHolder, while a
            // recycled row already has its cells and carries its holder in the tag.
            if (convertView == null) {
                l = (CheckableLinearLayout) LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
                holder = new SlotRowHolder(position, l);
                l.setTag(holder);
            } else {
                l = (CheckableLinearLayout) convertView;
                holder = (SlotRowHolder) l.getTag();
            }

            // one cell per time slot
            for (int i = 0; i < 16; i++) {
                // Child i of the row shows slot i, and bindCell sets its background and icon and
                // returns its text.
                TextView item = (TextView) holder.layout.getChildAt(i);
                item.setText(bindCell(item, slots, i));
                item.setOnClickListener(new SlotClickListener(position, i));
            }
            return l;
        }

        /**
         * Creates a row's 16 cells once, when the row view is first inflated, and keeps the row
         * layout for later binds.
         */
        private class SlotRowHolder {
            public CheckableLinearLayout layout;

            @TargetApi(17)
            SlotRowHolder(int a, CheckableLinearLayout b) {
                if (this.layout != null) {
                    this.layout.removeAllViews();
                }


                for (int i = 0; i < 16; i++) {
                    TextView item = new TextView(context);
                    item.setWidth(ResourceUtil.getDimenPx((Activity) context, R.dimen.item_width));
                    item.setHeight(ResourceUtil.getDimenPx((Activity) context, R.dimen.item_height));
                    item.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                    item.setMaxLines(3);
                    item.setTextColor(context.getResources().getColor(R.color.white));
                    item.setPadding(ResourceUtil.getDimenPx((Activity) context, R.dimen.item_height_padding), 0, ResourceUtil.getDimenPx((Activity) context, R.dimen.item_height_padding), 0);
                    // View.generateViewId needs API 17, which is why the constructor is annotated
                    // with TargetApi(17).
                    item.setId(View.generateViewId());

                    b.addView(item);
                }
                this.layout = b;
            }
        }

        /**
         * Styles the cell for one slot index and returns its text: an empty string for a free slot
         * or for a single appointment whose info is hidden, the customer name and phone on two
         * lines when shown, or a count message when the slot holds other than one appointment.
         */
        String bindCell(TextView tv, Map<Integer, List<Appointment>> items, int index) {
            List<Appointment> slot = items.get(index);
            if (slot == null) {
                // Free slots alternate backgrounds by index parity, so slots 0, 2 and 4 get the
                // plain variant and slots 1, 3 and 5 get the gray one.
                if (index % 2 > 0) {
                    tv.setBackgroundResource(R.drawable.bg_guider_available_gray);
                } else {
                    tv.setBackgroundResource(R.drawable.bg_guider_available);
                }
                // Icons are cleared here because a recycled cell may still carry one from the slot
                // it showed before.
                tv.setCompoundDrawables(null, null, null, null);
                return "";
            } else {
                if (slot.size() == 1) {
                    Appointment appointment = slot.get(0);
                    // Status 1 selects the complete styling with its icon; any other status uses
                    // the occupied styling, with a remark icon only when remarks are non-empty.
                    if (appointment.getStatus() == 1) {
                        tv.setBackgroundResource(R.drawable.bg_guider_complete);
                        Drawable drawable = context.getResources().getDrawable(R.drawable.icon_complete);
                        // setCompoundDrawables draws at the drawable's own bounds, so the square
                        // item_remark size is set first.
                        drawable.setBounds(0, 0, ResourceUtil.getDimenPx((Activity) context, R.dimen.item_remark), ResourceUtil.getDimenPx((Activity) context, R.dimen.item_remark));
                        tv.setCompoundDrawables(null, null, drawable, null);
                    } else {
                        tv.setBackgroundResource(R.drawable.bg_guider_occupied);
                        if (!TextUtils.isEmpty(appointment.getRemarks())) {
                            Drawable drawable = context.getResources().getDrawable(R.drawable.remark);
                            drawable.setBounds(0, 0, ResourceUtil.getDimenPx((Activity) context, R.dimen.item_remark), ResourceUtil.getDimenPx((Activity) context, R.dimen.item_remark));
                            tv.setCompoundDrawables(null, null, drawable, null);
                        } else {
                            tv.setCompoundDrawables(null, null, null, null);
                        }
                    }

                    if (appointment.isShowInfo()) {
                        return appointment.getCustomerName() + "\n" + appointment.getCustomerTel();
                    }
                } else {

                    // Any list size other than one lands here, including a non-null empty list,
                    // and the size goes into multiple_messages, for example 3 for three bookings.
                    tv.setBackgroundResource(R.drawable.bg_guider_multiterm);
                    Drawable drawable = context.getResources().getDrawable(R.drawable.more);
                    drawable.setBounds(0, 0, ResourceUtil.getDimenPx((Activity) context, R.dimen.item_remark), ResourceUtil.getDimenPx((Activity) context, R.dimen.item_remark));
                    tv.setCompoundDrawables(null, null, drawable, null);
                    return context.getString(R.string.multiple_messages, slot.size());
                }
            }

            return "";
        }
    }

    /**
     * The host implements this to react to a chosen appointment together with its guider.
     */
    public interface OnGuiderSlotClickListener {
        void onGuiderAppointmentClick(Appointment appointment, SdkGuider guider);
    }
}
