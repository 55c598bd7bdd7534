/*
 * Turns the field assignments of one sync item into an SdkSystemNotification and passes it on at
 * once. A single shared instance serves every call, and the class keeps no state between calls.
 */
package cn.valririo.www.service.fun.sync.consumer.recordupload;

import app.sync2.EntitySyncer;
import cn.garravan.valririo.sync.SyncDefinition;
import cn.garravan.valririo.sync.SyncDefinitionItem;
import cn.garravan.valririo.sync.query.Expression;
import cn.garravan.valririo.sync.subscription.Subscriber;
import cn.valririo.www.mo.SdkSystemNotification;

/**
 * Receives pushed "SyncSystemNotification" items and hands each notification to EntitySyncer,
 * which re-downloads the entity tables its content names. It runs on the thread that consumes
 * the sync, which is never the main thread.
 */
public class RecordUploadNotificationSubscriber implements Subscriber {
    /**
     * Created eagerly. Since the class has no instance fields, sharing it across consume calls
     * needs no locking.
     */
    private static final RecordUploadNotificationSubscriber INSTANCE = new RecordUploadNotificationSubscriber();

    public static RecordUploadNotificationSubscriber getInstance() {
        return INSTANCE;
    }

    @Override
    public void consume(SyncDefinition definition, SyncDefinitionItem item) throws Exception {
        // An item with no assignments produces no notification, so nothing reaches EntitySyncer.
        if (item.getAssignExpressions() == null || item.getAssignExpressions().isEmpty()) {
            return;
        }
        SdkSystemNotification notification = new SdkSystemNotification();
        // Names other than the five below are ignored. If a name repeats, the later expression
        // overwrites the earlier value, and a field that never appears is left unset on the
        // notification.
        for (Expression expression : item.getAssignExpressions()) {
            String name = expression.getField().getName();
            if ("uid".equals(name)) {
                // uid and typeNumber are parsed from the serialized text. Text that is not a
                // number throws NumberFormatException out of consume, and no notification is
                // passed on.
                notification.setUid(Long.parseLong(expression.getSerializedParameter()));
            } else if ("typeNumber".equals(name)) {
                notification.setTypeNumber(Integer.parseInt(expression.getSerializedParameter()));
            } else if ("title".equals(name)) {
                // The three string fields take the raw parameter by cast, so a parameter that is
                // not a String throws ClassCastException.
                notification.setTitle((String) expression.getParameter());
            } else if ("content".equals(name)) {
                notification.setContent((String) expression.getParameter());
            } else if ("dateTime".equals(name)) {
                notification.setDateTime((String) expression.getParameter());
            }
        }
        // A new EntitySyncer is made for each notification and called synchronously, so consume
        // returns only after onSystemNotification does.
        new EntitySyncer().onSystemNotification(notification);
    }
}
