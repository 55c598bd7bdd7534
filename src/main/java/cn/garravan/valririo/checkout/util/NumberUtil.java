package cn.garravan.valririo.checkout.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Rounding and arithmetic helpers of the checkout engine. Money and price are kept at two
 * decimals and rounded with the money rounding mode of the current thread (HALF_UP unless the
 * calculation set another); quantity keeps three decimals, rates and points two.
 */
public class NumberUtil {

	/** Scale of intermediate quotients. */
	public static final int DefaultDigit = 8;

	public static final BigDecimal OneHundred = new BigDecimal(100);

	private static final int MoneyDigit = 2;
	private static final int PriceDigit = 2;
	private static final int QtyDigit = 3;
	private static final int RateDigit = 2;
	private static final int PointDigit = 2;

	/** Money rounding mode of the calculation running on this thread. */
	public static final ThreadLocal<RoundingMode> roundingTypeTl = new ThreadLocal<RoundingMode>() {
		@Override
		protected RoundingMode initialValue() {
			return RoundingMode.HALF_UP;
		}
	};

	private static final AtomicLong uidSeed = new AtomicLong(System.currentTimeMillis() * 1000);

	private static RoundingMode moneyMode() {
		RoundingMode mode = roundingTypeTl.get();
		return mode == null ? RoundingMode.HALF_UP : mode;
	}

	/** Rounds up to the given scale, e.g. 2.1 at scale 0 gives 3. */
	public static BigDecimal ceiling(BigDecimal value, int scale) {
		return value.setScale(scale, RoundingMode.CEILING);
	}

	/** A new uid, unique within this process and increasing. */
	public static long createUid() {
		return uidSeed.incrementAndGet();
	}

	/** value / divisor at DefaultDigit, or defaultValue when the divisor is null or zero. */
	public static BigDecimal divide(BigDecimal value, BigDecimal divisor, BigDecimal defaultValue) {
		if (value == null || divisor == null || divisor.compareTo(BigDecimal.ZERO) == 0) {
			return defaultValue;
		}
		return value.divide(divisor, DefaultDigit, RoundingMode.HALF_UP);
	}

	public static boolean equals(Long a, Long b) {
		return a == null ? b == null : a.equals(b);
	}

	/** Number of decimals that carry a value: 1.50 gives 1, 3.00 gives 0. */
	public static int getDecimalDigit(BigDecimal value) {
		if (value == null || value.compareTo(BigDecimal.ZERO) == 0) {
			return 0;
		}
		return Math.max(0, value.stripTrailingZeros().scale());
	}

	public static BigDecimal getMoneyAfterRound(BigDecimal money) {
		return money.setScale(MoneyDigit, moneyMode());
	}

	public static BigDecimal getPointAfterRound(BigDecimal point) {
		return point.setScale(PointDigit, RoundingMode.HALF_UP);
	}

	public static BigDecimal getPriceAfterRound(BigDecimal price) {
		return price.setScale(PriceDigit, moneyMode());
	}

	public static BigDecimal getQtyAfterRound(BigDecimal quantity) {
		return quantity.setScale(QtyDigit, RoundingMode.HALF_UP);
	}

	public static BigDecimal getRateAfterRound(BigDecimal rate) {
		return rate.setScale(RateDigit, RoundingMode.HALF_UP);
	}

	/** Plain text without trailing zeros: 2.50 gives "2.5", 3.00 gives "3". */
	public static String numberToString(BigDecimal value) {
		if (value == null) {
			return "";
		}
		return value.compareTo(BigDecimal.ZERO) == 0 ? "0" : value.stripTrailingZeros().toPlainString();
	}

	public static BigDecimal roundKeepTwoDecimalPlaces(BigDecimal value) {
		return value.setScale(2, RoundingMode.HALF_UP);
	}
}
