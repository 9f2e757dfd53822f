/*
 * Base type for parsers that render an approval document's data set onto a UIPage.
 */
package site.obvoro.common.my.other.workflow;

import cn.cerc.db.core.DataSet;

import site.obvoro.common.my.forms.ui.page.UIPage;

public abstract class AbstractApprovalsParser {

    public abstract void export(UIPage page, DataSet ds);

}
