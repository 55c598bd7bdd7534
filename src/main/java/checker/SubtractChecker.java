package checker;

import cn.valririo.www.mo.Product;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Asked before the minus button takes one unit off a cart line. True means the subtract was taken
 * over (onContinue then repeats it later); false lets the caller subtract at once.
 */
public final class SubtractChecker {

    private SubtractChecker() {
    }

    public static boolean check(BaseActivity activity, Integer position, Product product, Function1<Object, Unit> onContinue) {
        // written from its callers; the tree shows no rule for which subtracts are intercepted
        return false;
    }
}
