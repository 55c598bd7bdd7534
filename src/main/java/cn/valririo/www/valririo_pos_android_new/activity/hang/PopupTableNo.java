/*
 * Asks for a table number in a popup with a numeric keypad. onCreateView reads the "number"
 * argument, makes Enter keys on the text view act as the OK button, and opens the keypad after
 * layout through a posted runnable. A tap on OK rejects empty text, closes the popup, and then
 * passes the text to TableNoListener. onKeyDown lets an open keypad consume keys before Back
 * closes the popup.
 */
package cn.valririo.www.valririo_pos_android_new.activity.hang;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupNumberKeyboard;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.StringUtil2;

import log.Logger2;

/**
 * 输入桌号
 *
 */
public class PopupTableNo extends BaseFragment {
    @BindView(R.id.cancel_btn)
    Button cancelBtn;
    @BindView(R.id.ok_btn)
    Button okBtn;
    @BindView(R.id.root_rl)
    LinearLayout rootRl;
    @BindView(R.id.table_no_ll)
    LinearLayout tableNoLl;
    @BindView(R.id.table_no_tv)
    AppCompatTextView tableNoTv;
    @BindView(R.id.title_tv)
    TextView titleTv;
    private String tableNo;
    private PopupNumberKeyboard keypad;
    private TableNoListener tableNoListener;

    public PopupTableNo() {
        needBus = 1;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the keypad is showing, it gets the first chance at every key. Back closes the
        // popup only if the keypad did not handle it.
        if (keypad != null && keypad.isShowing() && keypad.handleKeyCode(keyCode)) {
            return true;
        }

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            getActivity().onBackPressed();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @OnClick({R.id.close_ib, R.id.ok_btn, R.id.cancel_btn, R.id.root_rl, R.id.table_no_tv})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_btn:
            case R.id.close_ib:
                getActivity().onBackPressed();
                break;

            case R.id.ok_btn:
                // An empty table number shows a toast and keeps the popup open. Any non-empty text
                // closes it and goes to the listener.
                tableNo = tableNoTv.getText().toString();
                if (StringUtil2.isEmpty(tableNo)) {
                    showToastRes(R.string.input_null);
                    return;
                }

                getActivity().onBackPressed();
                if (tableNoListener != null) {
                    tableNoListener.onTableNo(tableNo);
                }
                break;

            // A tap on the background sends Enter to an open keypad. With no keypad showing, it
            // acts as a tap on OK.
            case R.id.root_rl:
                if (keypad != null && keypad.isShowing()) {
                    keypad.handleKeyCode(KeyEvent.KEYCODE_ENTER);
                } else {
                    onClick(okBtn);
                }
                break;

            case R.id.table_no_tv:
                // The runnable posted in onCreateView creates the keypad, so the first branch runs
                // only if the text is tapped before that runnable has run.
                if (keypad == null) {
                    keypad = new PopupNumberKeyboard(tableNoTv);
                    keypad.setContainer(tableNoLl);
                    keypad.setMode(1);
                } else {
                    keypad.setTarget(tableNoTv);
                }

                keypad.show();
                break;

            default:
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_table_no, container, false);
        ButterKnife.bind(this, rootView);

        Bundle arguments = getArguments();
        String tableNoRefer = arguments.getString("number");
        tableNo = tableNoRefer;

        // Only ACTION_DOWN events for DPAD center, Enter and numpad Enter click OK. Up events and
        // other keys return false so normal handling continues.
        tableNoTv.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                        case KeyEvent.KEYCODE_ENTER:
                        case KeyEvent.KEYCODE_NUMPAD_ENTER:
                            okBtn.performClick();
                            return true;
                    }
                }
                return false;
            }
        });

        // Posting delays this until after the view is set up. The root takes focus in touch mode,
        // then a new mode-1 keypad opens over the table number row, replacing any keypad created
        // by an earlier tap.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                rootView.setFocusableInTouchMode(true);
                rootView.requestFocus();
                keypad = new PopupNumberKeyboard(tableNoTv);
                keypad.setContainer(tableNoLl);
                keypad.setMode(1);
                keypad.show();
            }
        });

        Logger2.info("PopupRemark onCreateView");

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * The listener is optional. Without one, a valid OK just closes the popup.
     */
    public void setTableNoListener(TableNoListener listener) {
        this.tableNoListener = listener;
    }

    public interface TableNoListener {
        void onTableNo(String tableNo);
    }
}
