/*
 * Works out the reward points a member earns for a money amount at checkout, using the customer,
 * user id and discount date carried by the DiscountResult's context. calculatePoint asks four
 * private lookups for a multiplier: the member category's normal rate, the member-day rate, the
 * festival rate and the birthday rate. Each lookup falls back to 1 when its data is absent or does
 * not apply. The largest of these, never below 1, is multiplied by the amount and rounded through
 * NumberUtil. The member-management record and the festival rule list are loaded from
 * DataProviderManager on first use and kept in fields, while the category point rule is fetched
 * again by each lookup that needs it.
 */
package cn.garravan.valririo.checkout.discount;

import cn.garravan.valririo.checkout.data.DataProviderManager;
import cn.garravan.valririo.checkout.domain.CustomerCategoryFestivalPointRule;
import cn.garravan.valririo.checkout.domain.CustomerCategoryPointRule;
import cn.garravan.valririo.checkout.domain.CustomerManagement;
import cn.garravan.valririo.checkout.util.DatetimeUtil;
import cn.garravan.valririo.checkout.util.NumberUtil;
import cn.garravan.valririo.checkout.vo.Customer;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 根据会员积分奖励规则计算当前会员可获得的积分
 * 
 */
public class CustomerPointRewardRule {
	/**
	 * Source of the context (customer, user id, discount date) that every lookup reads.
	 */
	private DiscountResult discountResult;
	/**
	 * Loaded by getCustomerDayMultiplyRate on first use; if the provider returns null it stays
	 * null and is requested again on the next call.
	 */
	private CustomerManagement customerManagement;
	/**
	 * Loaded once by getFestivalDayMultiplyRate and reused for every later call on this instance.
	 */
	List<CustomerCategoryFestivalPointRule> customerCategoryFestivalPointRules;

	/**
	 * 构造函数
	 * 
	 * @param discountResult
	 */
	public CustomerPointRewardRule(DiscountResult discountResult) {
		this.discountResult = discountResult;
	}

	/**
	 * 获取会员生日特殊倍数
	 * 
	 * @return
	 */
	private BigDecimal getCustomerCategoryBirthDayMultiplyRate() {
		// A null or blank birthday yields rate 1 before any rule lookup is made.
		String birthday = getCustomer().getBirthday() == null ? "" : getCustomer().getBirthday().trim();
		if (birthday.isEmpty()) {
			return BigDecimal.ONE;
		}
		Long customerCategoryUid = getCustomer().getCustomerCategoryUid();
		// A null, zero or negative category uid means no category rule applies.
		if (customerCategoryUid == null || customerCategoryUid <= 0) {
			return BigDecimal.ONE;
		}
		CustomerCategoryPointRule customerCategoryPointRule = DataProviderManager.getDataProvider()
				.getCustomerCategoryPointRule(discountResult.getDiscountContext().getUserId(), customerCategoryUid);
		if (customerCategoryPointRule == null) {
			return BigDecimal.ONE;
		}
		BigDecimal birthdayMultiple = customerCategoryPointRule.getBirthdayMultiple();
		if (birthdayMultiple == null) {
			return BigDecimal.ONE;
		}
		// dayRange selects how closely the dates must match: null or 0 compares both date strings
		// from index 5 onward (the year is ignored, per the note below), 1 compares only indices 5
		// to 6, and any other value gives 1.
		if (customerCategoryPointRule.getDayRange() == null || customerCategoryPointRule.getDayRange() == 0) {
			// 忽略年
			String discountDate = DatetimeUtil
					.parseDateToDateString(discountResult.getDiscountContext().getDiscountDate());
			// Both strings need at least five characters; the test is case-insensitive text
			// equality, so the stored birthday must use the same layout as DatetimeUtil's output.
			if (birthday.substring(5).equalsIgnoreCase(discountDate.substring(5))) {
				return birthdayMultiple;
			} else {
				return BigDecimal.ONE;
			}
		} else if (customerCategoryPointRule.getDayRange() == 1) {
			// 忽略日
			String discountDate = DatetimeUtil
					.parseDateToDateString(discountResult.getDiscountContext().getDiscountDate());
			// Only characters 5 and 6 are compared, so with this dayRange any day in the
			// birthday's month matches.
			if (birthday.substring(5, 7).equalsIgnoreCase(discountDate.substring(5, 7))) {
				return birthdayMultiple;
			} else {
				return BigDecimal.ONE;
			}
		}
		return BigDecimal.ONE;
	}

	/**
	 * 获取会员分类普通积分倍数
	 * 
	 * @return
	 */
	private BigDecimal getCustomerCategoryNormalMultiplyRate() {
		// The normal multiple applies on any day; it falls back to 1 when the category has no rule
		// or the rule has no normal multiple.
		Long customerCategoryUid = getCustomer().getCustomerCategoryUid();
		CustomerCategoryPointRule customerCategoryPointRule = DataProviderManager.getDataProvider()
				.getCustomerCategoryPointRule(discountResult.getDiscountContext().getUserId(), customerCategoryUid);
		if (customerCategoryPointRule == null) {
			return BigDecimal.ONE;
		}
		BigDecimal nomalMultiple = customerCategoryPointRule.getNomalMultiple();
		if (nomalMultiple == null) {
			return BigDecimal.ONE;
		}
		return nomalMultiple;
	}

	/**
	 * 获取会员日赠送 得分倍数
	 * 
	 * @return
	 */
	private BigDecimal getCustomerDayMultiplyRate() {
		// Loaded once per instance, keyed by the context's user id.
		if (customerManagement == null) {
			customerManagement = DataProviderManager.getDataProvider()
					.getCustomerManagement(discountResult.getDiscountContext().getUserId());
		}
		if (customerManagement == null) {
			return BigDecimal.ONE;
		}
		List<Integer> allCustomerDays = customerManagement.getAllCustomerDays();
		// An empty day list means no member day is configured, so the rate stays 1.
		if (allCustomerDays.isEmpty()) {
			return BigDecimal.ONE;
		}
		Date discountDate = discountResult.getDiscountContext().getDiscountDate();
		// Calendar.getInstance uses the JVM default time zone, so the computed day follows that
		// zone.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(discountDate);
		// 注意: 在 Calendar 类中，一周的第一天是从星期日开始的（1星期天，2星期一 ......7星期六）。
		// 此处换算为 1星期一 ......7星期天
		int customerDayOfWeek;
		// The computed number is matched against allCustomerDays, so its meaning follows the day
		// type: day of week 1..7 with Monday as 1 (Sunday gives 1-1=0, mapped to 7), the last
		// digit of the day of month for the ten-day type (23 gives 3, and 10, 20 and 30 give 0),
		// or otherwise the plain day of month 1..31.
		if (customerManagement.isDayOfWeekhDayType()) {
			customerDayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
			customerDayOfWeek = (customerDayOfWeek == 0) ? 7 : customerDayOfWeek;
		} else if (customerManagement.isDayOfTendayDayType()) {
			customerDayOfWeek = calendar.get(Calendar.DAY_OF_MONTH) % 10;
		} else {
			customerDayOfWeek = calendar.get(Calendar.DAY_OF_MONTH);
		}

		// contains uses Integer equality, so the configured days must follow the same numbering as
		// above.
		if (allCustomerDays.contains(customerDayOfWeek)) {
			BigDecimal customerDayPointMultiple = customerManagement.getCustomerDayPointMultiple();
			if (customerDayPointMultiple == null) {
				return BigDecimal.ONE;
			} else {
				return customerDayPointMultiple;
			}
		} else {
			return BigDecimal.ONE;
		}
	}

	/**
	 * 获取节日 积分奖励倍数
	 * 
	 * @return
	 */
	private BigDecimal getFestivalDayMultiplyRate() {
		BigDecimal result = BigDecimal.ONE;
		// No customer, or a customer with uid 0, gets no festival bonus.
		if (getCustomer() == null || getCustomer().getUid() == 0) {
			return result;
		}
		if (customerCategoryFestivalPointRules == null) {
			customerCategoryFestivalPointRules = DataProviderManager.getDataProvider()
					.getCustomerCategoryFestivalPointRules(discountResult.getDiscountContext().getUserId());
		}
		if (customerCategoryFestivalPointRules.isEmpty()) {
			return result;
		}

		Long customerCategoryUid = getCustomer().getCustomerCategoryUid();

		if (customerCategoryUid == null || customerCategoryUid <= 0) {
			return result;
		}

		Date discountDate = discountResult.getDiscountContext().getDiscountDate();
		long time = discountDate.getTime();
		// Only rules for the customer's category that have both dates and a multiple are
		// considered; the window is compared in milliseconds and includes both ends.
		for (CustomerCategoryFestivalPointRule rule : customerCategoryFestivalPointRules) {
			if (!NumberUtil.equals(Long.valueOf(rule.getCategoryUid()), customerCategoryUid)) {
				continue;
			}
			Date beginDate = rule.getBeginDate();
			Date endDate = rule.getEndDate();
			if (beginDate == null || endDate == null) {
				continue;
			}
			BigDecimal multiple = rule.getMultiple();
			if (multiple == null) {
				continue;
			}
			long beginTime = beginDate.getTime();
			long endTime = endDate.getTime();

			// 取所有生效规则中最大的倍数
			if (time >= beginTime && time <= endTime && result.compareTo(multiple) == -1) {
				result = multiple;
			}
		}

		return result;
	}

	/**
	 * 计算给定金额可赠送的积分数
	 * 
	 * @param couponAmount - 计算积分的金额
	 * @return
	 */
	public BigDecimal calculatePoint(BigDecimal couponAmount) {
		if (couponAmount == null) {
			return BigDecimal.ZERO;
		}
		// Zero returns zero without touching the data provider; negative amounts go through the
		// same multiplication.
		if (couponAmount.compareTo(BigDecimal.ZERO) == 0) {
			return BigDecimal.ZERO;
		}

		// Starting at 1 makes the final multiplier the largest of the four rates but never less
		// than 1; on a tie the earlier value is kept.
		BigDecimal basicPointRate = BigDecimal.ONE;
		// step 1:得到会员统一的基准积分倍数
		BigDecimal nomalRate = getCustomerCategoryNormalMultiplyRate();
		if (basicPointRate.compareTo(nomalRate) == -1) {
			basicPointRate = nomalRate;
		}

		// step 2:得到会员日基准积分倍数
		BigDecimal customerDayRate = getCustomerDayMultiplyRate();
		if (basicPointRate.compareTo(customerDayRate) == -1) {
			basicPointRate = customerDayRate;
		}

		// step 3:得到节日基准积分倍数
		// 按会员分类 categoryUid 及 beginDate~endDate 的配置读取
		BigDecimal festivalDayMultiplyRate = getFestivalDayMultiplyRate();
		if (basicPointRate.compareTo(festivalDayMultiplyRate) == -1) {
			basicPointRate = festivalDayMultiplyRate;
		}

		// step 4:得到会员生日基准积分倍数
		BigDecimal birthdayRate = getCustomerCategoryBirthDayMultiplyRate();
		if (basicPointRate.compareTo(birthdayRate) == -1) {
			basicPointRate = birthdayRate;
		}

		// step5: 金额*积分倍数
		BigDecimal nominalPoint = couponAmount.multiply(basicPointRate);
		// For example, amount 50 with normal 1.5, member-day 2, festival 1 and birthday 1 picks 2
		// and gives 100 before rounding.
		return NumberUtil.roundKeepTwoDecimalPlaces(nominalPoint);
	}

	/**
	 * 获取当前会员
	 * 
	 * @return
	 */
	private Customer getCustomer() {
		// The customer is read from the context on every call rather than stored.
		return discountResult.getDiscountContext().getCustomer();
	}
}
