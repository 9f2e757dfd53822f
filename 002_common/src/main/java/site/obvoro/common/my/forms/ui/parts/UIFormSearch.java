package site.obvoro.common.my.forms.ui.parts;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.DataSetSource;
import cn.cerc.db.core.HtmlWriter;
import cn.cerc.mis.core.IForm;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.ui.core.UIComponent;
import cn.cerc.ui.fields.ButtonField;
import cn.cerc.ui.vcl.UIForm;

import jakarta.servlet.http.HttpServletRequest;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

/**
 * The search form of a page: its fields show and edit one record, which readAll fills from the
 * values sent (and, when the form has a buffer, keeps them there for the next visit). The buttons
 * are written after the fields, the fields of the expender after them, hidden until opened.
 */
public class UIFormSearch extends UIForm implements DataSetSource {
    private final DataSet dataSet = new DataSet();
    private UIComponent buttons;
    private UIComponent expender;
    private MemoryBuffer buffer;
    private String searchTitle;
    private Map<String, String> tabs;
    private String tips;

    public UIFormSearch(UIComponent owner) {
        super(owner);
        setId("search");
        setCssProperty("method", "post");
        dataSet.append();
    }

    @Override
    public Optional<DataSet> getDataSet() {
        return Optional.of(dataSet);
    }

    @Override
    public DataRow current() {
        return dataSet.current();
    }

    /** Copies the values of the record into the record of the form. */
    public UIFormSearch setRecord(DataRow record) {
        dataSet.current().copyValues(record, record.fields());
        return this;
    }

    public MemoryBuffer getBuffer() {
        return buffer;
    }

    public UIFormSearch setBuffer(MemoryBuffer buffer) {
        this.buffer = buffer;
        return this;
    }

    public UIComponent getButtons() {
        if (buttons == null)
            buttons = new UIComponent(this).setRootLabel("div").setCssClass("search_buttons");
        return buttons;
    }

    public UIComponent getExpender() {
        if (expender == null)
            expender = new UIComponent(this).setRootLabel("div").setCssClass("expender")
                    .setCssStyle("display: none;");
        return expender;
    }

    public String getSearchTitle() {
        return searchTitle;
    }

    public UIFormSearch setSearchTitle(String searchTitle) {
        this.searchTitle = searchTitle;
        return this;
    }

    public String getTips() {
        return tips;
    }

    /** A hint written under the fields of the form. */
    public UIFormSearch setTips(String tips) {
        this.tips = tips;
        return this;
    }

    /** Tabs (value, caption) sent as searchTab when one is clicked. */
    public UIFormSearch addTabs(LinkedHashMap<String, String> tabs) {
        this.tabs = tabs;
        return this;
    }

    /**
     * Reads the values sent into the record; returns the button the form was sent with, or null
     * when it was not sent by one of its buttons.
     */
    public ButtonField readAll() {
        HttpServletRequest request = getOrigin() instanceof IForm form ? form.getRequest() : null;
        FormValues.read(this, request, dataSet.current(), buffer);
        return FormValues.pressed(buttons, request);
    }

    @Override
    public void output(HtmlWriter html) {
        beginOutput(html);
        if (searchTitle != null)
            html.println("<div class=\"searchTitle\">%s</div>", searchTitle);
        if (tabs != null && tabs.size() > 0) {
            html.print("<div class=\"searchTabs\">");
            String current = current().getString("searchTab");
            for (var item : tabs.entrySet())
                html.print("<button type=\"submit\" name=\"searchTab\" value=\"%s\"%s>%s</button>", item.getKey(),
                        item.getKey().equals(current) ? " class=\"active\"" : "", item.getValue());
            html.println("</div>");
        }
        html.print("<ul>");
        for (UIComponent item : getComponents()) {
            if (item == buttons || item == expender || !item.isVisible())
                continue;
            html.print("<li>");
            item.output(html);
            html.print("</li>");
        }
        html.println("</ul>");
        if (tips != null)
            html.println("<div class=\"tips\">%s</div>", tips);
        if (buttons != null)
            buttons.output(html);
        if (expender != null)
            expender.output(html);
        endOutput(html);
    }
}
