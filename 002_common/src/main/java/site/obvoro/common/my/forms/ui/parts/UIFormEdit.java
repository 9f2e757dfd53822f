package site.obvoro.common.my.forms.ui.parts;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.DataSetSource;
import cn.cerc.db.core.HtmlWriter;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.core.IForm;
import cn.cerc.ui.core.UIComponent;
import cn.cerc.ui.fields.ButtonField;
import cn.cerc.ui.vcl.UIButton;
import cn.cerc.ui.vcl.UIForm;
import cn.cerc.ui.vcl.ext.UIGroupBox;

import jakarta.servlet.http.HttpServletRequest;

import java.util.Optional;

/**
 * The edit form of a page: its fields show and edit one record, grouped in fieldsets once addGroup
 * is called. The footer sends it with submitForm(id, opera); readAll then copies the values sent
 * into the record and returns the opera (or the value of the button it was sent with).
 */
public class UIFormEdit extends UIForm implements DataSetSource {
    private final DataSet dataSet = new DataSet();
    private UIComponent buttons;
    private UIGroupBox currentGroup;
    private boolean openTabModel = true;

    public UIFormEdit(UIComponent owner) {
        super(owner);
        setId("form" + (owner == null ? 1 : owner.getComponents().size()));
        setCssProperty("method", "post");
        dataSet.append();
    }

    @Override
    public Optional<DataSet> getDataSet() {
        return Optional.of(dataSet);
    }

    public DataSet dataSet() {
        return dataSet;
    }

    @Override
    public DataRow current() {
        return dataSet.current();
    }

    /** Copies the values of the record into the record of the form. */
    public UIFormEdit setRecord(DataRow record) {
        dataSet.current().copyValues(record, record.fields());
        return this;
    }

    public UIFormEdit setCSSClass(String cssClass) {
        setCssClass(cssClass);
        return this;
    }

    public boolean isOpenTabModel() {
        return openTabModel;
    }

    public UIFormEdit setOpenTabModel(boolean openTabModel) {
        this.openTabModel = openTabModel;
        return this;
    }

    /** Fields made after this go into a fieldset with the title, until the next group. */
    public UIGroupBox addGroup(String title) {
        currentGroup = new UIGroupBox(this, title);
        currentGroup.setRootLabel("fieldset").setCssClass("fieldset");
        return currentGroup;
    }

    @Override
    public UIComponent addComponent(UIComponent child) {
        if (currentGroup != null && child != currentGroup && child != buttons && !(child instanceof UIGroupBox)) {
            currentGroup.addComponent(child);
            return this;
        }
        return super.addComponent(child);
    }

    public UIComponent getButtons() {
        if (buttons == null) {
            UIGroupBox group = currentGroup;
            currentGroup = null;
            buttons = new UIComponent(this).setRootLabel("div").setCssClass("form_buttons");
            currentGroup = group;
        }
        return buttons;
    }

    /** A submit button named name, among the buttons of the form. */
    public UIButton getButton(String caption, String name) {
        UIButton button = new UIButton(getButtons());
        button.setText(caption);
        button.setName(name);
        return button;
    }

    /**
     * Reads the values sent into the record; returns the opera the form was sent with, the value of
     * the button it was sent with, or "" when it was not sent.
     */
    public String readAll() {
        HttpServletRequest request = getOrigin() instanceof IForm form ? form.getRequest() : null;
        if (request == null)
            return "";
        FormValues.read(this, request, dataSet.current(), null);
        String opera = request.getParameter("opera");
        if (!Utils.isEmpty(opera))
            return opera;
        ButtonField button = FormValues.pressed(buttons, request);
        if (button != null)
            return button.getData() == null ? request.getParameter(button.getField()) : button.getData();
        return "";
    }

    @Override
    public void output(HtmlWriter html) {
        beginOutput(html);
        html.print("<input type=\"hidden\" name=\"opera\" value=\"\"/>");
        html.print("<ul>");
        for (UIComponent item : getComponents()) {
            if (item == buttons || !item.isVisible())
                continue;
            if (item instanceof UIGroupBox group) {
                html.print("<li>");
                group.beginOutput(html);
                html.print("<ul>");
                for (UIComponent child : group.getComponents()) {
                    if (child.isVisible()) {
                        html.print("<li>");
                        child.output(html);
                        html.print("</li>");
                    }
                }
                html.print("</ul>");
                group.endOutput(html);
                html.print("</li>");
                continue;
            }
            html.print("<li>");
            item.output(html);
            html.print("</li>");
        }
        html.println("</ul>");
        if (buttons != null)
            buttons.output(html);
        endOutput(html);
        // 提交表单：submitForm(表单id, 操作)
        html.println("<script>if (typeof submitForm !== 'function') { window.submitForm = function(id, opera) {"
                + " var form = document.getElementById(id); if (!form) return;"
                + " if (form.opera) form.opera.value = opera || 'submit'; form.submit(); }; }</script>");
    }
}
