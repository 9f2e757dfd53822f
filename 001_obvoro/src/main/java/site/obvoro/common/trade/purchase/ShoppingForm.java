/*
 * Declares one hook that writes a body into a JspPageDialog, using a ShoppingHandle and a list of
 * ShopRecord lines.
 */
package site.obvoro.common.trade.purchase;

import java.io.IOException;
import java.util.List;

import site.obvoro.common.core.WorkingException;
import site.obvoro.common.ui.page.JspPageDialog;

public interface ShoppingForm {
    void appendBody(JspPageDialog form, ShoppingHandle handle, List<ShopRecord> list) throws IOException, WorkingException;
}
