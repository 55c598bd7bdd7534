/*
 * Enumerates four replacement states with codes 0 to 3; the constants carry no label field.
 */
package cn.valririo.www.mo.process.v1.enumerate;

public enum ProductStateType implements CommonEnumCode{

    无替换(0),

    被替换(1),

    替换后(2),

    新增(3);

    private int code;

    ProductStateType(int code){
        this.code = code;
    }

    /**
     * Loops over values() and returns null for codes outside 0 to 3, so callers must handle null
     * before switching on the result.
     */
    public static ProductStateType getType(int code){
        for(ProductStateType productStateType : ProductStateType.values()){
            if(productStateType.getCode() == code){
                return productStateType;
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
        return null;
    }
}
