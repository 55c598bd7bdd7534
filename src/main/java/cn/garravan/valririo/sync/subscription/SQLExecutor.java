package cn.garravan.valririo.sync.subscription;

import cn.garravan.valririo.sync.query.RowResult;

import java.util.List;

/**
 * Runs the SQL the sync runtime builds against the local database.
 */
public interface SQLExecutor {

    void executeSQL(String sql, List<SQLParameter> parameters) throws Exception;

    List<RowResult> query(String sql, List<SQLParameter> parameters) throws Exception;
}
