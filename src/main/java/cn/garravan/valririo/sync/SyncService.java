package cn.garravan.valririo.sync;

import cn.garravan.valririo.sync.configuration.SyncConfigurationContainer;
import cn.garravan.valririo.sync.mapping.Mapping;
import cn.garravan.valririo.sync.query.QueryStep;
import cn.garravan.valririo.sync.query.SelectResult;
import cn.garravan.valririo.sync.subscription.SQLPersistence;
import cn.garravan.valririo.sync.subscription.Subscriber;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the select definitions the app sends and writes what comes back or is pushed, through
 * the configuration in SyncConfigurationContainer.
 */
public final class SyncService {
    private static final SQLPersistence PERSISTENCE = new SQLPersistence();

    private SyncService() {
    }

    /**
     * One select item per step, numbered from 1 in step order.
     */
    public static SyncDefinition buildSyncDefinition(String syncVersion, QueryStep... steps) {
        SyncDefinition definition = new SyncDefinition();
        definition.setSyncVersion(syncVersion);
        List<SyncDefinitionItem> items = new ArrayList<>(steps.length);
        for (int i = 0; i < steps.length; i++) {
            SyncDefinitionItem item = steps[i].toItem();
            item.setItemId(i + 1);
            items.add(item);
        }
        definition.setSyncDefinitionItems(items);
        return definition;
    }

    /**
     * Stores the rows of the entity with this simple class name; returns the row count, or -1 when
     * no mapping is registered for it. SQL errors are thrown.
     */
    public static int persistSelectResult(String entityName, SelectResult result) throws Exception {
        List<Mapping> mappings = SyncConfigurationContainer.getInstance().get(entityName);
        if (mappings.isEmpty() || result == null) {
            return -1;
        }
        int count = 0;
        for (Mapping mapping : mappings) {
            count = PERSISTENCE.persist(mapping, result);
        }
        return count;
    }

    /**
     * Hands every item to the consumers registered for its entity, then to the general consumers.
     */
    public static void consume(SyncDefinition definition) throws Exception {
        for (SyncDefinitionItem item : definition.getSyncDefinitionItems()) {
            for (Subscriber consumer : consumersOf(item)) {
                consumer.consume(definition, item);
            }
        }
    }

    /**
     * As consume, but an error only skips that consumer for that item and goes to the exception
     * logger.
     */
    public static void consumeWithoutException(SyncDefinition definition) {
        ExceptionLogger logger = SyncConfigurationContainer.getInstance().getExceptionLogger();
        for (SyncDefinitionItem item : definition.getSyncDefinitionItems()) {
            for (Subscriber consumer : consumersOf(item)) {
                try {
                    consumer.consume(definition, item);
                } catch (Exception e) {
                    if (logger != null) {
                        logger.logError(definition, item, e);
                    } else {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private static List<Subscriber> consumersOf(SyncDefinitionItem item) {
        SyncConfigurationContainer container = SyncConfigurationContainer.getInstance();
        List<Subscriber> consumers = new ArrayList<>(container.getEntityConsumers(item.getEntityName()));
        consumers.addAll(container.getConsumers());
        return consumers;
    }
}
