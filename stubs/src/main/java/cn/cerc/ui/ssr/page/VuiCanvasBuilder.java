// Stand-in for the framework's canvas loading (cn.cerc.ui.ssr.page), written from this program's callers.
package cn.cerc.ui.ssr.page;

import cn.cerc.db.core.SpringBean;
import cn.cerc.ui.core.UIComponent;
import cn.cerc.ui.ssr.block.VuiChunk;
import cn.cerc.ui.ssr.core.VuiComponent;
import cn.cerc.ui.ssr.form.FormStringField;
import cn.cerc.ui.ssr.form.VuiForm;
import cn.cerc.ui.ssr.grid.GridItField;
import cn.cerc.ui.ssr.grid.GridNumberField;
import cn.cerc.ui.ssr.grid.GridStringField;
import cn.cerc.ui.ssr.grid.VuiGrid;
import cn.cerc.ui.ssr.source.VuiDataRow;
import cn.cerc.ui.ssr.source.VuiDataService;
import cn.cerc.ui.ssr.source.VuiRequestRow;
import cn.cerc.ui.ssr.service.VuiServiceBodyOut;
import cn.cerc.ui.ssr.service.VuiServiceHeadOut;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Builds a canvas from its JSON: {"class", "id", ..., "components": [...]}. A class name is the
 * program's bean of that name (first letter in lower case) or one of the framework's own
 * components; each JSON value is set on the field of the same name.
 */
final class VuiCanvasBuilder {
    private static final Logger log = LoggerFactory.getLogger(VuiCanvasBuilder.class);
    private static final ObjectMapper mapper = new ObjectMapper();
    private static final Map<String, Supplier<VuiComponent>> builtins = Map.ofEntries(
            Map.entry("VuiForm", () -> new VuiForm(null)),
            Map.entry("VuiGrid", () -> new VuiGrid(null)),
            Map.entry("VuiChunk", () -> new VuiChunk(null)),
            Map.entry("VuiDataService", VuiDataService::new),
            Map.entry("VuiDataRow", VuiDataRow::new),
            Map.entry("VuiBufferDataRow", VuiRequestRow::new),
            Map.entry("VuiRequestRow", VuiRequestRow::new),
            Map.entry("FormStringField", FormStringField::new),
            Map.entry("FormSubmitButton", () -> new FormStringField().kind(FormStringField.Kind.SubmitButton)),
            Map.entry("VuiServiceHeadOut", VuiServiceHeadOut::new),
            Map.entry("VuiServiceBodyOut", VuiServiceBodyOut::new),
            Map.entry("GridItField", GridItField::new),
            Map.entry("GridStringField", GridStringField::new),
            Map.entry("GridNumberField", GridNumberField::new),
            Map.entry("VuiTabSheet", VuiComponent::new),
            Map.entry("VisualContainer", VuiComponent::new),
            Map.entry("VuiDataCard", VuiComponent::new));

    private VuiCanvasBuilder() {
    }

    static void build(VuiCanvas canvas, IVuiEnvironment environment) {
        String json = environment.getCanvasData();
        if (json != null && !json.isBlank()) {
            try {
                JsonNode root = mapper.readTree(json);
                if (root instanceof ObjectNode node) {
                    canvas.properties(node);
                    canvas.title(node.path("title").asText(""));
                    if (node.hasNonNull("id"))
                        canvas.setId(node.get("id").asText());
                    addChildren(canvas, canvas, node.path("components"));
                }
            } catch (Exception e) {
                throw new RuntimeException("canvas " + environment.getPageCode() + ": " + e.getMessage(), e);
            }
        }
        for (var entry : environment.attachClasses().entrySet()) {
            if (!entry.getKey().isInstance(canvas))
                continue;
            for (Class<?> clazz : entry.getValue()) {
                VuiComponent item = create(clazz.getSimpleName(), clazz);
                if (item != null)
                    addMember(canvas, canvas, item, clazz.getSimpleName());
            }
        }
        for (var entry : environment.attachData().entrySet()) {
            if (entry.getValue() instanceof VuiComponent item)
                addMember(canvas, null, item, entry.getKey());
        }
    }

    private static void addChildren(VuiCanvas canvas, UIComponent owner, JsonNode components) {
        if (!components.isArray())
            return;
        for (JsonNode node : components) {
            String className = node.path("class").asText("");
            VuiComponent item = create(className, null);
            if (item == null) {
                log.warn("canvas component class {} not found", className);
                continue;
            }
            if (node instanceof ObjectNode object) {
                item.properties(object);
                setFields(item, object);
            }
            String id = node.path("id").asText(className + (canvas.getMembers().size() + 1));
            addMember(canvas, owner, item, id);
            addChildren(canvas, item, node.path("components"));
        }
    }

    private static void addMember(VuiCanvas canvas, UIComponent owner, VuiComponent item, String id) {
        item.setId(id);
        item.canvas(canvas);
        if (owner != null)
            item.setOwner(owner);
        canvas.getMembers().put(id, item);
    }

    private static VuiComponent create(String className, Class<?> clazz) {
        if (SpringBean.context() != null && !className.isEmpty()) {
            String beanId = Character.toLowerCase(className.charAt(0)) + className.substring(1);
            if (SpringBean.context().containsBean(beanId)) {
                Object bean = SpringBean.context().getBean(beanId);
                if (bean instanceof VuiComponent item)
                    return item;
            }
            if (clazz != null) {
                var beans = SpringBean.context().getBeanNamesForType(clazz);
                if (beans.length > 0 && SpringBean.context().getBean(beans[0]) instanceof VuiComponent item)
                    return item;
            }
        }
        var builtin = builtins.get(className);
        if (builtin != null)
            return builtin.get();
        if (clazz != null && VuiComponent.class.isAssignableFrom(clazz)) {
            try {
                return (VuiComponent) clazz.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
        }
        return null;
    }

    /** Sets each JSON value on the field of the same name (text, numbers, booleans, enums). */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    private static void setFields(Object item, ObjectNode node) {
        for (Class<?> clazz = item.getClass(); clazz != null && clazz != Object.class; clazz = clazz.getSuperclass()) {
            for (Field field : clazz.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isFinal(mod) || !node.has(field.getName()))
                    continue;
                JsonNode value = node.get(field.getName());
                Class<?> type = field.getType();
                try {
                    field.setAccessible(true);
                    if (type == String.class)
                        field.set(item, value.asText());
                    else if (type == int.class || type == Integer.class)
                        field.set(item, value.asInt());
                    else if (type == long.class || type == Long.class)
                        field.set(item, value.asLong());
                    else if (type == double.class || type == Double.class)
                        field.set(item, value.asDouble());
                    else if (type == boolean.class || type == Boolean.class)
                        field.set(item, value.asBoolean());
                    else if (type.isEnum()) {
                        Object[] constants = type.getEnumConstants();
                        if (value.isInt() && value.asInt() < constants.length)
                            field.set(item, constants[value.asInt()]);
                        else if (value.isTextual())
                            field.set(item, Enum.valueOf((Class<Enum>) type, value.asText()));
                    }
                } catch (ReflectiveOperationException | RuntimeException e) {
                    log.warn("canvas field {}.{} not set: {}", clazz.getSimpleName(), field.getName(), e.getMessage());
                }
            }
        }
    }

    static List<String> names() {
        return List.copyOf(builtins.keySet());
    }
}
