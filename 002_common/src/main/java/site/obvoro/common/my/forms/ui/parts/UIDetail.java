/*
 * Renders one record as a read-only HTML detail list, with each visible field as an li and
 * optional fieldset groups. Fields arrive through addComponent, and after addGroup each new field
 * also goes into the newest group box. Once any group exists, output walks the group boxes instead
 * of the flat field list. setRecord copies a row into the single record the constructor appends,
 * and getDataSet exposes that record.
 */
package site.obvoro.common.my.forms.ui.parts;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.DataSetSource;
import cn.cerc.db.core.HtmlWriter;
import cn.cerc.ui.core.UIComponent;
import cn.cerc.ui.fields.AbstractField;
import cn.cerc.ui.vcl.UIText;
import cn.cerc.ui.vcl.ext.UIGroupBox;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class UIDetail extends UIComponent implements DataSetSource {
    protected DataSet dataSet;
    /**
     * Every field in the order it was added, including fields that also sit in a group.
     */
    protected List<AbstractField> fields = new ArrayList<>();
    /**
     * The newest group; null until addGroup runs, and a non-null value switches output to grouped
     * mode.
     */
    private UIGroupBox currentGroup;

    public UIDetail(UIComponent owner) {
        super(owner);
        this.setRootLabel("ul");
        this.setRole("detail");
        this.dataSet = new DataSet();
        // Appends one empty row so that setRecord always has a current row to copy into.
        this.dataSet.append();
    }

    @Override
    public void output(HtmlWriter html) {
        super.beginOutput(html);
        if (currentGroup == null) {
            for (var field : fields)
                outputField(html, field);
        } else {
            UIGroupBox group = null;
            // Only UIGroupBox children are printed here, so fields added before the first addGroup
            // are not output in grouped mode.
            for (var item : this.getComponents()) {
                if (item instanceof UIGroupBox) {
                    group = (UIGroupBox) item;
                    group.beginOutput(html);
                    html.print("<ul>");
                    for (var item2 : group.getComponents()) {
                        // addComponent routes only fields into groups, so each group child is
                        // treated as a field.
                        var field = (AbstractField) item2;
                        outputField(html, field);
                    }
                    html.println("</ul>");
                    group.endOutput(html);
                }
            }

        }
        super.endOutput(html);
    }

    @Override
    public UIComponent addComponent(UIComponent child) {
        // Other children are attached normally but are neither listed nor grouped.
        if (child instanceof AbstractField field) {
            fields.add(field);
            if (this.currentGroup != null)
                this.currentGroup.addComponent(child);
        }
        return super.addComponent(child);
    }

    public void setRecord(DataRow record) {
        this.dataSet.current().copyValues(record, record.fields());
        // The cursor goes to the last row; with the one row from the constructor, size is 1, so it
        // stays on record 1.
        this.dataSet.setRecNo(dataSet.size());
    }

    public UIDetail addGroup(String title) {
        // The group's owner is this component, so it becomes one of its children and later fields
        // join only this group.
        currentGroup = new UIGroupBox(this, title);
        currentGroup.setRootLabel("fieldset").setCssClass("fieldset");
        return this;
    }

    private void outputField(HtmlWriter html, AbstractField field) {
        // Hidden fields print nothing, not even a note entry.
        if (field.isHidden())
            return;

        Integer wordId = field.getWordId();
        html.print("<li");
        if (field.getRole() != null)
            html.print(" role='%s'", field.getRole());
        if (field.getCssClass() != null)
            html.print(" class='%s'", field.getCssClass());
        html.print(">");
        // Forces every printed field to read-only, whatever its earlier setting.
        field.setReadonly_2(true);
        field.output(html);
        UIText mark = field.getMark();
        // 自定义字段备注信息
        if (mark != null) {
            // A mark closes the field's li and adds a hidden li, with role set to the field id,
            // that holds the mark text and then each line as a paragraph.
            html.println("</li>");
            html.println("<li role=\"%s\" class='liWord' style=\"display: none;\">", field.getId());
            html.print("<mark>");
            if (mark.getText() != null)
                html.println("%s", mark.getText());
            for (var line : mark.getLines())
                html.println("<p>%s</p>", line);
            html.println("</mark>");
            html.println("</li>");
        } else {
            // 字段备注信息
            if (wordId != null) {
                // With only a word id, the same hidden li is printed, but its mark stays empty.
                html.println("</li>");
                html.println("<li role=\"%s\" class='liWord' style=\"display: none;\">", field.getId());
                html.print("<mark>");
                html.println("</mark>");
            }
            html.println("</li>");
        }
    }

    @Override
    public Optional<DataSet> getDataSet() {
        return Optional.of(dataSet);
    }
}
