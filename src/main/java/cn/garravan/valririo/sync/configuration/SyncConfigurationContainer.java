/*
 * One eagerly created shared instance holds all sync settings: mappings, general and per-entity
 * consumers, and the exception logger, dialect, SQL executor and parameter converter. The setters
 * and registration methods return this, so calls can be chained. SyncService reads mappings and
 * consumers back from the same instance. None of its methods synchronize, and its collections are
 * plain ArrayLists and a HashMap.
 */
package cn.garravan.valririo.sync.configuration;

import cn.garravan.valririo.sync.ExceptionLogger;
import cn.garravan.valririo.sync.mapping.Mapping;
import cn.garravan.valririo.sync.sqlbuilder.SQLiteDialect;
import cn.garravan.valririo.sync.subscription.SQLExecutor;
import cn.garravan.valririo.sync.subscription.Subscriber;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Process-wide sync configuration: how SQL is built and run, how values are converted, where each
 * entity is stored and who else receives its pushed changes.
 */
public class SyncConfigurationContainer {
    private static final SyncConfigurationContainer INSTANCE = new SyncConfigurationContainer();

    /**
     * No add method exists for mappings, so they are registered by changing the list returned from
     * getMappingCollection.
     */
    private final List<Mapping> mappingCollection = new ArrayList<>();
    private final List<Subscriber> consumers = new ArrayList<>();
    /**
     * Consumers kept per entity name; SyncService passes each item to these first and then to the
     * general list.
     */
    private final Map<String, List<Subscriber>> entityConsumers = new HashMap<>();
    private ExceptionLogger exceptionLogger;
    private SQLiteDialect dialect;
    private SQLExecutor sqlExecutor;
    private ParameterConverter parameterConverter;

    public static SyncConfigurationContainer getInstance() {
        return INSTANCE;
    }

    public List<Mapping> getMappingCollection() {
        return mappingCollection;
    }

    /**
     * The mappings of the entity with this simple class name, in the order added; empty if none.
     */
    public List<Mapping> get(String entityName) {
        // Scans every mapping on each call and returns a new list, so adding to the result
        // registers nothing. Names are compared with equals, which is case-sensitive.
        List<Mapping> mappings = new ArrayList<>();
        for (Mapping mapping : mappingCollection) {
            if (mapping.getEntityName().equals(entityName)) {
                mappings.add(mapping);
            }
        }
        return mappings;
    }

    public SyncConfigurationContainer addConsumer(Subscriber consumer) {
        consumers.add(consumer);
        return this;
    }

    public List<Subscriber> getConsumers() {
        return consumers;
    }

    public SyncConfigurationContainer registerEntityConsumer(String entityName, Subscriber consumer) {
        // The list for a name is created with its first consumer. Registering the same consumer
        // twice adds it twice, so it is then called twice per item.
        List<Subscriber> list = entityConsumers.get(entityName);
        if (list == null) {
            list = new ArrayList<>();
            entityConsumers.put(entityName, list);
        }
        list.add(consumer);
        return this;
    }

    public List<Subscriber> getEntityConsumers(String entityName) {
        List<Subscriber> list = entityConsumers.get(entityName);
        // Returns a fresh empty list when nothing is registered but the live list otherwise, so
        // changes to the result reach the registry only in the second case.
        return list == null ? new ArrayList<Subscriber>() : list;
    }

    public ExceptionLogger getExceptionLogger() {
        return exceptionLogger;
    }

    /**
     * Null is allowed; consumeWithoutException then prints stack traces instead.
     */
    public SyncConfigurationContainer setExceptionLogger(ExceptionLogger exceptionLogger) {
        this.exceptionLogger = exceptionLogger;
        return this;
    }

    public SQLiteDialect getDialect() {
        return dialect;
    }

    public SyncConfigurationContainer setDialect(SQLiteDialect dialect) {
        this.dialect = dialect;
        return this;
    }

    public SQLExecutor getSqlExecutor() {
        return sqlExecutor;
    }

    public SyncConfigurationContainer setSqlExecutor(SQLExecutor sqlExecutor) {
        this.sqlExecutor = sqlExecutor;
        return this;
    }

    public ParameterConverter getParameterConverter() {
        return parameterConverter;
    }

    public SyncConfigurationContainer setParameterConverter(ParameterConverter parameterConverter) {
        this.parameterConverter = parameterConverter;
        return this;
    }
}
