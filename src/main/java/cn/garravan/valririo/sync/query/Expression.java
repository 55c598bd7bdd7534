package cn.garravan.valririo.sync.query;

import cn.garravan.valririo.sync.configuration.ParameterConverter;
import cn.garravan.valririo.sync.configuration.SyncConfigurationContainer;

/**
 * A field and its value. parameter is the value as it came in the JSON; serializedParameter is
 * its JSON text, which the configured ParameterConverter turns into the final value.
 */
public class Expression {
    private Field field;
    private Object parameter;
    private String serializedParameter;
    private String dataType;

    public Field getField() {
        return field;
    }

    public void setField(Field field) {
        this.field = field;
    }

    public Object getParameter() {
        return parameter;
    }

    public void setParameter(Object parameter) {
        this.parameter = parameter;
    }

    public String getSerializedParameter() {
        return serializedParameter;
    }

    public void setSerializedParameter(String serializedParameter) {
        this.serializedParameter = serializedParameter;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    /**
     * The serialized value converted for dataType, or parameter when nothing was serialized.
     */
    public Object getFinalParameter() {
        return getFinalParameter(dataType);
    }

    public Object getFinalParameter(String type) {
        ParameterConverter converter = SyncConfigurationContainer.getInstance().getParameterConverter();
        if (serializedParameter == null || converter == null) {
            return parameter;
        }
        return converter.convertToObject(serializedParameter, type);
    }
}
