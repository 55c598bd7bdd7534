package cn.valririo.www.mo;

import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkShoppingCard;
import java.io.Serializable;
import java.util.List;

public class CustomerPayUpgradeDetail implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<SdkShoppingCard> shoppingCards;
    private String rewardLogs;
    private String customerPassProducts;
    private String promotionCouponsCodes;
    private String localOrderNo;
    private String customerExpiryDateAfterUpGrade;
    private String categoryNameAfterUpGrade;
    private SdkCustomer customer;

    public List<SdkShoppingCard> getShoppingCards() {
        return shoppingCards;
    }

    public String getRewardLogs() {
        return rewardLogs;
    }

    public String getCustomerPassProducts() {
        return customerPassProducts;
    }

    public String getPromotionCouponsCodes() {
        return promotionCouponsCodes;
    }

    public String getLocalOrderNo() {
        return localOrderNo;
    }

    public String getCustomerExpiryDateAfterUpGrade() {
        return customerExpiryDateAfterUpGrade;
    }

    public String getCategoryNameAfterUpGrade() {
        return categoryNameAfterUpGrade;
    }

    public SdkCustomer getCustomer() {
        return customer;
    }
}
