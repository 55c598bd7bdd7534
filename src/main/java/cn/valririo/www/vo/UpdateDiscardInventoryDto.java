package cn.valririo.www.vo;

import cn.valririo.www.mo.belriZa.BelriZaInOrderItem;
import java.io.Serializable;
import java.util.List;

public class UpdateDiscardInventoryDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<BelriZaInOrderItem> updateItems;

    public List<BelriZaInOrderItem> getUpdateItems() {
        return updateItems;
    }

    public void setUpdateItems(List<BelriZaInOrderItem> updateItems) {
        this.updateItems = updateItems;
    }
}
