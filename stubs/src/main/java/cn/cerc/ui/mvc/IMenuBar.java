// Stand-in for the framework's cn.cerc.ui.mvc.IMenuBar, written from this program's callers.
package cn.cerc.ui.mvc;

import cn.cerc.mis.core.AbstractForm;
import cn.cerc.mis.core.IForm;
import cn.cerc.ui.core.UrlRecord;

import java.util.List;

/** A bean that adds menus for a form and builds its menu bar. */
public interface IMenuBar {

    /** Adds the menus of the form to the list; returns how many were added. */
    int enrollMenu(IForm form, List<UrlRecord> menus);

    String buildMenusBar(AbstractForm form);
}
