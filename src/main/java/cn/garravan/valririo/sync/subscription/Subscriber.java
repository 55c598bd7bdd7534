package cn.garravan.valririo.sync.subscription;

import cn.garravan.valririo.sync.SyncDefinition;
import cn.garravan.valririo.sync.SyncDefinitionItem;

/**
 * Receives the items of a pushed sync definition.
 */
public interface Subscriber {

    void consume(SyncDefinition definition, SyncDefinitionItem item) throws Exception;
}
