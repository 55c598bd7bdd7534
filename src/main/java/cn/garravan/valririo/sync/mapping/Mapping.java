package cn.garravan.valririo.sync.mapping;

/**
 * Where the rows of one entity class are stored. The entity is known by its class's simple name.
 */
public class Mapping {
    private final Class<?> entityClass;
    private String tableName;
    private String remoteTableName;
    private FieldMapping fieldMapping = new FieldMapping();

    private Mapping(Class<?> entityClass) {
        this.entityClass = entityClass;
    }

    public static Mapping create(Class<?> entityClass) {
        return new Mapping(entityClass);
    }

    public Class<?> getEntityClass() {
        return entityClass;
    }

    public String getEntityName() {
        return entityClass.getSimpleName();
    }

    public String getTableName() {
        return tableName;
    }

    public Mapping setTableName(String tableName) {
        this.tableName = tableName;
        return this;
    }

    /**
     * The table's name on the cloud side, where it is spelled differently from the local one.
     */
    public String getRemoteTableName() {
        return remoteTableName;
    }

    public Mapping setRemoteTableName(String remoteTableName) {
        this.remoteTableName = remoteTableName;
        return this;
    }

    public FieldMapping getFieldMapping() {
        return fieldMapping;
    }

    public Mapping setFieldMapping(FieldMapping fieldMapping) {
        this.fieldMapping = fieldMapping;
        return this;
    }

    /**
     * Simple name of the declared type of the entity field, searched up the class chain; null
     * when the class has no such field.
     */
    public String getFieldType(String fieldName) {
        for (Class<?> c = entityClass; c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                return c.getDeclaredField(fieldName).getType().getSimpleName();
            } catch (NoSuchFieldException ignore) {
            }
        }
        return null;
    }
}
