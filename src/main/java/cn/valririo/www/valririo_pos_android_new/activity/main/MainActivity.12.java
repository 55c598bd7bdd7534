package cn.valririo.www.valririo_pos_android_new.activity.main;

import app.adapter.ScaleProductResolver;
import android.database.Cursor;
import android.media.SoundPool;
import android.text.TextUtils;
import cn.valririo.www.mo.Product;
import cn.valririo.www.otto.AcceptanceNoticeEvent;
import cn.valririo.www.otto.ActivityLifeEvent;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.ProductSelectedEvent;
import cn.valririo.www.valririo_pos_android_new.activity.product.PopMultiSpecificationInputFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;
import app.config.AppSettings;
import app.config.RamStatic;
import dc.h_2;
import java.math.BigDecimal;
import java.util.List;
import log.Logger2;
import reminder.SessionHolder;
import app.db.ProductDao;
import app.selling.SellingData;
import app.selling.SellingManager;

public class MainActivity extends BaseActivity {

    private int downloadCount;
    private int retryCount;
    private int maxRows;
    private int currentSoundId;
    private int alarmSoundId;
    private int alertSoundId;
    private int lowIncomeSoundId;

    private int eleDowngradeSoundId;

    private boolean authPending = false;

    private SessionHolder hangHelper2;

    private long lastOrderTime = 0;
    private long lastAlarmSoundTime = 0;
    private long lastNoProductSoundTime = 0;
    private long lastCurrentSoundTime = 0;
    private long lastLowIncomeSoundTime = 0;
    private long lastEleDowngradeSoundTime = 0;
    private SoundPool soundPool;

    private SdkCustomerPayMethod payMethod;
    SellingData checkoutState;
    SellingManager customerHelper;
    ProductDao appConfig;
    private ScaleProductResolver flowFragmentHolder;

    private int selectedIndex = -1;

    private int idleTimeout = 1000 * 60 * 3;

    /**
     * Plays the SoundPool sound whose id is type, throttled per kind of sound. Each branch
     * compares type against a loaded sound id, so if two of those fields hold the same value, only
     * the first matching branch runs. A type that matches no branch plays nothing.
     */
    public void playSyncTaskCurrent(int type) {
        long timeMillis = System.currentTimeMillis();
        Logger2.debug("playSyncTaskCurrent notifyIntervalTime = " + idleTimeout);
        Logger2.debug("playSyncTaskCurrent timeMillis = " + timeMillis);

        // Returns before any throttle stamp is touched, so a call made before the pool exists does
        // not hold back the next real play.
        if (soundPool == null) {
            return;
        }

        // 同一种提示音3秒内只播放一次
        if (type == currentSoundId) {
            Logger2.debug("playSyncTaskCurrent lastPlayTime = " + lastCurrentSoundTime);
            // A stamp of 0 means never played. Otherwise a repeat is dropped unless more than 3000
            // ms have passed; at exactly 3000 ms it is still dropped.
            if (lastCurrentSoundTime == 0 || timeMillis - lastCurrentSoundTime > 3000) {
                soundPool.play(type, 1, 1, 0, 0, 1);
                lastCurrentSoundTime = timeMillis;
            }
        } else if (type == downloadCount) {
            // The order sound is skipped only when all three sound switches are off; any one of
            // them being on lets it play.
            if (!ClickGuard.isSoundEnabled() && !ClickGuard.isOrderSoundEnabled() && !ClickGuard.isAlarmSoundEnabled()) {
                return;
            }

            Logger2.debug("playSyncTaskCurrent lastOrderPlayTime = " + lastOrderTime);
            // The order sound and the retryCount sound share lastOrderTime, so playing either one
            // mutes both for the next 3 seconds.
            if (lastOrderTime == 0 || timeMillis - lastOrderTime > 3000) {
                soundPool.play(type, 1, 1, 0, 0, 1);
                lastOrderTime = timeMillis;
            }
        } else if (type == alarmSoundId) {
            if (lastAlarmSoundTime == 0 || timeMillis - lastAlarmSoundTime > 3000) {
                soundPool.play(type, 1, 1, 0, 0, 1);
                lastAlarmSoundTime = timeMillis;
            }
        } else if (type == alertSoundId) {
            // The alertSoundId sound has no throttle and plays on every call.
            soundPool.play(type, 1, 1, 0, 0, 1);
        } else if (type == maxRows) {//无商品
            if (!ClickGuard.isSoundEnabled()) {
                return;
            }

            Logger2.debug("playSyncTaskCurrent lastNoProductPlayTime = " + lastNoProductSoundTime);
            if (lastNoProductSoundTime == 0 || timeMillis - lastNoProductSoundTime > 3000) {
                soundPool.play(type, 1, 1, 0, 0, 1);
                lastNoProductSoundTime = timeMillis;
            }
        } else if (type == retryCount) {
            if (!ClickGuard.isSoundEnabled()) {
                return;
            }

            Logger2.debug("playSyncTaskCurrent lastOrderPlayTime = " + lastOrderTime);
            if (lastOrderTime == 0 || timeMillis - lastOrderTime > 3000) {
                // The sixth argument to SoundPool.play is the loop count, so this sound repeats
                // AppSettings.printerBrand - 1 extra times; a value of 1 plays once, 3 plays three
                // times. A value of 0 gives -1, which SoundPool treats as loop forever.
                int linkIndex = AppSettings.printerBrand - 1;
                soundPool.play(type, 1, 1, 0, linkIndex, 1);
                lastOrderTime = timeMillis;
            }
        } else if (type == lowIncomeSoundId) {
            if (!ClickGuard.isSoundEnabled()) {
                return;
            }

            Logger2.debug("playSyncTaskCurrent lastLowIncomeOrderPlayTime = " + lastLowIncomeSoundTime);
            if (lastLowIncomeSoundTime == 0 || timeMillis - lastLowIncomeSoundTime > 3000) {
                soundPool.play(type, 1, 1, 0, 0, 1);
                lastLowIncomeSoundTime = timeMillis;
            }
        } else if (type == eleDowngradeSoundId) {
            if (!ClickGuard.isSoundEnabled()) {
                return;
            }

            Logger2.debug("playSyncTaskCurrent lastEleDownGradeOrderPlayTime = " + lastEleDowngradeSoundTime);
            if (lastEleDowngradeSoundTime == 0 || timeMillis - lastEleDowngradeSoundTime > 3000) {
                soundPool.play(type, 1, 1, 0, 0, 1);
                lastEleDowngradeSoundTime = timeMillis;
            }
        }
    }

    /**
     * Settles the current cart with the pay method whose code is 1. An empty cart or a missing
     * code-1 method stops here before any id is generated.
     */
    public void checkoutWithCash() {
        if (checkoutState.items.isEmpty()) {
            showWarning(R.string.car_empty);
            return;
        }

        // The field keeps the method found on an earlier call, so a later call can pass the null
        // check below even if no code-1 method is present now.
        for (SdkCustomerPayMethod payMethod : RamStatic.payMethodsAll) {
            if (payMethod.getCode() == 1) {
                this.payMethod = payMethod;
                break;
            }
        }

        if (payMethod == null) {
            showWarning(R.string.cash_pay_not_found);
            return;
        }


        // Both ids are set before onPayOk, which runs right after them.
        customerHelper.orderId = AmountUtils.generateLongId();

        RamStatic.session.sessionId = AmountUtils.generateLongId();
        onPayOk();
    }

    public void showSellFragment() {
        replaceFragment(MainSellFragment.newInstance());
    }

    /**
     * Returns true when at least one product matches the barcode. A chooser appears only when
     * there are two or more matches. With one match the method does nothing with the product and
     * leaves that to the caller.
     */
    public boolean searchProductByKeyword(String keyword) {
        List<SdkProduct> products = flowFragmentHolder.searchByBarcode(keyword);
        if (ListUtil.isNotEmpty(products)) {
            if (products.size() > 1) {
                showBarcodeProducts(keyword, products);
            }

            return true;
        }

        return false;
    }

    public void playOrderSound(ProductOrderAndItems order) {
        // A delivery time counts only when enableTicketStyle is on. Otherwise the order takes the
        // low-income sound or the normal order sound.
        if (order.getDeliveryTime() != null
                && AppSettings.enableTicketStyle) {
            playSyncTaskCurrent(retryCount);
        } else {
            if (isMeituanLowIncomeOrder(order)) {
                playSyncTaskCurrent(lowIncomeSoundId);
            } else {
                playSyncTaskCurrent(downloadCount);
            }
        }
    }

    /**
     * A null product shows a toast and adds nothing.
     */
    public void onProductSelected(Product product) {
        if (product == null) {
            showToast(getString(R.string.product_not_exist));
            return;
        }

        if (SellingManager.isSellingMode()) {
            SdkProduct selectProduct = product.getSdkProduct();
            String attribute5 = selectProduct.getAttribute5();
            String promotionRuleBarcode = selectProduct.getFirstPartBarcode();

            // In selling mode, a product with attribute5 is looked up by that value with type 5.
            // Otherwise a multi-spec product is looked up by its first barcode part with type 1,
            // and any other product with type 4.
            if (product.isHasMore() || (!TextUtils.isEmpty(attribute5)) || selectProduct.isMultipleSpecificationsProduct()) {
                Cursor cursor = null;
                if (!TextUtils.isEmpty(attribute5)) {
                    attribute5 = StringUtil2.normalizeCode(attribute5);
                    cursor = appConfig.getCategoryCursor(attribute5, 5, RamStatic.session.appType, true);
                } else {
                    int searchType = 4;
                    if (selectProduct.isMultipleSpecificationsProduct()) {
                        searchType = 1;
                    }
                    cursor = appConfig.getCategoryCursor(promotionRuleBarcode, searchType, RamStatic.session.appType, true);
                }

                // When the cursor is null the product is not added at all. When the cursor has
                // more than one row, the attribute5 group opens product select and the barcode
                // group opens the barcode chooser. With one row or none, the product is added
                // directly.
                if (cursor != null) {
                    if (cursor.getCount() > 1) {
                        List<SdkProduct> sdkProductsList = appConfig.cursorToList(cursor, true);
                        if (TextUtils.isEmpty(attribute5)) {
                            showBarcodeProducts(promotionRuleBarcode, sdkProductsList);
                        } else {
                            goToProductSelect(2, product.getSdkProduct().getName(), sdkProductsList);
                        }
                    } else {
                        prepareAddProduct(product, false);
                    }

                    cursor.close();
                }
            } else {
                prepareAddProduct(product, false);
            }
        } else {
            if (product.isHasMore()) {
                // When getNoStock is 1, every matching product is appended to sellingList at
                // quantity zero, and then a type-5 ProductSelectedEvent is posted. Other products
                // open the multi-spec input.
                if (product.getSdkProduct().getNoStock() == 1) {
                    String keyWord = product.getShowBarcode();
                    String attribute5 = product.getSdkProduct().getAttribute5();
                    List<SdkProduct> products;
                    if (TextUtils.isEmpty(attribute5)) {
                        products = RamStatic.session.findProducts(keyWord, 1);
                    } else {
                        products = RamStatic.session.findProducts(attribute5, 5);
                    }

                    for (SdkProduct p : products) {
                        Product retProduct = new Product(p, BigDecimal.ZERO);
                        RamStatic.session.sellingList.add(retProduct);
                    }

                    ProductSelectedEvent productSelectedEvent = new ProductSelectedEvent();
                    productSelectedEvent.setType(5);
                    productSelectedEvent.setProduct(product);
                    BusProvider.getInstance().i(productSelectedEvent);
                } else {
                    addFragment(PopMultiSpecificationInputFragment.newInstance(product));
                }
            } else {
                prepareAddProduct(product, false);
            }
        }
    }

    @h_2
    public void onAcceptanceNoticeEvent(AcceptanceNoticeEvent event) {
        Logger2.debug("onAcceptanceNoticeEvent");
        onAcceptanceNotice(event);
    }

    @h_2
    public void onActivityLifeEvent(ActivityLifeEvent activityLifeEvent) {
        // Type 2 runs the pause handler and then the resume handler, in that order, so the
        // activity is refreshed as though it had paused and resumed.
        if (activityLifeEvent.getType() == 2) {
            onLifeEventPause();
            onLifeEventResume();
        }
    }
}
