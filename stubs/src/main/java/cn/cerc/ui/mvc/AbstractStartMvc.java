// Stand-in for the framework's cn.cerc.ui.mvc.AbstractStartMvc, written from this program's callers.
package cn.cerc.ui.mvc;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;

/**
 * Base of the program's own controllers: gives them the application context, from which they
 * reach the form dispatcher (StartForms) and other beans.
 */
public abstract class AbstractStartMvc {
    @Autowired
    protected ApplicationContext context;
}
