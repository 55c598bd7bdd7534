/*
 * Shows a warning dialog whose body is the birthday-message tip, with one phrase turned into a
 * link that opens a web page and closes the dialog. newInstance keeps the title and message in the
 * arguments, and onCreateDialog builds the view from them and from fields set before showing.
 * Cancel, OK and the close icon each dismiss the dialog first. Then, if a listener is set, they
 * call onCancelled, onResult with an empty Intent, or onConfirmed. Keyboard input maps onto the
 * same buttons, depending on AppSettings.keyMode.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.ClickGuard;

import config.AppSettings;

import log.Logger2;

public class BirthdayMessageWarningDialogFragment extends BaseDialogFragment {

    /**
     * Read in onCreateDialog, so setHideCancel only has an effect when called before the dialog is
     * built.
     */
    private boolean hideCancel = false;

    /**
     * While this is false, the key listener swallows every key.
     */
    private boolean keyEnabled = true;

    /**
     * Used as button labels only when non-empty; otherwise the layout's texts stay.
     */
    private String okText;
    private String cancelText;

    public static BirthdayMessageWarningDialogFragment newHintInstance(String msg) {
        // The title is the app's hint string.
        return newInstance(ManagerApp.getInstance().getString(R.string.hint), msg);
    }

    public static BirthdayMessageWarningDialogFragment newInstance(String title, String msg) {
        BirthdayMessageWarningDialogFragment warningDialogFragment = new BirthdayMessageWarningDialogFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("msg", msg);

        warningDialogFragment.setArguments(args);
        return warningDialogFragment;
    }

    public void setHideCancel(boolean hideCancel) {
        this.hideCancel = hideCancel;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        String title = getArguments().getString("title");
        String msg = getArguments().getString("msg");

        LayoutInflater mInflate = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = mInflate.inflate(R.layout.dialog_birthday_message_warning, null, false);
        TextView titleTv = view.findViewById(R.id.title_tv);
        ImageView colseIb = view.findViewById(R.id.close_ib);
        TextView msgTv = view.findViewById(R.id.msg_tv);
        Button cancelBtn = view.findViewById(R.id.cancel_btn);
        Button okBtn = view.findViewById(R.id.ok_btn);

        // A null or empty title keeps whatever text the layout gives the title view.
        if (title != null && title.length() > 0) {
            titleTv.setText(title);
        }

        //处理字符串中带URL网址的字符串问题
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        // The body is this tip resource, with the cloud-backend phrase inside it made clickable.
        String birthdayMessage = getString(R.string.gen_birthday_message_tip_msg2);
        ssb.append(birthdayMessage);

        addClickableLink(ssb, birthdayMessage, getString(R.string.cloud_backend), "https://beta.pos-vendor.example/CustomerSetting/CustomerAnalyzerDashboard");


        // LinkMovementMethod is what delivers taps to the ClickableSpan; without it the phrase is
        // coloured but does nothing.
        msgTv.setMovementMethod(LinkMovementMethod.getInstance());
        msgTv.setText(ssb);

        if (okText != null && okText.length() > 0) {
            okBtn.setText(okText);
        }

        if (cancelText != null && cancelText.length() > 0) {
            cancelBtn.setText(cancelText);
        }

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isFastClick()) {
                    return;
                }

                // dismissAllowingStateLoss also works after the host's state has been saved; the
                // listener is notified only after dismissal has started.
                dismissAllowingStateLoss();

                if (listener != null) {
                    listener.onCancelled();
                }
            }
        });

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isFastClick()) {
                    return;
                }

                dismissAllowingStateLoss();

                if (listener != null) {
                    Intent intent = new Intent();
                    listener.onResult(intent);
                }

            }
        });

        colseIb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isFastClick()) {
                    return;
                }

                dismissAllowingStateLoss();

                if (listener != null) {
                    listener.onConfirmed();
                }
            }
        });

        if (hideCancel) {
            cancelBtn.setVisibility(View.GONE);
        } else {
            cancelBtn.setVisibility(View.VISIBLE);
        }

        dialog.setContentView(view);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(final DialogInterface dialog, int keyCode, KeyEvent event) {
                Logger2.debug("dispatchKeyEvent warning dialog onkey=", event);

                // With keyEnabled false every key is consumed and no button is triggered.
                if (!keyEnabled) {
                    return true;
                }

                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    // In keyMode 1, F2 cancels, Space confirms and every other key-down is
                    // consumed. In other modes only Enter and Escape are handled, and other keys
                    // pass through, as do all non-down actions.
                    if (AppSettings.keyMode == 1) {
                        if (keyCode == KeyEvent.KEYCODE_F2) {
                            cancelBtn.performClick();
                        } else if (keyCode == KeyEvent.KEYCODE_SPACE) {
                            okBtn.performClick();
                        }
                        return true;
                    }


                    if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        okBtn.performClick();
                        return true;
                    } else if (keyCode == KeyEvent.KEYCODE_ESCAPE) {
                        cancelBtn.performClick();
                        return true;
                    }
                }

                return false;
            }
        });

        return dialog;
    }

    private void addClickableLink(SpannableStringBuilder ssb, String tip, String text, final String url) {
        // text must occur in tip; otherwise indexOf gives -1 and the span range is invalid. Only
        // the first occurrence is linked: tip "Open X now" with text "X" gives start 5 and end 6.
        int index = tip.indexOf(text);
        int endIndex = index + text.length();

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {

                // Opening the page and dismissing share one try block, so if no app can open the
                // URL the dialog stays and a toast is shown.
                try {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);

                    dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.open_web_error));
                }

            }
        };

        //添加ClickableSpan
        ssb.setSpan(clickableSpan, index, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        //添加前景色
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(this.getResources().getColor(R.color.hang_quickly));
        // Both spans cover the same range, so the coloured phrase is exactly the clickable one.
        ssb.setSpan(foregroundColorSpan, index, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The width comes from a dimension resource and the height follows the content; both are
        // applied on every resume.
        getDialog().getWindow().setLayout(getDimenPixelSize(R.dimen.icon_warning_dialog_width), WindowManager.LayoutParams.WRAP_CONTENT);
    }

}
