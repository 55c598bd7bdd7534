/*
 * A customer record: a long id, a name, money and points as BigDecimal, a number string, a photo
 * path and a category name. id, photoPath and customerCategoryName have setters but no getters, so
 * readers use the public fields. Nothing is validated.
 */
package cn.valririo.www.otto.data;

import java.math.BigDecimal;

public class CDCustomer {
    public long id;
    public String name;
    /**
     * Starts as null, not zero, so arithmetic on it needs a null guard.
     */
    public BigDecimal money;
    public BigDecimal point;
    public String number;
    public String photoPath;
    public String customerCategoryName;

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public BigDecimal getMoney() {
        return money;
    }

    public void setMoney(BigDecimal money) {
        this.money = money;
    }

    public BigDecimal getPoint() {
        return point;
    }

    public void setPoint(BigDecimal point) {
        this.point = point;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public void setCustomerCategoryName(String customerCategoryName) {
        this.customerCategoryName = customerCategoryName;
    }
}
