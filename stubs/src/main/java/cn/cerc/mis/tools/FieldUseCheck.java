// Stand-in for the framework's cn.cerc.mis.tools.FieldUseCheck, written from this program's callers.
package cn.cerc.mis.tools;

import java.util.ArrayList;
import java.util.List;

import cn.cerc.db.core.IHandle;

/** Collects the tables and fields that refer to one kind of code. */
public class FieldUseCheck {
    private final IHandle handle;
    private final List<String[]> items = new ArrayList<>();

    public FieldUseCheck(IHandle handle) {
        this.handle = handle;
    }

    public FieldUseCheck add(String table, String field) {
        items.add(new String[] { table, field });
        return this;
    }
}
