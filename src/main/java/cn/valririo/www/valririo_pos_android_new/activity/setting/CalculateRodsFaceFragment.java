/*
 * Settings screen with four rows that each drive a request to a face-recognition device client;
 * ButterKnife binds the rows in onCreateView and routes every click to onViewClicked. Library
 * sync, log upload and account query each start an asynchronous call whose callbacks come back
 * through runOnUi to hide the loading indicator and show a toast or dialog. Clearing the library
 * and changing the account each chain two dialogs: a warning, then an authorization dialog, and
 * only a positive answer from the second sends the device call. The one piece of state shared
 * across clicks is clickCount, which turns every tenth account-row tap into the account change.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.faceDetect.ValririoCalculateRodsFaceApi;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.ToastEvent;
import cn.valririo.www.valririo_pos_android_new.activity.comm.AccountAuthDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthVerificationCodeDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.ai.AiRespondData;

import app.ai.parse.CalcRodsUsbClient;
import app.config.RamStatic;
import log.Logger2;

public class CalculateRodsFaceFragment extends SettingFragment {
    /**
     * Tap counter for the account row, reset to 0 when it reaches 10. It is not reset when the
     * view is destroyed, so taps accumulate for the whole fragment instance.
     */
    private int clickCount = 0;

    /**
     * Set in onCreateView and released in onDestroyView; unbinding the same binding a second time
     * throws IllegalStateException.
     */
    private Unbinder unbinder;

    @BindView(R.id.synchronous_face_lib_ll)
    LinearLayout synchronousFaceLibLl;
    @BindView(R.id.log_upload_ll)
    LinearLayout logUploadLl;
    @BindView(R.id.clear_lib_ll)
    LinearLayout clearLibLl;
    @BindView(R.id.calculate_account_search_ll)
    LinearLayout calculateAccountSearchLl;

    /**
     * Runs from onCreateView after binding, so bound fields are already set here; it currently
     * does nothing.
     */
    protected void initData() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_rods_face, container, false);
        // Must come before any use of the @BindView fields, which stay null until bind sets them;
        // it also attaches the click listeners that call onViewClicked.
        unbinder = ButterKnife.bind(this, rootView);
        ((SettingActivity) getActivity()).showReturnButton();
        initData();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound fields and detaches the row listeners, so no click can reach this
        // fragment after its view is gone.
        unbinder.unbind();
        // Each view teardown reports RESULT_OK with no data, whichever action ran, even if none did.
        dispatchActivityResult(Activity.RESULT_OK, null);
    }

    @OnClick({R.id.synchronous_face_lib_ll, R.id.log_upload_ll, R.id.clear_lib_ll, R.id.calculate_account_search_ll})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Face-library sync: shows loading, then shows a confirmation dialog (cancel hidden)
            // on success; the response data is not read.
            case R.id.synchronous_face_lib_ll:
                showLoadingMessageRes(R.string.face_library_in_sync);
                ValririoCalculateRodsFaceApi.getFaceDbLastUpdateTime(new CalcRodsUsbClient.ResponseCallback() {
                    @Override
                    public void success(AiRespondData aiRespondData) {
                        // Wrapped in runOnUi because the dialog and loading indicator are view
                        // operations.
                        runOnUi(new Runnable() {
                            @Override
                            public void run() {
                                hideLoading();

                                WarningDialogFragment warningDialogFragment = WarningDialogFragment.withMessageRes(R.string.face_library_synchronous_success);
                                warningDialogFragment.setHideCancel(true);
                                warningDialogFragment.showInActivity((BaseActivity) getActivity());
                            }
                        });
                    }

                    @Override
                    public void error(String error) {
                        runOnUi(new Runnable() {
                            @Override
                            public void run() {
                                hideLoading();
                                // The client's error text is shown as-is, with no fallback for an
                                // empty message.
                                showToast(error);
                            }
                        });
                    }
                });
                break;
            // Log upload follows the same loading-then-toast pattern, with a fixed success string.
            case R.id.log_upload_ll:
                showLoadingMessageRes(R.string.log_uploading);
                CalcRodsUsbClient.getInstance().getFaceLog(new CalcRodsUsbClient.ResponseCallback() {
                    @Override
                    public void success(AiRespondData aiRespondData) {
                        runOnUi(new Runnable() {
                            @Override
                            public void run() {
                                hideLoading();
                                showToastRes(R.string.calculate_log_upload_success);
                            }
                        });
                    }

                    @Override
                    public void error(String error) {
                        runOnUi(new Runnable() {
                            @Override
                            public void run() {
                                hideLoading();
                                showToast(error);
                            }
                        });
                    }
                });
                break;
            case R.id.clear_lib_ll:
                // A tap that ClickGuard reports as a fast click is dropped before the confirmation
                // dialog opens.
                if (ClickGuard.isFastClick()) {
                    return;
                }
                clearFaceLib();
                break;
            case R.id.calculate_account_search_ll:
                // every tenth tap opens the account change instead of the query
                clickCount++;
                // Example: taps 1 to 9 each run the account query (subject to the fast-click
                // check); tap 10 resets the counter to 0, opens changeAccount and returns without
                // querying.
                if (clickCount == 10) {
                    clickCount = 0;
                    Logger2.debug("jcs------>account = " + RamStatic.valririoAccount.getAccount());
                    changeAccount();
                    return;
                }
                // The check comes after the increment, so taps dropped as fast clicks still count
                // toward ten.
                if (ClickGuard.isFastClick()) {
                    return;
                }

                CalcRodsUsbClient.getInstance().getFaceAccount(new CalcRodsUsbClient.ResponseCallback() {
                    @Override
                    public void success(AiRespondData aiRespondData) {
                        // Unlike the other successes, this one is not moved onto the UI thread; it
                        // posts a ToastEvent to the bus, built from the app-level string resource
                        // plus the result's text, and posts nothing when that text is empty.
                        if (StringUtil2.isNotEmpty(aiRespondData.getResult().toString())) {
                            BusProvider.getInstance().post(new ToastEvent(ManagerApp.getInstance().getString(R.string.calculate_account) + aiRespondData.getResult().toString()));
                        }
                    }

                    @Override
                    public void error(final String error) {
                        runOnUi(new Runnable() {
                            @Override
                            public void run() {
                                showToast(error);
                            }
                        });
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Two-step confirmation: the warning's onConfirmed and onCancelled are empty, so the flow
     * continues only through onResult, which opens an account-authorization dialog. Only confirmed
     * == true there starts initializeFaceApi, the call this screen uses to clear the library.
     */
    private void clearFaceLib() {
        BaseDialogFragment warningDialogFragment = WarningDialogFragment.withMessageRes(R.string.confirm_clear_lib);
        warningDialogFragment.setListener(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onConfirmed() {

            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onResult(Intent data) {
                AccountAuthDialogFragment accountAuthDialogFragment = new AccountAuthDialogFragment();
                accountAuthDialogFragment.setAuthListener(new AccountAuthDialogFragment.AuthListener() {
                    @Override
                    public void onConfirmed(boolean confirmed) {
                        if (confirmed) {
                            // The loading indicator appears only after authorization succeeds, not
                            // while the dialogs are open.
                            showLoadingMessageRes(R.string.calculate_face_clear);
                            CalcRodsUsbClient.getInstance().initializeFaceApi(new CalcRodsUsbClient.ResponseCallback() {
                                @Override
                                public void success(AiRespondData aiRespondData) {
                                    runOnUi(new Runnable() {
                                        @Override
                                        public void run() {
                                            // On success the toast is shown before loading is
                                            // hidden; on error the order is reversed. Either way
                                            // the indicator is removed.
                                            showToastRes(R.string.clear_lib_success);
                                            hideLoading();
                                        }
                                    });
                                }

                                @Override
                                public void error(final String error) {
                                    runOnUi(new Runnable() {
                                        @Override
                                        public void run() {
                                            hideLoading();
                                            showToast(error);
                                        }
                                    });
                                }
                            });
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                // Shown from this fragment rather than the activity, unlike the warning dialog.
                accountAuthDialogFragment.showInFragment(CalculateRodsFaceFragment.this);
            }
        });
        warningDialogFragment.showInActivity((BaseActivity) getActivity());
    }

    /**
     * Account change: the warning text includes the current account from RamStatic, then a
     * verification-code dialog must return true before anything is sent. The value sent is the
     * same RamStatic account, so this pushes the app's current account to the device and takes no
     * new input.
     */
    private void changeAccount() {
        BaseDialogFragment warningDialogFragment = WarningDialogFragment.withMessage(getString(R.string.modify_account_warning, RamStatic.valririoAccount.getAccount()));
        warningDialogFragment.setListener(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onConfirmed() {

            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onResult(Intent data) {
                AuthVerificationCodeDialogFragment accountAuthDialogFragment = new AuthVerificationCodeDialogFragment();
                accountAuthDialogFragment.setResultListener(new AuthVerificationCodeDialogFragment.VerificationResultListener() {
                    @Override
                    public void onVerified(boolean isTrue) {
                        if (!isTrue) {
                            return;
                        }
                        // Loading and result messages here are fixed literals rather than string
                        // resources.
                        showLoadingMessage("账号修改中...");
                        Logger2.debug("jcs------>account = " + RamStatic.valririoAccount.getAccount());
                        // The account is read again at send time, so any change to RamStatic
                        // between the warning and verification is what gets sent.
                        CalcRodsUsbClient.getInstance().setFaceAccount(RamStatic.valririoAccount.getAccount(), new CalcRodsUsbClient.ResponseCallback() {
                            @Override
                            public void success(AiRespondData aiRespondData) {
                                runOnUi(new Runnable() {
                                    @Override
                                    public void run() {
                                        showToastDuration("账号修改成功", 1);
                                        hideLoading();
                                    }
                                });
                            }

                            @Override
                            public void error(final String error) {
                                runOnUi(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Falls back to the fixed failure text when the client
                                        // supplies an empty error.
                                        String errorMsg = "账号修改失败";
                                        if (StringUtil2.isNotEmpty(error)) {
                                            errorMsg = error;
                                        }
                                        showToastDuration(errorMsg, 1);
                                        hideLoading();
                                    }
                                });
                            }
                        });
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                accountAuthDialogFragment.showInFragment(CalculateRodsFaceFragment.this);
            }
        });
        warningDialogFragment.showInActivity((BaseActivity) getActivity());
    }
}
