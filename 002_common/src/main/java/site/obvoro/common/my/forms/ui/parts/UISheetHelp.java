package site.obvoro.common.my.forms.ui.parts;

import cn.cerc.db.core.HtmlWriter;
import cn.cerc.db.core.Lang;
import cn.cerc.mis.core.IForm;
import cn.cerc.mis.core.IPage;
import cn.cerc.ui.core.UIComponent;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * The help sheet of a form: lines telling how the page is used, and a link to the document page of
 * the form (its document method) unless that is hidden.
 */
public class UISheetHelp extends UISheet {
    private final List<String> lines = new ArrayList<>();
    private boolean hideDocument;

    public UISheetHelp() {
        super();
        setCaption(Lang.get("obvoro.info", "UISheetHelp.caption", "操作提示"));
    }

    public UISheetHelp(UIComponent owner) {
        super(owner);
        setCaption(Lang.get("obvoro.info", "UISheetHelp.caption", "操作提示"));
    }

    /** Adds a line; with arguments the text is a format, as String.format. */
    public UISheetHelp addLine(String text, Object... args) {
        lines.add(args.length > 0 ? String.format(text, args) : text);
        return this;
    }

    public List<String> getLines() {
        return lines;
    }

    public boolean isHideDocument() {
        return hideDocument;
    }

    public UISheetHelp setHideDocument(boolean hideDocument) {
        this.hideDocument = hideDocument;
        return this;
    }

    @Override
    public void output(HtmlWriter html) {
        String document = hideDocument ? null : documentUrl();
        if (lines.isEmpty() && getComponents().isEmpty() && document == null)
            return;
        html.print("<section");
        outputPropertys(html);
        html.println(">");
        html.print("<div class=\"title\">%s", getCaption() == null ? "" : getCaption());
        if (document != null)
            html.print("<a href=\"%s\" style=\"float:right\">%s</a>", document,
                    Lang.get("obvoro.info", "UISheetHelp.document", "说明文档"));
        html.println("</div>");
        html.println("<div class=\"contents\">");
        for (String line : lines)
            html.println("<p>%s</p>", line);
        outputChildren(html);
        html.println("</div>");
        html.println("</section>");
    }

    /** formId.document, when the form of the page has a public document method. */
    private String documentUrl() {
        if (!(getOrigin() instanceof IForm form))
            return null;
        try {
            Method method = form.getClass().getMethod("document");
            if (!IPage.class.isAssignableFrom(method.getReturnType()))
                return null;
        } catch (NoSuchMethodException e) {
            return null;
        }
        String formId = form.getId() != null ? form.getId() : form.getClass().getSimpleName();
        return formId + ".document";
    }
}
