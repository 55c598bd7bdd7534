/*
 * Shows a confirm dialog placed near the top of the screen, with a title and message taken from
 * the fragment arguments and two buttons. Each button dismisses the dialog and then reports to the
 * listener, when one is set: the negative button calls onCancelled and the positive button calls
 * onResult(null). newInstance stores the strings in the argument Bundle, and onCreateDialog reads
 * them back when it inflates the layout. positiveText and negativeText replace the layout's button
 * labels only when they are non-empty. Enter and Escape key presses act as the positive and
 * negative buttons.
 */
package cn.valririo.www.valririo_pos_android_new.activity.comm;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.ResourceUtil;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

/**
 * 通用会话框
 */
public class CommDialogFragment extends BaseDialogFragment {


    /**
     * 负按钮文本
     */
    private String negativeText;

    /**
     * 正按钮文本
     */
    private String positiveText;


    /**
     * 默认为false
     */
    private boolean autoDismiss = false;

    private boolean showCancel = true;


    /**
     * 实例化会话框
     *
     * @return 会话框实例
     */
    public static CommDialogFragment newInstance(String title, String msg) {

        // The title and message go into the arguments Bundle under the keys "title" and "msg",
        // which onCreateDialog reads back; either string may be null.
        CommDialogFragment t = new CommDialogFragment();

        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("msg", msg);
        t.setArguments(bundle);

        return t;
    }

    /**
     * 根据输入的字符串初始化对话框
     * 提示及正负文案使用默认
     *
     * @param msg 需要输入的字符串
     * @return 会话框实例
     */
    public static CommDialogFragment newInstanceWithMessage(String msg) {

        // ManagerApp.getInstance() is used for the string here because no Context exists before the fragment
        // is attached.
        String defHint = ManagerApp.getInstance().getString(R.string.hint);

        return CommDialogFragment.newInstance(defHint, msg);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window win = dialog.getWindow();
        WindowManager.LayoutParams params = win.getAttributes();
        // The window is centered horizontally and pinned to the top, then moved down by 360 dp
        // converted to pixels, so it sits at a fixed offset instead of being centered vertically.
        win.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        params.y = ResourceUtil.dipToPixels(360);
        win.setAttributes(params);

        Bundle bundle = getArguments();
        final String msg = bundle.getString("msg");

        LayoutInflater factory = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the root's own layout params are not applied; the window
        // size is set later in onResume.
        View root = factory.inflate(R.layout.dialog_comm, null, false);

        TextView txtMsg = (TextView) root.findViewById(R.id.txt_msg);
        // The dialog window has no title bar, so the title is shown in the layout.
        ((TextView) root.findViewById(R.id.title_tv)).setText(bundle.getString("title"));

        final Button btnNeg = (Button) root.findViewById(R.id.btn_neg);
        final Button btnPos = (Button) root.findViewById(R.id.btn_pos);

        // A null or empty message keeps whatever text the layout gives txt_msg.
        if (msg != null && msg.length() > 0) {
            txtMsg.setText(msg);
        }

        if (positiveText != null && positiveText.length() > 0) {
            btnPos.setText(positiveText);
        }

        if (negativeText != null && negativeText.length() > 0) {
            btnNeg.setText(negativeText);
        }


        btnNeg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal comes before the callback, so the listener runs with the dialog
                // already closing.
                dismiss();
                if (listener != null) {
                    listener.onCancelled();
                }
            }
        });

        btnPos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    // The positive result carries no data; the caller learns only that the user
                    // confirmed.
                    listener.onResult(null);
                }
            }
        });

        dialog.setContentView(root);

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only key-down is acted on, so one press fires the button once rather than also
                // on key-up.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_ENTER:
                            // performClick goes through the button's own listener, so the dismiss
                            // and callback happen in the same order as for a tap.
                            btnPos.performClick();
                            return true;
                        case KeyEvent.KEYCODE_ESCAPE:
                            btnNeg.performClick();
                            return true;
                        default:
                            break;
                    }
                }
                // Any other key, including Back, returns false and gets the dialog's default
                // handling.
                return false;
            }
        });

        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, after the dialog is shown: the width comes from
        // dialog_width_warning and the height wraps the content.
        getDialog().getWindow().setLayout(getDimenPixelSize(R.dimen.dialog_width_warning), LinearLayout.LayoutParams.WRAP_CONTENT);

    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }


}
