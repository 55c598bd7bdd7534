// Stand-in for the serial input buffer of the USB scale vendor library (not in the tree, not on a
// registry): init keeps an empty buffer of the given size under its name; nothing fills it.
package serial;

import java.util.HashMap;
import java.util.Map;

public class SerialBuffer {

    private static final Map<String, byte[]> buffers = new HashMap<>();

    public static synchronized void init(int size, String name) {
        buffers.put(name, new byte[size]);
    }
}
