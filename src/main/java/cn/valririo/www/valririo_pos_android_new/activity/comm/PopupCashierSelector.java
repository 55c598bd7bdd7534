/*
 * Shows a list of enabled cashiers and lets the user pick at most one, then reports the choice to
 * a listener. The fragment reads a starting cashier uid from its arguments, looks it up in
 * CashierDao and uses it as the initial selection. The inner adapter draws each row and toggles
 * the shared selectedCashier field when a row is tapped. OK passes that field, which may be null,
 * to the listener and closes the screen. Cancel and close leave without calling it.
 */
package cn.valririo.www.valririo_pos_android_new.activity.comm;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.valririo_pos_android_new.view.ValririoDialogTitleBar;
import cn.valririo.www.vo.SdkCashier;

import java.util.ArrayList;
import java.util.List;

import log.Logger2;
import app.db.CashierDao;

public class PopupCashierSelector extends BaseFragment {


    /**
     * Assigned by the view binding after onCreateView calls ButterKnife.bind, and null again once
     * the binding is unbound.
     */
    @BindView(R.id.clear_ib)
    ImageButton clearIb;
    @BindView(R.id.lv)
    ListView cashierList;
    @BindView(R.id.cancel_btn)
    Button cancelBtn;
    @BindView(R.id.ok_btn)
    Button okBtn;

    @BindView(R.id.title_rl)
    ValririoDialogTitleBar titleBar;

    @OnClick({R.id.cancel_btn,R.id.close_ib, R.id.ok_btn})
    public void onClick(View view) {
        // All three buttons end with onBackPressed, which is how this fragment closes itself.
        switch (view.getId()) {
            case R.id.cancel_btn:
            case R.id.close_ib:
                getActivity().onBackPressed();
                break;
            case R.id.ok_btn:
                // The listener is optional. When it is set, it receives the current selection,
                // which is null if nothing is chosen or if the last tap cleared the choice.
                if (listener != null) {
                    listener.onCashierSelected(selectedCashier);
                }
                requireActivity().onBackPressed();
                break;
        }

    }

    @BindView(R.id.root_rl)
    LinearLayout rootRl;


    /**
     * Receives the cashier picked with OK, or null.
     */
    public interface OnCashierSelectedListener {
        void onCashierSelected(SdkCashier cashier);
    }

    private OnCashierSelectedListener listener;

    public void setOnCashierSelectedListener(OnCashierSelectedListener listener) {
        this.listener = listener;
    }


    @BindView(R.id.input_et)
    EditText inputEt;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Bind right after inflating so the fields are ready before the list is filled below.
        rootView = inflater.inflate(R.layout.dialog_cashier_selector_new, container, false);
        ButterKnife.bind(this, rootView);
        if (getArguments() != null) {
            // A missing key gives 0L. Only a uid that CashierDao finds selects a row, so 0 or an
            // unknown uid leaves the selection empty.
            long uid = getArguments().getLong("selectedCashiers", 0L);
            List<SdkCashier> cashiers = CashierDao.getInstance().query("uid=?", new String[]{String.valueOf(uid)});
            if (cashiers != null && !cashiers.isEmpty()) {
                // When several rows share the uid, the first one is used.
                selectedCashier = cashiers.get(0);
            }
        }
        // Only enabled cashiers are listed, so a preselected cashier that is not enabled is still
        // reported by OK but is not shown as activated.
        ArrayList<SdkCashier> list = CashierDao.getInstance().queryEnabled();
        adapter = new CashierAdapter(list);
        cashierList.setAdapter(adapter);
        Logger2.debug("PopupGuiderSelector onCreateView");
        return rootView;
    }


    /**
     * Reads and writes the fragment's selectedCashier, so the selection outlives row recycling and
     * stays in step with what OK reports.
     */
    class CashierAdapter extends BaseAdapter {
        private List<SdkCashier> cashiers;

        public CashierAdapter(List<SdkCashier> cashiers) {
            this.cashiers = cashiers;
        }


        // Tapping the selected cashier again clears the selection
        private void toggleSelection(SdkCashier cashier, View rootLinearLayout) {
            // Example: with uid 5 selected, tapping row uid 5 sets null, and tapping uid 7 selects
            // 7. notifyDataSetChanged then redraws the activated state of every row.
            selectedCashier = selectedCashier != null && selectedCashier.getUid() == cashier.getUid() ? null : cashier;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so the ListView shows no rows.
            return cashiers == null ? 0 : cashiers.size();
        }

        @Override
        public Object getItem(int position) {
            return cashiers.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is the row position, not the cashier uid.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.adapter_cashier_new, null);
            }

            ViewHolder2 vh = (ViewHolder2) convertView.getTag();
            if (vh == null) {
                vh = new ViewHolder2(convertView);
            }
            SdkCashier cashier = cashiers.get(position);
            // Computed on every call because a recycled view may still carry the activated state
            // of another cashier.
            convertView.setActivated(selectedCashier != null && cashier.getUid() == selectedCashier.getUid());
            vh.jobNumberTv.setText(cashier.getJobNumber());
            vh.nameTv.setText(cashier.getName());
            // Reattached on every bind so a recycled row toggles the cashier now at this position,
            // not the one it showed before.
            vh.rootLayout.setOnClickListener(v -> toggleSelection(cashier, v));
            return convertView;
        }

        class ViewHolder2 {
            LinearLayout rootLayout;
            TextView nameTv;
            TextView jobNumberTv;

            ViewHolder2(View view) {
                rootLayout = view.findViewById(R.id.root_ll);
                jobNumberTv = view.findViewById(R.id.job_number_tv);
                nameTv = view.findViewById(R.id.name_tv);
            }
        }


    }

    private CashierAdapter adapter;

    /**
     * The uid is unboxed when stored, so passing null throws.
     */
    public static PopupCashierSelector newInstance(Long cashierUid) {
        PopupCashierSelector fragment = new PopupCashierSelector();
        Bundle bundle = new Bundle();
        bundle.putLong("selectedCashiers", cashierUid);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Null means no cashier is selected.
     */
    private SdkCashier selectedCashier;

    @Override
    public void onDestroyView() {
        Logger2.debug("PopupGuiderSelector onDestroyView");
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        Logger2.debug("PopupGuiderSelector onResume");
        super.onResume();
    }

    public PopupCashierSelector() {
        // Sets the animType field inherited from BaseFragment.
        animType = 1;
    }
}
