/*
 * Defines a step handler of an AIDL exchange, which takes a JSON message and the callback to
 * report to, along with helpers shared by such handlers. HandlerRunnerContainer decides once, in
 * init(), whether callback work is posted to the initialising thread's Looper or run inline. Const
 * holds the state names and static helpers: onEvent parses a message's state header, and
 * onEventFail and onEventForward pass failure or success to a CurrentStepCallback through that
 * container. CurrentStateInfo is the parsed header, holding the state name, whether going back is
 * allowed and the optional area flag.
 */
package com.pax.poslink.aidl.step;

import android.os.Handler;
import android.os.Looper;

import com.pax.poslink.aidl.BaseAIDLCallback;
import com.pax.poslink.aidl.util.ResponseUnpacker;
import com.pax.poslink.fullIntegration.FullIntegrationBase;
import com.pax.poslink.util.LogStaticWrapper;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public interface IOneStep<T extends BaseAIDLCallback> {

    void handle(String messageJson, T baseCallback);

    class HandlerRunnerContainer {
        private boolean useHandler;
        private Handler handler;

        /**
         * Posting returns at once and the runnable runs later on the Handler's Looper thread; the
         * inline path runs it synchronously before returning.
         */
        private static void dispatch(boolean useHandler, Handler handler, Runnable runnable) {
            if (useHandler) {
                handler.post(runnable);
            } else {
                runnable.run();
            }
        }

        /**
         * new Handler() binds to the calling thread's Looper, so init must run on the thread that
         * should receive callbacks; a thread without a Looper gets inline execution instead.
         */
        public void init() {
            useHandler = Looper.myLooper() != null;
            handler = useHandler ? new Handler() : null;
        }

        /**
         * Before init() is called useHandler is false, so runnables run inline on the caller's
         * thread.
         */
        public void run(Runnable runnable) {
            dispatch(useHandler, handler, runnable);
        }
    }

    /**
     * Constant names do not always match their values, e.g. STATE_SEARCH_CARD is "CARD_INFO" and
     * STATE_TOUCH_PIN is "RNIB_TOUCH", so compare against the value.
     */
    class Const {

        public static final String STATE_PROCESSING = "STATE_PROCESSING";
        public static final String STATE_CHOOSE_LANGUAGE = "CHOOSE_LANGUAGE";
        public static final String STATE_CHOOSE_EMV_APP = "CHOOSE_EMV_APP";
        public static final String STATE_ENTER_PIN = "ENTER_PIN";
        public static final String STATE_CLEAR_PIN= "CLEAR_PIN";
        public static final String STATE_ADD_PIN_CHAR = "ADD_PIN_CHAR";
        public static final String STATE_SEARCH_CARD = "CARD_INFO";
        public static final String STATE_INPUT_ACCOUNT = "INPUT_ACCOUNT";
        public static final String STATE_INPUT_FORMAT_ERROR = "STATE_INPUT_FORMAT_ERROR";
        public static final String STATE_INPUT_LUHN_CHECK_OK = "STATE_INPUT_LUHN_CHECK_OK";
        public static final String STATE_INPUT_LUHN_CHECK_ERROR = "STATE_INPUT_LUHN_CHECK_ERROR";
        public static final String STATE_PIN_LENGTH_CHANGE = "STATE_PIN_LENGTH_CHANGE";
        public static final String STATE_VCODE = "VCODE";
        public static final String STATE_EXP_DATE = "EXP_DATE";
        public static final String STATE_WARN_REMOVE_CARD = "WARN_REMOVE_CARD";
        public static final String STATE_FETCH_SUPPORT_STATES = "STATE_FETCH_SUPPORT_STATES";
        public static final String STATE_ZIP_CODE = "ZIP_CODE";
        public static final String STATE_ADD_SECURITY_CHAR = "STATE_ADD_SECURITY_CHAR";
        public static final String STATE_DELETE_SECURITY_CHAR = "STATE_DELETE_SECURITY_CHAR";
        public static final String STATE_TOUCH_PIN = "RNIB_TOUCH";
        /**
         * Reads state and can_send_back, both required, and support_area only when its key is
         * present. A missing required key, a JSON null support_area or unparsable text all land in
         * the catch and yield state "" with canSendBack false.
         */
        public static CurrentStateInfo onEvent(String messageJson, HandlerRunnerContainer handlerRunnerContainer,
                                               Map<String, IOneStep> stateToOperatorMap, BaseAIDLCallback baseCallback) {
            try {
                JSONObject json = new JSONObject(messageJson);
                String state = json.getString("state");
                boolean canSendBack = json.getBoolean("can_send_back");
                if (json.opt("support_area") != null) {
                    boolean support_area = json.getBoolean("support_area");
                    return new CurrentStateInfo(state, canSendBack, support_area);
                } else {

                    return new CurrentStateInfo(state, canSendBack);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                LogStaticWrapper.getLog().exceptionLog(e);
            }

            return new CurrentStateInfo("", false);
        }

        /**
         * Takes the code and message from positions 0 and 1 of ResponseUnpacker's result and
         * delivers onFail through the container; with no callback nothing is dispatched, though
         * the message is still unpacked.
         */
        public static void onEventFail(String messageJson, HandlerRunnerContainer handlerRunnerContainer,
                                       FullIntegrationBase.CurrentStepCallback currentStepCallback) {
            String[] strings = ResponseUnpacker.unpackValueJson(messageJson);
            final String code = strings[0];
            final String message = strings[1];

            if (currentStepCallback != null) {
                handlerRunnerContainer.run(() -> currentStepCallback.onFail(code, message));
            }
        }

        public static void onEventForward(String messageJson, HandlerRunnerContainer handlerRunnerContainer,
                                          FullIntegrationBase.CurrentStepCallback currentStepCallback) {
            LogStaticWrapper.getLog().v("currentStepCallback, onSuccess");
            if (currentStepCallback != null) {
                handlerRunnerContainer.run(new Runnable() {
                    @Override
                    public void run() {
                        // A FatCurrentStepCallback gets onSuccess() and then onSuccess(json) with
                        // the envelope keys removed, leaving only step-specific fields; if the
                        // message is not valid JSON neither call is made.
                        if (currentStepCallback instanceof FullIntegrationBase.FatCurrentStepCallback) {
                            FullIntegrationBase.FatCurrentStepCallback callback = (FullIntegrationBase.FatCurrentStepCallback) currentStepCallback;
                            try {
                                JSONObject json = new JSONObject(messageJson);
                                json.remove("state");
                                json.remove("can_send_back");
                                json.remove("receiver_id");
                                json.remove("support_area");
                                json.remove("version");
                                json.remove("value");
                                currentStepCallback.onSuccess();
                                callback.onSuccess(json);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        } else {
                            currentStepCallback.onSuccess();
                        }
                    }
                });
            }
        }

    }

    /**
     * The two-argument constructor leaves canSendArea false, which is also what onEvent's fallback
     * result carries.
     */
    class CurrentStateInfo {
        private boolean canSendBack;
        private boolean canSendArea;
        private String state;

        public CurrentStateInfo(String state, boolean canSendBack) {
            this.state = state;
            this.canSendBack = canSendBack;
        }

        public CurrentStateInfo(String state, boolean canSendBack, boolean canSendArea) {
            this.state = state;
            this.canSendBack = canSendBack;
            this.canSendArea = canSendArea;
        }

        public boolean canSendArea() {
            return this.canSendArea;
        }

        public boolean canSendBack() {
            return this.canSendBack;
        }

        public String getState() {
            return this.state;
        }

        /**
         * canSendArea is not included in the text.
         */
        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder();

            sb.append("state=").append(this.state);
            sb.append(", canSendBack=").append(this.canSendBack);
            return sb.toString();
        }
    }
}
