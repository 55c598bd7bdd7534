/*
 * Enumerates where a document came from, with -1 meaning all sources, and resolves an integer code
 * to its constant.
 */
package cn.valririo.www.mo.process.v1.enumerate;

public enum SourceType implements CommonEnumCode {
    All(-1, "全部"),
    ERP(1, "ERP"),
    PAD(2, "平板");

    private final int code;
    private final String description;

    SourceType(int code, String description) {
        this.code = code;
        this.description = description;
    }

    /**
     * Returns null for codes other than -1, 1 or 2; note that 0 is not a valid source code.
     */
    public static SourceType getType(int code) {
        for (SourceType typeEnum : SourceType.values()) {
            if (typeEnum.getCode() == code) {
                return typeEnum;
            }
        }
        return null;
    }


    @Override
    public int getCode() {
        return code;
    }

    @Override
    public String getDescription() {
        return description;
    }
}
