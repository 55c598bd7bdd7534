package pay;

import app.config.RamStatic;
import app.db.ShoppingCardRuleDao;
import cn.garravan.valririo.sync.entity.SyncShoppingCardRule;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

import java.util.ArrayList;

public class ShoppingCardCostPendingUtil {

    /**
     * A card issued by another store is invalid here when its rule does not allow use in other
     * stores; the cashier is told so. A rule not stored locally counts as allowed.
     */
    public static boolean isCardInvalid(long ruleUid, long ruleUserId, int userId) {
        if (userId == RamStatic.userOption.getUserId()) {
            return false;
        }
        ArrayList<SyncShoppingCardRule> rules = ShoppingCardRuleDao.getInstance().queryRules("uid=? AND userId=?",
                new String[]{String.valueOf(ruleUid), String.valueOf(ruleUserId)});
        if (rules.isEmpty() || !Boolean.FALSE.equals(rules.get(0).getAllowDiffStoreUse())) {
            return false;
        }
        ManagerApp.getInstance().showToast(ManagerApp.getInstance().getString(R.string.shopping_card_cannot_use_in_other_stores));
        return true;
    }

    /** Called when a card-pay screen goes away; owner null means any screen. */
    public static void clearPending(Object owner) {
        // written from its callers; the tree shows no rule for a pending-card store: nothing is held, nothing to clear
    }
}
