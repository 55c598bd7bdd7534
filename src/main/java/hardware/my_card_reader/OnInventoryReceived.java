package hardware.my_card_reader;

import android.text.TextUtils;

import app.config.RamStatic;
import rfid.uhfapi.utils.Event;

/**
 * Handler for the tags a UHF RFID reader reports: each tag's EPC goes to the current RFID scan
 * handler, which de-duplicates it and posts it as input.
 */
public class OnInventoryReceived {

    public Event getReceivedEvent() {
        return new Event() {
            @Override
            public void onEvent(Object sender, Object data) {
                // written from its callers; the reported tag is taken to carry its EPC as its text
                String epc = data == null ? null : data.toString().replace(" ", "");
                if (!TextUtils.isEmpty(epc)) {
                    RamStatic.passProductValidatorHolder.scan(epc);
                }
            }
        };
    }
}
