package site.obvoro.common.my.forms.ui;

import cn.cerc.mis.core.IForm;

import java.io.PrintWriter;

import site.obvoro.common.my.forms.ui.page.UIPage;

/**
 * The page of the sign-in layout (sign-in, maintenance notice, upgrade): a title and the document
 * content only, no header menus, toolbar or navigation of a signed-in user.
 */
public class UILoginPage extends UIPage {
    private String title;

    public UILoginPage(IForm form) {
        super(form);
    }

    public String getTitle() {
        return title;
    }

    public UILoginPage setTitle(String title) {
        this.title = title;
        return this;
    }

    @Override
    protected void writeHead(PrintWriter out) {
        String text = title != null ? title : getForm() == null ? null : getForm().getName();
        if (text != null)
            out.printf("<title>%s</title>%n", text.replace("<", "&lt;"));
    }

    @Override
    protected void writeBody(PrintWriter out) {
        out.println("<main class=\"login\">");
        out.println(getDocument());
        out.println("</main>");
    }
}
