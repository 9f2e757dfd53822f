// Stand-in for the framework's cn.cerc.ui.ssr.page.VuiEnvironment, written from this program's callers.
package cn.cerc.ui.ssr.page;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.ServerConfig;
import cn.cerc.db.core.SpringBean;
import cn.cerc.mis.core.AbstractForm;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.core.JsonPage;
import cn.cerc.ui.core.UIComponent;
import cn.cerc.ui.ssr.core.VuiCommonComponent;
import cn.cerc.ui.ssr.core.VuiComponent;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * The page of a form built from a canvas definition. The definition of a page code is the one
 * saved by the designer (a file under the "vui.storage" setting, default "vui-storage"), else the
 * resource "pageCode.json" beside the environment class, else getSampleData. getPage() answers
 * the designer's modes (design, config, components, import, export, delete) or builds the page.
 */
public abstract class VuiEnvironment implements IVuiEnvironment {
    protected AbstractForm form;
    protected IHandle handle;
    protected String pageCode = "";
    protected boolean isRuntime;
    private UIComponent content;
    private final Map<Class<?>, List<Class<?>>> attachClasses = new HashMap<>();
    private final Map<String, Object> attachData = new LinkedHashMap<>();

    public VuiEnvironment form(AbstractForm form) {
        this.form = form;
        this.handle = form;
        return this;
    }

    public AbstractForm form() {
        return form;
    }

    @Override
    public String getPageCode() {
        return pageCode;
    }

    public VuiEnvironment setPageCode(String pageCode) {
        this.pageCode = pageCode;
        return this;
    }

    @Override
    public UIComponent getContent() {
        return content;
    }

    public void setContent(UIComponent content) {
        this.content = content;
    }

    @Override
    public Map<Class<?>, List<Class<?>>> attachClasses() {
        return attachClasses;
    }

    @Override
    public Map<String, Object> attachData() {
        return attachData;
    }

    /** Adds a component of clazz to every canvas that is an ownerClass. */
    public void attachClass(Class<?> ownerClass, Class<?> clazz) {
        attachClasses.computeIfAbsent(ownerClass, k -> new ArrayList<>()).add(clazz);
    }

    /** Adds a data supplier of clazz built from data to the canvas, as member key. */
    public void attachData(Class<? extends VuiComponent> clazz, String key, Object data) {
        try {
            attachData.put(key, clazz.getConstructor(Object.class).newInstance(data));
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    public IPage getPage() {
        installPlugins();
        String mode = handle != null && handle.getRequest() != null ? handle.getRequest().getParameter("mode") : null;
        if (mode == null) {
            isRuntime = true;
            return getRuntimePage();
        }
        return switch (mode) {
            case "design" -> {
                var request = handle.getRequest();
                if (request.getParameter("submit") != null || "submit".equals(request.getParameter("opera")))
                    saveEditor();
                yield getDesignPage();
            }
            case "editor" -> getEditorHtml();
            case "config" -> loadFromDB();
            case "components" -> getComponentsData();
            case "import" -> importJson();
            case "export" -> exportJson();
            case "delete" -> delete();
            default -> {
                isRuntime = true;
                yield getRuntimePage();
            }
        };
    }

    /** Lets the IVuiPlugins beans whose @VuiMatches pattern fits the page code add their data. */
    protected void installPlugins() {
        if (SpringBean.context() == null)
            return;
        for (IVuiPlugins plugin : SpringBean.context().getBeansOfType(IVuiPlugins.class).values()) {
            VuiMatches matches = plugin.getClass().getAnnotation(VuiMatches.class);
            if (matches == null)
                continue;
            for (String pattern : matches.value()) {
                String regex = Pattern.quote(pattern).replace("*", "\\E.*\\Q");
                if (pageCode.matches(regex)) {
                    plugin.install(this, form);
                    break;
                }
            }
        }
    }

    protected abstract IPage getRuntimePage();

    protected IPage getDesignPage() {
        return loadFromDB();
    }

    public String getSampleData(String pageCode) {
        return loadFile(getClass(), pageCode);
    }

    /** The interface the components of this kind of page implement. */
    public Class<?> getSupportClass() {
        return VuiComponent.class;
    }

    protected VuiCanvas initCanvas() {
        return new VuiCanvas(this);
    }

    protected String table() {
        return "visual-page";
    }

    protected String corpNo() {
        return handle != null ? handle.getCorpNo() : "000000";
    }

    protected String device() {
        return "";
    }

    /** The URL the designer posts to: this page. */
    public String getDesignUrl() {
        return pageCode;
    }

    /** The resource "pageCode.json" beside clazz, or "" when there is none. */
    public String loadFile(Class<?> clazz, String pageCode) {
        try (InputStream in = clazz.getResourceAsStream(pageCode + ".json")) {
            return in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private Path storageFile() {
        String root = ServerConfig.getInstance().getProperty("vui.storage", "vui-storage");
        return Path.of(root, table(), corpNo() + device(), pageCode + ".json");
    }

    private String stored() {
        Path file = storageFile();
        try {
            return Files.exists(file) ? Files.readString(file, StandardCharsets.UTF_8) : "";
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private void store(String json) {
        Path file = storageFile();
        try {
            Files.createDirectories(file.getParent());
            Files.writeString(file, json, StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public String getCanvasData() {
        String json = stored();
        return json.isEmpty() ? getSampleData(pageCode) : json;
    }

    /** Saves the definition posted as "storage". */
    public IPage saveEditor() {
        String json = handle.getRequest().getParameter("storage");
        if (json != null && !json.isBlank())
            store(json);
        return new JsonPage(form).setResultMessage(true, "ok");
    }

    /** The definition the designer edits. */
    public IPage getEditorHtml() {
        return new JsonPage(form).put("storage", getCanvasData());
    }

    public IPage loadFromDB() {
        return new JsonPage(form).setData(getCanvasData());
    }

    /** The component classes the designer may use: beans marked @VuiCommonComponent of the supported kind. */
    public IPage getComponentsData() {
        List<Map<String, String>> items = new ArrayList<>();
        if (SpringBean.context() != null) {
            for (String name : SpringBean.context().getBeanNamesForAnnotation(VuiCommonComponent.class)) {
                Class<?> type = SpringBean.context().getType(name);
                if (type != null && getSupportClass().isAssignableFrom(type))
                    items.add(Map.of("class", type.getSimpleName(), "bean", name));
            }
        }
        return new JsonPage(form).setData(items);
    }

    /** Saves the definition posted as "json". */
    public IPage importJson() {
        String json = handle.getRequest().getParameter("json");
        if (json != null && !json.isBlank())
            store(json);
        return new JsonPage(form).setResultMessage(true, "ok");
    }

    public IPage exportJson() {
        return new JsonPage(form).put("json", getCanvasData());
    }

    /** Drops the saved definition, so the page falls back to its built-in one. */
    public IPage delete() {
        try {
            Files.deleteIfExists(storageFile());
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return new JsonPage(form).setResultMessage(true, "ok");
    }
}
