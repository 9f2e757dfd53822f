// Stand-in for the framework's cn.cerc.ui.mvc.AbstractStartMvc, written from this program's callers.
package cn.cerc.ui.mvc;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.web.bind.annotation.GetMapping;

/**
 * Base of the program's own controllers: gives them the application context, from which they
 * reach the form dispatcher (StartForms) and other beans.
 */
public abstract class AbstractStartMvc {
    @Autowired
    protected ApplicationContext context;

    // The site's root opens the home page form, which shows the sign-in page to a visitor without a session.
    @GetMapping("")
    public String index() {
        return "redirect:/forms/WebDefault";
    }
}
