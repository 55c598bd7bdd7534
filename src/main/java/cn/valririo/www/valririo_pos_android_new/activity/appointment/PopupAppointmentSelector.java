/*
 * Shows appointments in a popup list and reports the one the user taps. newInstance stores the
 * list in the arguments bundle, and onCreateView reads it back and binds it to a ListView through
 * AppointmentListAdapter. onItemClick closes the popup with a back press, then passes the chosen
 * appointment to the AppointmentPickListener. The listener is given through setListener after
 * construction and lives only in a field, not in the arguments.
 */
package cn.valririo.www.valririo_pos_android_new.activity.appointment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.mo.Appointment;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

import java.io.Serializable;
import java.util.List;

import log.Logger2;

public class PopupAppointmentSelector extends BaseFragment implements AdapterView.OnItemClickListener {

    @BindView(R.id.list_view)
    ListView listView;

    @BindView(R.id.root_rl)
    LinearLayout rootRl;

    private AppointmentListAdapter adapter;
    private List<Appointment> appointments;
    private AppointmentPickListener listener;

    public PopupAppointmentSelector() {
        this.animType = 1;
    }

    public static PopupAppointmentSelector newInstance(List<Appointment> appointments) {
        PopupAppointmentSelector fragment = new PopupAppointmentSelector();
        Bundle args = new Bundle();
        // The cast needs the passed List implementation to be Serializable; otherwise it throws a
        // ClassCastException here.
        args.putSerializable("appointments", (Serializable) appointments);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.dialog_appointment_selector, container, false);
        ButterKnife.bind(this, rootView);

        // Reads the list stored by newInstance, so the fragment must be built through that factory
        // for the arguments to hold it.
        appointments = (List<Appointment>) getArguments().getSerializable("appointments");
        listView.setOnItemClickListener(this);
        adapter = new AppointmentListAdapter();
        listView.setAdapter(adapter);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        Logger2.info("PopupGuiderSelector onDestroyView");
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        Logger2.info("PopupGuiderSelector onResume");
        super.onResume();
    }

    public void setListener(AppointmentPickListener listener) {
        this.listener = listener;
    }

    @OnClick({R.id.close_ib})
    public void onViewClicked() {
        getActivity().onBackPressed();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The popup is closed first, and the listener then gets the appointment at the tapped
        // position, which is also the list index since getItemId returns the position.
        getActivity().onBackPressed();
        listener.onAppointmentSelected(appointments.get(position));
    }

    class AppointmentListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return appointments.size();
        }

        @Override
        public Object getItem(int position) {
            return appointments.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View v;
            if (convertView == null) {
                v = View.inflate(parent.getContext(), R.layout.adapter_apointment, null);
            } else {
                v = convertView;
            }

            // A new view, or a recycled one without a tag, gets a holder that looks up its two
            // text views once.
            ViewHolder2 holder = (ViewHolder2) v.getTag();
            if (holder == null) {
                holder = new ViewHolder2(v);
            }

            // The holder remembers the last bound position, starting at -1 so the first bind
            // always runs, and a view shown again at the same position is not rebound.
            if (holder.position != position) {
                holder.bind(position);
                v.setTag(holder);
            }
            return v;
        }

        class ViewHolder2 {
            TextView customerTv;
            TextView stateTv;
            int position = -1;

            ViewHolder2(View rootView) {
                customerTv = rootView.findViewById(R.id.customer_tv);
                stateTv = rootView.findViewById(R.id.state_tv);
            }

            void bind(int i) {
                Logger2.info("bindView position = " + i);
                Appointment appointment = appointments.get(i);
                customerTv.setText(appointment.getCustomerName() + "\n" + appointment.getCustomerTel());
                // Status 1 shows the completed label, and every other status shows the unfinished
                // one.
                stateTv.setText(appointment.getStatus() == 1 ? getActivity().getString(R.string.state_completed) : getActivity().getString(R.string.state_unfinished));
                position = i;
            }
        }

    }


    public interface AppointmentPickListener {
        void onAppointmentSelected(Appointment appointment);
    }
}
