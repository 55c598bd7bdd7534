/*
 * Collects the fields of a select on one entity class and turns them into a select definition item
 * named by the class's simple name.
 */
package cn.garravan.valririo.sync.query;

import cn.garravan.valririo.sync.SyncDefinitionItem;
import cn.garravan.valririo.sync.entity.Entity;

import java.util.ArrayList;
import java.util.List;

/**
 * A select of one entity, built with SyncDSL.select(cls).field(...).
 */
public class QueryStep {
    private final Class<? extends Entity> entityClass;
    private final List<Field> fields = new ArrayList<>();

    public QueryStep(Class<? extends Entity> entityClass) {
        this.entityClass = entityClass;
    }

    public QueryStep field(Field field) {
        // Fields keep their call order, and duplicates are not removed.
        fields.add(field);
        return this;
    }

    public Class<? extends Entity> getEntityClass() {
        return entityClass;
    }

    public List<Field> getFields() {
        return fields;
    }

    public SyncDefinitionItem toItem() {
        SyncDefinitionItem item = new SyncDefinitionItem();
        item.setActionName(SyncDefinitionItem.ACTION_SELECT);
        item.setEntityName(entityClass.getSimpleName());
        // The item gets its own copy of the field list, so fields added to this step later do not
        // change an item that is already built.
        item.setFields(new ArrayList<>(fields));
        return item;
    }
}
