package app.scan;

/**
 * 数量规则的默认实现
 * <p>
 * 上下限均返回固定值 0
 *
 * @see CountRule
 */
public class DefaultLimits implements CountRule {
	/**
	 * 获取最大允许数量限制
	 *
	 * @param type 类型标识参数
	 * @return 始终返回 0
	 */
	@Override
	public int getMaxLimit(int type) {
		// Both limits are fixed at 0 for every type value, including negative or unknown ones.
		return 0;
	}

	/**
	 * 获取最小要求数量限制
	 *
	 * @param type 类型标识参数
	 * @return 始终返回 0
	 */
	@Override
	public int getMinLimit(int type) {
		return 0;
	}
}
