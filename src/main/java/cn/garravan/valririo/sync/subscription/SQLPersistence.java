/*
 * Applies sync data to the local database through the registered mappings. consume sends each
 * pushed insert, update or delete item to every mapping registered under the item's entity name,
 * and persist stores a whole select result. Field names become columns through the mapping's
 * FieldMapping, and values are converted using the simple name of the entity field's declared
 * type. SQLiteDialect builds the statement, and the configured SQLExecutor runs it. Unmapped value
 * fields are dropped, while an unmapped condition field throws. All collaborators are fetched from
 * the SyncConfigurationContainer singleton at call time.
 */
package cn.garravan.valririo.sync.subscription;

import cn.garravan.valririo.sync.SyncDefinition;
import cn.garravan.valririo.sync.SyncDefinitionItem;
import cn.garravan.valririo.sync.configuration.SyncConfigurationContainer;
import cn.garravan.valririo.sync.mapping.Mapping;
import cn.garravan.valririo.sync.query.Condition;
import cn.garravan.valririo.sync.query.ConditionExpression;
import cn.garravan.valririo.sync.query.Expression;
import cn.garravan.valririo.sync.query.Field;
import cn.garravan.valririo.sync.query.RowResult;
import cn.garravan.valririo.sync.query.SelectResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Writes sync data into the tables of the registered mappings. Only mapped fields are written;
 * an insert replaces the row with the same unique key.
 */
public class SQLPersistence implements Subscriber {

    @Override
    public void consume(SyncDefinition definition, SyncDefinitionItem item) throws Exception {
        String action = item.getActionName();
        // One entity name can map to several tables, and the item is applied to each mapping in
        // turn; an exception from one mapping stops the rest. Action names are compared ignoring
        // case, and any other action, select included, does nothing here.
        for (Mapping mapping : SyncConfigurationContainer.getInstance().get(item.getEntityName())) {
            if (SyncDefinitionItem.ACTION_INSERT.equalsIgnoreCase(action)) {
                insert(mapping, item.getAssignExpressions());
            } else if (SyncDefinitionItem.ACTION_UPDATE.equalsIgnoreCase(action)) {
                update(mapping, item.getAssignExpressions(), item.getCondition());
            } else if (SyncDefinitionItem.ACTION_DELETE.equalsIgnoreCase(action)) {
                delete(mapping, item.getCondition());
            }
        }
    }

    /**
     * Stores every row of a select result; returns the number of rows.
     */
    public int persist(Mapping mapping, SelectResult result) throws Exception {
        // The first pass keeps only the result fields this mapping stores. For fields [id, name,
        // x] with only id and name mapped, columns holds their two column names and indexes is [0,
        // 1], so x's value is never bound.
        List<Field> fields = result.getFields();
        List<String> columns = new ArrayList<>();
        List<String> types = new ArrayList<>();
        List<Integer> indexes = new ArrayList<>();
        for (int i = 0; i < fields.size(); i++) {
            String name = fields.get(i).getName();
            String column = mapping.getFieldMapping().getColumnName(name);
            if (column != null) {
                columns.add(column);
                types.add(mapping.getFieldType(name));
                indexes.add(i);
            }
        }
        List<RowResult> rows = result.getRowResults();
        // When nothing is mapped, no SQL runs, but the full row count is still returned.
        if (columns.isEmpty()) {
            return rows.size();
        }
        SyncConfigurationContainer container = SyncConfigurationContainer.getInstance();
        // The statement is built once and reused for every row, and each row binds its own
        // parameters in column order.
        String sql = container.getDialect().buildReplace(mapping.getTableName(), columns);
        for (RowResult row : rows) {
            List<SQLParameter> parameters = new ArrayList<>(columns.size());
            for (int j = 0; j < columns.size(); j++) {
                // Values are read by the original field index, so a row with fewer values than the
                // field list makes get throw.
                String value = row.getValues().get(indexes.get(j));
                parameters.add(new SQLParameter(columns.get(j),
                        container.getParameterConverter().convertToObject(value, types.get(j))));
            }
            // Each row is a separate executeSQL call, and an exception stops the loop at that row.
            container.getSqlExecutor().executeSQL(sql, parameters);
        }
        return rows.size();
    }

    private void insert(Mapping mapping, List<Expression> assignExpressions) throws Exception {
        List<SQLParameter> values = toParameters(mapping, assignExpressions, false);
        // An insert whose fields are all unmapped writes nothing, so no statement with an empty
        // column list is ever built.
        if (values.isEmpty()) {
            return;
        }
        SyncConfigurationContainer container = SyncConfigurationContainer.getInstance();
        // REPLACE deletes any row that conflicts on a unique key and then inserts the new one, so
        // columns not sent take their defaults instead of keeping their old values.
        container.getSqlExecutor().executeSQL(
                container.getDialect().buildReplace(mapping.getTableName(), namesOf(values)), values);
    }

    private void update(Mapping mapping, List<Expression> assignExpressions, Condition condition) throws Exception {
        List<SQLParameter> values = toParameters(mapping, assignExpressions, false);
        // An update whose set fields are all unmapped returns before its condition is converted,
        // so an unmapped condition field throws only when something would be set.
        if (values.isEmpty()) {
            return;
        }
        List<SQLParameter> where = toParameters(mapping, conditionOf(condition), true);
        SyncConfigurationContainer container = SyncConfigurationContainer.getInstance();
        // SET placeholders come before WHERE placeholders in the SQL, so the where parameters are
        // appended after the values. For example, set a=1 where id=7 binds [1, 7].
        String sql = container.getDialect().buildUpdate(mapping.getTableName(), namesOf(values), namesOf(where));
        values.addAll(where);
        container.getSqlExecutor().executeSQL(sql, values);
    }

    private void delete(Mapping mapping, Condition condition) throws Exception {
        // Delete has no empty check, so a null or empty condition produces a DELETE with no WHERE
        // clause, which removes every row of the table.
        List<SQLParameter> where = toParameters(mapping, conditionOf(condition), true);
        SyncConfigurationContainer container = SyncConfigurationContainer.getInstance();
        container.getSqlExecutor().executeSQL(
                container.getDialect().buildDelete(mapping.getTableName(), namesOf(where)), where);
    }

    /**
     * Copies the ConditionExpressions into a list of the base Expression type so toParameters can
     * handle conditions and assignments alike. A null condition or a null list gives an empty
     * list.
     */
    private List<Expression> conditionOf(Condition condition) {
        List<Expression> expressions = new ArrayList<>();
        if (condition != null && condition.getConditionExpressions() != null) {
            for (ConditionExpression expression : condition.getConditionExpressions()) {
                expressions.add(expression);
            }
        }
        return expressions;
    }

    /**
     * Column/value pairs of the mapped expressions. An unmapped condition field would widen the
     * statement to rows it does not name, so it fails the item instead.
     */
    private List<SQLParameter> toParameters(Mapping mapping, List<Expression> expressions, boolean condition) {
        List<SQLParameter> parameters = new ArrayList<>();
        // A null expression list is treated the same as an empty one.
        if (expressions == null) {
            return parameters;
        }
        for (Expression expression : expressions) {
            String name = expression.getField().getName();
            String column = mapping.getFieldMapping().getColumnName(name);
            // Assignments to unmapped fields are skipped without error, but condition fields
            // throw, because dropping a condition term would match more rows.
            if (column == null) {
                if (condition) {
                    throw new IllegalStateException("Unmapped condition field " + name + " of " + mapping.getEntityName());
                }
                continue;
            }
            // The converter receives the simple name of the field's declared type, for example
            // BigDecimal for feeValue. When the class declares no such field, the type passed is
            // null.
            parameters.add(new SQLParameter(column, expression.getFinalParameter(mapping.getFieldType(name))));
        }
        return parameters;
    }

    /**
     * Returns the column names in parameter order, so the SQL columns and the bound values stay
     * aligned.
     */
    private List<String> namesOf(List<SQLParameter> parameters) {
        List<String> names = new ArrayList<>(parameters.size());
        for (SQLParameter parameter : parameters) {
            names.add(parameter.getName());
        }
        return names;
    }
}
