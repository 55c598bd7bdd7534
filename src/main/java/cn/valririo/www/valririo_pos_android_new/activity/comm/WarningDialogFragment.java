/*
 * Builds the fuller warning dialog: a title and message from the fragment arguments, an optional
 * checkbox, an optional close icon, and OK/Cancel buttons. The buttons can be hidden, made
 * invisible or restyled through fields set before creation. onCreateDialog picks the info or icon
 * layout, renders the message as HTML only when it carries certain markup, and routes each click
 * through ClickGuard and dismissAllowingStateLoss. Its key handler changes bindings with
 * AppSettings.labelPrintMode, and onResume fixes the window width. OK reports an Intent carrying
 * the checkbox state, Cancel reports onConfirmed, and the close icon reports onCancelled.
 */
package cn.valririo.www.valririo_pos_android_new.activity.comm;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;

import config.AppSettings;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.ClickGuard;

import log.Logger2;

public class WarningDialogFragment extends BaseDialogFragment {
    private boolean hideCancel = false;
    private boolean emphasizeCancel = false;
    private boolean hideOk = false;
    /**
     * Makes Cancel transparent rather than removing it, so it keeps its place in the layout.
     */
    private boolean invisibleCancel = false;
    private boolean keysEnabled = true;
    private String okText;
    private String cancelText;
    /**
     * closeButton and okButton are filled in onCreateDialog and stay null until the dialog is
     * created.
     */
    private ImageView closeButton;
    private boolean showClose = false;
    /**
     * When true, onCreateDialog inflates the info layout instead of the icon layout.
     */
    private boolean infoStyle;
    /**
     * A non-empty text shows the checkbox row and starts the checkbox checked.
     */
    private String checkboxText;
    private Button okButton;

    public WarningDialogFragment() {
    }


    public static WarningDialogFragment withTitleAndMessageRes(@StringRes int title, @StringRes int message) {
        return withTitleAndMessage(ManagerApp.getInstance().getString(title), ManagerApp.getInstance().getString(message));
    }

    public static WarningDialogFragment withTitleAndMessage(String title, String message) {
        WarningDialogFragment dialog = new WarningDialogFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("msg", message);
        dialog.setArguments(args);

        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Needs the arguments Bundle set by a factory; with the bare constructor, getArguments()
        // returns null here.
        String title = getArguments().getString("title");
        String message = getArguments().getString("msg");

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //加载布局文件
        View mView;
        if (infoStyle) {
            mView = inflater.inflate(R.layout.dialog_warning_info, null, false);
        } else {
            mView = inflater.inflate(R.layout.dialog_warning_with_icon, null, false);
        }

        //获取到布局文件中各个控件

        TextView titleTv = mView.findViewById(R.id.title_tv);
        closeButton = mView.findViewById(R.id.close_ib);
        TextView msgTv = mView.findViewById(R.id.msg_tv);
        final Button cancelBtn = mView.findViewById(R.id.cancel_btn);
        okButton = mView.findViewById(R.id.ok_btn);
        LinearLayout llCheckbox = mView.findViewById(R.id.checkbox_ll);
        final CheckBox checkBox = mView.findViewById(R.id.checkbox);
        final TextView checkboxTv = mView.findViewById(R.id.checkbox_tv);


        //设置标题
        if (title != null && title.length() > 0) {
            titleTv.setText(title);
        }

        //设置内容
        msgTv.setMovementMethod(new ScrollingMovementMethod());
        if (message != null && message.length() > 0) {
            // The match ignores case. For example, "Total</FONT>" lowercases to contain "</font>"
            // and is rendered as HTML. A message whose only markup is "<b>" is shown as plain text
            // with the tag visible.
            String lower = message.toLowerCase();
            if (lower.contains("</font>") || lower.contains("<br>") || lower.contains("&nbsp;")) {
                msgTv.setText(Html.fromHtml(message));
            } else {
                msgTv.setText(message);
            }
        }

        //设置确定按钮的文字
        if (okText != null && okText.length() > 0) {
            okButton.setText(okText);
        }

        //设置取消按钮的文字
        if (cancelText != null && cancelText.length() > 0) {
            cancelBtn.setText(cancelText);
        }

        // An emphasised cancel button takes the OK button's look.
        if (emphasizeCancel && okButton.getBackground() != null) {
            cancelBtn.setTextColor(okButton.getCurrentTextColor());
            cancelBtn.setBackground(okButton.getBackground().getConstantState().newDrawable());
        }

        if (invisibleCancel) {
            // Alpha 0 hides the button but keeps its space and its click listener, unlike
            // hideCancel, which sets it GONE.
            cancelBtn.setAlpha(0f);
        }


        //点击取消，关闭对话框
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click is dropped when ClickGuard.isFastClick() reports true.
                // dismissAllowingStateLoss closes without throwing if the activity has already
                // saved its state.
                if (ClickGuard.isFastClick()) {
                    return;
                }

                dismissAllowingStateLoss();
                if (listener != null) {
                    listener.onConfirmed();
                }
            }
        });

        //点击确定，关闭对话框
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickGuard.isFastClick()) {
                    return;
                }

                dismissAllowingStateLoss();
                if (listener != null) {
                    // The "hasChecked" extra carries the checkbox state even when the checkbox row
                    // is hidden; Cancel and the close icon send no data.
                    Intent data = new Intent();
                    data.putExtra("hasChecked", checkBox.isChecked());
                    listener.onResult(data);
                }
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickGuard.isFastClick()) {
                    return;
                }

                dismissAllowingStateLoss();
                if (listener != null) {
                    listener.onCancelled();
                }
            }
        });

        // The close icon shows only if setShowClose(true) ran before the dialog was created.
        closeButton.setVisibility(showClose ? View.VISIBLE : View.GONE);

        // A tap anywhere on the row toggles the checkbox, which also runs the checked-change
        // listener.
        llCheckbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkBox.performClick();
            }
        });
        // The checkbox starts checked whenever text is given. It is checked before the listener
        // below is attached, so the checked text style is applied here on open.
        if (checkboxText != null && checkboxText.length() > 0) {
            checkboxTv.setText(checkboxText);
            llCheckbox.setVisibility(View.VISIBLE);
            checkBox.setChecked(true);
            checkboxTv.setTypeface(Typeface.DEFAULT_BOLD);
            checkboxTv.setActivated(true);
        } else {
            llCheckbox.setVisibility(View.GONE);
        }

        // Keeps the label bold and activated while checked and plain otherwise, matching the state
        // set above for the initial check.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    //选中
                    checkboxTv.setTypeface(Typeface.DEFAULT_BOLD);
                    checkboxTv.setActivated(true);
                } else {
                    //取消选中
                    checkboxTv.setTypeface(Typeface.DEFAULT);
                    checkboxTv.setActivated(false);
                }

            }
        });

        //根据参数隐藏确定或取消按钮
        if (hideCancel) {
            cancelBtn.setVisibility(View.GONE);
        } else {
            cancelBtn.setVisibility(View.VISIBLE);
        }

        if (hideOk) {
            okButton.setVisibility(View.GONE);
        } else {
            okButton.setVisibility(View.VISIBLE);
        }


        dialog.setContentView(mView);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                Logger2.debug("dispatchKeyEvent warning dialog onkey=", event);
                // This test runs before the action check, so with keys off every event is
                // consumed, key-up and Back included.
                if (!keysEnabled) {
                    return true;
                }

                if (event.getAction() == KeyEvent.ACTION_DOWN) {

                    // 此模式下用F2取消、空格键确定
                    if (AppSettings.labelPrintMode == 1) {
                        if (keyCode == KeyEvent.KEYCODE_F2) {
                            cancelBtn.performClick();
                        } else if (keyCode == KeyEvent.KEYCODE_SPACE) {
                            okButton.performClick();
                        }
                        return true;
                    }

                    // Enter clicks OK and Escape clicks Cancel, each going through the same
                    // ClickGuard check as a tap.
                    if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        okButton.performClick();
                        return true;
                    } else if (keyCode == KeyEvent.KEYCODE_ESCAPE) {
                        cancelBtn.performClick();
                        return true;
                    }
                }


                // Other keys, Back included, fall through to the Dialog's default handling.
                return false;
            }
        });


        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        Window dialogWindow = getDialog().getWindow();
        // Fixes the width from the dimen resource and lets the height wrap the content, reapplied
        // on every resume.
        dialogWindow.setLayout(getDimenPixelSize(R.dimen.icon_warning_dialog_width), WindowManager.LayoutParams.WRAP_CONTENT);
    }

    public static WarningDialogFragment withMessageRes(@StringRes int message) {
        // The title is the hint string; both strings are resolved when the factory runs.
        return withTitleAndMessage(ManagerApp.getInstance().getString(R.string.hint), ManagerApp.getInstance().getString(message));
    }

    public static WarningDialogFragment withMessage(String message) {
        return withTitleAndMessage(ManagerApp.getInstance().getString(R.string.hint), message);
    }

    /**
     * The inverse of setHideCancel: setCancelEnabled(false) hides the Cancel button.
     */
    public void setCancelEnabled(boolean cancelEnabled) {
        setHideCancel(!cancelEnabled);
    }

    public void setCancelText(String cancelText) {
        this.cancelText = cancelText;
    }

    public void setCheckboxText(String checkboxText) {
        this.checkboxText = checkboxText;
    }

    public void setHideOk(boolean hideOk) {
        this.hideOk = hideOk;
    }

    public void setKeysEnabled(boolean keysEnabled) {
        this.keysEnabled = keysEnabled;
    }

    public void setHideCancel(boolean hideCancel) {
        this.hideCancel = hideCancel;
    }

    public void setEmphasizeCancel(boolean emphasizeCancel) {
        this.emphasizeCancel = emphasizeCancel;
    }

    public void setOkText(String okText) {
        this.okText = okText;
    }

    public void setInfoStyle(boolean infoStyle) {
        this.infoStyle = infoStyle;
    }

    @Deprecated
    public void ignoreLegacyFlag(boolean ignoreLegacyFlag) {
    }


    public void setShowClose(boolean showClose) {
        this.showClose = showClose;
    }

    public void setInvisibleCancel(boolean invisibleCancel) {
        this.invisibleCancel = invisibleCancel;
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
