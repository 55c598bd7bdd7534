/*
 * Shows a progress dialog that is tied to a string tag and driven by the Otto event bus. The
 * dialog cannot be cancelled. It registers on the bus when it is created. It reacts only to
 * LoadingEvents that carry its own tag and a positive status, handing them to updateStatus.
 * updateStatus switches to a success, failure or warning look, and then either shows buttons or
 * closes itself after a delay. Each automatic close or button press posts a new LoadingEvent with
 * the same tag. That event carries a callback code (results) or an action code (button presses),
 * for the code that opened the dialog. The type argument decides what appears after a countdown: a
 * cancel button, a cancel plus a force-complete button, or an automatic close.
 */
package cn.valririo.www.valririo_pos_android_new.activity.comm;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import app.ui.ResourceUtil;

import com.squareup.otto.Subscribe;

import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.LoadingEvent;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

import me.grantland.widget.AutofitTextView;

public class LoadingDialog extends BaseDialogFragment implements View.OnClickListener {
    /**
     * Resolved once, when the class loads, and used when no message is passed or the message
     * passed is null.
     */
    private static final String defaultMessage = ResourceUtil.getStringRes(R.string.loading);
    private AutofitTextView statusText;
    private View resetDivider;
    private Button cancelButton;
    private Button okButton;
    private LinearLayout doubleButtonLayout;
    private Button funButton;
    private Button funButton2;
    private ImageView statusImage;
    private ProgressBar progressBar;
    private LinearLayout funButtonLayout;
    private View funDivider;
    private String tag;
    private String message;
    /**
     * Set from the "type" argument in onCreateDialog. 0 is a plain spinner. 1 adds a cancel button
     * after the countdown. 3 adds cancel and force-complete buttons. 4 closes itself after the
     * countdown. onClick also maps type 2.
     */
    private int type = 0;
    private boolean forceCompleted = false;
    private LoadingEvent pendingEvent = null;

    public LoadingDialog() {
    }


    /**
     * countOrDly is stored under "count" and is read as a number of seconds by the type 1, 3 and 4
     * countdowns. The shorter factories all end here with a count of 0.
     */
    public static final LoadingDialog newInstance(String tag, String msg, int type, int countOrDly) {
        LoadingDialog f = new LoadingDialog();

        Bundle b = new Bundle();
        b.putString("tag", tag);
        b.putString("msg", msg);
        b.putInt("type", type);
        b.putInt("count", countOrDly);
        f.setArguments(b);
        return f;
    }

    /**
     * Applies one status to the view. The message is set first in every case. Status 1 is success,
     * 2 is failure, 3 is warning, 4 closes without posting anything, and 5 only changes the text.
     * Any other value only updates the text.
     */
    public void updateStatus(final int status, final int subType, String msg, final int customerArgs, final Object attachTag, int delayTime) {
        statusText.setText(msg);
        // For type 1 the countdown's fun-button row and its divider are hidden as soon as any
        // status arrives.
        if (type == 1) {
            resetDivider.setVisibility(View.GONE);
            funButtonLayout.setVisibility(View.GONE);
        }

        // Success hides every button row. After delayTime ms, or 500 ms when delayTime is 0, it
        // closes and posts callback code 1 with the caller's customerArgs and attachTag passed
        // back unchanged.
        if (status == 1) {
            progressBar.setVisibility(View.GONE);
            statusImage.setImageResource(R.drawable.loading_success);
            statusImage.setActivated(false);
            statusImage.setPressed(true);

            resetDivider.setVisibility(View.GONE);
            doubleButtonLayout.setVisibility(View.GONE);
            funButtonLayout.setVisibility(View.GONE);

            statusImage.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissAllowingStateLoss();

                    LoadingEvent event = new LoadingEvent();
                    event.setTag(tag);
                    event.setCallBackCode(1);
                    event.setCustomerArgs(customerArgs);
                    event.setAttachTag(attachTag);
                    BusProvider.getInstance().post(event);
                }
            }, delayTime == 0 ? 500 : delayTime);
        } else if (status == 2) {
            progressBar.setVisibility(View.GONE);
            statusImage.setImageResource(R.drawable.loading_fail);
            statusImage.setActivated(true);
            statusImage.setPressed(false);

            // Failure layouts: subType 1 shows the cancel/OK pair, subType 2 shows only the single
            // fun button, and subType 0 shows no buttons and closes itself. Any other subType
            // changes only the image and leaves the buttons as they were.
            if (subType == 1) {
                resetDivider.setVisibility(View.VISIBLE);
                doubleButtonLayout.setVisibility(View.VISIBLE);
                funButtonLayout.setVisibility(View.GONE);
            } else if (subType == 2) {
                resetDivider.setVisibility(View.VISIBLE);
                doubleButtonLayout.setVisibility(View.GONE);
                funButtonLayout.setVisibility(View.VISIBLE);
                funButton.setVisibility(View.VISIBLE);
                funButton2.setVisibility(View.GONE);
            } else if (subType == 0) {
                resetDivider.setVisibility(View.GONE);
                doubleButtonLayout.setVisibility(View.GONE);
                funButtonLayout.setVisibility(View.GONE);

                // A failure with no buttons stays up for a fixed 2000 ms, then posts callback code
                // 2.
                statusImage.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissAllowingStateLoss();

                        LoadingEvent event = new LoadingEvent();
                        event.setTag(tag);
                        event.setCallBackCode(2);
                        event.setCustomerArgs(customerArgs);
                        event.setAttachTag(attachTag);
                        BusProvider.getInstance().post(event);
                    }
                }, 2000);
            }
        } else if (status == 3) {
            progressBar.setVisibility(View.GONE);
            statusImage.setImageResource(R.drawable.loading_warning);
            statusImage.setActivated(true);
            statusImage.setPressed(false);

            statusImage.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissAllowingStateLoss();

                    LoadingEvent event = new LoadingEvent();
                    event.setTag(tag);
                    event.setCallBackCode(4);
                    event.setCustomerArgs(customerArgs);
                    event.setAttachTag(attachTag);
                    BusProvider.getInstance().post(event);
                }
            }, 2000);
        } else if (status == 4) {
            // Closes without posting an event, so the caller gets no callback for status 4.
            this.dismissAllowingStateLoss();
        } else if (status == 5) {
            statusText.setText(msg);
        }
    }

    @Override
    public void dismissAllowingStateLoss() {
        // Delayed runnables can fire after the fragment has left its manager. Dismissal is skipped
        // in that case.
        if (getFragmentManager() != null) {
            super.dismissAllowingStateLoss();
        }
    }

    @Override
    public void onClick(View v) {
        // Every button closes the dialog first and then posts an action code: cancel gives 1 and
        // OK gives 2.
        this.dismissAllowingStateLoss();
        switch (v.getId()) {
            case R.id.cancel_btn:
                LoadingEvent loadingEvent2 = new LoadingEvent();
                loadingEvent2.setTag(tag);
                loadingEvent2.setActionCode(1);
                BusProvider.getInstance().post(loadingEvent2);
                break;
            case R.id.ok_btn:
                LoadingEvent loadingEvent3 = new LoadingEvent();
                loadingEvent3.setTag(tag);
                loadingEvent3.setActionCode(2);
                BusProvider.getInstance().post(loadingEvent3);
                break;
            case R.id.fun_btn:
                LoadingEvent loadingEvent5 = new LoadingEvent();
                loadingEvent5.setTag(tag);

                // The fun button means cancel for types 1 and 3 (action 1). Type 2 maps it to
                // action 3. For any other type the event is posted with only the tag set.
                if (type == 1 || type == 3) {
                    loadingEvent5.setActionCode(1);
                } else if (type == 2) {
                    loadingEvent5.setActionCode(3);
                }

                BusProvider.getInstance().post(loadingEvent5);
                break;
            case R.id.fun_btn2:
                this.dismissAllowingStateLoss();
                LoadingEvent loadingEvent6 = new LoadingEvent();
                loadingEvent6.setTag(tag);
                // The second fun button is the force-complete button that type 3 reveals. It posts
                // action 5. For other types it posts an event with only the tag.
                if (type == 3) {
                    loadingEvent6.setActionCode(5);
                }

                BusProvider.getInstance().post(loadingEvent6);
                break;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Registers on the bus before the views exist. An event that arrives before the views are
        // bound would reach updateStatus with null fields.
        registerBus();
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // A y offset of 0 keeps the window at its gravity position, with no vertical shift.
        lp.y = 0;
        window.setAttributes(lp);
        // Back presses and outside touches are both turned off, on the dialog and on the fragment.
        // The dialog closes only through its buttons, a status, or a type 4 countdown.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        setCancelable(false);
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_loading, null, false);
        statusText = (AutofitTextView) view.findViewById(R.id.status_tv);
        resetDivider = view.findViewById(R.id.reset_dv);
        cancelButton = (Button) view.findViewById(R.id.cancel_btn);
        okButton = (Button) view.findViewById(R.id.ok_btn);
        doubleButtonLayout = (LinearLayout) view.findViewById(R.id.double_btn_ll);
        funButton = (Button) view.findViewById(R.id.fun_btn);
        statusImage = (ImageView) view.findViewById(R.id.status_iv);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        funButtonLayout = (LinearLayout) view.findViewById(R.id.fun_btn_ll);
        funButton2 = (Button) view.findViewById(R.id.fun_btn2);
        funDivider = view.findViewById(R.id.fun_dv2);

        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        funButton.setOnClickListener(this);
        funButton2.setOnClickListener(this);

        tag = getArguments().getString("tag");
        // A missing or null "msg" falls back to the default loading text. For example,
        // newWithTag(t) passes null and so shows that default.
        message = getArguments().getString("msg", defaultMessage);
        type = getArguments().getInt("type", 0);

        statusText.setText(message);
        doubleButtonLayout.setVisibility(View.GONE);

        // The OK/cancel pair always starts hidden. Type 0 also hides the fun row, leaving only the
        // spinner and the text.
        if (type == 0) {
            resetDivider.setVisibility(View.GONE);
            funButtonLayout.setVisibility(View.GONE);
        } else if (type == 1) {
            // The count is seconds. For example, a count of 30 shows the cancel button after 30000
            // ms, and 0 shows it on the next pass of the message loop. isAdded stops the runnable
            // from touching views after the fragment has gone.
            final int count = getArguments().getInt("count", 0);

            statusText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isAdded()) {
                        funButtonLayout.setVisibility(View.VISIBLE);
                        funButton.setText(R.string.cancel);
                        resetDivider.setVisibility(View.VISIBLE);
                        funButton.setVisibility(View.VISIBLE);
                    }
                }

            }, count * 1000);
        } else if (type == 3) {
            // Same countdown as type 1, but it also shows the divider and the force-complete
            // button next to cancel.
            final int count = getArguments().getInt("count", 0);

            statusText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isAdded()) {
                        funButtonLayout.setVisibility(View.VISIBLE);
                        resetDivider.setVisibility(View.VISIBLE);
                        funButton.setText(R.string.cancel);
                        funButton.setVisibility(View.VISIBLE);

                        funDivider.setVisibility(View.VISIBLE);
                        funButton2.setText(R.string.pay_force_completed);
                        funButton2.setVisibility(View.VISIBLE);
                        forceCompleted = true;
                    }
                }

            }, count * 1000);
        } else if (type == 4) {
            // Type 4 closes itself when the countdown ends and posts action code 9, the only
            // action code that no button posts.
            final int count = getArguments().getInt("count", 0);

            statusText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isAdded()) {
                        dismissAllowingStateLoss();
                        LoadingEvent event5 = new LoadingEvent();
                        event5.setTag(tag);
                        event5.setActionCode(9);
                        BusProvider.getInstance().post(event5);
                    }
                }

            }, count * 1000);
        }

        dialog.setContentView(view);
        return dialog;
    }

    @Subscribe
    public void onLoadingEvent(LoadingEvent event) {
        int status = event.getStatus();
        // Events for other tags, and events without a positive status, are ignored. The events
        // this class posts set only a tag and a code, never a status.
        if (event.getTag().equals(tag) && status > 0) {
            int falseType = event.getType();
            int customerArgs = event.getCustomerArgs();

            updateStatus(status, falseType, event.getMsg(), customerArgs, event.getAttachTag(), event.getDelayTime());
            pendingEvent = null;
        }
    }

    /**
     * Plain spinner with the default message: type 0, count 0.
     */
    public static final LoadingDialog newWithTag(String tag) {
        return newWithTagMessage(tag, null);
    }

    public static final LoadingDialog newInstance(String tag, String msg) {
        return newWithTagMessage(tag, msg);
    }

    public static final LoadingDialog newWithTagMessage(String tag, String msg) {
        return newWithType(tag, msg, 0);
    }

    public static final LoadingDialog newWithType(String tag, String msg, int type) {
        return newInstance(tag, msg, type, 0);
    }

    /**
     * Changes the tag used for matching events and for the events this class posts. The argument
     * read in onCreateDialog replaces any value set before the dialog is created.
     */
    public void setTag(String tag) {
        this.tag = tag;
    }
}
