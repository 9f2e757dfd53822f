/*
 * Builds an HTML fieldset from rows of form controls, for pages that lay out labelled inputs. Each
 * add method makes a list-item row holding a label and a control (input, select, textarea or
 * switch checkbox), appends the row to componentList and returns the control so the caller can set
 * its value or options. Rows are created with a null owner, and output writes them in the order
 * they were added, after an optional legend. The tip variants also append a hidden second row
 * whose role names a field id, so page script can find the tip that belongs to a field. When
 * required is true, a UIStarFlag is built on that row's label.
 */
package site.obvoro.common.ui;

import cn.cerc.db.core.Utils;
import cn.cerc.mis.core.HtmlWriter;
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
     * Starts as a flag with no owner; each row added with required true replaces it with a new
     * flag owned by that row's label.
     */
    private UIStarFlag formStarFlag;
    /**
     * Every row is rendered from this list in insertion order, so anything not in it is not drawn
     * inside the fieldset; addLine and direct access both append here.
     */
    public List<UIComponent> componentList = new ArrayList<>();
    /**
     * Null or empty means no legend element is written.
     */
    public String title = null;

    public UIFieldset(UIComponent owner) {
        super(owner);
        formStarFlag = new UIStarFlag(null);
    }

    @Override
    public void output(HtmlWriter html) {
        // The class always starts with fieldset, and any CSS class is appended after a space: CSS
        // class wide and no id give class='fieldset wide' id=''.
        html.println("<fieldset class='fieldset%s' id='%s'>", Utils.isEmpty(getCssClass()) ? "" : (" " + getCssClass()),
                Utils.isEmpty(getId()) ? "" : getId());
        if (!Utils.isEmpty(title))
            html.println("<legend>%s</legend>", title);
        // The rows were built with a null owner, so this list is what places them inside the
        // fieldset.
        for (UIComponent c : componentList) {
            c.output(html);
        }
        html.println("</fieldset>");
    }

    public UIInput addBlock(String label, String id) {
        return addBlock(label, id, false);
    }

    /**
     * required is a boxed Boolean, so passing null throws a NullPointerException when it is
     * unboxed in the if.
     */
    public UIInput addBlock(String label, String id, Boolean required) {
        UILi line = new UILi(null);
        UILabel l = new UILabel(line);
        if (required) {
            formStarFlag = new UIStarFlag(l);
        }
        // The same id is used as the label's for target and as the control's name and id, so it is
        // also the submitted form field name.
        l.setFor(id).setText(String.format("<em>%s</em>", label));
        UIDiv div = new UIDiv(line);
        UIInput input = new UIInput(div);
        input.setName(id).setId(id);
        componentList.add(line);
        return input;
    }

    public UIInput addTipBlock(String label, String id, Integer wordId){
        return addTipBlock(label, id, wordId, false);
    }
    
    /**
     * Works like addBlock, but the label also gets the formMark class and a wordId property. A
     * hidden row follows whose mark has no text of its own.
     */
    public UIInput addTipBlock(String label, String id, Integer wordId, Boolean required) {
        UILi line = new UILi(null);
        UILabel l = new UILabel(line);
        if (required) {
            formStarFlag = new UIStarFlag(l);
        }
        l.setFor(id).setText(String.format("<em>%s</em>", label));
        l.setCssClass("formMark");
        l.setCssProperty("wordId", wordId);
        UIDiv div = new UIDiv(line);
        UIInput input = new UIInput(div);
        input.setName(id).setId(id);
        componentList.add(line);

        // 提示
        UILi tipLine = new UILi(null);
        // liWord marks the row as a tip, role ties it to the field id, and display none keeps it
        // hidden until something shows it.
        tipLine.setCssClass("liWord");
        tipLine.setCssProperty("role", id);
        tipLine.setCssProperty("style", "display: none");
        new UIMark(tipLine);
        componentList.add(tipLine);
        return input;
    }

    public UIInput addTipBlock(String label, String id, String tip, String idFor) {
        return addTipBlock(label, id, tip, idFor, false);
    }

    /**
     * The tip text is given directly here, and the tip row's role uses idFor instead of id, so the
     * tip can point at an element other than this input.
     */
    public UIInput addTipBlock(String label, String id, String tip, String idFor, Boolean required) {
        UILi line = new UILi(null);
        UILabel l = new UILabel(line);
        if (required) {
            formStarFlag = new UIStarFlag(l);
        }
        l.setFor(id).setText(String.format("<em>%s</em>", label));
        l.setCssClass("formMark");
        UIDiv div = new UIDiv(line);
        UIInput input = new UIInput(div);
        input.setName(id).setId(id);
        componentList.add(line);
        // 提示
        UILi tipLine = new UILi(null);
        tipLine.setCssClass("liWord");
        tipLine.setCssProperty("role", idFor);
        tipLine.setCssProperty("style", "display: none");
        new UIMark(tipLine).setText(tip);
        componentList.add(tipLine);
        return input;
    }


    public UIInput addDialogInput(String label, String id, String href, String icon) {
        return addDialogInput(label,id,href,icon,false);
    }
    /**
     * Input marked role=dialog, followed in the same div by a suffix span that holds a link to
     * href wrapping the icon image.
     */
    public UIInput addDialogInput(String label, String id, String href, String icon, Boolean required) {
        UILi line = new UILi(null);
        UILabel l = new UILabel(line);
        if (required) {
            formStarFlag = new UIStarFlag(l);
        }
        l.setFor(id).setText(String.format("<em>%s</em>", label));
        UIDiv div = new UIDiv(line);
        UIInput input = new UIInput(div);
        input.setName(id).setId(id);
        input.setCssProperty("role", "dialog");
        UISpan span = new UISpan(div);
        span.setCssProperty("role", "suffix-icon");
        UIUrl anchor = new UIUrl(span);
        anchor.setSite(href);
        new UIImage(anchor).setSrc(icon);
        componentList.add(line);
        return input;
    }

    public UISelect addSelect(String label, String id) {
        return addSelect(label, id, false);
    }

    public UISelect addSelect(String label, String id, Boolean required) {
        UILi line = new UILi(null);
        UILabel l = new UILabel(line);
        if (required) {
            formStarFlag = new UIStarFlag(l);
        }
        l.setFor(id).setText(String.format("<em>%s</em>", label));
        UIDiv div = new UIDiv(line);
        UISelect select = new UISelect(div);
        select.setName(id).setId(id);
        componentList.add(line);
        return select;
    }

    public UISelect addDialogSelect(String label, String id, String href, String icon) {
        return addDialogSelect(label,id,href,icon,false);
    }
    /**
     * Same layout as addDialogInput, but with a select instead of an input.
     */
    public UISelect addDialogSelect(String label, String id, String href, String icon, Boolean required) {
        UILi line = new UILi(null);
        UILabel l = new UILabel(line);
        if (required) {
            formStarFlag = new UIStarFlag(l);
        }
        l.setFor(id).setText(String.format("<em>%s</em>", label));
        UIDiv div = new UIDiv(line);
        UISelect select = new UISelect(div);
        select.setName(id).setId(id);
        select.setCssProperty("role", "dialog");
        UISpan span = new UISpan(div);
        span.setRole("suffix-icon");
        UIUrl anchor = new UIUrl(span);
        anchor.setSite(href);
        new UIImage(anchor).setSrc(icon);
        componentList.add(line);
        return select;
    }

    public UITextarea addTextArea(String label, String id) {
        return addTextArea(label,id,false);
    }

    public UITextarea addTextArea(String label, String id, Boolean required) {
        UILi line = new UILi(null);
        UILabel l = new UILabel(line);
        if (required) {
            formStarFlag = new UIStarFlag(l);
        }
        l.setFor(id).setText(String.format("<em>%s</em>", label));
        UIDiv div = new UIDiv(line);
        UITextarea ta = new UITextarea(div);
        ta.setName(id).setId(id);
        componentList.add(line);
        return ta;
    }

    /**
     * In switch rows the wrapped checkbox comes before the label. A tip row is added only when
     * wordId is non-null, and its mark has no text of its own.
     */
    public UIInput addCheckbox(String label, String id, boolean required, Integer wordId) {
        UILi line = new UILi(null);
        UIText t = new UIText(line);
        t.setRootLabel("div");
        t.setCssProperty("role", "switch");
        UIInput input = new UIInput(t);
        input.setInputType("checkbox");
        input.setName(id).setId(id);
        UILabel l = new UILabel(line);
        if (required) {
            formStarFlag = new UIStarFlag(l);
        }
        l.setFor(id).setText(String.format("<em>%s</em>", label));
        componentList.add(line);

        if(wordId != null) {
            l.setCssClass("formMark");
            l.setCssProperty("wordId", wordId);
            UILi tipLine = new UILi(null);
            tipLine.setCssClass("liWord");
            tipLine.setCssProperty("role", id);
            tipLine.setCssProperty("style", "display: none");
            new UIMark(tipLine);
            componentList.add(tipLine);
        }
        return input;
    }

    public UIInput addCheckbox(String label, String id) {
        // Calls the String overload with an empty tips value, which fails the isEmpty test, so no
        // tip row is added.
        return this.addCheckbox(label, id, false, "");
    }

    /**
     * The tip row is added only for non-empty tips. The label gets formMark but, unlike the wordId
     * overload, no wordId property.
     */
    public UIInput addCheckbox(String label, String id, boolean required, String tips) {
        UILi line = new UILi(null);
        UIText t = new UIText(line);
        t.setRootLabel("div");
        t.setCssProperty("role", "switch");
        UIInput input = new UIInput(t);
        input.setInputType("checkbox");
        input.setName(id).setId(id);
        UILabel l = new UILabel(line);
        if (required) {
            formStarFlag = new UIStarFlag(l);
        }
        l.setFor(id).setText(String.format("<em>%s</em>", label));
        componentList.add(line);

        if (!Utils.isEmpty(tips)) {
            l.setCssClass("formMark");
            UILi tipLine = new UILi(null);
            tipLine.setCssClass("liWord");
            tipLine.setCssProperty("role", id);
            tipLine.setCssProperty("style", "display: none");
            new UIMark(tipLine).setText(tips);
            componentList.add(tipLine);
        }
        return input;
    }
    
	/**
	 * Appends any component as its own row, rendered in the order it was added.
	 */
	public void addLine(UIComponent component) {
        componentList.add(component);
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
