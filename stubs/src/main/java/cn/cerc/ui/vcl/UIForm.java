// Stand-in for the framework's cn.cerc.ui.vcl.UIForm, written from this program's callers.
package cn.cerc.ui.vcl;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.HtmlWriter;
import cn.cerc.mis.core.IForm;
import cn.cerc.ui.core.UIComponent;
import cn.cerc.ui.grid.UIDataStyle;
import cn.cerc.ui.grid.UIGridView;

import jakarta.servlet.http.HttpServletRequest;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** A form element; hidden values are written first inside it. */
public class UIForm extends UIComponent {

    public UIForm() {
        this(null);
    }

    public UIForm(UIComponent owner) {
        super(owner);
        setRootLabel("form");
    }

    @Override
    public UIForm setId(String id) {
        super.setId(id);
        return this;
    }

    @Override
    public UIForm setCssClass(String cssClass) {
        super.setCssClass(cssClass);
        return this;
    }

    @Override
    public UIForm setCssStyle(String cssStyle) {
        super.setCssStyle(cssStyle);
        return this;
    }

    @Override
    public UIForm setRole(String role) {
        super.setRole(role);
        return this;
    }

    @Override
    public UIForm setRootLabel(String rootLabel) {
        super.setRootLabel(rootLabel);
        return this;
    }

    @Override
    public UIForm setCssProperty(String key, Object value) {
        super.setCssProperty(key, value);
        return this;
    }

    @Override
    public UIForm setVisible(boolean visible) {
        super.setVisible(visible);
        return this;
    }

    public UIForm setAction(String value) {
        setCssProperty("action", value);
        return this;
    }

    public String getAction() {
        Object value = getCssProperty("action");
        return value == null ? null : value.toString();
    }

    public UIForm setMethod(String value) {
        setCssProperty("method", value);
        return this;
    }

    public String getMethod() {
        Object value = getCssProperty("method");
        return value == null ? null : value.toString();
    }

    public UIForm setEnctype(String value) {
        setCssProperty("enctype", value);
        return this;
    }

    public String getEnctype() {
        Object value = getCssProperty("enctype");
        return value == null ? null : value.toString();
    }

    public UIForm setOnsubmit(String value) {
        setCssProperty("onsubmit", value);
        return this;
    }

    private final Map<String, String> hiddens = new LinkedHashMap<>();

    public UIForm addHidden(String name, String value) {
        hiddens.put(name, value);
        return this;
    }

    public Map<String, String> getHiddens() {
        return hiddens;
    }

    public UIButton addSubmit(String text) {
        return new UIButton(this).setText(text).setType("submit");
    }

    /**
     * When the form was posted with the submit button submitId, copies the values of the editable
     * columns of its grid views into their rows; returns how many rows got values.
     */
    public int gatherRequest(String submitId) {
        Object origin = getOrigin();
        if (!(origin instanceof IForm form) || form.getRequest() == null)
            return 0;
        HttpServletRequest request = form.getRequest();
        if (request.getParameter(submitId) == null)
            return 0;
        int total = 0;
        List<UIGridView> views = new ArrayList<>();
        findViews(this, views);
        for (UIGridView view : views) {
            DataSet dataSet = view.dataSet();
            if (dataSet == null || view.getDataStyle() == null)
                continue;
            int count = 0;
            for (UIDataStyle.FieldStyle style : view.getDataStyle().fields().values()) {
                if (style.isReadonly())
                    continue;
                String[] values = request.getParameterValues(style.getCode());
                if (values == null)
                    continue;
                List<DataRow> rows = dataSet.records();
                for (int i = 0; i < values.length && i < rows.size(); i++)
                    rows.get(i).setValue(style.getCode(), values[i]);
                count = Math.max(count, Math.min(values.length, rows.size()));
            }
            total += count;
        }
        return total;
    }

    private static void findViews(UIComponent owner, List<UIGridView> views) {
        for (UIComponent item : owner.getComponents()) {
            if (item instanceof UIGridView view)
                views.add(view);
            findViews(item, views);
        }
    }

    @Override
    public void beginOutput(HtmlWriter html) {
        if (getCssProperty("method") == null)
            setCssProperty("method", "post");
        super.beginOutput(html);
        for (Map.Entry<String, String> item : hiddens.entrySet()) {
            String value = item.getValue() == null ? "" : item.getValue();
            html.print("<input type=\"hidden\" name=\"" + item.getKey() + "\" id=\"" + item.getKey() + "\" value=\""
                    + value.replace("&", "&amp;").replace("\"", "&quot;") + "\"/>");
        }
    }
}
