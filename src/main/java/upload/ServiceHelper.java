package upload;

import android.text.TextUtils;

import app.db.SentItemDao;
import cn.valririo.www.mo.MiRleInvoiceData;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.vo.MiRleInvoiceInvalidResult;
import invoice.InvoiceHttpClient;
import log.Logger2;

/**
 * Sends stored invoice records to the invoice service; a record the service accepts is marked sent.
 */
public class ServiceHelper {
    private static final ServiceHelper instance = new ServiceHelper();

    public static ServiceHelper getInstance() {
        return instance;
    }

    /** Sends the void (reverse) request a record carries; a record without one sends nothing. */
    public void upload(final MiRleInvoiceData data) {
        String json = data.getReverseInvoiceInfo();
        if (TextUtils.isEmpty(json)) {
            return;
        }
        new InvoiceHttpClient().send(json, new InvoiceHttpClient.Callback2() {
            @Override
            public void success(Object entity) {
                MiRleInvoiceInvalidResult result = JsonUtil.getGson().fromJson((String) entity, MiRleInvoiceInvalidResult.class);
                if (result != null && "1".equals(result.REPLY)) {
                    SentItemDao.getInstance().markSent(data.getUid());
                } else {
                    Logger2.info("invoice void refused: " + (result == null ? null : result.MESSAGE));
                }
            }

            @Override
            public void failed(Exception error) {
                Logger2.info("invoice void failed: " + error);
            }
        });
    }
}
