/*
 * Runs an input-account-with-EMV exchange with a payment terminal and lets the app answer each
 * prompt the terminal raises on the way. inputAccountWithEMV packs an InputAccountRequest into a
 * ManageRequest and runs the exchange on TaskExecutor. With an InputAccountCallback over an AIDL
 * setting, terminal states go to the step handlers from buildStepMap; otherwise only status codes
 * are reported. During a step, the handle* methods register a per-step callback and send the
 * caller's input only when that state is on top of the inherited currentStateStack. At the end,
 * ProcessTrans runs and its ManageResponse is unpacked into an InputAccountResponse.
 */
package com.pax.poslink.fullIntegration;

import android.content.Context;

import com.pax.poslink.AbstractPosLink;
import com.pax.poslink.CommSetting;
import com.pax.poslink.ManageRequest;
import com.pax.poslink.ManageResponse;
import com.pax.poslink.POSLinkCommon;
import com.pax.poslink.PosLink;
import com.pax.poslink.ProcessTransResult;
import com.pax.poslink.VASResponseInfo;
import com.pax.poslink.aidl.BaseAIDLCallback;
import com.pax.poslink.aidl.BasePOSLinkCallback;
import com.pax.poslink.aidl.step.AddedSecurityCharStep;
import com.pax.poslink.aidl.step.DeletedSecurityCharStep;
import com.pax.poslink.aidl.step.EnterCVVStep;
import com.pax.poslink.aidl.step.EnterExpiryStep;
import com.pax.poslink.aidl.step.EnterZipStep;
import com.pax.poslink.aidl.step.IOneStep;
import com.pax.poslink.aidl.step.InputAccountRemoveCardStep;
import com.pax.poslink.aidl.step.InputAccountStep;
import com.pax.poslink.aidl.step.InputFormatStep;
import com.pax.poslink.aidl.step.LuhnCheckResultStep;
import com.pax.poslink.aidl.step.ProcessingStep;
import com.pax.poslink.aidl.step.SelectEMVAIDStep;
import com.pax.poslink.aidl.step.SelectLanguageStep;
import com.pax.poslink.aidl.util.RequestPacker;
import com.pax.poslink.base.BaseRequest;
import com.pax.poslink.base.BaseResponse;
import com.pax.poslink.internal.util.NumberParser;
import com.pax.poslink.task.TaskExecutor;
import com.pax.poslink.util.LogStaticWrapper;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Shared singleton whose listener fields are read by the step-map wrappers each time an event
 * arrives, so a listener set after the exchange has started still receives later events.
 */
public class InputAccount extends FullIntegrationBase {
    /**
     * Created lazily by getInstance and never reset; the static entry point and
     * InputAccountCallbackCompat both reach the instance through it.
     */
    private static InputAccount instance;
    /**
     * Set by setReportStatusListener and used only on the path without step callbacks;
     * unregisterAll does not clear it.
     */
    private ReportStatusListener reportStatusListener;
    /**
     * Set by handleInputAccount; both the INPUT_ACCOUNT and STATE_INPUT_FORMAT_ERROR handlers
     * forward their events to it.
     */
    private CardEventListener cardEventListener;
    /**
     * Set by handleProcessing and fed by the STATE_PROCESSING handler with a step title and a
     * message.
     */
    private ProcessingMessageUpdateCallback processingMessageUpdateCallback;
    /**
     * Set by sendInputArea(InputAreaParams, EnterSecurityCallBack); the add and delete
     * security-character handlers each forward one kind of event to it.
     */
    private EnterSecurityCallBack enterSecurityCallback;
    /**
     * Set by handleInputCardNum(String, InputCardNumCallback) and fed by both Luhn-check handlers;
     * unregisterAll does not clear it.
     */
    private InputCardNumCallback inputCardNumCallback;

    /**
     * Synchronized so that two threads making the first call at once still end up with one
     * instance.
     */
    public synchronized static InputAccount getInstance() {
        if (instance == null) {
            instance = new InputAccount();
        }
        return instance;
    }


    /**
     * Start InputWithEMV.
     * With an input account callback over an AIDL connection the steps are reported through the callback,
     * otherwise the request is sent without step callbacks.
     */
    public static void inputAccountWithEMV(final Context context, final InputAccountRequest request, CommSetting setting,
                                           final BasePOSLinkCallback<InputAccountResponse> callback, final InputAccountCallback inputAccountCallback) {


        // One container per call, initialised before either worker task starts and passed to
        // whichever communicate method runs.
        final IOneStep.HandlerRunnerContainer currentStepContainer = new IOneStep.HandlerRunnerContainer();
        currentStepContainer.init();
        // Invoked once communication is done: it runs ProcessTrans on the PosLink it is given and
        // turns the result into the response object that this callback returns.
        CommunicateFinishCallback finishCallback = new CommunicateFinishCallback() {
            @Override
            public BaseResponse onFinish(PosLink posLink) {
                ProcessTransResult processTransResult = posLink.ProcessTrans();
                InputAccountResponse response = new InputAccountResponse();
                response.setProcessTransResult(processTransResult);
                // ManageResponse is read only after ProcessTrans has returned, so the unpacked
                // fields come from this transaction's reply.
                response.unpack(posLink.ManageResponse);
                return response;
            }
        };
        // Step callbacks need both a non-null InputAccountCallback and a setting type of exactly
        // "AIDL". For example, a "TCP" setting with a callback supplied still takes this branch,
        // and that callback's step methods are not invoked from here.
        if (inputAccountCallback == null || !"AIDL".equals(setting.getType())) {
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // request.pack() runs on the worker thread when the task starts, not at the
                    // time of the call, so the packed values are the request's fields at that
                    // moment.
                    InputAccount.getInstance().communicateWithoutCallback(context, request.pack(), setting,
                            callback, currentStepContainer, finishCallback,
                            new AbstractPosLink.ReportStatusListener() {
                                @Override
                                public void onReportStatus(int status) {
                                    // The singleton's listener is looked up on each report, so
                                    // codes that arrive while no listener is set are dropped and a
                                    // listener set later gets the codes that follow.
                                    if (InputAccount.getInstance().reportStatusListener != null) {
                                        InputAccount.getInstance().reportStatusListener.onReportStatus(status);
                                    }
                                }
                            });
                }
            });
        } else {
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // A new step map is built for each exchange, so handler instances are not
                    // reused across transactions.
                    InputAccount.getInstance().communicateWithCallback(context, request.pack(), setting, callback, inputAccountCallback, currentStepContainer,
                            InputAccount.getInstance().buildStepMap(), finishCallback);
                }
            });
        }
    }

    @Override
    protected void unregisterAll() {
        super.unregisterAll();
        cardEventListener = null;
        enterSecurityCallback = null;
        processingMessageUpdateCallback = null;
    }

    /**
     * Send a cancel command
     * <p>
     * The actual result(cancelled or not) might be known by whether the request will be continued or not.
     */
    public boolean abort() {
        // With no step on the stack, the cancel goes straight to the PosLink. The field is copied
        // to a local, so the null check and the CancelTrans call use the same object.
        if (currentStateStack.isEmpty()) {
            AbstractPosLink posLink = this.posLink;
            if (posLink != null) {
                posLink.CancelTrans();
                return true;
            } else {
                return false;
            }
        } else {
            // With a step active, the cancel is sent as a reply to that step's state with the
            // fixed code -3 and a null value, and only if the step reports that it accepts a
            // send-back. Otherwise nothing is sent and false is returned.
            IOneStep.CurrentStateInfo currentStateInfo = currentStateStack.peek();
            if (messageSender == null || !currentStateInfo.canSendBack()) {
                return false;
            } else {
                messageSender.send(currentStateInfo.getState(), RequestPacker.packCodeValueJson(new RequestPacker.TransResult<String>(-3, null)));
                return true;
            }
        }
    }

    /**
     * Call this method to wait for the account input.
     */
    public void handleInputAccount(CurrentStepCallback callback, CardEventListener listener) {
        // Stored before the step callback is registered, so card events for this step already
        // reach it; this handler sends nothing and only waits.
        this.cardEventListener = listener;
        LogStaticWrapper.getLog().v("handleInputAccount");
        setCurrentStepCallback("INPUT_ACCOUNT", callback);
    }

    /**
     * Call this method to send the entered CVV.
     */
    public void handleInputCVV(String input, CurrentStepCallback callback) {
        LogStaticWrapper.getLog().v("handleInputCVV");
        // The step callback is registered even when the send below is dropped because VCODE is not
        // the current state.
        setCurrentStepCallback("VCODE", callback);
        // Code 0 with the entered text as value; if the top state is not VCODE the value is
        // discarded without any signal to the caller.
        sendMessageIfCurrentState(RequestPacker.packCodeValueJson(new RequestPacker.TransResult<String>(0, input)), "VCODE");
    }

    /***
     * Call this method to send the entered card number.
     * */
    public void handleInputCardNum(String input, CurrentStepCallback callback) {
        LogStaticWrapper.getLog().v("handleInputCardNum");
        // Same pattern as the CVV handler, keyed on INPUT_ACCOUNT; the overload near the end of
        // the class also forwards success data and Luhn results.
        setCurrentStepCallback("INPUT_ACCOUNT", callback);
        sendMessageIfCurrentState(RequestPacker.packCodeValueJson(new RequestPacker.TransResult<String>(0, input)), "INPUT_ACCOUNT");
    }

    /**
     * Call this method to send the entered expiry date.
     */
    public void handleInputExpiry(String input, CurrentStepCallback callback) {
        LogStaticWrapper.getLog().v("handleInputExpiry");
        // The value is sent only while EXP_DATE is the current state.
        setCurrentStepCallback("EXP_DATE", callback);
        sendMessageIfCurrentState(RequestPacker.packCodeValueJson(new RequestPacker.TransResult<String>(0, input)), "EXP_DATE");
    }

    /**
     * Call this method to send the entered zip code.
     */
    public void handleInputZip(String input, CurrentStepCallback callback) {
        LogStaticWrapper.getLog().v("handleInputZip");
        // The value is sent only while ZIP_CODE is the current state.
        setCurrentStepCallback("ZIP_CODE", callback);
        sendMessageIfCurrentState(RequestPacker.packCodeValueJson(new RequestPacker.TransResult<String>(0, input)), "ZIP_CODE");
    }

    /**
     * Call this method to receive the processing message updates.
     *
     */
    public void handleProcessing(ProcessingMessageUpdateCallback processingMessageCallback, CurrentStepCallback callback) {
        // The message callback is stored first so that STATE_PROCESSING updates go to it. Nothing
        // is sent to the terminal here.
        this.processingMessageUpdateCallback = processingMessageCallback;
        LogStaticWrapper.getLog().v("handleProcessing");
        setCurrentStepCallback("STATE_PROCESSING", callback);
    }

    /**
     * Call this method to send the selected EMV application.
     */
    public void handleSelectEMVApp(String selectedAppName, CurrentStepCallback callback) {
        LogStaticWrapper.getLog().v("handleSelectEMVAID");
        setCurrentStepCallback("CHOOSE_EMV_APP", callback);
        // The application name is passed through unchanged as the value under code 0, and is sent
        // only while CHOOSE_EMV_APP is current.
        sendMessageIfCurrentState(RequestPacker.packCodeValueJson(new RequestPacker.TransResult<String>(0, selectedAppName)), "CHOOSE_EMV_APP");
    }


    /**
     * Call this method to continue after the language selection.
     */
    public void handleSelectLanguage(CurrentStepCallback callback) {
        LogStaticWrapper.getLog().v("handleSelectLanguage");
        setCurrentStepCallback("CHOOSE_LANGUAGE", callback);
        // Sends code 0 with an empty value: this acknowledges the language step without passing
        // any choice of language.
        sendMessageIfCurrentState(RequestPacker.packCodeValueJson(new RequestPacker.TransResult<String>(0, "")), "CHOOSE_LANGUAGE");
    }

    /***
     * Call this method to wait for the card to be removed.
     */
    public void handleWarnRemoveCard(CurrentStepCallback callback) {
        LogStaticWrapper.getLog().v("handleWarnRemoveCard");
        // Like handleProcessing, this only registers for the step and sends nothing.
        setCurrentStepCallback("WARN_REMOVE_CARD", callback);
    }

    /**
     * Call this method to draw a float view on top of screen
     *
     * @return true if success, false if you cannot send it.
     */
    public boolean sendInputArea(int paddingLeft, int paddingRight, int x, int y) {
        // An empty stack means no step is active, so there is no state to attach the area to.
        if (currentStateStack.isEmpty()) {
            return false;
        }
        IOneStep.CurrentStateInfo currentStepInfo = currentStateStack.peek();
        if (messageSender != null && currentStepInfo.canSendArea()) {
            // The packer takes x and y first and then the two paddings, which is a different order
            // from this method's parameters. The return value is whatever
            // messageSender.sendInputArea reports.
            return messageSender.sendInputArea(currentStepInfo.getState(), RequestPacker.packInputAreaJson(x, y, paddingLeft, paddingRight, currentStepInfo.getState()));
        }
        return false;
    }

    public boolean hideInputArea() {
        if (currentStateStack.isEmpty()) {
            return false;
        }
        IOneStep.CurrentStateInfo currentStepInfo = currentStateStack.peek();
        // Hiding also requires a peer version code above 0. Sending to the top state's own name
        // means the state check in sendMessageIfCurrentState matches that same state.
        if (messageSender != null && currentStepInfo.canSendArea() && messageSender.getVersionCode() > 0) {
            // The control word goes through the ordinary code/value reply, not through the
            // input-area channel used for drawing.
            sendMessageIfCurrentState(RequestPacker.packCodeValueJson(new RequestPacker.TransResult<String>(0, "HIDE_FLOATVIEW")), currentStepInfo.getState());
            return true;
        }
        return false;
    }

    public boolean resumeInputArea() {
        if (currentStateStack.isEmpty()) {
            return false;
        }
        IOneStep.CurrentStateInfo currentStepInfo = currentStateStack.peek();
        // Same conditions as hideInputArea, with the resume word as the value.
        if (messageSender != null && currentStepInfo.canSendArea() && messageSender.getVersionCode() > 0) {
            sendMessageIfCurrentState(RequestPacker.packCodeValueJson(new RequestPacker.TransResult<String>(0, "RESUME_FLOATVIEW")), currentStepInfo.getState());
            return true;
        }
        return false;
    }

    /**
     * The VCODE callback is registered before the version check, so it stays in place even when
     * this returns false.
     */
    public boolean skipInputCVV(CurrentStepCallback callback) {
        LogStaticWrapper.getLog().v("skipInputCVV");
        setCurrentStepCallback("VCODE", callback);
        if (messageSender != null && messageSender.getVersionCode() > 0) {
            // The skip is a normal code 0 reply whose value is the marker "BY_PASS" in place of a
            // CVV. True is returned once the version check passes, whether or not VCODE is the top
            // state at that moment.
            sendMessageIfCurrentState(RequestPacker.packCodeValueJson(new RequestPacker.TransResult<String>(0, "BY_PASS")), "VCODE");
            return true;
        }
        return false;
    }

    /**
     * Gate for every input reply: the message goes out only when the named state equals the top of
     * the stack. For example, handleInputZip while EXP_DATE is on top sends nothing.
     */
    private void sendMessageIfCurrentState(String message, String state) {
        if (currentStateStack.isEmpty()) {
            return;
        }
        if (!state.equals(currentStateStack.peek().getState())) {
            return;
        }
        messageSender.send(state, message);
    }

    /**
     * Maps terminal state names to step handlers. The keys must match the strings used in the
     * handle* methods. Each wrapper reads the singleton's listener field when the event fires, so
     * the listeners can be set after the map is built. The map is an anonymous HashMap subclass
     * filled in its initializer and holding a reference to this instance.
     */
    private Map<String, IOneStep> buildStepMap() {
        return new HashMap<String, IOneStep>() {
            {
                // This listener wrapper is the same as the one for STATE_INPUT_FORMAT_ERROR, so
                // the app tells the two apart only by the event text.
                put("INPUT_ACCOUNT", new InputAccountStep(new CardEventListener() {
                    @Override
                    public void onEvent(String event) {
                        if (cardEventListener != null) {
                            cardEventListener.onEvent(event);
                        }
                    }
                }));
                put("EXP_DATE", new EnterExpiryStep());
                put("ZIP_CODE", new EnterZipStep());
                put("VCODE", new EnterCVVStep());
                put("CHOOSE_EMV_APP", new SelectEMVAIDStep());
                put("WARN_REMOVE_CARD", new InputAccountRemoveCardStep());
                // Passes the title and message on unchanged; updates are dropped while no
                // processing callback is set.
                put("STATE_PROCESSING", new ProcessingStep(new ProcessingMessageUpdateCallback() {
                    @Override
                    public void onUpdate(String stepTitle, String message) {
                        if (processingMessageUpdateCallback != null) {
                            processingMessageUpdateCallback.onUpdate(stepTitle, message);
                        }
                    }
                }));
                put("CHOOSE_LANGUAGE", new SelectLanguageStep());
                // The add handler forwards only onAddedSecurityCharacter and the delete handler
                // only onDeletedSecurityCharacter; each leaves the other event empty.
                put("STATE_ADD_SECURITY_CHAR", new AddedSecurityCharStep(new EnterSecurityCallBack() {

                    @Override
                    public void onDeletedSecurityCharacter() {
                    }

                    @Override
                    public void onAddedSecurityCharacter() {
                        if (enterSecurityCallback != null) {
                            enterSecurityCallback.onAddedSecurityCharacter();
                        }
                    }
                }));
                put("STATE_DELETE_SECURITY_CHAR", new DeletedSecurityCharStep(new EnterSecurityCallBack() {
                    @Override
                    public void onDeletedSecurityCharacter() {
                        if (enterSecurityCallback != null) {
                            enterSecurityCallback.onDeletedSecurityCharacter();
                        }
                    }

                    @Override
                    public void onAddedSecurityCharacter() {

                    }
                }));
                put("STATE_INPUT_FORMAT_ERROR", new InputFormatStep(new CardEventListener() {
                    @Override
                    public void onEvent(String event) {
                        if (cardEventListener != null) {
                            cardEventListener.onEvent(event);
                        }
                    }
                }));
                // The OK and ERROR states use the same handler class and both forward only the
                // result code. The success or failure of the card number itself comes through the
                // step callback set in handleInputCardNum, so onFail and onSuccess are left empty
                // here.
                put("STATE_INPUT_LUHN_CHECK_OK", new LuhnCheckResultStep(new InputCardNumCallback() {
                    @Override
                    public void onLuhnCheckResults(String code) {
                        LogStaticWrapper.getLog().v("onLuhnCheckResults:" + code);
                        if (inputCardNumCallback != null) {
                            inputCardNumCallback.onLuhnCheckResults(code);
                        }
                    }

                    @Override
                    public void onFail(String code, String errorMessage) {

                    }

                    @Override
                    public void onSuccess(String code) {

                    }
                }));
                put("STATE_INPUT_LUHN_CHECK_ERROR", new LuhnCheckResultStep(new InputCardNumCallback() {
                    @Override
                    public void onLuhnCheckResults(String code) {
                        LogStaticWrapper.getLog().v("onLuhnCheckResults:" + code);
                        if (inputCardNumCallback != null) {
                            inputCardNumCallback.onLuhnCheckResults(code);
                        }
                    }

                    @Override
                    public void onFail(String code, String errorMessage) {

                    }

                    @Override
                    public void onSuccess(String code) {

                    }
                }));
            }
        };
    }

    /**
     * Request settings kept mostly as strings and copied into a ManageRequest by pack. Account
     * lengths and timeout each have an int form and a text form; a Boolean flag records whether
     * the int setter has been called, and that decides which form is used.
     */
    public static class InputAccountRequest extends BaseRequest<ManageRequest> {
        private String edcType = "";
        private String transType = "";
        private String amount = "";
        private String cashBackAmt = "";
        private String magneticSwipeEntryFlag = "";
        private String manualEntryFlag = "";
        private String fallbackSwipeEntryFlag = "";
        private String contactlessEntryFlag = "";
        private String contactEmvEntryFlag = "";
        /**
         * The scanner and camera flags start at "0" and the track-data sentinel at "1"; pack
         * copies these values as they are.
         */
        private String laserScannerFlag = "0";
        private String frontCameraFlag = "0";
        private String rearCameraFlag = "0";
        private String fallbackInsertEntryFlag = "";
        private String expiryDatePrompt = "";
        private String cvvPrompt = "";
        private String zipPrompt = "";
        private String encryptionFlag = "";
        private String keySlot = "";
        /**
         * Used by the getter and by pack only after setMinAccountLength(int); until then both work
         * from minAccountLengthText.
         */
        private int minAccountLength = 10;
        private String minAccountLengthText = "";
        private String ksnFlag = "";

        private int maxAccountLength = 19;
        private String maxAccountLengthText = "";
        private TerminalConfiguration terminalConfiguration = new TerminalConfiguration();
        private String tagList = "";
        /**
         * Has no initializer, so it stays 0 until setTimeOut(int) is called or getTimeOut parses
         * timeOutText into it.
         */
        private int timeOut;
        private String timeOutText = "";
        private String continuousScreen = "";
        private String amountLine = "";
        private String cardTypeBitmap = "";
        private String paddingChar = "";
        private String trackDataSentinel = "1";
        private String reportStatus = "";
        /**
         * Defaults to an immutable empty list; setCustomData replaces the reference and does not
         * copy it.
         */
        private List<String> customData = Collections.emptyList();
        private String fallbackToManualEntryFlag = "";
        private CustomMACInformation customMacInformation = new CustomMACInformation();

        /**
         * Once a flag is true, it is never reset in this class, so the matching String setter no
         * longer changes what pack sends or what the getter returns.
         */
        private Boolean timeOutSet = false;
        private Boolean minAccountLengthSet = false;
        private Boolean maxAccountLengthSet = false;

        public InputAccountRequest() {
        }

        /**
         * When the int was never set, the getter parses the text through NumberParser on every
         * call and stores the result in the int field, but it leaves the flag false.
         */
        public int getMaxAccountLength() {
            if (Boolean.TRUE.equals(maxAccountLengthSet)) {
                return maxAccountLength;
            }
            this.maxAccountLength = NumberParser.parseInt(this.maxAccountLengthText);
            return this.maxAccountLength;
        }

        public int getMinAccountLength() {
            if (Boolean.TRUE.equals(minAccountLengthSet)) {
                return minAccountLength;
            }
            this.minAccountLength = NumberParser.parseInt(this.minAccountLengthText);
            return this.minAccountLength;
        }

        /**
         * Same pattern as the length getters: an explicitly set int wins, otherwise the text is
         * parsed again.
         */
        public int getTimeOut() {
            if (Boolean.TRUE.equals(timeOutSet)) {
                return timeOut;
            }
            timeOut = NumberParser.parseInt(timeOutText);
            return timeOut;
        }

        public void setMaxAccountLength(int maxAccountLength) {
            this.maxAccountLength = maxAccountLength;
            this.maxAccountLengthSet = true;
        }

        public void setMinAccountLength(int minAccountLength) {
            this.minAccountLength = minAccountLength;
            this.minAccountLengthSet = true;
        }

        public void setTimeOut(int timeOut) {
            this.timeOut = timeOut;
            this.timeOutSet = true;
        }

        @Override
        protected ManageRequest pack() {
            ManageRequest request = new ManageRequest();
            request.EDCType = request.ParseEDCType(edcType);
            request.Trans = request.ParseTrans(transType);
            request.TransType = request.ParseTransType("INPUTACCOUNTWITHEMV");
            request.Amount = amount;
            request.CashBackAmt = cashBackAmt;
            request.MagneticSwipeEntryFlag = magneticSwipeEntryFlag;
            request.ManualEntryFlag = manualEntryFlag;
            request.ContactlessEntryFlag = this.contactlessEntryFlag;
            request.ContactEMVEntryFlag = contactEmvEntryFlag;
            request.FallbackSwipeEntryFlag = fallbackSwipeEntryFlag;
            request.ScannerEntryFlag = laserScannerFlag;
            request.FrontCameraFlag = frontCameraFlag;
            request.RearCameraFlag = rearCameraFlag;
            request.ExpiryDatePrompt = this.expiryDatePrompt;
            request.CVVPrompt = this.cvvPrompt;
            request.ZipCodePrompt = this.zipPrompt;
            request.EncryptionFlag = this.encryptionFlag;
            request.KeySlot = this.keySlot;
            request.PaddingChar = this.paddingChar;
            request.TrackDataSentinel = this.trackDataSentinel;
            request.ContinuousScreen = this.continuousScreen;
            request.FallbackInsertEntryFlag = fallbackInsertEntryFlag;

            // For example, setMinAccountLength("12") followed by setMinAccountLength(8) packs "8";
            // with only the String setter it packs "12"; with neither it packs the empty default
            // text.
            request.MINAccountLength = Boolean.TRUE.equals(minAccountLengthSet) ? String.valueOf(minAccountLength) : minAccountLengthText;
            request.MAXAccountLength = Boolean.TRUE.equals(maxAccountLengthSet) ? String.valueOf(maxAccountLength) : maxAccountLengthText;

            // The eight EMV terminal values are copied only when a configuration object is
            // present; otherwise those request fields keep their ManageRequest defaults.
            if (terminalConfiguration != null) {
                request.EmvKernelConfigurationSelection = this.terminalConfiguration.getEmvKernelConfigurationSelection();
                request.TransactionDate = this.terminalConfiguration.getTransactionDate();
                request.TransactionTime = this.terminalConfiguration.getTransactionTime();
                request.CurrencyCode = this.terminalConfiguration.getCurrencyCode();
                request.CurrencyExponent = this.terminalConfiguration.getCurrencyExponent();
                request.MerchantCategoryCode = this.terminalConfiguration.getMerchantCategoryCode();
                request.TransactionSequenceNumber = this.terminalConfiguration.getTransactionSequenceNumber();
                request.TransactionCVMLimit = this.terminalConfiguration.getTransactionCVMLimit();
            }
            request.TagList = tagList;
            request.TimeOut = Boolean.TRUE.equals(timeOutSet) ? String.valueOf(timeOut) : this.timeOutText;
            // The three ExtData entries are appended in a fixed order, AmountLine, ReportStatus
            // and then CardTypeBitmap, each formatted by addExtDataField.
            request.ExtData = addExtDataField("AmountLine", amountLine)
                    + addExtDataField("ReportStatus", reportStatus)
                    + addExtDataField("CardTypeBitmap", cardTypeBitmap);
            request.KSNFlag = ksnFlag;
            request.CustomData = customData;
            request.FallbackToManualEntryFlag = fallbackToManualEntryFlag;
            // setCustomMACInformation accepts null; in that case the request's
            // CustomMACInformation is left as ManageRequest set it.
            if (null != customMacInformation) {
                ManageRequest.CustomMACInformation customMACInformation = new ManageRequest.CustomMACInformation();
                // The four values are copied one by one into a new ManageRequest object, so later
                // changes to this object do not reach a request that is already packed.
                customMACInformation.KeySlot = customMacInformation.getKeySlot();
                customMACInformation.KeyType = customMacInformation.getKeyType();
                customMACInformation.Data = customMacInformation.getData();
                customMACInformation.WorkMode = customMacInformation.getWorkMode();
                request.CustomMACInformation = customMACInformation;
            }
            return request;
        }

        /**
         * The String overloads store only the text and leave the flag alone, so they have no
         * effect after the int overload has been called.
         */
        public void setMaxAccountLength(String maxAccountLength) {
            this.maxAccountLengthText = maxAccountLength;
        }

        public void setMinAccountLength(String minAccountLength) {
            this.minAccountLengthText = minAccountLength;
        }

        public void setTimeOut(String timeOut) {
            this.timeOutText = timeOut;
        }

        public String getAmount() {
            return amount;
        }

        public String getAmountLine() {
            return amountLine;
        }

        public String getCashBackAmt() {
            return cashBackAmt;
        }

        public String getContactEMVEntryFlag() {
            return contactEmvEntryFlag;
        }

        public String getContactlessEntryFlag() {
            return contactlessEntryFlag;
        }

        public String getContinuousScreen() {
            return continuousScreen;
        }

        public List<String> getCustomData() {
            return customData;
        }

        public CustomMACInformation getCustomMACInformation() {
            return customMacInformation;
        }

        public String getEdcType() {
            return edcType;
        }

        public String getEncryptionFlag() {
            return encryptionFlag;
        }

        public String getExpiryDatePrompt() {
            return expiryDatePrompt;
        }

        public String getFallbackInsertEntryFlag() {
            return fallbackInsertEntryFlag;
        }

        public String getFallbackToManualEntryFlag() {
            return fallbackToManualEntryFlag;
        }

        public String getFrontCameraFlag() {
            return frontCameraFlag;
        }

        public String getKeySLot() {
            return keySlot;
        }

        public String getLaserScannerFlag() {
            return laserScannerFlag;
        }

        public String getMagneticSwipeEntryFlag() {
            return magneticSwipeEntryFlag;
        }

        public String getManualEntryFlag() {
            return manualEntryFlag;
        }

        public String getRearCameraFlag() {
            return rearCameraFlag;
        }

        public String getReportStatus() {
            return reportStatus;
        }

        public TerminalConfiguration getTerminalConfiguration() {
            return terminalConfiguration;
        }

        public String getTransType() {
            return transType;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public void setCVVPrompt(String cvvPrompt) {
            this.cvvPrompt = cvvPrompt;
        }

        public void setCashBackAmt(String cashBackAmt) {
            this.cashBackAmt = cashBackAmt;
        }

        public void setContactEMVEntryFlag(String contactEMVEntryFlag) {
            this.contactEmvEntryFlag = contactEMVEntryFlag;
        }

        public void setContactlessEntryFlag(String contactlessEntryFlag) {
            this.contactlessEntryFlag = contactlessEntryFlag;
        }

        public void setContinuousScreen(String continuousScreen) {
            this.continuousScreen = continuousScreen;
        }

        public void setCustomData(List<String> customData) {
            this.customData = customData;
        }

        public void setCustomMACInformation(CustomMACInformation customMacInformation) {
            this.customMacInformation = customMacInformation;
        }

        public void setEdcType(String edcType) {
            this.edcType = edcType;
        }

        public void setEncryptionFlag(String encryptionFlag) {
            this.encryptionFlag = encryptionFlag;
        }

        public void setExpiryDatePrompt(String expiryDatePrompt) {
            this.expiryDatePrompt = expiryDatePrompt;
        }

        public void setFallbackInsertEntryFlag(String fallbackInsertEntryFlag) {
            this.fallbackInsertEntryFlag = fallbackInsertEntryFlag;
        }

        public void setFallbackSwipeEntryFlag(String fallbackSwipeEntryFlag) {
            this.fallbackSwipeEntryFlag = fallbackSwipeEntryFlag;
        }

        public void setFallbackToManualEntryFlag(String fallbackToManualEntryFlag) {
            this.fallbackToManualEntryFlag = fallbackToManualEntryFlag;
        }

        public void setFrontCameraFlag(String frontCameraFlag) {
            this.frontCameraFlag = frontCameraFlag;
        }

        public void setKeySLot(String keySlot) {
            this.keySlot = keySlot;
        }

        public void setKsnFlag(String ksnFlag) {
            this.ksnFlag = ksnFlag;
        }

        public void setLaserScannerFlag(String laserScannerFlag) { this.laserScannerFlag = laserScannerFlag; }

        public void setMagneticSwipeEntryFlag(String magneticSwipeEntryFlag) {
            this.magneticSwipeEntryFlag = magneticSwipeEntryFlag;
        }

        public void setManualEntryFlag(String manualEntryFlag) {
            this.manualEntryFlag = manualEntryFlag;
        }

        public void setPaddingChar(String paddingChar) {
            this.paddingChar = paddingChar;
        }

        public void setRearCameraFlag(String rearCameraFlag) {
            this.rearCameraFlag = rearCameraFlag;
        }

        public void setReportStatus(String reportStatus) {
            this.reportStatus = reportStatus;
        }

        public void setTagList(String tagList) {
            this.tagList = tagList;
        }

        public void setTrackDataSentinel(String trackDataSentinel) {
            this.trackDataSentinel = trackDataSentinel;
        }

        public void setTransType(String transType) {
            this.transType = transType;
        }

        public void setZipPrompt(String zipPrompt) {
            this.zipPrompt = zipPrompt;
        }
    }

    /**
     * Response fields copied from a ManageResponse by unpack; the getters return the stored
     * references directly.
     */
    public static class InputAccountResponse extends BaseResponse<ManageResponse> {
        private String entryMode;
        private String track1Data;
        private String track2Data;
        private String track3Data;
        private String pan;
        private String maskedPan;
        private String barcodeType;
        private String barcodeData;
        private String ksn;
        private String encryptionTransmissionBlock;
        private String vasCode;
        private String[] vasData;
        private String ndefData;
        /**
         * These defaults of "" hold only until unpack runs, which then writes whatever the
         * ManageResponse holds, including null.
         */
        private String emvData = "";
        private String encryptedEmvTlvData = "";
        private String encryptedSensitiveTlvData = "";
        private String expiryDate = "";
        private String cvvCode = "";
        private String zipCode = "";
        private String cardholder = "";
        private String serviceCode = "";
        private String contactlessTransactionPath = "";
        private String authorizationResult = "";
        private String signatureFlag = "";
        private String onlinePinFlag = "";
        private String cvm = "";
        private String pinpadType = "";
        private String luhnValidationResult = "";
        private List<String> customEncryptedData = Collections.emptyList();
        private CustomMACInfo customMacInfo = new CustomMACInfo();

        @Override
        public void unpack(ManageResponse response) {
            if (null == response) {
                return;
            }
            this.resultCode = response.ResultCode;
            this.resultTxt = response.ResultTxt;
            this.entryMode = response.EntryMode;
            this.track1Data = response.Track1Data;
            this.track2Data = response.Track2Data;
            this.track3Data = response.Track3Data;
            this.pan = response.PAN;
            this.maskedPan = response.MaskedPAN;
            this.barcodeType = response.BarcodeType;
            this.barcodeData = response.BarcodeData;
            this.ksn = response.KSN;
            this.encryptionTransmissionBlock = response.EncryptionTransmissionBlock;
            this.contactlessTransactionPath = response.ContactlessTransactionPath;

            this.authorizationResult = response.AuthorizationResult;
            this.signatureFlag = response.SignatureFlag;
            this.onlinePinFlag = response.OnlinePINFlag;

            this.emvData = response.EMVData;
            this.encryptedEmvTlvData = response.EncryptedEMVTLVData;
            this.encryptedSensitiveTlvData = response.EncryptedSensitiveTLVData;

            this.expiryDate = response.ExpiryDate;
            this.cardholder = response.CardHolderName;
            this.serviceCode = response.ServiceCode;
            this.cvvCode = response.CVVCode;
            this.zipCode = response.ZipCode;

            // The three VAS values come from the nested VASResponseInfo object rather than from
            // top-level response fields.
            VASResponseInfo VASResponseInfo = response.VASResponseInfo;
            this.vasCode = VASResponseInfo.VASCode;
            this.vasData = VASResponseInfo.VASData;
            this.ndefData = VASResponseInfo.NDEFData;

            // CVM has no field of its own here; it is taken from the ExtData string under the key
            // "CVM".
            this.cvm = POSLinkCommon.readFromExt(response.ExtData, "CVM");
            this.pinpadType = response.PinpadType;
            this.luhnValidationResult = response.LuhnValidationResult;
            this.customEncryptedData = response.CustomEncryptedData;
            // Data and KSN are written into the existing customMacInfo object, so a reference
            // obtained from getCustomMACInfo before unpack sees the new values.
            this.customMacInfo.data = response.CustomMACInfo.Data;
            this.customMacInfo.ksn = response.CustomMACInfo.KSN;


        }

        public String getAuthorizationResult() {
            return authorizationResult;
        }

        public String getBarcodeData() {
            return barcodeData;
        }

        public String getBarcodeType() {
            return barcodeType;
        }

        public String getCVVCode() {
            return cvvCode;
        }

        public String getCardholder() {
            return cardholder;
        }

        public String getContactlessTransactionPath() {
            return contactlessTransactionPath;
        }

        public List<String> getCustomEncryptedData() {
            return customEncryptedData;
        }

        public CustomMACInfo getCustomMACInfo() {
            return customMacInfo;
        }

        public String getCvm() {
            return cvm;
        }

        public String getEmvData() {
            return emvData;
        }

        public String getEncryptedEMVTLVData() {
            return encryptedEmvTlvData;
        }

        public String getEncryptedSensitiveTLVData() {
            return encryptedSensitiveTlvData;
        }

        public String getEncryptionTransmissionBlock() {
            return encryptionTransmissionBlock;
        }

        public String getEntryMode() {
            return entryMode;
        }

        public String getExpiry() {
            return expiryDate;
        }

        public String getKsn() {
            return ksn;
        }

        public String getLuhnValidationResult() {
            return luhnValidationResult;
        }

        public String getMaskedPAN() {
            return maskedPan;
        }

        public String getNDEFData() {
            return ndefData;
        }

        public String getOnlinePINFlag() {
            return onlinePinFlag;
        }

        public String getPan() {
            return pan;
        }

        public String getPinpadType() {
            return pinpadType;
        }

        public String getServiceCode() {
            return serviceCode;
        }

        public String getSignatureFlag() {
            return signatureFlag;
        }

        public String getTrack1Data() {
            return track1Data;
        }

        public String getTrack2Data() {
            return track2Data;
        }

        public String getTrack3Data() {
            return track3Data;
        }

        public String getVASCode() {
            return vasCode;
        }

        public String[] getVASData() {
            return vasData;
        }

        public String getZipCode() {
            return zipCode;
        }

        /**
         * Holds the MAC data and KSN from the response; unpack writes the private fields directly
         * instead of going through the setters.
         */
        public static class CustomMACInfo {
            private String data = "";
            private String ksn = "";

            public String getData() {
                return data;
            }

            public String getKSN() {
                return ksn;
            }

            public void setData(String data) {
                this.data = data;
            }

            public void setKSN(String ksn) {
                this.ksn = ksn;
            }
        }
    }


    /**
     * The listener is read each time a status is reported, and only the path without step
     * callbacks reports statuses.
     */
    public void setReportStatusListener(ReportStatusListener reportStatusListener) {
        this.reportStatusListener = reportStatusListener;
    }

    /**
     * Caller-side MAC settings that pack copies field by field into
     * ManageRequest.CustomMACInformation; all four fields start as empty strings.
     */
    public static class CustomMACInformation {
        private String keyType = "";
        private String workMode = "";
        private String keySlot = "";
        private String data = "";

        public String getData() {
            return data;
        }

        public String getKeySlot() {
            return keySlot;
        }

        public String getKeyType() {
            return keyType;
        }

        public String getWorkMode() {
            return workMode;
        }

        public void setData(String data) {
            this.data = data;
        }

        public void setKeySlot(String keySlot) {
            this.keySlot = keySlot;
        }

        public void setKeyType(String keyType) {
            this.keyType = keyType;
        }

        public void setWorkMode(String workMode) {
            this.workMode = workMode;
        }
    }

    /**
     * Step notifications used only on the AIDL path with callbacks, where the step handlers from
     * buildStepMap drive them.
     */
    public interface InputAccountCallback extends BaseAIDLCallback {

        void onInputAccountStart();

        void onEnterExpiryDate();

        void onProcessing(String stepTitle, String message);

        void onEnterZip();

        void onSelectEMVApp(List<String> appList);

        void onEnterCVV();

        void onWarnRemoveCard();
    }

    /**
     * Answers the language prompt at once through handleSelectLanguage and ignores its result, so
     * subclasses need not handle that step themselves.
     */
    public static abstract class InputAccountCallbackCompat implements InputAccountCallback {

        @Override
        public void onSelectLanguage(String lang) {
            InputAccount.getInstance().handleSelectLanguage(new CurrentStepCallback() {
                @Override
                public void onSuccess() {
                    //do nothing
                }

                @Override
                public void onFail(String errorCode, String errorMessage) {
                    //do nothing
                }
            });
        }
    }

    /**
     * Adds no methods beyond the base security callback; the two security-character handlers in
     * the step map use it.
     */
    public interface EnterSecurityCallBack extends BaseEnterSecurityCallback {
    }

    public interface CardEventListener {
        void onEvent(String eventMessage);
    }


    public interface ReportStatusListener {
        void onReportStatus(int statusCode);
    }

    public interface ProcessingMessageUpdateCallback {
        void onUpdate(String stepTitle, String message);
    }

    /**
     * onLuhnCheckResults comes from the two Luhn-check states, while onSuccess and onFail come
     * from the step callback registered in handleInputCardNum.
     */
    public interface InputCardNumCallback {
        void onFail(String stepTitle, String message);

        void onLuhnCheckResults(String code);

        void onSuccess(String accountInfo);
    }

    /**
     * Style data for the floating input area that is handed whole to
     * RequestPacker.packInputAreaJson. Every field is public, and the image size defaults to 0 by
     * 0.
     */
    public static class InputAreaParams {
        public int paddingLeft;
        public int paddingRight;
        public int paddingTop;
        public int paddingBottom;
        public int width;
        public int height;
        public int offsetX;
        public int offsetY;
        public int cornerRadius;
        public String hint;
        public int strokeWidth;
        public String strokeColor;
        public byte[] leftImg;
        public int imgWidth = 0;
        public int imgHeight = 0;
    }

    /**
     * Applies the same checks as the four-int overload, but packs the full style object instead of
     * position and padding.
     */
    public boolean sendInputArea(InputAreaParams inputAreaParams) {

        if (this.currentStateStack.isEmpty()) {
            return false;
        }

        IOneStep.CurrentStateInfo currentStepInfo = this.currentStateStack.peek();
        if (this.messageSender != null && currentStepInfo.canSendArea()) {
            return this.messageSender.sendInputArea(currentStepInfo.getState(),
                    RequestPacker.packInputAreaJson(inputAreaParams, currentStepInfo.getState()));
        }
        return false;
    }


    /**
     * send input area( with style info)
     *
     * @param inputAreaParams send area info
     * @param callBack notified when a security character is added or deleted
     * @return if success
     */
    public boolean sendInputArea(InputAreaParams inputAreaParams, EnterSecurityCallBack callBack) {
        // The callback is stored before sending and stays stored even if the send returns false.
        this.enterSecurityCallback = callBack;
        return sendInputArea(inputAreaParams);
    }

    /**
     * Input card number
     *
     * @param cardNumber the entered card number
     * @param callBack receives the result and the Luhn check results
     */
    public void handleInputCardNum(String cardNumber, final InputCardNumCallback callBack) {
        LogStaticWrapper.getLog().v("handleInputCardNum");
        this.inputCardNumCallback = callBack;
        // The step callback here turns JSON success data into a String for the caller, while the
        // plain onSuccess is left empty.
        setCurrentStepCallback("INPUT_ACCOUNT", new FatCurrentStepCallback() {
            @Override
            public void onSuccess(JSONObject successData) {
                // optString returns an empty string when "value2" is absent, so onSuccess then
                // receives "" rather than null.
                callBack.onSuccess(successData.optString("value2"));
            }

            @Override
            public void onFail(String errorCode, String errorMessage) {
                callBack.onFail(errorCode, errorMessage);
            }

            @Override
            public void onSuccess() {

            }
        });
        // The card number is sent only while INPUT_ACCOUNT is the current state; otherwise neither
        // callback method is triggered by this call.
        sendMessageIfCurrentState(RequestPacker.packCodeValueJson(new RequestPacker.TransResult<String>(0, cardNumber)), "INPUT_ACCOUNT");
    }

    /**
     * Whether skipping the CVV input is supported.
     *
     * @return if support
     */
    public boolean isSupportSkipInputCVV() {
        // Same version condition that skipInputCVV, hideInputArea and resumeInputArea check, so a
        // caller can test it before asking for a skip.
        return messageSender != null && messageSender.getVersionCode() > 0;
    }

}
