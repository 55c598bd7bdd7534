package app.db;

import java.util.ArrayList;

import cn.valririo.www.mo.AiStudyLog;
import cn.valririo.www.mo.Product;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Study logs of learned pictures (picture name to imageId), read by LearnedListManager.
 */
public class AiStudyLogDao {

    private static final AiStudyLogDao instance = new AiStudyLogDao();

    public static AiStudyLogDao getInstance() {
        return instance;
    }

    // written from its callers; the tree shows no table that stores study logs, so nothing
    // matches and the caller sends the picture name itself.
    public ArrayList<AiStudyLog> queryStudyLogs(String selection, String[] selectionArgs, String limit) {
        return new ArrayList<>();
    }

    // written from its callers (SaleItemActionListener); the tree shows no rule for which deletes
    // of a sale line are taken over, so none is and the line is deleted at once.
    public static boolean handleItemDel(BaseActivity activity, int position, Product product, Function1<Integer, Unit> onContinue) {
        return false;
    }
}
