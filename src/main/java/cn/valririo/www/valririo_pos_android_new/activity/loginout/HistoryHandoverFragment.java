/*
 * Lets a cashier look up and reprint their past handovers. The cashier types a job number and a
 * password, and the get button is enabled only while both are non-empty after trimming. Pressing
 * get finds an enabled cashier with those credentials and checks that they hold one of two
 * permissions. It then loads that cashier's handover records into the list through
 * HandoverAdapter. Tapping a row stores it in selectedHandover, which the adapter highlights and
 * which the print button hands to PrinterManager as a reprint. handovers, adapter and
 * selectedHandover are shared by the click handling and the adapter.
 */
package cn.valririo.www.valririo_pos_android_new.activity.loginout;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.valririo.www.util.CryptoUtil2;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.hardware.printer.oject.HandoverReceiptPrinter;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.SdkHandover;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.vo.SdkCashier;

import java.util.ArrayList;
import java.util.List;

import app.log.PrinterManager;

import log.Logger2;

import app.db.CashierDao;
import app.db.TableHandover;

public class HistoryHandoverFragment extends BaseFragment {
    /**
     * These fields are filled by ButterKnife.bind in onCreateView and are usable only after that
     * call.
     */
    @BindView(R.id.cashier_et)
    EditText cashierEt;
    @BindView(R.id.password_et)
    EditText passwordEt;
    @BindView(R.id.get_btn)
    Button getBtn;
    @BindView(R.id.handover_list)
    ListView handoverList;
    @BindView(R.id.cancel_btn)
    Button cancelBtn;
    @BindView(R.id.print_btn)
    Button printBtn;
    @BindView(R.id.root_rl)
    LinearLayout rootRl;

    /**
     * Handover records of the cashier found by the last successful lookup; null until the first
     * one.
     */
    private List<SdkHandover> handovers;
    private TableHandover handoverDao = TableHandover.getInstance();
    /**
     * Null until the first successful lookup and created anew on each one, after handovers has
     * been loaded, because getCount reads handovers.
     */
    private HandoverAdapter adapter;
    /**
     * Row chosen for printing. It is reset to null on every reload or failed lookup, and printing
     * refuses to run while it is null.
     */
    private SdkHandover selectedHandover;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_history_handover_selector, container, false);
        // Binding must come before the listeners below, because they are attached to the bound
        // fields.
        ButterKnife.bind(this, rootView);

        handoverList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> a, View v, int position, long id) {
                // position indexes handovers directly, which holds because the adapter presents
                // handovers in the same order.
                selectedHandover = handovers.get(position);
                printBtn.setEnabled(true);
                // Redrawing the rows moves the activated highlight to the newly selected handover.
                adapter.notifyDataSetChanged();
            }
        });

        cashierEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Both watchers apply the same rule and read the other field directly, so editing
                // either field keeps getBtn enabled only while both trimmed texts are non-empty.
                // For example, a password of only spaces keeps the button disabled.
                String cashierNo = s.toString().trim();
                String password = passwordEt.getText().toString().trim();
                if (cashierNo.length() > 0 && password.length() > 0) {
                    getBtn.setEnabled(true);
                } else {
                    getBtn.setEnabled(false);
                }
            }
        });

        passwordEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Mirror of the job-number watcher, with the roles of the two fields swapped.
                String cashierNo = cashierEt.getText().toString().trim();
                String password = s.toString().trim();
                if (cashierNo.length() > 0 && password.length() > 0) {
                    getBtn.setEnabled(true);
                } else {
                    getBtn.setEnabled(false);
                }
            }
        });

        // Posting delays showing the keyboard until after onCreateView returns and the view is
        // attached.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                ClickGuard.showKeyboard(cashierEt);
            }
        });

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // The keyboard is hidden while cashierEt is still bound, before the base class tears the
        // view down.
        ClickGuard.hideKeyboard(cashierEt);
        super.onDestroyView();
    }

    @OnClick({R.id.close_ib, R.id.get_btn, R.id.cancel_btn, R.id.print_btn})
    public void onClick(View view) {
        // All four clickable views share this handler, so it branches on the view id.
        switch (view.getId()) {
            case R.id.close_ib:
                getActivity().onBackPressed();
                break;
            case R.id.get_btn:
                // The lookup uses the text exactly as typed, without the trimming that the
                // button-enabling rule applies.
                String jobNumber = cashierEt.getText().toString();
                String password = passwordEt.getText().toString();

                try {
                    password = CryptoUtil2.encrypt(password);
                } catch (Exception e) {
                    Logger2.error(e);
                }

                // Looks for a cashier by job number, password and an enable value of "1"; only the
                // first match is used.
                ArrayList<SdkCashier> cashiers = CashierDao.getInstance().query("jobNumber=? AND (password=? OR password=?) AND enable=?", new String[]{jobNumber, password, passwordEt.getText().toString(), "1"});

                if (cashiers.size() > 0) {
                    SdkCashier cashier = cashiers.get(0);

                    //判断用户权限
                    if (!cashier.hasAuth(1369619075620681065L) && !cashier.hasAuth(1382324675028873891L)) {
                        selectedHandover = null;
                        handoverList.setAdapter(adapter);
                        // Setting a null adapter empties the visible list.
                        handoverList.setAdapter(null);

                        showToastRes(R.string.cashier_has_auth_to_check_history);
                        return;
                    }

                    ClickGuard.hideKeyboard(cashierEt);
                    // The cashier's uid is passed as text, together with an action value of "1",
                    // to select that cashier's handover records.
                    String[] args = new String[]{cashier.getUid() + "", "1"};
                    handovers = handoverDao.queryHandovers("cashierUid=? AND action=?", args);

                    selectedHandover = null;
                    // Printing stays disabled until the cashier taps a row of the new list.
                    printBtn.setEnabled(false);
                    adapter = new HandoverAdapter();
                    handoverList.setAdapter(adapter);
                    // An empty result still installs the adapter, with zero rows, and also shows a
                    // toast.
                    if (handovers.size() == 0) {
                        showToastRes(R.string.cashier_has_not_history_handover);
                    }
                    return;
                }

                // Reached only when no enabled cashier matched the entered credentials.
                showToastRes(R.string.cashier_login_error);

                selectedHandover = null;
                handoverList.setAdapter(adapter);
                handoverList.setAdapter(null);
                break;
            case R.id.cancel_btn:
                getActivity().onBackPressed();
                break;
            case R.id.print_btn:
                // Printing is refused until a row has been chosen.
                if (selectedHandover == null) {
                    showToastRes(R.string.not_select_order);
                    return;
                }

                CashierData cashierData = selectedHandover.getCashierData();
                // The login and logout times are set to the handover's start and end, so the
                // receipt covers that period.
                cashierData.setLoginDatetime(selectedHandover.getStartDatetime());
                cashierData.setLogoutDatetime(selectedHandover.getEndDatetime());

                Logger2.info("getStartDatetime = " + selectedHandover.getStartDatetime());
                Logger2.info("getEndDatetime = " + selectedHandover.getEndDatetime());

                HandoverReceiptPrinter handoverPrinter = new HandoverReceiptPrinter(cashierData);
                // Flagged as a reprint before it is passed to PrinterManager.
                handoverPrinter.setNeedsReprint(true);
                PrinterManager.getInstance().print(handoverPrinter);
                break;
        }
    }

    /**
     * Reads the fragment's handovers list on every call, so item positions and ids match the
     * indices in handovers.
     */
    class HandoverAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return handovers.size();
        }

        @Override
        public Object getItem(int position) {
            return handovers.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused; a new row is inflated only when none is offered.
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.adapter_history_handover, null);
            }

            // The holder travels in the row's tag, so a recycled row brings back its cached child
            // views.
            ViewHolder vh = (ViewHolder) convertView.getTag();

            if (vh == null) {
                vh = new ViewHolder(convertView);
            }

            SdkHandover handover = handovers.get(position);
            // The row is rebound only when it shows a different handover, as judged by
            // SdkHandover.equals.
            if (vh.handover == null || !vh.handover.equals(handover)) {
                vh.bind(handover);
                convertView.setTag(vh);
            }

            // The activated state marks the selected row, and it is set or cleared on every call
            // so recycled rows never keep a stale highlight.
            if (handover.equals(selectedHandover)) {
                convertView.setActivated(true);
            } else {
                convertView.setActivated(false);
            }

            return convertView;
        }


        /**
         * Caches the row's child views and remembers which handover the row currently shows.
         */
        class ViewHolder {
            ImageView clockIv;
            TextView datetimeTv;
            ImageView checkIv;

            SdkHandover handover;

            ViewHolder(View convertView) {
                clockIv = (ImageView) convertView.findViewById(R.id.clock_iv);
                datetimeTv = (TextView) convertView.findViewById(R.id.datetime_tv);
                checkIv = (ImageView) convertView.findViewById(R.id.check_iv);
            }

            void bind(SdkHandover handover) {
                // Shows the handover's period as "start -- end".
                datetimeTv.setText(handover.getStartDatetime() + " -- " + handover.getEndDatetime());
                this.handover = handover;
            }
        }

    }

    /**
     * Creates the fragment with no arguments; all of its state comes from later user input.
     */
    public static final HistoryHandoverFragment newInstance() {
        return new HistoryHandoverFragment();
    }
}
