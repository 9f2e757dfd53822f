// Stand-in for the framework's cn.cerc.mis.core.FormSupplier, written from this program's callers.
package cn.cerc.mis.core;

import cn.cerc.db.core.ISession;

// Supplies forms that no bean stands for (menus defined in data); null when it has none.
public interface FormSupplier {
    IForm getForm(ISession session, String formId, String funcCode);
}
