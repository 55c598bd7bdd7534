package app.hostclient;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cn.valririo.www.hostclient.communication.entity.ActionRequestCallbackData;

/**
 * For tests: the link to the restaurant host terminal as up, keeping each request this terminal sends
 * (its action and body) in place of sending it; no host answers.
 */
public class HostRecorder extends HostConnection {
    private final List<Object[]> sent = Collections.synchronizedList(new ArrayList<>());

    /** Puts a recorder in the host client's place; remove() takes it out. */
    public static HostRecorder install() throws Exception {
        HostRecorder recorder = new HostRecorder();
        link().set(HostClient2.getInstance(), recorder);
        return recorder;
    }

    public static void remove() throws Exception {
        link().set(HostClient2.getInstance(), null);
    }

    private static Field link() throws Exception {
        Field field = HostClient2.class.getDeclaredField("hostService");
        field.setAccessible(true);
        return field;
    }

    /** The body of the last request of this action type, or null. */
    public Object last(int actionType) {
        synchronized (sent) {
            for (int i = sent.size() - 1; i >= 0; i--) {
                if (((ActionRequestCallbackData) sent.get(i)[0]).getActionType() == actionType) {
                    return sent.get(i)[1];
                }
            }
        }
        return null;
    }

    /** The action of the last request sent. */
    public ActionRequestCallbackData lastAction() {
        synchronized (sent) {
            return sent.isEmpty() ? null : (ActionRequestCallbackData) sent.get(sent.size() - 1)[0];
        }
    }

    public int count() {
        return sent.size();
    }

    @Override
    boolean isConnected() {
        return true;
    }

    @Override
    void sendAction(ActionRequestCallbackData payload, Object order, long cashier) {
        sent.add(new Object[]{payload, order});
    }
}
