/*
 * Static entry point that starts a select chain by wrapping an entity class in a new QueryStep.
 */
package cn.garravan.valririo.sync;

import cn.garravan.valririo.sync.entity.Entity;
import cn.garravan.valririo.sync.query.QueryStep;

/**
 * Entry point for building select steps: SyncDSL.select(SyncProduct.class).field(Field.field("*")).
 */
public final class SyncDSL {

    private SyncDSL() {
    }

    public static QueryStep select(Class<? extends Entity> entityClass) {
        return new QueryStep(entityClass);
    }
}
