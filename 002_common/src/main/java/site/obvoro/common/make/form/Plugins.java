/*
 * Looks up a per-company plugin bean in the Spring context and hands form-building steps to it.
 * getPluginBeanId builds the bean name from the runtime class's simple name and the handle's corp
 * number. getPluginsByCorp resolves that bean, sets the calling form as its owner and, when the
 * bean is also an IHandle, gives it the form's session. Each attach method returns false unless
 * the resolved bean implements IAttachForm; otherwise it returns the plugin's own boolean result.
 */
package site.obvoro.common.make.form;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SpringBean;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.AbstractForm;
import cn.cerc.ui.page.ExportFile;

import org.springframework.context.ApplicationContext;

import site.obvoro.common.my.forms.ui.parts.UIFooter;
import site.obvoro.common.my.forms.ui.parts.UISheetExportUrl;
import site.obvoro.common.my.forms.ui.parts.UISheetHelp;
import site.obvoro.common.my.forms.ui.parts.UISheetLine;
import site.obvoro.common.my.forms.ui.parts.UISheetUrl;

public class Plugins {

    /**
     * Reports only whether a bean with this handle's derived name is registered; requiredType is
     * not consulted, so true does not show that the bean has that type.
     */
    public static boolean exists(IHandle handle, Class<? extends IPlugins> requiredType) {
        ApplicationContext context = SpringBean.context();
        if (context == null) {
            return false;
        }

        String pluginId = getPluginBeanId(handle);
        if (pluginId == null) {
            return false;
        }

        return context.containsBean(pluginId);
    }

    /**
     * 根据公司帐号查找相应的实现类
     *
     * @param requiredType 要获取的插件类型
     * @param <T>          范型
     * @return
     */
    public static <T extends IPlugins> T getPluginsByCorp(AbstractForm owner, Class<T> requiredType) {
        // Returns null rather than throwing when there is no Spring context, no corp number or no
        // bean with the derived name, so callers must test the result.
        ApplicationContext context = SpringBean.context();
        if (context == null) {
            return null;
        }

        String pluginId = getPluginBeanId(owner);
        if (pluginId == null) {
            return null;
        }

        if (!context.containsBean(pluginId)) {
            return null;
        }

        // Spring's typed getBean throws when the named bean is not assignable to requiredType, so
        // the null returns above cover only missing beans.
        T result = context.getBean(pluginId, requiredType);
        // Owner and session are set on each lookup after retrieval, so the plugin works against
        // the form that asked for it.
        result.setOwner(owner);
        if (result instanceof IHandle) {
            ((IHandle) result).setSession(owner.getSession());
        }
        return result;
    }

    /**
     * Yields null for a null or empty corp number, which makes every public method here report
     * that there is no plugin.
     */
    private static String getPluginBeanId(IHandle handle) {
        String corpNo = handle.getCorpNo();
        if (corpNo == null || "".equals(corpNo)) {
            return null;
        }

        // 前两个字符均为大写时保持原样，否则首字母改为小写
        var names = handle.getClass().getName().split("\\.");
        // names holds the dot-split full class name, so only the simple name is kept: class
        // FrmSale with corp 123456 gives FrmSale_123456. Because the corp number is non-empty,
        // target is always at least three characters long, so substring(0, 2) cannot fail.
        String target = names[names.length - 1] + "_" + corpNo;
        // Compares the first two characters with their upper-case form. FrmSale_123456 starts with
        // Fr, which differs from FR, so it becomes frmSale_123456. UIForm_123456 starts with UI
        // and stays as it is, in line with Spring's default bean naming.
        if (!target.substring(0, 2).toUpperCase().equals(target.substring(0, 2))) {
            target = target.substring(0, 1).toLowerCase() + target.substring(1, target.length());
        }
        return target;
    }

    public static boolean attachHelp(AbstractForm form, UISheetHelp section, String funcCode) {
        // IPlugins.class lets any registered plugin match. A null result also fails instanceof, so
        // a company with no plugin gets false here as well.
        var plugin = getPluginsByCorp(form, IPlugins.class);
        if (!(plugin instanceof IAttachForm)) {
            return false;
        } else {
            return ((IAttachForm) plugin).attachHelp(section, funcCode);
        }
    }

    public static boolean attachMenu(AbstractForm form, UISheetUrl section, String funcCode) {
        var plugin = getPluginsByCorp(form, IPlugins.class);
        if (!(plugin instanceof IAttachForm)) {
            return false;
        } else {
            // This overload always passes isPhone as false.
            return ((IAttachForm) plugin).attachMenu(section, funcCode, false);
        }
    }

    public static boolean attachMenu(AbstractForm form, UISheetUrl section, String funcCode, boolean isPhone) {
        var plugin = getPluginsByCorp(form, IPlugins.class);
        if (!(plugin instanceof IAttachForm)) {
            return false;
        } else {
            return ((IAttachForm) plugin).attachMenu(section, funcCode, isPhone);
        }
    }

    public static boolean attachImport(AbstractForm form, UISheetUrl section, ServiceSign svr, String funcCode) {
        var plugin = getPluginsByCorp(form, IPlugins.class);
        if (!(plugin instanceof IAttachForm)) {
            return false;
        } else {
            return ((IAttachForm) plugin).attachImport(section, svr, funcCode);
        }
    }

    public static boolean attachExport(AbstractForm form, UISheetExportUrl section, ServiceSign svr, String funcCode) {
        var plugin = getPluginsByCorp(form, IPlugins.class);
        if (!(plugin instanceof IAttachForm)) {
            return false;
        } else {
            return ((IAttachForm) plugin).attachExport(section, svr, funcCode);
        }
    }

    public static boolean attachPrint(AbstractForm form, UISheetUrl section, ServiceSign svr, String funcCode) {
        var plugin = getPluginsByCorp(form, IPlugins.class);
        if (!(plugin instanceof IAttachForm)) {
            return false;
        } else {
            return ((IAttachForm) plugin).attachPrint(section, svr, funcCode);
        }
    }

    /**
     * 附加打印按钮，若公司有相应插件，则交由插件处理，若无，则返回false
     *
     * @param form
     * @param section
     * @param tbNo
     * @param export
     * @param status
     * @param funcCode
     * @return
     */
    public static boolean attachPrint(AbstractForm form, UISheetUrl section, String tbNo, ExportFile export, String status, String funcCode) {
        // Bill number, export file and status are forwarded to the plugin unchanged; nothing is
        // validated here.
        var plugin = getPluginsByCorp(form, IPlugins.class);
        if (!(plugin instanceof IAttachForm)) {
            return false;
        } else {
            return ((IAttachForm) plugin).attachPrint(section, tbNo, export, status, funcCode);
        }
    }

    public static boolean attachFooter(AbstractForm form, UIFooter footer, String funcCode) {
        var plugin = getPluginsByCorp(form, IPlugins.class);
        if (!(plugin instanceof IAttachForm)) {
            return false;
        } else {
            return ((IAttachForm) plugin).attachFooter(footer, funcCode);
        }
    }

    /**
     * 附加合计栏，根据公司帐号，若有刚返回true，若无，则返回false
     *
     * @param form
     * @param section
     * @param dataOut
     * @param funcCode
     * @return
     */
    public static boolean attachDataTotal(AbstractForm form, UISheetLine section, DataSet dataOut, String funcCode) {
        var plugin = getPluginsByCorp(form, IPlugins.class);
        if (!(plugin instanceof IAttachForm)) {
            return false;
        } else {
            return ((IAttachForm) plugin).attachDataTotal(section, dataOut, funcCode);
        }
    }

}
