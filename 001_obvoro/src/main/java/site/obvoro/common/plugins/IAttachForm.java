/*
 * Plugin contract for adding extra parts to a page: help, menu, import, export and print links, a
 * footer and a data-total line. Each method receives the sheet, URL or footer to fill, plus a key
 * naming the resource, service or order, and returns a boolean. Print has two overloads, one
 * taking a service signature and one taking a search key and ExportFile.
 */
package site.obvoro.common.plugins;

import cn.cerc.db.core.DataSet;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.ui.page.ExportFile;
import cn.cerc.ui.plugins.IPlugins;

import site.obvoro.common.ui.parts.UIFooter;
import site.obvoro.common.ui.parts.UISheetExportUrl;
import site.obvoro.common.ui.parts.UISheetHelp;
import site.obvoro.common.ui.parts.UISheetLine;
import site.obvoro.common.ui.parts.UISheetUrl;

public interface IAttachForm extends IPlugins {
	boolean attachHelp(UISheetHelp sheet, String readmeCode);

	boolean attachMenu(UISheetUrl sheet, String readmeCode, boolean show);

	boolean attachImport(UISheetUrl sheet, ServiceSign sign, String resKey);

	boolean attachExport(UISheetExportUrl url, ServiceSign sign, String resKey);

	boolean attachPrint(UISheetUrl printFooter, ServiceSign sign, String orderKey);

	boolean attachPrint(UISheetUrl printFooter, String searchKey, ExportFile ef, String searchField, String orderKey);

	boolean attachFooter(UIFooter footer, String resKey);

	boolean attachDataTotal(UISheetLine dataTotal, DataSet ds, String resKey);
}
