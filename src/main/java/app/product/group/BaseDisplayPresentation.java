package app.product.group;

import android.app.Presentation;
import android.content.Context;
import android.view.Display;

/**
 * The customer display shown on the secondary screen. Subclasses show again the customer, the
 * payment and the sale they last received.
 */
public abstract class BaseDisplayPresentation extends Presentation {

    public BaseDisplayPresentation(Context outerContext, Display display) {
        super(outerContext, display);
    }

    public abstract void showCustomerInfo();

    public abstract void showPayInfo();

    public abstract void showProductInfo();
}
