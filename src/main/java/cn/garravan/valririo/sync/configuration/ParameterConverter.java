package cn.garravan.valririo.sync.configuration;

/**
 * Turns the text form of a synced value into the object bound to SQL, and back. dataType is the
 * simple name of the entity field's type, e.g. "Long" or "String".
 */
public interface ParameterConverter {

    Object convertToObject(String value, String dataType);

    String convertToString(Object value);
}
