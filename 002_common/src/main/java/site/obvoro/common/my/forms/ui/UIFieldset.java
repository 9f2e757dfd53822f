/*
 * Builds an HTML fieldset made of labelled form rows. Each add method assembles one or two list
 * items with no owner and appends them to componentList. It then returns the created input, select
 * or textarea so the caller can set values or attributes on it. output writes the fieldset tag, an
 * optional legend and every collected component in list order. Rows reach the page only through
 * componentList, so appending to that list is what makes a row appear. Each overload without a
 * required flag delegates with false.
 */
package site.obvoro.common.my.forms.ui;

import cn.cerc.db.core.HtmlWriter;
import cn.cerc.db.core.Utils;
import cn.cerc.ui.core.UIComponent;
import cn.cerc.ui.fields.UIStarFlag;
import cn.cerc.ui.vcl.UIDiv;
import cn.cerc.ui.vcl.UIImage;
import cn.cerc.ui.vcl.UIInput;
import cn.cerc.ui.vcl.UILabel;
import cn.cerc.ui.vcl.UILi;
import cn.cerc.ui.vcl.UIMark;
import cn.cerc.ui.vcl.UISelect;
import cn.cerc.ui.vcl.UISpan;
import cn.cerc.ui.vcl.UIText;
import cn.cerc.ui.vcl.UITextarea;
import cn.cerc.ui.vcl.UIUrl;

import java.util.ArrayList;
import java.util.List;

public class UIFieldset extends UIComponent {

    /**
     * Replaced by a star flag attached to the row's label each time a required row is added; the
     * constructor starts it with no owner.
     */
    private UIStarFlag formStarFlag;
    /**
     * Public and mutable: output writes exactly these components in this order, so callers can
     * also reorder or remove rows here.
     */
    public List<UIComponent> componentList = new ArrayList<>();
    /**
     * Legend text; null or empty means no legend element is written.
     */
    public String title = null;

    public UIFieldset(UIComponent owner) {
        super(owner);
        formStarFlag = new UIStarFlag(null);
    }

    @Override
    public void output(HtmlWriter html) {
        // The class is always 'fieldset', with the component's own CSS class appended after a
        // space when set, e.g. css 'wide' and id 'f1' give class='fieldset wide' id='f1'; an empty
        // id still writes id=''.
        html.println("<fieldset class='fieldset%s' id='%s'>",
                Utils.isEmpty(getCssClass()) ? "" : " " + getCssClass(),
                Utils.isEmpty(getId()) ? "" : getId());
        if (!Utils.isEmpty(title)) {
            // The title is inserted as is, so any markup in it is rendered as HTML.
            html.println("<legend>%s</legend>", title);
        }
        for (UIComponent component : componentList) {
            component.output(html);
        }
        html.println("</fieldset>");
    }

    //文字输入框
    public UIInput addBlock(String label, String name) {
        return addBlock(label, name, false);
    }

    /**
     * Row layout is li > label (for=name, text wrapped in em) plus div > input, with the input's
     * name and id both set to name so the label targets it. required is a Boolean that gets
     * unboxed, so null throws a NullPointerException.
     */
    public UIInput addBlock(String label, String name, Boolean required) {
        // li
        UILi li = new UILi(null);
        // 标签
        UILabel lblBorrow = new UILabel(li);
        if (required) {
            formStarFlag = new UIStarFlag(lblBorrow);
        }
        lblBorrow.setFor(name).setText(String.format("<em>%s</em>", label));
        // 输入框
        UIDiv div = new UIDiv(li);
        UIInput input = new UIInput(div);
        input.setName(name).setId(name);
        componentList.add(li);

        return input;
    }

    //带提示标签
    public UIInput addTipBlock(String labelName, String name, Integer num) {
        return addTipBlock(labelName, name, num, false);
    }

    /**
     * Builds the same row as addBlock, then marks the label with class formMark and a wordId
     * property from num. A second, hidden li with class liWord, role set to the field name and an
     * empty mark follows it, so each call adds two list entries.
     */
    public UIInput addTipBlock(String labelName, String name, Integer num, Boolean required) {
        UILi li = new UILi(null);
        UILabel lb = new UILabel(li);
        if (required) {
            formStarFlag = new UIStarFlag(lb);
        }
        lb.setFor(name).setText(String.format("<em>%s</em>", labelName));
        lb.setCssClass("formMark");
        lb.setCssProperty("wordId", num);

        // 输入框
        UIDiv div = new UIDiv(li);
        UIInput input = new UIInput(div);
        input.setName(name).setId(name);
        componentList.add(li);

        UILi li2 = new UILi(null);
        li2.setCssClass("liWord");
        li2.setCssProperty("role", name);
        li2.setCssProperty("style", "display: none");
        new UIMark(li2);
        componentList.add(li2);

        return input;
    }

    public UIInput addTipBlock(String labelName, String name, String remark, String role) {
        return this.addTipBlock(labelName, name, remark, role, false);
    }

    /**
     * Variant whose hidden tip row shows remark in its mark and takes the given role instead of
     * the field name; the label gets formMark but no wordId.
     */
    public UIInput addTipBlock(String labelName, String name, String remark, String role, Boolean required) {
        UILi li = new UILi(null);
        UILabel lb = new UILabel(li);
        if (required) {
            formStarFlag = new UIStarFlag(lb);
        }
        lb.setFor(name).setText(String.format("<em>%s</em>", labelName));
        lb.setCssClass("formMark");
        // 输入框
        UIDiv div = new UIDiv(li);
        UIInput input = new UIInput(div);
        input.setName(name).setId(name);
        componentList.add(li);

        UILi li2 = new UILi(null);
        li2.setCssClass("liWord");
        li2.setCssProperty("role", role);
        li2.setCssProperty("style", "display: none");
        UIMark mark = new UIMark(li2);
        mark.setText(remark);
        componentList.add(li2);

        return input;
    }

    //对话框链接
    public UIInput addDialogInput(String labelName, String name, String site, String imgSrc) {
        return addDialogInput(labelName, name, site, imgSrc, false);
    }

    /**
     * The input gets role dialog. A span with role suffix-icon sits beside it in the same div and
     * holds a link to site that wraps an image loaded from imgSrc.
     */
    public UIInput addDialogInput(String labelName, String name, String site, String imgSrc, Boolean required) {
        UILi li = new UILi(null);
        UILabel lb = new UILabel(li);
        if (required) {
            formStarFlag = new UIStarFlag(lb);
        }
        lb.setFor(name).setText(String.format("<em>%s</em>", labelName));

        // 输入框
        //带有对话框
        UIDiv div = new UIDiv(li);
        UIInput input = new UIInput(div);
        input.setName(name).setId(name);
        input.setCssProperty("role", "dialog");

        UISpan span = new UISpan(div);
        span.setCssProperty("role", "suffix-icon");
        UIUrl url = new UIUrl(span);
        url.setSite(site);
        UIImage img = new UIImage(url);
        img.setSrc(imgSrc);
        componentList.add(li);

        return input;
    }

    //下拉框
    public UISelect addSelect(String labelName, String name) {
        return addSelect(labelName, name, false);
    }

    /**
     * Same row layout as addBlock, but with a select element in the div.
     */
    public UISelect addSelect(String labelName, String name, Boolean required) {
        UILi li = new UILi(null);
        UILabel lb = new UILabel(li);
        if (required) {
            formStarFlag = new UIStarFlag(lb);
        }
        lb.setFor(name).setText(String.format("<em>%s</em>", labelName));

        UIDiv div = new UIDiv(li);
        UISelect select = new UISelect(div);
        select.setName(name).setId(name);
        componentList.add(li);

        return select;
    }

    //带对话框的下拉框
    public UISelect addDialogSelect(String labelName, String name, String site, String imgSrc) {
        return addDialogSelect(labelName, name, site, imgSrc, false);
    }

    /**
     * Mirrors addDialogInput with a select in place of the input; the icon span's role is set
     * through setRole here rather than as a CSS property.
     */
    public UISelect addDialogSelect(String labelName, String name, String site, String imgSrc, Boolean required) {
        UILi li = new UILi(null);
        UILabel lb = new UILabel(li);
        if (required) {
            formStarFlag = new UIStarFlag(lb);
        }
        lb.setFor(name).setText(String.format("<em>%s</em>", labelName));

        UIDiv div = new UIDiv(li);
        UISelect select = new UISelect(div);
        select.setName(name).setId(name);
        select.setCssProperty("role", "dialog");

        UISpan span = new UISpan(div);
        span.setRole("suffix-icon");
        UIUrl url = new UIUrl(span);
        url.setSite(site);
        UIImage img = new UIImage(url);
        img.setSrc(imgSrc);
        componentList.add(li);

        return select;
    }

    //文本域
    public UITextarea addTextArea(String labelName, String name) {
        return addTextArea(labelName, name, false);
    }

    /**
     * Same row layout as addBlock, with a textarea as the control.
     */
    public UITextarea addTextArea(String labelName, String name, Boolean required) {
        UILi li = new UILi(null);
        UILabel lb = new UILabel(li);
        if (required) {
            formStarFlag = new UIStarFlag(lb);
        }
        lb.setFor(name).setText(String.format("<em>%s</em>", labelName));

        UIDiv div = new UIDiv(li);
        UITextarea textarea = new UITextarea(div);
        textarea.setName(name).setId(name);
        componentList.add(li);

        return textarea;
    }

    //复选框
    public UIInput addCheckbox(String labelName, String name, boolean required, Integer code) {
        // In checkbox rows the control comes first: a div with role switch holding a checkbox
        // input, followed by the label. When code is non-null, the label and a hidden tip row are
        // marked as in addTipBlock with num.
        UILi li = new UILi(null);
        UIText text = new UIText(li);
        text.setRootLabel("div");
        text.setCssProperty("role", "switch");
        UIInput input = new UIInput(text);
        input.setInputType("checkbox");
        input.setName(name).setId(name);

        UILabel label = new UILabel(li);
        if (required) {
            formStarFlag = new UIStarFlag(label);
        }
        label.setFor(name).setText(String.format("<em>%s</em>", labelName));
        componentList.add(li);

        if (code != null) {
            label.setCssClass("formMark");
            label.setCssProperty("wordId", code);
            UILi li2 = new UILi(null);
            li2.setCssClass("liWord");
            li2.setCssProperty("role", name);
            li2.setCssProperty("style", "display: none");
            new UIMark(li2);
            componentList.add(li2);
        }
        return input;
    }

    public UIInput addCheckbox(String labelName, String name) {
        // Passing an empty string selects the String overload, and an empty remark adds no tip
        // row, so this yields a single, non-required checkbox row.
        return this.addCheckbox(labelName, name, false, "");
    }

    /**
     * Adds the hidden tip row holding the remark text only when remark is non-empty; the label
     * then gets formMark but no wordId.
     */
    public UIInput addCheckbox(String labelName, String name, boolean required, String remark) {
        UILi li = new UILi(null);
        UIText text = new UIText(li);
        text.setRootLabel("div");
        text.setCssProperty("role", "switch");
        UIInput input = new UIInput(text);
        input.setInputType("checkbox");
        input.setName(name).setId(name);

        UILabel label = new UILabel(li);
        if (required) {
            formStarFlag = new UIStarFlag(label);
        }
        label.setFor(name).setText(String.format("<em>%s</em>", labelName));
        componentList.add(li);

        if (!Utils.isEmpty(remark)) {
            label.setCssClass("formMark");

            UILi li2 = new UILi(null);
            li2.setCssClass("liWord");
            li2.setCssProperty("role", name);
            li2.setCssProperty("style", "display: none");
            UIMark mark = new UIMark(li2);
            mark.setText(remark);
            componentList.add(li2);
        }
        return input;
    }

    /**
     * Appends any prebuilt component as a row; it is written in insertion order alongside the rows
     * from the add methods.
     */
    public void addLine(UIComponent component) {
        componentList.add(component);
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
