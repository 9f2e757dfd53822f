/*
 * Declares plugin hooks that add help, menu, import, export, print, footer and data-total items to
 * a form's UI parts, each keyed by form id and returning a boolean.
 */
package site.obvoro.common.make.form;

import cn.cerc.db.core.DataSet;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.ui.page.ExportFile;

import site.obvoro.common.my.forms.ui.parts.UIFooter;
import site.obvoro.common.my.forms.ui.parts.UISheetExportUrl;
import site.obvoro.common.my.forms.ui.parts.UISheetHelp;
import site.obvoro.common.my.forms.ui.parts.UISheetLine;
import site.obvoro.common.my.forms.ui.parts.UISheetUrl;

public interface IAttachForm extends IPlugins {
    boolean attachHelp(UISheetHelp form, String formId);

    boolean attachMenu(UISheetUrl sheet, String formId, boolean isMobile);

    boolean attachImport(UISheetUrl sheet, ServiceSign service, String formId);

    boolean attachExport(UISheetExportUrl sheet, ServiceSign service, String formId);

    boolean attachPrint(UISheetUrl sheet, ServiceSign service, String formId);

    /**
     * Template-based print overload: an ExportFile, master field and service code replace the
     * ServiceSign.
     */
    boolean attachPrint(UISheetUrl sheet, String formId, ExportFile template, String masterField,
                        String serviceCode);

    boolean attachFooter(UIFooter footer, String formId);

    boolean attachDataTotal(UISheetLine line, DataSet ds, String formId);
}
