/*
 * Opens customer screens, popups and dialogs on a BaseActivity through static methods, most of
 * which build one fragment from their arguments, attach any callback or listener, and hand it over
 * with pushFragment, addFragment or the fragment's own showInActivity. Several purchase and
 * recharge entry points first ask RamStatic.getRechargePayMethods for payment methods and show the
 * payment_null_toast string instead when the returned list is empty. Some popups compare the
 * activity's currentFragment and return early when that popup is already on top. The class has no
 * fields, so every result depends only on the arguments, the activity and static settings.
 */
package app.adapter;

import androidx.annotation.Nullable;

import cn.garravan.valririo.checkout.vo.CustomerPrivilegeCard;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.CheckedPassProduct;
import cn.valririo.www.mo.CustomerCoupon;
import cn.valririo.www.mo.CustomerPets;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkCustomerProductDeposit;
import cn.valririo.www.mo.ShoppingCardData;
import cn.valririo.www.valririo_pos_android_new.activity.customer.AuthCodeToCustomerConfirmFragment;
import cn.valririo.www.valririo_pos_android_new.activity.customer.BuyGiftPackageFragment;
import cn.valririo.www.valririo_pos_android_new.activity.customer.BuyPassProductFragmentNew;
import cn.valririo.www.valririo_pos_android_new.activity.customer.BuyShoppingCardFragment;
import cn.valririo.www.valririo_pos_android_new.activity.customer.CouponSelectFragment;
import cn.valririo.www.valririo_pos_android_new.activity.customer.CustomerConsumeVerifyDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.customer.CustomerDetailFragment;
import cn.valririo.www.valririo_pos_android_new.activity.customer.CustomerLoginFragment;
import cn.valririo.www.valririo_pos_android_new.activity.customer.CustomerPassProductFragment;
import cn.valririo.www.valririo_pos_android_new.activity.customer.CustomerPasswordDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.customer.CustomerPetDetailFragment;
import cn.valririo.www.valririo_pos_android_new.activity.customer.CustomerPetListFragment;
import cn.valririo.www.valririo_pos_android_new.activity.customer.CustomerPetTypeAddFragment;
import cn.valririo.www.valririo_pos_android_new.activity.customer.CustomerPrivilegeCardFragment;
import cn.valririo.www.valririo_pos_android_new.activity.customer.CustomerRechargeFragment;
import cn.valririo.www.valririo_pos_android_new.activity.customer.CustomerShoppingCardFragment;
import cn.valririo.www.valririo_pos_android_new.activity.customer.CustomerUpgradeFragment;
import cn.valririo.www.valririo_pos_android_new.activity.customer.PopCustomerPrivilegeCardUseFragment;
import cn.valririo.www.valririo_pos_android_new.activity.customer.PopPassProductUseFragment;
import cn.valririo.www.valririo_pos_android_new.activity.customer.PopPointAddFragment;
import cn.valririo.www.valririo_pos_android_new.activity.customer.PopPointExProductFragment;
import cn.valririo.www.valririo_pos_android_new.activity.customer.PopShoppingCardFragment;
import cn.valririo.www.valririo_pos_android_new.activity.customer.PopUseServicePassProductFragment;
import cn.valririo.www.valririo_pos_android_new.activity.customer.PopVideoSurveillanceUrlSetting;
import cn.valririo.www.valririo_pos_android_new.activity.customer.ShoppingCardPayFragmentNew;
import cn.valririo.www.valririo_pos_android_new.activity.customer.coupon.BaseCouponSelectFragment;
import cn.valririo.www.valririo_pos_android_new.activity.customer.coupon.CouponSelectFragmentNew;
import cn.valririo.www.valririo_pos_android_new.activity.customer.coupon.CustomerCouponDisableFragment;
import cn.valririo.www.valririo_pos_android_new.activity.customer.coupon.CustomerCouponFragmentV2;
import cn.valririo.www.valririo_pos_android_new.activity.customer.deposit.CustomerDepositFragment;
import cn.valririo.www.valririo_pos_android_new.activity.customer.deposit.CustomerDepositHistoryFragment;
import cn.valririo.www.valririo_pos_android_new.activity.customer.deposit.CustomerDepositReplaceFragment;
import cn.valririo.www.valririo_pos_android_new.activity.customer.discountHistory.CustomerDiscountHistoryListFragment;
import cn.valririo.www.valririo_pos_android_new.activity.customer.discountHistory.CustomerDiscountTicketFragment;
import cn.valririo.www.valririo_pos_android_new.activity.customer.loss_repost.CustomerRenewCardFragment;
import cn.valririo.www.valririo_pos_android_new.activity.main.QrCodeFragment;
import cn.valririo.www.valririo_pos_android_new.activity.main.SearchFragment;
import cn.valririo.www.valririo_pos_android_new.activity.main.side_customer.CustomerServiceProjectFragment;
import cn.valririo.www.valririo_pos_android_new.activity.prepaidCard.PrepaidCardPayFragment;
import cn.valririo.www.valririo_pos_android_new.activity.product.flowIn.PopProductBatchAddFragment;
import cn.valririo.www.valririo_pos_android_new.activity.web_order.HeXiaoInputFragment;
import cn.valririo.www.valririo_pos_android_new.activity.web_order.TakeOutRefundFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.vo.CustomerPrivilegeCardDto;
import cn.valririo.www.vo.CustomerPromotionCoupon;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkPetType;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkShoppingCard;
import cn.valririo.www.vo.ShoppingCardCost;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import app.beldavo.AiImageManager;
import config.AppSettings;
import app.config.RamStatic;
import app.ui.ResourceUtil;
import app.db.ProductDao;

/**
 * Static helpers that open customer-related fragments and dialogs on a BaseActivity.
 */
public class CustomerNavigator {

    /**
     * Builds the login fragment with newInstanceFromUid from the select type and filter value,
     * pushes it, and returns the same instance so the caller can keep a reference to it after it
     * is on the stack.
     */
    public static CustomerLoginFragment showCustomerLoginById(BaseActivity activity, int selectType, long filter) {
        CustomerLoginFragment customerLoginFragment = CustomerLoginFragment.newInstanceFromUid(selectType, filter);
        activity.pushFragment(customerLoginFragment);
        return customerLoginFragment;
    }

    /**
     * Uses the fragment's no-argument factory, so no select mode or listener is set here.
     */
    public static void showCustomerLogin(BaseActivity activity) {
        activity.pushFragment(CustomerLoginFragment.newInstance());
    }

    public static void showCustomerLoginMode(BaseActivity activity, int selectMode) {
        activity.pushFragment(CustomerLoginFragment.newInstanceFrom(selectMode));
    }

    /**
     * The listener is set before pushFragment so the fragment already has its select callback when
     * the activity takes it over; showCustomerLoginMode uses the same factory without a callback.
     */
    public static void showCustomerLoginWithListener(BaseActivity activity, int selectMode, CustomerLoginFragment.CustomerSelectListener selectCallback) {
        CustomerLoginFragment customerLoginFragment = CustomerLoginFragment.newInstanceFrom(selectMode);
        customerLoginFragment.setCustomerSelectListener(selectCallback);
        activity.pushFragment(customerLoginFragment);
    }

    /**
     * Unlike the login screens, this popup is added with addFragment rather than pushed; all five
     * data arguments, including the turn-card flag, go unchanged into newInstance, and the
     * callback is set before adding.
     */
    public static void showShoppingCardPopup(BaseActivity activity, SdkCustomer customer, String operationType, ShoppingCardData shoppingCardResult, SdkShoppingCard shoppingCard, PopShoppingCardFragment.ShoppingCardCallback callback, boolean isTurnCardMode) {
        PopShoppingCardFragment popShoppingCardFragment = PopShoppingCardFragment.newInstance(customer,operationType, shoppingCardResult, shoppingCard, isTurnCardMode);
        popShoppingCardFragment.setCallback(callback);
        activity.addFragment(popShoppingCardFragment);
    }

    public static void showCustomerShoppingCards(BaseActivity activity, SdkCustomer sdkCustomer, List<SdkShoppingCard> shoppingCards) {
        activity.pushFragment(CustomerShoppingCardFragment.newInstance(sdkCustomer, shoppingCards));
    }

    /**
     * Opens the upgrade screen only when at least one recharge payment method comes back. The
     * check passes BigDecimal.ONE, a fresh ArrayList with initial capacity 10 that is dropped
     * after the call, and true, and uses only the size of the returned list. With an empty result
     * the activity shows the payment_null_toast resource and nothing is pushed.
     */
    public static void showCustomerUpgrade(BaseActivity activity, SdkCustomer customer, int balance, boolean isLateEnough) {
        if (RamStatic.getRechargePayMethods(BigDecimal.ONE, new ArrayList<>(10), true).size() > 0) {
            activity.pushFragment(CustomerUpgradeFragment.newInstance(customer, balance, isLateEnough));
        } else {
            activity.showToastRes(R.string.payment_null_toast);
        }
    }

    /**
     * The code callback goes into the factory itself rather than through a setter, and the input
     * fragment is added on top.
     */
    public static void showHeXiaoInput(BaseActivity activity, HeXiaoInputFragment.HeXiaoCodeCallback cb) {
        HeXiaoInputFragment fragment = HeXiaoInputFragment.newInstance(cb);
        activity.addFragment(fragment);
    }

    public static void showCustomerServiceProjects(BaseActivity activity, SdkCustomer customer) {
        activity.addFragment(CustomerServiceProjectFragment.newInstance(customer));
    }

    /**
     * Passes null for both pet and pet type, the uid in the customer-uid slot, and true for
     * contentEditable, so the detail popup starts from the id alone and is editable.
     */
    public static void showCustomerPetDetailById(BaseActivity activity, long uid) {
        activity.addFragment(CustomerPetDetailFragment.newInstance(null, null, uid, true));
    }

    public static void showCustomerPetDetail(BaseActivity activity, CustomerPets pet, SdkPetType petType, long customerUid, boolean contentEditable) {
        activity.addFragment(CustomerPetDetailFragment.newInstance(pet, petType, customerUid, contentEditable));
    }

    public static void showCustomerPetList(BaseActivity activity, long customerUid, List<CustomerPets> petList) {
        activity.addFragment(CustomerPetListFragment.Factory.newInstance(customerUid, petList));
    }

    public static void showCustomerPetTypeAdd(BaseActivity activity) {
        activity.addFragment(CustomerPetTypeAddFragment.Factory.newInstance());
    }

    /**
     * createInstance returns the popup typed as BaseFragment, so the result listener is attached
     * through the base-class setter before it is added.
     */
    public static void showProductBatchAdd(BaseActivity activity, BaseFragment.ResultListener listener) {
        BaseFragment fragment = PopProductBatchAddFragment.Companion.createInstance();
        fragment.setResultListener(listener);
        activity.addFragment(fragment);
    }

    /**
     * The factory takes amount, cost-name type and check flag in that order, which differs from
     * this method's parameter order; the listener is attached with setCostsListener before adding.
     */
    public static void showPrepaidCardPay(BaseActivity activity, PrepaidCardPayFragment.OnCostsConfirmedListener listener, BigDecimal totalAmount, String costName_type, boolean checkType) {
        PrepaidCardPayFragment prepaidCardPayFragment = PrepaidCardPayFragment.newInstance(totalAmount, costName_type, checkType);
        prepaidCardPayFragment.setCostsListener(listener);
        activity.addFragment(prepaidCardPayFragment);
    }

    /**
     * The in-use card list and the entered card go to the Companion factory, and the selection
     * callback is set before the popup is added.
     */
    public static void showCustomerPrivilegeCardUse(BaseActivity activity, ArrayList<CustomerPrivilegeCardDto> usingCards, CustomerPrivilegeCard inputCard, PopCustomerPrivilegeCardUseFragment.CardSelectCallback cardSelectCallback) {
        PopCustomerPrivilegeCardUseFragment fragment = PopCustomerPrivilegeCardUseFragment.Companion.newInstance(usingCards, inputCard);
        fragment.setCallBack(cardSelectCallback);
        activity.addFragment(fragment);
    }

    /**
     * Pushes the renew-card screen with a result listener; showCard2CardRecharge builds the same
     * fragment from the same factory but attaches no listener.
     */
    public static void showCustomerRenewCard(BaseActivity activity, SdkCustomer customer, BaseFragment.ResultListener listener) {
        BaseFragment customerRenewCardFragment = CustomerRenewCardFragment.Companion.newInstance(customer);
        customerRenewCardFragment.setResultListener(listener);
        activity.pushFragment(customerRenewCardFragment);
    }

    public static void showCouponSelect(BaseActivity activity) {
        activity.addFragment(CouponSelectFragment.newInstance());
    }

    /**
     * Builds the coupon selector with its no-argument constructor, then sets the coupon mode and
     * done listener through setters before adding; showCouponSelect adds CouponSelectFragment with
     * neither.
     */
    public static void showCouponSelectNew(BaseActivity activity, int couponMode, BaseCouponSelectFragment.OnSelectDoneListener listener) {
        CouponSelectFragmentNew couponSelectFragmentNew = new CouponSelectFragmentNew();
        couponSelectFragmentNew.setCouponMode(couponMode);
        couponSelectFragmentNew.setOnSelectDoneListener(listener);
        activity.addFragment(couponSelectFragmentNew);
    }

    /**
     * Arguments are reordered for the factory, total amount first, then the selected and valid
     * cost lists; the selection listener is attached before the popup is added.
     */
    public static void showShoppingCardPay(BaseActivity activity, ArrayList<ShoppingCardCost> selectedCosts, ArrayList<ShoppingCardCost> validCosts, BigDecimal totalAmount, ShoppingCardPayFragmentNew.ShoppingCardSelectListener callback2) {
        ShoppingCardPayFragmentNew shoppingCardPayFragmentNew = ShoppingCardPayFragmentNew.newInstance(totalAmount, selectedCosts, validCosts);
        shoppingCardPayFragmentNew.setSelectListener(callback2);
        activity.addFragment(shoppingCardPayFragmentNew);
    }

    public static void showTakeOutRefund(BaseActivity activity, ProductOrderAndItems orderAndItems) {
        activity.pushFragment(TakeOutRefundFragment.newInstance(orderAndItems));
    }

    /**
     * Looks up the product behind the checked pass product through ProductDao by its product uid.
     * When the stop-selling check is enabled in AppSettings and the found product is in the
     * stopped state, a formatted toast naming the product goes through ManagerApp rather than the
     * activity, and no popup opens. A product that is not found skips the check and falls through
     * to opening the popup.
     */
    public static void showPassProductUse(BaseActivity activity, SdkCustomer sdkCustomer, int position, CheckedPassProduct checkedPassProduct, PopPassProductUseFragment.UseCallback callback, @Nullable List<Product> otherProgressProducts) {
        SdkProduct sdkProduct = ProductDao.getInstance().findByUid(checkedPassProduct.getPassProduct().getProductUid());
        // newly state 3: the product has stopped selling
        if (sdkProduct != null && AppSettings.stopSellingCheckEnabled && (sdkProduct.getNewlyState() == 3)) {
            ManagerApp.getInstance().showToast(ResourceUtil.getFormattedString(R.string.product_has_stopped_selling, sdkProduct.getName()));
        } else {
            // Exact class comparison: returns without adding a second popup when a
            // PopPassProductUseFragment is the current fragment; a subclass on top would not
            // match.
            if (activity.currentFragment.getClass() == PopPassProductUseFragment.class) {
                return;
            }

            // The optional list of other in-progress products is handed over as given, null
            // included, before the use callback is set and the popup added.
            PopPassProductUseFragment fragment = PopPassProductUseFragment.newInstance(sdkCustomer, position, checkedPassProduct);
            fragment.setProducts(otherProgressProducts);
            fragment.setUseListener(callback);
            activity.addFragment(fragment);
        }
    }

    public static void showServicePassProductUse(BaseActivity activity, SdkCustomer sdkCustomer, int position, CheckedPassProduct checkedPassProduct, PopPassProductUseFragment.UseCallback callback) {
        // The guard checks for PopUseServicePassProductFragment, the fragment added below.
        // Because the check uses an exact class match, it only blocks this call when the
        // service pass-product popup is on top. The same unchecked
        // currentFragment dereference applies here.
        if (activity.currentFragment.getClass() == PopUseServicePassProductFragment.class) {
            return;
        }
        PopUseServicePassProductFragment fragment = PopUseServicePassProductFragment.newInstance(sdkCustomer, position, checkedPassProduct);
        fragment.setCallback(callback);
        activity.addFragment(fragment);
    }

    public static void showVideoSurveillanceSetting(BaseActivity activity, long productUid) {
        activity.addFragment(PopVideoSurveillanceUrlSetting.newInstance(productUid));
    }

    /**
     * The confirm fragment is created with its constructor taking the auth code rather than a
     * factory method, then added on top.
     */
    public static void showAuthCodeConfirm(BaseActivity activity, String authCode) {
        activity.addFragment(new AuthCodeToCustomerConfirmFragment(authCode));
    }

    /**
     * Same payment-method gate as showCustomerUpgrade, but the third argument is false here and in
     * showBuyPassProduct, while the upgrade, shopping-card and recharge entry points pass true, so
     * the two gates can give different results for the same setup.
     */
    public static void showBuyGiftPackage(BaseActivity activity, SdkCustomer customer) {
        if (RamStatic.getRechargePayMethods(BigDecimal.ONE, new ArrayList<>(10), false).size() > 0) {
            activity.pushFragment(BuyGiftPackageFragment.createWithCustomer(customer));
        } else {
            activity.showToastRes(R.string.payment_null_toast);
        }
    }

    public static void showBuyPassProduct(BaseActivity activity, SdkCustomer customer) {
        if (RamStatic.getRechargePayMethods(BigDecimal.ONE, new ArrayList<>(10), false).size() > 0) {
            activity.pushFragment(BuyPassProductFragmentNew.Factory.newInstance(customer));
        } else {
            activity.showToastRes(R.string.payment_null_toast);
        }
    }

    /**
     * Gated with the true variant of getRechargePayMethods, matching the upgrade and recharge
     * screens.
     */
    public static void showBuyShoppingCard(BaseActivity activity, SdkCustomer customer) {
        if (RamStatic.getRechargePayMethods(BigDecimal.ONE, new ArrayList<>(10), true).size() > 0) {
            activity.pushFragment(BuyShoppingCardFragment.newInstance(customer));
        } else {
            activity.showToastRes(R.string.payment_null_toast);
        }
    }

    /**
     * Pushes the renew-card fragment for this customer with no result listener attached.
     */
    public static void showCard2CardRecharge(BaseActivity activity, SdkCustomer sdkCustomer) {
        BaseFragment fragment = CustomerRenewCardFragment.Companion.newInstance(sdkCustomer);
        activity.pushFragment(fragment);
    }

    /**
     * Dialogs here are shown through their own showInActivity instead of the activity's push or
     * add methods; the password callback is set first so it is in place when the dialog appears.
     */
    public static void showCustomerPasswordDialog(BaseActivity activity, SdkCustomer customer, CustomerPasswordDialogFragment.PasswordCallback callback) {
        CustomerPasswordDialogFragment customerPasswordDialogFragment = CustomerPasswordDialogFragment.newInstance(customer);
        customerPasswordDialogFragment.setCallback(callback);
        customerPasswordDialogFragment.showInActivity(activity);
    }

    /**
     * Builds the consume-verify dialog from the customer and page type, reuses the password
     * dialog's PasswordCallback type for its result, and shows it with showInActivity.
     */
    public static void showConsumeVerifyDialog(BaseActivity activity, SdkCustomer sdkCustomer, int pageType, CustomerPasswordDialogFragment.PasswordCallback passwordCallback) {
        CustomerConsumeVerifyDialogFragment fragment = CustomerConsumeVerifyDialogFragment.Factory.create(sdkCustomer, pageType);
        fragment.setCallback(passwordCallback);
        fragment.showInActivity(activity);
    }

    /**
     * A null coupon list opens nothing and gives no feedback; an empty but non-null list still
     * pushes the coupon screen.
     */
    public static void showCustomerCoupons(BaseActivity activity, List<CustomerCoupon> couponList) {
        if (couponList != null) {
            activity.pushFragment(CustomerCouponFragmentV2.newInstance(couponList));
        }
    }

    /**
     * Pushes the disabled-coupon screen with the recent and expired lists and returns the instance
     * to the caller.
     */
    public static CustomerCouponDisableFragment showCouponDisable(BaseActivity activity, List<CustomerPromotionCoupon> recentCoupons, List<CustomerPromotionCoupon> expiredCoupons) {
        CustomerCouponDisableFragment fragment = CustomerCouponDisableFragment.newInstance(recentCoupons, expiredCoupons);
        activity.pushFragment(fragment);
        return fragment;
    }

    public static void showCustomerDeposit(BaseActivity activity, SdkCustomer sdkCustomer) {
        activity.pushFragment(CustomerDepositFragment.newInstance(sdkCustomer));
    }

    /**
     * Deposit history is added as a popup, while showCustomerDeposit pushes its screen.
     */
    public static void showDepositHistory(BaseActivity activity, SdkCustomer sdkCustomer) {
        activity.addFragment(CustomerDepositHistoryFragment.newInstance(sdkCustomer));
    }

    /**
     * Checks the camera in order: while face detection holds it, the face_detect_lock_camera toast
     * is shown; otherwise, if AiImageManager reports the camera is not free, the
     * product_detect_lock_camera toast; only when both checks pass is the QR code fragment added
     * with the request code and mode.
     */
    public static void showQrCodeScanner(BaseActivity activity, int requestCode, int mode) {
        if (AppSettings.faceDetectUsingCamera) {
            activity.showToastRes(R.string.face_detect_lock_camera);
        } else if (!AiImageManager.isCameraFree()) {
            activity.showToastRes(R.string.product_detect_lock_camera);
        } else {
            activity.addFragment(QrCodeFragment.newInstance(requestCode, mode));
        }
    }

    /**
     * The recent deposits list goes to the Companion factory together with the customer, and the
     * replace screen is added on top.
     */
    public static void showDepositReplace(BaseActivity activity, SdkCustomer sdkCustomer, ArrayList<SdkCustomerProductDeposit> recentDeposits) {
        activity.addFragment(CustomerDepositReplaceFragment.Companion.newInstance(sdkCustomer, recentDeposits));
    }

    public static void showSearch(BaseActivity activity, int mode) {
        activity.addFragment(SearchFragment.newInstance(mode));
    }

    /**
     * Three entry points open the same detail fragment: the plain factory here, and
     * newInstanceWithOptions with the flag pair (true, false) for the editable variant and (false,
     * true) for the read-only one.
     */
    public static void showCustomerDetail(BaseActivity activity, SdkCustomer customer) {
        activity.pushFragment(CustomerDetailFragment.newInstance(customer));
    }

    public static void showCustomerDetailEditable(BaseActivity activity, SdkCustomer customer) {
        activity.pushFragment(CustomerDetailFragment.newInstanceWithOptions(customer, true, false));
    }

    public static void showCustomerDetailReadOnly(BaseActivity activity, SdkCustomer customer) {
        activity.pushFragment(CustomerDetailFragment.newInstanceWithOptions(customer, false, true));
    }

    public static void showDiscountHistory(BaseActivity activity, SdkCustomer customer, List<CustomerPets> petList) {
        activity.addFragment(CustomerDiscountHistoryListFragment.Companion.newInstance(customer, petList));
    }

    /**
     * The pet list may be null and is passed to the factory unchanged along with the appointment
     * id.
     */
    public static void showDiscountTicket(BaseActivity activity, SdkCustomer customer, @Nullable List<CustomerPets> petList, String appointmentId) {
        activity.addFragment(CustomerDiscountTicketFragment.Factory.newInstance(customer, petList, appointmentId));
    }

    /**
     * The pass product list is pushed rather than added, with the result listener set on the
     * BaseFragment before pushing.
     */
    public static void showPassProductList(BaseActivity activity, SdkCustomer customer, BaseFragment.ResultListener listener) {
        BaseFragment fragment = CustomerPassProductFragment.newInstance(customer);
        fragment.setResultListener(listener);
        activity.pushFragment(fragment);
    }

    /**
     * Same exact-class guard as the pass-product popup: no second point-add popup is added while
     * one is the current fragment.
     */
    public static void showPointAdd(BaseActivity activity, SdkCustomer customer) {
        if (activity.currentFragment.getClass() == PopPointAddFragment.class) {
            return;
        }

        PopPointAddFragment pointAddFragment = PopPointAddFragment.newInstance(customer);
        activity.addFragment(pointAddFragment);
    }

    /**
     * Returns early when the point-exchange popup is already current, otherwise adds a new one for
     * this customer.
     */
    public static void showPointExchange(BaseActivity activity, SdkCustomer customer) {
        if (activity.currentFragment.getClass() == PopPointExProductFragment.class) {
            return;
        }

        PopPointExProductFragment popPointExProductFragment = PopPointExProductFragment.newInstance(customer);
        activity.addFragment(popPointExProductFragment);
    }

    /**
     * The result listener is set before the push, so results from the privilege-card screen reach
     * the caller.
     */
    public static void showPrivilegeCard(BaseActivity activity, SdkCustomer customer, CustomerPrivilegeCardFragment.OnPrivilegeCardResultListener listener) {
        CustomerPrivilegeCardFragment customerPrivilegeCardFragment = CustomerPrivilegeCardFragment.Companion.newInstance(customer);
        customerPrivilegeCardFragment.setOnPrivilegeCardResultListener(listener);
        activity.pushFragment(customerPrivilegeCardFragment);
    }

    /**
     * Gated like the other recharge entry points; defaultName goes to the plain factory.
     */
    public static void showCustomerRecharge(BaseActivity activity, SdkCustomer customer, String defaultName) {
        if (RamStatic.getRechargePayMethods(BigDecimal.ONE, new ArrayList<>(10), true).size() > 0) {
            activity.pushFragment(CustomerRechargeFragment.newInstance(customer, defaultName));
        } else {
            activity.showToastRes(R.string.payment_null_toast);
        }
    }

    /**
     * Same gate; paidText is passed on through newInstanceWithSellAmount.
     */
    public static void showCustomerRechargeWithText(BaseActivity activity, SdkCustomer customer, String defaultName, String paidText) {
        if (RamStatic.getRechargePayMethods(BigDecimal.ONE, new ArrayList<>(10), true).size() > 0) {
            activity.pushFragment(CustomerRechargeFragment.newInstanceWithSellAmount(customer, defaultName, paidText));
        } else {
            activity.showToastRes(R.string.payment_null_toast);
        }
    }

    /**
     * Unlike the other guards, this one checks for null and uses instanceof, so it also returns
     * when any subclass of CustomerRechargeFragment is current. It runs before the payment lookup,
     * so no toast appears in that case. A null initShoppingCardApiUId goes to the factory as is.
     */
    public static void showCustomerRechargeWithCards(BaseActivity activity, SdkCustomer customer, List<SdkShoppingCard> cards, Integer initShoppingCardApiUId) {
        BaseFragment baseFragment = activity.currentFragment;
        if (baseFragment != null && baseFragment instanceof CustomerRechargeFragment) {
            return;
        }
        if (RamStatic.getRechargePayMethods(BigDecimal.ONE, new ArrayList<>(10), true).size() > 0) {
            activity.pushFragment(CustomerRechargeFragment.newInstanceWithCards(customer, cards, initShoppingCardApiUId));
        } else {
            activity.showToastRes(R.string.payment_null_toast);
        }
    }

    // showCustomerUpgrade with a zero balance and isLateEnough false
    public static void showCustomerUpgradeDefault(BaseActivity activity, SdkCustomer customer) {
        showCustomerUpgrade(activity, customer, 0, false);
    }

}
