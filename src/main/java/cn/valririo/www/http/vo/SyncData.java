package cn.valririo.www.http.vo;

import cn.garravan.valririo.sync.SyncDefinitionItemExecuteResult;

import java.util.List;

/**
 * Result of pos/v1/sync/sync: one execute result per item of the sync definition.
 */
public class SyncData {
    private List<SyncDefinitionItemExecuteResult> syncDefinitionItemExecuteResults;

    public List<SyncDefinitionItemExecuteResult> getSyncDefinitionItemExecuteResults() {
        return syncDefinitionItemExecuteResults;
    }
}
