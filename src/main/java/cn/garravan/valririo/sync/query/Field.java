/*
 * Wraps one entity field name for selects, conditions and results; Field.field(name) is shorthand
 * for new Field(name).
 */
package cn.garravan.valririo.sync.query;

/**
 * A named entity field; "*" selects every field.
 */
public class Field {
    private String name;

    public Field() {
    }

    public Field(String name) {
        this.name = name;
    }

    public static Field field(String name) {
        return new Field(name);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
