package app.scan;

/**
 * 数量规则接口
 * <p>
 * 定义最大、最小数量限制规则
 */
public interface CountRule {
	/**
	 * 获取最大允许数量
	 *
	 * @param type 类型标识（可根据不同类型返回不同限制）
	 * @return 最大数量限制值
	 */
	int getMaxLimit(int type);

	/**
	 * 获取最小要求数量
	 *
	 * @param type 类型标识（可根据不同类型返回不同限制）
	 * @return 最小数量限制值
	 */
	int getMinLimit(int type);
}
