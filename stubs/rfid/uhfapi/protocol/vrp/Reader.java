// Stand-in for the UHF RFID reader API's rfid.uhfapi.protocol.vrp.Reader (device SDK, not on a
// registry): its serial port cannot be opened here and the VRP protocol is not part of this
// stand-in, so Connect() fails, the reader never connects and nothing is sent or received.
package rfid.uhfapi.protocol.vrp;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import rfid.uhfapi.Rs232Port;
import rfid.uhfapi.utils.Event;

public class Reader {
    /** Outcome of Connect(). */
    public static class ConnectResult {
        public final boolean IsSucessed;
        public final String ErrorMessage;

        ConnectResult(boolean isSucessed, String errorMessage) {
            this.IsSucessed = isSucessed;
            this.ErrorMessage = errorMessage;
        }
    }

    /** The handlers told about received inventories. */
    public static class EventList {
        private final List<Event> events = new CopyOnWriteArrayList<>();

        public void addEvent(Event event) {
            events.add(event);
        }

        public void removeEvent(Event event) {
            events.remove(event);
        }
    }

    public final EventList OnInventoryReceived = new EventList();
    private final String name;
    private final Rs232Port port;
    private boolean connected;

    public Reader(String name, Rs232Port port) {
        this.name = name;
        this.port = port;
    }

    public ConnectResult Connect() {
        String error = port.open();
        if (error == null) {
            port.close();
            error = "VRP protocol not available";
        }
        connected = false;
        return new ConnectResult(false, name + ": " + error);
    }

    public boolean getIsConnected() {
        return connected;
    }

    public boolean Send(MsgBase message) {
        return connected;
    }

    public void Disconnect() {
        port.close();
        connected = false;
    }
}
