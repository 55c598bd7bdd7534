/*
 * Owns the single WCDB connection to the app database and builds its schema by reflection. Each
 * TABLE_CLASSES entry is resolved to a class, its instance and a DDL method. init must run before
 * open, and open must run before the DAOs use getDatabase. The stored version decides between
 * stamping a new file and migrating an older one. A migration also queues every sync entity in
 * syncEntities. A manual sync follows prepareSync, then startSync, then finishSync or
 * restoreInterruptedSync. These calls share the "_syncBackup" copy tables and the sync-success
 * flag in AppSettings.
 */
package app.db;
import android.content.Context;
import android.database.Cursor;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import app.config.RamStatic;
import app.net.SyncRunner;
import app.settings.StoragePaths;
import cn.garravan.valririo.sync.configuration.SyncConfigurationContainer;
import cn.garravan.valririo.sync.entity.Entity;
import cn.garravan.valririo.sync.mapping.Mapping;
import log.Logger2;
import settings.AppSettings;

/**
 * Holds the app's database ValririoNew.db. open() creates every table whose DDL stands in the
 * table classes below, upgrades an older file and registers the sync mappings; the other members
 * are the table, count and sync bookkeeping helpers the DAOs and screens share.
 */
public class DatabaseHelper {
    /**
     * The file name under the app's databases directory; deleteDatabaseFile removes the same name.
     */
    public static final String DATABASE_NAME = "ValririoNew.db";
    /**
     * A file whose stored version is above 0 but below this number has its tables migrated and all
     * sync entities queued again. For example, 57 triggers this, while 58 and 0 do not.
     */
    public static final int DATABASE_VERSION = 58;
    /**
     * Suffix of the copy tables made by prepareSync. finishSync and restoreInterruptedSync find
     * the copies by this ending.
     */
    private static final String SYNC_BACKUP = "_syncBackup";

    /** Entities to download again: filled by an upgrade or by a manual sync, read by the sync. */
    public static final List<Class<? extends Entity>> syncEntities = Collections.synchronizedList(new ArrayList<>());
    /** Set when open() upgraded an older file; cleared by setVersion once its re-sync is done. */
    public static volatile boolean upgradeInProgress;

    /**
     * Set by init, and needed by open and deleteDatabaseFile; open fails if init has not run.
     */
    private static Context context;
    /**
     * The one connection shared by every DAO. It is null before the first open and after close.
     */
    private static SQLiteDatabase database;
    /**
     * Keeps the sync mappings from being registered twice when open runs again.
     */
    private static boolean syncConfigured;

    /**
     * The classes whose createTable (or createTables) holds a table's DDL; names without a package
     * are in app.db, "#method" names a DDL method of another name. They are looked up by name, so
     * a table class that is not built is skipped and the others are still created.
     */
    private static final String[] TABLE_CLASSES = {
            "app.dao.LianTaiConfigDao", "app.dao.PadOrderRuleDao", "app.dao.PadOrderRuleItemDao",
            "app.dao.PendingOrderCouponCostDao", "app.dao.PendingOrderDao",
            "app.dao.PendingOrderItemDao", "app.dao.PendingOrderPaymentDao",
            "app.dao.PendingOrderPreSettlementDao", "app.dao.PendingOrderRefundItemDao",
            "app.dao.PendingOrderThirdCouponInfoDao", "app.dao.ReceiptSettlement",
            "app.dao.RestaurantMapDao", "app.dao.ServiceBellDao", "app.dao.TableOrderLockDao",
            "app.dao.TableStatusDao", "app.dao.TableStatusLockDao", "app.dao.UserServiceFeeConfigDao",
            "app.dao.UserServiceFeeForTableDao", "AdjustProductPriceTable", "AiCalculateRodsDao",
            "AiFreshLogDao", "AiFreshMappingDao", "AiFreshStandardLibraryTable", "AiImageCloudDao",
            "AiImageTable", "AiOperateLogTable", "AiRecommendTable", "AiUploadImageDao",
            "AiZenveFenCategoryDao", "AlipayBPaasNfcMemberSettingDao", "AllocationCashierItemTable",
            "AllocationCashierTable", "AllocationCustomGroupRuleAssignmentTable",
            "AllocationCustomGroupRuleTable", "AllocationParameterTable",
            "AllocationProductPackageRuleTable", "ApiConfigDao", "AppointmentDao",
            "AppointmentStatusDao", "AuthDao", "AutoSellOffTable", "AutoUpgradeRuleDao",
            "BakeryKitchenProductItemDao", "BakeryKitchenProductItemTable", "BarcodeDataFormatDao",
            "BarcodeDataFormatTable", "BelriZaKitchenProductItemTable", "BleDeviceExtTable",
            "BleDeviceTable", "BroadcastVoiceDao", "CaseProductItemDao", "CaseProductItemDao2",
            "CaseProductItemExtTable", "CaseProductItemForRetailDao", "CaseProductItemForRetailTable",
            "CashIncomeExpenseRecordDao", "CashIncomeExpenseStyleTable", "CashIncomeExpenseTable",
            "CashierAreaMappingTable", "CashierAuthTable", "CashierDailySummaryConfigTable",
            "CashierDao", "CashierExtTable", "CashierGiftProductTable",
            "CashierHandheldDeviceLimitTable", "CashierProductAuthDao", "CashierTable", "CateDao",
            "CateDb", "CategoryDao", "CategoryOptionTable", "CategoryPointRuleDao",
            "CategoryPrinterTable", "ChainStoreReceiveSheetDao", "ChargeRuleCustomerCategoryDao",
            "ChargeRuleDao", "CheckHistoryDao", "ClearCheckDao", "ClientOperateDetailLogDao",
            "ClientPadOrderRuleDetailTable", "ClientPrinterConfigTable",
            "ClientSystemSettingCategoryTable", "ClientSystemSettingOptionTable",
            "ClientSystemSettingPlanItemDao", "ClientSystemSettingPlanTable", "CloudPrinterDao",
            "CombProductItemTable", "CouponPaySwitchTable", "CreateCouponDao", "CreateCouponTable",
            "CurrentPriceDao", "CustomPayMethodAssignCashierDao", "CustomPayMethodTable",
            "CustomerBabyTagGroupTable", "CustomerBabyTagTable", "CustomerCache",
            "CustomerCategoryDao", "CustomerCategoryDiscountDao", "CustomerCategoryDiscountTable",
            "CustomerCategoryFestivalPointRuleDao", "CustomerCategoryPointRuleDao",
            "CustomerDepositRuleDao", "CustomerFaceDao", "CustomerFaceOfflineDao",
            "CustomerGroupCateExtDao", "CustomerGroupCateExtTable", "CustomerManagementDao",
            "CustomerPassProductDao", "CustomerPassProductItemDao", "CustomerPointExchangeAmountTable",
            "CustomerPointExchangeProductDao", "CustomerPointExchangeProductTable",
            "CustomerPointExchangeRuleDao", "CustomerPointExchangeRuleItemTable",
            "CustomerPointPaySwitchDao", "CustomerPointPaySwitchTable", "CustomerPointRuleDao",
            "CustomerPointRuleTable", "CustomerPrivilegeCardRuleDao",
            "CustomerPrivilegeCardRuleItemDao", "CustomerPrivilegeCardRuleItemTable",
            "CustomerPrivilegeCardRuleTable", "CustomerTagDao", "CustomerTagGroupDao",
            "CustomerTagGroupTable", "DataTrackTable", "DeliveryRouteDao", "DeliveryRouteItemDao",
            "DiscardReasonTable", "EmployeeDao", "EmployeeRoleCashAuthDao",
            "EmployeeRoleCashAuthTable", "EntityPropertyCodeTable", "EshopRemindDao",
            "EvdeMexDeviceWhiteListTable", "ExpiredRemindDao", "FlavorProductDao",
            "FlowOutReturnNotifyTable", "FlowRequestItemDao", "FlowRequestTable", "FreshMappingCache",
            "GiftPackageCache", "GiftPackageItemDao", "GuiderDao", "GuiderTagDao", "GuiderTagMappingDao", "H5PayTable",
            "HangReceiptDao", "HotkeyDao", "HotkeyTable", "IboxPayConfigDao", "InvoiceUserSettingDao",
            "InvoiceUserSettingForInternationalTable", "InvoiceUserSettingTable",
            "JalsaLioHistoryTable", "KdsProcessCustomCategoryDao", "KdsProcessCustomProductDao",
            "KitchenOrderDao", "KitchenOrderExtDao", "KitchenProcessProductTable", "KitchenProductDao",
            "KitchenProductItemDao", "KitchenProductItemExtTable", "KitchenProductSplitExtDao",
            "KitchenSdkLogDao", "LabelPrintCollectProductTable", "LearnedListDao",
            "LearnedListManager", "LocalUserPrinterTable", "LogDao", "LogisticsOrderDistributionDao",
            "MelveRelCheckDeliveryItemDao", "MelveRelCheckDeliveryTable", "MelveRelItemSnDao",
            "MelveRelItemSnTable", "MessageStatusDao", "NeedAllocationOrderDao",
            "NeedAllocationOrderItemDao", "NeedAllocationOrderItemLogTable",
            "NeedAllocationOrderItemTable", "NewThirdPartyDrivePayConfigTable", "NoBarcodeProductDao",
            "NotificationTable", "NotifyFlagDao", "NotifyRecordDao#clearTable", "NutrientDao", "OperateDtoDao",
            "OperateLogDao", "OrcAnalyzeTicketDao", "OrderDeliveryDowngradeHistoryDao",
            "OrderNoteQuickPhraseTable", "OrderPayInfoDao", "PackageLabelModeDao",
            "PackageLabelTextDb", "PadOrderRuleDetailTable", "PassProductItemDao",
            "PassProductItemTable", "PassProductPromotionTable", "PassProductTable",
            "PaymentConfigDao", "PaymentDao", "PaymentSwitchDao", "PaymentTable",
            "PaymethodMergeSettingDao", "PointExchangeRuleDao", "PosShowCustomCodeRuleTable",
            "PrepaidCardCostDao", "PrepaidCardCostTable", "PrepaidCardRuleDao", "PrepaidRuleItemDao",
            "PrintDayNoTable", "PrintHistoryDao", "PrintHistoryStore", "PrintTemplateTable",
            "PrinterDao", "PrinterImageDao", "PrinterJobDao", "PrinterTable", "ProducerTable",
            "ProductAiQualityControlTable", "ProductAttributeClothingTable", "ProductAttributeDao",
            "ProductAttributeForClothingTable", "ProductAttributeMappingDb",
            "ProductAttributePackageRuleTable", "ProductAttributePackageTable",
            "ProductAttributeRuleTable", "ProductBatchCheckTable", "ProductBatchDao",
            "ProductBatchPriceDao", "ProductBatchTable", "ProductBrandDao", "ProductCheckDao",
            "ProductCheckExtTable", "ProductCheckTable", "ProductCheckZeroLogDao",
            "ProductCipherLimitDao", "ProductCkDao", "ProductColorSizeDao", "ProductColorSizeDao2",
            "ProductColorSizeGroupDao", "ProductColorSizeTable", "ProductCommonAttributeDao",
            "ProductCommonAttributeStore", "ProductCustomerPriceDao", "ProductDao",
            "ProductExtBarcodeDao", "ProductFlowDao", "ProductImageDao",
            "ProductLimitStockSettingItemTable", "ProductLimitStockSettingTable",
            "ProductNutrientTable", "ProductOptionDao", "ProductOrderAllocationTaskDao",
            "ProductOrderAllocationTaskItemDao", "ProductOrderAllocationTaskItemTable",
            "ProductOrderAllocationTaskTable", "ProductOrderPackageDao", "ProductOrderPackageTable",
            "ProductOrderRefundRequestTable", "ProductPriceScheduleDao",
            "ProductPriceScheduleDetailTable", "ProductPriceScheduleTable", "ProductPriceTable",
            "ProductProduceCipherGroupTable", "ProductProduceCipherLimitRuleTable",
            "ProductProduceCipherTable", "ProductQuickAddDao", "ProductReminderCycleTable",
            "ProductReminderDao", "ProductReminderProductTable", "ProductRequestTemplateTable",
            "ProductRestaurantLinkTable", "ProductSelectionRuleDao", "ProductSelectionRuleDao2",
            "ProductSelectionRuleItemTable", "ProductSellAdjustDao", "ProductSellAdjustTable",
            "ProductSellInfoTable", "ProductSnDao", "ProductSpecificationAttributeTable",
            "ProductSpecificationDao", "ProductSpuImageDao", "ProductStockDao",
            "ProductStockOccupationDetailTable", "ProductStockOccupationTable", "ProductStockTable",
            "ProductStockPositionRecordDb", "ProductStockPositionRuleTable",
            "ProductStockPositionRuleValueRangeTable", "ProductStockRuleValueRangeDao",
            "ProductStocksCheckTable", "ProductTagExtDao", "ProductTagGroupDao",
            "ProductTagMappingDao", "ProductTagTable", "ProductTraceAbilityCodeTable",
            "ProductUnitDao", "ProductUnitExchangeDao", "ProductUnitExchangeTable",
            "PromotionAssignCashierTable", "PromotionCashBackTable", "PromotionComboCategoryTable",
            "PromotionComboDao", "PromotionComboGroupDao", "PromotionComboShowTable",
            "PromotionCouponCustomCodeCategoryDao", "PromotionCouponTable", "PromotionGiftDao",
            "PromotionGradientDiscountItemDao", "PromotionGradientDiscountTable",
            "PromotionOptionPackageTable", "PromotionProductDiscountDao",
            "PromotionProductRedemptionDb", "PromotionProductRedemptionGroupTable",
            "PromotionProductRedemptionTable", "PromotionProductSelectionRuleItemTable",
            "PromotionRuleCustomerCategoryTable", "PromotionRuleDao",
            "PromotionSecondHalfPriceGroupTable", "PromotionSecondProductHalfPriceDao",
            "PromotionSecondProductHalfPriceGroupDao", "PromotionSelectionRuleDao",
            "PromotionShareRuleDao", "PromotionShareRuleProductTable", "PromotionSortRuleDao",
            "PromotionSortRuleItemTable", "PromotionSortRuleTable", "PromotionStackableRuleDao",
            "PromotionStackableRuleItemDao", "PromotionSuperRuleDao", "PromotionSuperRuleItemTable",
            "PurchaseOrderItemHoldTable", "QueueNumberRecordDao", "QueueNumberSettingDao",
            "QueueNumberTypeSettingDao", "QueueNumberTypeSettingRelateProductTable", "RealCustomerDao",
            "RecommendationCriteriaTable", "RecommendationProductDao", "RecommendationProductTable",
            "RecommendationRuleTable", "RestaurantAreaDao", "RestaurantKdsProcessProductTable",
            "RestaurantKdsProcessTable", "RestaurantKdsStationProductDao",
            "RestaurantKdsStationTableDao", "RestaurantOpenTableAreaDao", "RestaurantOpenTableAreaDb",
            "RestaurantOpenTableDao", "RestaurantOpenTableProductTable", "RestaurantTableDao",
            "RfidProductBindingTable", "SaleProductHistoryDao", "SaleProductHistoryDb",
            "ScaleDeviceHotKeyDao", "ScaleDeviceHotKeyTable", "ScaleDeviceSettingDao",
            "SceneMarketingRewardRuleDao", "SceneMarketingRuleCustomerCategoryTable",
            "SceneMarketingRuleDao", "SceneMarketingRuleItemDao", "SecondScreenAdDao", "SentItemDao",
            "SecondScreenAdTable", "SelfServiceOrderDao", "SelfServiceOrderItemAttributeDao",
            "SelfServiceOrderItemTable", "SelfServiceOrderPayInfoTable", "SelfServiceSettingDao",
            "SelfTakeLocationTable", "SemiFinishedProductDao", "SeparableProductDao",
            "SeparableProductItemTable", "SeparableProductRecordTable", "SeparableProductTable",
            "ServiceProjectTypeDao", "SettlementRuleSelectDao", "SettlementRuleTable",
            "ShoppingCardBasisTable", "ShoppingCardProductSelectionRuleDb",
            "ShoppingCardProductSelectionRuleItemDao", "ShoppingCardProductSelectionRuleItemTable",
            "ShoppingCardRuleDao", "ShoppingCardRuleDao2", "ShoppingCardUsageDao", "SocketOrderDao",
            "SocketOrderItemDao", "SpeechsynthesisDao", "StockTakingAdjustItemTable",
            "StockTakingPlanBatchStockDao", "StockTakingPlanProductBatchAdjustStockItemTable",
            "StockTakingPlanProductBatchStockItemDao", "StockTakingProductBatchItemDao",
            "StocktakingResultTable", "StocktakingRfidEpcDao",
            "StocktakingSchemeTaskResultOfBatchTable", "StocktakingSchemeTaskResultTable",
            "StocktakingShelvesSettingDao", "StoreCommitmentTable", "StoreInfoDao",
            "SubsidyRuleItemTable", "SubsidyRuleTable", "SubsidyTicketDb", "SubsidyTicketTable",
            "SupplierDao", "SupplierRangeDao", "SyncLogDao", "SyncPackageTable", "SyncRecordDao",
            "SyncTable", "SyncUhfRfidProductBindingTable", "SystemBroadcastDao", "TableHandover",
            "TableNotification", "TablePrepaidCardProductSelectionRuleItem", "TagWeighLogDao",
            "TagWeighLogTable", "TakeawaySubItemTable", "TakeoutOrderDao", "TakeoutOrderExtTable",
            "TakeoutOrderItemTable", "TempParticipantBatchStockItemDao",
            "TempParticipantStockTakingDao", "TempParticipantStockTakingTable", "TempProductDao",
            "TempProductTable", "TempSummaryStockTakingAdjustDao", "TempSummaryStockTakingDao",
            "ThirdPartyDrivePayConfigDao", "ThirdPartyDrivePayTipDao", "ThirdPartyPaymentDao",
            "ThirdPartyPaymentTable", "TicketDao", "TicketExtDao", "TicketExtTable",
            "TicketGratuityRuleDao", "TicketGratuityRuleItemDao", "TicketGratuityRuleTable",
            "TicketItemBatchForStockTakingTable", "TicketItemBatchStockTakingTable", "TicketItemDao",
            "TicketItemSimpleInfoForStockTakingTable", "TicketItemTable",
            "TicketSimpleInfoForStockTakingTable", "TravelToCustomerRuleTable", "TvMarkDao",
            "UhfRfidProductBindingTable", "UnionPayResultTable", "UsedCouponDao", "UserBrandNoRuleDao",
            "UserBusinessTimeTable", "UserConfigDao", "UserCustomerAttributeDao", "UserDao",
            "UserFixedPayMethodDao", "UserFixedPayMethodTable", "UserLabelPrinterDao",
            "UserLabelPrinterTable", "UserLocalizationTable", "UserLocationTable",
            "UserOperationReasonTable", "UserOptionDao", "UserOptionExtDao", "UserOptionExtTable",
            "UserPrinterConfigDao", "UserPrinterTable", "UserProductAttributeConfigTable",
            "UserTicketRefundReversedReasonTable", "UserTicketTagDao", "UserTicketTagGroupDao",
            "UserVipTypeTerminalDeviceDb", "VallaDorItemAttributeDao", "VallaDorItemDao",
            "VallaDorItemRecordDao", "VallaDorOnlineTable", "VallaDorRecordDao", "ValririoH5PayTable",
            "VipUserDao", "WanYouSyncDataTable", "WholesaleCartRecordDao",
            "WholesaleShoppingCartRecordDb", "WholesaleTemplateDao", "WholesaleTemplateTable",
            "XmsmkCommDataTable", "XmsmkTicketDao", "XmsmkWhiteListTable",
            "app.db.table.ProductAreaRuleTable", "app.db.table.ProductAreaStockTable",
            "app.db.table.StallCheckTaskProductTable", "app.pendingorder.PendingOrderDao",
            "app.pendingorder.PendingOrderItemDao", "app.pendingorder.PendingOrderPaymentDao",
            "app.pendingorder.PendingOrderRefundItemDao",
            "app.pendingorder.PendingOrderThirdCouponInfoDao", "app.pendingorder.RestaurantMapDao",
            "app.pendingorder.ServiceBellDao", "app.product.area.ProductAreaRuleTable",
            "dao.TicketDao", "productpackage.ProductPackageMappingTable",
            "productpackage.ProductPackageOptionTable", "productpackage.ProductPackageTable",
            "sdk.LabelTemplateDao", "stocktaking.StockTakingTemplateDao",
            "stocktaking.StockTakingTemplateDao2", "stocktaking.sync.StockTakingTemplateDao",
            "ChargeRuleGiftItemDao", "KdsStationDao", "PetTypeManager", "TraceLogDao"
    };

    /**
     * Keeps the application context rather than the one passed in, so the reference does not hold
     * on to an activity.
     */
    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
    }

    /**
     * Opens (or creates) the database file and creates the tables that are missing. A new file
     * gets the current version; an older one has its tables rebuilt to the current columns and
     * every sync entity queued for download again (upgradeInProgress). from is only logged.
     */
    public static synchronized void open(int from) {
        // from only labels the caller in the log, which helps tell repeated opens apart.
        Logger2.info("DatabaseHelper open from=" + from);
        // A connection that is still open is reused, so calling open again only re-runs the table
        // creation.
        if (database == null || !database.isOpen()) {
            File file = context.getDatabasePath(DATABASE_NAME);
            // Creates the databases directory, which may not exist yet on a fresh install.
            file.getParentFile().mkdirs();
            database = SQLiteDatabase.openOrCreateDatabase(file, null);
        }
        // SQLite starts user_version at 0, so 0 means a file whose version was never stamped,
        // either new or cleared by reset.
        int version = database.getVersion();
        // Migration runs only for a stamped older file, after its missing tables have been
        // created. For example, version 57 passes true, and versions 0 and 58 pass false.
        createTables(version != 0 && version < DATABASE_VERSION);
        // A new file gets the current version at once. An upgraded file keeps its old version
        // until the re-sync calls setVersion.
        if (version == 0) {
            database.setVersion(DATABASE_VERSION);
        } else if (version < DATABASE_VERSION) {
            Logger2.info("DatabaseHelper upgrade from version " + version);
            // Cleared first, so the queue holds exactly the full list of sync classes and no
            // leftovers from a manual sync.
            syncEntities.clear();
            syncEntities.addAll(SyncRunner.getSyncClasses());
            upgradeInProgress = true;
        }
        if (!syncConfigured) {
            // configure() adds its mappings to a process-wide container, so it runs once.
            new SyncMappingRegistry().configure();
            syncConfigured = true;
        }
    }

    /**
     * Each entry is handled on its own, so one class that fails to load or create is logged and
     * the loop moves on to the next.
     */
    private static void createTables(boolean migrate) {
        for (String entry : TABLE_CLASSES) {
            // "NotifyRecordDao#clearTable" splits into the class "NotifyRecordDao" and the method
            // "clearTable". An entry without '#' gives a single part.
            String[] parts = entry.split("#");
            // A name with no dot gets the "app.db." prefix, so "CashierDao" becomes
            // "app.db.CashierDao". "dao.TicketDao" already has a dot and is used as written.
            String className = parts[0].indexOf('.') < 0 ? "app.db." + parts[0] : parts[0];
            try {
                Class<?> cls = Class.forName(className);
                Object table = tableInstance(cls);
                // Only public methods with no parameters are found, because getMethod is given no
                // parameter types.
                Method create = parts.length > 1 ? cls.getMethod(parts[1]) : createMethod(cls);
                // The method is called on the instance, and a static method simply ignores it.
                create.invoke(table);
                // Only BaseTable instances can migrate. Other classes get only their CREATE
                // statements run on an upgrade.
                if (migrate && table instanceof BaseTable) {
                    ((BaseTable) table).migrateTable();
                }
            } catch (ClassNotFoundException e) {
                // A class missing at runtime is logged at info level only, because its table is
                // simply left out.
                Logger2.info("DatabaseHelper: table class not built: " + className);
            } catch (ReflectiveOperationException e) {
                // invoke wraps whatever the DDL method threw in an InvocationTargetException, so
                // the cause is logged to show the real SQL or runtime error.
                Logger2.error("DatabaseHelper: creating the table of " + className + " failed", e.getCause() != null ? e.getCause() : e);
            }
        }
    }

    /** A Kotlin object's INSTANCE, a companion's getInstance() or a Java getInstance(). */
    private static Object tableInstance(Class<?> cls) throws ReflectiveOperationException {
        // getField sees only public fields, so a non-public INSTANCE moves on to the next way of
        // getting the instance.
        try {
            return cls.getField("INSTANCE").get(null);
        } catch (NoSuchFieldException e) {
            try {
                // Tried second, so a class with both an INSTANCE field and getInstance() uses the
                // field.
                return cls.getMethod("getInstance").invoke(null);
            } catch (NoSuchMethodException e2) {
                // If there is no Companion either, the NoSuchFieldException reaches createTables
                // and is logged as an error for that class.
                Object companion = cls.getField("Companion").get(null);
                return companion.getClass().getMethod("getInstance").invoke(companion);
            }
        }
    }

    /**
     * createTable is tried before createTables, so a class that has both only has createTable run.
     */
    private static Method createMethod(Class<?> cls) throws NoSuchMethodException {
        for (String name : new String[]{"createTable", "createTables"}) {
            try {
                return cls.getMethod(name);
            } catch (NoSuchMethodException ignored) {
            }
        }
        // Neither name exists, and the exception reaches createTables, which logs it.
        throw new NoSuchMethodException(cls.getName() + ".createTable()");
    }

    /**
     * Returns null before open and after close, and callers get no check for that.
     */
    public static SQLiteDatabase getDatabase() {
        return database;
    }

    /**
     * Returns the same single connection; there is no separate read-only one.
     */
    public static SQLiteDatabase getWritableDatabase() {
        return getDatabase();
    }

    public static synchronized void close() {
        if (database != null) {
            // Set to null afterwards, so the next open builds a new connection instead of reusing
            // a closed one.
            database.close();
            database = null;
        }
    }

    /** Drops every table, so that the next open() builds the database as new. */
    public static synchronized void reset() {
        // Every table in listTables is dropped, the "_syncBackup" copies included. The connection
        // must be open.
        for (String table : listTables()) {
            dropTable(table);
        }
        // With version 0, the next open treats the file as new. It stamps the current version and
        // queues no migration or re-sync.
        database.setVersion(0);
    }

    /** Deletes the rows of every table (logout); the tables stay. */
    public static synchronized void clearAll() {
        // One transaction covers all tables, so either every table is emptied or, on an exception,
        // none is.
        database.beginTransaction();
        try {
            for (String table : listTables()) {
                // sqlite_sequence is not in listTables, so AUTOINCREMENT ids keep counting up from
                // their old values after the rows are gone.
                database.delete(table, null, null);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    public static synchronized void deleteDatabaseFile() {
        // The connection is closed first so the file is not held open while it is deleted. The
        // next open then needs open() to create a new file.
        close();
        context.deleteDatabase(DATABASE_NAME);
    }

    public static void setVersion(int version) {
        database.setVersion(version);
        // The flag follows the stamped number: setVersion(58) clears upgradeInProgress, while
        // setVersion(57) sets it.
        upgradeInProgress = version < DATABASE_VERSION;
    }

    private static List<String> listTables() {
        List<String> tables = new ArrayList<>();
        // Leaves out SQLite's internal tables and Android's android_metadata, so callers only see
        // app tables, the sync copies included.
        Cursor cursor = database.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name NOT LIKE 'sqlite_%' AND name<>'android_metadata'", null);
        while (cursor.moveToNext()) {
            tables.add(cursor.getString(0));
        }
        cursor.close();
        return tables;
    }

    public static boolean tableExists(String table) {
        // NOCASE matches the way SQLite compares table names, so "Ticket" finds a table created as
        // "ticket".
        Cursor cursor = database.rawQuery("SELECT 1 FROM sqlite_master WHERE type='table' AND name=? COLLATE NOCASE", new String[]{table});
        // The query returns a row only when the table exists, so moving to the first row answers
        // the question.
        boolean exists = cursor.moveToFirst();
        cursor.close();
        return exists;
    }

    public static void dropTable(String table) {
        // IF EXISTS makes dropping a missing table do nothing. The name is placed into the SQL as
        // written.
        database.execSQL("DROP TABLE IF EXISTS " + table);
    }

    public static String[] getColumnNames(String table) {
        Cursor cursor = database.rawQuery("PRAGMA table_info(" + table + ")", null);
        List<String> names = new ArrayList<>();
        while (cursor.moveToNext()) {
            names.add(cursor.getString(cursor.getColumnIndex("name")));
        }
        cursor.close();
        return names.toArray(new String[0]);
    }

    /** Adds the column unless the table has it already; defaultValue is SQL text (NULL, 0, '0'). */
    public static void addColumn(String table, String column, String type, String defaultValue) {
        // The check ignores case like SQLite does, so calling addColumn again for the same column
        // has no effect.
        for (String name : getColumnNames(table)) {
            if (name.equalsIgnoreCase(column)) {
                return;
            }
        }
        // Rows that already exist get defaultValue in the new column. For example, type INTEGER
        // with "0" gives "ADD COLUMN c INTEGER DEFAULT 0".
        database.execSQL("ALTER TABLE " + table + " ADD COLUMN " + column + " " + type + " DEFAULT " + defaultValue);
    }

    /** Renames table to table_backup, replacing an older backup. */
    public static void renameToBackup(String table) {
        // The old backup is dropped first because RENAME TO fails when a table of the target name
        // already exists.
        dropTable(table + "_backup");
        database.execSQL("ALTER TABLE " + table + " RENAME TO " + table + "_backup");
    }

    public static long countRows(String table, String where, String[] whereArgs) {
        // A null or empty where counts the whole table. Otherwise whereArgs fill the ? marks in
        // where.
        String sql = "SELECT COUNT(*) FROM " + table + (where == null || where.isEmpty() ? "" : " WHERE " + where);
        Cursor cursor = database.rawQuery(sql, whereArgs);
        // COUNT(*) always returns one row; the 0 only covers a cursor with no first row.
        long count = cursor.moveToFirst() ? cursor.getLong(0) : 0;
        cursor.close();
        return count;
    }

    /**
     * Same as countRows, under a second name.
     */
    public static long count(String table, String where, String[] whereArgs) {
        return countRows(table, where, whereArgs);
    }

    /** "1,2,3" for an IN (...) list. */
    public static String joinIds(Collection<?> ids) {
        StringBuilder sb = new StringBuilder();
        for (Object id : ids) {
            // A comma goes in before every item except the first. An empty collection gives "".
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(id);
        }
        return sb.toString();
    }

    /** Doubles single quotes, for text put between quotes in SQL. */
    public static String escape(String text) {
        // The result is meant to go between single quotes, such as "it's" becoming "it''s". null
        // becomes an empty string.
        return text == null ? "" : text.replace("'", "''");
    }

    public static void closeCursor(Cursor cursor) {
        // Safe to call with null or with a cursor that is already closed, so it fits finally
        // blocks.
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    /**
     * Writes the table to StoragePaths.tempDir + table + ".txt": a line of column names, then one
     * tab-separated line per row. Returns false when there is no such table.
     */
    public static boolean exportTable(String table) throws IOException {
        if (!tableExists(table)) {
            return false;
        }
        // An export file of the same name is overwritten, because FileWriter does not append by
        // default.
        File file = new File(StoragePaths.tempDir + table + ".txt");
        file.getParentFile().mkdirs();
        Cursor cursor = database.rawQuery("SELECT * FROM " + table, null);
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(String.join("\t", cursor.getColumnNames()) + "\n");
            while (cursor.moveToNext()) {
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    // A SQL NULL is written as the text "null", since the null from getString is
                    // joined into a string. Values are written unquoted.
                    writer.write((i > 0 ? "\t" : "") + cursor.getString(i));
                }
                writer.write("\n");
            }
        } finally {
            // The cursor is closed even when writing fails, after the writer has been closed.
            cursor.close();
        }
        return true;
    }

    /** Unsent tickets: states 1 and 6 with fewer than 10 upload tries, and reversed ones not sent. */
    public static long getUnsentTicketCount() {
        TicketDao ticketDao = TicketDao.getInstance();
        // The sum of three separate counts: tickets in state 1, tickets in state 6, and reversed
        // tickets waiting to be sent.
        return ticketDao.countUnsentTickets(1) + ticketDao.countUnsentTickets(6) + ticketDao.countReversedPending();
    }

    /** Lets tickets that gave up after 10 upload tries count as unsent (and be uploaded) again. */
    public static void refreshPending() {
        // Resets the upload counter, so the tickets count again in getUnsentTicketCount and can be
        // uploaded.
        TicketDao.getInstance().resetUploadCount();
    }

    /** Removes the tickets and takeout orders older than their retention time. */
    public static void runPostSyncTasks() {
        // Tickets are cleaned first, then takeout orders; each DAO decides its own retention.
        TicketDao.getInstance().deleteExpired();
        TakeoutOrderDao.getInstance().deleteExpired();
    }

    private static List<String> syncTables() {
        List<String> tables = new ArrayList<>();
        // A synchronizedList must be locked by hand while it is iterated, or another thread
        // changing the queue can break the loop.
        synchronized (syncEntities) {
            for (Class<? extends Entity> entity : syncEntities) {
                // Mappings are looked up by the entity's simple class name. An entity with no
                // registered mapping adds no tables.
                List<Mapping> mappings = SyncConfigurationContainer.getInstance().get(entity.getSimpleName());
                if (mappings == null) {
                    continue;
                }
                for (Mapping mapping : mappings) {
                    // A table mapped by several entities is listed once, and a mapped table that
                    // does not exist is left out, since copying it would fail.
                    if (!tables.contains(mapping.getTableName()) && tableExists(mapping.getTableName())) {
                        tables.add(mapping.getTableName());
                    }
                }
            }
        }
        return tables;
    }

    /**
     * Before a manual sync of syncEntities: keeps a copy of their tables and empties them, so the
     * download replaces the rows; the copy is put back if the sync fails or is cut off. False when
     * there is nothing to sync or the copy could not be made.
     */
    public static synchronized boolean prepareSync() {
        List<String> tables = syncTables();
        if (tables.isEmpty()) {
            return false;
        }
        // The data is marked as not synced before anything is emptied. finishSync or
        // restoreInterruptedSync sets it back to true.
        AppSettings.setSyncDataSuccess(false);
        // One transaction for all tables: if any copy or delete throws, the commit is skipped and
        // every table keeps its rows.
        database.beginTransaction();
        try {
            for (String table : tables) {
                // An older copy is dropped first, since CREATE TABLE without IF NOT EXISTS fails
                // when the copy is still there.
                dropTable(table + SYNC_BACKUP);
                // CREATE TABLE AS SELECT copies the columns in order along with the rows. Later,
                // restoreInterruptedSync's INSERT … SELECT * depends on that order.
                database.execSQL("CREATE TABLE " + table + SYNC_BACKUP + " AS SELECT * FROM " + table);
                database.delete(table, null, null);
            }
            database.setTransactionSuccessful();
            // The return value is set here, but the transaction only commits in the finally block
            // that follows.
            return true;
        } catch (RuntimeException e) {
            Logger2.error("prepareSync failed", e);
            // Nothing was emptied after the rollback, so the flag goes back to true and no restore
            // is needed.
            AppSettings.setSyncDataSuccess(true);
            return false;
        } finally {
            database.endTransaction();
        }
    }

    /** Downloads syncEntities; the sync reports its progress on the bus (100 done, -1 failed). */
    public static void startSync() {
        // A copy of the queue is passed, so later changes to syncEntities do not affect the sync
        // that is running.
        SyncRunner.syncClassesWithProgress(RamStatic.valririoAccount, new ArrayList<>(syncEntities), true, null);
    }

    /** The sync is complete: its table copies are dropped. */
    public static synchronized void finishSync() {
        // Every table ending in "_syncBackup" is dropped, including copies left by earlier syncs,
        // not only those of this run.
        for (String table : listTables()) {
            if (table.endsWith(SYNC_BACKUP)) {
                dropTable(table);
            }
        }
        AppSettings.setSyncDataSuccess(true);
    }

    /** A failed sync puts the copied tables back. */
    public static void setSyncFailed(boolean failed) {
        // false does nothing: the copies stay until finishSync drops them.
        if (failed) {
            restoreInterruptedSync();
        }
    }

    /** Puts back the tables a failed or cut-off sync had emptied. */
    public static synchronized void restoreInterruptedSync() {
        for (String backup : listTables()) {
            if (!backup.endsWith(SYNC_BACKUP)) {
                continue;
            }
            // The suffix has 11 characters, so "product_syncBackup" maps back to "product".
            String table = backup.substring(0, backup.length() - SYNC_BACKUP.length());
            // Each table gets its own transaction. A table is either fully restored with its copy
            // dropped, or, if an error occurs, left as it was with its copy kept.
            database.beginTransaction();
            try {
                // Rows from the partial download are removed first, so the table ends up holding
                // exactly the copied rows.
                database.delete(table, null, null);
                // Columns are matched by position, so the table must still have the same columns
                // in the same order as its copy.
                database.execSQL("INSERT INTO " + table + " SELECT * FROM " + backup);
                dropTable(backup);
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        }
        // Set once every copy has been processed; an exception earlier stops the loop before this
        // line.
        AppSettings.setSyncDataSuccess(true);
    }
}
