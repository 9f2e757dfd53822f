// Stand-in for the framework's cn.cerc.ui.mvc.AbstractPage, written from this program's callers.
package cn.cerc.ui.mvc;

import cn.cerc.db.core.HtmlWriter;
import cn.cerc.mis.core.IForm;
import cn.cerc.mis.core.IPage;
import cn.cerc.ui.core.UIComponent;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.io.PrintWriter;

/**
 * The root of a page's component tree, made for a form. execute writes the whole HTML document of
 * the tree to the form's response.
 */
public abstract class AbstractPage extends UIComponent implements IPage {
    private IForm form;

    public AbstractPage() {
        super(null);
    }

    public AbstractPage(IForm form) {
        super(null);
        setForm(form);
    }

    @Override
    public IForm getForm() {
        return form;
    }

    public AbstractPage setForm(IForm form) {
        this.form = form;
        setOrigin(form);
        return this;
    }

    public HttpServletRequest getRequest() {
        return form == null ? null : form.getRequest();
    }

    public HttpServletResponse getResponse() {
        return form == null ? null : form.getResponse();
    }

    /** Hands a value to the request, for what is written later. */
    public AbstractPage put(String key, Object value) {
        HttpServletRequest request = getRequest();
        if (request != null)
            request.setAttribute(key, value);
        return this;
    }

    @Override
    public String execute() throws ServletException, IOException {
        HttpServletResponse response = getResponse();
        response.setContentType("text/html;charset=UTF-8");
        response.setCharacterEncoding("UTF-8");
        PrintWriter out = response.getWriter();
        writeHtml(out);
        out.flush();
        return null;
    }

    /** Writes the document: the head, then the body. */
    protected void writeHtml(PrintWriter out) {
        out.println("<!DOCTYPE html>");
        out.println("<html>");
        out.println("<head>");
        out.println("<meta charset=\"UTF-8\">");
        writeHead(out);
        out.println("</head>");
        out.println("<body>");
        writeBody(out);
        out.println("</body>");
        out.println("</html>");
    }

    protected void writeHead(PrintWriter out) {
        if (form != null && form.getName() != null)
            out.printf("<title>%s</title>%n", form.getName().replace("<", "&lt;"));
    }

    /** Writes every component of the page in order. */
    protected void writeBody(PrintWriter out) {
        HtmlWriter html = new HtmlWriter();
        for (UIComponent item : getComponents()) {
            if (item.isVisible())
                item.output(html);
        }
        out.print(html.toString());
    }
}
