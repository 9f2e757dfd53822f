// Stand-in for the framework's cn.cerc.ui.ssr.service.VuiAbstractServiceBodyIn, written from this program's callers.
package cn.cerc.ui.ssr.service;

import cn.cerc.ui.ssr.core.VuiContainer;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Set;

/** The BodyIn input of a designed service: an entity (T or entityClass) and the field entries under it. */
public abstract class VuiAbstractServiceBodyIn<T> extends VuiContainer<VuiAbstractServiceBodyIn<T>> {
    protected String entityClass = "";

    public Set<Field> entityFields() {
        return VuiServiceEntity.fields(VuiServiceEntity.entityClass(this, entityClass));
    }

    public List<ISupportServiceField> fields() {
        return VuiServiceEntity.children(this, ISupportServiceField.class);
    }
}
