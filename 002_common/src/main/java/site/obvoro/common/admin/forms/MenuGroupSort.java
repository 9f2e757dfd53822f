/*
 * Orders menu group codes by their position in a fixed list, placing every unlisted code after all
 * listed ones.
 */
package site.obvoro.common.admin.forms;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class MenuGroupSort implements Comparator<String> {
    /**
     * Position in this list is the sort rank; add a code to give it a place, or reorder lines to
     * move groups.
     */
    private static final List<String> groups = new ArrayList<>();
    static {
        groups.add("pdm");
        groups.add("crm");
        groups.add("scm");
        groups.add("TPur");
        groups.add("TOrd");
        groups.add("TRetail");
        groups.add("TMenuMall");
        groups.add("TStock");
        groups.add("TMake");
        groups.add("TAcc");
        groups.add("it");
        groups.add("my");
        groups.add("TLink");
        groups.add("hr");
        groups.add("TYGT");
        groups.add("admin");
        groups.add("FrmReport");
        groups.add("pa");
        groups.add("Alliance");
    }

    @Override
    public int compare(String key1, String key2) {
        // 负数表示key1在前，正数表示key1在后
        // 排序规则：按groups中的顺序排序，未列出的组则置于底部
        int index1 = groups.indexOf(key1);
        int index2 = groups.indexOf(key2);
        if (index1 == -1 && index2 == -1)
            return 0;
        if (index1 == -1)
            return 1;
        if (index2 == -1)
            return -1;
        // Both listed: the index difference decides, e.g. "crm" (1) against "it" (10) gives -9, so
        // crm comes first; two unlisted codes compare equal.
        int val = index1 - index2;
        return val;
    }

}
