package cn.valririo.www.mo.process.v1.enumerate;

/**
 * Shared contract for the numeric-code enums in this package: a stored int code plus a display
 * description.
 */
public interface CommonEnumCode {

    /**
     * 获取编码
     *
     * @return 编码
     */
    int getCode();

    /**
     * 获取描述
     *
     * @return 描述
     */
    String getDescription();
}
