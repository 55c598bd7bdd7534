/*
 * Holds one line of a sale, purchase, discard or stock count: an SdkProduct together with a
 * quantity, an amount, chosen tags, discounts, guiders, units, batches and many fields for a
 * single scenario, all on one mutable, serializable object. It derives values from these fields:
 * the original amount (cached in a field), tag surcharges, quantities in the base unit, time-based
 * quantities and labels, discard amounts, and display or stock-count objects for other parts of
 * the app. A family of is…Equals checks decides when two lines count as the same. isAllSameProduct
 * combines most of them, and equals delegates to it, so equals is a merge rule rather than field
 * equality. A few getters read local database tables on first use and keep the result in a field,
 * and deepCopy builds a new line that shares most references with the old one.
 */
package cn.valririo.www.mo;

import android.util.Pair;

import androidx.annotation.Nullable;

import app.net.ApiConfig;

import config.AppSettings;

import app.db.ProductCommonAttributeStore;
import app.db.ProductImageDao;
import app.db.ProductUnitDao;
import app.db.ProductUnitExchangeTable;

import app.checkout.discount.PromotionProductMatcher;

import cn.garravan.valririo.checkout.vo.DiscountType;
import cn.garravan.valririo.checkout.vo.PropertyMergeData;
import cn.garravan.valririo.sync.entity.SyncDiscardReason;
import cn.garravan.valririo.sync.entity.SyncProductAreaRule;
import cn.garravan.valririo.sync.entity.SyncProductAttributePackage;
import cn.garravan.valririo.sync.entity.SyncProductCommonAttribute;
import cn.garravan.valririo.sync.entity.SyncProductPackage;
import cn.garravan.valririo.sync.entity.SyncProductSN;
import cn.garravan.valririo.sync.entity.SyncProductUnit;
import cn.garravan.valririo.sync.entity.SyncProductUnitExchange;
import cn.garravan.valririo.sync.entity.SyncStockTakingPlanProductBatchStockItem;
import cn.garravan.valririo.sync.entity.SyncUhfRfidProductBinding;
import cn.valririo.www.hostclient.objects.PendingOrderItemCombinedTableInfo;
import cn.valririo.www.mo.couponPaySwitch.V2.PrepareCouponResponse;
import cn.valririo.www.mo.kdsV2Valririo.KitchenOrderMo;
import cn.valririo.www.otto.data.CDProduct;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.IndustryUtils;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.ScaleBarcodeWeightUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.AppointmentProductImage;
import cn.valririo.www.vo.InputHistory;
import cn.valririo.www.vo.KdsBakeResult;
import cn.valririo.www.vo.ProductPromotionRule;
import cn.valririo.www.vo.SdkCustomerPassProductCost;
import cn.valririo.www.vo.SdkDiscardCaseProduct;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.vo.SdkProductBatch;
import cn.valririo.www.vo.SdkProductImage;
import cn.valririo.www.vo.SdkProductPackageOption;
import cn.valririo.www.vo.SdkProductUnit;
import cn.valririo.www.vo.TicketItemPackage;
import cn.valririo.www.vo.TicketItemStandardPackage;

import com.pospalai.bean.response.FreshAiResponse;

import log.Logger2;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class Product implements Serializable, Comparable<Product> {
    /**
     * Fixed serialization id, so that serialized lines stay readable after the class's fields
     * change.
     */
    private static final long serialVersionUID = 823945L;

    /**
     * Values for manualDiacountType. The constructor sets MANUAL_DISCOUNT_TYPE_DIS, so a new line
     * starts with a discount-type manual adjustment of 100.
     */
    public static final int MANUAL_DISCOUNT_TYPE_DIS = 0;
    public static final int MANUAL_DISCOUNT_TYPE_MIN = 1;
    /**
     * Sentinel values kept in flag alongside its default 0; productConvert2Ck forwards flag
     * unchanged as the stock-reset value of the count record.
     */
    public static final int FLAG_STOCK_RESET = -993684;
    public static final int FLAG_AUTO_SELL_OFF = -993685;
    /**
     * Values for the mode field, which deepCopy carries over; an int field starts at 0, so a line
     * is in MODE_SELLING until setMode changes it.
     */
    public static final int MODE_SELLING = 0;
    public static final int MODE_PURCHASE = 1;

    /**
     * 套组编号
     */
    private long groupUid;

    /**
     * 套组中商品的排序
     */
    private int groupPosition;

    /**
     * Copied by deepCopy together with groupUid, groupPosition and groupBatchUId, so a copied line
     * stays in the same group slot.
     */
    private int groupIndex;

    /**
     * 清单销售 编号
     */
    private long sellingUid;
    /***
     * 售卖产品
     */
    private SdkProduct sdkProduct;

    /***
     * 售卖数量
     */
    private BigDecimal qty;

    /***
     * 金额
     */
    private BigDecimal amount;

    /**
     * Selected attributes. The constructor makes this an empty list, and getTagInfo calls
     * tags.size() before any null check, so convert2CDProduct needs this to be non-null.
     */
    private List<SdkProductAttribute> tags;

    /**
     * The constructor sets this to the empty string; isRemarksEquals treats null and empty as the
     * same remark when lines are compared.
     */
    private String remarks;

    private String greetings;
    /***
     * 销售顺序
     */
    private long order;

    /**
     * Plain flag with no effect on any calculation here; only isHasMore and setHasMore touch it.
     */
    private boolean hasMore;

    /**
     * Starts at zero rather than null because deepCopy calls oldStock.add, which would throw on
     * null.
     */
    private BigDecimal oldStock = BigDecimal.ZERO;

    /**
     * Plain value with no logic here; deepCopy does not copy it, so a copy starts with null.
     */
    private String pluCode;

    /***
     * 条形码
     */
    private String showBarcode;

    /**
     * Display-only price bound; nothing here reads it besides its getter.
     */
    private BigDecimal showMaxPrice;

    private BigDecimal showMinPrice;

    /**
     * Optional stock-count adjustment; productConvert2Ck passes it on only when it is not null,
     * otherwise the record keeps its own default.
     */
    private Integer adjustType;

    /**
     * Starts at zero; deepCopy passes the same BigDecimal to the copy.
     */
    private BigDecimal oldQty = BigDecimal.ZERO;

    /**
     * 图片url
     */
    private String imgUrl;

    /**
     * Defaults to 0 and may hold FLAG_STOCK_RESET or FLAG_AUTO_SELL_OFF; productConvert2Ck sends
     * it as the stock-reset value.
     */
    private Integer flag = 0;

    /**
     * Sub-lines of this line. When the list is non-empty, getPhotoIds and getPhotos return the
     * photos gathered from these lines instead of this line's own.
     */
    private ArrayList<Product> extProducts;

    /**
     * Deep copies share this reference rather than duplicating it.
     */
    private SdkCustomerPassProductCost sdkCustomerPassProductCost;

    /**
     * Starts at zero so that callers can add to it without a null check.
     */
    private BigDecimal passProductAmount = BigDecimal.ZERO;

    /***
     * 商品服务员
     */
    private List<SdkGuider> sdkGuiders;

    /***
     * 手动佣金
     */
    private HashMap<Long, SdkSchemeCommission.CommissionForManual> manualCommissionForGuiders;

    /**
     * Price in the chosen unit; plain storage that deepCopy does not copy.
     */
    private BigDecimal productUnitPrice;

    /**
     * deepCopy shares this value with the copy.
     */
    private BigDecimal showSellPrice;

    /**
     * Chosen sale unit. Null or 0 means the base unit for getBaseUnitQty and getExchangeQuantity.
     * getDiscardAmount treats only null that way, and isSameUnitProduct treats null and 0 as
     * different units.
     */
    private Long productUnitUid;

    /**
     * Copied by deepCopy; no calculation here reads it.
     */
    private BigDecimal lastBuyPrice;

    /**
     * Display name of the chosen unit. convert2CDProduct falls back to the product's base unit
     * name when this is empty.
     */
    private String productUnitName;

    private SyncProductAreaRule productArea;

    /**
     * deepCopy carries this over unchanged.
     */
    private BigDecimal handInputQty;

    /***
     * 商品非标
     */
    private boolean isUnStandard;

    /**
     * Part of the state deepCopy copies; no logic here reads it.
     */
    private String servingTime;

    /**
     * Reported by convert2CDProduct as the scale flag of the display object; deepCopy copies it.
     */
    private boolean isScaleWeighing = false;

    /**
     * Extra key that isWholesaleAllSameProduct adds to the isAllSameProduct check.
     */
    private long batchId;

    /**
     * Stored only; neither deepCopy nor any calculation here uses it.
     */
    private String batchGeneralDate;

    /**
     * Batches picked for the line. isBatchEquals replaces null here with an empty list, and
     * isSelectOneBatchEquals compares only the first entry.
     */
    private List<SdkProductBatch> productBatches;

    /**
     * Compared by uid in isDiscardReasonEquals; two null reasons count as equal.
     */
    private SyncDiscardReason syncDiscardReason;

    private BigDecimal sellAmount;

    /**
     * Per-item discount carried through deepCopy; nothing here computes it.
     */
    private BigDecimal tickeItemDiscount;

    /**
     * Together with hangReceiptUid, this places a line on a held order; isAllSameProduct and
     * isHangEquals both compare these two ids.
     */
    private long hangItemUid;

    /**
     * Stored only; deepCopy does not copy it.
     */
    private long originalUid;

    /**
     * Record id, copied as is by deepCopy, unlike sellingUid, which the constructor generates
     * anew.
     */
    private long uid;

    /**
     * Held-receipt id, compared in isAllSameProduct and isHangEquals.
     */
    private long hangReceiptUid;

    /**
     * deepCopy shares this value with the copy.
     */
    private String cartId;

    /**
     * Stored and copied by deepCopy; no logic here reads it.
     */
    private Long batchAddUid;

    /**
     * Package detail shared by reference with any deep copy.
     */
    private TicketItemPackage ticketItemPackage;

    /**
     * Also shared by reference in deepCopy.
     */
    private TicketItemStandardPackage ticketItemStandardPackage;

    /**
     * Starts at 1 rather than 0; deepCopy copies it.
     */
    private int printCnt = 1;

    /**
     * A single reminder kept next to the reminder list below; deepCopy shares both by reference.
     */
    private SdkNextConsumptionReminder nextConsumptionReminder;

    /**
     * 下次消费提醒
     */
    @Nullable
    private List<SdkNextConsumptionReminder> nextConsumptionReminders;

    /**
     * Starts at -1 instead of the int default of 0; deepCopy carries the value over.
     */
    private int isWaitWeigh = -1;

    /**
     * deepCopy shares this list by reference, so changes made through either line show in both.
     */
    private ArrayList<MatchSceneMarketingRule> matchSceneMarketingRuleList;

    /***
     * 采购 or 售卖
     */
    private int mode;

    /**
     * Copied by deepCopy; nothing here interprets its value.
     */
    private Integer enableSn;

    /**
     * 商品 IMEI/SN 编码
     */
    private String productSn;

    /**
     * Stored list of serial numbers; deepCopy does not copy it.
     */
    private List<SyncProductSN> productSnList;

    /**
     * deepCopy shares this reference.
     */
    private SupplierColor supplierColor;

    /**
     * The two gift ids take part in isAllSameProduct, so a gift line never merges with a line that
     * has different gift ids.
     */
    private long giftProductUid;

    private long giftParentProductUid;

    /**
     * Defaults to false and is part of both merge checks, isAllSameProduct and isHangMergeEquals.
     */
    private boolean isTemp = false;

    /**
     * deepCopy shares this reference.
     */
    private ProductExtPrice productExtPrice;

    /**
     * Sent to the display object by convert2CDProduct; nothing here computes it.
     */
    private BigDecimal discountedSellPrice;

    /**
     * Stored list with no logic in this class; deepCopy does not copy it.
     */
    private List<InputHistory> flowInHistories;

    private long flowItemUid;

    /**
     * Together with selectedQty, this is copied by deepCopy; nothing here reads either field.
     */
    private boolean isSelected = false;

    private BigDecimal selectedQty;

    /**
     * Kept apart from isPacked: this flag takes no part in any equality check, while isPacked
     * does.
     */
    private boolean IsPackBox;

    /**
     * The constructor resets this to a list holding DiscountType.NONE, and isDiscountsEquals calls
     * isEmpty and get(0) on it, so it must not be null.
     */
    private List<DiscountType> discountTypes = new ArrayList<>();

    /**
     * 手动折扣
     */
    private BigDecimal manualDiscount = AmountUtils.HUNDRED;

    /**
     * Either MANUAL_DISCOUNT_TYPE_DIS or MANUAL_DISCOUNT_TYPE_MIN; the constructor sets the first.
     */
    private int manualDiacountType = 0;

    /***
     * 促销折扣
     */
    private BigDecimal promotionDiscount = AmountUtils.HUNDRED;

    /**
     * deepCopy copies this value; nothing here computes it.
     */
    private BigDecimal originalSellPrice;

    /***
     * 促销编码
     */
    private long promotionUid;

    /**
     * Copied by deepCopy; no calculation here reads it.
     */
    private long promotionPassProductUid;

    /**
     * Plain storage with no logic here; not copied.
     */
    private List<String> picFiles;

    private List<AppointmentProductImage> images;

    /**
     * 自助称重的时候，商品实际结算金额，已包含标签金额
     */
    private BigDecimal modifiedTotalAmount = null;

    /**
     * 合并批次
     */
    protected List<Long> mergeBatchUids = new ArrayList<>();

    private List<SdkDiscountDetail> discountDetails;

    /**
     * Copied by deepCopy; nothing here computes it.
     */
    private BigDecimal taxFee;

    /**
     * 是否为礼品商品
     */
    protected Boolean manualGift;

    /**
     * Stored only; deepCopy does not copy it.
     */
    private ProductPromotionRule productPromotionRule;

    /***
     * 调拨
     */
    private boolean isTransfer;

    /**
     * Plain list; nothing here reads it besides its accessors.
     */
    private List<Long> productTagUids;

    private BigDecimal serviceFee;

    /**
     * Copied by deepCopy along with cashierUid.
     */
    private Long businessUid;

    private Long cashierUid;

    /**
     * Copied by deepCopy; isContainPackages reads package data from the SdkProduct, not from this.
     */
    private String packageUid;

    /**
     * 是否无码商品
     */
    private boolean isNoCode;

    /**
     * Plain flag set through setHasBatches; nothing here derives it from productBatches.
     */
    private boolean hasBatches;

    /**
     * deepCopy shares this reference.
     */
    private SdkProductPackageOption packageOption;

    private String giftReason;

    /**
     * Kitchen order data kept with the line; not copied by deepCopy.
     */
    private KitchenOrderMo kitchenOrderMo;

    private long kitchenOrderItemUid;

    /**
     * Separate from amount; only its getter and setter touch it.
     */
    private BigDecimal subTotal;

    /**
     * Copied by deepCopy; nothing here parses it.
     */
    private String scaleBarCode;

    /**
     * Defaults to true; only the getter and setter use it here.
     */
    private boolean useCustomerPrice = true;

    /**
     * Shared by reference in deepCopy.
     */
    private KdsBakeResult bakeKds;

    /**
     * Cache filled by getOriginalAmount and, in self-help weighing, by
     * getOriginalAmountWithoutTags. setOriginalAmount(null) clears it so that the next call
     * computes the amount again.
     */
    private BigDecimal originalAmount;

    private String pendingOrderItemAdditionalInfo;

    /**
     * Shared by reference in deepCopy.
     */
    private PropertyMergeData<PendingOrderItemCombinedTableInfo> pendingOrderItemCombinedTableInfo;

    private long originalTicketItemUid;

    /**
     * Plain id with no logic here; not copied.
     */
    private long orderBatchUid;

    private BigDecimal takeAwayNum;

    /**
     * Starts at zero and is copied by deepCopy; nothing here multiplies it into any amount.
     */
    private BigDecimal productWeight = BigDecimal.ZERO;

    private FreshAiResponse freshAiResponse;

    private String changePriceRemarks;

    /**
     * Starts at zero so that callers can do arithmetic on it without a null check.
     */
    private BigDecimal giftUnitQuantity = BigDecimal.ZERO;

    /**
     * Keys compared as a set-like list by isAiMatchKeyEquals; deepCopy shares the reference.
     */
    private PropertyMergeData<String> aiMatchKeys;

    /**
     * When true, isContainPackages returns false for this line no matter how the product's
     * packages are set up.
     */
    private boolean isGetWeightInDetail;

    /**
     * Copied by deepCopy; nothing here interprets its value.
     */
    private int disableMergeAndSplit;

    private long groupBatchUId;

    private long ticketItemUid;

    /**
     * Filled by addTraceCodeData. deepCopy shares the list, so codes added to a non-empty list
     * show on the copy too.
     */
    private List<String> traceCodeList;

    /**
     * Null until isEnableTraceabilityCode first loads it from the attribute store, then kept.
     * deepCopy does not copy it, so a copy loads it again.
     */
    private Boolean enableTraceabilityCode;

    private boolean hasEditOutboundPrice = false;

    private BigDecimal outboundPrice;

    /**
     * Filled on demand by getAuxiliaryProductUnitUid from the unit exchange table when it is null
     * or 0.
     */
    private Long auxiliaryProductUnitUid;
    /**
     * Cache for getAuxiliaryUnit. Once set it is never cleared, so changing the auxiliary unit uid
     * later does not change the unit that is returned.
     */
    private SyncProductUnit auxiliaryUnit;
    private BigDecimal auxiliaryQuantity;

    /**
     * Created on first access by getPhotoIds; setPhotoIds replaces it.
     */
    private ArrayList<Integer> photoIds;

    private ArrayList<String> photos;

    private long productOrderItemId;

    private boolean isPacked;

    private SdkDiscardCaseProduct sdkDiscardCaseProduct;

    /**
     * Stored only; the line's counting flag for display comes from SdkProduct.isCounting, not from
     * this.
     */
    private Integer isCounting;

    /**
     * Plain list with no logic here; not copied.
     */
    private ArrayList<SyncStockTakingPlanProductBatchStockItem> batchStockItems;

    private boolean isHotpotBase;

    private String hotpotType;

    /**
     * Kept as a string, not a number; deepCopy copies it.
     */
    private String serveLaterQuantity;

    private int hotKey;

    private PrepareCouponResponse thirdPartyCoupon;

    private SyncUhfRfidProductBinding uhfRfidProductBinding;

    /**
     * Starts as the empty string, while the matching photo id starts as null.
     */
    private String discardPhoto = "";

    private Integer discardPhotoId = null;

    /**
     * Each new line gets a fresh sellingUid from AmountUtils.generateLongId, so two lines built
     * from the same product still differ in that id; deepCopy then overwrites it with the source's
     * id.
     */
    public Product(SdkProduct commendProduct, BigDecimal qty) {
        this.sdkProduct = commendProduct;
        this.qty = qty;
        sellingUid = AmountUtils.generateLongId();
        remarks = "";
        tags = new ArrayList<>();
        discountTypes = new ArrayList<>();
        discountTypes.add(DiscountType.NONE);
        manualDiscount = AmountUtils.HUNDRED;
        manualDiacountType = MANUAL_DISCOUNT_TYPE_DIS;
    }

    /**
     * Returns a new map with a new CommissionForManual for each entry, copying only the
     * performance and commission percent and amount, and dropping entries whose value is null. A
     * null or empty map is returned as the same reference, so the copy and the source share it in
     * that case.
     */
    private static HashMap<Long, SdkSchemeCommission.CommissionForManual> cloneManualCommissionMap(HashMap<Long, SdkSchemeCommission.CommissionForManual> map) {
        if (map != null && !map.isEmpty()) {
            HashMap<Long, SdkSchemeCommission.CommissionForManual> copy = new HashMap<>(map.size());
            for (Long guiderUid : map.keySet()) {
                SdkSchemeCommission.CommissionForManual manual = map.get(guiderUid);
                if (manual == null) {
                    continue;
                }
                SdkSchemeCommission.CommissionForManual manualCopy = new SdkSchemeCommission.CommissionForManual();
                manualCopy.setPerformancePercent(manual.getPerformancePercent());
                manualCopy.setPerformanceAmount(manual.getPerformanceAmount());
                manualCopy.setCommionPercent(manual.getCommionPercent());
                manualCopy.setCommionAmount(manual.getCommionAmount());
                copy.put(guiderUid, manualCopy);
            }
            return copy;
        }
        return map;
    }

    /**
     * A null or empty list is replaced with a new list before the code is appended; a non-empty
     * list is appended to in place.
     */
    public void addTraceCodeData(String traceCode) {
        if (ListUtil.isEmpty(traceCodeList)) {
            traceCodeList = new ArrayList<>();
        }

        traceCodeList.add(traceCode);
    }

    /**
     * Builds the display object for a second screen. The price shown is the catalogue sell price,
     * the subtotal is amount, and the flavor text and tag map come from getTagInfo. It also runs
     * two image queries by barcode per call, so calling it in a loop reads the database once per
     * line twice.
     */
    public CDProduct convert2CDProduct() {
        CDProduct cdProduct = new CDProduct();
        cdProduct.setId(sdkProduct.getUid());
        cdProduct.setName(sdkProduct.getName());
        cdProduct.setQuantity(qty);
        cdProduct.setPrice(sdkProduct.getSellPrice());
        cdProduct.setDiscountedSellPrice(discountedSellPrice);

        Pair<String, HashMap<String, BigDecimal>> tagInfoPair = getTagInfo();
        String flavor = tagInfoPair.first;
        HashMap<String, BigDecimal> tagInfoMap = tagInfoPair.second;
        cdProduct.setFlavor(flavor);
        cdProduct.setOriginalTags(tagInfoMap);

        // A discount is reported only when promotionDiscount differs from 100; a value of 100, or
        // null, reports no discount.
        if (promotionDiscount != null && promotionDiscount.compareTo(AmountUtils.HUNDRED) != 0) {
            cdProduct.setDiscount(promotionDiscount);
            cdProduct.setIsDiscount(true);
        } else {
            cdProduct.setDiscount(null);
            cdProduct.setIsDiscount(false);
        }

        cdProduct.setSubtotal(amount);

        List<SdkProductImage> productImageList = ProductImageDao.getInstance().queryImages("barcode=?", new String[]{sdkProduct.getBarcode()});

        // Picks the first image whose path is non-empty. If every path is empty, imgUri keeps the
        // last empty path, and the check below leaves it without the host prefix.
        String imgUri = null;

        if (productImageList.size() > 0) {
            // 取第一张路径非空的图片
            for (SdkProductImage sdkProductImage : productImageList) {
                imgUri = sdkProductImage.getPath();
                if (!StringUtil2.isEmpty(imgUri)) {
                    break;
                }
            }
        }

        // Only a non-empty relative path gets the image host prefixed; null and empty values pass
        // through unchanged.
        if (!StringUtil2.isEmpty(imgUri)) {
            imgUri = ApiConfig.getImageHost() + imgUri;
            Logger2.info("imgPath = " + imgUri);
        }

        cdProduct.setImgPath(imgUri);

        // Same selection as above, but limited to cover images (isCover = 1), for the small
        // picture.
        List<SdkProductImage> miniProductImageList = ProductImageDao.getInstance().queryImages("barcode=? AND isCover=?", new String[]{sdkProduct.getBarcode(), 1 + ""});

        String miniImgUri = null;

        if (miniProductImageList.size() > 0) {
            for (SdkProductImage sdkProductImage : miniProductImageList) {
                miniImgUri = sdkProductImage.getPath();
                if (!StringUtil2.isEmpty(miniImgUri)) {
                    break;
                }
            }
        }

        if (!StringUtil2.isEmpty(miniImgUri)) {
            miniImgUri = ApiConfig.getImageHost() + miniImgUri;
            Logger2.info("miniImagePath = " + miniImgUri);
        }

        cdProduct.setMiniImgPath(miniImgUri);

        // A unit chosen on the line wins; otherwise the product's base unit name is shown.
        String unitName = productUnitName;
        if (StringUtil2.isEmpty(unitName)) {
            unitName = sdkProduct.getBaseUnitName();
        }

        cdProduct.setUnitName(unitName);
        cdProduct.setScaleProduct(isScaleWeighing());

        cdProduct.setWeighting(sdkProduct.isWeighting());
        cdProduct.setCounting(sdkProduct.isCounting());

        return cdProduct;
    }

    /**
     * Turns a time-priced quantity into a label. The total is atLeastMinutes + (qty − miniQty) ×
     * minutesForSalePrice, shown in days when the charging step is a whole number of days, in
     * hours when it is a whole number of hours, and in minutes otherwise. Example: step 60, at
     * least 60, miniQty 1, qty 3 gives 60 + 2 × 60 = 180, shown as 3 小时. It returns null when the
     * product has no time attribute.
     */
    public String covertQty2Time() {
        SyncProductCommonAttribute commonAttribute = sdkProduct.getTimeAttribute();
        if (commonAttribute != null) {
            Integer minutes = commonAttribute.getMinutesForSalePrice();
            BigDecimal miniQty = sdkProduct.getMiniQty();
            BigDecimal timeQty = qty.subtract(miniQty).multiply(new BigDecimal(minutes.intValue()));
            BigDecimal totalMinutes = new BigDecimal(commonAttribute.getAtLeastMinutes().intValue()).add(timeQty);
            // The unit is chosen from the charging step, not from the total. Days and hours are
            // rounded half-even to whole numbers, so with a step of 30 the label stays in minutes,
            // for example 60 + 1 × 30 = 90 分钟.
            if (minutes % (24 * 60) == 0) {
                return totalMinutes.divide(AmountUtils.MINUTES_PER_DAY, 0, BigDecimal.ROUND_HALF_EVEN) + "天";
            }
            if (minutes % 60 == 0) {
                return totalMinutes.divide(AmountUtils.SIXTY, 0, BigDecimal.ROUND_HALF_EVEN) + "小时";
            }
            return AmountUtils.formatDefault(totalMinutes) + "分钟";
        }
        return null;
    }

    /**
     * Builds a new line through the constructor, which gives a new sellingUid that is then
     * replaced with this one. The tags list and the discountDetails list are new lists holding the
     * same elements, and the commission map is copied entry by entry. Most other object fields,
     * including discountTypes, extProducts, traceCodeList and productBatches, are the same
     * references, so changing them in place affects both lines. Fields not assigned here keep the
     * constructor's defaults.
     */
    public Product deepCopy() {
        BigDecimal qty = this.qty.add(new BigDecimal(0));
        Product p2 = new Product(sdkProduct, qty);
        p2.uid = uid;
        p2.setSellingUid(sellingUid);
        p2.amount = amount;
        p2.discountTypes = discountTypes;
        // manualDiscount, promotionDiscount and oldStock are dereferenced here, so deepCopy throws
        // if a setter has put null into any of them.
        p2.manualDiscount = manualDiscount.add(BigDecimal.ZERO);
        p2.manualDiacountType = manualDiacountType;
        p2.promotionDiscount = promotionDiscount.add(BigDecimal.ZERO);
        p2.promotionUid = promotionUid;
        p2.remarks = remarks;
        p2.greetings = greetings;
        p2.oldStock = oldStock.add(BigDecimal.ZERO);
        p2.flag = flag;
        p2.servingTime = servingTime;
        p2.hangItemUid = hangItemUid;

        // A new list, so adding or removing tags on the copy leaves this line's tags alone; the
        // attribute objects themselves are shared.
        List<SdkProductAttribute> newTags = new ArrayList<>();
        if (this.tags != null) {
            for (SdkProductAttribute attr : this.tags) {
                newTags.add(attr);
            }
        }
        p2.tags = newTags;
        p2.sdkCustomerPassProductCost = sdkCustomerPassProductCost;
        p2.sdkGuiders = sdkGuiders;
        p2.manualCommissionForGuiders = cloneManualCommissionMap(manualCommissionForGuiders);
        p2.hangReceiptUid = hangReceiptUid;
        p2.productUnitUid = productUnitUid;
        p2.productUnitName = productUnitName;
        p2.syncDiscardReason = syncDiscardReason;
        p2.isNoCode = isNoCode;
        p2.taxFee = taxFee;
        p2.serviceFee = serviceFee;
        p2.disableMergeAndSplit = disableMergeAndSplit;
        // A null list stays null, so code reading the copy can still tell no details apart from
        // empty details.
        if (discountDetails == null) {
            p2.discountDetails = null;
        } else {
            p2.discountDetails = new ArrayList<SdkDiscountDetail>(discountDetails);
        }
        p2.promotionPassProductUid = promotionPassProductUid;
        p2.lastBuyPrice = lastBuyPrice;
        p2.supplierColor = supplierColor;
        p2.packageUid = packageUid;
        p2.isScaleWeighing = isScaleWeighing;
        p2.groupIndex = groupIndex;
        p2.groupPosition = groupPosition;
        p2.groupUid = groupUid;
        p2.groupBatchUId = groupBatchUId;
        p2.ticketItemPackage = ticketItemPackage;
        p2.printCnt = printCnt;
        p2.nextConsumptionReminder = nextConsumptionReminder;
        p2.nextConsumptionReminders = nextConsumptionReminders;
        p2.batchId = batchId;
        p2.showSellPrice = showSellPrice;
        p2.mode = mode;
        p2.matchSceneMarketingRuleList = matchSceneMarketingRuleList;
        p2.enableSn = enableSn;
        p2.productSn = productSn;
        p2.giftProductUid = giftProductUid;
        p2.giftParentProductUid = giftParentProductUid;
        p2.manualGift = manualGift;
        p2.productExtPrice = productExtPrice;
        p2.discountedSellPrice = discountedSellPrice;
        p2.originalSellPrice = originalSellPrice;
        p2.productBatches = productBatches;
        p2.aiMatchKeys = aiMatchKeys;
        p2.outboundPrice = outboundPrice;
        p2.tickeItemDiscount = tickeItemDiscount;
        p2.packageOption = packageOption;
        p2.giftReason = giftReason;
        p2.sellAmount = sellAmount;
        p2.cartId = cartId;
        p2.bakeKds = bakeKds;
        p2.modifiedTotalAmount = modifiedTotalAmount;
        p2.traceCodeList = traceCodeList;
        p2.batchAddUid = batchAddUid;
        p2.ticketItemUid = ticketItemUid;
        p2.productWeight = productWeight;
        p2.oldQty = oldQty;
        p2.extProducts = extProducts;
        p2.pendingOrderItemAdditionalInfo = pendingOrderItemAdditionalInfo;
        p2.pendingOrderItemCombinedTableInfo = pendingOrderItemCombinedTableInfo;
        p2.takeAwayNum = takeAwayNum;

        p2.scaleBarCode = scaleBarCode;

        p2.originalAmount = originalAmount;

        p2.isWaitWeigh = isWaitWeigh;

        p2.freshAiResponse = freshAiResponse;
        p2.ticketItemStandardPackage = ticketItemStandardPackage;
        p2.thirdPartyCoupon = thirdPartyCoupon;
        p2.cashierUid = cashierUid;

        p2.handInputQty = handInputQty;

        p2.changePriceRemarks = changePriceRemarks;

        p2.isHotpotBase = isHotpotBase;
        p2.hotpotType = hotpotType;
        p2.serveLaterQuantity = serveLaterQuantity;

        p2.businessUid = businessUid;
        p2.uhfRfidProductBinding = uhfRfidProductBinding;
        p2.auxiliaryProductUnitUid = auxiliaryProductUnitUid;
        p2.auxiliaryQuantity = auxiliaryQuantity;
        p2.isSelected = isSelected;
        p2.selectedQty = selectedQty;
        p2.isPacked = isPacked;
        return p2;
    }

    /**
     * Equality is the merge rule of isAllSameProduct. It ignores amount and the size of qty, so
     * two lines of the same product with quantities 2 and 5 and matching options are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        return o != null && o instanceof Product && isAllSameProduct((Product) o);
    }

    @Override
    public int hashCode() {
        // SdkProduct.equals compares uid only and SdkProduct has no matching hashCode.
        return sdkProduct != null ? Long.hashCode(sdkProduct.getUid()) : 0;
    }

    /**
     * Lazy lookup. When the field is null or 0, it takes the unit of the first exchange row for
     * this product with isTicket and enable both equal to 1, and stores it. If no row matches, the
     * field keeps its value and the next call queries again.
     */
    public Long getAuxiliaryProductUnitUid() {
        if (auxiliaryProductUnitUid == null || auxiliaryProductUnitUid == 0L) {
            ArrayList<SyncProductUnitExchange> exchanges = ProductUnitExchangeTable.getInstance()
                    .queryExchanges("productUid=? AND isTicket=? AND enable=?", new String[]{"" + sdkProduct.getUid(), "1", "1"});
            if (ListUtil.isNotEmpty(exchanges)) {
                auxiliaryProductUnitUid = exchanges.get(0).getProductUnitUid();
            }
        }
        return auxiliaryProductUnitUid;
    }

    /**
     * Fills the uid through getAuxiliaryProductUnitUid first, then loads and caches the first unit
     * row with that uid. When the uid is still 0 rather than null, the query runs with uid 0.
     */
    public SyncProductUnit getAuxiliaryUnit() {
        if (auxiliaryUnit != null) {
            return auxiliaryUnit;
        }
        getAuxiliaryProductUnitUid();
        if (auxiliaryProductUnitUid != null) {
            List units = ProductUnitDao.getInstance().query("uid=?", new String[]{"" + auxiliaryProductUnitUid});
            if (ListUtil.isNotEmpty(units)) {
                auxiliaryUnit = (SyncProductUnit) units.get(0);
            }
        }
        return auxiliaryUnit;
    }

    /**
     * Returns the empty string, not null, when no auxiliary unit can be found.
     */
    public String getAuxiliaryUnitName() {
        getAuxiliaryUnit();
        if (auxiliaryUnit != null) {
            return auxiliaryUnit.getName();
        }
        return "";
    }

    /**
     * Converts qty into the base unit by multiplying by the exchange quantity of the chosen unit.
     * Example: qty 2 in a unit whose exchange quantity is 12 gives 24. A zero quantity, a null or
     * 0 unit, or a unit not found among the product's units returns qty unchanged.
     */
    public BigDecimal getBaseUnitQty() {
        if (qty.compareTo(BigDecimal.ZERO) != 0 && productUnitUid != null && productUnitUid != 0L) {
            for (SdkProductUnit unit : sdkProduct.getSdkProductUnits()) {
                if (unit.getSyncProductUnit().getUid() == productUnitUid) {
                    return qty.multiply(unit.getExchangeQuantity());
                }
            }
        }
        return qty;
    }

    /**
     * Static form of the same conversion for callers that have no line object. Example: unitQty 3
     * with an exchange quantity of 6 gives 18; a unit uid not among the product's units returns
     * unitQty as is.
     */
    public static BigDecimal getBaseUnitQty(SdkProduct product, BigDecimal unitQty, Long unitUid) {
        if (unitQty.compareTo(BigDecimal.ZERO) != 0 && unitUid != null && unitUid != 0L) {
            for (SdkProductUnit unit : product.getSdkProductUnits()) {
                if (unit.getSyncProductUnit().getUid() == unitUid) {
                    return unitQty.multiply(unit.getExchangeQuantity());
                }
            }
        }
        return unitQty;
    }

    /**
     * Values discarded stock. It uses the sell price when the discard price type is 1 and the buy
     * price otherwise, converts that base-unit price to the chosen unit through
     * SdkProduct.getConvertUnitBuyPrice, and multiplies by qty. Example with no unit: sell-price
     * mode, price 5, qty 3 gives 15.
     */
    public BigDecimal getDiscardAmount() {
        BigDecimal amount;
        // 是否以售价作为报废金额
        if (sdkProduct.getDiscardPriceType() == 1) {
            amount = sdkProduct.getSellPrice();
        } else {
            amount = sdkProduct.getBuyPrice();
        }

        // Unlike the quantity helpers, a unit uid of 0 still goes through the conversion, because
        // only null skips it.
        if (productUnitUid != null) {
            // 基本单位UID
            long baseUnitUid = sdkProduct.getBaseUnit().getSyncProductUnit().getUid();
            amount = sdkProduct.getConvertUnitBuyPrice(baseUnitUid, productUnitUid, amount);
            return amount.multiply(qty);
        }

        return amount.multiply(this.qty);
    }

    /**
     * Exchange quantity of the chosen unit. It returns 1 for a null or 0 unit, for a unit not
     * found among the product's units, and for a unit whose exchange quantity is null.
     */
    public BigDecimal getExchangeQuantity() {
        if (productUnitUid != null && productUnitUid != 0L) {
            for (SdkProductUnit unit : sdkProduct.getSdkProductUnits()) {
                if (unit.getSyncProductUnit().getUid() == productUnitUid) {
                    if (unit.getExchangeQuantity() == null) {
                        return BigDecimal.ONE;
                    }
                    return unit.getExchangeQuantity();
                }
            }
        }
        return BigDecimal.ONE;
    }

    /**
     * This overload returns the unit's exchange quantity as stored, so it can return null, whereas
     * the overload without arguments turns null into 1.
     */
    public BigDecimal getExchangeQuantity(Long unitUid) {
        if (unitUid != null && unitUid != 0L) {
            for (SdkProductUnit unit : sdkProduct.getSdkProductUnits()) {
                if (unit.getSyncProductUnit().getUid() == unitUid) {
                    return unit.getExchangeQuantity();
                }
            }
        }
        return BigDecimal.ONE;
    }

    /**
     * Label for the time a held item has been running. While the elapsed minutes are at most
     * atLeastMinutes, it shows that minimum. After that it shows the elapsed time, cut down by
     * integer division. Example with step 60 and minimum 60: 45 minutes shows 1 小时, and 150
     * minutes shows 2 小时, not 2.5. It returns null without a time attribute.
     */
    public String getHangItemPassTime(String hangTime) {
        SyncProductCommonAttribute commonAttribute = sdkProduct.getTimeAttribute();
        if (commonAttribute != null) {
            int passMinutes = DateUtil.getMinutesSince(hangTime);

            Integer minutes = commonAttribute.getMinutesForSalePrice();
            BigDecimal miniQty = new BigDecimal(commonAttribute.getAtLeastMinutes().intValue());
            if (passMinutes <= miniQty.intValue()) {
                if ((minutes % (24 * 60)) == 0) {
                    return miniQty.divide(AmountUtils.MINUTES_PER_DAY, 0, BigDecimal.ROUND_HALF_EVEN) + "天";
                } else if ((minutes % 60) == 0) {
                    return miniQty.divide(AmountUtils.SIXTY, 0, BigDecimal.ROUND_HALF_EVEN) + "小时";
                } else {
                    return AmountUtils.formatDefault(miniQty) + "分钟";
                }
            } else {
                StringBuffer strBuf = new StringBuffer(16);
                if ((minutes % (24 * 60)) == 0) {
                    strBuf.append(passMinutes / (24 * 60)).append("天");
                } else if ((minutes % 60) == 0) {
                    strBuf.append(passMinutes / 60).append("小时");
                } else {
                    strBuf.append(passMinutes).append("分钟");
                }
                return strBuf.toString();
            }
        }

        return null;
    }

    /**
     * Billable minutes for a held item: the larger of the elapsed minutes and atLeastMinutes.
     * Example: a minimum of 30 with 20 minutes elapsed gives 30, and 50 minutes elapsed gives 50.
     * It returns null without a time attribute.
     */
    public BigDecimal getHangItemTimeQty(String hangTime) {
        SyncProductCommonAttribute commonAttribute = sdkProduct.getTimeAttribute();
        if (commonAttribute != null) {
            int toDayMins = DateUtil.getMinutesSince(hangTime);

            BigDecimal passMinutes = new BigDecimal(toDayMins);

            BigDecimal miniQty = new BigDecimal(commonAttribute.getAtLeastMinutes().intValue());

            if (passMinutes.subtract(miniQty).signum() <= 0) {
                return miniQty;
            } else {
                return passMinutes;
            }
        }

        return null;
    }

    /**
     * Returns null both when no manual commissions are set and when this guider has none.
     */
    public SdkSchemeCommission.CommissionForManual getManualCommissionForGuider(long userId) {
        if (manualCommissionForGuiders == null) {
            return null;
        }
        return manualCommissionForGuiders.get(userId);
    }

    /**
     * The result is cached in originalAmount; getOriginalAmountWithoutTags reads that cache only
     * when the line has no tags. Later changes to qty, tags
     * or price have no effect until setOriginalAmount(null). deepCopy carries the cached value
     * over.
     */
    public BigDecimal getOriginalAmount() {
        // A value stored earlier is returned as is, even if it was put there by setOriginalAmount
        // or copied over by deepCopy.
        if (originalAmount != null) {
            return originalAmount;
        }

        // In self-help weighing the weighed total, which already includes tag surcharges, takes
        // the place of the computed amount and is cached.
        if (IndustryUtils.isSelfHelpWeighing() && modifiedTotalAmount != null) {
            originalAmount = modifiedTotalAmount;
            return originalAmount;
        }

        // A null catalogue price counts as zero, so the result is only the tag surcharges.
        BigDecimal basePrice = sdkProduct.getSellPrice();
        if (basePrice == null) {
            basePrice = BigDecimal.ZERO;
        }

        originalAmount = basePrice.multiply(qty);

        if (ListUtil.isNotEmpty(tags)) {
            for (SdkProductAttribute productAttribute : tags) {
                // Each tag adds its original value times its selectedQty, once for fixed-price
                // tags (fixedPrice == 1) and once per unit otherwise. Example: price 10, qty 2 and
                // a tag worth 3 with selectedQty 1 gives 20 + 3 × 2 = 26 when per-unit, or 23 when
                // fixed.
                BigDecimal attrValue = AmountUtils.parseDecimalOrZero(productAttribute.getOriginalAttributeValue())
                        .multiply(new BigDecimal(productAttribute.getSelectedQty()));
                Integer fixedPrice = productAttribute.getFixedPrice();
                boolean isFixed = fixedPrice != null && fixedPrice == 1;
                if (isFixed) {
                    originalAmount = originalAmount.add(attrValue);
                } else {
                    originalAmount = originalAmount.add(attrValue.multiply(qty));
                }
            }
        }

        return originalAmount;
    }

    /**
     * Reads the originalAmount cache only when the line has no tags, and never stores an amount
     * that leaves tags out.
     */
    public BigDecimal getOriginalAmountWithoutTags() {
        // The cache may include tag surcharges, so it is trusted only when the line has no tags.
        if (originalAmount != null && ListUtil.isEmpty(tags)) {
            return originalAmount;
        }

        // Same weighing rule as getOriginalAmount, which also writes the weighed total into the
        // shared cache.
        if (IndustryUtils.isSelfHelpWeighing() && modifiedTotalAmount != null) {
            originalAmount = modifiedTotalAmount;
            return originalAmount;
        }

        BigDecimal basePrice = sdkProduct.getSellPrice();
        if (basePrice == null) {
            basePrice = BigDecimal.ZERO;
        }

        // Plain price × qty without caching. Example: 10 × 2 = 20. Outside self-help weighing,
        // adding getOriginalTagsAmount to this gives what getOriginalAmount computes when its
        // cache is empty.
        return basePrice.multiply(qty);
    }

    /**
     * Tag surcharges using original values, with the same fixed-price rule as getOriginalAmount.
     * Example: a per-unit tag worth 3 with selectedQty 2 at qty 4 gives 3 × 2 × 4 = 24.
     */
    public BigDecimal getOriginalTagsAmount() {
        BigDecimal originalTagsAmount = BigDecimal.ZERO;
        if (ListUtil.isNotEmpty(tags)) {
            for (SdkProductAttribute productAttribute : tags) {
                BigDecimal attrValue = AmountUtils.parseDecimalOrZero(productAttribute.getOriginalAttributeValue())
                        .multiply(new BigDecimal(productAttribute.getSelectedQty()));
                Integer fixedPrice = productAttribute.getFixedPrice();
                boolean isFixed = fixedPrice != null && fixedPrice == 1;
                if (isFixed) {
                    originalTagsAmount = originalTagsAmount.add(attrValue);
                } else {
                    originalTagsAmount = originalTagsAmount.add(attrValue.multiply(qty));
                }
            }
        }

        return originalTagsAmount;
    }

    /**
     * Creates the own list on first call. When sub-lines exist, it returns a new list of their
     * photo ids instead, going down through their own sub-lines, so adding to that returned list
     * does not store anything.
     */
    public ArrayList<Integer> getPhotoIds() {
        if (photoIds == null) {
            photoIds = new ArrayList<>();
        }
        if (ListUtil.isNotEmpty(extProducts)) {
            ArrayList<Integer> allPhotoIds = new ArrayList<>();
            for (Product extProduct : extProducts) {
                if (ListUtil.isNotEmpty(extProduct.getPhotoIds())) {
                    allPhotoIds.addAll(extProduct.getPhotoIds());
                }
            }
            return allPhotoIds;
        }
        return photoIds;
    }

    /**
     * Same rule as getPhotoIds, for photo paths: sub-lines take precedence, and the gathered list
     * is a new object on each call.
     */
    public ArrayList<String> getPhotos() {
        if (photos == null) {
            photos = new ArrayList<>();
        }
        if (ListUtil.isNotEmpty(extProducts)) {
            ArrayList<String> allPhotos = new ArrayList<>();
            for (Product extProduct : extProducts) {
                if (ListUtil.isNotEmpty(extProduct.getPhotos())) {
                    allPhotos.addAll(extProduct.getPhotos());
                }
            }
            return allPhotos;
        }
        return photos;
    }

    /**
     * Catalogue price with the promotion percentage applied, only when discountTypes is non-empty
     * and the percentage is not 100. Example: 20 × 85 / 100 = 17. Dividing by 100 always ends, so
     * the divide without a scale cannot throw here.
     */
    public BigDecimal getPriceAfterDiscount() {
        BigDecimal price = sdkProduct.getSellPrice();
        if (ListUtil.isNotEmpty(discountTypes) && this.promotionDiscount.compareTo(AmountUtils.HUNDRED) != 0) {
            price = price.multiply(this.promotionDiscount).divide(AmountUtils.HUNDRED);
        }

        return price;
    }

    public BigDecimal getSpecialPrice() {
        return getSpecialPrice(false);
    }

    /**
     * A hand-changed catalogue price wins. Otherwise the promotion matcher is asked for a
     * discounted line of this product, with or without customer prices, and its amount is used. A
     * missing match, a null amount or a runtime error gives null. A found price is passed through
     * convertAmountByUnit with the base unit name before it is returned.
     */
    public BigDecimal getSpecialPrice(boolean includeCustomer) {
        BigDecimal sellPrice;
        if (sdkProduct.handChangeSellPrice) {
            sellPrice = sdkProduct.getSellPrice();
        } else {
            try {
                Product specialProduct = PromotionProductMatcher.getInstance().findDiscountedProduct(sdkProduct.getUid(), includeCustomer);
                if (specialProduct != null && specialProduct.getAmount() != null) {
                    sellPrice = specialProduct.getAmount();
                } else {
                    sellPrice = null;
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
                sellPrice = null;
            }
        }
        return sellPrice != null ? ScaleBarcodeWeightUtil.convertAmountByUnit(sdkProduct.getBaseUnitName(), sellPrice) : sellPrice;
    }

    /**
     * Builds the flavor text and a map from tag name to original value. Each tag adds its name,
     * its current value in parentheses when that value is not zero, and a comma. Example: tag A
     * worth 2 and tag B worth 0 give "A(" + formatted 2 + "),B" with empty remarks, and "...,B," +
     * remarks otherwise. Tags with the same name overwrite each other in the map.
     */
    public Pair<String, HashMap<String, BigDecimal>> getTagInfo() {
        HashMap<String, BigDecimal> originalTags = new HashMap<>(tags.size());
        StringBuilder builder = new StringBuilder(16);
        BigDecimal tagsValue = BigDecimal.ZERO;
        if (ListUtil.isNotEmpty(tags)) {
            for (SdkProductAttribute attribute : tags) {
                builder.append(attribute.getAttributeName());
                BigDecimal attrValue = AmountUtils.parseDecimalOrZero(attribute.getAttributeValue());
                tagsValue = tagsValue.add(attrValue);
                if (attrValue.compareTo(BigDecimal.ZERO) != 0) {
                    builder.append('(');
                    builder.append(AmountUtils.formatDefault(attrValue));
                    builder.append(')');
                }
                builder.append(',');
                originalTags.put(attribute.getAttributeName(), AmountUtils.parseDecimalOrZero(attribute.getOriginalAttributeValue()));
            }
        }
        String flavor;
        if (builder.length() > 0) {
            // With empty remarks the trailing comma is removed; with remarks it is kept as the
            // separator before them.
            if (StringUtil2.isEmpty(remarks)) {
                builder.deleteCharAt(builder.length() - 1);
            } else {
                builder.append(remarks);
            }
            flavor = builder.toString();
        } else {
            flavor = !StringUtil2.isEmpty(remarks) ? remarks : "";
        }
        return new Pair<>(flavor, originalTags);
    }

    /**
     * Surcharge from the current attribute values, not the original ones, multiplied by qty for
     * every tag regardless of fixedPrice. Values that are empty or parse to zero add nothing.
     * Example: tags worth 2 and 1.5 at qty 3 give 10.5.
     */
    public BigDecimal getTagsAmount() {
        BigDecimal amount = BigDecimal.ZERO;
        if (ListUtil.isNotEmpty(tags)) {
            for (SdkProductAttribute productAttribute : tags) {
                String attrValue = productAttribute.getAttributeValue();
                if (StringUtil2.isNotEmpty(attrValue)) {
                    try {
                        BigDecimal attr = AmountUtils.parseDecimalOrZero(attrValue);
                        if (attr.compareTo(BigDecimal.ZERO) != 0) {
                            amount = amount.add(attr.multiply(this.qty));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        }

        return amount;
    }

    /**
     * Same total minutes as covertQty2Time, without its null check, so it must only be called for
     * products with a time attribute. Example: minimum 60, step 30, miniQty 1, qty 3 gives 60 + 2
     * × 30 = 120.
     */
    public BigDecimal getTimeQty() {
        SyncProductCommonAttribute commonAttribute = sdkProduct.getTimeAttribute();
        Integer minutes = commonAttribute.getMinutesForSalePrice();

        //最少数量
        BigDecimal miniQty = sdkProduct.getMiniQty();

        BigDecimal szTimeQty = qty.subtract(miniQty);
        BigDecimal timeQty = szTimeQty.multiply(new BigDecimal(minutes.intValue()));

        return new BigDecimal(commonAttribute.getAtLeastMinutes().intValue()).add(timeQty);
    }

    public boolean isAiMatchKeyEquals(List<String> otherAiMatchKeys) {
        // Two key lists match when they have the same size and each of this line's keys occurs in
        // the other; order is ignored. Null and empty count as the same on both sides. The data
        // list inside aiMatchKeys is assumed to be non-null whenever aiMatchKeys itself is.
        if (this.aiMatchKeys != null && this.aiMatchKeys.getData().size() > 0 && otherAiMatchKeys != null && otherAiMatchKeys.size() > 0) {
            if (this.aiMatchKeys.getData().size() != otherAiMatchKeys.size()) {
                return false;
            } else {
                for (String key : this.aiMatchKeys.getData()) {
                    boolean foundF = false;
                    for (String otherKey : otherAiMatchKeys) {
                        if (key.equals(otherKey)) {
                            foundF = true;
                            break;
                        }
                    }
                    if (foundF == false) {
                        return false;
                    }
                }

                return true;
            }
        } else {
            return (this.aiMatchKeys == null || this.aiMatchKeys.getData().size() == 0)
                    && (otherAiMatchKeys == null || otherAiMatchKeys.size() == 0);
        }
    }

    public boolean isAllSameProduct(Product p) {
        if (p == null) {
            return false;
        }
        // Merge key used by equals. It compares the product, remarks, tags, discounts, guiders,
        // temp flag, hold ids, serial number, gift ids, non-standard flag, manual gift, packed
        // flag and third-party coupon. Quantities only need compatible signs: 2 and −1 do not
        // match, while 0 matches either sign. manualGift uses Objects.equals, so null and false
        // differ here.
        boolean result =
                (sdkProduct.equals(p.sdkProduct))
                        && isRemarksEquals(p.getRemarks())
                        && isTagEquals(p.getTags())
                        && isDiscountsEquals(p)
                        && isGuidersEquals(p)
                        && isTemp == p.isTemp
                        && hangReceiptUid == p.hangReceiptUid
                        && hangItemUid == p.hangItemUid
                        && isSnEquals(p)
                        && giftParentProductUid == p.giftParentProductUid
                        && giftProductUid == p.giftProductUid
                        && isUnStandard == p.isUnStandard
                        && (this.qty.signum() == 0 || p.qty.signum() == 0 || this.qty.signum() == p.qty.signum())
                        && Objects.equals(manualGift, p.manualGift) && isPacked == p.isPacked
                        && Objects.equals(thirdPartyCoupon, p.thirdPartyCoupon);
        return result;
    }

    public boolean isAttr5Equals(Product otherSdkProduct) {
        if (otherSdkProduct == null) {
            return false;
        }

        // Two empty attribute-5 values count as different; only two equal non-empty values match.
        String attribute5 = sdkProduct.getAttribute5();
        String otherAttribute5 = otherSdkProduct.sdkProduct.getAttribute5();
        return StringUtil2.isNotEmpty(attribute5) && StringUtil2.isNotEmpty(otherAttribute5) && attribute5.equals(otherAttribute5);
    }

    /**
     * Has a side effect: a null productBatches on this line is replaced with an empty list before
     * the order-sensitive list comparison.
     */
    public boolean isBatchEquals(Product targetProduct) {
        if (productBatches == null) {
            productBatches = new ArrayList<>();
        }
        List<SdkProductBatch> target = targetProduct.productBatches == null ? new ArrayList<>() : targetProduct.productBatches;

        return target.equals(productBatches);
    }

    /**
     * Looks only at the argument, not at this line. A product counts as needing package selection
     * when any of its packages has a null mode way or the mode way "2". The result is true only in
     * industry modes 6 or 7, when package selection is not skipped, and when the line is not
     * marked as weighed in detail.
     */
    public Boolean isContainPackages(Product p) {
        boolean isBatchProduct;

        SdkProduct sdkProduct = p.getSdkProduct();

        if (sdkProduct != null && p.getSdkProduct().getPackages() != null && !p.getSdkProduct().getPackages().isEmpty()) {
            isBatchProduct = false;

            for (SyncProductPackage syncProductPackage : p.getSdkProduct().getPackages()) {
                if (syncProductPackage.getModeWay() == null || "2".equals(syncProductPackage.getModeWay())) {
                    isBatchProduct = true;
                }
            }
        } else {
            isBatchProduct = false;
        }
        return (AppSettings.industryMode == 7 || AppSettings.industryMode == 6) && !AppSettings.skipPackageSelection
                && isBatchProduct && !p.isGetWeightInDetail();
    }

    /**
     * Logs both reasons and compares them by uid; two null reasons are equal, and a null and a
     * non-null reason are not.
     */
    public boolean isDiscardReasonEquals(Product otherSdkProduct) {
        if (otherSdkProduct == null) {
            return false;
        }
        Logger2.info("syncDiscardReason = " + syncDiscardReason + ", csyncDiscardReason = " + otherSdkProduct.syncDiscardReason);

        if (this.syncDiscardReason == null && otherSdkProduct.syncDiscardReason == null) {
            return true;
        } else if (this.syncDiscardReason != null && otherSdkProduct.syncDiscardReason != null) {
            Logger2.info("syncDiscardReason.uid = " + syncDiscardReason.getUid() + ", csyncDiscardReason.uid = " + otherSdkProduct.syncDiscardReason.getUid());
            return this.syncDiscardReason.getUid() == otherSdkProduct.getSyncDiscardReason().getUid();
        } else {
            return false;
        }
    }

    /**
     * When both manual discounts are 100 and both type lists are empty or start with NONE, the
     * lines match whatever their promotion discounts are. If either type list starts with another
     * type, the two type lists must hold the same values and the promotion discounts must be
     * equal. If either manual discount is not 100, only the manual discounts are compared, for
     * example 90 and 90 match even if their types differ.
     */
    public boolean isDiscountsEquals(Product product) {
        if (product == null) {
            return false;
        }

        if (manualDiscount.compareTo(AmountUtils.HUNDRED) == 0 && product.manualDiscount.compareTo(AmountUtils.HUNDRED) == 0) {
            boolean isCommonDiscount = false;
            if ((!discountTypes.isEmpty() && discountTypes.get(0) != DiscountType.NONE)
                    || (!product.discountTypes.isEmpty() && product.discountTypes.get(0) != DiscountType.NONE)) {
                isCommonDiscount = discountTypes.containsAll(product.discountTypes) && product.discountTypes.containsAll(discountTypes);
            } else {
                return true;
            }

            return promotionDiscount.compareTo(product.promotionDiscount) == 0 && isCommonDiscount;
        } else {
            return manualDiscount.compareTo(product.manualDiscount) == 0;
        }
    }

    /**
     * Loaded from the attribute store on the first call and cached, including a false result;
     * later changes in the store are not seen by this line.
     */
    public boolean isEnableTraceabilityCode() {
        if (enableTraceabilityCode == null) {
            enableTraceabilityCode = ProductCommonAttributeStore.getInstance().isEnableTraceabilityCode(sdkProduct.getUid());
        }
        return enableTraceabilityCode;
    }

    public boolean isGuidersEquals(Product product) {
        if (product == null) {
            return false;
        }

        List<SdkGuider> otherSdkGuiders = product.getSdkGuiders();
        // Guider lists match when each holds all members of the other, in any order; null and
        // empty lists match each other.
        if (ListUtil.isNotEmpty(sdkGuiders) && ListUtil.isNotEmpty(otherSdkGuiders)) {
            return sdkGuiders.containsAll(otherSdkGuiders) && otherSdkGuiders.containsAll(sdkGuiders);
        } else if (!ListUtil.isNotEmpty(sdkGuiders) && !ListUtil.isNotEmpty(otherSdkGuiders)) {
            return true;
        }

        return false;
    }

    public boolean isHangMergeEquals(Product p) {
        if (p == null) {
            return false;
        }

        // A looser merge check for held orders. Compared with isAllSameProduct it skips the hold
        // ids, gift ids, non-standard flag, quantity signs, manual gift and coupon.
        return (sdkProduct.equals(p.sdkProduct))
                && isRemarksEquals(p.getRemarks())
                && isTagEquals(p.getTags())
                && isDiscountsEquals(p)
                && isGuidersEquals(p)
                && isTemp == p.isTemp
                && isSnEquals(p)
                && isPacked == p.isPacked;
    }

    /**
     * A line counts as a manual gift when the flag is true or the discount types contain
     * ITEM_MANUAL_GIFT; a null flag is read as false.
     */
    public boolean isManualGift() {
        return (manualGift != null && manualGift) || (ListUtil.isNotEmpty(discountTypes) &&
                discountTypes.contains(DiscountType.ITEM_MANUAL_GIFT));
    }

    public boolean isRemarksEquals(String otherRemark) {
        // Two non-null remarks must be equal exactly; otherwise null and the empty string count as
        // the same, so null and "" match, while null and " " do not.
        if (this.remarks != null && otherRemark != null) {
            return this.remarks.equals(otherRemark);
        } else {
            return (this.remarks == null || this.remarks.equals(""))
                    && (otherRemark == null || otherRemark.equals(""));
        }
    }

    public boolean isSameUnitProduct(Product otherProduct) {
        if (otherProduct == null) {
            return false;
        }

        boolean isSameUnitUid;

        // Null and 0 are different units here, because Long.equals is used, unlike the quantity
        // helpers, where both mean the base unit.
        if (productUnitUid != null && otherProduct.getProductUnitUid() != null) {
            isSameUnitUid = productUnitUid.equals(otherProduct.getProductUnitUid());
        } else if (productUnitUid == null && otherProduct.getProductUnitUid() == null) {
            isSameUnitUid = true;
        } else {
            isSameUnitUid = false;
        }

        return sdkProduct.equals(otherProduct.sdkProduct) && isSameUnitUid;
    }

    public boolean isSelectOneBatchEquals(Product targetProduct) {
        if (targetProduct == null) {
            return false;
        }

        List<SdkProductBatch> otherProductBatches = targetProduct.getProductBatches();
        // Only the first batch of each line is compared, by uid; lines with no batches match each
        // other.
        if (ListUtil.isNotEmpty(productBatches) && ListUtil.isNotEmpty(otherProductBatches)) {
            return productBatches.get(0).getProductBatch().getUid() == otherProductBatches.get(0).getProductBatch().getUid();
        } else if (!ListUtil.isNotEmpty(productBatches) && !ListUtil.isNotEmpty(otherProductBatches)) {
            return true;
        }

        return false;
    }

    public boolean isSnEquals(Product product) {
        if (product == null)
            return false;

        // Null serial numbers match only each other; a null and an empty serial number do not
        // match.
        if (this.productSn != null && product.productSn != null) {
            return this.productSn.equals(product.productSn);
        } else {
            return this.productSn == null && product.productSn == null;
        }
    }

    public boolean isTagEquals(List<SdkProductAttribute> otherTags) {
        // Same rule as isAiMatchKeyEquals, using SdkProductAttribute.equals: same size and every
        // tag of this line found in the other, with null and empty equal.
        if (this.tags != null && this.tags.size() > 0 && otherTags != null && otherTags.size() > 0) {
            if (this.tags.size() != otherTags.size()) {
                return false;
            } else {
                for (SdkProductAttribute tag : this.tags) {
                    boolean foundF = false;
                    for (SdkProductAttribute otherTag : otherTags) {
                        if (tag.equals(otherTag)) {
                            foundF = true;
                            break;
                        }
                    }
                    if (foundF == false) {
                        return false;
                    }
                }

                return true;
            }
        } else {
            return (this.tags == null || this.tags.size() == 0)
                    && (otherTags == null || otherTags.size() == 0);
        }
    }

    public SdkProductCK productConvert2Ck(Long planUid, Long participantUid) {
        // Builds the stock-count record. The category uid is 0 when the product has none, qty
        // becomes the updated stock, and the unit name fills both unit name fields.
        long categoryUid = sdkProduct.getSdkCategory() != null ? sdkProduct.getSdkCategory().getUid() : 0L;
        SdkProductCK ck = new SdkProductCK(sdkProduct, categoryUid);
        ck.setUpdateStock(qty);
        // a product without units has no unit uid, a check-zero count no adjust type (the record keeps 0)
        if (productUnitUid != null) {
            ck.setProductUnitUid(productUnitUid);
        }
        ck.setProductUnitName(productUnitName);
        ck.setUpdateUnitName(productUnitName);
        ck.setPlanUid(planUid);
        ck.setParticipantUid(participantUid);
        if (adjustType != null) {
            ck.setAdjustType(adjustType);
        }
        ck.setStockReset(flag);
        return ck;
    }

    /**
     * 判断是否标签为自选
     */
    public boolean tagHas2Select() {
        // Returns true as soon as a package with packageType above 2 has none of its attributes
        // among the chosen tags, and also when no tags are chosen and such a package exists. The
        // product's package list must not be null.
        List<SyncProductAttributePackage> attributePackages = sdkProduct.getAttributePackages();
        for (SyncProductAttributePackage syncProductAttributePackage : attributePackages) {
            if (syncProductAttributePackage.getPackageType() > 2) {
                if (ListUtil.isNotEmpty(tags)) {
                    boolean tagContain = false;
                    for (SdkProductAttribute tag : tags) {
                        if (tag.getPackageUid() == syncProductAttributePackage.getUid()) {
                            tagContain = true;
                            break;
                        }
                    }

                    if (!tagContain) {
                        return true;
                    }
                } else {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 按经过的分钟数重算计时商品数量，只增不减
     */
    public void updateTimeQty(String startTime) {
        // Example with minimum 60, step 30, free grace 10 and miniQty 1. At 95 minutes, 35
        // billable minutes give 1 step and 5 over; 5 is less than 10, so it rounds down to 1 and
        // the total is 2. At 105 minutes, 45 give 1 step and 15 over, which rounds up to 2, for a
        // total of 3. A step of 0 makes the division throw.
        SyncProductCommonAttribute commonAttribute = sdkProduct.getTimeAttribute();
        if (commonAttribute != null) {
            int passMinutes = DateUtil.getMinutesSince(startTime);
            // Zero elapsed minutes is counted as one minute, so a just-started item goes through
            // the same rounding as one minute.
            if (passMinutes == 0) {
                passMinutes = 1;
            }
            BigDecimal everyMins = new BigDecimal(commonAttribute.getMinutesForSalePrice().intValue());
            BigDecimal freeMins = new BigDecimal(commonAttribute.getMinutesForFree());

            BigDecimal miniQty = sdkProduct.getMiniQty();
            BigDecimal atLeast = new BigDecimal(commonAttribute.getAtLeastMinutes().intValue());
            BigDecimal timeQty = new BigDecimal(passMinutes).subtract(atLeast);

            BigDecimal[] divides = timeQty.divideAndRemainder(everyMins);

            BigDecimal div;
            if (divides[1].signum() != 0 && divides[1].subtract(freeMins).signum() < 0) {
                div = timeQty.divide(everyMins, 0, BigDecimal.ROUND_DOWN);
            } else {
                div = timeQty.divide(everyMins, 0, BigDecimal.ROUND_UP);
            }
            BigDecimal totalQty = miniQty.add(div);

            // The new total is applied only when it exceeds the current qty, so a quantity set by
            // hand above the computed one is kept; under the minimum the computed total is small
            // or negative and changes nothing.
            if (totalQty.subtract(qty).signum() > 0) {
                qty = totalQty;
            }
        }
    }

    /**
     * Sorting follows the product alone, so two lines of one product compare as 0 even when equals
     * returns false for them.
     */
    @Override
    public int compareTo(Product product) {
        return sdkProduct.compareTo(product.sdkProduct);
    }

    public Integer getAdjustType() {
        return adjustType;
    }

    public PropertyMergeData<String> getAiMatchKeys() {
        return aiMatchKeys;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public BigDecimal getAuxiliaryQuantity() {
        return auxiliaryQuantity;
    }

    public KdsBakeResult getBakeKds() {
        return bakeKds;
    }

    public Long getBatchAddUid() {
        return batchAddUid;
    }

    public String getBatchGeneralDate() {
        return batchGeneralDate;
    }

    public long getBatchId() {
        return batchId;
    }

    public ArrayList<SyncStockTakingPlanProductBatchStockItem> getBatchStockItems() {
        return batchStockItems;
    }

    public Long getBusinessUid() {
        return businessUid;
    }

    public String getCartId() {
        return cartId;
    }

    public Long getCashierUid() {
        return cashierUid;
    }

    public String getChangePriceRemarks() {
        return changePriceRemarks;
    }

    public int getDisableMergeAndSplit() {
        return disableMergeAndSplit;
    }

    /**
     * Starts as the empty string rather than null.
     */
    public String getDiscardPhoto() {
        return discardPhoto;
    }

    public Integer getDiscardPhotoId() {
        return discardPhotoId;
    }

    public List<SdkDiscountDetail> getDiscountDetails() {
        return discountDetails;
    }

    /**
     * Returns the live list, which deepCopy also shares with any copy.
     */
    public List<DiscountType> getDiscountTypes() {
        return discountTypes;
    }

    public BigDecimal getDiscountedSellPrice() {
        return discountedSellPrice;
    }

    public Integer getEnableSn() {
        return enableSn;
    }

    public ArrayList<Product> getExtProducts() {
        return extProducts;
    }

    public Integer getFlag() {
        return flag;
    }

    public List<InputHistory> getFlowInHistories() {
        return flowInHistories;
    }

    public long getFlowItemUid() {
        return flowItemUid;
    }

    public FreshAiResponse getFreshAiResponse() {
        return freshAiResponse;
    }

    public long getGiftParentProductUid() {
        return giftParentProductUid;
    }

    public long getGiftProductUid() {
        return giftProductUid;
    }

    public String getGiftReason() {
        return giftReason;
    }

    public BigDecimal getGiftUnitQuantity() {
        return giftUnitQuantity;
    }

    public String getGreetings() {
        return greetings;
    }

    public long getGroupBatchUId() {
        return groupBatchUId;
    }

    public int getGroupIndex() {
        return groupIndex;
    }

    public int getGroupPosition() {
        return groupPosition;
    }

    public long getGroupUid() {
        return groupUid;
    }

    public BigDecimal getHandInputQty() {
        return handInputQty;
    }

    public long getHangItemUid() {
        return hangItemUid;
    }

    public long getHangReceiptUid() {
        return hangReceiptUid;
    }

    public boolean getHasBatches() {
        return hasBatches;
    }

    public int getHotKey() {
        return hotKey;
    }

    public String getHotpotType() {
        return hotpotType;
    }

    public List<AppointmentProductImage> getImages() {
        return images;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public Integer getIsCounting() {
        return isCounting;
    }

    public boolean getIsHotpotBase() {
        return isHotpotBase;
    }

    public boolean getIsNoCode() {
        return isNoCode;
    }

    public boolean getIsTemp() {
        return isTemp;
    }

    public int getIsWaitWeigh() {
        return isWaitWeigh;
    }

    public KitchenOrderMo getKitchenOrderMo() {
        return kitchenOrderMo;
    }

    public BigDecimal getLastBuyPrice() {
        return lastBuyPrice;
    }

    /**
     * Returns the live map; deepCopy gives the copy its own map, so edits after copying do not
     * cross over.
     */
    public HashMap<Long, SdkSchemeCommission.CommissionForManual> getManualCommissionForGuiders() {
        return manualCommissionForGuiders;
    }

    public int getManualDiacountType() {
        return manualDiacountType;
    }

    public BigDecimal getManualDiscount() {
        return manualDiscount;
    }

    public Boolean getManualGift() {
        return manualGift;
    }

    public ArrayList<MatchSceneMarketingRule> getMatchSceneMarketingRuleList() {
        return matchSceneMarketingRuleList;
    }

    /**
     * Starts as an empty list; deepCopy does not copy it.
     */
    public List<Long> getMergeBatchUids() {
        return mergeBatchUids;
    }

    public int getMode() {
        return mode;
    }

    public BigDecimal getModifiedTotalAmount() {
        return modifiedTotalAmount;
    }

    public SdkNextConsumptionReminder getNextConsumptionReminder() {
        return nextConsumptionReminder;
    }

    @Nullable
    public List<SdkNextConsumptionReminder> getNextConsumptionReminders() {
        return nextConsumptionReminders;
    }

    public BigDecimal getOldQty() {
        return oldQty;
    }

    public BigDecimal getOldStock() {
        return oldStock;
    }

    public long getOrder() {
        return order;
    }

    public long getOrderBatchUid() {
        return orderBatchUid;
    }

    public BigDecimal getOriginalSellPrice() {
        return originalSellPrice;
    }

    public long getOriginalTicketItemUid() {
        return originalTicketItemUid;
    }

    public long getOriginalUid() {
        return originalUid;
    }

    public BigDecimal getOutboundPrice() {
        return outboundPrice;
    }

    public SdkProductPackageOption getPackageOption() {
        return packageOption;
    }

    public String getPackageUid() {
        return packageUid;
    }

    public BigDecimal getPassProductAmount() {
        return passProductAmount;
    }

    public String getPendingOrderItemAdditionalInfo() {
        return pendingOrderItemAdditionalInfo;
    }

    public PropertyMergeData<PendingOrderItemCombinedTableInfo> getPendingOrderItemCombinedTableInfo() {
        return pendingOrderItemCombinedTableInfo;
    }

    public List<String> getPicFiles() {
        return picFiles;
    }

    public String getPluCode() {
        return pluCode;
    }

    public int getPrintCnt() {
        return printCnt;
    }

    /**
     * Stored only; nothing here reads the area rule.
     */
    public SyncProductAreaRule getProductArea() {
        return productArea;
    }

    public List<SdkProductBatch> getProductBatches() {
        return productBatches;
    }

    public ProductExtPrice getProductExtPrice() {
        return productExtPrice;
    }

    public long getProductOrderItemId() {
        return productOrderItemId;
    }

    public ProductPromotionRule getProductPromotionRule() {
        return productPromotionRule;
    }

    public String getProductSn() {
        return productSn;
    }

    public List<SyncProductSN> getProductSnList() {
        return productSnList;
    }

    public List<Long> getProductTagUids() {
        return productTagUids;
    }

    public String getProductUnitName() {
        return productUnitName;
    }

    public BigDecimal getProductUnitPrice() {
        return productUnitPrice;
    }

    public Long getProductUnitUid() {
        return productUnitUid;
    }

    public BigDecimal getProductWeight() {
        return productWeight;
    }

    public BigDecimal getPromotionDiscount() {
        return promotionDiscount;
    }

    public long getPromotionPassProductUid() {
        return promotionPassProductUid;
    }

    public long getPromotionUid() {
        return promotionUid;
    }

    /**
     * The amount helpers, the quantity conversions and the time helpers all read this value
     * directly.
     */
    public BigDecimal getQty() {
        return qty;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getScaleBarCode() {
        return scaleBarCode;
    }

    public SdkCustomerPassProductCost getSdkCustomerPassProductCost() {
        return sdkCustomerPassProductCost;
    }

    public SdkDiscardCaseProduct getSdkDiscardCaseProduct() {
        return sdkDiscardCaseProduct;
    }

    public List<SdkGuider> getSdkGuiders() {
        return sdkGuiders;
    }

    public SdkProduct getSdkProduct() {
        return sdkProduct;
    }

    public BigDecimal getSelectedQty() {
        return selectedQty;
    }

    public BigDecimal getSellAmount() {
        return sellAmount;
    }

    public long getSellingUid() {
        return sellingUid;
    }

    public String getServeLaterQuantity() {
        return serveLaterQuantity;
    }

    public BigDecimal getServiceFee() {
        return serviceFee;
    }

    public String getServingTime() {
        return servingTime;
    }

    public String getShowBarcode() {
        return showBarcode;
    }

    public BigDecimal getShowMaxPrice() {
        return showMaxPrice;
    }

    public BigDecimal getShowMinPrice() {
        return showMinPrice;
    }

    /**
     * Copied by deepCopy; nothing here sets it.
     */
    public BigDecimal getShowSellPrice() {
        return showSellPrice;
    }

    public BigDecimal getSubTotal() {
        return subTotal;
    }

    public SupplierColor getSupplierColor() {
        return supplierColor;
    }

    public SyncDiscardReason getSyncDiscardReason() {
        return syncDiscardReason;
    }

    public List<SdkProductAttribute> getTags() {
        return tags;
    }

    public BigDecimal getTakeAwayNum() {
        return takeAwayNum;
    }

    public BigDecimal getTaxFee() {
        return taxFee;
    }

    public PrepareCouponResponse getThirdPartyCoupon() {
        return thirdPartyCoupon;
    }

    public BigDecimal getTickeItemDiscount() {
        return tickeItemDiscount;
    }

    public TicketItemPackage getTicketItemPackage() {
        return ticketItemPackage;
    }

    public TicketItemStandardPackage getTicketItemStandardPackage() {
        return ticketItemStandardPackage;
    }

    public long getTicketItemUid() {
        return ticketItemUid;
    }

    public List<String> getTraceCodeList() {
        return traceCodeList;
    }

    public SyncUhfRfidProductBinding getUhfRfidProductBinding() {
        return uhfRfidProductBinding;
    }

    public long getUid() {
        return uid;
    }

    /**
     * Defaults to true until setUseCustomerPrice changes it.
     */
    public boolean getUseCustomerPrice() {
        return useCustomerPrice;
    }

    public boolean hasEditOutboundPrice() {
        return hasEditOutboundPrice;
    }

    public boolean isGetWeightInDetail() {
        return isGetWeightInDetail;
    }

    public boolean isHangEquals(Product p) {
        // Unlike the other equality helpers, this one has no null check, so a null argument
        // throws.
        return hangReceiptUid == p.hangReceiptUid
                && hangItemUid == p.hangItemUid;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public boolean isPackBox() {
        return IsPackBox;
    }

    public boolean isPacked() {
        return isPacked;
    }

    /**
     * This class always returns false here.
     */
    public boolean isPromotionProduct() {
        return false;
    }

    public boolean isSameProduct(Product p) {
        if (p == null) {
            return false;
        }
        // Compares only the SdkProduct, ignoring quantity, tags, discounts and units.
        return sdkProduct.equals(p.sdkProduct);
    }

    public boolean isScaleWeighing() {
        return isScaleWeighing;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public boolean isTransfer() {
        return isTransfer;
    }

    public boolean isUnStandard() {
        return isUnStandard;
    }

    public boolean isWholesaleAllSameProduct(Product value) {
        // Wholesale lines must also share batchId on top of the full merge key.
        return isAllSameProduct(value) && batchId == value.batchId;
    }

    public void setAdjustType(Integer adjustType) {
        this.adjustType = adjustType;
    }

    public void setAiMatchKeys(PropertyMergeData<String> aiMatchKeys) {
        this.aiMatchKeys = aiMatchKeys;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public void setAuxiliaryProductUnitUid(Long auxiliaryProductUnitUid) {
        this.auxiliaryProductUnitUid = auxiliaryProductUnitUid;
    }

    public void setAuxiliaryQuantity(BigDecimal auxiliaryQuantity) {
        this.auxiliaryQuantity = auxiliaryQuantity;
    }

    public void setBakeKds(KdsBakeResult bakeKds) {
        this.bakeKds = bakeKds;
    }

    public void setBatchAddUid(Long batchAddUid) {
        this.batchAddUid = batchAddUid;
    }

    public void setBatchGeneralDate(String batchGeneralDate) {
        this.batchGeneralDate = batchGeneralDate;
    }

    public void setBatchId(long batchId) {
        this.batchId = batchId;
    }

    public void setBatchStockItems(ArrayList<SyncStockTakingPlanProductBatchStockItem> batchStockItems) {
        this.batchStockItems = batchStockItems;
    }

    public void setBusinessUid(Long businessUid) {
        this.businessUid = businessUid;
    }

    public void setCartId(String cartId) {
        this.cartId = cartId;
    }

    public void setCashierUid(Long cashierUid) {
        this.cashierUid = cashierUid;
    }

    public void setChangePriceRemarks(String changePriceRemarks) {
        this.changePriceRemarks = changePriceRemarks;
    }

    public void setDisableMergeAndSplit(int disableMergeAndSplit) {
        this.disableMergeAndSplit = disableMergeAndSplit;
    }

    public void setDiscardPhoto(String discardPhoto) {
        this.discardPhoto = discardPhoto;
    }

    public void setDiscardPhotoId(Integer discardPhotoId) {
        this.discardPhotoId = discardPhotoId;
    }

    public void setDiscountDetails(List<SdkDiscountDetail> discountDetails) {
        this.discountDetails = discountDetails;
    }

    /**
     * isDiscountsEquals calls isEmpty and get(0) on this list, so passing null breaks line
     * comparison.
     */
    public void setDiscountTypes(List<DiscountType> discountTypes) {
        this.discountTypes = discountTypes;
    }

    public void setDiscountedSellPrice(BigDecimal discountedSellPrice) {
        this.discountedSellPrice = discountedSellPrice;
    }

    public void setEnableSn(Integer enableSn) {
        this.enableSn = enableSn;
    }

    /**
     * A non-empty list makes getPhotoIds and getPhotos return the sub-lines' photos in place of
     * this line's own.
     */
    public void setExtProducts(ArrayList<Product> extProducts) {
        this.extProducts = extProducts;
    }

    public void setFlag(Integer flag) {
        this.flag = flag;
    }

    public void setFlowInHistories(List<InputHistory> flowInHistories) {
        this.flowInHistories = flowInHistories;
    }

    public void setFlowItemUid(long flowItemUid) {
        this.flowItemUid = flowItemUid;
    }

    public void setFreshAiResponse(FreshAiResponse freshAiResponse) {
        this.freshAiResponse = freshAiResponse;
    }

    /**
     * Setting this to true makes isContainPackages return false for the line.
     */
    public void setGetWeightInDetail(boolean isGetWeightInDetail) {
        this.isGetWeightInDetail = isGetWeightInDetail;
    }

    public void setGiftParentProductUid(long giftParentProductUid) {
        this.giftParentProductUid = giftParentProductUid;
    }

    /**
     * Both gift ids are part of the merge key, so changing one can split lines that merged before.
     */
    public void setGiftProductUid(long giftProductUid) {
        this.giftProductUid = giftProductUid;
    }

    public void setGiftReason(String giftReason) {
        this.giftReason = giftReason;
    }

    public void setGiftUnitQuantity(BigDecimal giftUnitQuantity) {
        this.giftUnitQuantity = giftUnitQuantity;
    }

    public void setGreetings(String greetings) {
        this.greetings = greetings;
    }

    public void setGroupBatchUId(long groupBatchUId) {
        this.groupBatchUId = groupBatchUId;
    }

    public void setGroupIndex(int groupIndex) {
        this.groupIndex = groupIndex;
    }

    public void setGroupPosition(int groupPosition) {
        this.groupPosition = groupPosition;
    }

    public void setGroupUid(long groupUid) {
        this.groupUid = groupUid;
    }

    public void setHandInputQty(BigDecimal handInputQty) {
        this.handInputQty = handInputQty;
    }

    /**
     * The hold ids are compared by isAllSameProduct and isHangEquals; setting them changes which
     * held lines match.
     */
    public void setHangItemUid(long hangItemUid) {
        this.hangItemUid = hangItemUid;
    }

    public void setHangReceiptUid(long hangReceiptUid) {
        this.hangReceiptUid = hangReceiptUid;
    }

    public void setHasBatches(boolean hasBatches) {
        this.hasBatches = hasBatches;
    }

    public void setHasEditOutboundPrice(boolean hasEditOutboundPrice) {
        this.hasEditOutboundPrice = hasEditOutboundPrice;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setHotKey(int hotKey) {
        this.hotKey = hotKey;
    }

    public void setHotpotType(String hotpotType) {
        this.hotpotType = hotpotType;
    }

    public void setImages(List<AppointmentProductImage> images) {
        this.images = images;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setIsCounting(Integer isCounting) {
        this.isCounting = isCounting;
    }

    public void setIsHotpotBase(boolean isHotpotBase) {
        this.isHotpotBase = isHotpotBase;
    }

    public void setIsNoCode(boolean isNoCode) {
        this.isNoCode = isNoCode;
    }

    /**
     * Part of both merge checks.
     */
    public void setIsTemp(boolean isTemp) {
        this.isTemp = isTemp;
    }

    public void setIsWaitWeigh(int isWaitWeigh) {
        this.isWaitWeigh = isWaitWeigh;
    }

    public void setKitchenOrderMo(KitchenOrderMo kitchenOrderMo) {
        this.kitchenOrderMo = kitchenOrderMo;
    }

    public void setLastBuyPrice(BigDecimal lastBuyPrice) {
        this.lastBuyPrice = lastBuyPrice;
    }

    public void setManualCommissionForGuiders(HashMap<Long, SdkSchemeCommission.CommissionForManual> manualCommissionForGuiders) {
        this.manualCommissionForGuiders = manualCommissionForGuiders;
    }

    public void setManualDiacountType(int manualDiacountType) {
        this.manualDiacountType = manualDiacountType;
    }

    /**
     * Must stay non-null: deepCopy and isDiscountsEquals call methods on it, and 100 means no
     * manual discount.
     */
    public void setManualDiscount(BigDecimal manualDiscount) {
        this.manualDiscount = manualDiscount;
    }

    /**
     * null and false are read alike by isManualGift but differ in isAllSameProduct.
     */
    public void setManualGift(Boolean manualGift) {
        this.manualGift = manualGift;
    }

    public void setMatchSceneMarketingRuleList(ArrayList<MatchSceneMarketingRule> matchSceneMarketingRuleList) {
        this.matchSceneMarketingRuleList = matchSceneMarketingRuleList;
    }

    public void setMergeBatchUids(List<Long> mergeBatchUids) {
        this.mergeBatchUids = mergeBatchUids;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setModifiedTotalAmount(BigDecimal modifiedTotalAmount) {
        this.modifiedTotalAmount = modifiedTotalAmount;
    }

    public void setNextConsumptionReminder(SdkNextConsumptionReminder nextConsumptionReminder) {
        this.nextConsumptionReminder = nextConsumptionReminder;
    }

    public void setNextConsumptionReminders(@Nullable List<SdkNextConsumptionReminder> nextConsumptionReminders) {
        this.nextConsumptionReminders = nextConsumptionReminders;
    }

    public void setOldQty(BigDecimal oldQty) {
        this.oldQty = oldQty;
    }

    /**
     * deepCopy calls oldStock.add, so keep this non-null.
     */
    public void setOldStock(BigDecimal oldStock) {
        this.oldStock = oldStock;
    }

    public void setOrder(long order) {
        this.order = order;
    }

    public void setOrderBatchUid(long orderBatchUid) {
        this.orderBatchUid = orderBatchUid;
    }

    /**
     * Passing null clears the cache, so the next getOriginalAmount recomputes from price, qty and
     * tags.
     */
    public void setOriginalAmount(BigDecimal originalAmount) {
        this.originalAmount = originalAmount;
    }

    public void setOriginalSellPrice(BigDecimal originalSellPrice) {
        this.originalSellPrice = originalSellPrice;
    }

    public void setOriginalTicketItemUid(long originalTicketItemUid) {
        this.originalTicketItemUid = originalTicketItemUid;
    }

    public void setOriginalUid(long originalUid) {
        this.originalUid = originalUid;
    }

    public void setOutboundPrice(BigDecimal outboundPrice) {
        this.outboundPrice = outboundPrice;
    }

    /**
     * Sets IsPackBox, not isPacked; only setPacked changes the merge key.
     */
    public void setPackBox(boolean packBox) {
        IsPackBox = packBox;
    }

    public void setPackageOption(SdkProductPackageOption packageOption) {
        this.packageOption = packageOption;
    }

    public void setPackageUid(String packageUid) {
        this.packageUid = packageUid;
    }

    /**
     * Part of both merge checks, unlike the pack-box flag.
     */
    public void setPacked(boolean isPacked) {
        this.isPacked = isPacked;
    }

    public void setPassProductAmount(BigDecimal passProductAmount) {
        this.passProductAmount = passProductAmount;
    }

    public void setPendingOrderItemAdditionalInfo(String pendingOrderItemAdditionalInfo) {
        this.pendingOrderItemAdditionalInfo = pendingOrderItemAdditionalInfo;
    }

    public void setPendingOrderItemCombinedTableInfo(PropertyMergeData<PendingOrderItemCombinedTableInfo> pendingOrderItemCombinedTableInfo) {
        this.pendingOrderItemCombinedTableInfo = pendingOrderItemCombinedTableInfo;
    }

    public void setPhotoIds(ArrayList<Integer> photoIds) {
        this.photoIds = photoIds;
    }

    public void setPhotos(ArrayList<String> photos) {
        this.photos = photos;
    }

    public void setPicFiles(List<String> picFiles) {
        this.picFiles = picFiles;
    }

    public void setPluCode(String pluCode) {
        this.pluCode = pluCode;
    }

    /**
     * Adds to the current amount instead of replacing it, and a null argument is ignored. Example:
     * amount 10 and setPrintAmount(5) give 15. amount itself must already be non-null.
     */
    public void setPrintAmount(BigDecimal amount) {
        if (amount != null) {
            this.amount = this.amount.add(amount);
        }
    }

    public void setPrintCnt(int printCnt) {
        this.printCnt = printCnt;
    }

    public void setProductArea(SyncProductAreaRule productArea) {
        this.productArea = productArea;
    }

    public void setProductBatches(List<SdkProductBatch> productBatches) {
        this.productBatches = productBatches;
    }

    public void setProductExtPrice(ProductExtPrice productExtPrice) {
        this.productExtPrice = productExtPrice;
    }

    public void setProductOrderItemId(long productOrderItemId) {
        this.productOrderItemId = productOrderItemId;
    }

    public void setProductPromotionRule(ProductPromotionRule productPromotionRule) {
        this.productPromotionRule = productPromotionRule;
    }

    /**
     * Part of both merge checks; null and empty are different serial numbers.
     */
    public void setProductSn(String productSn) {
        this.productSn = productSn;
    }

    public void setProductSnList(List<SyncProductSN> productSnList) {
        this.productSnList = productSnList;
    }

    public void setProductTagUids(List<Long> productTagUids) {
        this.productTagUids = productTagUids;
    }

    public void setProductUnitName(String productUnitName) {
        this.productUnitName = productUnitName;
    }

    public void setProductUnitPrice(BigDecimal productUnitPrice) {
        this.productUnitPrice = productUnitPrice;
    }

    /**
     * The quantity helpers read null and 0 as the base unit, but getDiscardAmount converts for 0,
     * and isSameUnitProduct treats them as different units.
     */
    public void setProductUnitUid(Long productUnitUid) {
        this.productUnitUid = productUnitUid;
    }

    public void setProductWeight(BigDecimal productWeight) {
        this.productWeight = productWeight;
    }

    /**
     * Must stay non-null: deepCopy, getPriceAfterDiscount and isDiscountsEquals all call methods
     * on it; 100 means no promotion.
     */
    public void setPromotionDiscount(BigDecimal promotionDiscount) {
        this.promotionDiscount = promotionDiscount;
    }

    public void setPromotionPassProductUid(long promotionPassProductUid) {
        this.promotionPassProductUid = promotionPassProductUid;
    }

    public void setPromotionUid(long promotionUid) {
        this.promotionUid = promotionUid;
    }

    /**
     * Only the originalAmount cache ignores this; getBaseUnitQty, the tag amounts and the time
     * helpers read the new value at once.
     */
    public void setQty(BigDecimal qty) {
        this.qty = qty;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setScaleBarCode(String scaleBarCode) {
        this.scaleBarCode = scaleBarCode;
    }

    public void setScaleWeighing(boolean isScaleWeighing) {
        this.isScaleWeighing = isScaleWeighing;
    }

    public void setSdkCustomerPassProductCost(SdkCustomerPassProductCost sdkCustomerPassProductCost) {
        this.sdkCustomerPassProductCost = sdkCustomerPassProductCost;
    }

    public void setSdkDiscardCaseProduct(SdkDiscardCaseProduct sdkDiscardCaseProduct) {
        this.sdkDiscardCaseProduct = sdkDiscardCaseProduct;
    }

    public void setSdkGuiders(List<SdkGuider> sdkGuiders) {
        this.sdkGuiders = sdkGuiders;
    }

    /**
     * Nearly every derived value and comparison dereferences the product, so a line without one
     * cannot be priced or compared.
     */
    public void setSdkProduct(SdkProduct sdkProduct) {
        this.sdkProduct = sdkProduct;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public void setSelectedQty(BigDecimal selectedQty) {
        this.selectedQty = selectedQty;
    }

    public void setSellAmount(BigDecimal sellAmount) {
        this.sellAmount = sellAmount;
    }

    /**
     * deepCopy uses this to give the copy the source's selling id in place of the one the
     * constructor generated.
     */
    public void setSellingUid(long sellingUid) {
        this.sellingUid = sellingUid;
    }

    public void setServeLaterQuantity(String serveLaterQuantity) {
        this.serveLaterQuantity = serveLaterQuantity;
    }

    public void setServiceFee(BigDecimal serviceFee) {
        this.serviceFee = serviceFee;
    }

    public void setServingTime(String servingTime) {
        this.servingTime = servingTime;
    }

    public void setShowBarcode(String showBarcode) {
        this.showBarcode = showBarcode;
    }

    public void setShowMaxPrice(BigDecimal showMaxPrice) {
        this.showMaxPrice = showMaxPrice;
    }

    public void setShowMinPrice(BigDecimal showMinPrice) {
        this.showMinPrice = showMinPrice;
    }

    public void setShowSellPrice(BigDecimal showSellPrice) {
        this.showSellPrice = showSellPrice;
    }

    public void setSubTotal(BigDecimal subTotal) {
        this.subTotal = subTotal;
    }

    public void setSupplierColor(SupplierColor supplierColor) {
        this.supplierColor = supplierColor;
    }

    public void setSyncDiscardReason(SyncDiscardReason syncDiscardReason) {
        this.syncDiscardReason = syncDiscardReason;
    }

    /**
     * getTagInfo calls tags.size() before checking, so pass an empty list rather than null; the
     * originalAmount cache is not reset by this.
     */
    public void setTags(List<SdkProductAttribute> tags) {
        this.tags = tags;
    }

    public void setTakeAwayNum(BigDecimal takeAwayNum) {
        this.takeAwayNum = takeAwayNum;
    }

    public void setTaxFee(BigDecimal taxFee) {
        this.taxFee = taxFee;
    }

    /**
     * Compared with Objects.equals in isAllSameProduct, so lines with different coupons never
     * merge.
     */
    public void setThirdPartyCoupon(PrepareCouponResponse thirdPartyCoupon) {
        this.thirdPartyCoupon = thirdPartyCoupon;
    }

    public void setTickeItemDiscount(BigDecimal tickeItemDiscount) {
        this.tickeItemDiscount = tickeItemDiscount;
    }

    public void setTicketItemPackage(TicketItemPackage ticketItemPackage) {
        this.ticketItemPackage = ticketItemPackage;
    }

    public void setTicketItemStandardPackage(TicketItemStandardPackage ticketItemStandardPackage) {
        this.ticketItemStandardPackage = ticketItemStandardPackage;
    }

    public void setTicketItemUid(long ticketItemUid) {
        this.ticketItemUid = ticketItemUid;
    }

    public void setTraceCodeList(List<String> traceCodeList) {
        this.traceCodeList = traceCodeList;
    }

    public void setTransfer(boolean isTransfer) {
        this.isTransfer = isTransfer;
    }

    public void setUhfRfidProductBinding(SyncUhfRfidProductBinding uhfRfidProductBinding) {
        this.uhfRfidProductBinding = uhfRfidProductBinding;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    /**
     * Part of isAllSameProduct but not of isHangMergeEquals.
     */
    public void setUnStandard(boolean unStandard) {
        isUnStandard = unStandard;
    }

    public void setUseCustomerPrice(boolean useCustomerPrice) {
        this.useCustomerPrice = useCustomerPrice;
    }

    /**
     * True when the product defines at least one attribute, whether or not this line has chosen
     * any tags.
     */
    public boolean tagContain() {
        return sdkProduct.getAttributes() != null && sdkProduct.getAttributes().size() > 0;
    }
}
