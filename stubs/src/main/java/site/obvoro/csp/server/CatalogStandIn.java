// Stand-in for the csp server's catalogues the program caches: the menus (s_menus), the procedures (SysProc),
// the industries (industryInfo) and each industry's menus (s_menu_industry).
package site.obvoro.csp.server;

import java.beans.Introspector;
import java.util.List;

import org.springframework.beans.factory.SmartInitializingSingleton;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Component;
import org.springframework.util.ClassUtils;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.IForm;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Webform;
import site.obvoro.csp.api.ApiIndustry;
import site.obvoro.csp.api.ApiMenus;
import site.obvoro.csp.api.ApiSysProc;

public final class CatalogStandIn {

    private CatalogStandIn() {
    }

    @Component
    public static class Menus extends StandInHandler implements SmartInitializingSingleton {
        // the group texts the menu pages show (MenuUtils.getGroupIcon): "<n>.<group>"
        private static final List<String> GROUPS = List.of("基本设置", "日常操作", "管理报表", "其它工具", "选购菜单", "定制菜单", "自制菜单");

        @Override
        public Class<?> api() {
            return ApiMenus.class;
        }

        // At start, every page the program holds that is no menu yet becomes one, as its @Webform and @Permission
        // declare it (as SystemMenu.appendMenu registers a menu): a module's own page (group 管理模组, named as its
        // module) is a first-level menu, the others are second-level menus of their module.
        @Override
        public void afterSingletonsInstantiated() {
            ApplicationContext context = StandInServers.getContext();
            for (String beanId : context.getBeanNamesForType(IForm.class, true, false)) {
                Class<?> clazz = ClassUtils.getUserClass(context.getType(beanId));
                Webform form = clazz.getAnnotation(Webform.class);
                if (form == null || !clazz.getName().startsWith("site.obvoro."))
                    continue;
                Permission permission = clazz.getAnnotation(Permission.class);
                boolean module = form.group() == MenuGroupEnum.管理模组 && clazz.getSimpleName().equalsIgnoreCase(form.module());
                String code = module ? form.module()
                        : beanId.equals(Introspector.decapitalize(clazz.getSimpleName())) ? clazz.getSimpleName() : beanId;
                if (code.length() > 30) // longer than s_menus keeps a code
                    continue;
                int group = GROUPS.indexOf(form.group().name());
                // a 选购菜单 names no price here: it costs 1, as SysMenuItem.getPrice gives one in menus.xml with no price
                StandInDb.update("INSERT IGNORE INTO s_menus (It_, Group_, Edition_, Module_, Parent_, VerList_, ProcCode_, Level_,"
                        + " Code_, Name_, Status_, Security_, Hide_, Win_, Web_, Phone_, Custom_, OrderType_, Element_, Remark_,"
                        + " Folder_, Process_, Lock_, Database_, ID_, UpdateKey_, Class_, FormNo_, Price_, MenuIconType_, AppDate_)"
                        + " VALUES (?, ?, 'erp', ?, ?, '', ?, ?, ?, ?, 1, ?, 0, 0, 1, 1, 0, ?, 0, '', 0, 'release', 0, '', UUID(), UUID(),"
                        + " ?, ?, ?, 0, NOW())", form.id(), group < 0 ? form.group().name() : group + "." + form.group().name(),
                        module ? "" : form.module(), module ? "FrmDefault" : form.module(),
                        permission == null ? "users" : permission.value(), module ? 1 : 2, code, form.name(), permission != null,
                        form.group() == MenuGroupEnum.选购菜单 ? 2 : 0, clazz.getName(), form.id(),
                        form.group() == MenuGroupEnum.选购菜单 ? 1 : 0);
                // the pages declare no industry: each is a menu of every industry (industryInfo) and of the firms' own
                // (ourinfo, the first firm's is ''), which 导航 (IndustryMenuTool) lists the modules of
                StandInDb.update("INSERT INTO s_menu_industry (MenuCode_, IndustryCode_, AppDate_) SELECT ?, i.Code_, NOW() FROM"
                        + " (SELECT Code_ FROM industryInfo UNION SELECT IndustryCode_ FROM ourinfo) i WHERE i.Code_ IS NOT NULL"
                        + " AND NOT EXISTS (SELECT 1 FROM s_menu_industry s WHERE s.MenuCode_=? AND s.IndustryCode_=i.Code_)", code, code);
            }
        }

        // Every menu, as s_menus keeps it.
        public DataSet getMenus(IHandle handle) {
            return StandInDb.query("SELECT * FROM s_menus ORDER BY Code_");
        }
    }

    @Component
    public static class Procs extends StandInHandler {

        @Override
        public Class<?> api() {
            return ApiSysProc.class;
        }

        // Every procedure, as SysProc keeps it.
        public DataSet loadList(IHandle handle) {
            return StandInDb.query("SELECT * FROM SysProc");
        }
    }

    @Component
    public static class Industries extends StandInHandler {

        @Override
        public Class<?> api() {
            return ApiIndustry.class;
        }

        // Every industry, as industryInfo keeps it.
        public DataSet loadAll(IHandle handle, DataSet dataIn) {
            return StandInDb.query("SELECT * FROM industryInfo ORDER BY It_, Code_");
        }

        // The menus of an industry (MenuCode_).
        public DataSet getIndustryMenu(IHandle handle, String industry) {
            return StandInDb.query("SELECT MenuCode_, IndustryCode_ FROM s_menu_industry WHERE IndustryCode_=? ORDER BY MenuCode_",
                    industry);
        }
    }
}
