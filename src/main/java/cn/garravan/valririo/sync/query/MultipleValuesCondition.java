/*
 * Pairs one field with a list of candidate values, each kept as serialized text.
 */
package cn.garravan.valririo.sync.query;

import java.util.ArrayList;
import java.util.List;

/**
 * A field and the values it may take.
 */
public class MultipleValuesCondition {
    private Field field;
    /**
     * The list starts empty, and setSerializedParameters stores the given list object itself
     * rather than a copy.
     */
    private List<String> serializedParameters = new ArrayList<>();

    public Field getField() {
        return field;
    }

    public void setField(Field field) {
        this.field = field;
    }

    public List<String> getSerializedParameters() {
        return serializedParameters;
    }

    public void setSerializedParameters(List<String> serializedParameters) {
        this.serializedParameters = serializedParameters;
    }
}
