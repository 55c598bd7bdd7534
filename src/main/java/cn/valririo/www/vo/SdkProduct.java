/*
 * Models one product for the point-of-sale side. It carries the stored row fields (prices, stock,
 * ten free-form attributes, flags) and fills further data on demand by querying DAO singletons
 * with the product's uid. Most derived lookups (units, common attribute, tags, case and
 * combination members, tax rate, weighing and timing flags) are cached in nullable fields once
 * they return something, so an instance that has already loaded a value does not see later
 * database changes. Global switches in AppSettings and runtime state in RamStatic steer pricing,
 * dining-mode filtering and sorting. Unit conversions all start from getSdkProductUnits, and
 * equality and hashing use only uid.
 */
package cn.valririo.www.vo;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.garravan.valririo.sync.entity.SyncCaseProductItemExt;
import cn.garravan.valririo.sync.entity.SyncProductAttributePackage;
import cn.garravan.valririo.sync.entity.SyncProductCommonAttribute;
import cn.garravan.valririo.sync.entity.SyncProductCustomerPrice;
import cn.garravan.valririo.sync.entity.SyncProductOption;
import cn.garravan.valririo.sync.entity.SyncProductExtBarcodes;
import cn.garravan.valririo.sync.entity.SyncProductPackage;
import cn.garravan.valririo.sync.entity.SyncProductReminder;
import cn.garravan.valririo.sync.entity.SyncProductReminderCycle;
import cn.garravan.valririo.sync.entity.SyncProductTagExt;
import cn.garravan.valririo.sync.entity.SyncProductUnit;
import cn.garravan.valririo.sync.entity.SyncProductUnitExchange;
import cn.garravan.valririo.sync.entity.SyncUserOption;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.ImagePathUtil;
import cn.valririo.www.util.IndustryChecks;
import cn.valririo.www.util.IndustryUtils;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.ProductPropertyUtils;
import cn.valririo.www.util.ProductUtilKt;
import cn.valririo.www.util.StringUtil2;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import config.AppSettings;
import app.config.DeviceUtil;
import app.config.RamStatic;

import app.db.CateDb;
import app.db.CaseProductItemDao;
import app.db.CaseProductItemExtTable;
import app.db.CaseProductItemForRetailDao;
import app.db.CategoryDao;
import app.db.CombProductItemTable;
import app.db.FlavorProductDao;
import app.db.ProductAttributeDao;
import app.db.ProductAttributeMappingDb;
import app.db.ProductCommonAttributeDao;
import app.db.ProductDao;
import app.db.ProductImageDao;
import app.db.ProductReminderCycleTable;
import app.db.ProductReminderDao;
import app.db.ProductTagExtDao;
import app.db.ProductTagMappingDao;
import app.db.ProductUnitDao;
import app.db.ProductUnitExchangeDao;
import app.db.SemiFinishedProductDao;
import app.db.SupplierDao;

import productpackage.ProductPackageOptionTable;
import productpackage.ProductPackageTable;

import log.Logger2;

/**
 * Instances are serializable and comparable. equals and hashCode depend on uid alone, while
 * compareTo orders by name and attributes, so two products with the same uid can still compare
 * non-zero, and sorted collections will not agree with hash-based ones.
 */
public class SdkProduct implements Serializable, Comparable<SdkProduct> {
    /**
     * Codes for a product's newly state; getNewlyState returns the stored integer as is, without
     * mapping it onto these names.
     */
    public static final int NEWLY_STATE_NORMAL = 0;
    public static final int NEWLY_STATE_NEW = 1;
    public static final int NEWLY_STATE_STOP_BUYING = 2;
    public static final int NEWLY_STATE_STOP_SELLING = 3;
    public static final int NEWLY_STATE_DISABLE = 4;

    public static final short DISCARD_PRICE_TYPE_NONE = -1; // 无丢弃差额
    public static final short DISCARD_PRICE_TYPE_BUY = 0; // 丢弃差额关联到进货价
    public static final short DISCARD_PRICE_TYPE_SELL = 1; // 丢弃差额关联到售卖价

    /**
     * Kept fixed so that serialized instances stay readable after field changes; altering it makes
     * earlier serialized data fail to deserialize.
     */
    private static final long serialVersionUID = -9160256725757330589L;
    private long id;
    /**
     * Business key used in every DAO query in this class and the only field consulted by equals
     * and hashCode; id is separate and plays no part in those lookups.
     */
    private long uid;

    private SdkCategory sdkCategory;
    private SdkSupplier sdkSupplier;
    private List<SdkProductImage> sdkProductImages;
    private String name;
    private String barcode;
    /**
     * Price fields default to zero, but the long constructor and the setters accept null and
     * overwrite that default.
     */
    private BigDecimal buyPrice = BigDecimal.ZERO;
    private BigDecimal sellPrice = BigDecimal.ZERO;
    private BigDecimal stock;
    private BigDecimal maxStock;
    private BigDecimal minStock;
    private String pinyin;
    private BigDecimal sellPrice2 = BigDecimal.ZERO;
    private BigDecimal customerPrice;
    private String productionDate;
    private int shelfLife;
    private String attribute1;
    private String attribute2;
    private String attribute3;
    private String attribute4;
    private String attribute5;
    private String attribute6;
    private String attribute7;
    private String attribute8;
    private String attribute9;
    private String attribute10;
    /**
     * Public and filled from outside: getName calls ProductPropertyUtils.getProductShowName(this)
     * and then returns this value when it is non-null. showAttribute6 works the same way with
     * getAttribute6.
     */
    public String showName;
    public String showAttribute6;
    private Integer isPoint;
    private int isCustomerDiscount;
    private int noStock;
    private int isGift;
    private String description;
    private int enable;
    private String createdDatetime;
    private String updatedDatetime;
    /**
     * Read by getSdkCategory only when no category object is set; changing it afterwards does not
     * refresh a category that is already loaded.
     */
    private long categoryUid;

    /**
     * getCaseProducts loads members only when this equals 1.
     */
    private int isCaseProduct;
    public boolean handChangeSellPrice;

    /**
     * 扩展条码
     */
    private String extBarcode;

    /**
     * 扩展条码列表
     */
    private List<SyncProductExtBarcodes> extendedBarcodeList;
    /**
     * Unit currently attached to this product; compareTo uses its case item quantity when the
     * cashier view setting is on.
     */
    private SdkProductUnit sdkProductUnit;
    /**
     * 套餐成员商品
     */
    private List<Product> caseProducts;
    /**
     * 组合商品成员
     */
    private List<SdkProduct> combSdkProducts;
    /**
     * 是否是称重商品
     */
    private Boolean isWeighting;
    /**
     * 是否是条码秤商品。
     */
    private Boolean isBarcodeScaleProduct;

    /**
     * 是否是计数商品
     */
    private Boolean isCounting;
    /**
     * Both stay null until getWeight or getWeightUnit loads them together from the first
     * common-attribute row.
     */
    private BigDecimal weight;
    private Integer weightUnit;
    /**
     * Dining mode that the cached caseProducts list was filtered for; getCaseProducts reuses the
     * cache only while this equals the current selling mode.
     */
    private int caseProductDiningMode = 0;
    private BigDecimal outboundPrice;
    private int quickTick;

    /**
     * Lazy caches: null means either not looked up yet or looked up with no result, and in both
     * cases the getters query again on the next call.
     */
    private SdkProductUnit baseUnit = null;
    private SyncProductUnit produceProductUnit = null;
    private SdkProductUnit checkUnit = null;
    private SdkSemiFinishedProduct sdkSemiFinishedProduct = null;
    private ArrayList<String> productSns;
    /**
     * Starts at the none value, which getDiscardPriceType treats as not loaded yet.
     */
    private short discardPriceType = DISCARD_PRICE_TYPE_NONE;
    private SdkProductUnit auxiliaryUnit = null;
    /**
     * 是否带有 priceChanging/isCurrent 属性
     */
    private Boolean isCurrentProduct;

    /**
     * 是否是不可以打折的商品
     */
    private Boolean isDisableDiscountProduct;
    private ProductSetting printProductSetting;
    private List<SyncProductCustomerPrice> sdkProductCustomerPriceList;
    private SyncProductCustomerPrice productCustomerPrice;
    private SyncProductOption productOption;
    private SyncProductCommonAttribute productCommonAttribute;
    private SdkProductAttributeForClothing productAttributeForClothing;
    private Integer specProductOrder;
    private String stockPosition;
    private String stockPositionObj;

    private ArrayList<String> extBarcodes;

    /**
     * Caches for the timing lookups: isTimeProduct, getMiniQty and getTimeAttribute each fill
     * their own field on first use.
     */
    private Boolean isTimeProduct;
    private BigDecimal miniQty;
    private SyncProductCommonAttribute timeAttribute;
    private Long brandUid;
    /**
     * Once non-null, getTaxFeeRate returns it for any product uid argument without querying again.
     */
    private BigDecimal taxFeeRate;
    private List<Long> productAttributeUids;
    private List<Long> productTagUids;
    /**
     * Result list of getAttributes. A value set through setAllTags is returned as is and skips
     * both the database load and the sorting.
     */
    private List<SdkProductAttribute> allTags;
    private List<SdkProductPackageOption> allPackageOptions;
    private List<SyncProductPackage> allPackages;
    private List<SyncProductAttributePackage> attributePackages;
    private List<ProductUnitDto> productUnits;
    private ProductUnitDto productUnit;

    /**
     * Transient, so a deserialized instance has it null and rebuilds the unit list from the
     * database on the next getSdkProductUnits call.
     */
    private transient List<SdkProductUnit> sdkProductUnits;
    private String hotpotType;
    /**
     * Cached tax-exclusive price. setSellPrice does not clear it, so a price change made after the
     * first read is not reflected.
     */
    private BigDecimal sellPriceWithoutTax;
    private boolean hasCased;
    /**
     * null means not loaded; an empty string means rows were found but none had a display name.
     */
    private String rShopDisplayName = null;
    /**
     * 新品状态
     */
    private int newly;

    private boolean isHotpotBase;
    // The attribute mappings sent with the product when it is saved (ProductAddActivity).
    private List<SdkProductAttributeMapping> productAttributeMappings;

    /**
     * Leaves every field at its default, with uid 0 until setUid is called, so lazy lookups made
     * before that would query for uid 0.
     */
    public SdkProduct() {
    }

    /**
     * Sets only the row fields given. Attributes 5 to 10, noStock, id and categoryUid keep their
     * defaults and must be set separately.
     */
    public SdkProduct(long uid, SdkCategory sdkCategory, SdkSupplier sdkSupplier, List<SdkProductImage> sdkProductImages, String name, String barcode, BigDecimal buyPrice, BigDecimal sellPrice, BigDecimal stock, BigDecimal maxStock, BigDecimal minStock, String pinyin, BigDecimal sellPrice2, BigDecimal customerPrice, String productionDate, int shelfLife, String attribute1, String attribute2, String attribute3, String attribute4, Integer isPoint, int isCustomerDiscount, int isGift, String description, int enable, String createdDatetime, String updatedDatetime) {
        this.uid = uid;
        this.sdkCategory = sdkCategory;
        this.sdkSupplier = sdkSupplier;
        this.sdkProductImages = sdkProductImages;
        this.name = name;
        this.barcode = barcode;
        this.buyPrice = buyPrice;
        this.sellPrice = sellPrice;
        this.stock = stock;
        this.maxStock = maxStock;
        this.minStock = minStock;
        this.pinyin = pinyin;
        this.sellPrice2 = sellPrice2;
        this.customerPrice = customerPrice;
        this.productionDate = productionDate;
        this.shelfLife = shelfLife;
        this.attribute1 = attribute1;
        this.attribute2 = attribute2;
        this.attribute3 = attribute3;
        this.attribute4 = attribute4;
        this.isPoint = isPoint;
        this.isCustomerDiscount = isCustomerDiscount;
        this.isGift = isGift;
        this.description = description;
        this.enable = enable;
        this.createdDatetime = createdDatetime;
        this.updatedDatetime = updatedDatetime;
    }

    /**
     * A uid alone is enough for the lazy getters, which read everything else from the database.
     */
    public SdkProduct(long uid) {
        this.uid = uid;
    }

    /**
     * 产品是否有批次管理
     *
     * @return
     */
    public boolean getEnableBatch() {
        // Both the global switch and the per-product batch flag must hold; with the switch off,
        // short-circuit evaluation skips the query.
        return AppSettings.enableRefundCheck && ProductCommonAttributeDao.getInstance().isEnableBatch(uid);
    }

    /**
     * True only when two global switches are on and attribute9 is the string "5". Calling equals
     * on the literal keeps a null attribute9 false.
     */
    public boolean isProductMinStockManage() {
        return AppSettings.enablePrintQueue && AppSettings.enableCustomerPhone && "5".equals(this.attribute9);
    }

    /**
     * Converts qty given in the unit with uid unitUid into the base unit as qty × unit exchange ÷
     * base exchange, rounded half-up to 9 places. A null or zero unitUid means the quantity is
     * already in base units. The variable named requestUnit holds the base unit here. The loop
     * stops as soon as both units are found.
     */
    public BigDecimal getBaseUnitQty(BigDecimal qty, Long unitUid) {
        if (unitUid == null || unitUid == 0) {
            return qty;
        }

        SdkProductUnit requestUnit = null;
        SdkProductUnit unit = null;
        for (SdkProductUnit u : getSdkProductUnits()) {
            if (u.getSyncProductUnit().getUid() == unitUid) {
                unit = u;
                if (requestUnit != null) {
                    break;
                }
            }
            if (u.isBase()) {
                requestUnit = u;
                if (unit != null) {
                    break;
                }
            }
        }

        // 存在单位，且转换率存在，且当前单位不是基本单位
        if (unit != null && requestUnit != null && requestUnit.getExchangeQuantity().compareTo(BigDecimal.ZERO) != 0 && !requestUnit.equals(unit)) {
            // Example: unit exchange 12, base exchange 1 and qty 2 give 2 × 12 ÷ 1 = 24. qty comes
            // back unchanged when either unit is missing, the base exchange is zero, or the unit
            // is itself the base unit.
            qty = qty.multiply(unit.getExchangeQuantity())
                    .divide(requestUnit.getExchangeQuantity(), 9, BigDecimal.ROUND_HALF_UP);
        }

        return qty;
    }

    /**
     * Scales qty by the ratio of two case item quantities, qty × unit's ÷ requestUnit's, rounded
     * half-up to 5 places: 3 × 6 ÷ 2 = 9. qty comes back unchanged when unit is null, when either
     * quantity is zero, or when requestUnit's quantity is null. requestUnit itself and unit's
     * quantity are read directly, so callers pass both non-null.
     */
    public BigDecimal getWholesaleBaseUnitQty(BigDecimal qty, SdkProductUnit unit, SdkProductUnit requestUnit) {
        if (unit == null || unit.getCaseItemProductQuantity().compareTo(BigDecimal.ZERO) == 0 ||
                requestUnit.getCaseItemProductQuantity() == null || requestUnit.getCaseItemProductQuantity().compareTo(BigDecimal.ZERO) == 0) {
            return qty;
        }

        return qty.multiply(unit.getCaseItemProductQuantity())
                .divide(requestUnit.getCaseItemProductQuantity(), 5, BigDecimal.ROUND_HALF_UP);
    }

    /**
     * Goes through the getter so that the common attribute is loaded into the field first. A
     * missing row and a null flag both give false; only the value 1 gives true.
     */
    public boolean enableTraceabilityCode() {
        getProductCommonAttribute();
        if (productCommonAttribute != null) {
            Integer enableTraceabilityCode = productCommonAttribute.getEnableTraceabilityCode();
            return enableTraceabilityCode != null && enableTraceabilityCode == 1;
        }
        return false;
    }

    /**
     * The first call looks for a CateDb row with this productUid and isCounting = 1 and caches the
     * answer. setIsCounting can preset it and avoid the query.
     */
    public boolean isCounting() {
        if (isCounting != null) {
            return isCounting;
        }

        CateDb cateDb = CateDb.getInstance();
        String wherePattern = "productUid=? AND isCounting=?";
        String[] whereArgs = new String[]{"" + uid, "1"};
        if (cateDb.hasRows(wherePattern, whereArgs)) {
            isCounting = true;
        } else {
            isCounting = false;
        }

        return isCounting;
    }

    /**
     * Weighing products count directly. Any other product must be a barcode scale product and also
     * have a CateDb row with isCounting = 1. That row count is queried on every call and does not
     * use the isCounting cache.
     */
    public boolean isCountingOrWeighting() {
        if (isWeighting()) {
            return true;
        }

        boolean isBarcodeScale = isBarcodeScaleProduct();
        if (!isBarcodeScale) {
            return false;
        }

        CateDb cateDb = CateDb.getInstance();
        long countingCount = cateDb.countRows("productUid=? AND isCounting=?", new String[]{
                String.valueOf(uid), "1"
        });
        if (countingCount <= 0) {
            return false;
        }

        return true;

    }

    /**
     * Cached like isCounting, but checked against the isWeighing column; setIsWeighting presets
     * the value and skips the query.
     */
    public boolean isWeighting() {
        if (isWeighting != null) {
            return isWeighting;
        }

        isWeighting = false;
        CateDb cateDb = CateDb.getInstance();
        String wherePattern = "productUid=? AND isWeighing=?";
        String[] whereArgs = new String[]{"" + uid, "1"};
        long count = cateDb.countRows(wherePattern, whereArgs);
        if (count > 0) {
            isWeighting = true;
        }

        return isWeighting;
    }

    /**
     * Reads weight and unit from the first common-attribute row. With no rows both fields stay
     * null, so each later getWeight or getWeightUnit call queries again.
     */
    private void getWeightAndUnit() {
        ArrayList<SyncProductCommonAttribute> attributes = ProductCommonAttributeDao.getInstance().queryAttributes("productUid=?", new String[]{"" +
                uid});

        if (ListUtil.isNotEmpty(attributes)) {
            SyncProductCommonAttribute attribute = attributes.get(0);
            weight = attribute.getWeight();
            weightUnit = attribute.getWeightUnit();
        }
    }

    /**
     * Not cached: every call runs a CateDb query.
     */
    public boolean isAllowUpdateSaleQuantity() {
        CateDb cateDb = CateDb.getInstance();
        return cateDb.hasRows("productUid=? AND isAllowUpdateSaleQuantity=?", new String[]{"" + uid, "1"});
    }

    /**
     * A product counts as timed only when isTiming is 1 and both minutesForSalePrice and
     * atLeastMinutes are positive. getTimeAttribute uses the identical filter, and the two must
     * stay in step.
     */
    public boolean isTimeProduct() {
        if (isTimeProduct != null) {
            return isTimeProduct;
        }
        ProductCommonAttributeDao productCommonAttributeDao = ProductCommonAttributeDao.getInstance();
        isTimeProduct = productCommonAttributeDao.hasRows("productUid=? AND isTiming=1 AND (minutesForSalePrice IS NOT NULL AND minutesForSalePrice>0) AND (atLeastMinutes IS NOT NULL AND atLeastMinutes>0)", new String[]{"" + this.uid});
        return isTimeProduct;
    }

    /**
     * 是否是条码秤商品
     *
     * @return
     */
    public boolean isBarcodeScaleProduct() {
        // Cached after the first query; the flag comes from the common attribute's isBarcodeScale
        // column.
        if (isBarcodeScaleProduct != null) {
            return isBarcodeScaleProduct;
        }
        ProductCommonAttributeDao productCommonAttributeDao = ProductCommonAttributeDao.getInstance();
        isBarcodeScaleProduct = productCommonAttributeDao.hasRows("productUid=? AND isBarcodeScale=?", new String[]{"" + this.uid, "1"});
        return isBarcodeScaleProduct;
    }

    /**
     * 称重、计时、条码秤商品不参与合并或拆分
     *
     * @return
     */
    public boolean ignoreMergeOrSplit() {
        // Each of the three checks may hit the database on its first call; evaluation stops at the
        // first one that is true.
        return isWeighting() || isTimeProduct() || isBarcodeScaleProduct();
    }

    public boolean isHasCased() {
        return hasCased;
    }

    public void setHasCased(boolean hasCased) {
        this.hasCased = hasCased;
    }

    /**
     * 是否是固定价格的虚拟商品
     *
     * @return
     */
    public boolean isVirtualFixPriceProduct() {
        // Compares against two fixed uid literals. isDisableDiscountProduct tests the same pair,
        // so both places must change together.
        return uid == 999912388869479999L || uid == 88881238886947888L;
    }

    public boolean isWeightingOrBarcodeScale() {
        return isWeighting() || isBarcodeScaleProduct();
    }

    /**
     * 是否是不可以打折的商品
     *
     * @return
     */
    public boolean isDisableDiscountProduct() {
        // 虚拟商品
        if ((uid == 999912388869479999L || uid == 88881238886947888L)) {
            // 特定行业下虚拟商品不参与打折
            if (IndustryChecks.isNoDiscountVirtualIndustry()) {
                return true;
            }
            return false;
        }

        // Before the first load this logs null, since the flag is filled in below.
        Logger2.debug("isDisableDiscountProduct = " + isDisableDiscountProduct);
        // Loads once per instance. For each of the product's attribute mappings it queries for an
        // attribute in group priceChanging named disableEntireDiscount with value 1, so it runs
        // one query per mapping. Any match makes the product non-discountable.
        if (isDisableDiscountProduct == null) {
            ProductAttributeMappingDb productAttributeMappingDb = ProductAttributeMappingDb.getInstance();
            List<SdkProductAttributeMapping> mappings = productAttributeMappingDb.queryMapping("productUid=?", new String[]{"" + uid});

            List<SdkProductAttribute> productAttributes = new ArrayList<>();
            ProductAttributeDao productAttributeDao = ProductAttributeDao.getInstance();
            for (SdkProductAttributeMapping mapping : mappings) {
                productAttributes.addAll(productAttributeDao.query("uid=? AND attributeGroup=? AND attributeName=? AND attributeValue=?", new String[]{"" + mapping.getProductAttributeUid(), "priceChanging", "disableEntireDiscount", "1"}));
            }

            isDisableDiscountProduct = productAttributes.size() > 0;
        }

        Logger2.debug("isDisableDiscountProduct 2222 = " + isDisableDiscountProduct);
        return isDisableDiscountProduct;
    }

    /**
     * Same lookup pattern as isDisableDiscountProduct, but for the attribute named isCurrent. The
     * answer is cached for the life of the instance.
     */
    public boolean isCurrentProduct() {
        if (isCurrentProduct == null) {
            ProductAttributeMappingDb productAttributeMappingDb = ProductAttributeMappingDb.getInstance();
            List<SdkProductAttributeMapping> mappings = productAttributeMappingDb.queryMapping("productUid=?", new String[]{"" + uid});

            List<SdkProductAttribute> productAttributes = new ArrayList<>();
            ProductAttributeDao productAttributeDao = ProductAttributeDao.getInstance();
            for (SdkProductAttributeMapping mapping : mappings) {
                productAttributes.addAll(productAttributeDao.query("uid=? AND attributeGroup=? AND attributeName=? AND attributeValue=?", new String[]{"" + mapping.getProductAttributeUid(), "priceChanging", "isCurrent", "1"}));
            }

            isCurrentProduct = productAttributes.size() > 0;
        }

        return isCurrentProduct;
    }

    /**
     * 开启设置且条码第一段含 "-" 时视为多规格商品
     *
     * @return
     */
    public boolean isMultipleSpecificationsProduct() {
        // getFirstPartBarcode keeps the dash, so the contains test is true exactly when the
        // barcode has a dash: "6901-02" yields "6901-". A null barcode gives false.
        String first = getFirstPartBarcode();
        return AppSettings.enableEcho && first != null && first.contains("-");
    }

    /**
     * 获取独立开的条码的第一段（含 "-"）
     *
     * @return
     */
    public String getFirstPartBarcode() {
        // Returns null for a null barcode, the text up to and including the first dash when there
        // is one, and the whole barcode otherwise: "A-B-C" gives "A-", "ABC" gives "ABC".
        if (barcode == null) {
            return null;
        }
        int index = barcode.indexOf("-");
        if (index > -1) {
            return barcode.substring(0, index + 1);
        }
        return barcode;
    }

    public ProductSetting getPrintProductSetting() {
        return printProductSetting;
    }

    public void setPrintProductSetting(ProductSetting printProductSetting) {
        this.printProductSetting = printProductSetting;
    }

    /**
     * For case products (isCaseProduct 1), builds the member list from the case item rows and
     * turns each member quantity into base units. When one of the IndustryChecks tests holds, it
     * also filters members by dining mode and swaps out-of-stock members for substitutes. Non-case
     * products get the caseProducts field as it stands, which may be null.
     */
    public List<Product> getCaseProducts() {

        if (isCaseProduct == 1) {
            ProductDao productDao = ProductDao.getInstance();
            // The cached list is reused, with each member's stock refreshed from the database,
            // only while it was built for the current selling dining mode. A change of mode forces
            // a rebuild.
            if (caseProducts != null && caseProductDiningMode == RamStatic.AppStateHolder.sellingData.diningMode) {
                for (Product p : caseProducts) {
                    productDao.refreshStock(p);
                }

                return caseProducts;
            }

            CaseProductItemDao caseProductItemDao = CaseProductItemDao.getInstance();
            Logger2.debug("tableProduct = " + productDao);
            Logger2.debug("tableCaseProduct = " + caseProductItemDao);
            // All item rows for this case product, before any dining-mode filtering.
            ArrayList<SdkCaseProductItem> sdkCaseProductItems = caseProductItemDao.query("caseProductUid=?", new String[]{"" + uid});

            // 按就餐模式过滤套餐成员
            if (IndustryChecks.isSubstituteIndustry() || IndustryChecks.isDiningModeIndustry() || IndustryChecks.isSecondSubstituteIndustry()) {
                // The first item's dining mode decides whether filtering applies, and 0 means no
                // filtering. Otherwise the target mode is 1, or the current selling mode when that
                // is positive, and items with any other mode are removed. Example: items in modes
                // 1 and 2 with selling mode 2 leave only the mode-2 items.
                if (ListUtil.isNotEmpty(sdkCaseProductItems)) {
                    caseProductDiningMode = sdkCaseProductItems.get(0).getDiningMode();
                    if (caseProductDiningMode > 0) {
                        caseProductDiningMode = 1;
                        if (RamStatic.AppStateHolder.sellingData.diningMode > 0) {
                            caseProductDiningMode = RamStatic.AppStateHolder.sellingData.diningMode;
                        }

                        Iterator<SdkCaseProductItem> sdkCaseProductItemIterator = sdkCaseProductItems.iterator();
                        while (sdkCaseProductItemIterator.hasNext()) {
                            SdkCaseProductItem sdkCaseProductItem = sdkCaseProductItemIterator.next();
                            if (sdkCaseProductItem.getDiningMode() != caseProductDiningMode) {
                                sdkCaseProductItemIterator.remove();
                            }
                        }
                    }
                }
            }

            // Rebuilt from scratch whenever the cache is not reusable.
            caseProducts = new ArrayList<>(4);
            for (SdkCaseProductItem sdkCaseProductItem : sdkCaseProductItems) {
                Logger2.debug("XXXX sdkCaseProductItem.qty = " + sdkCaseProductItem.getCaseItemProductQuantity());
                Long productUid = sdkCaseProductItem.getCaseItemProductUid();
                if (productUid != null) {
                    SdkProduct sdkProduct = productDao.searchOne("uid=?", new String[]{"" + productUid});
                    if (sdkProduct != null) {
                        Logger2.debug("XXXX sdkProduct.stock = " + sdkProduct.getStock());
                        // 查找当前成员商品的规格中，成员套餐中选定的规格的数量
                        BigDecimal qty = sdkCaseProductItem.getCaseItemProductQuantity();
                        // Converts the member quantity into base units with the exchange of the
                        // chosen unit, so 2 of a unit with exchange 6 becomes 12. If no unit
                        // matches, the raw quantity is kept. The loop does not break, so the last
                        // match wins.
                        List<SdkProductUnit> productUnits = sdkProduct.getSdkProductUnits();
                        if (ListUtil.isNotEmpty(productUnits)) {
                            for (SdkProductUnit productUnit : productUnits) {
                                if (productUnit.getSyncProductUnit().getUid() == sdkCaseProductItem.getCaseItemProductUnitUid()) {
                                    qty = sdkCaseProductItem.getCaseItemProductQuantity().multiply(productUnit.getExchangeQuantity());
                                }
                            }
                        }

                        // 库存不足时尝试使用替代商品
                        if ((IndustryChecks.isSubstituteIndustry() || IndustryChecks.isSecondSubstituteIndustry()) && qty.compareTo(sdkProduct.getStock()) > 0) {
                            // 这里要去看有没有替代品
                            List<SyncCaseProductItemExt> sdkCaseProductItemExts = CaseProductItemExtTable.getInstance().queryItems("caseProductItemUid=?", new String[]{"" + sdkCaseProductItem.getUid()});
                            // When substitute rows exist, the member is left out and one entry is
                            // added for each substitute product found. With no substitute rows the
                            // member is added even though its stock is short.
                            if (ListUtil.isNotEmpty(sdkCaseProductItemExts)) {
                                for (SyncCaseProductItemExt ext : sdkCaseProductItemExts) {
                                    // 替代商品
                                    SdkProduct substituteProduct = productDao.searchOne("uid=?", new String[]{
                                            "" + ext.getSubstituteProductUid()
                                    });
                                    if (substituteProduct != null) {
                                        // 套餐里选择的qty
                                        BigDecimal qty2 = ext.getSubstituteProductQuantity();
                                        List<SdkProductUnit> productUnits2 = substituteProduct.getSdkProductUnits();
                                        if (ListUtil.isNotEmpty(productUnits2)) {
                                            for (SdkProductUnit productUnit : productUnits2) {
                                                // The substitute quantity is converted with the
                                                // substitute's own unit exchange, in the same way as
                                                // the member quantity above.
                                                if (productUnit.getSyncProductUnit().getUid() == ext.getSubstituteProductUnitUid().longValue()) {
                                                    qty2 = ext.getSubstituteProductQuantity().multiply(productUnit.getExchangeQuantity());
                                                }
                                            }
                                        } else {
                                            qty2 = ext.getSubstituteProductQuantity();
                                        }
                                        Product p = new Product(substituteProduct, qty2);
                                        // The entry carries the case item's unit uid, not the
                                        // substitute's unit uid.
                                        p.setProductUnitUid(sdkCaseProductItem.getCaseItemProductUnitUid());
                                        caseProducts.add(p);
                                    }
                                }
                            } else {
                                Product p = new Product(sdkProduct, qty);
                                p.setProductUnitUid(sdkCaseProductItem.getCaseItemProductUnitUid());
                                caseProducts.add(p);
                            }
                        } else {
                            // Normal path: either stock is sufficient or the industry has no
                            // substitutes.
                            Product p = new Product(sdkProduct, qty);
                            p.setProductUnitUid(sdkCaseProductItem.getCaseItemProductUnitUid());
                            caseProducts.add(p);
                        }

                    }
                }
            }
        }

        Logger2.debug("caseProducts = " + caseProducts);
        return caseProducts;
    }

    /**
     * 组合商品内的成员商品
     *
     * @return
     */
    public List<SdkProduct> getCombSdkProducts() {
        // Only attribute9 values "1" and "3" load members; for any other value the field is
        // returned as it stands. Only the member products are kept, not their quantities, and rows
        // whose product no longer exists are skipped.
        if ("1".equals(attribute9) || "3".equals(attribute9)) {
            ProductDao productDao = ProductDao.getInstance();
            // Cached members have their stock refreshed on each call instead of being reloaded.
            if (combSdkProducts != null) {
                for (SdkProduct p : combSdkProducts) {
                    productDao.refreshStockSdk(p);
                }
                return combSdkProducts;
            }

            List<SdkCombProductItem> sdkCombProductItems = CombProductItemTable.getInstance().queryItems("combProductUid=?", new String[]{"" + uid});
            combSdkProducts = new ArrayList<>(4);
            for (SdkCombProductItem combProductItem : sdkCombProductItems) {
                SdkProduct sdkProduct = productDao.searchOne("uid=?", new String[]{"" + combProductItem.getCombItemProductUid()});
                if (sdkProduct != null) {
                    Logger2.debug("XXXX sdkProduct.stock = " + sdkProduct.getStock());
                    combSdkProducts.add(sdkProduct);
                }
            }
        }

        return combSdkProducts;
    }

    /**
     * Takes the first ten characters of createdDatetime as the day and counts the days from then
     * to today. The product is new while that count is at most displayCountDown: a setting of 7
     * with creation 3 days ago gives true. A parse failure sets the count to 999999, which is not
     * new for any smaller setting. A setting of 0 or less turns the check off.
     */
    public boolean isNewProduct() {
        if (AppSettings.displayCountDown > 0 && createdDatetime != null && createdDatetime.length() >= 10) {
            String day = createdDatetime.substring(0, 10);
            int countDay;
            try {
                countDay = DateUtil.getDaysBetween(day, DateUtil.getTodayDate());
            } catch (ParseException e) {
                e.printStackTrace();
                countDay = 999999;
            }

            if (AppSettings.displayCountDown >= countDay) {
                return true;
            }
        }
        return false;
    }

    public void setSdkProductUnit(SdkProductUnit sdkProductUnit) {
        this.sdkProductUnit = sdkProductUnit;
    }

    public SdkProductUnit getSdkProductUnit() {
        return sdkProductUnit;
    }

    /**
     * Quantity from the first retail case item row of this product, or 1 when there is none. It is
     * queried on each call and is used by getBaseUnit.
     */
    public BigDecimal getCaseItemProductQuantity() {
        BigDecimal q = BigDecimal.ONE;
        List<SdkCaseProductItemForRetail> sdkCaseProductItemForRetails = CaseProductItemForRetailDao.getInstance().queryItems("caseProductUid=?", new String[]{"" + uid
        });
        if (sdkCaseProductItemForRetails.size() > 0) {
            q = sdkCaseProductItemForRetails.get(0).getCaseItemProductQuantity();
        }
        return q;
    }

    public BigDecimal getOutboundPrice() {
        return outboundPrice;
    }

    public BigDecimal getSellPrice2() {
        return sellPrice2;
    }

    public long getId() {
        return id;
    }

    public List<SdkProductImage> getSdkProductImages() {
        return sdkProductImages;
    }

    /**
     * Queries images by barcode and takes the first image as the default. Only when that image's
     * path is set are paths expanded to full paths and the list scanned for an image flagged
     * isCover 1 with a non-empty path; the last such image wins. With no images the result is
     * null.
     */
    @Nullable
    public SdkProductImage getCover() {
        List<SdkProductImage> images = ProductImageDao.getInstance().queryImages("barcode=?", new String[]{barcode});
        SdkProductImage cover;
        if (images.size() > 0) {
            cover = images.get(0);
            if (cover.getPath() != null) {
                cover.setPath(ImagePathUtil.toFullPath(cover.getPath()));
                for (SdkProductImage image : images) {
                    if (!TextUtils.isEmpty(image.getPath()) && image.getIsCover() == 1) {
                        image.setPath(ImagePathUtil.toFullPath(image.getPath()));
                        cover = image;
                    }
                }
            }
        } else {
            cover = null;
        }
        return cover;
    }

    public long getUid() {
        return uid;
    }

    /**
     * Prefers the display name; see getName(boolean).
     */
    public String getName() {
        return getName(true);
    }

    /**
     * With isUseShowName false, or when no display name gets set, the raw name is returned.
     */
    public String getName(boolean isUseShowName) {
        if (isUseShowName) {
            ProductPropertyUtils.getProductShowName(this);
            if (showName != null) {
                return showName;
            }
        }
        return name;
    }

    public String getBarcode() {
        return barcode;
    }

    public BigDecimal getBuyPrice() {
        return buyPrice;
    }

    /**
     * Price type 2 uses sellPrice, type 3 uses sellPrice2, and any other non-null type except 4
     * and 11 keeps buyPrice; type 1, for example, yields buyPrice.
     */
    public BigDecimal getFlowOutPrice() {
        BigDecimal price = buyPrice;
        Integer flowOutPriceType = AppSettings.flowOutPriceType;
        if (flowOutPriceType != null && flowOutPriceType != 4 && flowOutPriceType != 11) {
            if (flowOutPriceType == 2) {
                price = sellPrice;
            } else if (flowOutPriceType == 3) {
                price = sellPrice2;
            }
        } else {
            // For a null type, 4 or 11, a per-product price in RamStatic.flowPrices
            // takes precedence when it exists, and otherwise buyPrice is used.
            BigDecimal flowOutPrice = RamStatic.flowPrices.get(uid);
            if (flowOutPrice != null) {
                price = flowOutPrice;
            }
        }
        return price;
    }

    /**
     * The first call replaces the none sentinel with the buy type, then takes the value from the
     * first attribute row with a non-null discardPriceType, if there is one. The field then
     * differs from none, so later calls skip the query, unless the stored value equals the none
     * code.
     */
    public int getDiscardPriceType() {
        if (discardPriceType == DISCARD_PRICE_TYPE_NONE) {
            discardPriceType = DISCARD_PRICE_TYPE_BUY;
            ProductCommonAttributeDao productCommonAttributeDao = ProductCommonAttributeDao.getInstance();
            ArrayList<SyncProductCommonAttribute> attributes = productCommonAttributeDao.queryAttributes("productUid=? AND discardPriceType IS NOT NULL",
                    new String[]{"" + uid});

            if (ListUtil.isNotEmpty(attributes)) {
                SyncProductCommonAttribute attribute = attributes.get(0);
                discardPriceType = attribute.getDiscardPriceType();
            }
        }

        return discardPriceType;
    }

    /**
     * With the cashier view off and either IndustryUtils.isFreshSupermarketSmart() or
     * RamStatic.isFeatureEnabled() true, a product with a barcode reports sellPrice2 and one
     * without reports sellPrice. In every other case the result is sellPrice. getShowSellPrice and
     * getOriginalSellPrice skip this switch.
     */
    public BigDecimal getSellPrice() {
        if (!AppSettings.enableCashierView && (IndustryUtils.isFreshSupermarketSmart() || RamStatic.isFeatureEnabled())) {
            if (StringUtil2.isEmpty(this.barcode)) {
                return sellPrice;
            } else {
                return sellPrice2;
            }
        }
        return sellPrice;
    }

    /**
     * Strips tax from sellPrice as price × 100 ÷ (100 + rate), HALF_EVEN to 5 places: 113 at rate
     * 13 gives 11300 ÷ 113 = 100.00000. A null or zero rate returns sellPrice itself. The result
     * is cached.
     */
    public BigDecimal getSellPriceWithoutTax() {
        if (sellPriceWithoutTax != null) {
            return sellPriceWithoutTax;
        }

        final BigDecimal taxFeeRate = getTaxFeeRate();
        if (taxFeeRate == null || taxFeeRate.compareTo(BigDecimal.ZERO) == 0) {
            sellPriceWithoutTax = sellPrice;
            return sellPriceWithoutTax;
        }

        sellPriceWithoutTax = sellPrice.multiply(AmountUtils.HUNDRED).divide(AmountUtils.HUNDRED.add(taxFeeRate), 5, RoundingMode.HALF_EVEN);

        return sellPriceWithoutTax;
    }

    /**
     * Raw sellPrice, regardless of the settings that getSellPrice checks.
     */
    public BigDecimal getShowSellPrice() {
        return sellPrice;
    }

    public BigDecimal getOriginalSellPrice() {
        return sellPrice;
    }

    public BigDecimal getStock() {
        return stock;
    }

    public BigDecimal getMaxStock() {
        return maxStock;
    }

    public BigDecimal getMinStock() {
        return minStock;
    }

    public String getPinyin() {
        return pinyin;
    }

    public BigDecimal getCustomerPrice() {
        return customerPrice;
    }

    public String getProductionDate() {
        return productionDate;
    }

    public int getShelfLife() {
        return shelfLife;
    }

    public String getAttribute1() {
        return attribute1;
    }

    public String getAttribute2() {
        return attribute2;
    }

    public String getAttribute3() {
        return attribute3;
    }

    public String getAttribute4() {
        return attribute4;
    }

    public String getAttribute5() {
        return attribute5;
    }

    public String getAttribute6() {
        return getAttribute6(true);
    }

    public String getAttribute6(boolean isUseShowAttribute6) {
        if (isUseShowAttribute6) {
            ProductPropertyUtils.getProductShowAttribute6(this);
            if (showAttribute6 != null) {
                return showAttribute6;
            }
        }
        return attribute6;
    }

    public String getAttribute7() {
        return attribute7;
    }

    public String getAttribute8() {
        return attribute8;
    }

    public String getAttribute9() {
        return attribute9;
    }

    public String getAttribute10() {
        return attribute10;
    }

    public Integer getIsPoint() {
        return isPoint;
    }

    public int getIsCustomerDiscount() {
        return isCustomerDiscount;
    }

    public int getNoStock() {
        return noStock;
    }

    public List<SdkProductAttributeMapping> getProductAttributeMappings() {
        return productAttributeMappings;
    }

    public void setProductAttributeMappings(List<SdkProductAttributeMapping> productAttributeMappings) {
        this.productAttributeMappings = productAttributeMappings;
    }

    public int getIsGift() {
        return isGift;
    }

    /**
     * Queried on every call. The newly field is overwritten only when a row with a non-null
     * isNewly exists; otherwise the previous value is returned, which is 0 on a new instance.
     */
    public int getNewlyState() {
        ProductCommonAttributeDao productCommonAttributeDao = ProductCommonAttributeDao.getInstance();
        ArrayList<SyncProductCommonAttribute> attributes = productCommonAttributeDao.queryAttributes("productUid=? AND isNewly IS NOT NULL",
                new String[]{"" + uid});

        if (ListUtil.isNotEmpty(attributes)) {
            SyncProductCommonAttribute attribute = attributes.get(0);
            newly = attribute.getIsNewly();
        }

        return newly;
    }

    public String getDescription() {
        return description;
    }

    public int getEnable() {
        return enable;
    }

    public String getCreatedDatetime() {
        return createdDatetime;
    }

    public String getUpdatedDatetime() {
        return updatedDatetime;
    }

    /**
     * A supplier with an empty name is treated as a stub and looked up by uid. The full record is
     * returned but not stored, so the lookup repeats on each call. If the lookup finds nothing,
     * the stub is returned.
     */
    public SdkSupplier getSdkSupplier() {
        if (sdkSupplier != null && TextUtils.isEmpty(sdkSupplier.getName())) {
            SupplierDao supplierDao = SupplierDao.getInstance();
            SdkSupplier supplier = supplierDao.findByUid(sdkSupplier.getUid());
            if (supplier != null) {
                return supplier;
            }
        }

        return sdkSupplier;
    }

    public void setSdkProductImages(List<SdkProductImage> sdkProductImages) {
        this.sdkProductImages = sdkProductImages;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    /**
     * Loads lazily by categoryUid. When no category row exists, the object from
     * DeviceUtil.getNoCategory() is used with its uid set to categoryUid, and it is cached just
     * like a real category.
     */
    public SdkCategory getSdkCategory() {
        if (sdkCategory == null) {
            CategoryDao categoryDao = CategoryDao.getInstance();
            List<SdkCategory> categories = categoryDao.queryCategoriesWhere("uid=?", new String[]{"" + categoryUid});
            if (categories.size() > 0) {
                sdkCategory = categories.get(0);
            } else {
                sdkCategory = DeviceUtil.getNoCategory();
                sdkCategory.setUid(categoryUid);
            }
        }

        return sdkCategory;
    }

    public void setSdkCategory(SdkCategory sdkCategory) {
        this.sdkCategory = sdkCategory;
    }

    public void setSdkSupplier(SdkSupplier sdkSupplier) {
        this.sdkSupplier = sdkSupplier;
    }

    public long getCategoryUid() {
        return categoryUid;
    }

    /**
     * Does not reset sdkCategory, so set it before the first getSdkCategory call.
     */
    public void setCategoryUid(long categoryUid) {
        this.categoryUid = categoryUid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public void setBuyPrice(BigDecimal buyPrice) {
        this.buyPrice = buyPrice;
    }

    public void setSellPrice(BigDecimal sellPrice) {
        this.sellPrice = sellPrice;
    }

    public void setStock(BigDecimal stock) {
        this.stock = stock;
    }

    public void setMaxStock(BigDecimal maxStock) {
        this.maxStock = maxStock;
    }

    public void setMinStock(BigDecimal minStock) {
        this.minStock = minStock;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public void setSellPrice2(BigDecimal sellPrice2) {
        this.sellPrice2 = sellPrice2;
    }

    public void setCustomerPrice(BigDecimal customerPrice) {
        this.customerPrice = customerPrice;
    }

    public void setProductionDate(String productionDate) {
        this.productionDate = productionDate;
    }

    public void setShelfLife(int shelfLife) {
        this.shelfLife = shelfLife;
    }

    public void setAttribute1(String attribute1) {
        this.attribute1 = attribute1;
    }

    public void setAttribute2(String attribute2) {
        this.attribute2 = attribute2;
    }

    public void setAttribute3(String attribute3) {
        this.attribute3 = attribute3;
    }

    public void setAttribute4(String attribute4) {
        this.attribute4 = attribute4;
    }

    public void setAttribute5(String attribute5) {
        this.attribute5 = attribute5;
    }

    public void setAttribute6(String attribute6) {
        this.attribute6 = attribute6;
    }

    public void setAttribute7(String attribute7) {
        this.attribute7 = attribute7;
    }

    public void setAttribute8(String attribute8) {
        this.attribute8 = attribute8;
    }

    public void setAttribute9(String attribute9) {
        this.attribute9 = attribute9;
    }

    public void setAttribute10(String attribute10) {
        this.attribute10 = attribute10;
    }

    public void setIsPoint(Integer isPoint) {
        this.isPoint = isPoint;
    }

    public void setIsCustomerDiscount(int isCustomerDiscount) {
        this.isCustomerDiscount = isCustomerDiscount;
    }

    public void setNoStock(int noStock) {
        this.noStock = noStock;
    }

    public void setIsGift(int isGift) {
        this.isGift = isGift;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public void setCreatedDatetime(String createdDatetime) {
        this.createdDatetime = createdDatetime;
    }

    public void setUpdatedDatetime(String updatedDatetime) {
        this.updatedDatetime = updatedDatetime;
    }

    public int getIsCaseProduct() {
        return isCaseProduct;
    }

    public void setIsCaseProduct(int isCaseProduct) {
        this.isCaseProduct = isCaseProduct;
    }

    public String getExtBarcode() {
        return extBarcode;
    }

    public void setExtBarcode(String extBarcode) {
        this.extBarcode = extBarcode;
    }

    public ArrayList<String> getExtBarcodes() {
        return extBarcodes;
    }

    public void setExtBarcodes(ArrayList<String> extBarcodes) {
        this.extBarcodes = extBarcodes;
    }

    public List<SyncProductExtBarcodes> getExtendedBarcodeList() {
        return extendedBarcodeList;
    }

    public void setExtendedBarcodeList(List<SyncProductExtBarcodes> extendedBarcodeList) {
        this.extendedBarcodeList = extendedBarcodeList;
    }

    /**
     * Presets the cache so that isWeighting skips its query.
     */
    public void setIsWeighting(boolean isWeighting) {
        this.isWeighting = isWeighting;
    }

    public void setIsCounting(Boolean isCounting) {
        this.isCounting = isCounting;
    }

    /**
     * Loads weight and unit together on first access.
     */
    public BigDecimal getWeight() {
        if (weight == null) {
            getWeightAndUnit();
        }

        return weight;
    }

    public Integer getWeightUnit() {
        if (weightUnit == null) {
            getWeightAndUnit();
        }

        return weightUnit;
    }

    public int getCaseProductDiningMode() {
        // 计算一次内部
        getCaseProducts();
        return caseProductDiningMode;
    }

    public int getQuickTick() {
        return quickTick;
    }

    public void setQuickTick(int quickTick) {
        this.quickTick = quickTick;
    }

    public ArrayList<String> getProductSns() {
        return productSns;
    }

    public void setProductSns(ArrayList<String> productSns) {
        this.productSns = productSns;
    }

    /**
     * Never returns null. The product's own non-empty value wins, then the common attribute's
     * value, then an empty string.
     */
    public String getStockPosition() {
        if (!TextUtils.isEmpty(this.stockPosition)) {
            return this.stockPosition;
        } else {
            return (this.getProductCommonAttribute() != null && !TextUtils.isEmpty(this.getProductCommonAttribute().getStockPosition())) ? this.getProductCommonAttribute().getStockPosition() : "";
        }
    }

    public void setStockPosition(String stockPosition) {
        this.stockPosition = stockPosition;
    }

    /**
     * Copies the value from the common attribute on first access; if that is null too, each call
     * tries again.
     */
    public String getStockPositionObj() {
        if (this.stockPositionObj != null) {
            return this.stockPositionObj;
        } else {
            if (this.getProductCommonAttribute() != null) {
                this.stockPositionObj = this.getProductCommonAttribute().getStockPositionObj();
            }

            return this.stockPositionObj;
        }
    }

    public void setStockPositionObj(String stockPositionObj) {
        this.stockPositionObj = stockPositionObj;
    }

    /**
     * Works on the productUid argument, not on this product. It takes the first case item of that
     * case product and returns the unit for its caseProductUnitUid when that uid is positive. A
     * null argument, no items, a non-positive uid or an unknown unit all give null, and nothing is
     * cached.
     */
    public SyncProductUnit getProduceUnit(Long productUid) {
        if (productUid != null) {
            CaseProductItemDao caseProductItemDao = CaseProductItemDao.getInstance();
            List<SdkCaseProductItem> list = caseProductItemDao.query("caseProductUid=?", new String[]{"" + productUid});
            if (ListUtil.isNotEmpty(list)) {
                SdkCaseProductItem item = list.get(0);
                long unitUid = item.getCaseProductUnitUid();
                if (unitUid > 0) {
                    ProductUnitDao productUnitDao = ProductUnitDao.getInstance();
                    SyncProductUnit unit = productUnitDao.getByUid(unitUid);
                    if (unit != null) {
                        return unit;
                    }
                }
            }
        }
        return null;

    }

    /**
     * 获取商品的编辑基本单位
     *
     * @return
     */
    public SdkProductUnit getBaseUnit() {
        // Built from the first enabled exchange flagged as base, together with its unit row.
        // Unlike the entries of getSdkProductUnits, it also carries the case item quantity. With
        // no match it returns null, and the next call queries again.
        if (baseUnit != null) {
            return baseUnit;
        }

        ProductUnitExchangeDao productUnitExchangeDao = ProductUnitExchangeDao.getInstance();
        List<SyncProductUnitExchange> exchanges = productUnitExchangeDao.queryExchanges("productUid=? AND enable=? AND isBase=?", new String[]{
                "" + uid, "1", "1"
        });

        if (exchanges.size() > 0) {
            SyncProductUnitExchange exchange = exchanges.get(0);
            ProductUnitDao productUnitDao = ProductUnitDao.getInstance();
            List<SyncProductUnit> units = productUnitDao.queryUnits("uid=?", new String[]{
                    "" + exchange.getProductUnitUid()
            });

            if (ListUtil.isNotEmpty(units)) {
                SyncProductUnit unit = units.get(0);
                baseUnit = new SdkProductUnit();
                baseUnit.setSyncProductUnit(unit);
                baseUnit.setIsRequest(exchange.getIsRequest() == 1);
                baseUnit.setExchangeQuantity(exchange.getExchangeQuantity());
                baseUnit.setIsBase(exchange.getIsBase() == 1);
                baseUnit.setCaseItemProductQuantity(getCaseItemProductQuantity());
            }
        }

        return baseUnit;
    }

    /**
     * Uses the first enabled exchange flagged for stock taking and resolves its unit by scanning
     * the values of RamStatic.productUnitsById for a matching uid, not by a database query. Cached
     * once found; null when nothing matches.
     */
    @Nullable
    public SdkProductUnit getCheckUnit() {
        if (checkUnit != null) {
            return checkUnit;
        }

        ProductUnitExchangeDao productUnitExchangeDao = ProductUnitExchangeDao.getInstance();
        ArrayList<SyncProductUnitExchange> exchanges = productUnitExchangeDao.queryExchanges("productUid=? AND isStockTaking=1 AND enable=1",
                new String[]{"" + uid});

        if (exchanges.size() > 0) {
            SyncProductUnitExchange exchange = exchanges.get(0);
            long id = exchange.getProductUnitUid();

            for (SyncProductUnit unit : RamStatic.productUnitsById.values()) {
                if (unit.getUid() == id) {
                    checkUnit = new SdkProductUnit();
                    checkUnit.setSyncProductUnit(unit);
                    checkUnit.setExchangeQuantity(exchange.getExchangeQuantity());
                    checkUnit.setIsBase(exchange.getIsBase() == 1);
                    checkUnit.setIsRequest(exchange.getIsRequest() == 1);
                    return checkUnit;
                }
            }
        }

        return null;
    }

    /**
     * Empty string when no check unit exists.
     */
    public String getCheckUnitName() {
        SdkProductUnit unit = getCheckUnit();
        return unit != null ? unit.getSyncProductUnit().getName() : "";
    }

    /**
     * 获取商品的编辑基本单位 名字
     *
     * @return
     */
    public String getBaseUnitName() {
        SdkProductUnit baseUnit = getBaseUnit();
        return baseUnit != null ? baseUnit.getSyncProductUnit().getName() : "";
    }

    /**
     * 获取商品的编辑基本单位 UID
     *
     * @return
     */
    public Long getBaseUnitUid() {
        // null, not zero, when there is no base unit.
        SdkProductUnit baseUnit = getBaseUnit();
        return baseUnit != null ? baseUnit.getSyncProductUnit().getUid() : null;
    }

    /**
     * 获取商品的编辑请求单位 可能是自己 可能是基本单位
     *
     * @return
     */
    public SdkProductUnit getRequestUnit() {
        // First unit flagged as request unit, or null. The result is not cached, though the
        // underlying list is.
        List<SdkProductUnit> productUnits = getSdkProductUnits();
        for (SdkProductUnit productUnit : productUnits) {
            if (productUnit.isRequest()) {
                return productUnit;
            }
        }

        return null;
    }

    /**
     * 商品辅助单位（请求单位不等于基本单位时 为非空）
     *
     * @return
     */
    public SdkProductUnit getAuxiliaryUnit() {
        // Set only when a request unit exists and either differs from the base unit or no base
        // unit exists. Once set it is kept; otherwise the check reruns on each call.
        if (auxiliaryUnit == null) {
            SdkProductUnit requestUnit = getRequestUnit();
            // 存在请求单位 & 请求单位不是基本单位
            if (requestUnit != null && (getBaseUnit() == null || !getBaseUnit().equals(requestUnit))) {
                auxiliaryUnit = requestUnit;
            }
        }

        return auxiliaryUnit;
    }

    /**
     * Converts qty between two of the product's units, where a uid of 0 stands for the base unit.
     * The factor is from exchange ÷ to exchange, rounded HALF_EVEN to 9 places before multiplying.
     * So 2 of a unit with exchange 12 into a unit with exchange 1 gives 24, while 24 the other way
     * gives 24 × 0.083333333 = 1.999999992. Equal uids, an empty unit list or an unknown source
     * unit return qty unchanged.
     */
    public BigDecimal getConvertUnitQty(@NonNull Long fromUnitUid, @NonNull Long toUnitUid, BigDecimal qty) {
        if (fromUnitUid.equals(toUnitUid)) {
            return qty;
        }

        List<SdkProductUnit> productUnits = getSdkProductUnits();
        if (!ListUtil.isNotEmpty(productUnits)) {
            return qty;
        }

        SdkProductUnit fromUnit = null;
        if (fromUnitUid != 0) {
            for (SdkProductUnit productUnit : productUnits) {
                if (productUnit.getSyncProductUnit().getUid() == fromUnitUid) {
                    fromUnit = productUnit;
                    break;
                }
            }
        } else {
            fromUnit = getBaseUnit();
        }
        if (fromUnit == null) {
            return qty;
        }

        SdkProductUnit toUnit = null;
        if (toUnitUid != 0) {
            for (SdkProductUnit productUnit : productUnits) {
                if (productUnit.getSyncProductUnit().getUid() == toUnitUid) {
                    toUnit = productUnit;
                    break;
                }
            }
        } else {
            toUnit = getBaseUnit();
        }

        BigDecimal fromExchangeQty = fromUnit.getExchangeQuantity();
        // When the source or target exchange is zero, or the target unit is not among this
        // product's units, the input is returned unconverted.
        if (fromExchangeQty.compareTo(BigDecimal.ZERO) == 0 || toUnit == null || toUnit.getExchangeQuantity().compareTo(BigDecimal.ZERO) == 0) {
            return qty;
        }

        qty = qty.multiply(fromExchangeQty.divide(toUnit.getExchangeQuantity(), 9, RoundingMode.HALF_EVEN));

        return qty;

    }

    /**
     * Uses the inverse factor, to exchange ÷ from exchange, so prices move opposite to quantities:
     * 2.5 per unit with exchange 1 becomes 2.5 × 12 = 30 per unit with exchange 12. A zero target
     * exchange gives a price of zero.
     */
    public BigDecimal getConvertUnitBuyPrice(@NonNull Long fromUnitUid, @NonNull Long toUnitUid, BigDecimal buyPrice) {
        if (fromUnitUid.equals(toUnitUid)) {
            return buyPrice;
        }

        List<SdkProductUnit> productUnits = getSdkProductUnits();
        if (!ListUtil.isNotEmpty(productUnits)) {
            return buyPrice;
        }

        SdkProductUnit fromUnit = null;
        if (fromUnitUid != 0) {
            for (SdkProductUnit productUnit : productUnits) {
                if (productUnit.getSyncProductUnit().getUid() == fromUnitUid) {
                    fromUnit = productUnit;
                    break;
                }
            }
        } else {
            fromUnit = getBaseUnit();
        }
        if (fromUnit == null) {
            return buyPrice;
        }

        SdkProductUnit toUnit = null;
        if (toUnitUid != 0) {
            for (SdkProductUnit productUnit : productUnits) {
                if (productUnit.getSyncProductUnit().getUid() == toUnitUid) {
                    toUnit = productUnit;
                    break;
                }
            }
        } else {
            toUnit = getBaseUnit();
        }

        BigDecimal fromExchangeQty = fromUnit.getExchangeQuantity();
        if (fromExchangeQty.compareTo(BigDecimal.ZERO) == 0 || toUnit == null) {
            return buyPrice;
        }

        buyPrice = buyPrice.multiply(toUnit.getExchangeQuantity().divide(fromExchangeQty, 9, RoundingMode.HALF_EVEN));

        return buyPrice;

    }

    /**
     * Treats null and the flag values "y" and "n", in any letter case, as no attribute and returns
     * null for them.
     */
    public static final String getRealAttribute(String attribute) {
        if (attribute == null || attribute.equalsIgnoreCase("y") || attribute.equalsIgnoreCase("n")) {
            return null;
        }

        return attribute;
    }

    /**
     * Index 1 to 10 selects attribute1 to attribute10, and any other index throws
     * IndexOutOfBoundsException. null, "y" and "n" come back as an empty string. attribute6 is
     * read raw here, not in its display form.
     */
    public String getRealAttributeOrBlank(int index) {
        String attribute = null;
        if (index < 1 || index > 10) {
            throw new IndexOutOfBoundsException();
        }

        switch (index) {
            case 1:
                attribute = this.attribute1;
                break;
            case 2:
                attribute = this.attribute2;
                break;
            case 3:
                attribute = this.attribute3;
                break;
            case 4:
                attribute = this.attribute4;
                break;
            case 5:
                attribute = this.attribute5;
                break;
            case 6:
                attribute = this.attribute6;
                break;
            case 7:
                attribute = this.attribute7;
                break;
            case 8:
                attribute = this.attribute8;
                break;
            case 9:
                attribute = this.attribute9;
                break;
            case 10:
                attribute = this.attribute10;

        }

        if (attribute == null || attribute.equalsIgnoreCase("y") || attribute.equalsIgnoreCase("n")) {
            return "";
        }

        return attribute;
    }

    /**
     * Two products are equal when their uids match, whatever their other fields hold.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o instanceof SdkProduct) {
            return uid == ((SdkProduct) o).uid;
        }

        return false;
    }

    /**
     * Folds the 64-bit uid into an int by XOR of its two halves, consistent with equals.
     */
    @Override
    public int hashCode() {
        return (int) (uid ^ (uid >>> 32));
    }

    /**
     * With the cashier view on and both products carrying a unit, orders by case item quantity in
     * descending order. Otherwise it orders by name, then by attributes 1 to 4 in turn, with null
     * before any text. name is compared directly, so it must be non-null on both sides.
     */
    @Override
    public int compareTo(SdkProduct other) {
        if (AppSettings.enableCashierView && other.sdkProductUnit != null && this.sdkProductUnit != null) {
            // Putting other first is what makes the order descending: with quantities 6 and 12,
            // the 12 comes first.
            return other.sdkProductUnit.getCaseItemProductQuantity().compareTo(this.sdkProductUnit.getCaseItemProductQuantity());
        }

        int result = name.compareTo(other.name);
        if (result == 0) {
            result = compareText(attribute1, other.attribute1);
        }

        if (result == 0) {
            result = compareText(attribute2, other.attribute2);
        }

        if (result == 0) {
            result = compareText(attribute3, other.attribute3);
        }

        if (result == 0) {
            result = compareText(attribute4, other.attribute4);
        }

        return result;
    }

    /**
     * Null-tolerant comparison: two nulls are equal, and a null sorts before any string.
     */
    private static int compareText(String a, String b) {
        if (a == null) {
            return b == null ? 0 : -1;
        }
        if (b == null) {
            return 1;
        }
        return a.compareTo(b);
    }

    public List<SyncProductCustomerPrice> getSdkProductCustomerPriceList() {
        return sdkProductCustomerPriceList;
    }

    public void setSdkProductCustomerPriceList(List<SyncProductCustomerPrice> sdkProductCustomerPriceList) {
        this.sdkProductCustomerPriceList = sdkProductCustomerPriceList;
    }

    public SyncProductCustomerPrice getProductCustomerPrice() {
        return productCustomerPrice;
    }

    public void setProductCustomerPrice(SyncProductCustomerPrice productCustomerPrice) {
        this.productCustomerPrice = productCustomerPrice;
    }

    public SyncProductOption getProductOption() {
        return productOption;
    }

    public void setProductOption(SyncProductOption productOption) {
        this.productOption = productOption;
    }

    /**
     * First common-attribute row for this uid, cached. It is null when there is none, and then the
     * query reruns next time. setProductCommonAttribute presets it.
     */
    public SyncProductCommonAttribute getProductCommonAttribute() {
        if (productCommonAttribute != null) {
            return productCommonAttribute;
        }

        ProductCommonAttributeDao productCommonAttributeDao = ProductCommonAttributeDao.getInstance();
        String selection = "productUid=?";
        String[] selectionArgs = new String[]{
                "" + uid
        };

        ArrayList<SyncProductCommonAttribute> productCommonAttributes = productCommonAttributeDao.queryAttributes(selection, selectionArgs);
        if (ListUtil.isNotEmpty(productCommonAttributes)) {
            productCommonAttribute = productCommonAttributes.get(0);
        }

        return productCommonAttribute;
    }

    public SdkProductAttributeForClothing getProductAttributeForClothing() {
        return productAttributeForClothing;
    }

    public void setProductAttributeForClothing(SdkProductAttributeForClothing productAttributeForClothing) {
        this.productAttributeForClothing = productAttributeForClothing;
    }

    public void setSpecProductOrder(Integer specProductOrder) {
        this.specProductOrder = specProductOrder;
    }

    public Integer getSpecProductOrder() {
        return specProductOrder;
    }

    /**
     * 拷贝属性
     *
     * @param product
     */
    public void copyAttributes(SdkProduct product) {
        product.setAttribute1(attribute1);
        product.setAttribute2(attribute2);
        product.setAttribute3(attribute3);
        product.setAttribute4(attribute4);
        product.setAttribute5(attribute5);
        product.setAttribute6(attribute6);
        product.setAttribute7(attribute7);
        product.setAttribute8(attribute8);
        product.setAttribute9(attribute9);
        product.setAttribute10(attribute10);
    }

    /**
     * Same filter as isTimeProduct; the row found is cached.
     */
    public SyncProductCommonAttribute getTimeAttribute() {
        if (timeAttribute != null) {
            return timeAttribute;
        }
        ProductCommonAttributeDao productCommonAttributeDao = ProductCommonAttributeDao.getInstance();
        ArrayList<SyncProductCommonAttribute> attributes = productCommonAttributeDao.queryAttributes("productUid=? AND isTiming=1 AND (minutesForSalePrice IS NOT NULL AND minutesForSalePrice>0) AND (atLeastMinutes IS NOT NULL AND atLeastMinutes>0)",
                new String[]{"" + uid});

        if (ListUtil.isNotEmpty(attributes)) {
            timeAttribute = attributes.get(0);
        }
        return timeAttribute;
    }

    public BigDecimal getMiniQty() {
        if (miniQty == null) {
            SyncProductCommonAttribute timeAttribute = getTimeAttribute();
            if (timeAttribute != null) {
                // The minimum quantity of a timed product is the at-least amount divided by the
                // sell price, HALF_EVEN to 9 places: 30 ÷ 60 = 0.5. sellPrice must be non-zero
                // here, or BigDecimal.divide throws. Products without a time attribute get 0.01.
                miniQty = timeAttribute.getAtLeastAmount().divide(sellPrice, 9, RoundingMode.HALF_EVEN);
            } else {
                miniQty = BigDecimal.valueOf(0.01);
            }
        }
        return miniQty;
    }

    /**
     * Defaults to 1. When the user option's stockBelowZero is 1 and stock lies strictly between 0
     * and 1, the remaining stock becomes the minimum, for example 0.4.
     */
    public BigDecimal getSellMiniQty() {
        BigDecimal sellMiniQty = BigDecimal.ONE;
        SyncUserOption userOption = RamStatic.userOption;
        if (userOption != null && userOption.getStockBelowZero() == 1) {
            if (stock != null && stock.compareTo(BigDecimal.ZERO) > 0 && stock.compareTo(BigDecimal.ONE) < 0) {
                sellMiniQty = stock;
            }
        }
        return sellMiniQty;
    }

    public Long getBrandUid() {
        return brandUid;
    }

    public void setBrandUid(Long brandUid) {
        this.brandUid = brandUid;
    }

    /**
     * Delegates with this product's uid.
     */
    public BigDecimal getTaxFeeRate() {
        return getTaxFeeRate(uid);
    }

    /** True when one of the product's tags carries a tax rate of zero (a tax-free tag). */
    public boolean containFreeTaxTag() {
        // Not cached: every call runs one mapping query plus one tag-extension query per tag,
        // stopping at the first zero rate.
        ArrayList<SdkProductTagMapping> mappings = ProductTagMappingDao.getInstance().queryMappings("productUid=?", new String[]{"" + uid});
        if (ListUtil.isNotEmpty(mappings)) {
            for (SdkProductTagMapping mapping : mappings) {
                ArrayList<SyncProductTagExt> exts = ProductTagExtDao.getInstance().query("productTagUid=?", new String[]{"" + mapping.getProductTagUid()});
                if (ListUtil.isNotEmpty(exts)) {
                    for (SyncProductTagExt ext : exts) {
                        if (ext.getTaxPercent() != null && ext.getTaxPercent().signum() == 0) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Takes the highest tax percent among the extension rows of all the product's tags, so tags at
     * 6 and 13 give 13. Null rates are skipped once a rate is set. The cache check ignores
     * productUid, so after the first success the same rate comes back for any argument.
     */
    public BigDecimal getTaxFeeRate(long productUid) {
        if (taxFeeRate != null) {
            return taxFeeRate;
        }

        ProductTagMappingDao productTagMappingDao = ProductTagMappingDao.getInstance();
        ArrayList<SdkProductTagMapping> productTagMappingList = productTagMappingDao.queryMappings("productUid=?", new String[]{"" + productUid});

        taxFeeRate = null;
        if (ListUtil.isNotEmpty(productTagMappingList)) {
            List<Long> productTagUidList = new ArrayList<>(productTagMappingList.size());
            for (SdkProductTagMapping productTagMapping : productTagMappingList) {
                productTagUidList.add(productTagMapping.getProductTagUid());

                ProductTagExtDao productTagExtDao = ProductTagExtDao.getInstance();
                ArrayList<SyncProductTagExt> productTagExtList = productTagExtDao.query("productTagUid=?", new String[]{"" + productTagMapping.getProductTagUid()});
                if (ListUtil.isNotEmpty(productTagExtList)) {
                    for (SyncProductTagExt productTagExt : productTagExtList) {
                        BigDecimal newRate = productTagExt.getTaxPercent();
                        if (taxFeeRate == null) {
                            taxFeeRate = newRate;
                            continue;
                        }

                        if (newRate != null && taxFeeRate.compareTo(newRate) < 0) {
                            taxFeeRate = newRate;
                        }
                    }
                }
            }
        }

        // Falls back to the shop-wide rate only when no tag supplied one. If the user option is
        // missing too, null is returned and the lookup repeats on the next call.
        if (taxFeeRate == null) {
            SyncUserOption userOption = RamStatic.userOption;
            if (userOption != null) {
                taxFeeRate = userOption.getTaxFeeRate();
            }
        }

        return taxFeeRate;
    }

    public List<Long> getProductAttributeUids() {
        return productAttributeUids;
    }

    public void setProductAttributeUids(List<Long> productAttributeUids) {
        this.productAttributeUids = productAttributeUids;
    }

    public List<Long> getProductTagUids() {
        return productTagUids;
    }

    public void setProductTagUids(List<Long> productTagUids) {
        this.productTagUids = productTagUids;
    }

    public void setAllTags(List<SdkProductAttribute> allTags) {
        this.allTags = allTags;
    }

    /**
     * Builds the product's tag list once. For each attribute mapping it loads the attributes in
     * the group named 标签, gives each a one-element mapping list holding that mapping, and attaches
     * the first flavor product found for it.
     */
    public List<SdkProductAttribute> getAttributes() {
        if (allTags == null) {
            allTags = new ArrayList<>();

            ProductAttributeMappingDb productAttributeMappingDb = ProductAttributeMappingDb.getInstance();
            List<SdkProductAttributeMapping> mappings = productAttributeMappingDb.queryMapping("productUid=?", new String[]{"" + uid});

            if (mappings.size() > 0) {
                ProductAttributeDao productAttributeDao = ProductAttributeDao.getInstance();

                for (SdkProductAttributeMapping mapping : mappings) {
                    List<SdkProductAttribute> attributes = productAttributeDao.query("uid=? AND attributeGroup=?", new String[]{"" + mapping.getProductAttributeUid(), "标签"});
                    List<SdkProductAttributeMapping> mappingWithNoChildren = new ArrayList<>(1);
                    mappingWithNoChildren.add(mapping);

                    for (SdkProductAttribute attribute : attributes) {
                        attribute.setSdkProductAttributeMappings(mappingWithNoChildren);

                    }

                    for (SdkProductAttribute attribute : attributes) {

                        List<SdkFlavorProduct> list = FlavorProductDao.getInstance().queryFlavorProducts("productattributeUid=?", new String[]{
                                "" + attribute.getUid()
                        });

                        if (!list.isEmpty()) {
                            SdkFlavorProduct sdkFlavorProduct = list.get(0);
                            attribute.setFlavorProduct(sdkFlavorProduct);
                        }

                    }
                    allTags.addAll(attributes);
                }
            }

            // Attributes with sort value 0 go last and the rest ascend by value, so 3, 0, 1
            // becomes 1, 3, 0. Collections.sort is stable, so tags with value 0 keep their load
            // order.
            Collections.sort(allTags, new Comparator<SdkProductAttribute>() {
                @Override
                public int compare(SdkProductAttribute a1, SdkProductAttribute a2) {
                    int sort1 = a1.getSortValue();
                    int sort2 = a2.getSortValue();
                    if (sort1 == 0 && sort2 == 0) {
                        return 0;
                    }

                    if (sort1 == 0) {
                        return 1;
                    }

                    if (sort2 == 0) {
                        return -1;
                    }

                    return Integer.compare(sort1, sort2);
                }
            });
        }
        return allTags;
    }

    public void setAttributePackages(List<SyncProductAttributePackage> attributePackages) {
        this.attributePackages = attributePackages;
    }

    /**
     * Collects the distinct packages referenced by the tags, resolving each package uid through
     * RamStatic.productAttributePackages; a tag whose package is not found there adds nothing. It
     * calls getAttributes first so that allTags is non-null.
     */
    public List<SyncProductAttributePackage> getAttributePackages() {
        if (attributePackages == null) {
            getAttributes();
            attributePackages = new ArrayList<>(5);
            for (SdkProductAttribute tag : allTags) {
                boolean pass = false;
                for (SyncProductAttributePackage pck : attributePackages) {
                    if (pck.getUid() == tag.getPackageUid()) {
                        pass = true;
                        break;
                    }
                }

                if (!pass) {
                    for (SyncProductAttributePackage pck : RamStatic.productAttributePackages) {
                        if (pck.getUid() == tag.getPackageUid()) {
                            attributePackages.add(pck);
                            break;
                        }
                    }
                }
            }

            // Empty sort values go last and the others ascend numerically after
            // AmountUtils.parseIntSafe, so "10", "", "2" becomes "2", "10", "".
            Collections.sort(attributePackages, new Comparator<SyncProductAttributePackage>() {
                @Override
                public int compare(SyncProductAttributePackage o1, SyncProductAttributePackage o2) {
                    String sort1 = o1.getSortValue();
                    String sort2 = o2.getSortValue();
                    if (StringUtil2.isEmpty(sort1) && StringUtil2.isEmpty(sort2)) {
                        return 0;
                    }

                    if (StringUtil2.isEmpty(sort1)) {
                        return 1;
                    }

                    if (StringUtil2.isEmpty(sort2)) {
                        return -1;
                    }

                    return AmountUtils.parseIntSafe(o1.getSortValue()) - AmountUtils.parseIntSafe(o2.getSortValue());
                }
            });
        }
        return attributePackages;
    }

    /**
     * Concatenates the options of each package in package order. The list is built once, after
     * getPackages has run.
     */
    public List<SdkProductPackageOption> getPackageOptions() {
        if (allPackageOptions == null) {
            getPackages();
            allPackageOptions = new ArrayList<>();
            if (ListUtil.isNotEmpty(allPackages)) {
                for (SyncProductPackage syncProductPackage : allPackages) {
                    List<SdkProductPackageOption> options = ProductPackageOptionTable.INSTANCE.queryOptions("packageUid=?", new String[]{"" + syncProductPackage.getUid()});
                    allPackageOptions.addAll(options);
                }
            }
        }

        return allPackageOptions;
    }

    /**
     * Cached only when the table returns a non-null list.
     */
    public List<SyncProductPackage> getPackages() {
        if (allPackages == null) {
            List<SyncProductPackage> allPackages = ProductPackageTable.INSTANCE.getPackagesByProduct(uid);
            this.allPackages = allPackages;
        }
        return allPackages;
    }

    public String getHotpotType() {
        return hotpotType;
    }

    public void setHotpotType(String hotpotType) {
        this.hotpotType = hotpotType;
    }

    public void setOutboundPrice(BigDecimal outboundPrice) {
        this.outboundPrice = outboundPrice;
    }

    public void setHotpotBase(boolean hotpotBase) {
        isHotpotBase = hotpotBase;
    }

    public boolean isHotpotBase() {
        return isHotpotBase;
    }

    /**
     * Read on each call without caching, as are the other reminder lookups below.
     */
    public ArrayList<SyncProductReminderCycle> getSyncProductReminderCycles() {
        return ProductReminderCycleTable.instance.queryCyclesByProductUid(uid);
    }

    /**
     * Uses the reminder uid passed in; this product's uid is not involved.
     */
    public List<SyncProductReminderCycle> getSyncProductReminderCycles(long productReminderUid) {
        return ProductReminderCycleTable.instance.queryCycles("productReminderUid=?", new String[]{"" + productReminderUid});
    }

    public SyncProductReminder getSyncProductReminder() {
        ProductReminderDao productReminderDao = ProductReminderDao.getInstance();
        return productReminderDao.findByProductUid(uid);
    }

    /**
     * The next consumption time is datetime plus the reminder's cycle days, computed by DateUtil.
     * Without a reminder for this product the result is null.
     */
    public SdkTicketCycleProduct getSdkTicketCycleProduct(String datetime) {
        SyncProductReminder syncProductReminder = getSyncProductReminder();
        if (syncProductReminder != null) {
            // 按提醒周期推算下次消费时间
            String nextConsumptionTime = DateUtil.addDaysToString(datetime, syncProductReminder.getCycleDays());
            SdkTicketCycleProduct cycleProduct = new SdkTicketCycleProduct();
            cycleProduct.setIsCycleProduct((short) 1);
            cycleProduct.setNextConsumptionTime(nextConsumptionTime);
            return cycleProduct;
        }
        return null;
    }

    public void setProductCommonAttribute(SyncProductCommonAttribute commonAttribute) {
        this.productCommonAttribute = commonAttribute;
    }

    /**
     * Looks for a semi-finished record whose semiFinishedProductUid equals this uid and caches the
     * first one found.
     */
    public SdkSemiFinishedProduct getSemiFinishedProduct() {
        if (sdkSemiFinishedProduct != null) {
            return sdkSemiFinishedProduct;
        }
        SemiFinishedProductDao semiFinishedProductDao = SemiFinishedProductDao.getInstance();
        List<SdkSemiFinishedProduct> sdkSemiFinishedProductList = semiFinishedProductDao.querySemiFinishedProducts("semiFinishedProductUid=?", new String[]{"" + this.uid});
        if (sdkSemiFinishedProductList.size() > 0) {
            this.sdkSemiFinishedProduct = sdkSemiFinishedProductList.get(0);
        }
        return sdkSemiFinishedProduct;
    }

    public List<ProductUnitDto> getProductUnits() {
        return productUnits;
    }

    public void setProductUnits(List<ProductUnitDto> productUnits) {
        this.productUnits = productUnits;
    }

    public ProductUnitDto getProductUnit() {
        return productUnit;
    }

    public void setProductUnit(ProductUnitDto productUnit) {
        this.productUnit = productUnit;
    }

    /**
     * Adds one entry per enabled exchange row and matching unit row, carrying the request flag,
     * base flag and exchange quantity, but not the case item quantity that getBaseUnit sets. An
     * empty result is cached too, so a product without units is queried only once per instance.
     */
    public List<SdkProductUnit> getSdkProductUnits() {
        if (sdkProductUnits == null) {
            sdkProductUnits = new ArrayList<>();
            ProductUnitExchangeDao productUnitExchangeDao = ProductUnitExchangeDao.getInstance();
            ArrayList<SyncProductUnitExchange> exchanges = productUnitExchangeDao.queryExchanges("productUid=? AND enable=?", new String[]{
                    "" + uid, "1"
            });

            if (exchanges.size() > 0) {
                for (SyncProductUnitExchange exchange : exchanges) {
                    ProductUnitDao productUnitDao = ProductUnitDao.getInstance();
                    List<SyncProductUnit> units = productUnitDao.queryUnits("uid=?", new String[]{
                            "" + exchange.getProductUnitUid()
                    });
                    for (SyncProductUnit unit : units) {
                        SdkProductUnit u = new SdkProductUnit();
                        u.setSyncProductUnit(unit);
                        u.setIsRequest(exchange.getIsRequest() == 1);
                        u.setExchangeQuantity(exchange.getExchangeQuantity());
                        u.setIsBase(exchange.getIsBase() == 1);
                        sdkProductUnits.add(u);
                    }
                }
            }
        }

        return sdkProductUnits;
    }

    /**
     * Takes the first non-empty display name among the rows and wraps it with
     * ProductUtilKt.wrapBidi. If rows exist but none has a name, the field becomes an empty
     * string, which is cached. With no rows at all the field stays null and the query reruns.
     */
    public String getRShopDisplayName() {
        if (rShopDisplayName == null) {
            List<SyncProductCommonAttribute> commonAttrs = ProductCommonAttributeDao.getInstance().queryAttributes("productUid=?", new String[]{String.valueOf(uid)});
            if (ListUtil.isNotEmpty(commonAttrs)) {
                for (SyncProductCommonAttribute attr : commonAttrs) {
                    if (!TextUtils.isEmpty(attr.getRShopDisplayName())) {
                        rShopDisplayName = ProductUtilKt.wrapBidi(attr.getRShopDisplayName());
                        break;
                    } else {
                        rShopDisplayName = "";
                    }
                }
            }
        }
        return rShopDisplayName;
    }

    /**
     * Serializable holder of printer and label printer uid arrays plus Integer weighing and
     * counting flags. The getters hand out the stored arrays themselves, so changes made through
     * them reach this object.
     */
    public static class ProductSetting implements Serializable {
        private static final long serialVersionUID = -8220579427443007512L;
        private Long[] printerUids;
        private Long[] labelPrinterUids;
        private Integer isWeighing;
        private Integer isCounting;

        public Integer getIsCounting() {
            return isCounting;
        }

        public Integer getIsWeighing() {
            return isWeighing;
        }

        public Long[] getLabelPrinterUids() {
            return labelPrinterUids;
        }

        public Long[] getPrinterUids() {
            return printerUids;
        }

        public void setIsCounting(Integer isCounting) {
            this.isCounting = isCounting;
        }

        public void setIsWeighing(Integer isWeighing) {
            this.isWeighing = isWeighing;
        }

        public void setLabelPrinterUids(Long[] labelPrinterUids) {
            this.labelPrinterUids = labelPrinterUids;
        }

        public void setPrinterUids(Long[] printerUids) {
            this.printerUids = printerUids;
        }
    }
}
