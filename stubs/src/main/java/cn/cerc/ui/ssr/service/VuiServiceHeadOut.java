// Stand-in for the framework's cn.cerc.ui.ssr.service.VuiServiceHeadOut, written from this program's callers.
package cn.cerc.ui.ssr.service;

import cn.cerc.ui.ssr.core.VuiContainer;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/** The HeadOut output of a designed service: an entity class and the output fields under it. */
public class VuiServiceHeadOut extends VuiContainer<VuiServiceHeadOut> {
    protected String entityClass = "";

    public Set<Field> entityFields() {
        return VuiServiceEntity.fields(VuiServiceEntity.entityClass(this, entityClass));
    }

    /** The output fields by field name ("*" for all). */
    public Map<String, VuiOutputField> getOutputFields() {
        Map<String, VuiOutputField> result = new LinkedHashMap<>();
        for (VuiOutputField item : VuiServiceEntity.children(this, VuiOutputField.class))
            result.put(item.field(), item);
        return result;
    }
}
