/*
 * Wraps one menu element from menus.xml and copies its attributes and child elements into a
 * DataRow, substituting defaults for missing values. SysMenuList creates one per menu element and
 * calls saveTo with the enclosing module's code. The getters take the element as a parameter, and
 * saveTo passes them the wrapped element.
 */
package site.obvoro.common.admin;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.Utils;
import cn.cerc.security.menu.MenuStatusEnum;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import site.obvoro.admin.menus.entity.MenuOrderType;

public class SysMenuItem {
    private static final Logger log = LoggerFactory.getLogger(SysMenuItem.class);
    private Element menu;

    public SysMenuItem(Element menu) {
        this.menu = menu;
    }

    // 权限代码
    public String getPermissionCode(Element menu) {
        // getElementsByTagName searches all descendants, so a permission element nested anywhere
        // under the menu counts. More than one is treated as a format error and falls back to
        // "users".
        NodeList list = menu.getElementsByTagName("permission");
        if (list.getLength() > 1) {
            log.warn("menus.xml 格式错误");
            return "users";
        }
        // 如果此节点找不到，表示没有权限控制
        if (list.getLength() == 0) {
            return "users";
        } else {
            return list.item(0).getTextContent();
        }
    }

    // 备注
    public String getRemark(Element menu) {
        NodeList list = menu.getElementsByTagName("remark");
        // Zero remark elements and several remark elements both yield an empty remark.
        if (list.getLength() == 1) {
            return list.item(0).getTextContent();
        } else {
            return "";
        }
    }

    // 隐藏
    public String getHide(Element menu) {
        String result = menu.getAttribute("hide");
        // DOM getAttribute returns an empty string for an absent attribute, so a missing hide and
        // a blank hide both map to "0".
        if (Utils.isEmpty(result)) {
            return "0";
        } else {
            return result;
        }
    }

    // 使用情况
    public String getUsed(Element menu) {
        String result = menu.getAttribute("used");
        if (Utils.isEmpty(result)) {
            return "使用中";
        } else {
            return result;
        }
    }

    // 更新日期
    public Object getQcdate(Element menu) {
        String result = menu.getAttribute("qcdate");
        if (Utils.isEmpty(result)) {
            return "2024-01-01";
        } else {
            return result;
        }
    }

    // 价格
    public int getPrice(Element menu) {
        // Only menus of kind "选购菜单" carry a price. A missing price defaults to 1, and a
        // non-numeric one throws NumberFormatException. Every other kind is priced 0.
        if ("选购菜单".equals(menu.getAttribute("kind"))) {
            String result = menu.getAttribute("price");
            if (Utils.isEmpty(result)) {
                return 1;
            } else {
                return Integer.parseInt(result);
            }
        } else {
            return 0;
        }
    }

    /**
     * Returns the first define descendant, or null. SysMenuList.getSampleData reads a define
     * element of the same menu to build sample data.
     */
    private Node getDefine(Element menu) {
        NodeList define = menu.getElementsByTagName("define");
        if (define.getLength() > 0) {
            return define.item(0);
        } else {
            return null;
        }
    }

    public void saveTo(String moduleCode, DataRow row) {
        row.setValue("Code_", menu.getAttribute("code"));
        row.setValue("Group_", menu.getAttribute("group"));
        row.setValue("Module_", moduleCode);
        row.setValue("FormNo_", menu.getAttribute("id"));
        row.setValue("Name_", menu.getAttribute("name"));
        row.setValue("ShortName_", menu.getAttribute("shortName"));
        // Enum valueOf throws IllegalArgumentException when kind, or the used value below, does
        // not exactly name a constant, so one bad menu aborts the whole list build.
        row.setValue("OrderType_", MenuOrderType.valueOf(menu.getAttribute("kind")));
        row.setValue("Hide_", getHide(menu));
        row.setValue("ProcCode_", getPermissionCode(menu));
        row.setValue("Remark_", getRemark(menu));
        row.setValue("Status_", MenuStatusEnum.valueOf(getUsed(menu)));
        row.setValue("Price_", getPrice(menu));
        row.setValue("Update_", getQcdate(menu));
        row.setValue("Element_", menu.getAttribute("dataCard"));
        row.setValue("star", menu.getAttribute("star"));
        // Stores the DOM node itself rather than its text.
        row.setValue("Define_", getDefine(menu));
    }
}
