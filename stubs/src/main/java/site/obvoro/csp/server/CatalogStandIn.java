// Stand-in for the csp server's catalogues the program caches: the menus (s_menus), the procedures (SysProc),
// the industries (industryInfo) and each industry's menus (s_menu_industry).
package site.obvoro.csp.server;

import org.springframework.stereotype.Component;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import site.obvoro.csp.api.ApiIndustry;
import site.obvoro.csp.api.ApiMenus;
import site.obvoro.csp.api.ApiSysProc;

public final class CatalogStandIn {

    private CatalogStandIn() {
    }

    @Component
    public static class Menus extends StandInHandler {

        @Override
        public Class<?> api() {
            return ApiMenus.class;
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
