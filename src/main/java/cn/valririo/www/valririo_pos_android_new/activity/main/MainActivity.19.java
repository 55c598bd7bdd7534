package cn.valririo.www.valririo_pos_android_new.activity.main;

import android.content.Intent;

import androidx.annotation.Nullable;

import app.callback.ResultCallback;
import cn.garravan.valririo.sync.entity.SyncUser;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hardware.printer.oject.NullPrinter;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.ExpiredRemindEvent;
import cn.valririo.www.otto.HangEvent;
import cn.valririo.www.otto.LoadingEvent;
import cn.valririo.www.otto.UpdateStorePasswordEvent;
import cn.valririo.www.valririo_pos_android_new.activity.hang.TableHangHelper;
import cn.valririo.www.valririo_pos_android_new.activity.main.weight.MainKeyScaleFragment;
import cn.valririo.www.valririo_pos_android_new.activity.message.MessageCenterActivity;
import cn.valririo.www.valririo_pos_android_new.activity.message.SMSRechargeWarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.pet.PetAreaActivity;
import cn.valririo.www.valririo_pos_android_new.app.ValririoApp;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.IndustryChecks;
import cn.valririo.www.vo.HangPaymentInfo;
import cn.valririo.www.vo.MessageNotify;
import config.AppConfig;
import app.config.RamStatic;
import helper.MainHelper;
import log.Logger2;
import message.MessageManager;
import app.log.HangSocketServer;
import app.log.PrinterManager;
import settings.AppSettings;
import app.ui.ActivityLauncher;
import app.ui.ResourceUtil;

import java.math.BigDecimal;

public class MainActivity extends BaseActivity {

    OrderNoticePopup dataHelper;
    private TableHangHelper hangHelper;
    private int currentSoundId;
    private MainHelper mainHelper = new MainHelper();
    private int selectedIndex = -1;

    public void refreshAfterSync(final boolean showSmsServiceNotify) {
        MessageManager.requestMessageNotifyList(new ResultCallback() {
            @Override
            public void success() {
                MessageManager.refreshServiceExpireCount();
                // Fragment checks use exact class equality, so subclasses of these fragments are
                // not refreshed.
                if (currentFragment.getClass() == MainSellFragment.class) {
                    ((MainSellFragment) currentFragment).refreshTitleBarState();
                }

                if (currentFragment.getClass() == MainSearchFragment.class) {
                    ((MainSearchFragment) currentFragment).updateMenuBadgeCount();
                }

                // The SMS recharge warning appears only when a service notify exists, the caller
                // asked for it and the setting still allows it.
                if (MessageManager.findServiceNotify() != null && showSmsServiceNotify) {
                    if (AppSettings.isSmsRechargeWarningDialog()) {
                        // With enableDiscountAudit on, the warning flag is cleared without showing
                        // the dialog, so it will not be offered again.
                        if (AppConfig.enableDiscountAudit) {
                            AppSettings.setSmsRechargeWarningDialog(false);
                            return;
                        }
                        BaseDialogFragment smsRechargeWarningDialogFragment = SMSRechargeWarningDialogFragment.Companion.newInstance();
                        smsRechargeWarningDialogFragment.showInActivity(MainActivity.this);
                        smsRechargeWarningDialogFragment.setListener(new BaseDialogFragment.DialogCallback() {
                            // Every exit path clears the flag, so the dialog is shown at most once
                            // until the setting is set again.
                            @Override
                            public void onConfirmed() {
                                AppSettings.setSmsRechargeWarningDialog(false);
                            }

                            @Override
                            public void onCancelled() {
                                AppSettings.setSmsRechargeWarningDialog(false);
                            }

                            @Override
                            public void onResult(@Nullable Intent data) {
                                AppSettings.setSmsRechargeWarningDialog(false);
                                // The notify is looked up again on result instead of reusing the
                                // earlier lookup; it is assumed to be non-null still.
                                MessageNotify serviceNotify = MessageManager.findServiceNotify();
                                ActivityLauncher.showCommWebWithTitle(MainActivity.this, serviceNotify.getName(), serviceNotify.getUrl());

                            }
                        });
                    }
                }
            }

            // Failures fetching the notify list are ignored; no refresh or dialog follows.
            @Override
            public void error(String s) {

            }
        });
    }

    public void initPrinter() {
        // Printing is routed to NullPrinter, so print jobs through PrinterManager produce no
        // output.
        PrinterManager.getInstance().setPrinter(NullPrinter.getInstance());
    }

    public void showKeyScaleFragment() {
        MainKeyScaleFragment mainKeyScaleFragment = new MainKeyScaleFragment();
        showFragment(mainKeyScaleFragment);
    }

    public void reloadCurrentTable() {
        // Only replays the sound last stored in currentSoundId; no table data is reloaded here.
        playSoundByType(currentSoundId);
    }

    public void openSettings() {
        ActivityLauncher.startMenu(this);
    }

    @dc.h_2
    public void onExpiredRemindEvent(ExpiredRemindEvent expiredRemindEvent) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Logger2.log("jcs---->效期提醒弹窗事件发出");
                // The popup is skipped when the activity is inactive or another notice is already
                // showing, so overlapping reminders are dropped, not queued.
                if (isActive() && !dataHelper.isShowing()) {
                    Logger2.log("jcs---->效期提醒弹窗：" + expiredRemindEvent.getSdkProduct().getName());

                    String text = getString(R.string.attention_to_add, expiredRemindEvent.getSdkProduct().getName());

                    // The reminder text names the product from the event; 5 is passed through to
                    // showForProduct as given.
                    dataHelper.showForProduct(getWindow().getDecorView(), text, 5, expiredRemindEvent.getSdkProduct());
                }
            }
        });
    }

    @dc.h_2
    public void onHangEvent(final HangEvent hangEvent) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The loading indicator is hidden first, for every event type and result.
                hideLoading();

                int type = hangEvent.getType();
                int result = hangEvent.getResult();

                // 112233 marks a successful hang result
                if (result == 112233) {
                    // On success, type 0 reports a new client hang and type 2 an addition to an
                    // existing hang; both post a LoadingEvent with status 1 under a tag that also
                    // goes to handleLoadingTag.
                    if (type == 0) {
                        final String tag = tagPrefix + "clientHang";
                        LoadingEvent loadingEvent = new LoadingEvent();
                        loadingEvent.setTag(tag);
                        loadingEvent.setStatus(1);
                        loadingEvent.setMsg(ResourceUtil.getString(R.string.client_hanged));
                        BusProvider.getInstance().i(loadingEvent);
                        handleLoadingTag(tag);
                    } else if (type == 2) {
                        final String tag = tagPrefix + "clientHangAdd";
                        LoadingEvent loadingEvent = new LoadingEvent();
                        loadingEvent.setTag(tag);
                        loadingEvent.setStatus(1);
                        loadingEvent.setMsg(ResourceUtil.getString(R.string.client_add_to_success));
                        BusProvider.getInstance().i(loadingEvent);
                        handleLoadingTag(tag);
                    } else if (type == 8 && IndustryChecks.isModeOneOrSixCode()) {
                        final HangPaymentInfo info = hangEvent.getHangPaymentInfo();
                        final BigDecimal payAmount = info.getPayAmount();
                        final long vallaDorUid = info.getVallaDorUid();
                        // Linear scan of RamStatic.hangReceipts for the receipt whose uid matches
                        // the paid order; if none matches, no popup is shown.
                        for (int i = 0; i < RamStatic.hangReceipts.size(); i++) {
                            HangReceipt hangReceipt = RamStatic.hangReceipts.get(i);
                            long uid = hangReceipt.getUid();
                            if (uid == vallaDorUid) {
                                // Only the first table of the receipt is named in the popup; an
                                // empty table list would throw here.
                                final String tablename = hangReceipt.getSdkRestaurantTables().get(0).getName();
                                // The popup is posted 50 ms later rather than shown at once;
                                // showPaySuccess checks isActive() again because the activity may
                                // stop in that gap.
                                ManagerApp.getInstance().getHandler().postDelayed(() -> showPaySuccess(tablename, payAmount), 50L);
                                break;
                            }
                        }

                    }
                } else {
                    // On failure, type 0 and type 2 post status 2 with the event message; other
                    // types only get the hideLoading() call above.
                    if (type == 0) {
                        String errorMsg = hangEvent.getMsg();
                        // errorMsg is dereferenced without a null check, so a failed hang event
                        // must carry a message.
                        Logger2.log("XXXXX errorMsg = " + errorMsg + ", ? = " + errorMsg.equals(HangSocketServer.hostPhoneError));
                        final String tag = tagPrefix + "clientHang";
                        LoadingEvent loadingEvent = new LoadingEvent();
                        loadingEvent.setTag(tag);
                        loadingEvent.setStatus(2);
                        // The "repeat" reply is shown as a duplicate mark-number message using the
                        // current RamStatic.sellingData.markNo, and the event is given type 1.
                        if (errorMsg.equals("repeat")) {
                            loadingEvent.setMsg(getString(R.string.markno_repeat_loading, RamStatic.sellingData.markNo));
                            loadingEvent.setType(1);
                        } else {
                            loadingEvent.setMsg(errorMsg);
                        }
                        BusProvider.getInstance().i(loadingEvent);
                        handleLoadingTag(tag);
                    } else if (type == 2) {
                        String errorMsg = hangEvent.getMsg();
                        final String tag = tagPrefix + "clientHangAdd";
                        LoadingEvent loadingEvent = new LoadingEvent();
                        loadingEvent.setTag(tag);
                        loadingEvent.setStatus(2);
                        loadingEvent.setMsg(errorMsg);
                        BusProvider.getInstance().i(loadingEvent);
                        handleLoadingTag(tag);
                    }


                }
            }

            private void showPaySuccess(String tablename, BigDecimal payAmount) {
                if (isActive()) {
                    dataHelper.showWithCallback(getWindow().getDecorView(), getString(R.string.self_order_pay_success, tablename, AmountUtils.formatDefault(payAmount)), new OrderNoticePopup.PopupCallback() {
                        @Override
                        public void onViewClick() {
                            // Tapping the popup opens the hang table view only for posType 0 or 1.
                            if (AppConfig.posType == 0 || AppConfig.posType == 1) {
                                handleHangTableClick();
                            }
                        }

                        @Override
                        public void onRemindLater() {
                        }
                    });
                }
            }

        });
    }

    @dc.h_2
    public void onUpdateStorePasswordEvent(UpdateStorePasswordEvent updateStorePasswordEvent) {
        ((ValririoApp) getApplication()).stopDeviceService();
    }

    public void openMessageCenter() {
        Intent intent = new Intent(this, MessageCenterActivity.class);
        // Request code 1070 identifies the message center result in onActivityResult.
        startActivityForResult(intent, 1070);
    }

    public void onSyncResult(boolean error, SyncUser syncUser, String connectErrMsg, String errDesc,
                             BigDecimal balance, long pullId, boolean retry) {
        // The extra argument to handleSyncResult is always null from this entry point.
        this.handleSyncResult(error, syncUser, connectErrMsg, errDesc, balance, pullId, null, retry);
    }

    public void refreshHangList() {
        hangHelper.refresh();
    }

    public void openPetArea() {
        Intent intent = new Intent(this, PetAreaActivity.class);
        // Request code 1090 identifies the pet area result.
        startActivityForResult(intent, 1090);
    }

}
