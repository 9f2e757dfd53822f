// Stand-in for the framework's cn.cerc.mis.security.MenuGroupEnum, written from this program's callers.
package cn.cerc.mis.security;

import java.util.ArrayList;
import java.util.List;

public enum MenuGroupEnum {
    日常操作, 基本设置, 管理报表, 管理模组, 其它工具, 自制菜单, 选购菜单;

    public static List<String> getNames() {
        List<String> result = new ArrayList<>();
        for (MenuGroupEnum item : values())
            result.add(item.name());
        return result;
    }
}
