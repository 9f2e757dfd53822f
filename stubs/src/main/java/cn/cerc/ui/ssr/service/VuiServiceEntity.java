// Stand-in for the framework's entity lookups of designed services (cn.cerc.ui.ssr.service), written from this program's callers.
package cn.cerc.ui.ssr.service;

import cn.cerc.ui.core.UIComponent;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** Helpers: the entity class named by a component, its fields, and a component's field entries. */
final class VuiServiceEntity {

    private VuiServiceEntity() {
    }

    /** The class named by entityClass, else the type argument of the component's generic base. */
    static Class<?> entityClass(Object component, String entityClass) {
        if (entityClass != null && !entityClass.isEmpty()) {
            try {
                return Class.forName(entityClass);
            } catch (ClassNotFoundException e) {
                throw new RuntimeException(e);
            }
        }
        for (Class<?> clazz = component.getClass(); clazz != null; clazz = clazz.getSuperclass()) {
            if (clazz.getGenericSuperclass() instanceof ParameterizedType type
                    && type.getActualTypeArguments()[0] instanceof Class<?> arg)
                return arg;
        }
        return null;
    }

    static Set<Field> fields(Class<?> clazz) {
        Set<Field> result = new LinkedHashSet<>();
        if (clazz == null)
            return result;
        for (Field field : clazz.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers()))
                result.add(field);
        }
        return result;
    }

    static <T> List<T> children(UIComponent owner, Class<T> clazz) {
        List<T> result = new ArrayList<>();
        for (UIComponent item : owner.getComponents()) {
            if (clazz.isInstance(item))
                result.add(clazz.cast(item));
        }
        return result;
    }
}
