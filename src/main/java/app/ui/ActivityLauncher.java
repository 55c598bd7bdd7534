package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.garravan.valririo.sync.entity.SyncStockTakingTemplate;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hardware.printer.oject.NullPrinter;
import cn.valririo.www.mo.CustomerPets;
import cn.valririo.www.mo.OuterCustomer;
import cn.valririo.www.mo.ScaleDeviceSetting;
import cn.valririo.www.valririo_pos_android_new.activity.appointment.AppointmentFragment;
import cn.valririo.www.valririo_pos_android_new.activity.appointment.BakeAppointmentFragment;
import cn.valririo.www.valririo_pos_android_new.activity.bouquet.BouquetMakingActivity;
import cn.valririo.www.valririo_pos_android_new.activity.bouquet.BouquetMakingQuickMenuActivity;
import cn.valririo.www.valririo_pos_android_new.activity.checkout.OuterCustomerActivity;
import cn.valririo.www.valririo_pos_android_new.activity.evvoVel.customerMode.EvvoVelCustomerOrderingModeActivity;
import cn.valririo.www.valririo_pos_android_new.activity.evvoVel.main.EvvoVelMainActivity;
import cn.valririo.www.valririo_pos_android_new.activity.evvoVel.main.EvvoVelSettingActivity;
import cn.valririo.www.valririo_pos_android_new.activity.evvoVel.orderDetail.EvvoVelOrderDetailActivity;
import cn.valririo.www.valririo_pos_android_new.activity.evvoVel.tableBook.EvvoVelOpenTableActivity;
import cn.valririo.www.valririo_pos_android_new.activity.evvoVel.tableBook.EvvoVelTableBookActivity;
import cn.valririo.www.valririo_pos_android_new.activity.evvoVel.takeOrder.EvvoVelAddTempDishActivity;
import cn.valririo.www.valririo_pos_android_new.activity.evvoVel.takeOrder.EvvoVelProductBatchRemarkActivity;
import cn.valririo.www.valririo_pos_android_new.activity.evvoVel.takeOrder.EvvoVelProductDelayProductionActivity;
import cn.valririo.www.valririo_pos_android_new.activity.evvoVel.takeOrder.EvvoVelTakeOrderActivity;
import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.BlindHandoverDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.CommWebActivity;
import cn.valririo.www.valririo_pos_android_new.activity.comm.CommWebDialog;
import cn.valririo.www.valririo_pos_android_new.activity.comm.CommWebWithTitleDialog;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.customer.CustomerRechargeOrResumeHistoryActivity;
import cn.valririo.www.valririo_pos_android_new.activity.customer.deposit.CustomerHistoryOrderForDepositActivity;
import cn.valririo.www.valririo_pos_android_new.activity.customer.loss_repost.CustomerLossReportForCardActivity;
import cn.valririo.www.valririo_pos_android_new.activity.farmer_screen.ShowScreenActivity;
import cn.valririo.www.valririo_pos_android_new.activity.history.HistoryOrderActivityNew;
import cn.valririo.www.valririo_pos_android_new.activity.loginout.HandoverActivity;
import cn.valririo.www.valririo_pos_android_new.activity.loginout.HistoryHandoverFragment;
import cn.valririo.www.valririo_pos_android_new.activity.main.MainSearchFragment;
import cn.valririo.www.valririo_pos_android_new.activity.main.MainSellFragment;
import cn.valririo.www.valririo_pos_android_new.activity.main.QrCodeActivity;
import cn.valririo.www.valririo_pos_android_new.activity.main.couponSale.CouponBatchSaleActivity;
import cn.valririo.www.valririo_pos_android_new.activity.main.couponSale.CouponSaleRefundActivity;
import cn.valririo.www.valririo_pos_android_new.activity.main.lock_screen.UpdateStorePasswordActivity;
import cn.valririo.www.valririo_pos_android_new.activity.main.menu.MenuActivity;
import cn.valririo.www.valririo_pos_android_new.activity.main.new_design.BaseMainActivity;
import cn.valririo.www.valririo_pos_android_new.activity.main.quick_product.ZenveFenProductActivity;
import cn.valririo.www.valririo_pos_android_new.activity.main.quick_product.ZenveFenProductMenuActivity;
import cn.valririo.www.valririo_pos_android_new.activity.main.quick_product.ZenveFenSearchActivity;
import cn.valririo.www.valririo_pos_android_new.activity.message.MessageCenterActivity;
import cn.valririo.www.valririo_pos_android_new.activity.outbound.OutBoundTypeSelectDialog;
import cn.valririo.www.valririo_pos_android_new.activity.outbound.OutboundActivity;
import cn.valririo.www.valririo_pos_android_new.activity.pet.PetAreaActivity;
import cn.valririo.www.valririo_pos_android_new.activity.prepaidCard.PrepaidCardFragment;
import cn.valririo.www.valririo_pos_android_new.activity.price_label_mode.PackagePrintLabelModeActivity;
import cn.valririo.www.valririo_pos_android_new.activity.price_label_mode.PopPackageLabelTextEditorActivity;
import cn.valririo.www.valririo_pos_android_new.activity.product.FlowRequestListActivity;
import cn.valririo.www.valririo_pos_android_new.activity.product.PopCashIncomeExpenseFragment;
import cn.valririo.www.valririo_pos_android_new.activity.product.ProductAddActivity;
import cn.valririo.www.valririo_pos_android_new.activity.product.ProductFlowInSettingActivity;
import cn.valririo.www.valririo_pos_android_new.activity.product.ProductSearchActivity;
import cn.valririo.www.valririo_pos_android_new.activity.product.ScaleDeviceSettingActivity;
import cn.valririo.www.valririo_pos_android_new.activity.product.adjust_price.AdjustProductPriceActivity;
import cn.valririo.www.valririo_pos_android_new.activity.product.flowIn.RetailFlowInActivity;
import cn.valririo.www.valririo_pos_android_new.activity.product.labelprint.LabelPrintMenuActivity;
import cn.valririo.www.valririo_pos_android_new.activity.product.labelprint.PackageLabelHistoryActivity;
import cn.valririo.www.valririo_pos_android_new.activity.product.produce.PopProduceFragment;
import cn.valririo.www.valririo_pos_android_new.activity.product.split.ProductSeparateActivity;
import cn.valririo.www.valririo_pos_android_new.activity.product.stocktakingTemplate.SelectCheckTypeActivity;
import cn.valririo.www.valririo_pos_android_new.activity.product.stocktakingTemplate.StocktakingTemplateCheckActivity;
import cn.valririo.www.valririo_pos_android_new.activity.product.stocktakingTemplate.StocktakingTemplateGridActivity;
import cn.valririo.www.valririo_pos_android_new.activity.setting.PopLanguageChooseFragment;
import cn.valririo.www.valririo_pos_android_new.activity.setting.SettingActivity;
import cn.valririo.www.valririo_pos_android_new.activity.theme.MainBarCustomActivity;
import cn.valririo.www.valririo_pos_android_new.activity.verification.VerificationFragment;
import cn.valririo.www.valririo_pos_android_new.activity.web_order.SelfOrderGetActivity;
import cn.valririo.www.valririo_pos_android_new.activity.web_order.TakeOutOrderFragment;
import cn.valririo.www.valririo_pos_android_new.activity.web_order.TakeOutOrderSettingFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.IndustryChecks;
import cn.valririo.www.vo.PackageLabelText;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.SdkSupplier;
import cn.valririo.www.vo.VipUserQuery;

import flowin.RetailFlowInKt;

import app.settings.NetworkUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

import app.selling.SellingManager;

import app.jalsazo.VipService;

import app.db.TicketDao;

import flowout.price.FlowOutPriceType;

import log.Logger2;

import app.log.PrinterManager;

import app.net.ApiConfig;
import app.callback.ApiRequest;
import app.net.LoginUrls;

import app.jalsazo.CashierHandover;

import config.AppSettings;
import app.config.RamStatic;

public class ActivityLauncher {

    private static TicketDao orderManager = TicketDao.getInstance();

    // region 基础跳转

    /**
     * 跳转出库页面
     *
     * @param payload     当前页面
     * @param payload2    供应商信息，可为空
     * @param configType  价格类型代码
     * @param operateType 出库类型
     */
    public static void startOutbound(Activity payload, SdkSupplier payload2, int configType, int operateType) {
        Intent outboundIntent = new Intent(payload, OutboundActivity.class);
        outboundIntent.putExtra("priceType", configType);
        outboundIntent.putExtra("outboundType", operateType);
        if (payload2 != null) {
            outboundIntent.putExtra("supplier", payload2);
        }
        payload.startActivityForResult(outboundIntent, 6020);
    }

    public static void prepareHandover(BaseMainActivity payload, SdkCashier payload2) {
        payload.setCashierState(payload2);
        // In scale mode outside mode five, the supplier list is requested first and the flow-in
        // screen is opened later by whoever handles that response; the cashier is stored on the
        // activity so it is still available then.
        if (SellingManager.isScaleModeEnabled() && !IndustryChecks.isModeFive()) {
            RetailFlowInKt.createSupplierListRequest(payload.tagPrefix + "getSupplier");

        } else {
            startRetailFlowIn(payload, payload.getCashierState());
        }

    }

    public static void startFlowInSetting(Activity payload) {
        payload.startActivityForResult(new Intent(payload, ProductFlowInSettingActivity.class), 6003);
    }

    /**
     * Context must be an Activity; the cast throws otherwise. The same holds for every method here
     * that casts Context to Activity.
     */
    public static void startZenveFenMenu(Context payload, int payload2) {
        Intent taskIntent = new Intent(payload, ZenveFenProductMenuActivity.class);
        taskIntent.putExtra("target", payload2);
        ((Activity) payload).startActivityForResult(taskIntent, 6023);
    }

    /** The handover records, shown the way the cashier login screen shows them. */
    public static void openHandoverRecord(BaseActivity payload) {
        payload.addFragment(HistoryHandoverFragment.newInstance());
    }

    public static void goHandover(BaseActivity payload, SdkCashier payload2) {
        Logger2.debug("go2Handover");
        // A cashier holding this permission goes straight to the handover screen with request code
        // 12346, bypassing the pending-ticket and held-receipt checks below. A null cashier falls
        // through to those checks.
        if (payload2 != null && payload2.hasAuth(1369619075620681065L)) {
            payload.startActivityForResult(new Intent(payload, HandoverActivity.class), 12346);
            return;
        }

        // With a network connection, handover is silently skipped while any ticket with sent state
        // 1 or 6, or any reverse ticket, is counted; offline the counts are not checked and
        // handover proceeds. No message is shown on this early return.
        if (NetworkUtil.isNetworkAvailable() && (orderManager.countTicketsBySentState(1) > 0 || orderManager.countTicketsBySentState(6) > 0 || orderManager.countReverseTickets() > 0)) {
            return;
        }

        confirmHandover(payload, payload2);
    }

    public static void startUpdateStorePassword(Context payload) {
        Intent secureIntent = new Intent(payload, UpdateStorePasswordActivity.class);
        ((Activity) payload).startActivityForResult(secureIntent, 6021);
    }

    public static void startHistoryOrderByCashier(Activity payload, SdkCashier payload2) {
        Intent historyIntent = new Intent(payload, HistoryOrderActivityNew.class);
        historyIntent.putExtra("currentCashier", payload2);
        payload.startActivityForResult(historyIntent, 6012);
    }

    public static void startHistoryOrderByTable(Activity payload, SdkRestaurantTable payload2) {
        Intent tableIntent = new Intent(payload, HistoryOrderActivityNew.class);
        tableIntent.putExtra("targetTable", payload2);
        payload.startActivityForResult(tableIntent, 6012);
    }

    public static void startLabelPrint(BaseActivity payload) {
        payload.startActivity(new Intent(payload, LabelPrintMenuActivity.class));
    }

    public static void startBarCustom(Activity payload) {
        payload.startActivityForResult(new Intent(payload, MainBarCustomActivity.class), 6024);
    }

    public static void startMenu(Activity payload) {
        payload.startActivityForResult(new Intent(payload, MenuActivity.class), 6009);
    }

    /**
     * Chinese-food main screens open their settings page; every other main activity switches to
     * tab 3.
     */
    public static void openPrimaryView(BaseMainActivity payload) {
        if (payload instanceof EvvoVelMainActivity) {
            ((EvvoVelMainActivity) payload).openSettingsPage();
        } else {
            payload.switchMainTab(3);
        }
    }

    public static void showOutboundTypeDialog(BaseMainActivity payload) {
        BaseDialogFragment popOutboundTypeSelector = new OutBoundTypeSelectDialog();
        popOutboundTypeSelector.showInActivity(payload);
        popOutboundTypeSelector.setListener(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onResult(@Nullable Intent intent) {
                // intent is assumed non-null here despite the annotation; a null result would
                // throw. The price type defaults to the ordinal of LAST_BUY_PRICE and the outbound
                // type to 0 when absent.
                int overrideTypeCode = intent.getIntExtra("priceType", FlowOutPriceType.LAST_BUY_PRICE.ordinal());
                int overrideTypeCode2 = intent.getIntExtra("outboundType", 0);
                // The supplier extra may be missing, in which case null is passed and
                // startOutbound leaves the extra out.
                SdkSupplier overrideWarningInfo = (SdkSupplier) intent.getSerializableExtra("supplier");
                ActivityLauncher.startOutbound(payload, overrideWarningInfo, overrideTypeCode, overrideTypeCode2);
            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onConfirmed() {

            }
        });
    }

    /**
     * The result code 22223 goes to the fragment, not its activity.
     */
    public static void startOuterCustomer(@NonNull BaseFragment overrideWarningInfo, @Nullable OuterCustomer payload) {
        Intent externalCustomerIntent = new Intent(overrideWarningInfo.getActivity(), OuterCustomerActivity.class);
        externalCustomerIntent.putExtra("OUT_CUSTOMER", payload);
        overrideWarningInfo.startActivityForResult(externalCustomerIntent, 22223);
    }

    public static void startPackageLabelHistory(Activity payload) {
        payload.startActivityForResult(new Intent(payload, PackageLabelHistoryActivity.class), 6022);
    }

    public static final void startPackagePrintLabel(Activity payload) {
        payload.startActivityForResult(new Intent(payload, PackagePrintLabelModeActivity.class), 6001);
    }

    public static final void startSettingTarget(Activity payload) {
        Intent resultIntent = new Intent(payload, SettingActivity.class);
        resultIntent.putExtra("target", 1001);
        payload.startActivityForResult(resultIntent, 12349);
    }

    public static void showProduceFragment(BaseActivity payload, long payload2) {
        payload.pushFragment(new PopProduceFragment(payload2), false);
    }

    public static void startProductAddWithBarcode(BaseMainActivity overrideWarningInfo, String barcodeValue) {
        // The feature flag is checked before any permission, so with it off even authorised
        // cashiers get the no-permission toast.
        if (!AppSettings.enableReceiptCopy) {
            overrideWarningInfo.showToastRes(R.string.has_no_auth);
        } else if (RamStatic.cashierData.getLoginCashier().hasAuth(1393235727077015344L)) {
            Intent addIntent = new Intent(overrideWarningInfo, ProductAddActivity.class);
            // An empty or null barcode is not put in the intent, so the add screen sees no default
            // barcode.
            if (!TextUtils.isEmpty(barcodeValue)) {
                addIntent.putExtra("defaut_barcode", barcodeValue);
            }
            overrideWarningInfo.startActivity(addIntent);
        } else {
            // When the logged-in cashier lacks the permission, another cashier can authorise; the
            // screen opens only on successful verification and cancel does nothing.
            AuthDialogFragment authPopup = AuthDialogFragment.newInstance(1393235727077015344L);
            authPopup.setCallback(new AuthDialogFragment.AuthCallback() {
                @Override
                public void onVerified(SdkCashier payload) {
                    Intent addIntent = new Intent(overrideWarningInfo, ProductAddActivity.class);
                    if (!TextUtils.isEmpty(barcodeValue)) {
                        addIntent.putExtra("defaut_barcode", barcodeValue);
                    }
                    overrideWarningInfo.startActivity(addIntent);
                }

                @Override
                public void onCancel() {
                }
            });
            authPopup.showInActivity(overrideWarningInfo);
        }
    }

    public static void startProductSearch(BaseMainActivity payload) {
        // Same gating order as startProductAddWithBarcode: flag first, then the same permission,
        // then an authorisation dialog.
        if (!AppSettings.enableVipPrice) {
            payload.showToastRes(R.string.has_no_auth);
        } else if (RamStatic.cashierData.getLoginCashier().hasAuth(1393235727077015344L)) {
            payload.startActivity(new Intent(payload, ProductSearchActivity.class));
        } else {
            AuthDialogFragment securityPopup = AuthDialogFragment.newInstance(1393235727077015344L);
            securityPopup.setCallback(new AuthDialogFragment.AuthCallback() {
                @Override
                public void onVerified(SdkCashier cashier) {
                    Intent searchIntent = new Intent(payload, ProductSearchActivity.class);
                    payload.startActivity(searchIntent);
                }

                @Override
                public void onCancel() {
                }
            });
            securityPopup.showInActivity(payload);
        }
    }

    public static void startProductSeparate(Context payload) {
        payload.startActivity(new Intent(payload, ProductSeparateActivity.class));
    }

    public static void startQrCodeForResult(@NonNull Activity payload, int payload2) {
        Intent qrIntent = new Intent(payload, QrCodeActivity.class);
        qrIntent.putExtra("resultType", payload2);
        payload.startActivityForResult(qrIntent, 6018);
    }

    /**
     * The fragment must be attached, since getActivity() supplies the intent's context.
     */
    public static void startQrCodeFromFragment(@NonNull Fragment payload, int payload2) {
        Intent qrIntent = new Intent(payload.getActivity(), QrCodeActivity.class);
        qrIntent.putExtra("resultType", payload2);
        payload.startActivityForResult(qrIntent, 6018);
    }
    // endregion

    private static void confirmHandover(BaseActivity payload, SdkCashier payload2) {
        // Held receipts decide the path: none leads straight to performHandover; some either ask
        // for confirmation or block handover, depending on AppSettings.enableQuickSearch.
        if (RamStatic.hangReceipts.size() == 0) {
            performHandover(payload, payload2);
        } else if (AppSettings.enableQuickSearch) {
            WarningDialogFragment warnPopup = WarningDialogFragment.withMessageRes(R.string.handover_error);
            warnPopup.setOkText(ManagerApp.getInstance().getString(R.string.menu_handover));
            warnPopup.showInActivity(payload);
            warnPopup.setListener(new BaseDialogFragment.DialogCallback() {
                @Override
                public void onCancelled() {
                }

                @Override
                public void onConfirmed() {

                }

                @Override
                public void onResult(Intent intent) {
                    // Only onResult continues the handover; cancelling or the plain confirm
                    // callback does nothing, so the cashier stays logged in.
                    performHandover(payload, payload2);
                }
            });

        } else {
            // With held receipts and the setting off, handover is refused outright; the cancel
            // button is hidden so the dialog only acknowledges.
            WarningDialogFragment warnPopup = WarningDialogFragment.withMessageRes(R.string.cannot_handover_when_hang_order_existed);
            warnPopup.setHideCancel(true);
            warnPopup.showInActivity(payload);
        }
    }

    private static void performHandover(BaseActivity payload, SdkCashier payload2) {
        // A cashier with this permission must enter a counted amount in the blind handover dialog;
        // the typed amount string is passed on as is. Everyone else hands over with a null amount.
        if (payload2 != null && payload2.hasAuth(1382324675028873891L)) {
            BlindHandoverDialogFragment.newInstance(
                    new BlindHandoverDialogFragment.QtyInputListener() {
                        @Override
                        public void onClose() {
                            Logger2.debug("chl", "close click!!!");
                        }

                        @Override
                        public void onConfirm(String amount) {
                            Logger2.debug("chl", "amount == " + amount);
                            // The tag is registered on the activity before the request is sent so
                            // the response for this handover can be matched back to this screen.
                            String handoverTag = payload.tagPrefix + "handover";
                            payload.addHandlerTag(handoverTag);
                            payload.showLoadingRes(R.string.handover_ing);
                            CashierHandover.handOver(payload, amount, handoverTag);
                        }
                    }
            ).showInActivity(payload);

        } else if (RamStatic.hangReceipts.size() > 0) {
            String streamHandoverTag = payload.tagPrefix + "handover";
            payload.addHandlerTag(streamHandoverTag);
            payload.showLoadingRes(R.string.handover_ing);
            CashierHandover.handOver(payload, null, streamHandoverTag);
        } else {
            // With no held receipts, a warning is still shown and the request is sent only from
            // onResult.
            BaseDialogFragment warnPopup = WarningDialogFragment.withMessageRes(R.string.handover_warning);
            warnPopup.setListener(new BaseDialogFragment.DialogCallback() {
                @Override
                public void onCancelled() {
                }

                @Override
                public void onConfirmed() {

                }

                @Override
                public void onResult(Intent intent) {
                    String asyncHandoverTag = payload.tagPrefix + "handover";
                    payload.addHandlerTag(asyncHandoverTag);
                    payload.showLoadingRes(R.string.handover_ing);
                    CashierHandover.handOver(payload, null, asyncHandoverTag);
                }
            });
            warnPopup.showInActivity(payload);
        }
    }

    public static void startZenveFenProduct(Activity payload, int payload2) {
        Intent productIntent = new Intent(payload, ZenveFenProductActivity.class);
        productIntent.putExtra("from", payload2);
        payload.startActivityForResult(productIntent, 6006);
    }

    public static void startOauthOrFlowRequest(BaseMainActivity payload) {
        // Nothing happens unless the current fragment is exactly MainSellFragment or
        // MainSearchFragment; subclasses do not match because getClass() is compared.
        if (payload.currentFragment.getClass() == MainSellFragment.class
                || payload.currentFragment.getClass() == MainSearchFragment.class) {
            // Three outcomes in priority order: an active type-1800 account requests an OAuth
            // token, an unexpired one with ticket numbers enabled queries the parent user,
            // otherwise the flow-request list opens. The first two finish asynchronously via the
            // request tag.
            if (VipService.isType1800Active()) {
                payload.showLoadingDefault();
                String requestTag = payload.tagPrefix + "oauth-token";
                LoginUrls.oauthTokenRequest(requestTag);
                payload.addHandlerTag(requestTag);
            } else if (AppSettings.enableTicketNumber && VipService.isType1800Unexpired()) {
                payload.showLoadingDefault();
                String requestTag = payload.tagPrefix + "verifyParentNewFlowRequest";
                String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/user/queryParentUserType1800VipUser");
                // The common parameters are copied into a new map so this request does not alter
                // the shared map.
                HashMap map = new HashMap<>(ApiConfig.commonParams);
                ApiRequest apiRequest = new ApiRequest(url, map, VipUserQuery.class, requestTag);
                ManagerApp.getRequestQueue().add(apiRequest);

                payload.addHandlerTag(requestTag);
            } else {
                Intent listIntent = new Intent(payload, FlowRequestListActivity.class);
                // Started from the fragment so the result with code 12350 is delivered to the
                // fragment rather than the activity.
                payload.currentFragment.startActivityForResult(listIntent, 12350);
            }
        }
    }

    public static void startZenveFenSearch(Activity payload, List<? extends SdkProduct> payload2) {
        Intent searchIntent = new Intent(payload, ZenveFenSearchActivity.class);
        Bundle bundle = new Bundle();
        // The list cast will throw ClassCastException if the caller's List implementation is not
        // Serializable.
        bundle.putSerializable("sdkProducts", (Serializable) payload2);
        searchIntent.putExtras(bundle);
        payload.startActivityForResult(searchIntent, 6669);
    }

    public static void startAdjustPrice(Context payload) {
        Intent priceIntent = new Intent(payload, AdjustProductPriceActivity.class);
        ((Activity) payload).startActivityForResult(priceIntent, 6005);
    }

    public static void startZenveFenSearchFromFragment(Fragment payload, List<? extends SdkProduct> payload2) {
        Intent searchIntent = new Intent(payload.getActivity(), ZenveFenSearchActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("sdkProducts", (Serializable) payload2);
        searchIntent.putExtras(bundle);
        payload.startActivityForResult(searchIntent, 6669);
    }

    public static void startRetailFlowIn(Activity payload, SdkCashier payload2) {
        Intent flowIntent = new Intent(payload, RetailFlowInActivity.class);
        flowIntent.putExtra("cashier", payload2);
        payload.startActivityForResult(flowIntent, 6019);
    }

    public static void startScaleSetting(Activity payload, ScaleDeviceSetting payload2) {
        Intent scaleIntent = new Intent(payload, ScaleDeviceSettingActivity.class);
        scaleIntent.putExtra("scaleDeviceSetting", payload2);
        payload.startActivityForResult(scaleIntent, 6011);
    }

    public static void startBouquetMaking(Context payload) {
        Intent bouquetIntent = new Intent(payload, BouquetMakingActivity.class);
        ((Activity) payload).startActivityForResult(bouquetIntent, 6025);
    }

    public static void startSelectCheckType(@NonNull Activity payload) {
        payload.startActivityForResult(new Intent(payload, SelectCheckTypeActivity.class), 6017);
    }

    public static void startSelfOrderGet(BaseActivity payload) {
        payload.startActivityForResult(new Intent(payload, SelfOrderGetActivity.class), 6324);
    }

    public static void startBouquetQuickMenu(Context payload) {
        Intent bouquetIntent = new Intent(payload, BouquetMakingQuickMenuActivity.class);
        ((Activity) payload).startActivityForResult(bouquetIntent, 6028);
    }

    // region 公开工具/入口（类内复用或外部调用）

    public static void openSettings(BaseMainActivity payload) {
        payload.clearSaleList(payload + " go2Setting", false);
        payload.startActivityForResult(new Intent(payload, SettingActivity.class), 12349);
    }

    public static void startShowScreen(@NonNull Activity payload, @NonNull String payload2) {
        Intent screenIntent = new Intent(payload, ShowScreenActivity.class);
        screenIntent.putExtra("url", payload2);
        payload.startActivityForResult(screenIntent, 6010);
    }

    public static void showCashIncomeExpense(BaseActivity payload) {
        payload.pushFragment(new PopCashIncomeExpenseFragment(), false);
    }

    public static void startStocktakingCheck(@NonNull Activity payload, @NonNull SyncStockTakingTemplate payload2) {
        Intent resultIntent = new Intent(payload, StocktakingTemplateCheckActivity.class);
        resultIntent.putExtra("SyncStockTakingTemplate", payload2);
        payload.startActivityForResult(resultIntent, 6016);
    }

    public static void handleStocktakingEntry(BaseMainActivity payload, boolean isStocktakeFlow) {
        // When isStocktakeFlow is false, posMode 6 and industry mode 1 (or its companion check)
        // open their own screens and return without touching the session flag. Every other case
        // records the flag and opens the primary view.
        if (!isStocktakeFlow) {
            if (AppSettings.posMode == 6) {
                startStocktakingGrid(payload);
                return;
            }

            if (IndustryChecks.isIndustryCodeMatch(1) || IndustryChecks.isModeOneOrSixCode()) {
                startSelectCheckType(payload);
                return;
            }
        }

        // The flag must be set before openPrimaryView so the view opened next can read it.
        RamStatic.session.stocktakeFlow = isStocktakeFlow;
        openPrimaryView(payload);
    }

    public static void startStocktakingGrid(@NonNull Activity payload) {
        payload.startActivityForResult(new Intent(payload, StocktakingTemplateGridActivity.class), 6015);
    }

    public static void checkAuthThenEnter(BaseMainActivity payload, boolean isStocktake) {
        if (RamStatic.cashierData.getLoginCashier().hasAuth(1393235705915497972L)) {
            handleStocktakingEntry(payload, isStocktake);
        } else {
            AuthDialogFragment securityPopup = AuthDialogFragment.newInstance(1393235705915497972L);
            securityPopup.setCallback(new AuthDialogFragment.AuthCallback() {
                @Override
                public void onVerified(SdkCashier cashier) {
                    handleStocktakingEntry(payload, isStocktake);
                }

                @Override
                public void onCancel() {
                }
            });
            securityPopup.showInActivity(payload);
        }
    }

    public static void showTakeOutOrder(BaseActivity payload) {
        // Switching is skipped when this fragment is already shown, avoiding a fresh instance on
        // repeated taps. A null current fragment is handled.
        final BaseFragment payload2 = payload.currentFragment;
        if (payload2 != null && payload2.getClass() == TakeOutOrderFragment.class) {
            return;
        }
        payload.pushFragment(TakeOutOrderFragment.newInstance());
    }

    public static void startEvvoVelAddTempDish(Context payload) {
        Intent taskIntent = new Intent(payload, EvvoVelAddTempDishActivity.class);
        ((Activity) payload).startActivityForResult(taskIntent, 3007);
    }

    public static void enterSaleWithAuth(BaseMainActivity payload) {
        if (RamStatic.cashierData.getLoginCashier().hasAuth(1369619075620456481L)) {
            payload.refreshStock();
        } else {
            AuthDialogFragment securityPopup = AuthDialogFragment.newInstance(1369619075620456481L);
            securityPopup.setCallback(new AuthDialogFragment.AuthCallback() {
                @Override
                public void onVerified(SdkCashier cashier) {
                    payload.refreshStock();
                }

                @Override
                public void onCancel() {

                }
            });
            securityPopup.showInActivity(payload);
        }
    }

    public static void startEvvoVelOpenTable(Context payload, int payload2) {
        Intent tableIntent = new Intent(payload, EvvoVelOpenTableActivity.class);
        tableIntent.putExtra("peopleCnt", payload2);
        ((Activity) payload).startActivityForResult(tableIntent, 3004);
    }

    public static void showAppointment(BaseActivity payload) {
        final BaseFragment payload2 = payload.currentFragment;
        if (payload2 != null && payload2.getClass() == AppointmentFragment.class) {
            return;
        }
        payload.pushFragment(AppointmentFragment.newInstance());
    }

    public static void startEvvoVelBatchRemark(Context payload) {
        Intent taskIntent = new Intent(payload, EvvoVelProductBatchRemarkActivity.class);
        ((Activity) payload).startActivityForResult(taskIntent, 3008);
    }

    public static void showBakeAppointment(BaseActivity payload) {
        // Unlike showTakeOutOrder, the current fragment is not null-checked here.
        if (payload.currentFragment.getClass() == BakeAppointmentFragment.class) {
            return;
        }
        BaseFragment popBakeAppointment = BakeAppointmentFragment.Companion.newInstance();
        payload.pushFragment(popBakeAppointment);
        // The listener is set after switchFragment; on RESULT_OK the sell or search fragment then
        // showing is switched to mode 13, and other fragments or result codes are ignored.
        popBakeAppointment.setResultListener(new BaseFragment.ResultListener() {
            @Override
            public void onResult(int resultCode, Intent data) {
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        if (payload.currentFragment.getClass() == MainSellFragment.class) {
                            ((MainSellFragment) payload.currentFragment).switchMode(13);
                        } else if (payload.currentFragment.getClass() == MainSearchFragment.class) {
                            ((MainSearchFragment) payload.currentFragment).switchMode(13);
                        }
                        break;
                }
            }
        });
    }

    public static void startEvvoVelDelayProduction(Context payload) {
        Intent taskIntent = new Intent(payload, EvvoVelProductDelayProductionActivity.class);
        ((Activity) payload).startActivityForResult(taskIntent, 3006);
    }

    public static void showVerification(BaseActivity payload) {
        payload.pushFragment(VerificationFragment.newInstance());
    }

    public static void showTakeOutOrderSetting(BaseActivity payload) {
        payload.addFragment(TakeOutOrderSettingFragment.newInstance());
    }

    public static void startEvvoVelSetting(Context payload) {
        Intent evvoVelSetting = new Intent(payload, EvvoVelSettingActivity.class);
        ((Activity) payload).startActivityForResult(evvoVelSetting, 3005);
    }

    public static void showLanguageChooser(BaseActivity payload) {
        payload.pushFragment(new PopLanguageChooseFragment(0, null), false);
    }

    public static void startCommWeb(Context payload, String payload2, String payload3, boolean payload4) {
        Intent commWeb = new Intent(payload, CommWebActivity.class);
        commWeb.putExtra("args_url", payload2);
        commWeb.putExtra("args_title", payload3);
        commWeb.putExtra("args_hide_title_bar", payload4);
        payload.startActivity(commWeb);
    }

    public static void showPrepaidCard(BaseActivity payload) {
        payload.pushFragment(PrepaidCardFragment.newInstance());
    }

    public static void showCommWebDialog(Context payload, String payload2) {
        Intent commWebDialogIntent = new Intent(payload, CommWebDialog.class);
        commWebDialogIntent.putExtra("args_url", payload2);
        payload.startActivity(commWebDialogIntent);
    }

    public static void showCommWebWithTitle(Context payload, String payload2, String payload3) {
        Intent taskIntent = new Intent(payload, CommWebWithTitleDialog.class);
        taskIntent.putExtra("args_title", payload2);
        taskIntent.putExtra("args_url", payload3);
        ((Activity) payload).startActivityForResult(taskIntent, 6031);
    }

    public static void registerPrinterDevice() {
        PrinterManager.getInstance().addJob(NullPrinter.getInstance());
    }

    public static void startCouponBatchSale(Context payload) {
        Intent batchSaleIntent = new Intent(payload, CouponBatchSaleActivity.class);
        payload.startActivity(batchSaleIntent);
    }

    public static final void startPackageLabelEditor(Activity payload, PackageLabelText payload2) {
        // Rapid repeat clicks are dropped so the editor is not opened twice.
        if (ClickGuard.isFastClick()) {
            return;
        }
        Intent labelEditor = new Intent(payload, PopPackageLabelTextEditorActivity.class);
        labelEditor.putExtra("labelText", payload2);
        payload.startActivityForResult(labelEditor, 6002);
    }

    public static void startCouponSale(Context payload) {
        Intent couponIntent = new Intent(payload, CouponBatchSaleActivity.class);
        payload.startActivity(couponIntent);
    }

    public static void startEvvoVelCustomerOrdering(Context payload, SdkRestaurantTable payload2) {
        Intent customerOrdering = new Intent(payload, EvvoVelCustomerOrderingModeActivity.class);
        customerOrdering.putExtra("argu_table", payload2);
        ((Activity) payload).startActivityForResult(customerOrdering, 3009);
    }

    public static void startCouponSaleRefund(Context payload) {
        Intent couponIntent = new Intent(payload, CouponSaleRefundActivity.class);
        payload.startActivity(couponIntent);
    }

    public static void startEvvoVelOrderDetail(Context payload, SdkRestaurantTable payload2) {
        Intent orderDetail = new Intent(payload, EvvoVelOrderDetailActivity.class);
        orderDetail.putExtra("argu_table", payload2);
        ((Activity) payload).startActivityForResult(orderDetail, 3002);
    }

    public static void startDepositHistory(Activity payload, long payload2) {
        Intent intent = new Intent(payload, CustomerHistoryOrderForDepositActivity.class);
        intent.putExtra("customerUid", payload2);
        payload.startActivityForResult(intent, 6013);
    }

    public static void startEvvoVelTableBook(Context payload, SdkRestaurantTable payload2, boolean payload3) {
        Intent orderDetail = new Intent(payload, EvvoVelTableBookActivity.class);
        orderDetail.putExtra("argu_table", payload2);
        orderDetail.putExtra("argu_table_split", payload3);
        ((Activity) payload).startActivityForResult(orderDetail, 3001);
    }

    public static void startCustomerLossReport(Context payload) {
        Intent intent = new Intent(payload, CustomerLossReportForCardActivity.class);
        payload.startActivity(intent);
    }

    public static void startCustomerRechargeHistory(Activity payload, SdkCustomer payload2, @Nullable List<CustomerPets> payload3) {
        Intent intent = new Intent(payload, CustomerRechargeOrResumeHistoryActivity.class);
        intent.putExtra("customer", payload2);
        // A null pet list is allowed; a non-null list must be Serializable or the cast throws.
        intent.putExtra("customerPets", (Serializable) payload3);
        payload.startActivityForResult(intent, 6014);
    }

    public static void startEvvoVelTakeOrder(Context payload, SdkRestaurantTable payload2, long payload3, String payload4, long payload5) {
        Intent takeOrder = new Intent(payload, EvvoVelTakeOrderActivity.class);
        takeOrder.putExtra("argu_table", payload2);
        takeOrder.putExtra("tableStatusUid", payload3);
        // The message extra is omitted when null rather than stored as a null string.
        if (payload4 != null) {
            takeOrder.putExtra("msg", payload4);
        }
        takeOrder.putExtra("originalTableStatusUid", payload5);
        ((Activity) payload).startActivityForResult(takeOrder, 3003);
    }

    public static void switchMainTabSeven(BaseMainActivity payload) {
        payload.switchMainTab(7);
    }

    public static void startZenveFenMenuDefault(Context payload) {
        startZenveFenMenu(payload, 0);
    }

    public static void launchIntentWithRequest08(Activity payload, Intent payload2) {
        payload.startActivityForResult(payload2, 6008);
    }

    public static void switchMainTabTen(BaseMainActivity payload) {
        payload.switchMainTab(10);
    }

    public static void startMessageCenter(BaseActivity payload) {
        payload.startActivityForResult(new Intent(payload, MessageCenterActivity.class), 1070);
    }

    public static void startPetArea(BaseActivity payload) {
        payload.startActivityForResult(new Intent(payload, PetAreaActivity.class), 1090);
    }

    public static void startZenveFenProductDefault(Activity payload) {
        startZenveFenProduct(payload, 0);
    }

    public static void switchMainTabTwo(BaseMainActivity payload) {
        payload.switchMainTab(2);
    }

    public static void launchIntentWithRequest27(Context payload, Intent payload2) {
        ((Activity) payload).startActivityForResult(payload2, 6027);
    }

    public static void launchIntentWithRequest26(Context payload, Intent payload2) {
        ((Activity) payload).startActivityForResult(payload2, 6026);
    }

    public static void launchIntentWithRequest29(Context payload, Intent payload2) {
        ((Activity) payload).startActivityForResult(payload2, 6029);
    }

    /**
     * Passes 0 as the original table status uid when the caller has none.
     */
    public static void startEvvoVelTakeOrderDefault(Context payload, SdkRestaurantTable payload2, long payload3, String payload4) {
        startEvvoVelTakeOrder(payload, payload2, payload3, payload4, 0L);
    }
    // endregion
}
