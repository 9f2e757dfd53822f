/*
 * A page form that is also a handle; appendBody receives the dialog page, a shopping handle and
 * the parsed records.
 */
package site.obvoro.common.ord.other;

import cn.cerc.db.core.IHandle;

import java.io.IOException;
import java.util.List;

import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.my.forms.ui.page.JspPageDialog;

public interface ShoppingForm extends IHandle {

	void appendBody(JspPageDialog page, ShoppingHandle handle, List<ShopRecord> items)
			throws IOException, WorkingException;

}
