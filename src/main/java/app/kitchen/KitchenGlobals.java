package app.kitchen;

import cn.valririo.www.mo.kds.GestureMoveDistanceLog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Process-wide mutable state shared between the handler, views and helpers; none of it is
 * synchronised.
 */
public class KitchenGlobals {

    /**
     * Null until set; the sendDelayed helpers skip sending when it is null, but direct users
     * elsewhere dereference it without checking.
     */
    public static BaseHandler handler;

    public static final Integer DEFAULT_DELAYTIME = 20000;

    // Delay before the periodic data-clearing task runs again
    public static final Integer refreshIntervalMs = 60000;

    // Delay between service checks
    public static final Integer popupDelayMs = 6000;

    /**
     * Posts the message after a fixed 50 ms.
     */
    public static void sendDelayed(int messageId) {
        if (handler != null) {
            handler.sendEmptyMessageDelayed(messageId, 50);
        }
    }

    public static void sendDelayed(int messageId, int delayMs) {
        if (handler != null) {
            handler.sendEmptyMessageDelayed(messageId, delayMs);
        }
    }

    public static int pendingCountE;
    public static int pendingCountD;


    public static String pickupHint = "顾客请到柜台取菜";

    public static boolean isPrinting = false;
    public static boolean isBusy = false;

    /**
     * Starts at -110 as a sentinel for no order yet.
     */
    public static Long lastOrderId = -110L;


    public static BigDecimal totalAmount = BigDecimal.ZERO;

    public static int pageIndex = 1;


    public static String lastMessage = "";

    public static HashMap<Long, String> orderNames = new HashMap<>();

    public static List<GestureMoveDistanceLog> moveLogs = new ArrayList<>();

    // Uid of the product shown as the AI entry; written from its callers, the tree shows no rule that sets it.
    public static Long showAiProduct;
}
