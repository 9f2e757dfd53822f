// Stand-in for the framework's cn.cerc.ui.core.IRightMenuLoad, written from this program's callers.
package cn.cerc.ui.core;

import cn.cerc.mis.core.IForm;
import java.util.List;

public interface IRightMenuLoad {

    void loadMenu(IForm form, List<UrlRecord> menus);
}
