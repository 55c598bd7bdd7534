package notice;

import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.ToastEvent;

/** Shows messages of background work (device errors) to the user: posted as a toast on the bus. */
public class NoticeManager {
    private static final NoticeManager instance = new NoticeManager();

    public static NoticeManager getInstance() {
        return instance;
    }

    public void showMessage(String msg) {
        BusProvider.getInstance().post(new ToastEvent(msg));
    }
}
