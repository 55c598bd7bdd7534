/*
 * Shows a layout where the user either types a code or fills it from a QR scan, then hands the
 * confirmed code to a HeXiaoCodeCallback. newInstance creates the fragment and stores the
 * callback. onCreateView then binds the views, registers with the event bus and starts focus and
 * camera setup. The camera button asks the hosting BaseActivity to open a scanner, and the scan
 * result comes back as an InputEvent that onInputEvent writes into inputEt. Confirm passes
 * non-empty text to the callback and then leaves through the activity's back press; the camera
 * button is shown or hidden once an async camera count arrives.
 */
package cn.valririo.www.valririo_pos_android_new.activity.web_order;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ui.ResourceUtil;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.otto.InputEvent;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.ClickGuard;

import flags.AppFlags;

import com.squareup.otto.Subscribe;

public class HeXiaoInputFragment extends BaseFragment {

    /**
     * The listener is stored before any view exists. It may be null, in which case confirm only
     * closes the fragment.
     */
    public static HeXiaoInputFragment newInstance(HeXiaoCodeCallback listener) {
        HeXiaoInputFragment manageFragment = new HeXiaoInputFragment();
        manageFragment.setListener(listener);
        return manageFragment;
    }

    @BindView(R.id.input_et)
    EditText inputEt;

    @BindView(R.id.camera_ib)
    ImageButton cameraIb;

    /**
     * Receives the confirmed code from onClick. When it is null, confirm still validates the text
     * and closes.
     */
    private HeXiaoCodeCallback listener;

    /**
     * One handler serves four bound views and tells them apart by view id. Ids not listed fall to
     * default and do nothing.
     */
    @OnClick({R.id.camera_ib, R.id.close_ib, R.id.search_clear_ib, R.id.confirm_btn})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.camera_ib:
                ((BaseActivity) getActivity()).openQrCode(5);
                break;
            case R.id.close_ib:
                getActivity().onBackPressed();
                break;
            case R.id.search_clear_ib:
                inputEt.setText("");
                break;
            case R.id.confirm_btn:
                String code = inputEt.getText().toString();
                // Empty text shows a toast and keeps the fragment open. TextUtils.isEmpty does not
                // trim, so a code of only spaces passes and reaches the callback.
                if (TextUtils.isEmpty(code)) {
                    showToast(ResourceUtil.getStringRes(R.string.input_first));
                    break;
                }
                if (listener != null) {
                    listener.onCodeInput(code);
                }

                // Runs after the callback, so the listener gets the code while the fragment is
                // still attached.
                getActivity().onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Binding must come before initInput, which uses inputEt and cameraIb. registerBus is what
        // lets onInputEvent receive scan results.
        rootView = inflater.inflate(R.layout.dialog_hexiao_code_input, container, false);
        ButterKnife.bind(this, rootView);
        registerBus();
        initInput();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Hides the soft keyboard tied to inputEt before the superclass handles view destruction.
        ClickGuard.hideKeyboard(inputEt);
        super.onDestroyView();
    }

    @Subscribe
    public void onInputEvent(InputEvent event) {
        int method = event.getType();

        int inputType = event.getResultType();
        String result = event.getData();
        // Only type 7 events are handled, and only while the fragment is visible. Of those, only
        // result type 5 overwrites the field; for example, type 7 with result type 3 is ignored.
        if (method == 7) {
            if (!isVisible()) {
                return;
            }

            if (inputType == 5) {
                inputEt.setText(result);
            }
        }
    }

    private void initInput() {
        // The camera count arrives through a callback rather than as a return value, which is why
        // updateCameraButton checks isActive first. setSelection(0) places the cursor at the start
        // of the text.
        ClickGuard.queryCameraCount(this::updateCameraButton);
        inputEt.requestFocus();
        inputEt.setSelection(0);
    }

    private void updateCameraButton(int cameraCount) {
        // The guard skips the update when the fragment is no longer active by the time the count
        // arrives. For example, with the flag off a count of 2 shows the button, while a count of
        // 0 or the flag on hides it with GONE, which frees its space.
        if (isActive()) {
            if (!AppFlags.DISABLE_CAMERA && cameraCount > 0) {
                cameraIb.setVisibility(View.VISIBLE);
            } else {
                cameraIb.setVisibility(View.GONE);
            }
        }
    }

    public void setListener(HeXiaoCodeCallback listener) {
        this.listener = listener;
    }

    /**
     * Implemented by the caller of newInstance to receive the non-empty code typed or scanned into
     * inputEt.
     */
    public interface HeXiaoCodeCallback {
        void onCodeInput(String code);
    }
}
