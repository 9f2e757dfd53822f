// Stand-in for the framework's cn.cerc.ui.ssr.form.VuiForm, written from this program's callers.
package cn.cerc.ui.ssr.form;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.HtmlWriter;
import cn.cerc.db.core.IHandle;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.ui.core.UIComponent;
import cn.cerc.ui.ssr.core.ISupplierBlock;
import cn.cerc.ui.ssr.core.SsrBlock;
import cn.cerc.ui.ssr.core.SsrConfig;
import cn.cerc.ui.ssr.core.SsrTemplate;
import cn.cerc.ui.ssr.core.VuiContainer;
import cn.cerc.ui.ssr.editor.ISsrBoard;
import cn.cerc.ui.ssr.source.Binder;
import cn.cerc.ui.ssr.source.ISupplierDataRow;
import cn.cerc.ui.ssr.source.VuiDataService;

import jakarta.servlet.http.HttpServletRequest;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

/**
 * A form whose fields are template blocks filled from one DataRow: it reads them back from the
 * request (and a MemoryBuffer) and writes them as a plain HTML form.
 */
public class VuiForm extends VuiContainer<VuiForm> implements ISsrBoard, ISupplierDataRow {
    private final SsrTemplate template;
    private final List<String> columns = new ArrayList<>();
    private final Map<String, Consumer<SsrBlock>> onGetHtml = new HashMap<>();
    private final SsrConfig config = new SsrConfig();
    private DataRow dataRow = new DataRow();
    private MemoryBuffer buffer;
    private String action = "";
    private String templateId = "";
    private boolean strict = true;
    private HttpServletRequest request;
    private final Binder<Object> source = new Binder<>(this, Object.class);

    public VuiForm(UIComponent owner) {
        super(owner);
        this.template = new SsrTemplate();
    }

    /** Blocks defined in the text by ${define NAME} markers; addColumn picks the ones shown. */
    public VuiForm(UIComponent owner, String templateText) {
        super(owner);
        this.template = new SsrTemplate(templateText);
    }

    /** Blocks read from the resource "ClassName.id.html" beside the class. */
    public VuiForm(UIComponent owner, Class<?> clazz, String id) {
        this(owner, readResource(clazz, id));
    }

    private static String readResource(Class<?> clazz, String id) {
        try (InputStream in = clazz.getResourceAsStream(clazz.getSimpleName() + "." + id + ".html")) {
            return in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public String action() {
        return action;
    }

    public VuiForm action(String action) {
        this.action = action;
        return this;
    }

    public MemoryBuffer buffer() {
        return buffer;
    }

    public VuiForm buffer(MemoryBuffer buffer) {
        this.buffer = buffer;
        return this;
    }

    @Override
    public DataRow dataRow() {
        return dataRow;
    }

    public VuiForm dataRow(DataRow dataRow) {
        this.dataRow = dataRow;
        return this;
    }

    public boolean strict() {
        return strict;
    }

    public VuiForm strict(boolean strict) {
        this.strict = strict;
        return this;
    }

    public String templateId() {
        return templateId;
    }

    public VuiForm templateId(String templateId) {
        this.templateId = templateId;
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T extends SsrFormStyleDefault> T defaultStyle() {
        return (T) new SsrFormStyleDefault();
    }

    public SsrTemplate template() {
        return template;
    }

    @Override
    public SsrBlock addBlock(String id, SsrBlock block) {
        template.put(id, block);
        if (!columns.contains(id))
            columns.add(id);
        return block;
    }

    public SsrBlock addBlock(ISupplierBlock supplier) {
        SsrBlock block = supplier.request(this);
        if (!template.contains(block)) {
            String id = block.id() != null ? block.id() : "block" + (template.size() + 1);
            addBlock(id, block);
        }
        return block;
    }

    /** Shows a block defined in the template text. */
    public VuiForm addColumn(String id) {
        if (!columns.contains(id))
            columns.add(id);
        return this;
    }

    public VuiForm onGetHtml(String id, Consumer<SsrBlock> consumer) {
        onGetHtml.put(id, consumer);
        return this;
    }

    public VuiForm loadConfig(IHandle handle) {
        config.load(handle, templateId);
        return this;
    }

    /** The request fields of every block (names may be comma separated in a block). */
    private Set<String> fieldNames() {
        Set<String> result = new LinkedHashSet<>();
        for (SsrBlock block : template) {
            for (String item : block.fields()) {
                if (item == null)
                    continue;
                for (String name : item.split(",")) {
                    if (!name.isBlank())
                        result.add(name.trim());
                }
            }
        }
        return result;
    }

    /**
     * Copies the posted fields into the DataRow (and the buffer); fields not posted come from the
     * buffer. Without strict, every posted parameter is taken. True when one of submitIds was
     * posted.
     */
    public boolean readAll(HttpServletRequest request, String... submitIds) {
        boolean submit = false;
        for (String id : submitIds) {
            if (request.getParameter(id) != null)
                submit = true;
        }
        Set<String> fields = fieldNames();
        for (String field : fields) {
            String value = request.getParameter(field);
            if (value != null) {
                dataRow.setValue(field, value);
                if (buffer != null)
                    buffer.setValue(field, value);
            } else if (buffer != null && buffer.hasValue(field)) {
                dataRow.setValue(field, buffer.getString(field));
            }
        }
        if (!strict) {
            for (String name : request.getParameterMap().keySet()) {
                if (!fields.contains(name))
                    dataRow.setValue(name, request.getParameter(name));
            }
        }
        return submit;
    }

    /** Field components placed under the form (a designed page) become its blocks. */
    private void addFieldChildren(UIComponent owner) {
        for (UIComponent child : owner.getComponents()) {
            if (child instanceof ISupportField field && !template.contains(child.getId() == null ? "" : child.getId()))
                addBlock(child.getId() != null ? child.getId() : "field" + template.size(), field.request(this));
            else if (!(child instanceof ISsrBoard))
                addFieldChildren(child);
        }
    }

    @Override
    public void onMessage(Object sender, int msgType, Object msgData, String targetId) {
        switch (msgType) {
            case 1 -> {
                if (msgData instanceof HttpServletRequest item)
                    request = item;
            }
            case 5 -> {
                action = properties().path("action").asText(action);
                addFieldChildren(this);
                source.targetId(properties().path("dataRow").asText("")).init();
                source.target().ifPresent(item -> {
                    if (item instanceof ISupplierDataRow row && !(item instanceof VuiDataService))
                        dataRow.copyValues(row.dataRow());
                });
                if (request != null)
                    readAll(request, "submit");
            }
            case 600 -> {
                if (msgData instanceof DataSet data && source.target().filter(t -> t == sender).isPresent()
                        && !data.eof()) {
                    data.first();
                    dataRow.copyValues(data.current());
                }
            }
            default -> {
            }
        }
    }

    private String render(SsrBlock block) {
        block.dataRow(dataRow).strict(strict);
        if (!templateId.isEmpty() && block.option("templateId") != null)
            block.option("templateId", templateId);
        Consumer<SsrBlock> consumer = onGetHtml.get(block.id());
        if (consumer != null)
            consumer.accept(block);
        return block.html();
    }

    @Override
    public void output(HtmlWriter html) {
        if (!isVisible())
            return;
        var begin = template.get("form.begin");
        if (template.get("").isPresent() && !columns.contains(""))
            html.print(render(template.get("").get()));
        if (begin.isPresent()) {
            html.print(render(begin.get()));
        } else {
            html.print("<form method=\"post\"");
            if (getId() != null)
                html.print(" id=\"%s\"", getId());
            if (!action.isEmpty())
                html.print(" action=\"%s\"", action);
            html.println(">");
        }
        // a caller that picks no block gets every block of the template, in the template's order (its layout)
        for (String id : columns.isEmpty() ? new ArrayList<>(template.items().keySet()) : columns) {
            if (id.isEmpty() || "form.begin".equals(id) || "form.end".equals(id))
                continue;
            var block = template.get(id);
            if (block.isPresent() && config.visible(block.get()))
                html.println(render(block.get()));
        }
        for (UIComponent child : getComponents()) {
            if (child.isVisible() && !(child instanceof ISupportField))
                child.output(html);
        }
        var end = template.get("form.end");
        if (end.isPresent())
            html.print(render(end.get()));
        else
            html.println("</form>");
    }
}
