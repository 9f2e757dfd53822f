/*
 * Builds a form-style input panel: each add method appends one div row to an internal UIForm, and
 * output writes that form between an optional title div and an optional block of hint paragraphs.
 * Rows render in the order the add calls were made, because each new row is created with the form
 * as its owner. The title and hints are held in fields and written only at output time, so they
 * can be set before or after rows are added. Input rows set their id to their name, so the label's
 * for attribute points at the input.
 */
package site.obvoro.common.my.forms.ui.other;

import cn.cerc.db.core.HtmlWriter;
import cn.cerc.db.core.Utils;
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
     * Hint lines in the order addHint received them; each becomes one paragraph.
     */
    private List<String> list = new ArrayList<>();

    public UIHintInputBox(UIComponent owner) {
        super(owner);
        // The form is created with no owner argument, and output writes it explicitly between the
        // title and the hints.
        form = new UIForm();
    }

    @Override
    public void output(HtmlWriter html) {
        html.println("<div class='hintInputBox'>");
        // A null or empty title writes no title div at all.
        if (!Utils.isEmpty(title))
            html.println("<div class='hintTitle'>%s</div>", title);
        form.output(html);
        // With no hints the hint wrapper div is left out entirely, rather than written empty.
        if (list.size() > 0) {
            html.println("<div class='hint'>");
            for (String str : list) {
                html.println("<p>%s</p>", str);
            }
            html.println("</div>");
        }
        html.println("</div>");
    }

    /**
     * Replaces any earlier title; only the last call is rendered.
     */
    public void addTitle(String text) {
        this.title = text;
    }

    /**
     * Unlike addHideLine, this uses a plain UIInput and returns nothing; the row is hidden only
     * through its hideLine class, since no hidden input type is set here.
     */
    public void addHiddenLine(String name, String value) {
        var line = new UIDiv(form);
        line.setCssClass("hideLine");
        new UIInput(line)
                .setName(name)
                .setValue(value)
                .setId(name);
    }

    public UITextBox addLine(String label, String type, String name, String placeHolder) {
        // Delegates with an empty value, so the field starts blank and shows only the placeholder.
        return addLine(label, type, name, "", placeHolder);
    }

    /**
     * Same hideLine row as addHiddenLine, but returns the UITextBox so the caller can configure it
     * further.
     */
    public UITextBox addHideLine(String name, String value) {
        UIDiv line = new UIDiv(form);
        line.setCssClass("hideLine");
        UITextBox input = new UITextBox(line);
        input.setName(name);
        input.setValue(value);
        input.setId(name);
        return input;
    }

    public UITextBox addLine(String label, String type, String name, String value, String placeHolder) {
        UIDiv line = new UIDiv(form);
        line.setCssClass("line");
        new UILabel(line).setText(label).setFor(name);
        UITextBox input = new UITextBox(line);
        input.setName(name)
                .setType(type);
        input.setValue(value)
                .setPlaceholder(placeHolder);
        // Every row added through either addLine overload is marked required; the returned box
        // lets the caller change it afterwards.
        input.setRequired(true);
        input.setId(name);
        return input;
    }

    /**
     * Unlike addLine, the textarea gets no value, placeholder or required flag.
     */
    public UITextarea addTextArea(String label, String name) {
        UIDiv line = new UIDiv(form);
        line.setCssClass("line");
        new UILabel(line).setText(label).setFor(name);
        UITextarea input = new UITextarea(line);
        input.setName(name);
        input.setId(name);
        return input;
    }

    public UITextBox addVerifyCodeLine(String label, String name, String value, String placeHolder,
                                       String imgSrc, String click) {
        UIDiv line = new UIDiv(form);
        // The extra imgCode class styles the row that places the code image beside the input.
        line.setCssClass("line imgCode");
        new UILabel(line).setText(label).setFor(name);
        UITextBox textBox = new UITextBox(line);
        // Numeric type plus the [0-9]* pattern restricts the code to digits.
        textBox.setType("number").setPlaceholder(placeHolder)
                .setName(name).setRequired(true)
                .setValue(value).setPattern("[0-9]*").setId(name);
        // The click script runs when the image is clicked, so the caller can supply script that
        // swaps the src for a new code.
        new UIImage(line).setSrc(imgSrc).setOnclick(click).setCssClass("codeImg");
        return textBox;
    }

    public UITextBox addSendCodeLine(String label, String name, String value, String placeHolder,
                                     String sendText, String sendClick) {
        var line = new UIDiv(form);
        line.setCssClass("line sendCode");
        new UILabel(line).setText(label).setFor(name);
        var textBox = new UITextBox(line);
        textBox.setType("number").setPlaceholder(placeHolder)
                .setName(name).setRequired(true)
                .setValue(value).setPattern("[0-9]*").setId(name);
        // Same digit-only input as the image-code row, but a clickable text span takes the image's
        // place to trigger sending a code.
        new UISpan(line).setOnclick(sendClick).setText(sendText);
        return textBox;
    }

    public void addCheckLine(String label, String name, String value, Boolean bool) {
        var line = new UIDiv(form);
        line.setCssClass("checkLine");
        var input = new UIInput(line);
        input.setName(name).setValue(value).setInputType("checkbox");
        // bool must not be null, because the if unboxes it and would throw NullPointerException.
        if (bool) {
            input.setChecked(true);
        }
        input.setId(name);
        // The label follows the checkbox, so the box renders before its text.
        new UILabel(line).setText(label).setFor(name);
    }

    public UIButton addButton(String text) {
        UIButton button = new UIButton(form);
        // A submit button lands after whatever rows exist at the time of the call, so call this
        // after the last add.
        button.setText(text).setType("submit");
        return button;
    }

    public void addHint(String hint) {
        this.list.add(hint);
    }

    /**
     * Exposes the inner form so the caller can set attributes such as its action.
     */
    public UIForm getForm() {
        return form;
    }
}
