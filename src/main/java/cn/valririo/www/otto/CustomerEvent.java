/*
 * Carries customer data under an int type code: the customer itself, its shopping cards, a pets
 * value, checked pass products and two flags. The class has only the default constructor, so every
 * field starts at 0, false or null. Each field is then filled through its setter or its public
 * field.
 */
package cn.valririo.www.otto;

import cn.valririo.www.mo.CheckedPassProduct;
import cn.valririo.www.mo.CustomerPets;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkShoppingCard;
import java.util.List;

public class CustomerEvent {
    public int type;
    /**
     * attachTag is typed as CustomerPets here, whereas LoadingEvent's attachTag is a plain Object.
     */
    public CustomerPets attachTag;
    public SdkCustomer sdkCustomer;
    /**
     * Both lists are stored and returned by reference, not copied, so later changes to the
     * caller's lists show through the getters.
     */
    public List<SdkShoppingCard> sdkShoppingCards;
    public boolean loginByCustomerAdd;
    public List<CheckedPassProduct> passProducts;
    public boolean autoPay;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public CustomerPets getAttachTag() {
        return attachTag;
    }

    public void setAttachTag(CustomerPets attachTag) {
        this.attachTag = attachTag;
    }

    public SdkCustomer getSdkCustomer() {
        return sdkCustomer;
    }

    public void setSdkCustomer(SdkCustomer sdkCustomer) {
        this.sdkCustomer = sdkCustomer;
    }

    public List<SdkShoppingCard> getSdkShoppingCards() {
        return sdkShoppingCards;
    }

    public void setSdkShoppingCards(List<SdkShoppingCard> sdkShoppingCards) {
        this.sdkShoppingCards = sdkShoppingCards;
    }

    public boolean isLoginByCustomerAdd() {
        return loginByCustomerAdd;
    }

    public void setLoginByCustomerAdd(boolean loginByCustomerAdd) {
        this.loginByCustomerAdd = loginByCustomerAdd;
    }

    public List<CheckedPassProduct> getPassProducts() {
        return passProducts;
    }

    public void setPassProducts(List<CheckedPassProduct> passProducts) {
        this.passProducts = passProducts;
    }

    /**
     * Boolean accessor using the get prefix; it returns the raw field, which is false unless set.
     */
    public boolean getAutoPay() {
        return autoPay;
    }

    public void setAutoPay(boolean autoPay) {
        this.autoPay = autoPay;
    }
}
