package business;

import app.config.RamStatic;
import app.weborder.WebOrderHelper;
import cn.valririo.www.vo.DeliverBean;

/**
 * The delivery types offered for web orders (RamStatic.deliverBeans); type 0 is the merchant's own
 * delivery and always comes first.
 */
public class DeliverHelper {

    public static String getDeliverName(int deliverType) {
        return WebOrderHelper.getDeliverCompanyNameByType(deliverType);
    }

    public static void initDeliverTypes() {
        if (RamStatic.deliverBeans.isEmpty()) {
            RamStatic.deliverBeans.add(new DeliverBean(getDeliverName(0), 0));
        }
    }
}
