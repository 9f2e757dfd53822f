// Stand-in for the framework's cn.cerc.mis.core.EntityServiceField, written from this program's callers.
package cn.cerc.mis.core;

import java.lang.reflect.Field;

// One field of an entity service side, with the name it is shown under.
public class EntityServiceField {
    private final Field field;
    private final String alias;

    public EntityServiceField(Field field) {
        this(field, null);
    }

    public EntityServiceField(Field field, String alias) {
        this.field = field;
        this.alias = alias;
    }

    public Field getField() {
        return field;
    }

    public String getCode() {
        return field.getName();
    }

    public String getAlias() {
        return alias;
    }
}
