package cn.garravan.valririo.sync;

/**
 * Receives the errors the sync runtime catches while it writes sync data locally.
 */
public interface ExceptionLogger {

    void logError(Exception e);

    void logError(SyncDefinition definition, SyncDefinitionItem item, Exception e);
}
