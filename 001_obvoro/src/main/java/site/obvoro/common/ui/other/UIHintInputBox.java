/*
 * Builds a boxed form for HTML pages. Each add method appends a row, usually a div holding a label
 * and an input, to the one UIForm made in the constructor. Rows are made as children of that form
 * in the order the add calls are made. output writes an optional title div, then the form, then a
 * list of hint paragraphs, all inside a div with class hintInputBox. Text boxes are returned so
 * callers can set more attributes before output runs.
 */
package site.obvoro.common.ui.other;

import cn.cerc.db.core.Utils;
import cn.cerc.mis.core.HtmlWriter;
import cn.cerc.ui.core.UIComponent;
import cn.cerc.ui.vcl.UIButton;
import cn.cerc.ui.vcl.UIDiv;
import cn.cerc.ui.vcl.UIForm;
import cn.cerc.ui.vcl.UIImage;
import cn.cerc.ui.vcl.UIInput;
import cn.cerc.ui.vcl.UILabel;
import cn.cerc.ui.vcl.UISpan;
import cn.cerc.ui.vcl.UITextarea;
import cn.cerc.ui.vcl.ext.UITextBox;

import java.util.ArrayList;
import java.util.List;

public class UIHintInputBox extends UIComponent {
    private String title;
    private UIForm form;
    /**
     * Hint texts in the order addHint was called; each is printed as its own paragraph, and when
     * the list is empty no hint div is written at all.
     */
    private List<String> list = new ArrayList<String>();

    public UIHintInputBox(UIComponent owner) {
        super(owner);
        // The form is made without an owner, so output writes it itself, between the title and the
        // hints.
        form = new UIForm();
    }

    @Override
    public void output(HtmlWriter html) {
        html.println("<div class='hintInputBox'>");
        // A null or empty title leaves out the whole hintTitle div.
        if (!Utils.isEmpty(title)) {
            html.println("<div class='hintTitle'>%s</div>", title);
        }
        form.output(html);
        if (list.size() > 0) {
            html.println("<div class='hint'>");
            for (String item : list) {
                html.println("<p>%s</p>", item);
            }
            html.println("</div>");
        }
        html.println("</div>");
    }

    public void addTitle(String text) {
        this.title = text;
    }

    /**
     * Builds the same hideLine row as addHideLine, but with a plain UIInput and no return value;
     * the name is used as both the name and the id.
     */
    public void addHiddenLine(String name, String value) {
        UIDiv line = new UIDiv(form);
        line.setCssClass("hideLine");
        new UIInput(line).setName(name).setValue(value).setId(name);
    }

    /**
     * Passes an empty value, so the field starts blank and shows only the placeholder.
     */
    public UITextBox addLine(String label, String type, String name, String placeHolder) {
        return addLine(label, type, name, "", placeHolder);
    }

    public UITextBox addHideLine(String name, String value) {
        UIDiv line = new UIDiv(form);
        line.setCssClass("hideLine");

        UITextBox input = new UITextBox(line);
        input.setName(name);
        input.setValue(value);
        input.setId(name);

        return input;
    }

    /**
     * Every text row is marked required and uses the name as both name and id, which also ties the
     * label's for attribute to the input.
     */
    public UITextBox addLine(String label, String type, String name, String value, String placeHolder) {
        UIDiv line = new UIDiv(form);
        line.setCssClass("line");
        new UILabel(line).setText(label).setFor(name);

        UITextBox input = new UITextBox(line);
        input.setName(name).setType(type);

        input.setValue(value).setPlaceholder(placeHolder);
        input.setRequired(true);
        input.setId(name);

        return input;
    }

    public UITextarea addTextArea(String label, String name) {
        UIDiv line = new UIDiv(form);
        line.setCssClass("line");

        new UILabel(line).setText(label).setFor(name);

        UITextarea input = new UITextarea(line);
        input.setName(name);
        input.setId(name);

        return input;
    }

    /**
     * The row has a numeric text box limited by the pattern [0-9]* and an image after it; the
     * click text is set as the image's onclick as given.
     */
    public UITextBox addVerifyCodeLine(String label, String name, String value, String placeHolder, String imgSrc, String click) {
        UIDiv line = new UIDiv(form);
        line.setCssClass("line imgCode");
        new UILabel(line).setText(label).setFor(name);

        UITextBox textBox = new UITextBox(line);

        textBox.setType("number").setPlaceholder(placeHolder).setName(name).setRequired(true).setValue(value).setPattern("[0-9]*").setId(name);

        new UIImage(line).setSrc(imgSrc).setOnclick(click).setCssClass("codeImg");
        return textBox;
    }

    /**
     * Same numeric, required text box as addVerifyCodeLine, but a span showing sendText, with
     * sendClick as its onclick, takes the place of the image.
     */
    public UITextBox addSendCodeLine(String label, String name, String value, String placeHolder, String sendText, String sendClick) {
        UIDiv line = new UIDiv(form);
        line.setCssClass("line sendCode");
        new UILabel(line).setText(label).setFor(name);
        UITextBox textBox = new UITextBox(line);
        textBox.setType("number").setPlaceholder(placeHolder).setName(name).setRequired(true).setValue(value).setPattern("[0-9]*").setId(name);
        new UISpan(line).setOnclick(sendClick).setText(sendText);
        return textBox;
    }

    /**
     * checked is a Boolean, so a null value throws NullPointerException at the if when it is
     * unboxed; the label comes after the checkbox here, unlike in the text rows.
     */
    public void addCheckLine(String label, String name, String value, Boolean checked) {
        UIDiv line = new UIDiv(form);
        line.setCssClass("checkLine");
        UIInput input = new UIInput(line);
        input.setName(name).setValue(value).setInputType("checkbox");
        if (checked) {
            input.setChecked(true);
        }
        input.setId(name);
        new UILabel(line).setText(label).setFor(name);
    }

    /**
     * The type is submit, so pressing the button submits the form that owns it.
     */
    public UIButton addButton(String text) {
        UIButton button = new UIButton(form);
        button.setText(text).setType("submit");
        return button;
    }

    public void addHint(String hint) {
        this.list.add(hint);
    }

    public UIForm getForm() {
        return form;
    }

}
