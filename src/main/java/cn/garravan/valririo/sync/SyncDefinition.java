package cn.garravan.valririo.sync;

import java.util.ArrayList;
import java.util.List;

/**
 * A batch of sync items: the select steps the app sends, or the changes the cloud pushes.
 */
public class SyncDefinition {
    private long syncId;
    private String syncVersion;
    private List<SyncDefinitionItem> syncDefinitionItems = new ArrayList<>();

    public long getSyncId() {
        return syncId;
    }

    public void setSyncId(long syncId) {
        this.syncId = syncId;
    }

    public String getSyncVersion() {
        return syncVersion;
    }

    public void setSyncVersion(String syncVersion) {
        this.syncVersion = syncVersion;
    }

    public List<SyncDefinitionItem> getSyncDefinitionItems() {
        return syncDefinitionItems;
    }

    public void setSyncDefinitionItems(List<SyncDefinitionItem> syncDefinitionItems) {
        this.syncDefinitionItems = syncDefinitionItems;
    }
}
