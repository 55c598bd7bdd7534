// Stand-in for the payment-equipment screen of the payment device SDK (not available here): it
// sends nothing to a device and hands back RESULT_CANCELED at once, so no payment, refund,
// reverse or reprint ever ends as done.
package hardware.my_payment_equipment;

import android.app.Activity;
import android.os.Bundle;

public class ActivityPayEquipment extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
