/*
 * Stores point-of-sale tickets in the local "ticket" table and turns rows back into three shapes:
 * light Ticket summaries, full Ticket objects, and SdkTicketAdd records for upload. Writes build
 * ContentValues from a ticket, storing amounts as plain decimal strings and nested objects as Gson
 * JSON. Related rows for customers, payments, card costs and subsidies are handed to their own
 * DAOs, keyed by the ticket's sn or uid, and read back the same way. Upload progress lives in the
 * sentState and uploadCount columns, which the count, reset and update methods move between
 * numeric states. Reads by position depend on the column order fixed in createTable.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.Nullable;

import app.checkout.CheckoutTicket;
import config.AppSettings;
import app.config.RamStatic;
import app.log.DataUploader;
import app.log.SdkLogger;

import app.prefs.TicketSyncUtil;
import app.settings.OperateLogger;
import cn.valririo.www.mo.PromotionSummary;
import cn.valririo.www.mo.SdkCreateCoupon;
import cn.valririo.www.mo.SdkDiscountDetail;
import cn.valririo.www.mo.SdkSaleGuider;
import cn.valririo.www.mo.SdkTicketDeliveryTypeEnum;
import cn.valririo.www.mo.SelfServiceOrderSimpleInfo;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.mo.TicketCustomer;
import cn.valririo.www.mo.TicketDiscountDetailDto;
import cn.valririo.www.mo.TicketExt;
import cn.valririo.www.mo.couponPaySwitch.UsePrepareCoupon;
import cn.valririo.www.mo.couponPaySwitch.V2.UsePrepareCouponV2;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.IndustryUtils;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.CashCouponPaySummary;
import cn.valririo.www.vo.PrepaidCardCost;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkProductOrderPackage;
import cn.valririo.www.vo.SdkRestaurantArea;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.SdkTicket;
import cn.valririo.www.vo.SdkTicketAdd;
import cn.valririo.www.vo.SdkTicketAddItem;
import cn.valririo.www.vo.SdkTicketDeliveryType;
import cn.valririo.www.vo.SdkTicketItem;
import cn.valririo.www.vo.SdkTicketNextConsumptionReminder;
import cn.valririo.www.vo.SdkTicketPayment;
import cn.valririo.www.vo.ShoppingCardCost;
import cn.valririo.www.vo.SubsidyAmount;
import cn.valririo.www.vo.TicketCustomerPassProductCostPrint;
import cn.valririo.www.vo.TicketOnTable;
import cn.valririo.www.vo.TicketMelveRelDto;
import cn.valririo.www.vo.TicketUpdateItem;
import cn.valririo.www.vo.WechatCouponFee;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import log.Logger2;

public class TicketDao {
	/**
	 * Database handle from DatabaseHelper, taken in the constructor and taken again each time
	 * createTable runs.
	 */
	private SQLiteDatabase db;
	/**
	 * Gson from JsonUtil, used in both directions for every JSON column: tables, guiders, tag uid
	 * lists, discount details, coupon lists and more.
	 */
	private Gson gson;
	private static TicketDao instance;

	/**
	 * Static time in milliseconds of the last insert through insertTicket or insertTicketAdd. A
	 * failed insertTicket logs how long it has been since then; it starts at 0, so a failure
	 * before any insert logs the whole epoch time as the gap.
	 */
	private static long lastInsertTime = 0;

	private TicketDao() {
		gson = JsonUtil.getGson();
		db = DatabaseHelper.getDatabase();
	}

	/**
	 * Lazily creates the single instance. The method is synchronized so two threads asking at once
	 * cannot build two DAOs with separate handles.
	 */
	public synchronized static TicketDao getInstance() {
		if (instance == null) {
			instance = new TicketDao();
		}
		return instance;
	}

	/**
	 * 读取单据简要信息（含支付方式）
	 */
	private List<Ticket> readTickets(Cursor cursor) {
		// Builds summary tickets: the SdkTicket gets no cashier, customer or delivery type, and
		// only money, state and order-number columns are read, by the positions createTable
		// declares (2 is uid, 4 is sn, and so on). Each row still costs one PaymentDao query by sn
		// for its payments. A null cursor gives an empty list; otherwise the cursor is closed
		// here, so callers must not use it afterwards.
		List<Ticket> tickets = new LinkedList<Ticket>();

		if (cursor == null) {
			return tickets;
		}


		if (cursor.moveToFirst()) {
			while (!cursor.isAfterLast()) {
				long uid = cursor.getLong(2);
				String sn = cursor.getString(4);
				String datetime = cursor.getString(5);
				BigDecimal totalAmount = AmountUtils.fromDouble(cursor.getDouble(6));
				BigDecimal totalProfit = AmountUtils.fromDouble(cursor.getDouble(7));
				BigDecimal discount = AmountUtils.fromDouble(cursor.getDouble(8));
				BigDecimal rounding = AmountUtils.fromDouble(cursor.getDouble(9));
				String payMethod = cursor.getString(10);
				int reversed = cursor.getInt(11);
				int locked = cursor.getInt(12);
				int refund = cursor.getInt(13);
				String webOrderNo = cursor.getString(22);
				String lakalaOrderNo = cursor.getString(23);
				long sellTicketUid = cursor.getLong(25);
				BigDecimal taxFee = AmountUtils.fromDouble(cursor.getDouble(34));
				BigDecimal serviceFee = AmountUtils.fromDouble(cursor.getDouble(35));
				BigDecimal shippingFee = AmountUtils.fromDouble(cursor.getDouble(48));
				// gratuity and creditAmount are looked up by name rather than by position, so
				// these two do not depend on their place in the column list.
				BigDecimal gratuity = AmountUtils.fromDouble(cursor.getDouble(cursor.getColumnIndex("gratuity")));
				BigDecimal creditAmount = AmountUtils.fromDouble(cursor.getDouble(cursor.getColumnIndex("creditAmount")));
				SdkTicket sdkTicket = new SdkTicket(uid, null, null, null, sn, datetime, totalAmount, totalProfit,
						discount, rounding, payMethod, refund, reversed, locked, webOrderNo, lakalaOrderNo);
				sdkTicket.setTaxFee(taxFee);
				sdkTicket.setShippingFee(shippingFee);
				sdkTicket.setServiceFee(serviceFee);
				sdkTicket.setGratuity(gratuity);
				sdkTicket.setCreditAmount(creditAmount);

				BigDecimal takeMoney = AmountUtils.fromDouble(cursor.getDouble(16));
				BigDecimal changeMoney = AmountUtils.fromDouble(cursor.getDouble(17));
				BigDecimal customerBalance = AmountUtils.fromDouble(cursor.getDouble(18));
				BigDecimal customerPoint = AmountUtils.fromDouble(cursor.getDouble(19));
				int sentState = cursor.getInt(20);
				int printState = cursor.getInt(21);
				String markNo = cursor.getString(32);

				// Cash handling and state columns go on the Ticket wrapper rather than the
				// SdkTicket; markNo and sellTicketUid are set after construction.
				Ticket ticket = new Ticket(sdkTicket, takeMoney, changeMoney, customerBalance, customerPoint,
						sentState, printState);
				ticket.setSdkTicketpayments(
						PaymentDao.getInstance().queryPaymentsWhere("sn=?", new String[]{sn}));
				ticket.setMarkNO(markNo);
				ticket.setSellTicketUid(sellTicketUid);
				tickets.add(ticket);
				cursor.moveToNext();
			}
		}
		cursor.close();
		return tickets;
	}


	/**
	 * 读取完整单据列表
	 */
	private List<Ticket> readTicketList(Cursor cursor) {
		// Same loop as readTickets, but each row goes through readTicket, which runs several extra
		// DAO queries per row, so this is the costly path for large selections. A null cursor
		// gives an empty list; otherwise the cursor is closed here.
		List<Ticket> tickets = new LinkedList<Ticket>();

		if (cursor == null) {
			return tickets;
		}

		if (cursor.moveToFirst()) {
			while (!cursor.isAfterLast()) {
				tickets.add(readTicket(cursor));
				cursor.moveToNext();
			}
		}

		cursor.close();
		return tickets;
	}

	/**
	 * 获取单据关联的预约单uid
	 *
	 * @param ticketUid 单据uid
	 */
	@Nullable
	public List<Long> getAppointmentUids(long ticketUid) {
		// Reads only the appointmentUids JSON text of the row with this uid. Returns null when the
		// cursor is null, no row matches or the text is empty; otherwise the Gson-parsed list,
		// e.g. "[3,5]" gives [3, 5].
		Cursor cursor = db.query("ticket", new String[]{"appointmentUids"}, "uid=?", new String[]{ticketUid + ""}, null, null, null, "1");
		if (cursor != null) {
			List<Long> customerPointExceededTicketUids = null;
			if (cursor.moveToFirst()) {
				String uids = cursor.getString(0);
				if (StringUtil2.hasText(uids)) {
					Type type = new TypeToken<List<Long>>() {
					}.getType();
					customerPointExceededTicketUids = gson.fromJson(uids, type);
				}

			}
			cursor.close();
			return customerPointExceededTicketUids;
		}
		return null;
	}

	public int sumPeopleNum(String startDatetime, String endDatetime) {
		// Sums peopleNum over tickets whose datetime text lies in the inclusive range. The
		// comparison is on text, so both bounds must use the same datetime format as the column.
		// If either bound is empty no query runs and 0 is returned.
		String coreSql = "select SUM(ticket.peopleNum) AS allPeopleNum ";
		String subSql = "";
		int allPeopleNum = 0;
		if (!TextUtils.isEmpty(startDatetime) && !TextUtils.isEmpty(endDatetime)) {
			subSql = "from ticket where datetime>=? AND datetime<=?";
			Cursor cursor = db.rawQuery(coreSql + subSql, new String[]{startDatetime, endDatetime});
					if(cursor!=null){
						if (cursor.moveToFirst()) {
							allPeopleNum = cursor.getInt(0);
						}
						cursor.close();
					}

		}
		return allPeopleNum;
	}

	public List<Long> getDepositTicketUids() {
		List<Long> ticketUids = null;
		// Returns null when deposits are switched off in RamStatic, which callers can tell apart
		// from an empty list meaning deposits are on but no ticket item has a positive
		// depositQuantity. DISTINCT keeps one uid per ticket even when several of its items hold
		// deposits, and NULL quantities count as 0.
		if (RamStatic.isDepositEnabled()) {
			ticketUids = new ArrayList<>();
			Cursor cursor = db.rawQuery("select DISTINCT ti.ticketUid from ticketitem ti where IFNULL(ti.depositQuantity, 0) > 0",
					null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					while (!cursor.isAfterLast()) {
						ticketUids.add(cursor.getLong(0));
						cursor.moveToNext();
					}
				}
				cursor.close();
			}
		}
		return ticketUids;
	}


    public synchronized int countUnsentTickets(int sentState) {
		// Counts rows in the given sentState whose uploadCount is still under 10, so a ticket
		// stops being counted once its count reaches 10, until resetUploadCount or an update sets
		// it back. Only ids are fetched; the count is the cursor size, and a null cursor gives 0.
		Cursor cursor = db.query("ticket", new String[]{"id"},
				"sentState=? AND uploadCount<10",
				new String[]{sentState + ""}, null, null, null);

		if (cursor != null) {
			int size = cursor.getCount();
			cursor.close();

			Logger2.info("getTicketConut = ", size);

			return size;
		}

		return 0;
	}

    public void resetUploadCount() {

        // Sets uploadCount back to 0 for rows in sentState 1 or 6 that have a nonzero count,
        // putting them back under the limit of 10 that countUnsentTickets applies.
        ContentValues values = new ContentValues();
        values.put("uploadCount", 0);
		db.update("ticket", values, "(sentState=? OR sentState=?) AND uploadCount<>0", new String[]{"1", "6"});
    }


    public List<Ticket> queryTickets(String selection, String[] selectionArgs) {
		// Selects every column so readTicket's positional reads line up. The selection and args go
		// straight to SQLite; a null selection returns every ticket. No ordering is applied.
		Cursor cursor = db.query("ticket", null, selection, selectionArgs, null, null, null);
		return readTicketList(cursor);
	}

	public List<Ticket> queryTicketsLimited(String selection, String[] selectionArgs) {
		// Page size is 10 when AppSettings.smallPageLimit is set, else 100. For shopType
		// "landiERP", rows sort by sentState descending before newest first; otherwise they sort
		// newest first only. Rows are read as summaries through readTickets.
		String limit = AppSettings.smallPageLimit ? "10" : "100";
		String orderBy = AppSettings.shopType.equals("landiERP") ? "sentState desc, datetime desc" : "datetime desc";
		Cursor cursor = db.query("ticket", null, selection, selectionArgs, null, null, orderBy,
				limit);
		return readTickets(cursor);
	}

	public Cursor queryTicketCursor(String selection, String[] selectionArgs) {
		// Returns the summary-column cursor from queryTicketSummaries, limited to 10 rows under
		// smallPageLimit and unlimited otherwise. The caller owns the cursor and must close it.
		return queryTicketSummaries(selection, selectionArgs,
				AppSettings.smallPageLimit ? "10" : null);
	}


	/**
	 * 获取最新的一张单据,按时间顺序排列
	 */
	public Ticket getLatestTicket() {
		// Takes the row with the greatest datetime text and reads it in full. Returns null when
		// the table is empty or the cursor is null.
		Cursor cursor = db.query("ticket", null, null, null, null, null, "datetime desc", "1");

		if (cursor != null) {
			Ticket ticket = null;
			if (cursor.moveToFirst()) {

				ticket = readTicket(cursor);
			}
			cursor.close();
			return ticket;
		}

		return null;
	}

	private Ticket readTicket(Cursor cursor) {
		// Reads the row under the cursor without moving it. Fixed positions up to 40 follow the
		// column order declared in createTable, so that order must not change. Later columns are
		// looked up by name, and those guarded with idx > -1 are treated as optional, so rows from
		// a table created without them still load.
		long id = cursor.getLong(1);
		long uid = cursor.getLong(2);
		int deliveryId = cursor.getInt(3);
		String sn = cursor.getString(4);
		String datetime = cursor.getString(5);
		BigDecimal totalAmount = AmountUtils.fromDouble(cursor.getDouble(6));
		BigDecimal totalProfit = AmountUtils.fromDouble(cursor.getDouble(7));
		BigDecimal discount = AmountUtils.fromDouble(cursor.getDouble(8));
		BigDecimal rounding = AmountUtils.fromDouble(cursor.getDouble(9));
		String payMethod = cursor.getString(10);
		int reversed = cursor.getInt(11);
		int locked = cursor.getInt(12);
		int refund = cursor.getInt(13);
		long cashierUid = cursor.getLong(14);
		long customerUid = cursor.getLong(15);
		String webOrderNo = cursor.getString(22);
		String lakalaOrderNo = cursor.getString(23);
		long sellTicketUid = cursor.getLong(25);
		int alreadyCalculatePointToMoney = cursor.getInt(26);
		BigDecimal taxFee = AmountUtils.fromDouble(cursor.getDouble(34));
		BigDecimal serviceFee = AmountUtils.fromDouble(cursor.getDouble(35));
		Integer peopleNum = null;
		// peopleNum and spendOutStore stay null when the column is NULL rather than being read as
		// 0, which keeps "not set" distinct from zero.
		if (!cursor.isNull(36)) {
			peopleNum = cursor.getInt(36);
		}

        Integer spendOutStore = null;
        if (!cursor.isNull(37)) {
            spendOutStore = cursor.getInt(37);
        }
        String guider = cursor.getString(38);
        SdkGuider sdkGuider = null;
        // Guider JSON becomes an SdkGuider; empty text leaves it null.
        if (StringUtil2.hasText(guider)) {
            sdkGuider = gson.fromJson(guider, SdkGuider.class);
        }
        String userTags = cursor.getString(39);
		int melveRelType = cursor.getInt(cursor.getColumnIndex("melveRelType"));
		int payment = cursor.getInt(cursor.getColumnIndex("prePay"));
		long warehouseUserId = cursor.getLong(cursor.getColumnIndex("warehouseUserId"));
		String warehouseUserName = cursor.getString(cursor.getColumnIndex("warehouseUserName"));
		String externalOrderNo = cursor.getString(cursor.getColumnIndex("externalOrderNo"));
		String localOrderNo = cursor.getString(cursor.getColumnIndex("localOrderNo"));
		int isHangReceipt = cursor.getInt(cursor.getColumnIndex("isHangReceipt"));
		BigDecimal shippingFee = AmountUtils.fromDouble(cursor.getDouble(cursor.getColumnIndex("shippingFee")));
		int pickupType = cursor.getInt(cursor.getColumnIndex("pickupType"));
		String saleGuiderList = cursor.getString(cursor.getColumnIndex("saleGuiderList"));
		String vallaDorTempUids = cursor.getString(cursor.getColumnIndex("vallaDorTempUids"));
		BigDecimal gratuity = AmountUtils.fromDouble(cursor.getDouble(cursor.getColumnIndex("gratuity")));
		BigDecimal creditAmount = AmountUtils.fromDouble(cursor.getDouble(cursor.getColumnIndex("creditAmount")));
		String ticketCustomerPassProductCostPrints = cursor
				.getString(cursor.getColumnIndex("ticketCustomerPassProductCostPrints"));
		SdkTicketNextConsumptionReminder reminder = null;
		int idx = cursor.getColumnIndex("ticketNextConsumptionReminder");
        // The reminder is parsed only when the column exists and is not NULL. The three
        // point-exchange values default to 0 when their column is absent.
        if (idx > -1 && !cursor.isNull(idx)) {
            String str = cursor.getString(idx);
            reminder = gson.fromJson(str, SdkTicketNextConsumptionReminder.class);
        }
        idx = cursor.getColumnIndex("isSelfCashiering");
        int isSelfCashiering = 0;
        if (idx > -1 && !cursor.isNull(idx)) {
            isSelfCashiering = cursor.getInt(idx);
        }
        idx = cursor.getColumnIndex("pointExchangeRuleUserId");
        int pointExchangeRuleUserId = 0;
        if (idx > -1) {
            pointExchangeRuleUserId = cursor.getInt(idx);
        }
        idx = cursor.getColumnIndex("pointExchangeRuleUid");
        long pointExchangeRuleUid = 0;
        if (idx > -1) {
            pointExchangeRuleUid = cursor.getLong(idx);
        }
        idx = cursor.getColumnIndex("pointExchangeQuantity");
        int pointExchangeQuantity = 0;
        if (idx > -1) {
            pointExchangeQuantity = cursor.getInt(idx);
        }
        String discountDetails = cursor.getString(cursor.getColumnIndex("discountDetails"));
        BigDecimal originalTotalAmount = AmountUtils.fromDouble(cursor.getDouble(cursor.getColumnIndex("originalTotalAmount")));
        BigDecimal totalOriginalMoneyWithTax = AmountUtils.fromDouble(cursor.getDouble(cursor.getColumnIndex("totalOriginalMoneyWithTax")));
        BigDecimal shippingFeeOrign = AmountUtils.fromDouble(cursor.getDouble(cursor.getColumnIndex("shippingFeeOrign")));
		// The cashier is reloaded from CashierDao by uid, and its auth list is replaced with an
		// empty one on the copy attached to the ticket. If no cashier row matches, sdkCashier
		// stays null.
		ArrayList<SdkCashier> sdkCashiers = CashierDao.getInstance().query("uid=?",
				new String[] { cashierUid + "" });
		SdkCashier sdkCashier = null;
		if (sdkCashiers.size() > 0) {
			sdkCashier = sdkCashiers.get(0);
			sdkCashier.setSdkCashierAuths(new ArrayList<>());
		}

		CustomerCache ticketCustomerDao = CustomerCache.getInstance();
		SdkCustomer sdkCustomer = null;
		// The customer snapshot comes from CustomerCache by sn, matching how insertTicket stores
		// it. When the uid is 0 or no snapshot exists, a placeholder SdkCustomer with uid 0 and
		// created date "1970-01-01 00:00:00" is used, so the ticket never has a null customer;
		// ticketToContentValues relies on that when the ticket is written back.
		if (customerUid != 0) {
			List<TicketCustomer> ticketCustomers = ticketCustomerDao.queryCustomers("sn=?",
					new String[] { sn });
			if (ticketCustomers.size() > 0) {
				sdkCustomer = ticketCustomers.get(0).getSdkCustomer();
			} else {
				sdkCustomer = new SdkCustomer(0L);
				sdkCustomer.setCreatedDate("1970-01-01 00:00:00");
			}
		} else {
			sdkCustomer = new SdkCustomer(0L);
			sdkCustomer.setCreatedDate("1970-01-01 00:00:00");
		}

		// The delivery type is mapped from the stored numeric id through
		// SdkTicketDeliveryTypeEnum; ticketToContentValues stores 0 when the type is null.
		SdkTicketDeliveryType sdkTicketDeliveryType = SdkTicketDeliveryTypeEnum.getSdkTicketDeliveryType(deliveryId);
		SdkTicket sdkTicket = new SdkTicket(uid, sdkCashier, sdkCustomer, sdkTicketDeliveryType, sn, datetime,
				totalAmount, totalProfit, discount, rounding, payMethod, refund, reversed, locked, webOrderNo,
				lakalaOrderNo);
		sdkTicket.setTaxFee(taxFee);
		sdkTicket.setServiceFee(serviceFee);
		sdkTicket.setPeopleNum(peopleNum);
		sdkTicket.setSpendOutStore(spendOutStore);
		sdkTicket.setShippingFee(shippingFee);
		sdkTicket.setGratuity(gratuity);
		sdkTicket.setCreditAmount(creditAmount);
		sdkTicket.setSdkTicketNextConsumptionReminder(reminder);
		sdkTicket.setPointExchangeRuleUserId(pointExchangeRuleUserId);
		sdkTicket.setPointExchangeRuleUid(pointExchangeRuleUid);
		sdkTicket.setPointExchangeQuantity(pointExchangeQuantity);
		// Empty discountDetails text leaves the list unset. The column default '[]' parses to an
		// empty list.
		if (!TextUtils.isEmpty(discountDetails)) {
			sdkTicket.setDiscountDetails(gson.fromJson(discountDetails, new TypeToken<ArrayList<TicketDiscountDetailDto>>() {}.getType()));
		}
        sdkTicket.setTotalOriginalMoneyWithTax(totalOriginalMoneyWithTax);
		sdkTicket.setShippingFeeOrign(shippingFeeOrign);

		BigDecimal takeMoney = AmountUtils.fromDouble(cursor.getDouble(16));
		BigDecimal changeMoney = AmountUtils.fromDouble(cursor.getDouble(17));
		BigDecimal customerBalance = AmountUtils.fromDouble(cursor.getDouble(18));
		BigDecimal customerPoint = AmountUtils.fromDouble(cursor.getDouble(19));
		int sentState = cursor.getInt(20);
		int printState = cursor.getInt(21);
		BigDecimal customerRewardPoint = AmountUtils.fromDouble(cursor.getDouble(27));
		Long reverCashierUid = cursor.getLong(28);
		String reverTime = cursor.getString(29);
		String reverRemark = cursor.getString(30);
		BigDecimal appliedMoneyFromCustomerPoint = AmountUtils.fromDouble(cursor.getDouble(31));
		String markNo = cursor.getString(32);
		String remark = cursor.getString(24);
		Integer notNeedRewardPoint = cursor.getInt(cursor.getColumnIndex("notNeedRewardPoint"));

		// Column 33 holds the tables JSON, which defaults to '[]'.
		Type t = new TypeToken<List<SdkRestaurantTable>>() {}.getType();
		List<SdkRestaurantTable> restaurantTables = gson.fromJson(cursor.getString(33), t);
		int idx1 = cursor.getColumnIndex("packageFee");
		if (idx1 > -1) {
			sdkTicket.setPackageFee(AmountUtils.fromDouble(cursor.getDouble(idx1)));
		}
		Ticket ticket = new Ticket(sdkTicket, takeMoney, changeMoney, customerBalance, customerPoint, sentState,
				printState);
		ticket.setCustomerRewardPoint(customerRewardPoint);
		ticket.setReverCashierUid(reverCashierUid);
		ticket.setReverTime(reverTime);
		ticket.setReverRemark(reverRemark);
		ticket.setAppliedMoneyFromCustomerPoint(appliedMoneyFromCustomerPoint);
		ticket.setMarkNO(markNo);
		ticket.setSdkRestaurantTables(restaurantTables);
		ticket.setRemark(remark);
		// Child data comes from other DAOs in separate queries per ticket: payments and prepaid
		// card costs by sn; shopping card costs, used coupons and subsidies by ticket uid; the
		// ticket extension by uid.
		ticket.setSdkTicketpayments(PaymentDao.getInstance().queryPaymentsWhere("sn=?",
				new String[] { sn }));
		ticket.setShoppingCardCostList(ShoppingCardUsageDao.getInstance().queryCosts(
				"ticketUid=?", new String[] { uid + "" }));
        ticket.setSdkGuider(sdkGuider);
        if (StringUtil2.hasText(userTags)) {
            Type type = new TypeToken<List<Long>>() {
            }.getType();
            ticket.setUserTicketTagUids(gson.fromJson(userTags, type));
        }
		ticket.setSurchargeAmount(AmountUtils.fromDouble(cursor.getDouble(40)));
		ticket.setMelveRelType(melveRelType);
		ticket.setPrePay(payment);
		ticket.setWarehouseUserId(warehouseUserId);
		ticket.setWarehouseUserName(warehouseUserName);
		ticket.setExternalOrderNo(externalOrderNo);
		ticket.setLocalOrderNo(localOrderNo);
		ticket.setSellTicketUid(sellTicketUid);
		ticket.setAlreadyCalculatePointToMoney(alreadyCalculatePointToMoney);
		ticket.setIsHangReceipt(isHangReceipt);
		ArrayList<PrepaidCardCost> prepaidCardCosts = PrepaidCardCostTable.getInstance().queryCosts(
				"sn=?", new String[]{sn});
		// Prepaid costs and subsidies are set only when the result is non-empty, so an empty
		// result leaves these setters uncalled.
		if (ListUtil.isNotEmpty(prepaidCardCosts)) {
			ticket.setPrepaidCardCostList(prepaidCardCosts);
		}
		ticket.setPickupType(pickupType);
		if (StringUtil2.hasText(saleGuiderList)) {
			ticket.setSaleGuiderList(gson.fromJson(saleGuiderList, new TypeToken<ArrayList<SdkSaleGuider>>(){}.getType()));
		}
		if(StringUtil2.hasText(vallaDorTempUids)){
			Type type = new TypeToken<List<Long>>() {
			}.getType();
			ticket.setVallaDorTempUids(gson.fromJson(vallaDorTempUids, type));
		}

		if (StringUtil2.hasText(ticketCustomerPassProductCostPrints)) {
			List<TicketCustomerPassProductCostPrint> list = gson.fromJson(ticketCustomerPassProductCostPrints, new TypeToken<ArrayList<TicketCustomerPassProductCostPrint>>(){}.getType());
			ticket.setTicketCustomerPassProductCostPrints(list);
		}
		TicketExt ticketExt = TicketExtTable.getInstance().queryByTicketUid(ticket.getSdkTicket().getUid());
		if (ticketExt != null) {
			ticket.setTicketExt(ticketExt);
		}
		ticket.setTicketUsedCoupons(UsedCouponDao.getInstance().queryCoupons("ticketUid=?", new String[]{uid + ""}));
		// 查询订单结算的补贴金额
		ArrayList<SubsidyAmount> subsidyAmounts = SubsidyTicketTable.getInstance().querySubsidyAmounts(
				"ticketUid=?", new String[]{uid + ""});
		if (ListUtil.isNotEmpty(subsidyAmounts)) {
			ticket.setSubsidyAmoutList(subsidyAmounts);
		}
		ticket.setNotNeedRewardPoint(notNeedRewardPoint);
		ticket.setIsSelfCashiering(isSelfCashiering);

		idx = cursor.getColumnIndex("cashCouponPaySummary");
		if (idx > -1 && !cursor.isNull(idx)) {
			String summaryStr = cursor.getString(idx);
			CashCouponPaySummary summary = gson.fromJson(summaryStr, CashCouponPaySummary.class);
			ticket.setCashCouponPaySummary(summary);
		}
		idx = cursor.getColumnIndex("reservationTime");
		if (idx > -1) {
			ticket.setReservationTime(cursor.getString(idx));
		}
		idx = cursor.getColumnIndex("usePrepareCoupons");
		if (idx > -1) {
			String usePrepareCoupons = cursor.getString(idx);
			if (StringUtil2.hasText(usePrepareCoupons)) {
				// The stored coupon JSON comes in two formats. Text containing
				// "productDiscountType" is parsed as a list of UsePrepareCouponV2; anything else
				// is parsed as a list of UsePrepareCoupon.
				if (usePrepareCoupons.contains("productDiscountType")) {
					ticket.setUsePrepareCouponV2s(gson.fromJson(usePrepareCoupons, new TypeToken<List<UsePrepareCouponV2>>(){}.getType()));
				} else {
					ticket.setUsePrepareCoupons(gson.fromJson(usePrepareCoupons, new TypeToken<List<UsePrepareCoupon>>(){}.getType()));
				}
			}
		}
		idx = cursor.getColumnIndex("selfServiceOrderId");
		if (idx > -1) {
			ticket.setSelfServiceOrderId(cursor.getLong(idx));
		}
		idx = cursor.getColumnIndex("inStoreTime");
		if (idx > -1) {
			ticket.setInStoreTime(cursor.getString(idx));
		}
		idx = cursor.getColumnIndex("appointmentUids");
		if (idx > -1) {
			String uids = cursor.getString(idx);
			if (StringUtil2.hasText(uids)) {
				Type type = new TypeToken<List<Long>>() {
				}.getType();
				ticket.setAppointmentUids(gson.fromJson(uids, type));
			}
		}
		idx = cursor.getColumnIndex("selfServiceOrderIds");
		if (idx > -1) {
			// selfServiceOrderIds is parsed into a Set, so duplicate ids in the JSON collapse to
			// one.
			String customerPointExceededTicketUids = cursor.getString(idx);
			Type t1 = new TypeToken<Set<Long>>() {
			}.getType();
			ticket.setSelfServiceOrderIds(gson.fromJson(customerPointExceededTicketUids, t1));
		}

		idx = cursor.getColumnIndex("isExchangeMode");
		if (idx > -1) {
			// isExchangeMode is stored as 0 or 1 and turned back into a boolean; only 1 counts as
			// true.
			ticket.setIsExchangeMode(cursor.getInt(idx) == 1);
		}
		idx = cursor.getColumnIndex("ticketGroupUid");
		if (idx > -1) {
			ticket.setTicketGroupUid(cursor.getLong(idx));
		}
		idx = cursor.getColumnIndex("hangDatetime");
		if (idx > -1) {
			ticket.setHangDatetime(cursor.getString(idx));
		}
		idx = cursor.getColumnIndex("webOriginalOrderSource");
		if (idx > -1) {
			ticket.setWebOriginalOrderSource(cursor.getString(idx));
		}
		idx = cursor.getColumnIndex("webOriginalDeliveryType");
		if (idx > -1) {
			ticket.setWebOriginalDeliveryType(cursor.getInt(idx));
		}
		// uploadCount is copied onto the ticket. ticketToContentValues does not write this column,
		// so editTicket leaves the stored count as it was and inserts get the column default 0.
		int uploadCount = cursor.getInt(cursor.getColumnIndex("uploadCount"));
		if (uploadCount > -1) {
			ticket.setUploadCount(uploadCount);
		}

		idx = cursor.getColumnIndex("customerBalanceUsedLog");
		if (idx > -1) {
			ticket.setCustomerBalanceUsedLog(cursor.getString(idx));
		}
		idx = cursor.getColumnIndex("tableQuantity");
		if (idx > -1 && !cursor.isNull(idx)) {
			ticket.setTableQuantity(cursor.getInt(idx));
		}
		idx = cursor.getColumnIndex("selfServiceOrderSimpleInfos");
		if (idx > -1) {
			String customerPointExceededTicketUids = cursor.getString(idx);
			Type t1 = new TypeToken<List<SelfServiceOrderSimpleInfo>>() {
			}.getType();
			ticket.setSelfServiceOrderSimpleInfos(gson.fromJson(customerPointExceededTicketUids, t1));
		}
		idx = cursor.getColumnIndex("selfServiceOrderExtData");
		if (idx > -1) {
			ticket.setSelfServiceOrderExtData(cursor.getString(idx));
		}
		idx = cursor.getColumnIndex("extInfo");
		if (idx > -1) {
			ticket.setExtInfo(cursor.getString(idx));
		}
		return ticket;
	}

	public static int getRetentionDays() {
		// Returns a negative day offset for the date helpers. A custom setting wins, with
		// non-positive values replaced by 7: customRetentionDays 0 gives -7 and 20 gives -20.
		// Otherwise the saved option maps 0 to -7 (or -2 for the big fresh-supermarket
		// industries), 1 to -10, 2 to -15 and 3 to -30. Any other value falls back to -7.
		if (AppSettings.useCustomRetentionDays) {
			int days = AppSettings.customRetentionDays;
			if (days <= 0) days = 7;
			return -days;
		}

		int type = settings.AppSettings.getTicketSaveTimeValue();
		int day = -7;
		switch (type) {
			case 0:
				if (IndustryUtils.isFreshSupermarketBig() || IndustryUtils.isFreshSupermarketBigBusiness()) {
					day = -2;
				} else {
					day = -7;
				}
				break;
			case 1:
				day = -10;
				break;
			case 2:
				day = -15;
				break;
			case 3:
				day = -30;
				break;
		}

		return day;
	}

	public synchronized boolean hasTicketWithSentState(int state) {
		// The limit "0,1" means offset 0 and one row, so the cursor holds 0 or 1 rows and the
		// query stops at the first match.
		Cursor cursor = db.query("ticket", new String[]{"id"}, "sentState=?",
				new String[]{state + ""}, null, null, null, "0,1");


		if (cursor != null) {
			int size = cursor.getCount();
			cursor.close();
			Logger2.info("hasTicket getTicketConut = ", size);
			if (size > 0) {
				return true;
			} else {
				return false;
			}
		}

		return false;
	}

	public synchronized long insertTicket(Ticket ticket) {
		// Writes the child records first, each through its own DAO, then the ticket row; these run
		// outside any transaction. The customer snapshot is stored by sn only for a real customer
		// (uid not 0), matching how readTicket loads it, and the ticket's customer must not be
		// null. Returns the new row id, or -1 when the insert fails, for example for a second row
		// with the same uid, which the UNIQUE(uid) constraint rejects.
		SdkTicket sdkTicket = ticket.getSdkTicket();

		Logger2.info("JJJJJ insertTicket uid = " + sdkTicket.getUid());
		Logger2.info("JJJJJ insertTicket sn = " + sdkTicket.getSn());

		if (sdkTicket.getSdkCustomer().getUid() != 0) {
			CustomerCache ticketCustomerDao = CustomerCache.getInstance();
			ticketCustomerDao.insertData(new TicketCustomer(sdkTicket.getSdkCustomer(), sdkTicket.getSn()));
		}

		List<SdkTicketPayment> sdkTicketPayments = ticket.getSdkTicketpayments();
		if (sdkTicketPayments != null && sdkTicketPayments.size() > 0) {
			Logger2.info("QQQQQQ insert payments");
			PaymentDao paymentDao = PaymentDao.getInstance();
			for (SdkTicketPayment payment : sdkTicketPayments) {
				paymentDao.insertPayment(payment, ticket.getSdkTicket().getSn());
			}
		}
		List<ShoppingCardCost> costList = ticket.getShoppingCardCostList();
		if (costList != null && costList.size() > 0) {
			ShoppingCardUsageDao costDao = ShoppingCardUsageDao.getInstance();
			for (ShoppingCardCost cost : costList) {
				costDao.insertCost(cost);
			}
		}
		//支付储值消费卡
		List<PrepaidCardCost> costPrepaidCardCostList = ticket.getPrepaidCardCostList();
		if (costPrepaidCardCostList != null && costPrepaidCardCostList.size() > 0) {
			PrepaidCardCostTable costDao = PrepaidCardCostTable.getInstance();
			for (PrepaidCardCost cost : costPrepaidCardCostList) {
				costDao.saveCost(cost);
			}
		}
		// 插入补贴
		List<SubsidyAmount> subsidyAmrountList = ticket.getSubsidyAmoutList();
		if (ListUtil.isNotEmpty(subsidyAmrountList)) {
			SubsidyTicketTable subsidyTicketTable = SubsidyTicketTable.getInstance();
			for (SubsidyAmount subsidyAmount : subsidyAmrountList) {
				subsidyTicketTable.saveSubsidyAmount(subsidyAmount);
			}
		}

		ContentValues contentValues = ticketToContentValues(ticket);
		long result = db.insert("ticket", null, contentValues);

		Logger2.info("chlll >>>> Ticket Insert Result ====",result);

		// On failure, the notice and debug logs include the milliseconds since the previous
		// insert, read from lastInsertTime before it is overwritten below.
		if (result == -1) {
			OperateLogger.logNotice("单据插入：" + ticket.getSdkTicket().getUid() + " ;Result：" + result + " ;间隔时间："
					+ (System.currentTimeMillis() - lastInsertTime));
			SdkLogger.getInstance().debug("单据插入失败：", ticket.getSdkTicket().getUid(), " ;Result：", result, " ;间隔时间：",
					(System.currentTimeMillis() - lastInsertTime));
		}
		// Updated after a failed insert as well as a successful one.
		lastInsertTime = System.currentTimeMillis();

		return result;
	}

	public synchronized long insertTicketAdd(SdkTicketAdd ticketAdd, SdkCustomer sdkCustomer) {
		// Same child writes as insertTicket, except that the customer is passed in separately and
		// may be null. Each payment's name is set to its payMethod before it is stored. The row
		// itself is built by addToContentValues, and a -1 result is returned without a failure
		// notice.
		if (sdkCustomer != null && sdkCustomer.getUid() != 0) {
			CustomerCache ticketCustomerDao = CustomerCache.getInstance();
			ticketCustomerDao.insertData(new TicketCustomer(sdkCustomer, ticketAdd.getSn()));
		}

		List<SdkTicketPayment> sdkTicketPayments = ticketAdd.getSdkTicketpayments();
		if (sdkTicketPayments != null && sdkTicketPayments.size() > 0) {
			Logger2.info("QQQQQQ insert payments");
			PaymentDao paymentDao = PaymentDao.getInstance();
			for (SdkTicketPayment payment : sdkTicketPayments) {
				payment.setName(payment.getPayMethod());
				paymentDao.insertPayment(payment, ticketAdd.getSn());
			}
		}
		List<ShoppingCardCost> costList = ticketAdd.getShoppingCardCostList();
		if (costList != null && costList.size() > 0) {
			ShoppingCardUsageDao costDao = ShoppingCardUsageDao.getInstance();
			for (ShoppingCardCost cost : costList) {
				costDao.insertCost(cost);
			}
		}
		//支付储值消费卡
		List<PrepaidCardCost> costPrepaidCardCostList = ticketAdd.getPrepaidCardCostList();
		if (costPrepaidCardCostList != null && costPrepaidCardCostList.size() > 0) {
			PrepaidCardCostTable costDao = PrepaidCardCostTable.getInstance();
			for (PrepaidCardCost cost : costPrepaidCardCostList) {
				costDao.saveCost(cost);
			}
		}

		// 插入补贴
		List<SubsidyAmount> subsidyAmrountList = ticketAdd.getSubsidyAmoutList();
		if (ListUtil.isNotEmpty(subsidyAmrountList)) {
			SubsidyTicketTable subsidyTicketTable = SubsidyTicketTable.getInstance();
			for (SubsidyAmount subsidyAmount : subsidyAmrountList) {
				subsidyTicketTable.saveSubsidyAmount(subsidyAmount);
			}
		}

		ContentValues contentValues = addToContentValues(ticketAdd);
		long result = db.insert("ticket", null, contentValues);	
		Logger2.info("chlll >>>> Ticket Insert Result ====",result);

		lastInsertTime = System.currentTimeMillis();

		return result;
	}

	public boolean existsByUidAndState(long uid, int sentState) {
		// True when at least one row has this uid and sentState; LIMIT 1 keeps the lookup to a
		// single row. A null cursor gives false.
		Cursor cursor = db.query("ticket", new String[]{"id"},
				"uid=? AND sentState=?", new String[]{uid + "", sentState + ""}, null,
				null, null, "1");
		if (cursor != null) {
			boolean exist;
			exist = cursor.getCount() > 0;
			cursor.close();
			return exist;
		}
		return false;
	}

	/**
	 * 检查订单是否已经插入，根据webOrderNo来判断
	 * 
	 * @param webOrderNo 新单据的网络订单编号
	 * @return true-新单据已经插入，false-新单据未插入
	 */
	public boolean existsWebOrderNo(String webOrderNo) {
		// LIMIT 1 is enough because only presence matters. A null webOrderNo is bound as-is, so
		// the result for it depends on how the query binds null.
		Cursor cursor = db.query("ticket", new String[] { "id" },
				"webOrderNo=?", new String[] { webOrderNo }, null, null, null, "1");
		if (cursor != null) {
			boolean exist;
			exist = cursor.getCount() > 0;
			cursor.close();
			return exist;
		}
		return false;
	}

	public Cursor searchTickets(String key, long ticketGroupUid, boolean searchAll) {
		// Returns a summary cursor that the caller must close. Without a key, it lists tickets
		// inside the retention window, excluding sn ending in 9999 and sentState 10, 15 and 12. A
		// nonzero ticketGroupUid adds reversed=0 and a group filter, with the uid written into the
		// SQL text rather than bound.
		String datetimeStart = DateUtil.getDateTimeAfterDays(getRetentionDays());

		String[] sentStates = new String[] { "10", "15", "12" };

		if (TextUtils.isEmpty(key)) {
			String selection = "datetime>=? AND sn NOT LIKE '%9999' AND sentState NOT IN (?,?,?)";
			if (ticketGroupUid != 0) {
				selection = "reversed=0 AND datetime>=? AND sn NOT LIKE '%9999' AND ticketGroupUid=" + ticketGroupUid
						+ " AND sentState NOT IN (?,?,?)";
			}
			return queryTicketCursor(selection, new String[] { datetimeStart, sentStates[0], sentStates[1], sentStates[2] });
		} else {
			// With a key, the lower date bound stays at the retention start only when searchAll is
			// true; when it is false the bound drops to "1970-01-01 00:00:00", so the whole
			// history is searched. The key is wrapped for substring matching, e.g. "88" becomes
			// "%88%" and matches any sn, webOrderNo, customerNumber or customerTel containing 88.
			// The 9999 exclusion does not apply in this branch.
			if (!searchAll) {
				datetimeStart = "1970-01-01 00:00:00";
			}
			String selection = "datetime>=? AND sentState NOT IN (?,?,?) AND "
					+ "(sn like ? OR webOrderNo like ? OR "
					+ "customerNumber like ? OR customerTel like ?)";
			key = "%" + key + "%";
			return queryTicketCursor(selection, new String[] { datetimeStart, sentStates[0], sentStates[1], sentStates[2], key, key, key, key });
		}
	}


    public Cursor searchTicketsIncludingReversed(String key, long ticketGroupUid, boolean searchAll) {
        // Same selections as searchTickets, but reversed is a bound parameter, set to "0" in both
        // branches, so each argument array has one more leading value than in searchTickets.
        String datetimeStart = DateUtil.getDateTimeAfterDays(getRetentionDays());

        String[] sentStates = new String[]{"10", "15", "12"};

        if (TextUtils.isEmpty(key)) {
            String selection = "reversed=? AND datetime>=? AND sn NOT LIKE '%9999' AND sentState NOT IN (?,?,?)";
            if (ticketGroupUid != 0) {
                selection = "reversed=? AND datetime>=? AND sn NOT LIKE '%9999' AND ticketGroupUid=" + ticketGroupUid
                        + " AND sentState NOT IN (?,?,?)";
            }
            return queryTicketCursor(selection, new String[]{"0", datetimeStart, sentStates[0], sentStates[1], sentStates[2]});
        } else {
            if (!searchAll) {
                datetimeStart = "1970-01-01 00:00:00";
            }
            String selection = "reversed=? AND datetime>=? AND sentState NOT IN (?,?,?) AND "
                    + "(sn like ? OR webOrderNo like ? OR "
                    + "customerNumber like ? OR customerTel like ?)";
            key = "%" + key + "%";
            return queryTicketCursor(selection, new String[]{"0", datetimeStart, sentStates[0], sentStates[1], sentStates[2], key, key, key, key});
        }
    }

	public synchronized boolean replenishTicket(boolean onClick, Ticket ticket, List<SdkTicketItem> ticketItems) {
		// Proceeds only when a row with this uid is in sentState 15; otherwise it returns false
		// without writing. The update copies the remark and the ticket's current sentState, and
		// writes the two order numbers only when present, so stored values are not blanked.
		SdkTicket sdkTicket = ticket.getSdkTicket();
		// 只有15处于可以补单位置，不允许重复补单
		if (existsByUidAndState(sdkTicket.getUid(), 15)) {
			ContentValues values = new ContentValues();
			values.put("remark", ticket.getRemark());
			values.put("sentState", ticket.getSentState());

			// 如果有上传网络单号或者有订单号再补上去
			if (!TextUtils.isEmpty(ticket.getLocalOrderNo())) {
				values.put("localOrderNo", ticket.getLocalOrderNo());
			}

			if (!TextUtils.isEmpty(ticket.getExternalOrderNo())) {
				values.put("externalOrderNo", ticket.getExternalOrderNo());
			}

			if (db.update("ticket", values, "uid=?", new String[]{sdkTicket.getUid() + ""}) != -1) {
				// The log entry is a manual replenish carrying the logged-in cashier's job number
				// when onClick is true, and a background retry otherwise.
				if (onClick) {
					String num = "";
					if (RamStatic.cashierData != null && RamStatic.cashierData.getLoginCashier() != null) {
						num = RamStatic.cashierData.getLoginCashier().getJobNumber();
					}
					SdkLogger.getInstance().debug("收银员 " + num + " 手动补单 sn：" + ticket.getSdkTicket().getSn());
				} else {
					SdkLogger.getInstance().debug("后台轮询自动补单 sn：" + ticket.getSdkTicket().getSn());
				}

				// Member coupons created by this ticket and left in sendState 3 are set back to 0
				// and saved again.
				CreateCouponDao createCouponDao = CreateCouponDao.getInstance();
				List<SdkCreateCoupon> createCoupons = createCouponDao.queryCoupons(
						"ticketUid=? AND sendState==?",
						new String[] { sdkTicket.getUid() + "", "3" });

				// 设置会员券为正常状态
				if (ListUtil.isNotEmpty(createCoupons)) {
					for (SdkCreateCoupon coupon : createCoupons) {
						coupon.setSendState(0);
						createCouponDao.saveCoupon(coupon);
					}
				}

				// The ticket counts toward the current shift only when the login time sorts before
				// the ticket time. The comparison is on text, so both must share one datetime
				// format. In that case the shift receipt data is recorded and item stock is
				// adjusted; refund values 1 and 3 count as refunds, which flips the stock
				// direction.
				if (RamStatic.cashierData != null) {
					String lastTransferTime = RamStatic.cashierData.getLoginDatetime();
					String ticketDatetime = sdkTicket.getDatetime();

					SdkLogger.getInstance().debug(
							"最近一次交班时间：" + lastTransferTime + ",补单单据时间：" + ticketDatetime);

					if (!TextUtils.isEmpty(lastTransferTime) && !TextUtils.isEmpty(ticketDatetime)) {
						if (lastTransferTime.compareTo(ticketDatetime) < 0) {
							BigDecimal bigDecimal = sdkTicket.getTotalAmount();
							boolean refunded = sdkTicket.getRefund() == 3
									|| sdkTicket.getRefund() == 1;
							RamStatic.cashierData.saveReceiptData(false, refunded, bigDecimal,
									ticket.getSdkTicketpayments(), sdkTicket.getWebOrderNo(), sdkTicket.getTaxFee(),
									sdkTicket.getServiceFee(), CheckoutTicket.getPromotionPassProductDatasByItems(ticketItems),
									sdkTicket.getUid(), ticket.getOrderSource(), ticket.getSurchargeAmount(), sdkTicket.getCreditAmount());

							SdkLogger.getInstance().debug("补单单据加入当前交班统计中 sn：" + sdkTicket.getSn());

							TicketSyncUtil.updateTicketItemStock(ticketItems, !refunded);
						}
					}
				}

				// Only a manual replenish triggers an immediate upload.
				if (onClick) {
					DataUploader.triggerUpload();
				}

				return true;
			}
		}

		return false;
	}

	public List<SdkTicketAdd> getAddsByUidAndState(long uid, int sentState) {
		// At most one matching row, returned as a list; empty when none match.
		return queryAdds("uid=? AND sentState=?", new String[] { uid + "", sentState + "" }, 1);
	}

	public synchronized void updateUploadCount(long ticketUid, int value) {
		// Writes the count directly for the uid. Values of 10 or more take the ticket out of
		// countUnsentTickets.
		ContentValues values = new ContentValues();
		values.put("uploadCount", value);
		db.update("ticket", values, "uid=?", new String[] { ticketUid + "" });
	}

	/**
	 * 编辑订单状态
	 */
	public synchronized void updateSentState(long uid, int newState, int uploadCount) {
		// Sets state and count together in one update, then logs the number of rows changed; 0
		// means no ticket had that uid.
		ContentValues cv = new ContentValues();

		cv.put("sentState", newState);
		cv.put("uploadCount", uploadCount);

		int result = db.update("ticket", cv, "uid=?", new String[] { uid + "" });

		SdkLogger.getInstance().debug("单据状态修改 ticketUid = " + uid + "，新状态 = " + newState + (",结果 = " + result));
	}

	/**
	 * Replaces the customerBalanceUsedLog text for the ticket uid; readTicket copies it back when
	 * the column exists.
	 */
	public synchronized void updateCustomerBalanceLog(long ticketUid, String customerBalanceUsedLog) {
		ContentValues cv = new ContentValues();

		cv.put("customerBalanceUsedLog", customerBalanceUsedLog);

		db.update("ticket", cv, "uid=?", new String[] { ticketUid + "" });
	}

	public synchronized void updateSentStateBySn(SdkTicketAdd ticket, int newState, int uploadCount) {
		// Same as updateSentState but keyed by the add's sn instead of its uid, and with no
		// logging.
		ContentValues cv = new ContentValues();

		cv.put("sentState", newState);
		cv.put("uploadCount", uploadCount);

		db.update("ticket", cv, "sn=?", new String[] { ticket.getSn() });
	}

	public synchronized void batchUpdateSentState(List<SdkTicketAdd> ticketList, int newState, int uploadCount) {
		// A null or empty list returns before any transaction starts. All updates share one
		// transaction: setTransactionSuccessful is reached only when every update returns, and
		// endTransaction in finally commits, or rolls back if an exception was thrown part way,
		// leaving no row changed.
		if (!ListUtil.isNotEmpty(ticketList)) {
			return;
		}

		try {
			db.beginTransaction();

			for (SdkTicketAdd ticket : ticketList) {
				ContentValues cv = new ContentValues();

				cv.put("sentState", newState);
				cv.put("uploadCount", uploadCount);

				int res = db.update("ticket", cv, "sn=?", new String[] { ticket.getSn() });
				Logger2.info("chlll sn==",ticket.getSn());
				Logger2.info("chlll res==",res);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public boolean existsSn(String sn) {
		// Presence check by sn; false when nothing matches or the cursor is null.
		boolean exist = false;
		Cursor cursor = db.query("ticket", new String[] { "id" }, "sn=?",
				new String[] { sn }, null, null, null, "1");
		if (cursor != null) {
			exist = cursor.getCount() > 0;
			cursor.close();
		}
		return exist;
	}

	public synchronized void updateMarkNo(String sn, String markNo) {
		// Replaces markNo on every row with this sn.
		ContentValues cv = new ContentValues();

		cv.put("markNo", markNo);

		db.update("ticket", cv, "sn=?", new String[]{sn});
	}

	public synchronized void updateTicketItem(TicketUpdateItem item) {
		// Payment coupon fees are updated first, through PaymentDao by sn. Then only supplied
		// fields go into the ticket update: empty strings are skipped for the order numbers and
		// remark, while cashCouponPaySummary and extInfo are skipped only when null. When nothing
		// is supplied, no update is issued.
		if (item.getUpdateSdkTicketPayments() != null) {
			for (SdkTicketPayment payment : item.getUpdateSdkTicketPayments()) {
				PaymentDao.getInstance().updateCouponFee(payment, item.getSn());
			}
		}

		ContentValues cv = new ContentValues();
		if (!TextUtils.isEmpty(item.getLocalOrderNo())) {
			cv.put("localOrderNo", item.getLocalOrderNo());
		}
		if (!TextUtils.isEmpty(item.getExternalOrderNo())) {
			cv.put("externalOrderNo", item.getExternalOrderNo());
		}
		if (!TextUtils.isEmpty(item.getRemarksStr())) {
			cv.put("remark", item.getRemarksStr());
		}
		if (item.isForceComplete() != null) {
			// The Boolean is bound by SQLite as 1 or 0.
			cv.put("completeType", item.isForceComplete());
		}
		if (item.getCashCouponPaySummary() != null) {
			cv.put("cashCouponPaySummary", gson.toJson(item.getCashCouponPaySummary()));
		}
		if (item.getExtInfo() != null) {
			cv.put("extInfo", item.getExtInfo());
		}

		if (cv.size() > 0) {
			db.update("ticket", cv, "uid=?", new String[] { item.getTicketUid() + "" });
		}
	}

	public void resetSentStateByDateRange(String startDate, String endDate) {
		// Moves tickets in sentState 0 whose datetime lies in the inclusive range to sentState 1;
		// rows in other states are untouched. The changed-row count is logged.
		ContentValues cv = new ContentValues();

		cv.put("sentState", 1);

		int res = db.update("ticket", cv,
				"sentState=? AND datetime>=? AND datetime<=?",
						new String[] { "0", startDate, endDate });

		SdkLogger.getInstance().debug("修改本地单据已上传->为未上传 单据时间范围(" + startDate + "-" + endDate + "),result = " + res);
	}

	public synchronized void clear() {
		// Empties the item, subsidy and payment tables before the ticket table. Card-cost and
		// customer-snapshot rows are not touched here.
		db.delete("ticketitem", null, null);
		db.delete("subsidyticket", null, null);
		db.delete("payment", null, null);
		db.delete("ticket", null, null);
	}

	public void deleteExpired() {
		// The cutoff is midnight of the date retentionDays away, which is in the past because the
		// offset is negative; an offset of -7 deletes tickets dated before the start of the day
		// seven days back. Only rows in sentState 0, 2 or 4 are removed.
		int retentionDays = getRetentionDays();
		Logger2.info("jcs---->ticketSaveTimeValue=" + retentionDays);
		String endDate = DateUtil.getDateStringAfterDays(retentionDays) + " 00:00:00";
		String ticketUid = " ticketUid IN (SELECT uid FROM ticket WHERE datetime<'" + endDate
				+ "' AND (sentState=0 OR sentState=2 OR sentState=4))";
		// Child rows go first because their subqueries find the tickets by date and state;
		// deleting the tickets first would leave those children unmatched. The cutoff date is
		// written into the SQL text here, while the ticket delete binds it.
		db.delete("ticketitem", ticketUid, null);

		db.delete("subsidyticket", ticketUid, null);

		String sn = " sn IN (SELECT sn FROM ticket WHERE datetime<'" + endDate
				+ "' AND (sentState=0 OR sentState=2 OR sentState=4))";
		db.delete("payment", sn, null);

		db.delete("ticket", "datetime<? AND (sentState=? OR sentState=? OR sentState=?)",
				new String[] { endDate, String.valueOf(0), String.valueOf(2), String.valueOf(4) });
	}

	public void markUnsentBySns(String[] sns) {
		// For each non-empty sn, moves a row in sentState 0 to 1; rows in other states are
		// unchanged. Runs one update per sn, outside a transaction.
		for (String sn : sns) {
			if (!TextUtils.isEmpty(sn)) {
				ContentValues values = new ContentValues();
				values.put("sentState", 1);
				int result = db.update("ticket", values, "sn=? AND sentState=?", new String[]{sn, "0"});
				SdkLogger.getInstance().debug("改为未上传sn = " + sn + "，result = " + result);
			}
		}
	}

	public boolean createTable() {
		// Re-reads the handle, then creates the table only if it does not exist, so an existing
		// table keeps its old column set; readers check the optional columns by name. The order of
		// the leading columns here fixes the positions used by readTicket, readTickets and
		// queryAdds. UNIQUE(uid) makes a second insert with the same uid fail. Returns true
		// whenever no execSQL call throws.
		db = DatabaseHelper.getDatabase();

		db.execSQL("CREATE TABLE IF NOT EXISTS ticket ("
				+ "id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "userId INTEGER,"
				+ "uid INTEGER,"
				+ "deliveryId INTEGER,"
				+ "sn TEXT,"
				+ "datetime TEXT,"
				+ "totalAmount DECIMAL,"
				+ "totalProfit DECIMAL,"
				+ "discount DECIMAL,"
				+ "rounding DECIMAL,"
				+ "payMethod TEXT,"
				+ "reversed INTEGER DEFAULT 0,"
				+ "locked INTEGER DEFAULT 0,"
				+ "refund INTEGER DEFAULT 0,"
				+ "cashierUid INTEGER,"
				+ "customerUid INTEGER,"
				+ "takeMoney DECIMAL,"
				+ "changeMoney DECIMAL,"
				+ "customerBalance DECIMAL,"
				+ "customerPoint DECIMAL,"
				+ "sentState INTEGER,"
				+ "printState INTEGER,"
				+ "webOrderNo TEXT,"
				+ "lakalaOrderNo TEXT,"
				+ "remark VCHAR(256),"
				+ "sellTicketUid INT(19),"
				+ "alreadyCalculatePointToMoney TINYINT(2) DEFAULT 0,"
				+ "customerRewardPoint DECIMAL DEFAULT 0,"
				+ "reverCashierUid INT(19) DEFAULT 0,"
				+ "reverTime VARCHAR(19),"
				+ "reverRemark VARCHAR(200),"
				+ "appliedMoneyFromCustomerPoint DECIMAL DEFAULT 0,"
				+ "markNo VARCHAR(32) DEFAULT '',"
				+ "tables TEXT DEFAULT '[]',"
				+ "taxFee DECIMAL,"
				+ "serviceFee DECIMAL,"
				+ "peopleNum INTEGER DEFAULT NULL,"
				+ "spendOutStore INT(2) DEFAULT 0,"
				+ "sdkGuider TEXT DEFAULT NULL,"
				+ "userTicketTagUids TEXT DEFAULT NULL,"
				+ "surchargeAmount DECIMAL,"
				+ "melveRelType INT DEFAULT 1,"
				+ "prePay INTEGER DEFAULT 0,"
				+ "warehouseUserId INTEGER,"
				+ "warehouseUserName TEXT,"
				+ "externalOrderNo TEXT,"
				+ "localOrderNo TEXT," //线下脱机单本地流水号
				+ "isHangReceipt INT DEFAULT 0,"//挂单状态
				+ "shippingFee DECIMAL,"//快递费
				+ "pickupType TINYINT DEFAULT 0,"//取货方式
				+ "saleGuiderList TEXT DEFAULT NULL,"
				+ "vallaDorTempUids TEXT DEFAULT NULL,"
				+ "gratuity DECIMAL,"  // 小费
				+ "creditAmount DECIMAL," // 赊账金额
				+ "ticketCustomerPassProductCostPrints TEXT DEFAULT NULL,"
				+ "ticketNextConsumptionReminder TEXT DEFAULT NULL,"
				+ "extInfo TEXT DEFAULT NULL," // 保留自定义字段
				+ "uploadCount INT DEFAULT 0,"
				+ "pointExchangeRuleUserId INT(10) NOT NULL DEFAULT 0,"
				+ "pointExchangeRuleUid BIGINT(19) NOT NULL DEFAULT 0,"
				+ "pointExchangeQuantity INT DEFAULT 0,"
				+ "discountDetails TEXT DEFAULT '[]'," // TicketDiscountDetailDto list
				+ "originalTotalAmount DECIMAL," //折前金额
				+ "totalOriginalMoneyWithTax DECIMAL," //折前含税金额
				+ "shippingFeeOrign DECIMAL," //原快递费
				+ "notNeedRewardPoint INTEGER DEFAULT NULL," //不获取积分
				+ "isSelfCashiering INT(2) DEFAULT 0," //是否自助收银
				+ "cashCouponPaySummary TEXT DEFAULT NULL,"  //现金券结算汇总
				+ "reservationTime TEXT," //预定时间
				+ "usePrepareCoupons TEXT DEFAULT NULL," //预算时使用的优惠券
				+ "customerNumber TEXT," //顾客号码
				+ "customerTel TEXT," //顾客电话
				+ "selfServiceOrderId INTEGER DEFAULT NULL,"//会员自助点餐订单Id
				+ "inStoreTime CHAR(19) DEFAULT NULL,"//顾客到店时间
				+ "appointmentUids VARCHAR(512) DEFAULT NULL,"//预约单uid列表
				+ "isWholeTicketRefund INTEGER DEFAULT NULL,"//是否整单退，退单用
				+ "packageFee DECIMAL DEFAULT NULL,"//打包费
				+ "productOrderPackages TEXT,"//流水使用的打包对象：SdkProductOrderPackage json
				+ "selfServiceOrderIds VARCHAR(512),"//会员自助点餐订单Id列表
				+ "isExchangeMode TINYINT(2) DEFAULT 0,"//是否改单模式产生的单据
				+ "ticketGroupUid INTEGER DEFAULT 0,"//分组结算订单组号
				+ "hangDatetime TEXT DEFAULT NULL,"//分组结算时订单挂单时间
				+ "webOriginalOrderSource VARCHAR DEFAULT NULL,"
				+ "webOriginalDeliveryType INTEGER DEFAULT 0,"
				+ "taxFeeOrign DECIMAL DEFAULT NULL,"
				+ "customerBalanceUsedLog TEXT,"
				+ "tableQuantity INTEGER DEFAULT NULL,"
				+ "selfServiceOrderSimpleInfos VARCHAR DEFAULT NULL,"
				+ "allProductHasRefund INTEGER DEFAULT NULL,"
				+ "completeType INTEGER DEFAULT NULL,"
				+ "selfServiceOrderExtData TEXT,"
				+ "coverChargeOrign DECIMAL DEFAULT NULL,"
				+ "serviceFeeOrign DECIMAL DEFAULT NULL,"
				+ "UNIQUE(uid));");

		// Indexes are likewise created only when missing. They cover the datetime, sn, sentState,
		// reversed and search columns used by the selections in this class.
		db.execSQL("CREATE INDEX IF NOT EXISTS `ticketSnIdx` ON `ticket` (`datetime`);");
		db.execSQL("CREATE INDEX IF NOT EXISTS `ticketDatetimeIdx` ON `ticket` (`sn`);");
		db.execSQL("CREATE INDEX IF NOT EXISTS `ticketSentStateIdx` ON `ticket` (`sentState`);");
		db.execSQL("CREATE INDEX IF NOT EXISTS `ticketReversedIdx` ON `ticket` (`reversed`);");
		db.execSQL("CREATE INDEX IF NOT EXISTS `ticketWebOrderNoIdx` ON `ticket` (`webOrderNo`);");
		db.execSQL("CREATE INDEX IF NOT EXISTS `ticketCustomerNumberIdx` ON `ticket` (`customerNumber`);");
		db.execSQL("CREATE INDEX IF NOT EXISTS `ticketCustomerTelIdx` ON `ticket` (`customerTel`);");
		db.execSQL("CREATE INDEX IF NOT EXISTS `ticketCustomerUidIdx` ON `ticket` (`customerUid`);");
		db.execSQL("CREATE INDEX IF NOT EXISTS `ticketTicketGroupUidIdx` ON `ticket` (`ticketGroupUid`);");
		db.execSQL("CREATE INDEX IF NOT EXISTS `ticketTicketSellTicketUidIdx` ON `ticket` (`sellTicketUid`);");

		return true;
	}

	public synchronized void deleteTicket(Ticket ticket) {
		// Removes the ticket row by sn and its items by uid; payments, card costs and other child
		// rows remain.
		db.delete("ticket", "sn=?", new String[] { ticket.getSdkTicket().getSn() });
		db.delete("ticketitem", "ticketUid=?",
				new String[] { ticket.getSdkTicket().getUid() + "" });
	}

	/**
	 * Same two deletes using raw keys, so sn and uid must belong to the same ticket or unrelated
	 * rows are removed.
	 */
	public synchronized void deleteBySnAndUid(String sn, long uid) {
		// 单据表
		db.delete("ticket", "sn=?", new String[] { sn });
		// 单据商品
		db.delete("ticketitem", "ticketUid=?", new String[] { uid + "" });
	}

	public synchronized void editTicket(Ticket ticket) {
		// Rewrites every column that ticketToContentValues builds for the row with this uid.
		// Columns it leaves out, such as uploadCount, keep their stored values, as do the optional
		// decimals when they are null.
		SdkTicket sdkTicket = ticket.getSdkTicket();
		Logger2.info("RRRRR editData, uid = " + sdkTicket.getUid());
		Logger2.info("DDDDDD NNNN state = " + ticket.getSentState());

		ContentValues contentValues = ticketToContentValues(ticket);
		if (ListUtil.isNotEmpty(ticket.getAppointmentUids())) {
			contentValues.put("appointmentUids", gson.toJson(ticket.getAppointmentUids()));
		}
		db.update("ticket", contentValues, "uid=?", new String[] { sdkTicket.getUid() + "" });
	}

	public synchronized void updateAmounts(Ticket ticket) {
		// Changes only totalAmount, takeMoney and gratuity, each stored as a plain decimal string.
		SdkTicket sdkTicket = ticket.getSdkTicket();
		Logger2.info("RRRRR editData, uid = " + sdkTicket.getUid());

		ContentValues contentValues = new ContentValues();
		contentValues.put("totalAmount", AmountUtils.toPlainStringOrZero(sdkTicket.getTotalAmount()));
		contentValues.put("takeMoney", AmountUtils.toPlainStringOrZero(ticket.getTakeMoney()));
		contentValues.put("gratuity", AmountUtils.toPlainStringOrZero(sdkTicket.getGratuity()));

		db.update("ticket", contentValues, "uid=?", new String[] { sdkTicket.getUid() + "" });
	}

	private ContentValues addToContentValues(SdkTicketAdd add) {
		// Builds the row for an SdkTicketAdd. takeMoney is set to the total, and changeMoney and
		// customerBalance to "0". A reversed add (reversed 1) starts in sentState 2 and any other
		// in 0; printState is fixed at -999.
		ContentValues values = new ContentValues();
		values.put("userId", 0);
		values.put("uid", add.getUid());
		values.put("deliveryId", 0);
		values.put("sn", add.getSn());
		values.put("datetime", add.getDatetime());
		values.put("totalAmount", AmountUtils.toPlainStringOrZero(add.getTotalAmount()));
		values.put("totalProfit", AmountUtils.toPlainStringOrZero(add.getTotalProfit()));
		values.put("discount", AmountUtils.toPlainStringOrZero(add.getDiscount()));
		values.put("rounding", AmountUtils.toPlainStringOrZero(add.getRounding()));
		values.put("payMethod", add.getPayMethod());
		values.put("reversed", add.getReversed());
		values.put("locked", add.getLocked());
		values.put("refund", add.getRefund());
		values.put("cashierUid", add.getCashierUid());
		values.put("customerUid", add.getCustomerUid());
		values.put("takeMoney", AmountUtils.toPlainStringOrZero(add.getTotalAmount()));
		values.put("changeMoney", "0");
		values.put("customerBalance", "0");
		values.put("customerPoint", AmountUtils.toPlainStringOrZero(add.getCustomerPoint()));

		if (add.getReversed() == 1) {
			values.put("sentState", 2);
		} else {
			values.put("sentState", 0);
		}
		values.put("printState", -999);
		Logger2.info("KKKKKKKDDD webOrderNo = " + add.getWebOrderNo());
		values.put("webOrderNo", add.getWebOrderNo());
		values.put("sellTicketUid", add.getSellTicketUid());
		values.put("alreadyCalculatePointToMoney", add.getAlreadyCalculatePointToMoney());
		values.put("remark", add.getRemark());
		values.put("taxFee", AmountUtils.toPlainStringOrZero(add.getTaxFee()));
		values.put("serviceFee", AmountUtils.toPlainStringOrZero(add.getServiceFee()));
		values.put("peopleNum", add.getPeopleNum());
		values.put("spendOutStore", add.getSpendOutStore());
		values.put("userTicketTagUids", gson.toJson(add.getUserTicketTagUidList()));
		values.put("surchargeAmount", AmountUtils.toPlainStringOrZero(add.getExtraCharge()));
		values.put("externalOrderNo", add.getExternalOrderNo());
		values.put("localOrderNo", add.getLocalOrderNo());
		values.put("shippingFee", AmountUtils.toPlainStringOrZero(add.getShippingFee()));
		values.put("saleGuiderList", gson.toJson(add.getSaleGuiderList()));
		values.put("gratuity", AmountUtils.toPlainStringOrZero(add.getGratuity()));
		values.put("creditAmount", AmountUtils.toPlainStringOrZero(add.getCreditAmount()));
		values.put("ticketNextConsumptionReminder", gson.toJson(add.getSdkTicketNextConsumptionReminder()));

		// Tables are resolved from the in-memory restaurant areas. When none resolve, the column
		// is left out and its '[]' default applies on insert.
		List<SdkRestaurantTable> sdkTables = findRestaurantTables(add.getTicketOnTable());
		if (sdkTables != null) {
			values.put("tables", gson.toJson(sdkTables));
		}

		// markNo is the table card label, or null without table info.
		values.put("markNo", getMarkNo(add.getTicketOnTable()));
		values.put("pointExchangeRuleUserId", add.getPointExchangeRuleUserId());
		values.put("pointExchangeRuleUid", add.getPointExchangeRuleUid());
		values.put("pointExchangeQuantity", add.getPointExchangeQuantity());
		values.put("discountDetails", gson.toJson(add.getDiscountDetails(), new TypeToken<ArrayList<TicketDiscountDetailDto>>() {}.getType()));
		values.put("originalTotalAmount", AmountUtils.toPlainStringOrZero(add.getOriginalTotalAmount()));
		values.put("shippingFeeOrign", AmountUtils.toPlainStringOrZero(add.getShippingFeeOrign()));
		values.put("notNeedRewardPoint", add.getNotNeedRewardPoint());
		values.put("cashCouponPaySummary", gson.toJson(add.getCashCouponPaySummary()));
		values.put("isSelfCashiering", add.getIsSelfCashiering());
		values.put("selfServiceOrderId", add.getSelfServiceOrderId());
		values.put("selfServiceOrderIds", gson.toJson(add.getSelfServiceOrderIds()));
		// isHangReceipt is derived: 1 when a hang datetime is present, 0 otherwise.
		if (!TextUtils.isEmpty(add.getHangDatetime())) {
			values.put("hangDatetime", add.getHangDatetime());
			values.put("isHangReceipt", 1);
		} else {
			values.put("isHangReceipt", 0);
		}
		values.put("ticketGroupUid",add.getTicketGroupUid());

		values.put("selfServiceOrderSimpleInfos", gson.toJson(add.getSelfServiceOrderSimpleInfos()));
		values.put("isWholeTicketRefund", add.getIsWholeTicketRefund());
		values.put("allProductHasRefund",add.getAllProductHasRefund());

		values.put("completeType",add.getCompleteType());

		values.put("vallaDorTempUids",gson.toJson(add.getVallaDorTempUids()));
		return values;
	}

	private ContentValues ticketToContentValues(Ticket ticket) {
		// Builds the full row for insertTicket and editTicket. Amounts are stored as plain decimal
		// strings, object fields as Gson JSON, and a null delivery type as id 0.
		SdkTicket sdkTicket = ticket.getSdkTicket();
		ContentValues values = new ContentValues();
		values.put("userId", 0);
		values.put("uid", sdkTicket.getUid());
		Logger2.info("QQQQQQ deliveryId = " + sdkTicket.getSdkTicketDeliveryType());
		values.put("deliveryId",
				sdkTicket.getSdkTicketDeliveryType() == null ? 0L : sdkTicket.getSdkTicketDeliveryType().getId());
		values.put("sn", sdkTicket.getSn());
		values.put("datetime", sdkTicket.getDatetime());
		values.put("totalAmount", AmountUtils.toPlainStringOrZero(sdkTicket.getTotalAmount()));
		values.put("totalProfit", AmountUtils.toPlainStringOrZero(sdkTicket.getTotalProfit()));
		values.put("discount", AmountUtils.toPlainStringOrZero(sdkTicket.getDiscount()));
		values.put("rounding", AmountUtils.toPlainStringOrZero(sdkTicket.getRounding()));
		values.put("payMethod", sdkTicket.getPayMethod());
		values.put("reversed", sdkTicket.getReversed());
		values.put("locked", sdkTicket.getLocked());
		values.put("refund", sdkTicket.getRefund());
		// cashierUid is left out when there is no cashier, so an insert stores NULL and an edit
		// keeps the old value.
		if (sdkTicket.getSdkCashier() != null) {
			values.put("cashierUid", sdkTicket.getSdkCashier().getUid());
		}

		// sdkCustomer = null, 这里会挂
		Logger2.info("DDDDDD getSdkCustomer.uid=" + sdkTicket.getSdkCustomer().getUid());
		values.put("customerUid", sdkTicket.getSdkCustomer().getUid());
		values.put("takeMoney", AmountUtils.toPlainStringOrZero(ticket.getTakeMoney()));
		values.put("changeMoney", AmountUtils.toPlainStringOrZero(ticket.getChangeMoney()));
		values.put("customerBalance", AmountUtils.toPlainStringOrZero(ticket.getCustomerBalance()));
		values.put("customerPoint", AmountUtils.toPlainStringOrZero(ticket.getCustomerPoint()));
		values.put("sentState", ticket.getSentState());
		values.put("printState", ticket.getPrintedState());
		Logger2.info("KKKKKKKDDD webOrderNo = " + sdkTicket.getWebOrderNo());
		values.put("webOrderNo", sdkTicket.getWebOrderNo());
		values.put("lakalaOrderNo", sdkTicket.getLakalaOrderNo());
		values.put("sellTicketUid", ticket.getSellTicketUid());
		values.put("alreadyCalculatePointToMoney", ticket.getAlreadyCalculatePointToMoney());
		values.put("customerRewardPoint", AmountUtils.toPlainStringOrZero(ticket.getCustomerRewardPoint()));
		// 更换反结算是反结算操作员uid和反结算时间
		values.put("reverCashierUid", ticket.getReverCashierUid());
		values.put("reverTime", ticket.getReverTime());
		values.put("reverRemark", ticket.getReverRemark());
		values.put("appliedMoneyFromCustomerPoint",
				AmountUtils.toPlainStringOrZero(ticket.getAppliedMoneyFromCustomerPoint()));
		values.put("markNo", ticket.getMarkNO());
		if (ticket.getSdkRestaurantTables() != null) {
			values.put("tables", gson.toJson(ticket.getSdkRestaurantTables()));
		}
		values.put("remark", ticket.getRemark());
		values.put("taxFee", AmountUtils.toPlainStringOrZero(sdkTicket.getTaxFee()));
		values.put("serviceFee", AmountUtils.toPlainStringOrZero(sdkTicket.getServiceFee()));
		values.put("peopleNum", sdkTicket.getPeopleNum());
		values.put("spendOutStore", sdkTicket.getSpendOutStore());
		values.put("sdkGuider", gson.toJson(ticket.getSdkGuider()));
		values.put("userTicketTagUids", gson.toJson(ticket.getUserTicketTagUids()));
		values.put("surchargeAmount", AmountUtils.toPlainStringOrZero(ticket.getSurchargeAmount()));
		values.put("melveRelType", ticket.getMelveRelType());
		values.put("prePay", ticket.getPrePay());
		Logger2.info("chl", "insert ticket  prepay = == " + ticket.getPrePay());
		values.put("warehouseUserId", ticket.getWarehouseUserId());
		values.put("warehouseUserName", ticket.getWarehouseUserName());
		values.put("externalOrderNo", ticket.getExternalOrderNo());
		values.put("localOrderNo", ticket.getLocalOrderNo());
		values.put("isHangReceipt", ticket.getIsHangReceipt());
		values.put("shippingFee", AmountUtils.toPlainStringOrZero(sdkTicket.getShippingFee()));
		values.put("pickupType", ticket.getPickupType());
		values.put("saleGuiderList", gson.toJson(ticket.getSaleGuiderList()));
		values.put("vallaDorTempUids", gson.toJson(ticket.getVallaDorTempUids()));
		values.put("gratuity", AmountUtils.toPlainStringOrZero(sdkTicket.getGratuity()));
		values.put("creditAmount", AmountUtils.toPlainStringOrZero(sdkTicket.getCreditAmount()));
		values.put("ticketCustomerPassProductCostPrints",
				gson.toJson(ticket.getTicketCustomerPassProductCostPrints()));
		values.put("ticketNextConsumptionReminder",
				gson.toJson(sdkTicket.getSdkTicketNextConsumptionReminder()));
		values.put("pointExchangeRuleUserId", sdkTicket.getPointExchangeRuleUserId());
		values.put("pointExchangeRuleUid", sdkTicket.getPointExchangeRuleUid());
		values.put("pointExchangeQuantity", sdkTicket.getPointExchangeQuantity());
		values.put("discountDetails", gson.toJson(sdkTicket.getDiscountDetails(), new TypeToken<ArrayList<TicketDiscountDetailDto>>() {}.getType()));
		values.put("originalTotalAmount", AmountUtils.toPlainStringOrZero(sdkTicket.getOriginalTotalAmount()));
		values.put("totalOriginalMoneyWithTax", AmountUtils.toPlainStringOrZero(sdkTicket.getTotalOriginalMoneyWithTax()));
		values.put("shippingFeeOrign", AmountUtils.toPlainStringOrZero(sdkTicket.getShippingFeeOrign()));
		values.put("notNeedRewardPoint", ticket.getNotNeedRewardPoint());
		values.put("cashCouponPaySummary", gson.toJson(ticket.getCashCouponPaySummary()));
		values.put("reservationTime", ticket.getReservationTime());
		// customerNumber and customerTel copy the customer snapshot onto the row, which lets
		// searchTickets match them with LIKE without reading CustomerCache.
		values.put("customerNumber", sdkTicket.getSdkCustomer().getNumber());
		values.put("customerTel", sdkTicket.getSdkCustomer().getTel());
		values.put("isSelfCashiering", ticket.getIsSelfCashiering());
		values.put("usePrepareCoupons", gson.toJson(ticket.getUsePrepareCoupons()));
		values.put("selfServiceOrderId", ticket.getSelfServiceOrderId());
		values.put("inStoreTime", ticket.getInStoreTime());
		// appointmentUids, productOrderPackages and the optional decimals below are written only
		// when non-empty or non-null. On insert their columns keep their defaults, and readers
		// check isNull or the column index before using them.
		if (ListUtil.isNotEmpty(ticket.getAppointmentUids())) {
			values.put("appointmentUids", gson.toJson(ticket.getAppointmentUids()));
		}
		values.put("isWholeTicketRefund", sdkTicket.getIsWholeTicketRefund());
		if (sdkTicket.getPackageFee() != null) {
			values.put("packageFee", AmountUtils.toPlainStringOrZero(sdkTicket.getPackageFee()));
		}
		if (ListUtil.isNotEmpty(ticket.getProductOrderPackages())) {
			values.put("productOrderPackages", gson.toJson(ticket.getProductOrderPackages()));
		}
		values.put("selfServiceOrderIds", gson.toJson(ticket.getSelfServiceOrderIds()));
		values.put("isExchangeMode", ticket.getIsExchangeMode() ? 1 : 0);
		values.put("ticketGroupUid", ticket.getTicketGroupUid());
		values.put("hangDatetime", ticket.getHangDatetime());
		values.put("webOriginalOrderSource", ticket.getWebOriginalOrderSource());
		values.put("webOriginalDeliveryType", ticket.getWebOriginalDeliveryType());
		if (sdkTicket.getTaxFeeOrign() != null) {
			values.put("taxFeeOrign", AmountUtils.toPlainStringOrZero(sdkTicket.getTaxFeeOrign()));
		}
		values.put("customerBalanceUsedLog", ticket.getCustomerBalanceUsedLog());
		values.put("tableQuantity", ticket.getTableQuantity());
		values.put("selfServiceOrderSimpleInfos", gson.toJson(ticket.getSelfServiceOrderSimpleInfos()));

		values.put("allProductHasRefund",sdkTicket.getAllProductHasRefund());
		values.put("completeType",sdkTicket.getCompleteType());
		values.put("selfServiceOrderExtData", ticket.getSelfServiceOrderExtData());
		if (sdkTicket.getCoverChargeOrign() != null) {
			values.put("coverChargeOrign", AmountUtils.toPlainStringOrZero(sdkTicket.getCoverChargeOrign()));
		}
		if (sdkTicket.getServiceFeeOrign() != null) {
			values.put("serviceFeeOrign", AmountUtils.toPlainStringOrZero(sdkTicket.getServiceFeeOrign()));
		}
		values.put("extInfo", ticket.getExtInfo());
		return values;
	}

	private Map<String, BigDecimal> parseDiscountAmounts(String discountDetails) {
		// Totals discount amounts per discountType from a JSON list, using discountTotalAmount
		// when present and discountAmount otherwise, always in absolute value: entries A:-3, A:2,
		// B:null give {A=5}. Entries with no type or no amount are skipped. Empty text gives an
		// empty map, and a parse failure stops the loop and returns whatever was summed so far.
		Map<String, BigDecimal> result = new HashMap<>(8);
		if (TextUtils.isEmpty(discountDetails)) {
			return result;
		}
		try {
			Type type = new TypeToken<ArrayList<SdkDiscountDetail>>() {}.getType();
			List<SdkDiscountDetail> discountDetailList = gson.fromJson(discountDetails, type);
			if (!ListUtil.isNotEmpty(discountDetailList)) {
				return result;
			}
			for (SdkDiscountDetail detail : discountDetailList) {
				if (detail == null || TextUtils.isEmpty(detail.getDiscountType())) {
					continue;
				}
				BigDecimal amount = detail.getDiscountTotalAmount();
				if (amount == null) {
					amount = detail.getDiscountAmount();
				}
				if (amount == null) {
					continue;
				}
				amount = amount.abs();
				BigDecimal current = result.get(detail.getDiscountType());
				if (current == null) {
					result.put(detail.getDiscountType(), amount);
				} else {
					result.put(detail.getDiscountType(), current.add(amount));
				}
			}
		} catch (Exception ignored) {
		}
		return result;
	}

	public Pair<BigDecimal, Integer> sumAmountAndCount(String start, String end, boolean sales, boolean refunds, boolean reversed) {
		// Builds the filter from the flags. When sales is set it is the only filter used: refund 0
		// and reversed 0. Otherwise refunds adds refund 1 or 3, and reversed adds reversed = 1.
		// Refunds alone gives refund in (1, 3) with reversed = 0; refunds with reversed gives
		// refund in (1, 3) with reversed = 1. With all flags false, no query runs and (0, 0) is
		// returned.
		BigDecimal totalAmount = BigDecimal.ZERO;
		int ticketCount = 0;

		String where = "datetime >= ? AND datetime <= ?";
		List<String> selectionArgs = new ArrayList<>();
		selectionArgs.add(start);
		selectionArgs.add(end);

		if (sales) {
			where += " AND refund = ? AND reversed = ?";
			selectionArgs.add("0");
			selectionArgs.add("0");
		} else {
			if (refunds) {
				where += " AND (refund = ? OR refund = ?)";
				selectionArgs.add("1");
				selectionArgs.add("3");

				if (!reversed) {
					where += " AND reversed = ?";
					selectionArgs.add("0");
				}
			}

			if (reversed) {
				where += " AND reversed = ?";
				selectionArgs.add("1");
			}
		}

		// 至少要有其中一种类型的订单需要统计
		if (sales || refunds || reversed) {
			String[] columns = new String[] { "SUM(totalAmount) as totalAmount",
					"COUNT(*) as ticketCount" };
			Cursor cursor = db.query("ticket", columns, where, selectionArgs.toArray(new String[] {}), null, null, null);
			if (cursor != null) {
				try {
					if (cursor.moveToFirst()) {
						// 判断是不是0张单据
						int idx = cursor.getColumnIndex("ticketCount");
						ticketCount = 0;
						if (idx > -1) {
							ticketCount = cursor.getInt(idx);
						}
						// The sum is read only when the count is positive, because SUM over no
						// rows is NULL. It is read as text and parsed, rather than read through a
						// double.
						if (ticketCount > 0) {
							idx = cursor.getColumnIndex("totalAmount");
							if (idx > -1) {
								String str = cursor.getString(idx);
								if (str != null) {
									totalAmount = AmountUtils.parseDecimalOrZero(str);
								}
							}
						}
					}
				} finally {
					cursor.close();
				}
			}
		}

		return new Pair<BigDecimal, Integer>(totalAmount, ticketCount);
	}

	public Pair<BigDecimal, Integer> sumReceiptAmount(String start, String end) {
		// Totals hang receipts (isHangReceipt = 1) plus refunds whose sellTicketUid points at a
		// hang receipt, skipping reversed rows. Refunds (1 or 3) count as negative whatever sign
		// they were stored with, so a receipt of 50 and a refund of 20 against it give 30. Only
		// non-refund receipts are counted, giving 1. Empty bounds return (0, 0).
		BigDecimal totalAmount = BigDecimal.ZERO;
		int count = 0;
		if (!TextUtils.isEmpty(start) && !TextUtils.isEmpty(end)) {
			String[] columns = new String[]{"SUM(CASE WHEN refund = 1 OR refund = 3 THEN -ABS(totalAmount) ELSE totalAmount END) as allAmount",
					"SUM(CASE WHEN isHangReceipt = 1 AND refund != 1 AND refund != 3 THEN 1 ELSE 0 END) as receiptCount"};

			String where = "datetime>=? AND datetime<=? AND reversed!=? AND "
					+ "(isHangReceipt=? OR ((refund=1 OR refund=3) AND sellTicketUid IN (SELECT uid FROM ticket WHERE isHangReceipt=?)))";
			Cursor cursor = db.query("ticket", columns, where, new String[]{start, end, "1", "1", "1"}, null, null, null, null);
			if (cursor != null) {
				try {
					if (cursor.moveToFirst()) {
						int idx = cursor.getColumnIndex("receiptCount");
						count = 0;
						if (idx > -1) {
							count = cursor.getInt(idx);
						}
						idx = cursor.getColumnIndex("allAmount");
						if (idx > -1) {
							String str = cursor.getString(idx);
							if (str != null) {
								totalAmount = AmountUtils.parseDecimalOrZero(str);
							}
						}
					}
				} finally {
					cursor.close();
				}
			}
		}
		return new Pair<>(totalAmount, count);
	}

	public List<SdkTicketAdd> getUnsentAdds() {
		// All rows in sentState 6 or 1. Integer.MAX_VALUE serves as a limit that never binds in
		// practice.
		String whereArg = "sentState=? or sentState=?";
		return queryAdds(whereArg, new String[]{"6", "1"}, Integer.MAX_VALUE);
	}

	/**
	 * 按时间范围查询sentState不为0、2、4、15的单据，作为SdkTicketAdd返回
	 */
	public List<SdkTicketAdd> getAddsInRange(String start, String end) {
		// The four inequalities exclude sentState 0, 2, 4 and 15; the datetime bounds are
		// inclusive.
		String where = "(sentState<>? AND sentState<>? AND sentState<>? AND sentState<>?) AND "
				+ "datetime>=? AND datetime<=?";

		return queryAdds(where, new String[] { "0", "2", "4", "15", start, end }, Integer.MAX_VALUE);
	}

	public int countInRange(String start, String end) {
		// Counts sentState 15 tickets in the inclusive range by fetching the summary cursor and
		// taking its size. Empty bounds return 0.
		int count = 0;
		if (!TextUtils.isEmpty(start) && !TextUtils.isEmpty(end)) {
			Cursor cursor = queryTicketSummaries("datetime>=? AND datetime<=? AND sentState==?", new String[]{start, end, "15"}, null);
			if (cursor != null) {
				count = cursor.getCount();
				cursor.close();
			}
		}
		return count;
	}

	public List<PromotionSummary> getPromotionSummaries(long cashierUid, String startTime, String endTime) {
		// Joins tickets to their items for one cashier, skipping reversed tickets, sentState 15
		// and items with no real discount type (NULL, empty, "[]" or only "NONE"). The end bound
		// is exclusive and defaults to now. Each item row adds its amount and quantity to one
		// PromotionSummary per discount type, and a ticket counts once per type through the
		// receipt uid list.
		List<PromotionSummary> promotionSummaries = new ArrayList<>(14);
		if (TextUtils.isEmpty(endTime)) {
			endTime = DateUtil.getCurrentDateTime();
		}
		String tables = "ticket t JOIN ticketitem ti ON t.uid=ti.ticketUid";
		String[] columns = new String[] { "t.uid", "t.reversed", "t.refund", "ti.totalAmount", "ti.quantity",
				"ti.discountTypes", "ti.discountDetails", "ti.sellAmount" };
		String where = "t.cashierUid=? AND t.reversed=0 AND t.sentState!=15 AND t.datetime>=? AND t.datetime<?"
				+ " AND (ti.discountTypes IS NOT NULL AND ti.discountTypes<>'' AND ti.discountTypes<>'[]'"
				+ " AND ti.discountTypes<>'[\"NONE\"]')";
		Cursor cursor = db.query(tables, columns, where, new String[] { cashierUid + "", startTime, endTime }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				Type discountTypesType = new TypeToken<List<String>>() {}.getType();
				while (!cursor.isAfterLast()) {
					long ticketUid = cursor.getLong(0);
					int reversed = cursor.getInt(1);
					int refund = cursor.getInt(2);
					BigDecimal totalAmount = AmountUtils.parseDecimalOrZero(cursor.getString(3));
					BigDecimal quantity = AmountUtils.parseDecimalOrZero(cursor.getString(4));
					String discountTypeListString = cursor.getString(5);
					List<String> discountTypes = gson.fromJson(discountTypeListString, discountTypesType);
					String discountDetails = cursor.getString(6);
					BigDecimal sellAmount = AmountUtils.parseDecimalOrZero(cursor.getString(7));

					Map<String, BigDecimal> discountAmountMap = parseDiscountAmounts(discountDetails);

					if (ListUtil.isNotEmpty(discountTypes)) {
						for (String discountType : discountTypes) {
							// Reversed tickets are filtered out above, so the sign flips for odd
							// refund values such as 1 or 3: refund 1 turns an amount of 2 and a
							// quantity of 1 into -2 and -1.
							boolean needNegate = (reversed + refund) % 2 == 1;
							BigDecimal promotionAmount = discountAmountMap.get(discountType);
							// Fallback example: a single type with sellAmount 12 and totalAmount
							// 10 gives 2; with two types, a type missing from the details adds 0.
							if (promotionAmount == null) {
								if (discountTypes.size() == 1) {
									// 在只有一种优惠的情况下，如果查不到优惠金额，才用售价-小计计算
									promotionAmount = sellAmount.subtract(totalAmount).abs();
								} else {
									// 某一种优惠查不到优惠金额的时候，说明数据不准确，所以走到这里的时候，该次优惠的优惠金额等于0
									promotionAmount = BigDecimal.ZERO;
								}
							}
							if (needNegate) {
								promotionAmount = promotionAmount.negate();
							}
							BigDecimal promotionQuantity = needNegate ? quantity.negate() : quantity;

							PromotionSummary promotionSummary = new PromotionSummary();
							promotionSummary.setPromotionName(discountType);
							// indexOf finds an existing entry through PromotionSummary.equals,
							// using a probe that has only the name set. A new entry starts with a
							// receipt count of 1 and this ticket's uid.
							int idx = promotionSummaries.indexOf(promotionSummary);
							if (idx == -1) {
								promotionSummary.setAmount(promotionAmount);
								promotionSummary.setItemQty(promotionQuantity);
								promotionSummary.setReceiptCnt(1);
								promotionSummary.getReceiptUids().add(ticketUid);
								promotionSummaries.add(promotionSummary);
							} else {
								PromotionSummary existingPromotion = promotionSummaries.get(idx);
								existingPromotion.setAmount(existingPromotion.getAmount().add(promotionAmount));
								existingPromotion.setItemQty(existingPromotion.getItemQty().add(promotionQuantity));
								List<Long> receiptUids = existingPromotion.getReceiptUids();
								if (!receiptUids.contains(ticketUid)) {
									receiptUids.add(ticketUid);
									existingPromotion.setReceiptCnt(existingPromotion.getReceiptCnt() + 1);
								}
							}
						}
					}

					cursor.moveToNext();
				}
			}
			cursor.close();
		}

		return promotionSummaries;
	}

	public synchronized int countReversedPending() {
		// Counts reversed tickets still in sentState 8 or 5.
		Cursor cursor = db.query("ticket", new String[]{"id"},
				"reversed=? AND (sentState=? OR sentState=?)", new String[]{"1", "8", "5"}, null, null, null);
		if (cursor != null) {
			int size = cursor.getCount();
			cursor.close();
			Logger2.info("getReverseTicketCount = ", size);
			return size;
		}

		return 0;
	}

	public List<SdkTicketAdd> queryAdds(String selection, String[] selectionArgs, int limit) {
		// Converts rows into upload records; a limit of 0 or less means no LIMIT. Fixed positions
		// follow createTable's column order, later columns are read by name, and each row runs
		// separate queries for payments, shopping card costs, prepaid costs and subsidies. The
		// cursor is closed here, and a null cursor returns an empty list.
		List<SdkTicketAdd> result = new LinkedList<>();
		Cursor cursor = db.query("ticket", null, selection, selectionArgs, null, null, null,
				limit > 0 ? String.valueOf(limit) : null);

		if (cursor == null) {
			return result;
		}

		if (cursor.moveToFirst()) {
			while (!cursor.isAfterLast()) {
				long ticketUid = cursor.getLong(2);
				int ticketUserId = cursor.getInt(3);
				String sn = cursor.getString(4);
				String datetime = cursor.getString(5);
				BigDecimal totalAmount = AmountUtils.fromDouble(cursor.getDouble(6));
				BigDecimal totalProfit = AmountUtils.fromDouble(cursor.getDouble(7));
				BigDecimal discount = AmountUtils.fromDouble(cursor.getDouble(8));
				BigDecimal rounding = AmountUtils.fromDouble(cursor.getDouble(9));
				String payMethod = cursor.getString(10);
				int reversed = cursor.getInt(11);
				int locked = cursor.getInt(12);
				int refund = cursor.getInt(13);
				long cashierUid = cursor.getLong(14);
				long customerUid = cursor.getLong(15);
				BigDecimal takeMoney = AmountUtils.fromDouble(cursor.getDouble(16));
				BigDecimal changeMoney = AmountUtils.fromDouble(cursor.getDouble(17));
				BigDecimal customerBanlance = AmountUtils.fromDouble(cursor.getDouble(18));
				BigDecimal customerPoint = AmountUtils.fromDouble(cursor.getDouble(19));
				String webOrderNo = cursor.getString(22);
				String lakalaOrderNo = cursor.getString(23);
				String remark = cursor.getString(24);

				long sellTicketUid = cursor.getLong(25);
				int alreadyCalculatePointToMoney = cursor.getInt(26);
				BigDecimal taxFee = AmountUtils.fromDouble(cursor.getDouble(34));
				BigDecimal serviceFee = AmountUtils.fromDouble(cursor.getDouble(35));

				String guider = cursor.getString(38);
				SdkGuider sdkGuider = null;
				if (StringUtil2.hasText(guider)) {
					sdkGuider = gson.fromJson(guider, SdkGuider.class);
				}

				String saleGuiderList = cursor.getString(cursor.getColumnIndex("saleGuiderList"));


				Integer peopleNum = null;
				if (!cursor.isNull(36)) {
					peopleNum = cursor.getInt(36);
				}

				Integer spendOutStore = null;
				if (!cursor.isNull(37)) {
					spendOutStore = cursor.getInt(37);
				}
				String userTags = cursor.getString(39);
				int melveRelType = cursor.getInt(cursor.getColumnIndex("melveRelType"));
				long warehouseUserId = cursor.getLong(cursor.getColumnIndex("warehouseUserId"));
				String warehouseUserName = cursor.getString(cursor.getColumnIndex("warehouseUserName"));
				String externalOrderNo = cursor.getString(cursor.getColumnIndex("externalOrderNo"));
				String localOrderNo = cursor.getString(cursor.getColumnIndex("localOrderNo"));
				BigDecimal shippingFee = AmountUtils.fromDouble(cursor.getDouble(cursor.getColumnIndex("shippingFee")));
				String vallaDorTempUids = cursor.getString(cursor.getColumnIndex("vallaDorTempUids"));
				BigDecimal gratuity = AmountUtils.fromDouble(cursor.getDouble(cursor.getColumnIndex("gratuity")));
				BigDecimal creditAmount = AmountUtils.fromDouble(cursor.getDouble(cursor.getColumnIndex("creditAmount")));
				int uploadCount = cursor.getInt(cursor.getColumnIndex("uploadCount"));
				BigDecimal customerRewardPoint = AmountUtils.fromDouble(cursor.getDouble(cursor.getColumnIndex("customerRewardPoint")));
				Integer notNeedRewardPoint = cursor.getInt(cursor.getColumnIndex("notNeedRewardPoint"));
				int isSelfCashiering = cursor.getInt(cursor.getColumnIndex("isSelfCashiering"));
				Long selfServiceOrderId = cursor.getLong(cursor.getColumnIndex("selfServiceOrderId"));
				String hangDatetime = cursor.getString(cursor.getColumnIndex("hangDatetime"));

				List<TicketOnTable> details = new ArrayList<>();
				TicketOnTable ticketOnTable = null;

				String markNo = cursor.getString(32);
				String restaurantTables = cursor.getString(33);
				// A non-empty tables JSON becomes a TicketOnTable built from the first table, plus
				// one detail per table. Its card label is the first table's area name followed by
				// every table name: area "Hall" with tables "A1" and "A2" gives "Hall A1 A2" once
				// the trailing space is removed. Without tables, a markNo other than empty or "0"
				// becomes a TicketOnTable with only the card label.
				if (StringUtil2.hasText(restaurantTables)
						&& !"[]".equals(restaurantTables)) {
					Type t = new TypeToken<List<SdkRestaurantTable>>() {}.getType();
					List<SdkRestaurantTable> sdkTables = gson.fromJson(restaurantTables,
							t);
					if (!ListUtil.isNotEmpty(sdkTables)) {
						ticketOnTable = null;
					} else {
						ticketOnTable = new TicketOnTable();
						SdkRestaurantTable sdkTable = sdkTables.get(0);
						ticketOnTable.setTableUid(sdkTable.getUid());
						ticketOnTable.setTableName(sdkTable.getName());
						ticketOnTable.setTableNumber(sdkTable.getNumber());
						ticketOnTable.setTableAreaUid(sdkTable.getRestaurantAreaUid());
						StringBuilder names = new StringBuilder(32);
						names.append(sdkTable.getRestaurantAreaName()).append(' ');
						TicketOnTable detail;
						for (SdkRestaurantTable t0 : sdkTables) {
							names.append(t0.getName()).append(' ');
							detail = new TicketOnTable();
							detail.setTableUid(t0.getUid());
							detail.setTableNumber(t0.getNumber());
							detail.setTableName(t0.getName());
							detail.setTableAreaUid(t0.getRestaurantAreaUid());
							detail.setFinishedTime(datetime);
							detail.setOpeningTime(hangDatetime);
							detail.setTableQuantity(sdkTables.size());
							details.add(detail);
						}
						if (names.length() > 0) {
							names.deleteCharAt(names.length() - 1);
						}
						ticketOnTable.setDetails(details);
						ticketOnTable.setTableCardNo(names.toString());
						ticketOnTable.setFinishedTime(datetime);
					}
				} else if (StringUtil2.hasText(markNo) && !markNo.equals("0")) {
					ticketOnTable = new TicketOnTable();
					ticketOnTable.setTableCardNo(markNo);
				}

				// Column 31 holds appliedMoneyFromCustomerPoint.
				BigDecimal moneyFromCustomerPoint = AmountUtils.fromDouble(cursor.getDouble(31));

				int idx = cursor.getColumnIndex("isWholeTicketRefund");
				Integer isWholeTicketRefund = null;
				if (idx != -1) {
					isWholeTicketRefund = cursor.getInt(idx);
				}

				BigDecimal packageFee = null;
				idx = cursor.getColumnIndex("packageFee");
				if (idx != -1 && !cursor.isNull(idx)) {
					packageFee = AmountUtils.fromDouble(cursor.getDouble(idx));
				}

				List<SdkTicketAddItem> packageItems = null;
				idx = cursor.getColumnIndex("productOrderPackages");
				// Stored packages are converted into add items, one per SdkProductOrderPackage;
				// empty text leaves packageItems null.
				if (idx != -1) {
					String jsonPackage = cursor.getString(idx);
					if (!TextUtils.isEmpty(jsonPackage)) {
						packageItems = new ArrayList<>();
						Type type = new TypeToken<List<SdkProductOrderPackage>>() {
						}.getType();
						List<SdkProductOrderPackage> packages = JsonUtil.getGson().fromJson(jsonPackage, type);
						for (SdkProductOrderPackage orderPackage : packages) {
							packageItems.add(orderPackage.SdkProductOrderPackage2SdkTicketAddItem());
						}
					}
				}

				long ticketGroupUid = cursor.getLong(cursor.getColumnIndex("ticketGroupUid"));
				idx = cursor.getColumnIndex("tableQuantity");
				Integer tableQuantity = null;
				if (idx > -1 && !cursor.isNull(idx)) {
					tableQuantity = cursor.getInt(idx);
				}
				idx = cursor.getColumnIndex("allProductHasRefund");
				Integer allProductHasRefund = null;
				if (idx != -1) {
					allProductHasRefund = cursor.getInt(idx);
				}
				SdkTicketAdd sdkTicketAdd = new SdkTicketAdd();
				sdkTicketAdd.setUid(ticketUid);
				sdkTicketAdd.setSn(sn);
				sdkTicketAdd.setDatetime(datetime);
				sdkTicketAdd.setTotalAmount(totalAmount);
				sdkTicketAdd.setTotalProfit(totalProfit);
				sdkTicketAdd.setDiscount(discount);
				sdkTicketAdd.setRounding(rounding);
				sdkTicketAdd.setReversed(reversed);
				sdkTicketAdd.setLocked(locked);
				sdkTicketAdd.setRefund(refund);
				sdkTicketAdd.setCashierUid(cashierUid);
				sdkTicketAdd.setCustomerUid(customerUid);
				sdkTicketAdd.setWebOrderNo(webOrderNo);
				sdkTicketAdd.setSellTicketUid(sellTicketUid);
				sdkTicketAdd.setAlreadyCalculatePointToMoney(alreadyCalculatePointToMoney);
				sdkTicketAdd.setCustomerMoney(customerBanlance);
				sdkTicketAdd.setCustomerPoint(customerPoint);
				sdkTicketAdd.setRemark(remark);
				sdkTicketAdd.setTaxFee(taxFee);
				sdkTicketAdd.setServiceFee(serviceFee);
				sdkTicketAdd.setPeopleNum(peopleNum);
				sdkTicketAdd.setSpendOutStore(spendOutStore);
				sdkTicketAdd.setTicketOnTable(ticketOnTable);
				sdkTicketAdd.setMoneyFromCustomerPoint(moneyFromCustomerPoint);
				// The shipping fee is sent only when it is nonzero or when shopType is
				// "guoquanSelfRetail". The original shipping fee is then added only when it is
				// itself nonzero.
				if (shippingFee.compareTo(BigDecimal.ZERO) != 0 || "guoquanSelfRetail".equals(AppSettings.shopType)) {
					sdkTicketAdd.setShippingFee(shippingFee);
					BigDecimal shippingFeeOrign = AmountUtils.fromDouble(cursor.getDouble(cursor.getColumnIndex("shippingFeeOrign")));
					if (shippingFeeOrign.compareTo(BigDecimal.ZERO) != 0) {
						sdkTicketAdd.setShippingFeeOrign(shippingFeeOrign);
					}
				}
				sdkTicketAdd.setGratuity(gratuity);
				sdkTicketAdd.setCreditAmount(creditAmount);
				sdkTicketAdd.setIsWholeTicketRefund(isWholeTicketRefund);

				// Only the guider's uid goes onto the add.
				if (sdkGuider != null) {
					sdkTicketAdd.setGuiderUid(sdkGuider.getUid());
				}

				if (StringUtil2.hasText(saleGuiderList)) {
					Type type = new TypeToken<ArrayList<SdkSaleGuider>>(){}.getType();
					sdkTicketAdd.setSaleGuiderList(gson.fromJson(saleGuiderList, type));
				}

				if (!TextUtils.isEmpty(externalOrderNo)) {
					sdkTicketAdd.setExternalOrderNo(externalOrderNo);
				}

				if (!TextUtils.isEmpty(localOrderNo)) {
					sdkTicketAdd.setLocalOrderNo(localOrderNo);
				}

				// 支付方式
				PaymentDao paymentDao = PaymentDao.getInstance();
				List<SdkTicketPayment> sdkTicketPayments = paymentDao
						.queryPaymentsWhere("sn=?", new String[] { sn });

				BigDecimal couponFee = BigDecimal.ZERO;

				// Payment codes of 0 are turned into null. Payments flagged to deduct a WeChat
				// coupon have the coupon taken off their amount, and the running coupon total is
				// stored on the add; each new WechatCouponFee replaces the last, so the final one
				// holds the sum. Payments of 30 with a coupon of 5 and 20 with a coupon of 3
				// become 25 and 17, with a total of 8.
				for (SdkTicketPayment payment : sdkTicketPayments) {
					if (payment.getPayMethodCode() != null && payment.getPayMethodCode() == 0) {
						payment.setPayMethodCode(null);
					}
					// 微信卡券抵付金额
					if (payment.getPayMethodCode() != null && payment.isNeedDeductWxCouponFee()
							&& payment.getCouponFee() != null) {
						payment.setAmount(payment.getAmount().subtract(payment.getCouponFee()));
						couponFee = couponFee.add(payment.getCouponFee());
						WechatCouponFee wechatCouponFee = new WechatCouponFee(couponFee, localOrderNo);
						sdkTicketAdd.setWechatCouponFee(wechatCouponFee);
					}
				}

				// 当前实际总收 = 总价 - 优惠券价格
				if (couponFee.compareTo(BigDecimal.ZERO) > 0) {
					sdkTicketAdd.setTotalAmount(totalAmount.subtract(couponFee));
					sdkTicketAdd.setTotalProfit(totalProfit.subtract(couponFee));
				}

				sdkTicketAdd.setSdkTicketpayments(sdkTicketPayments);

				// 礼品卡支付
				List<ShoppingCardCost> costs = ShoppingCardUsageDao.getInstance()
						.queryCosts("ticketUid=?", new String[] { ticketUid + "" });
				// 去掉同一种礼品卡的多条支付记录
				List<ShoppingCardCost> noRepeatCosts = new ArrayList<ShoppingCardCost>(costs.size());
				// Costs with the same card uid are merged into the first one seen by adding
				// amounts onto that object, so uid 7 with 10 and 5 becomes one cost of 15. The
				// cost objects returned by the DAO are changed in place.
				for (ShoppingCardCost cost1 : costs) {
					boolean hasSameCost = false;
					for (ShoppingCardCost cost2 : noRepeatCosts) {
						if (cost2.getUid() == cost1.getUid()) {
							cost2.setAmount(cost2.getAmount().add(cost1.getAmount()));
							hasSameCost = true;
						}
					}
					if (!hasSameCost) {
						noRepeatCosts.add(cost1);
					}
				}
				sdkTicketAdd.setShoppingCardCostList(noRepeatCosts);

				if (StringUtil2.hasText(userTags)) {
					Type type = new TypeToken<List<Long>>() {
					}.getType();
					List<Long> userTagUids = gson.fromJson(userTags,
							type);
					if (ListUtil.isNotEmpty(userTagUids)) {
						sdkTicketAdd.setUserTicketTagUidList(userTagUids);
					}
				}

				sdkTicketAdd.setExtraCharge(AmountUtils.fromDouble(cursor.getDouble(40)));
				// The melve relation DTO is attached only for the wholesale industry.
				if(IndustryUtils.isWholesale()) {
					TicketMelveRelDto melveRelDto = new TicketMelveRelDto();
					melveRelDto.setMelveRelType(melveRelType);
					melveRelDto.setWarehouseUserId((int) warehouseUserId);
					sdkTicketAdd.setMelveRel(melveRelDto);
				}
				sdkTicketAdd.setPrepaidCardCostList(PrepaidCardCostTable.getInstance()
						.queryCosts("sn=?", new String[]{sn}));
				if (StringUtil2.hasText(vallaDorTempUids)){
					Type type = new TypeToken<List<Long>>(){}.getType();
					sdkTicketAdd.setVallaDorTempUids(gson.<List<Long>>fromJson(vallaDorTempUids, type));
				}

				SdkTicketNextConsumptionReminder reminder = null;
				int reminderIdx = cursor.getColumnIndex("ticketNextConsumptionReminder");
				if (reminderIdx > -1 && !cursor.isNull(reminderIdx)) {
					String str = cursor.getString(reminderIdx);
					reminder = gson.fromJson(str, SdkTicketNextConsumptionReminder.class);
				}
				sdkTicketAdd.setSdkTicketNextConsumptionReminder(reminder);
				sdkTicketAdd.setUploadCount(uploadCount);
				int pointExchangeRuleUserId = 0;
				reminderIdx = cursor.getColumnIndex("pointExchangeRuleUserId");
				if (reminderIdx > -1) {
					pointExchangeRuleUserId = cursor.getInt(reminderIdx);
				}
				long pointExchangeRuleUid = 0;
				reminderIdx = cursor.getColumnIndex("pointExchangeRuleUid");
				if (reminderIdx > -1) {
					pointExchangeRuleUid = cursor.getLong(reminderIdx);
				}
				int pointExchangeQuantity = 0;
				reminderIdx = cursor.getColumnIndex("pointExchangeQuantity");
				if (reminderIdx > -1) {
					pointExchangeQuantity = cursor.getInt(reminderIdx);
				}
				sdkTicketAdd.setPointExchangeRuleUserId(pointExchangeRuleUserId);
				sdkTicketAdd.setPointExchangeRuleUid(pointExchangeRuleUid);
				sdkTicketAdd.setPointExchangeQuantity(pointExchangeQuantity);
				String discountDetails = cursor.getString(cursor.getColumnIndex("discountDetails"));
				if (!TextUtils.isEmpty(discountDetails)) {
					sdkTicketAdd.setDiscountDetails(gson.fromJson(discountDetails, new TypeToken<ArrayList<TicketDiscountDetailDto>>() {}.getType()));
				}
				sdkTicketAdd.setTicketGaintPoint(customerRewardPoint);
				// 查询订单结算的补贴金额
				ArrayList<SubsidyAmount> subsidyAmounts = SubsidyTicketTable.getInstance().querySubsidyAmounts(
						"ticketUid=?", new String[]{ticketUid + ""});
				if (ListUtil.isNotEmpty(subsidyAmounts)) {
					sdkTicketAdd.setSubsidyAmoutList(subsidyAmounts);
				}
				sdkTicketAdd.setNotNeedRewardPoint(notNeedRewardPoint);
				sdkTicketAdd.setIsSelfCashiering(isSelfCashiering);
				sdkTicketAdd.setSelfServiceOrderId(selfServiceOrderId);
				reminderIdx = cursor.getColumnIndex("cashCouponPaySummary");
				if (reminderIdx > -1 && !cursor.isNull(reminderIdx)) {
					String summaryStr = cursor.getString(reminderIdx);
					CashCouponPaySummary summary = gson.fromJson(summaryStr, CashCouponPaySummary.class);
					sdkTicketAdd.setCashCouponPaySummary(summary);
				}
				sdkTicketAdd.setPackageFee(packageFee);
				sdkTicketAdd.setTicketPackageItems(packageItems);
				idx = cursor.getColumnIndex("selfServiceOrderIds");
				if (idx > -1) {
					String customerPointExceededTicketUids = cursor.getString(idx);
					Type t = new TypeToken<Set<Long>>() {
					}.getType();
					sdkTicketAdd.setSelfServiceOrderIds(gson.<Set<Long>>fromJson(customerPointExceededTicketUids, t));
				}
				sdkTicketAdd.setTicketGroupUid(ticketGroupUid);
				sdkTicketAdd.setHangDatetime(hangDatetime);
				// The table info also gets the opening time (hangDatetime), the table quantity and
				// the ticket's cashier as the cashier who opened the table.
				if (ticketOnTable != null) {
					ticketOnTable.setOpeningTime(hangDatetime);
					ticketOnTable.setTableQuantity(tableQuantity);
					ticketOnTable.setOpenTableCashierUid(cashierUid);
				}
				// 以selfServiceOrderIds列是否存在为准
				int simpleInfosIdx = cursor.getColumnIndex("selfServiceOrderSimpleInfos");
				if (idx > -1) {
					String customerPointExceededTicketUids = cursor.getString(simpleInfosIdx);
					Type t = new TypeToken<List<SelfServiceOrderSimpleInfo>>() {
					}.getType();
					sdkTicketAdd.setSelfServiceOrderSimpleInfos(gson.<List<SelfServiceOrderSimpleInfo>>fromJson(customerPointExceededTicketUids, t));
				}
				idx = cursor.getColumnIndex("taxFeeOrign");
				if (idx > -1 && !cursor.isNull(idx)) {
					sdkTicketAdd.setTaxFeeOrign(AmountUtils.fromDouble(cursor.getDouble(idx)));
				}
				sdkTicketAdd.setAllProductHasRefund(allProductHasRefund);
				idx = cursor.getColumnIndex("completeType");
				if(idx != -1){
					sdkTicketAdd.setCompleteType(cursor.getInt(idx));
				}
				idx = cursor.getColumnIndex("coverChargeOrign");
				if (idx > -1 && !cursor.isNull(idx)) {
					sdkTicketAdd.setCoverChargeOrign(AmountUtils.fromDouble(cursor.getDouble(idx)));
				}
				idx = cursor.getColumnIndex("serviceFeeOrign");
				if (idx > -1 && !cursor.isNull(idx)) {
					sdkTicketAdd.setServiceFeeOrign(AmountUtils.fromDouble(cursor.getDouble(idx)));
				}
				result.add(sdkTicketAdd);
				cursor.moveToNext();
			}
		}
		cursor.close();
		return result;
	}

	private List<SdkRestaurantTable> findRestaurantTables(TicketOnTable onTable) {
		// Resolves SdkRestaurantTable objects for the table info from RamStatic.restaurantAreas.
		// Returns null when no areas are loaded, no table info is given, its table or area uid is
		// null, or nothing matches. With more than one detail, tables are matched by area uid and
		// name across every area; otherwise the single table is matched by area uid and table uid,
		// stopping at the first area with that uid.
		if (RamStatic.restaurantAreas == null) {
			return null;
		}

		if (onTable == null) {
			return null;
		}

		List<SdkRestaurantTable> tables = new ArrayList<SdkRestaurantTable>();

		if (onTable.getTableUid() != null && onTable.getTableAreaUid() != null) {
			for (SdkRestaurantArea sdkRestaurantArea : RamStatic.restaurantAreas) {
				if (onTable.getDetails() != null && onTable.getDetails().size() > 1) {
					for (TicketOnTable detail : onTable.getDetails()) {
						if (sdkRestaurantArea.getUid() == detail.getTableAreaUid()) {
							for (SdkRestaurantTable restaurantTable : sdkRestaurantArea.getSdkRestaurantTables()) {
								if (detail.getTableName() != null && detail.getTableName().equals(restaurantTable.getName())) {
									tables.add(restaurantTable);
								}
							}
						}
					}
				} else {
					if (sdkRestaurantArea.getUid() == onTable.getTableAreaUid()) {
						for (SdkRestaurantTable table : sdkRestaurantArea.getSdkRestaurantTables()) {
							if (table.getUid() == onTable.getTableUid()) {
								tables.add(table);
								break;
							}
						}
						break;
					}
				}
			}
		}

		if (tables.isEmpty()) {
			tables = null;
		}

		return tables;
	}

	/**
	 * Returns the card label, or null when there is no table info.
	 */
	private String getMarkNo(TicketOnTable onTable) {
		return onTable == null ? null : onTable.getTableCardNo();
	}

	public Cursor queryTicketSummaries(String selection, String[] selectionArgs, String limit) {
		// Reads only the columns a ticket list needs, newest first. uid is aliased to _id, the
		// column name Android's CursorAdapter requires. The caller owns the cursor; a null limit
		// means no limit.
		final String[] ZTICKET_SUMMARY_COLUMNS = new String[]{
				"uid AS _id", "sn",
				"datetime", "reversed", "refund",
				"markNo", "totalAmount",
				"sentState", "takeMoney", "tables",
				"vallaDorTempUids"};
		return db.query("ticket", ZTICKET_SUMMARY_COLUMNS, selection, selectionArgs, null,
				null, "datetime desc", limit);
	}

	/**
	 * Alias of queryTickets, reading every row in full through readTicket.
	 */
	public List<Ticket> query(String selection, String[] selectionArgs) {
		return queryTickets(selection, selectionArgs);
	}

	/**
	 * Delegates to countUnsentTickets, so the uploadCount < 10 filter applies here too.
	 */
	public int countTicketsBySentState(int sentState) {
		return countUnsentTickets(sentState);
	}

	public int countReverseTickets() {
		return countReversedPending();
	}

	/**
	 * Delegates to updateSentState, which also logs the change.
	 */
	public void updateState(long uid, int newState, int uploadCount) {
		updateSentState(uid, newState, uploadCount);
	}

	/**
	 * Delegates to getAddsByUidAndState, so at most one record comes back.
	 */
	public List<SdkTicketAdd> queryTicketAdds(long uid, int sentState) {
		return getAddsByUidAndState(uid, sentState);
	}

	/**
	 * Delegates to queryAdds, where a limit of 0 or less means unlimited.
	 */
	public List<SdkTicketAdd> queryTicketAdds(String selection, String[] selectionArgs, int limit) {
		return queryAdds(selection, selectionArgs, limit);
	}

	public void saveBalanceUsedLog(long ticketUid, String customerBalanceUsedLog) {
		updateCustomerBalanceLog(ticketUid, customerBalanceUsedLog);
	}

	/**
	 * Same as deleteTicket: removes the ticket and its items, leaving payments and other child
	 * rows.
	 */
	public void delete(Ticket ticket) {
		deleteTicket(ticket);
	}

	public boolean exists(long uid, int sentState) {
		return existsByUidAndState(uid, sentState);
	}

	/**
	 * Delegates to updateTicketItem, which writes only the supplied fields.
	 */
	public void updateTicket(TicketUpdateItem item) {
		updateTicketItem(item);
	}
}
