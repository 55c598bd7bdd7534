package cn.garravan.valririo.sync.query;

/**
 * A condition term: the field must equal the value.
 */
public class ConditionExpression extends Expression {
}
