/*
 * Provides static entry points that let a form pass its help, menu, import, export, print, footer
 * and totals sections to a corp-specific plugin. Each method asks getPluginsByCorp, inherited from
 * CorpPlugins, for the form's IPlugins instance. It forwards the section and arguments to the
 * matching IAttachForm method, and returns that method's answer, only when the instance also
 * implements IAttachForm. Otherwise it returns false. A false result can therefore come either
 * from this check or from the plugin itself. The methods keep no state and need no call order.
 */
package site.obvoro.common.plugins;

import cn.cerc.db.core.DataSet;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.AbstractForm;
import cn.cerc.ui.page.ExportFile;
import cn.cerc.ui.plugins.CorpPlugins;
import cn.cerc.ui.plugins.IPlugins;

import site.obvoro.common.ui.parts.UIFooter;
import site.obvoro.common.ui.parts.UISheetExportUrl;
import site.obvoro.common.ui.parts.UISheetHelp;
import site.obvoro.common.ui.parts.UISheetLine;
import site.obvoro.common.ui.parts.UISheetUrl;

public class Plugins extends CorpPlugins {

    public static boolean attachHelp(AbstractForm form, UISheetHelp section, String funcCode) {
        // instanceof is false for null, so a form with no plugin found also takes the false branch
        // here instead of throwing.
        IPlugins plugins = getPluginsByCorp(form, IPlugins.class);
        if (!(plugins instanceof IAttachForm))
            return false;
        return ((IAttachForm) plugins).attachHelp(section, funcCode);
    }

    public static boolean attachMenu(AbstractForm form, UISheetUrl section, String funcCode) {
        IPlugins plugins = getPluginsByCorp(form, IPlugins.class);
        if (!(plugins instanceof IAttachForm))
            return false;
        // This shorter overload always passes isPhone as false; callers that need the phone layout
        // must use the overload that takes isPhone.
        return ((IAttachForm) plugins).attachMenu(section, funcCode, false);
    }

    public static boolean attachMenu(AbstractForm form, UISheetUrl section, String funcCode, boolean isPhone) {
        IPlugins plugins = getPluginsByCorp(form, IPlugins.class);
        if (!(plugins instanceof IAttachForm))
            return false;
        return ((IAttachForm) plugins).attachMenu(section, funcCode, isPhone);
    }

    public static boolean attachImport(AbstractForm form, UISheetUrl section, ServiceSign svr, String funcCode) {
        IPlugins plugins = getPluginsByCorp(form, IPlugins.class);
        if (!(plugins instanceof IAttachForm))
            return false;
        return ((IAttachForm) plugins).attachImport(section, svr, funcCode);
    }

    public static boolean attachExport(AbstractForm form, UISheetExportUrl section, ServiceSign svr, String funcCode) {
        IPlugins plugins = getPluginsByCorp(form, IPlugins.class);
        if (!(plugins instanceof IAttachForm))
            return false;
        return ((IAttachForm) plugins).attachExport(section, svr, funcCode);
    }

    public static boolean attachPrint(AbstractForm form, UISheetUrl section, ServiceSign svr, String funcCode) {
        IPlugins plugins = getPluginsByCorp(form, IPlugins.class);
        if (!(plugins instanceof IAttachForm))
            return false;
        return ((IAttachForm) plugins).attachPrint(section, svr, funcCode);
    }

    /**
     * This print overload takes a document number, an ExportFile and a status string instead of a
     * ServiceSign, and hands them to the plugin unchanged.
     */
    public static boolean attachPrint(AbstractForm form, UISheetUrl section, String tbNo, ExportFile export,
            String status, String funcCode) {
        IPlugins plugins = getPluginsByCorp(form, IPlugins.class);
        if (!(plugins instanceof IAttachForm))
            return false;
        return ((IAttachForm) plugins).attachPrint(section, tbNo, export, status, funcCode);
    }

    public static boolean attachFooter(AbstractForm form, UIFooter footer, String funcCode) {
        IPlugins plugins = getPluginsByCorp(form, IPlugins.class);
        if (!(plugins instanceof IAttachForm))
            return false;
        return ((IAttachForm) plugins).attachFooter(footer, funcCode);
    }

    /**
     * dataOut is passed through as given; any totals the section shows come from the plugin's
     * attachDataTotal.
     */
    public static boolean attachDataTotal(AbstractForm form, UISheetLine section, DataSet dataOut, String funcCode) {
        IPlugins plugins = getPluginsByCorp(form, IPlugins.class);
        if (!(plugins instanceof IAttachForm))
            return false;
        return ((IAttachForm) plugins).attachDataTotal(section, dataOut, funcCode);
    }

}
