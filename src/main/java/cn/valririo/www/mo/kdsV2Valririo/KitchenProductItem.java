/*
 * Holds one product line of a kitchen order for the kitchen display and treats two items as equal
 * whenever their uid matches. Display text comes from the attribute list and the free remarks.
 * getRemarksAndAttributes stores the joined text in its own field, so reading it can change the
 * object. Waiting time and timeout warnings depend on global switches in KdsRuntimeState,
 * KdsSettings, AppSettings and KdsRuntimeConfig as well as on this item, so the same item can give
 * different answers as those settings change. v2_state and the pick, make and transfer end times
 * are updated together through setCompleteV2State. Copies come from copyProduct, which goes
 * through the long constructor, or from a shallow clone.
 */
package cn.valririo.www.mo.kdsV2Valririo;

import android.text.TextUtils;

import cn.valririo.www.mo.MaterialRecipe;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.util.JsonUtil;

import app.settings.KdsSettings;
import app.settings.KdsRuntimeState;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import config.AppSettings;

/**
 * Equality and hashing use uid alone, so collections keyed by items merge any lines that share a
 * uid, even when name, quantity or state differ.
 */
public class KitchenProductItem implements Serializable, Cloneable {

    /**
     * getOrderProductState substitutes 17 for an unset 0, so 0 is never returned as an
     * order-product state.
     */
    public static final int ORDER_PRODUCT_NORMAL_STATE = 17;//订单商品正常状态
    public static final int ORDER_PRODUCT_FINISH_STATE = 19;      //订单商品出餐状态
    public static final int ORDER_PRODUCT_FINISH_PREPARED_STATE = 191;//备餐完成
    public static final int ORDER_PRODUCT_FINISH_NORMAL_STATE = 192;//备餐完成后再次出餐
    public static final int ORDER_PRODUCT_COOKING = 5;//烹饪中
    public static final int ORDER_PRODUCT_FINISH = 10;//烹饪完成
    /**
     * Fixed so that a compatible change to the fields still lets Java read items serialized
     * earlier; changing this number makes those stored items unreadable.
     */
    private static final long serialVersionUID = -3110843924378905688L;
    private boolean isChaseProduct = false;
    private boolean isQuickProduct = false;
    private boolean isChangeQtyProduct = false;
    private boolean isOperated = false;
    private boolean isTempMark = false; //是否为临时标记商品
    private boolean isUnStandard = false;
    private int socketProduct;
    private BigDecimal scaleQty;
    private String CID;//批量打印识别
    private String remarksAndAttributes;//拼接后的备注 + 做法
    private String productImgPath;//商品图片资源路径
    /**
     * isSameProductInHistotyList compares this value, so equal dishes at different cooking states
     * are not matched there.
     */
    private int cookingState;
    /**
     * 0 means unset and is replaced on first read by getOrderProductState.
     */
    private int orderProductState;
    private int adsFinishProductState;
    private String cookFinishTime;
    private String cookStartDatetime;
    private List<String> customImages;
    private long cookDishOverTime;//制作时间 普通KDS
    private long plateDishOverTime;//出品时间 普通KDS
    private long productUid;
    private long markNo;
    private long orderUid;
    private String name;
    private BigDecimal price;
    private BigDecimal qty;
    private String datetime;
    private String remarks;
    private List<KitchenProductAttribute> sdkProductAttributes;
    private String numberName;
    private long cokingTime;
    private String orderProductType;
    private long orderUniqueUid;
    private long uniqueUid;
    private long parentProductUniqueUid;
    private int isParent;
    private String comboName;
    private long uid;
    private String edition;
    private String uniqueAppId;//去重标识
    private String kdsLocalName;//本地KDS机台名
    private KitchenProductCategory category;//商品分类
    /**
     * JSON text parsed again on every isOnlyPickProcess and isOnlyMakeProcess call; copyProduct
     * does not carry it over.
     */
    private String kdsProcessProductStr;
    private String pickWorkStartTime;//拣菜开始操作时间
    private String pickWorkEndTime;//拣菜结束操作时间
    private String makeWorkStartTime;//制作开始操作时间
    private String makeWorkEndTime;//制作结束操作时间
    /**
     * setCompleteV2State pairs the values 0 to 5 with stage end times, and isUnCompleteProcess
     * counts 0, 2, 4 and 10 as unfinished.
     */
    private int v2_state;
    /**
     * 0, the default, makes isTakeOutOrderType() true; any other value makes the item a store
     * order.
     */
    private int IsDine;
    private int takeAwayNum;//外卖订单排序值
    private BigDecimal combineQty;//合并的数量
    private String account;//点单员
    private String webOrderNo;
    private List<MaterialRecipe> materialRecipes;//主料
    private int partFinishQty;//分单完成数量
    private long orderId;
    private int orderItemId;
    private String orderSn;
    private String orderSource;//订单来源
    /**
     * 5 suppresses every timeout warning, and 5 or 6 also shows the quick product panel.
     */
    private int state;
    private String transferWorkEndTime;//供餐结束操作时间
    private String transferWorkStartTime;//供餐开始操作时间
    private int v2ActionState;
    private ArrayList<KitchenProductItem> mergedList;
    private long sortSourceUid;
    private long tableUid;
    private String reservationTime;
    private BigDecimal receivedSubtotal;
    private String productUnitName;
    private String orderType;
    private boolean mergedMain;
    /**
     * Starts at zero rather than null, so a fresh item or a copyProduct result can be added to
     * without a null check.
     */
    private BigDecimal mergedItemAllQty = BigDecimal.ZERO;
    private String deliveryTime;
    private int deliveryType;
    private AuxiliaryUnitQuantity auxiliaryUnitQuantity;

    /**
     * Repeats the field defaults; every other field keeps its Java default, and mergedItemAllQty
     * stays at zero from its initializer.
     */
    public KitchenProductItem() {
        isChaseProduct = false;
        isQuickProduct = false;
        isChangeQtyProduct = false;
        isOperated = false;
        isTempMark = false;
        isUnStandard = false;
    }

    /**
     * Sets each field that has a parameter and stores list and BigDecimal arguments by reference.
     * Fields without a parameter, such as category, remarks, IsDine, kdsProcessProductStr, the
     * transfer times and the merge data, keep their defaults. Many adjacent parameters share a
     * type, so copyProduct must pass its arguments in exactly this order.
     */
    public KitchenProductItem(long uid,
                              long productUid,
                              long orderUid,
                              String name,
                              BigDecimal price,
                              BigDecimal qty,
                              String datetime,
                              String remarksAndAttributes,
                              List<KitchenProductAttribute> sdkProductAttributes,
                              String numberName,
                              long cokingTime,
                              int cookingState,
                              int orderProductState,
                              int adsFinishProductState,
                              String cookFinishTime,
                              String cookStartDatetime,
                              String orderProductType,
                              long orderUniqueUid,
                              long uniqueUid,
                              long parentProductUniqueUid,
                              int isParent,
                              String comboName,
                              boolean isChaseProduct,
                              boolean isQuickProduct,
                              String cid,
                              String edition,
                              boolean isChangeQtyProduct,
                              String uniqueAppId,
                              String kdsLocalName,
                              boolean isOperated,
                              BigDecimal combineQty,
                              long orderId,
                              int orderItemId,
                              String orderSn,
                              String webOrderNo,
                              String account,
                              List<MaterialRecipe> materialRecipes,
                              int partFinishQty,
                              String productImgPath,
                              int state,
                              int v2_state,
                              int takeAwayNum,
                              String orderSource,
                              String pickWorkStartTime,
                              String pickWorkEndTime,
                              String makeWorkStartTime,
                              String makeWorkEndTime) {
        this.uid = uid;
        this.productUid = productUid;
        this.orderUid = orderUid;
        this.name = name;
        this.price = price;
        this.qty = qty;
        this.datetime = datetime;
        this.remarksAndAttributes = remarksAndAttributes;
        this.sdkProductAttributes = sdkProductAttributes;
        this.numberName = numberName;
        this.cokingTime = cokingTime;
        this.cookingState = cookingState;
        this.orderProductState = orderProductState;
        this.adsFinishProductState = adsFinishProductState;
        this.cookFinishTime = cookFinishTime;
        this.cookStartDatetime = cookStartDatetime;
        this.orderProductType = orderProductType;
        this.orderUniqueUid = orderUniqueUid;
        this.uniqueUid = uniqueUid;
        this.parentProductUniqueUid = parentProductUniqueUid;
        this.isParent = isParent;
        this.comboName = comboName;

        this.isChaseProduct = isChaseProduct;
        this.isQuickProduct = isQuickProduct;
        this.CID = cid;
        this.edition = edition;
        this.isChangeQtyProduct = isChangeQtyProduct;
        this.uniqueAppId = uniqueAppId;
        this.kdsLocalName = kdsLocalName;
        this.isOperated = isOperated;
        this.combineQty = combineQty;

        this.orderId = orderId;
        this.orderItemId = orderItemId;
        this.orderSn = orderSn;
        this.webOrderNo = webOrderNo;
        this.account = account;
        this.materialRecipes = materialRecipes;
        this.partFinishQty = partFinishQty;
        this.productImgPath = productImgPath;
        this.state = state;
        this.v2_state = v2_state;
        this.takeAwayNum = takeAwayNum;
        this.orderSource = orderSource;

        this.pickWorkStartTime = pickWorkStartTime;
        this.pickWorkEndTime = pickWorkEndTime;

        this.makeWorkStartTime = makeWorkStartTime;
        this.makeWorkEndTime = makeWorkEndTime;
    }

    @Override
    public boolean equals(Object o) {
        // Only uid is compared, so a copy from copyProduct or clone equals its source, and two
        // lines of the same dish with different uids are unequal.
        return o != null && o instanceof KitchenProductItem && ((KitchenProductItem) o).getUid() == (uid);
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit uid into 32 bits the same way Long.hashCode does, which keeps the
        // result consistent with equals.
        return (int) (uid ^ (uid >>> 32));
    }

    /**
     * Returns 0 when no category is set, which callers cannot tell apart from a category whose uid
     * is 0.
     */
    public long getCategoryUid() {
        if (category != null) {
            return category.getUid();
        } else {
            return 0L;
        }
    }

    public boolean isUnCompleteProcess() {
        // Of the values setCompleteV2State handles, the ones that clear an end time (0, 2, 4)
        // count as unfinished, and so does 10; 1, 3, 5 and any other value count as done.
        return v2_state == 0 || v2_state == 2 || v2_state == 4 || v2_state == 10;
    }

    /**
     * Joins each attribute name, with its quantity when that is above 1, and then the free
     * remarks, separated by 、. Example: Spicy with quantity 2, Large with no quantity and remarks
     * Less salt give Spicy, then " x " and AmountUtils' format of 2, then 、Large、Less salt.
     * Returns an empty string when there are neither attributes nor remarks.
     */
    public String getJointRemarkStr() {

        String jointRemarkAttributeStr = "";
        // The outer check ensures that at least one segment is added, each ending in the
        // separator, so the substring below never runs on an empty string.
        if (ListUtil.isNotEmpty(sdkProductAttributes) || StringUtil2.isNotEmpty(remarks)) {


            if (ListUtil.isNotEmpty(sdkProductAttributes)) {
                for (KitchenProductAttribute productAttribute : sdkProductAttributes) {
                    String quantity;
                    String remark = productAttribute.getAttributeName();
                    // A quantity of 1 or less, or a null quantity, adds no suffix.
                    if ((productAttribute.getQuantity() != null) && (productAttribute.getQuantity().compareTo(BigDecimal.ONE) > 0)) {
                        quantity = " x " + AmountUtils.formatDefault(productAttribute.getQuantity());
                    } else {
                        quantity = "";
                    }
                    jointRemarkAttributeStr += remark + quantity + "、";
                }
            }
            if (StringUtil2.isNotEmpty(remarks)) {
                jointRemarkAttributeStr += remarks + "、";
            }
            // Drops the trailing 、 left by the last segment.
            jointRemarkAttributeStr = jointRemarkAttributeStr.substring(0, jointRemarkAttributeStr.length() - 1);

        }

        return jointRemarkAttributeStr;
    }

    /**
     * Depends only on IsDine through the no-argument isTakeOutOrderType; the orderType text is not
     * consulted.
     */
    public boolean isStoreOrderType() {
        return !isTakeOutOrderType();
    }

    /**
     * Matches the given text by substring against four fixed take-out labels. Null or empty text
     * gives false, and no field of this item is read.
     */
    public boolean isTakeOutOrderType(String orderType) {
        if (TextUtils.isEmpty(orderType)) {
            return false;
        } else {
            return orderType.contains("外带") || orderType.contains("外送") || orderType.contains("平台外卖") || orderType.contains("外卖网单");
        }
    }

    public boolean isShowQuickProductPanel() {
        // The quick flag alone is enough; otherwise only states 5 and 6 show the panel.
        return getIsQuickProduct() || getState() == 5 || getState() == 6;
    }

    public boolean isTimeOutWarnV2() {
        // State 5 items never warn, whatever their wait.
        if (state == 5) {
            return false;
        }
        if (!KdsRuntimeState.isTimeoutAlarm) {
            return false;
        }

        // The limit arrives per item as text from KdsSettings, and Long.parseLong throws
        // NumberFormatException if it is not a plain integer. The test is strict: with a limit of
        // 15, a wait of 15 does not warn and a wait of 16 does.
        long dishOverTimeMinute = Long.parseLong(KdsSettings.getDishOverTimeMinutes(this));
        return KdsRuntimeState.isTimeoutAlarm && (getWaitMinute() > dishOverTimeMinute);
    }

    /** 0 none; 1 or 2 when the wait is over the enabled level-1 or level-2 limit of the settings (state 5 never warns). */
    public int getTimeOutWarnLevel() {
        if (state == 5) {
            return 0;
        }
        // Level 2 is tested first so that it wins when both limits are passed. With level 1 at 10
        // and level 2 at 20, a wait of 25 gives 2, 15 gives 1 and 10 gives 0. With level 2
        // disabled, any wait over the level-1 limit gives 1.
        long wait = getWaitMinute();
        if (app.prefs.KdsRuntimeConfig.timeoutLevel2Enabled && wait > app.prefs.KdsRuntimeConfig.timeoutLevel2Minute) {
            return 2;
        }
        return app.prefs.KdsRuntimeConfig.timeoutLevel1Enabled && wait > app.prefs.KdsRuntimeConfig.timeoutLevel1Minute ? 1 : 0;
    }

    /** Delivery at a reserved time (as KitchenOrderMo's flag; filled from the order data). */
    private boolean reservationDeliveryOrder;

    public boolean isReservationDeliveryOrder() {
        return reservationDeliveryOrder;
    }

    /** As isTimeOutWarnV2, with the limit in minutes given by the food screen. */
    public boolean isTimeOutWarnV2InFood(long timeoutMinutes) {
        // Same early exits as isTimeOutWarnV2, but the caller supplies the limit, so no settings
        // text is parsed; a wait equal to the limit does not warn.
        if (state == 5 || !KdsRuntimeState.isTimeoutAlarm) {
            return false;
        }
        return getWaitMinute() > timeoutMinutes;
    }

    /**
     * Measures the wait from the item's datetime by default. In V2 mode, unless the runtime flag
     * asks for order time, the start of the current stage replaces it.
     */
    public long getWaitMinute() {
        String processStartTime = getDatetime();
        // This order-time value is also the fallback when the current stage has no start time.
        long waitTime = DateUtils.getDistanceTime(processStartTime, DateUtils.getCurrentDateStr());
        if (KdsRuntimeState.waitTimeByOrderDatetime) {
            return waitTime;
        }
        if (AppSettings.isKdsV2Valririo()) {
            // 按当前工序的开始时间计算：1 拣菜，2 制作，3 供餐
            switch (KdsRuntimeState.processType) {
                case 1:
                    if (!TextUtils.isEmpty(pickWorkStartTime)) {
                        waitTime = DateUtils.getDistanceTime(pickWorkStartTime, DateUtils.getCurrentDateStr());
                    }
                    break;
                case 2:
                    if (!TextUtils.isEmpty(makeWorkStartTime)) {
                        waitTime = DateUtils.getDistanceTime(makeWorkStartTime, DateUtils.getCurrentDateStr());
                    }
                    break;
                case 3:
                    if (!TextUtils.isEmpty(transferWorkStartTime)) {
                        waitTime = DateUtils.getDistanceTime(transferWorkStartTime, DateUtils.getCurrentDateStr());
                    }
                    break;
            }
        }
        return waitTime;
    }

    public boolean isOnlyPickProcess() {
        // Parses kdsProcessProductStr on every call, and a null parse result gives false. Only
        // plateDish 1 with cookDish 0 qualifies, so both set to 1 or both set to 0 give false here
        // and in isOnlyMakeProcess.
        KdsProcessProduct productGroupProcess = JsonUtil.getGson().fromJson(getKdsProcessProductStr(), KdsProcessProduct.class);
        return productGroupProcess != null && productGroupProcess.getPlateDish() == 1 && productGroupProcess.getCookDish() == 0;
    }

    public boolean isOnlyMakeProcess() {
        // The mirror case of isOnlyPickProcess: cookDish must be 1 and plateDish 0.
        KdsProcessProduct productGroupProcess = JsonUtil.getGson().fromJson(getKdsProcessProductStr(), KdsProcessProduct.class);
        return productGroupProcess != null && productGroupProcess.getPlateDish() == 0 && productGroupProcess.getCookDish() == 1;
    }

    /**
     * Writes empty strings back into a null remarksAndAttributes and a null cookStartDatetime, so
     * calling it changes this item. The field is read directly rather than through
     * getRemarksAndAttributes, so an item whose text was never joined compares as empty.
     */
    public boolean isSameProduct(KitchenProductItemCombine dalaySdkKitchenProductItemCombine) {
        if (remarksAndAttributes == null) {
            remarksAndAttributes = "";
        }
        if (cookStartDatetime == null) {
            cookStartDatetime = "";
        }
        // The uid branch needs a non-zero productUid. When it fails, name plus text decides:
        // productUid 12 against 13 still matches if the names and texts agree, and productUid 0
        // always falls to the name test.
        if (productUid != 0 && productUid == dalaySdkKitchenProductItemCombine.getProductUid()
                && remarksAndAttributes.equals(dalaySdkKitchenProductItemCombine.getRemarksAndAttributes())) {
            return true;
        } else return name.equals(dalaySdkKitchenProductItemCombine.getProductName()) &&
                remarksAndAttributes.equals(dalaySdkKitchenProductItemCombine.getRemarksAndAttributes());
    }

    /**
     * Works like isSameProduct, but cookingState must also match in both branches; only
     * remarksAndAttributes is normalised here.
     */
    public boolean isSameProductInHistotyList(KitchenProductItemCombine dalaySdkKitchenProductItemCombine) {
        if (remarksAndAttributes == null) {
            remarksAndAttributes = "";
        }
        if (productUid != 0 && productUid == dalaySdkKitchenProductItemCombine.getProductUid()
                && remarksAndAttributes.equals(dalaySdkKitchenProductItemCombine.getRemarksAndAttributes())
                && cookingState == dalaySdkKitchenProductItemCombine.getCookingState()) {
            return true;
        } else return name.equals(dalaySdkKitchenProductItemCombine.getProductName()) &&
                remarksAndAttributes.equals(dalaySdkKitchenProductItemCombine.getRemarksAndAttributes()) &&
                cookingState == dalaySdkKitchenProductItemCombine.getCookingState();
    }

    /**
     * Builds a new item through the long constructor from the source's getters, so getters that
     * write back shape both objects. An empty remarksAndAttributes becomes the joined text,
     * orderProductState 0 becomes 17, and a null numberName becomes empty, in the copy and in the
     * source. Lists and other objects are shared with the source, and fields outside the
     * constructor are left at their defaults.
     */
    public static KitchenProductItem copyProduct(KitchenProductItem temDalaySdkKitchenProductItem) {
        KitchenProductItem product = new KitchenProductItem(temDalaySdkKitchenProductItem.getUid(),
                temDalaySdkKitchenProductItem.getProductUid(),
                temDalaySdkKitchenProductItem.getOrderUid(),
                temDalaySdkKitchenProductItem.getName(),
                temDalaySdkKitchenProductItem.getPrice(),
                temDalaySdkKitchenProductItem.getQty(),
                temDalaySdkKitchenProductItem.getDatetime(),
                temDalaySdkKitchenProductItem.getRemarksAndAttributes(),
                temDalaySdkKitchenProductItem.getSdkProductAttributes(),
                temDalaySdkKitchenProductItem.getNumberName(),
                temDalaySdkKitchenProductItem.getCokingTime(),
                temDalaySdkKitchenProductItem.getCookingState(),
                temDalaySdkKitchenProductItem.getOrderProductState(),
                temDalaySdkKitchenProductItem.getAdsFinishProductState(),
                temDalaySdkKitchenProductItem.getCookFinishTime(),
                temDalaySdkKitchenProductItem.getCookStartDatetime(),
                temDalaySdkKitchenProductItem.getOrderProductType(),
                temDalaySdkKitchenProductItem.getOrderUniqueUid(),
                temDalaySdkKitchenProductItem.getUniqueUid(),
                temDalaySdkKitchenProductItem.getParentProductUniqueUid(),
                temDalaySdkKitchenProductItem.getIsParent(),
                temDalaySdkKitchenProductItem.getComboName(),
                temDalaySdkKitchenProductItem.getIsChaseProduct(),
                temDalaySdkKitchenProductItem.getIsQuickProduct(),
                temDalaySdkKitchenProductItem.getCID(),
                temDalaySdkKitchenProductItem.getEdition(),
                temDalaySdkKitchenProductItem.getIsChangeQtyProduct(),
                temDalaySdkKitchenProductItem.getUniqueAppId(),
                temDalaySdkKitchenProductItem.getKdsLocalName(),
                temDalaySdkKitchenProductItem.getIsOperated(),
                temDalaySdkKitchenProductItem.getCombineQty(),
                temDalaySdkKitchenProductItem.getOrderId(),
                temDalaySdkKitchenProductItem.getOrderItemId(),
                temDalaySdkKitchenProductItem.getOrderSn(),
                temDalaySdkKitchenProductItem.getWebOrderNo(),
                temDalaySdkKitchenProductItem.getAccount(),
                temDalaySdkKitchenProductItem.getMaterialRecipes(),
                temDalaySdkKitchenProductItem.getPartFinishQty(),
                temDalaySdkKitchenProductItem.getProductImgPath(),
                temDalaySdkKitchenProductItem.getState(),
                temDalaySdkKitchenProductItem.getV2_state(),
                temDalaySdkKitchenProductItem.getTakeAwayNum(),
                temDalaySdkKitchenProductItem.getOrderSource(),
                temDalaySdkKitchenProductItem.getPickWorkStartTime(),
                temDalaySdkKitchenProductItem.getPickWorkEndTime(),
                temDalaySdkKitchenProductItem.getMakeWorkStartTime(),
                temDalaySdkKitchenProductItem.getMakeWorkEndTime());

        return product;
    }

    public void setKdsProcessProductStr(String kdsProcessProductStr) {
        this.kdsProcessProductStr = kdsProcessProductStr;
    }

    public boolean getIsQuickProduct() {
        return isQuickProduct;
    }

    public void setQuickProduct(boolean isQuickProduct) {
        this.isQuickProduct = isQuickProduct;
    }

    public boolean getIsChangeQtyProduct() {
        return isChangeQtyProduct;
    }

    public void setChangeQtyProduct(boolean isChangeQtyProduct) {
        this.isChangeQtyProduct = isChangeQtyProduct;
    }

    public void setCID(String cid) {
        this.CID = cid;
    }

    public void setEdition(String edition) {
        this.edition = edition;
    }

    public String getCID() {
        return CID;
    }

    public String getEdition() {
        return edition;
    }

    public String getUniqueAppId() {
        return uniqueAppId;
    }

    public void setUniqueAppId(String uniqueAppId) {
        this.uniqueAppId = uniqueAppId;
    }

    public void setKdsLocalName(String kdsLocalName) {
        this.kdsLocalName = kdsLocalName;
    }

    public String getKdsLocalName() {
        return kdsLocalName;
    }

    public boolean getIsOperated() {
        return isOperated;
    }

    public void setOperated(boolean operated) {
        isOperated = operated;
    }

    public KitchenProductCategory getCategory() {
        return category;
    }

    public void setCategory(KitchenProductCategory category) {
        this.category = category;
    }

    public int getIsParent() {
        return isParent;
    }

    public void setIsParent(int isParent) {
        this.isParent = isParent;
    }

    public String getComboName() {
        return comboName;
    }

    public boolean getIsChaseProduct() {
        return isChaseProduct;
    }

    public void setChaseProduct(boolean chaseProduct) {
        isChaseProduct = chaseProduct;
    }

    public void setComboName(String comboName) {
        this.comboName = comboName;
    }

    public int getV2ActionState() {
        return v2ActionState;
    }

    public void setV2ActionState(int v2ActionState) {
        this.v2ActionState = v2ActionState;
    }

    public long getCokingTime() {
        return cokingTime;
    }

    public long getCookDishOverTime() {
        return cookDishOverTime;
    }

    public void setCookDishOverTime(long cookDishOverTime) {
        this.cookDishOverTime = cookDishOverTime;
    }

    public long getPlateDishOverTime() {
        return plateDishOverTime;
    }

    public void setPlateDishOverTime(long plateDishOverTime) {
        this.plateDishOverTime = plateDishOverTime;
    }

    public String getNumberName() {
        // Stores an empty string in place of null, so callers never receive null and later reads
        // return the stored value.
        if (numberName == null) {
            numberName = "";
        }
        return numberName;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public long getMarkNo() {
        return markNo;
    }

    public void setMarkNo(long markNo) {
        this.markNo = markNo;
    }

    public long getOrderUid() {
        return orderUid;
    }

    public void setOrderUid(long orderUid) {
        this.orderUid = orderUid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public BigDecimal getQty() {
        return qty;
    }

    public void setQty(BigDecimal qty) {
        this.qty = qty;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    /**
     * Computes and stores the joined text only while the stored value is empty by StringUtil2's
     * test. Once it is non-empty it is kept, so later changes to attributes or remarks stay hidden
     * until setRemarksAndAttributes clears it.
     */
    public String getRemarksAndAttributes() {
        if (!StringUtil2.isNotEmpty(remarksAndAttributes)) {
            remarksAndAttributes = getJointRemarkStr();
        }
        return remarksAndAttributes;
    }

    /**
     * Lists attribute names only, ignoring remarks, inside brackets separated by /. A quantity
     * above 1 is appended right after the name with x and BigDecimal.toString, with no space and
     * no formatting. Example: Spicy with 2 and Large with 1 give [Spicyx2/Large], and a quantity
     * of 2.0 would show as x2.0. A null or empty list gives an empty string.
     */
    public String getTasteStr() {
        String jointRemarkAttributeStr = "";
        if (ListUtil.isNotEmpty(sdkProductAttributes)) {
            String remark;
            String quantity;
            for (KitchenProductAttribute sdkProductAttribute : sdkProductAttributes) {

                remark = sdkProductAttribute.getAttributeName();
                if (sdkProductAttribute.getQuantity() != null && sdkProductAttribute.getQuantity().compareTo(BigDecimal.ONE) > 0) {
                    quantity = "x" + sdkProductAttribute.getQuantity().toString();
                } else {
                    quantity = "";
                }
                jointRemarkAttributeStr += remark + quantity + "/";
            }
            // Removes the last / before the brackets are added.
            jointRemarkAttributeStr = jointRemarkAttributeStr.substring(0, jointRemarkAttributeStr.length() - 1);
            jointRemarkAttributeStr = "[" + jointRemarkAttributeStr + "]";
        }
        return jointRemarkAttributeStr;
    }

    public void setRemarksAndAttributes(String remarks_AND_ATTRIBUTES) {
        this.remarksAndAttributes = remarks_AND_ATTRIBUTES;
    }

    public List<KitchenProductAttribute> getSdkProductAttributes() {
        return sdkProductAttributes;
    }

    public void setSdkProductAttributes(List<KitchenProductAttribute> productAttributes) {
        this.sdkProductAttributes = productAttributes;
    }

    public void setNumberName(String numberName) {
        this.numberName = numberName;
    }

    public void setCokingTime(long cokingTime) {
        this.cokingTime = cokingTime;
    }

    public int getCookingState() {
        return cookingState;
    }

    public void setCookingState(int cookingState) {
        this.cookingState = cookingState;
    }

    public int getOrderProductState() {
        // Treats 0 as unset and stores ORDER_PRODUCT_NORMAL_STATE, so a read can change the field
        // and this getter never returns 0.
        if (orderProductState == 0) {
            orderProductState = ORDER_PRODUCT_NORMAL_STATE;
        }
        return orderProductState;
    }

    public void setOrderProductState(int orderProductState) {
        this.orderProductState = orderProductState;
    }

    public int getAdsFinishProductState() {
        return adsFinishProductState;
    }

    public void setAdsFinishProductState(int adsFinishProductState) {
        this.adsFinishProductState = adsFinishProductState;
    }

    public String getCookStartDatetime() {
        return cookStartDatetime;
    }

    public void setCookStartDatetime(String cookStartDatetime) {
        this.cookStartDatetime = cookStartDatetime;
    }

    public String getCookFinishTime() {
        return cookFinishTime;
    }

    public void setCookFinishTime(String cookFinishTime) {
        this.cookFinishTime = cookFinishTime;
    }

    public long getOrderUniqueUid() {
        return orderUniqueUid;
    }

    public void setOrderUniqueUid(long orderUniqueUid) {
        this.orderUniqueUid = orderUniqueUid;
    }

    public long getUniqueUid() {
        return uniqueUid;
    }

    public void setUniqueUid(long uniqueUid) {
        this.uniqueUid = uniqueUid;
    }

    public long getParentProductUniqueUid() {
        return parentProductUniqueUid;
    }

    public void setParentProductUniqueUid(long parentProductUniqueUid) {
        this.parentProductUniqueUid = parentProductUniqueUid;
    }

    public List<String> getCustomImages() {
        return customImages;
    }

    public void setCustomImages(List<String> customImages) {
        this.customImages = customImages;
    }


    public String getOrderProductType() {
        return orderProductType;
    }

    public void setOrderProductType(String orderProductType) {
        this.orderProductType = orderProductType;
    }

    public String getTransferWorkStartTime() {

        return transferWorkStartTime;
    }

    public void setTransferWorkStartTime(String transferWorkStartTime) {
        this.transferWorkStartTime = transferWorkStartTime;
    }

    public String getTransferWorkEndTime() {
        return transferWorkEndTime;
    }

    public void setTransferWorkEndTime(String transferWorkEndTime) {
        this.transferWorkEndTime = transferWorkEndTime;
    }

    public String getPickWorkStartTime() {
        return pickWorkStartTime;
    }

    public void setPickWorkStartTime(String pickWorkStartTime) {
        this.pickWorkStartTime = pickWorkStartTime;
    }

    public String getPickWorkEndTime() {
        return pickWorkEndTime;
    }

    public void setPickWorkEndTime(String pickWorkEndTime) {
        this.pickWorkEndTime = pickWorkEndTime;
    }

    public String getMakeWorkStartTime() {
        return makeWorkStartTime;
    }

    public void setMakeWorkStartTime(String makeWorkStartTime) {
        this.makeWorkStartTime = makeWorkStartTime;
    }

    public String getMakeWorkEndTime() {
        return makeWorkEndTime;
    }

    public void setMakeWorkEndTime(String makeWorkEndTime) {
        this.makeWorkEndTime = makeWorkEndTime;
    }

    public int getIsDine() {
        return IsDine;
    }

    public void setIsDine(int isDine) {
        IsDine = isDine;
    }

    public int getV2_state() {
        return v2_state;
    }

    public int getTakeAwayNum() {
        return takeAwayNum;
    }

    public void setTakeAwayNum(int takeAwayNum) {
        this.takeAwayNum = takeAwayNum;
    }

    public BigDecimal getScaleQty() {
        return scaleQty;
    }

    public void setScaleQty(BigDecimal scaleQty) {
        this.scaleQty = scaleQty;
    }

    public BigDecimal getCombineQty() {
        return combineQty;
    }

    public void setCombineQty(BigDecimal combineQty) {
        this.combineQty = combineQty;
    }

    public String getAccount() {
        return account;
    }

    public String getWebOrderNo() {
        return webOrderNo;
    }

    public List<MaterialRecipe> getMaterialRecipes() {
        return materialRecipes;
    }

    public int getPartFinishQty() {
        return partFinishQty;
    }

    public String getProductImgPath() {
        return productImgPath;
    }

    public void setPartFinishQty(int partFinishQty) {
        this.partFinishQty = partFinishQty;
    }

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public int getOrderItemId() {
        return orderItemId;
    }

    public String getOrderSn() {
        return orderSn;
    }

    public String getOrderSource() {
        return orderSource;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setV2_state(int v2_state) {
        this.v2_state = v2_state;
    }

    public boolean isTempMark() {
        return isTempMark;
    }

    public void setTempMark(boolean tempMark) {
        isTempMark = tempMark;
    }

    public boolean isUnStandard() {
        return isUnStandard;
    }

    public void setUnStandard(boolean unStandard) {
        isUnStandard = unStandard;
    }

    public void setOrderItemId(int orderItemId) {
        this.orderItemId = orderItemId;
    }

    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }

    public void setOrderSource(String orderSource) {
        this.orderSource = orderSource;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setWebOrderNo(String webOrderNo) {
        this.webOrderNo = webOrderNo;
    }

    public void setMaterialRecipes(List<MaterialRecipe> materialRecipes) {
        this.materialRecipes = materialRecipes;
    }

    public void setProductImgPath(String productImgPath) {
        this.productImgPath = productImgPath;
    }

    public String getKdsProcessProductStr() {
        return kdsProcessProductStr;
    }

    /**
     * Only IsDine decides: 0, which is also the field default, counts as take-out.
     */
    public boolean isTakeOutOrderType() {
        return IsDine == 0;
    }

    /**
     * Returns a newline, then name x qty, then a second line with the bracketed remarks only when
     * getRemarksAndAttributes is non-empty. Example: Tea, qty 2 and Less ice give the text "\nTea
     * x 2\n[Less ice]". A null qty prints as null, and the getter may join and store the remark
     * text on this call.
     */
    public String getProductExtInfo() {

        String remark = "";
        if (!TextUtils.isEmpty(getRemarksAndAttributes())) {
            remark = "\n[" + getRemarksAndAttributes() + "]";
        }
        return "\n" + getName() + " x " + getQty() + remark;
    }

    /**
     * Returns the same value as getV2_state.
     */
    public int getCompleteV2State() {
        return v2_state;
    }

    /**
     * Sets the state first, then touches only that stage's end time: 0, 2 and 4 clear the pick,
     * make and transfer end time, and 1, 3 and 5 stamp it with the current date string. Any other
     * value, such as 10, changes the state alone and leaves all times as they were. Start times
     * are never set here.
     */
    public void setCompleteV2State(int v2_state) {
        setV2_state(v2_state);
        switch (v2_state) {
            case 0:
                setPickWorkEndTime("");
                break;
            case 1:
                setPickWorkEndTime(DateUtils.getCurrentDateStr());
                break;
            case 2:
                setMakeWorkEndTime("");
                break;
            case 3:
                setMakeWorkEndTime(DateUtils.getCurrentDateStr());
                break;
            case 4:
                setTransferWorkEndTime("");
                break;
            case 5:
                setTransferWorkEndTime(DateUtils.getCurrentDateStr());
                break;
        }
    }

    @Override
    public String toString() {
        // Prints a fixed subset of the fields under a fixed label; stage times, state, v2_state,
        // order numbers and merge data are left out.
        return "SdkKitchenProductItem [orderUniqueUid=" + orderUniqueUid + ", uniqueUid=" + uniqueUid
                + ", parentProductUniqueUid=" + parentProductUniqueUid + ", isParent=" + isParent + ", uid="
                + uid + ", productUid=" + productUid + ", orderUid=" + orderUid + ", name=" + name + ", price="
                + price + ", qty=" + qty + ", datetime=" + datetime + ", remarks=" + remarks + ", remarksAndAttributes=" + remarksAndAttributes
                + ", sdkProductAttributes=" + sdkProductAttributes + ", numberName=" + numberName + ", cokingTime="
                + cokingTime + ", cookingState=" + cookingState + ", orderProductState=" + orderProductState
                + ", adsFinishProductState=" + adsFinishProductState + ", cookStartDatetime=" + cookStartDatetime
                + ", cookFinishTime=" + cookFinishTime + ", orderProductType=" + orderProductType + ", comboName="
                + comboName + ", isChaseProduct=" + isChaseProduct + ", isQuickProduct=" + isQuickProduct
                + ", socketProduct=" + socketProduct + "]";
    }

    /**
     * Returns the stored list itself, so edits through it change this item and any clone that
     * shares it.
     */
    public ArrayList<KitchenProductItem> getMergedList() {
        return mergedList;
    }

    public void setMergedList(ArrayList<KitchenProductItem> mergedList) {
        this.mergedList = mergedList;
    }

    public long getSortSourceUid() {
        return sortSourceUid;
    }

    public void setSortSourceUid(long sortSourceUid) {
        this.sortSourceUid = sortSourceUid;
    }

    public long getTableUid() {
        return tableUid;
    }

    public void setTableUid(long tableUid) {
        this.tableUid = tableUid;
    }

    public String getReservationTime() {
        return reservationTime;
    }

    public void setReservationTime(String reservationTime) {
        this.reservationTime = reservationTime;
    }

    public BigDecimal getReceivedSubtotal() {
        return receivedSubtotal;
    }

    public void setReceivedSubtotal(BigDecimal receivedSubtotal) {
        this.receivedSubtotal = receivedSubtotal;
    }

    public String getProductUnitName() {
        return productUnitName;
    }

    public void setProductUnitName(String productUnitName) {
        this.productUnitName = productUnitName;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public boolean isMergedMain() {
        return mergedMain;
    }

    public void setMergedMain(boolean mergedMain) {
        this.mergedMain = mergedMain;
    }

    public String getDeliveryTime() {
        return deliveryTime;
    }

    public void setDeliveryTime(String deliveryTime) {
        this.deliveryTime = deliveryTime;
    }

    public int getDeliveryType() {
        return deliveryType;
    }

    public void setDeliveryType(int deliveryType) {
        this.deliveryType = deliveryType;
    }

    public AuxiliaryUnitQuantity getAuxiliaryUnitQuantity() {
        return auxiliaryUnitQuantity;
    }

    public void setAuxiliaryUnitQuantity(AuxiliaryUnitQuantity auxiliaryUnitQuantity) {
        this.auxiliaryUnitQuantity = auxiliaryUnitQuantity;
    }

    /** Number names of the items merged into this main row (as mergedItemAllQty, filled by the merge). */
    private String mergedNumberNames;

    public String getMergedNumberNames() {
        return mergedNumberNames;
    }

    /**
     * Zero for a new item unless a caller stores null through the setter.
     */
    public BigDecimal getMergedItemAllQty() {
        return mergedItemAllQty;
    }

    public void setMergedItemAllQty(BigDecimal mergedItemAllQty) {
        this.mergedItemAllQty = mergedItemAllQty;
    }

    /** A shallow copy: lists and other objects are shared with this item. */
    @Override
    public KitchenProductItem clone() {
        try {
            // super.clone copies every field value as is, including list and BigDecimal
            // references. Because the class implements Cloneable, the catch below can only run if
            // that interface were dropped.
            return (KitchenProductItem) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
