/*
 * An empty base type that LengthPrefixedString extends; it adds no fields or behaviour.
 */
package app.log2;

public class BaseRecord {
}
