// Stand-in for the framework's cn.cerc.ui.mvc.PageFooter, written from this program's callers.
package cn.cerc.ui.mvc;

import cn.cerc.ui.core.UIComponent;

/** A page that has a footer area components can be put in. */
public interface PageFooter {

    UIComponent getPageFooter();
}
