/*
 * The fields are public with no accessors, so callers read and assign them directly. The uid
 * defaults to 0 and the rest to null.
 */
package cn.valririo.www.mo;

import cn.valririo.www.vo.SdkCategory;
import cn.valririo.www.vo.SdkShoppingCardProductSelectionRule;
import java.io.Serializable;
import java.util.List;

public class ShoppingCardData implements Serializable {

    private static final long serialVersionUID = 1L;

    public SdkShoppingCardProductSelectionRule productSelectionRule;
    public List<SdkCategory> sdkCategories;
    public String name;
    public long shoppingCardRuleUid;
}
