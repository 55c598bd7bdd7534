/*
 * Edits a request remark together with a delivery date and an arrival date, and reports the result
 * through RemarkCallback. newInstance packs the three values into arguments. onCreateView reads
 * them, fills in today's date for empty dates, trims each date to ten characters, and posts the
 * remark text and keyboard display to run after layout. The OK button and the Enter key save the
 * print checkbox setting and call onSaved. The cancel button either just presses back (read-only)
 * or calls onCancelled with the edited values, and the date labels open a picker that writes the
 * chosen date back into the label for submit to read.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import settings.AppSettings;

import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.valririo_pos_android_new.view.ValririoDatePicker;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.StringUtil2;

import com.othershe.calendarview.bean.DateBean;

import log.Logger2;

public class PopupProductRequestRemark extends BaseFragment {

    @BindView(R.id.remark_et)
    EditText remarkEt;
    @BindView(R.id.cancel_btn)
    Button saveBtn;
    @BindView(R.id.ok_btn)
    Button okBtn;
    @BindView(R.id.root_rl)
    LinearLayout rootRl;
    @BindView(R.id.checkbox)
    CheckBox printCb;
    @BindView(R.id.delivery_date_tv)
    TextView deliveryDateTv;
    @BindView(R.id.arrive_date_tv)
    TextView arriveDateTv;

    /**
     * May be null; submit then skips the callback and still presses back.
     */
    private RemarkCallback callback;
    private String remark;
    private String deliveryDate;
    private String arriveDate;
    /**
     * Read when the cancel button is clicked, and also in the posted setup to relabel that button,
     * so it must be set before the view is created for the label to change.
     */
    private boolean readOnly;

    public PopupProductRequestRemark() {
        animType = 1;
    }

    /**
     * Date arguments may be null or empty; onCreateView replaces them with today's date.
     */
    public static PopupProductRequestRemark newInstance(String remark, String deliveryDate, String arriveDate) {
        PopupProductRequestRemark prd = new PopupProductRequestRemark();
        Bundle args = new Bundle();
        args.putString("remark", remark);
        args.putString("ARGS_DELIVERY_DATE", deliveryDate);
        args.putString("ARGS_ARRIVE_DATE", arriveDate);
        prd.setArguments(args);
        return prd;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_product_request_remark, container, false);
        ButterKnife.bind(this, rootView);

        remark = getArguments().getString("remark");
        deliveryDate = getArguments().getString("ARGS_DELIVERY_DATE");
        arriveDate = getArguments().getString("ARGS_ARRIVE_DATE");

        if (TextUtils.isEmpty(deliveryDate)) {
            deliveryDate = DateUtil.getTodayDate();
        }
        if (TextUtils.isEmpty(arriveDate)) {
            arriveDate = DateUtil.getTodayDate();
        }

        // Only the first ten characters are kept, e.g. a 19-character value with a time part
        // becomes its 10-character date part, which showDatePicker later splits on '-'.
        if (deliveryDate.length() > 10) {
            deliveryDate = deliveryDate.substring(0, 10);
        }
        if (arriveDate.length() > 10) {
            arriveDate = arriveDate.substring(0, 10);
        }

        deliveryDateTv.setText(deliveryDate);
        arriveDateTv.setText(arriveDate);
        // The checkbox starts from the stored print setting, which only the OK button writes back.
        printCb.setChecked(AppSettings.isFlowRequestPrint());

        remarkEt.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter, numpad Enter and D-pad centre on key down act as the OK button. Returning
                // true consumes the event, so no newline is typed.
                if (event.getAction() == KeyEvent.ACTION_DOWN && (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER)) {
                    okBtn.performClick();
                    return true;
                }
                return false;
            }
        });

        rootView.post(new Runnable() {
            @Override
            public void run() {
                // A null remark becomes empty text; otherwise the cursor is placed after the last
                // character.
                if (remark != null) {
                    remarkEt.setText(remark);
                    if (remarkEt.length() > 0) {
                        remarkEt.setSelection(remarkEt.length());
                    }
                } else {
                    remarkEt.setText("");
                }

                if (readOnly) {
                    saveBtn.setText(R.string.cancel);
                }

                ClickGuard.showKeyboard(remarkEt);
            }
        });
        Logger2.debug("PopupRemark onCreateView");

        return rootView;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public void setCallback(RemarkCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @OnClick({R.id.close_ib, R.id.cancel_btn, R.id.ok_btn, R.id.delivery_date_tv, R.id.arrive_date_tv})
    public void onClick(View view) {
        switch (view.getId()) {
            // saveBtn is bound to cancel_btn. In read-only mode it only hides the keyboard and
            // presses back; otherwise it hands the edited values to onCancelled.
            case R.id.cancel_btn:
                if (readOnly) {
                    ClickGuard.hideKeyboard(remarkEt);
                    getActivity().onBackPressed();
                } else {
                    submit(false);
                }

                break;
            case R.id.close_ib:
                ClickGuard.hideKeyboard(remarkEt);
                getActivity().onBackPressed();
                break;
            case R.id.ok_btn:
                // The print choice is stored before submit, so it is kept even when no callback is
                // set.
                AppSettings.setFlowRequestPrint(printCb.isChecked());
                submit(true);
                break;
            case R.id.delivery_date_tv:
                showDatePicker(deliveryDateTv, R.string.request_order_delivery_date);
                break;
            case R.id.arrive_date_tv:
                showDatePicker(arriveDateTv, R.string.request_order_arrive_date);
                break;
            default:
                break;
        }
    }

    private void submit(boolean saved) {
        // Values are read from the views at click time, so typed edits and date-picker changes are
        // included, and they are stored back into the fields before the callback runs.
        remark = remarkEt.getText().toString();
        deliveryDate = deliveryDateTv.getText().toString();
        arriveDate = arriveDateTv.getText().toString();
        if (callback != null) {
            if (saved) {
                callback.onSaved(remark, deliveryDate, arriveDate);
            } else {
                callback.onCancelled(remark, deliveryDate, arriveDate);
            }
        }
        ClickGuard.hideKeyboard(remarkEt);
        getActivity().onBackPressed();
    }

    private void showDatePicker(final TextView view, @StringRes int title) {
        String tmp_date_str = view.getText().toString();
        // Today's date is the fallback only when the label is empty. A non-empty label must have
        // three dash-separated numeric parts, or parseInt or the array access throws.
        int[] today_date = DateUtil.getTodayYmdArray();
        int tmp_year = today_date[0];
        int tmp_month = today_date[1];
        int tmp_day = today_date[2];
        if (!StringUtil2.isEmpty(tmp_date_str)) {
            String[] date_arr = tmp_date_str.split("-");
            tmp_year = Integer.parseInt(date_arr[0]);
            tmp_month = Integer.parseInt(date_arr[1]);
            tmp_day = Integer.parseInt(date_arr[2]);
        }

        // The parts are rejoined without padding, e.g. a month field 07 becomes 7.
        String tmp_date = tmp_year + "-" + tmp_month + "-" + tmp_day;
        ValririoDatePicker valririoDatePicker = ValririoDatePicker.factory.create(tmp_date, 3);
        valririoDatePicker.setCallback(new ValririoDatePicker.Callback2() {
            @Override
            public void onDateChosen(DateBean calendarDate) {
                int[] ymdArray2 = calendarDate.getSolar();
                // The chosen date is written into the label that opened the picker; nothing else
                // changes until submit reads it.
                view.setText(DateUtil.formatDate(ymdArray2[0], ymdArray2[1], ymdArray2[2]));
            }

            @Override
            public void onCancel() {

            }
        });
        valririoDatePicker.setTitle(title);
        valririoDatePicker.showInFragment(this);
    }

    public interface RemarkCallback {
        void onSaved(String remark, String deliveryDate, String arriveDate);

        void onCancelled(String remark, String deliveryDate, String arriveDate);
    }
}
