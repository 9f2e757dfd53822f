/*
 * A UI component page for a form whose execute writes the component's toString output straight to
 * the HttpServletResponse stored in the form session's response property, then returns null.
 */
package site.obvoro.common.my.forms.ui;

import cn.cerc.mis.core.IForm;
import cn.cerc.mis.core.IPage;
import cn.cerc.ui.core.UIComponent;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;

public class SearchPage extends UIComponent implements IPage {
    private IForm form;

    public SearchPage(IForm form) {
        this.form = form;
    }

    @Override
    public IForm getForm() {
        return form;
    }

    @Override
    public String execute() throws ServletException, IOException {
        IForm form = this.getForm();
        Object response = form.getSession().getProperty("response");
        if (response instanceof HttpServletResponse) {
            ((HttpServletResponse) response).getWriter().print(this.toString());
        } else {
            // A session property of another type raises this error with its class name; a missing
            // property throws NullPointerException instead.
            throw new RuntimeException("not support class: " + response.getClass().getName());
        }
        return null;
    }
}
