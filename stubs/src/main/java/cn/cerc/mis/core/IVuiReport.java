// Stand-in for the framework's cn.cerc.mis.core.IVuiReport, written from this program's callers.
package cn.cerc.mis.core;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;

import jakarta.persistence.Column;

// A service that feeds a report card.
public interface IVuiReport {

    // The fields of an entity class with their titles (the @Column name, else the field name).
    static Map<String, String> buildFields(Class<?> clazz) {
        Map<String, String> result = new LinkedHashMap<>();
        for (Field field : clazz.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic())
                continue;
            // jakarta or (older entities) javax @Column
            Column column = field.getAnnotation(Column.class);
            javax.persistence.Column oldColumn = field.getAnnotation(javax.persistence.Column.class);
            String title = column != null ? column.name() : oldColumn != null ? oldColumn.name() : "";
            String name = !title.isEmpty() ? title : field.getName();
            result.put(field.getName(), name);
        }
        return result;
    }
}
