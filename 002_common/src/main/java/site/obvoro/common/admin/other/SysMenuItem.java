/*
 * Wraps one menu element from an XML menu definition and, through saveTo, copies its attributes
 * and child elements into a DataRow. Defaults are filled in where an attribute or child is absent.
 * The helper getters take the element as an argument, while saveTo always passes the element given
 * to the constructor.
 */
package site.obvoro.common.admin.other;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.Utils;
import cn.cerc.security.menu.MenuStatusEnum;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.ls.DOMImplementationLS;
import org.w3c.dom.ls.LSSerializer;

import site.obvoro.common.menus.entity.MenuOrderType;

public class SysMenuItem {
    private static final Logger log = LoggerFactory.getLogger(SysMenuItem.class);
    private Element menu;

    public SysMenuItem(Element menu) {
        this.menu = menu;
    }

    public String getPermissionCode(Element menu) {
        // getElementsByTagName searches all descendants, not just direct children. With none the
        // code falls back to "users"; more than one is logged as a format error and also falls
        // back to "users".
        NodeList element = menu.getElementsByTagName("permission");
        if (element.getLength() > 1) {
            log.warn("menus.xml 格式错误");
            return "users";
        }
        if (element.getLength() == 0) {
            return "users";
        }
        return element.item(0).getTextContent();
    }

    public String getRemark(Element menu) {
        NodeList element = menu.getElementsByTagName("remark");
        if (element.getLength() == 1)
            return element.item(0).getTextContent();
        else
            return "";
    }

    public String getHide(Element menu) {
        // DOM getAttribute returns an empty string for an absent attribute, which is why these
        // getters test with Utils.isEmpty and the blank case gets the default.
        var result = menu.getAttribute("hide");
        if (Utils.isEmpty(result))
            return "0";
        return result;
    }

    public String getUsed(Element menu) {
        var result = menu.getAttribute("used");
        if (Utils.isEmpty(result))
            return "使用中";
        return result;
    }

    public Object getQcdate(Element menu) {
        var result = menu.getAttribute("qcdate");
        if (Utils.isEmpty(result))
            return "2024-01-01";
        return result;
    }

    public int getPrice(Element menu) {
        // Price applies only to menus whose kind equals the localized text from Lang.as, and every
        // other kind costs 0. A blank price counts as 1, and a non-numeric price makes parseInt
        // throw NumberFormatException.
        if (Lang.as("选购菜单").equals(menu.getAttribute("kind"))) {
            var result = menu.getAttribute("price");
            if (Utils.isEmpty(result))
                return 1;
            return Integer.parseInt(result);
        } else {
            return 0;
        }
    }

    /**
     * Returns the first define descendant as a DOM Node, or null; saveTo stores the markup of that
     * Node in the row, since its content is field and sample elements.
     */
    private Node getDefine(Element menu) {
        NodeList define = menu.getElementsByTagName("define");
        if (define.getLength() > 0) {
            return define.item(0);
        }
        return null;
    }

    /**
     * 获取此菜单是否为按钮组或会话，未设定时默认为 "0"，否则返回设定值
     * @param menu 菜单
     * @return 按钮组或会话
     */
    public String getFolder(Element menu) {
        String result = menu.getAttribute("folder");
        if (Utils.isEmpty(result)) {
           return "0";
        } else {
            return result;
        }
    }

    public void saveTo(String moduleCode, DataRow row) {
        row.setValue("Code_", menu.getAttribute("code"));
        row.setValue("Group_", menu.getAttribute("group"));
        row.setValue("Module_", moduleCode);
        row.setValue("FormNo_", menu.getAttribute("id"));
        row.setValue("Name_", menu.getAttribute("name"));
        row.setValue("ShortName_", menu.getAttribute("shortName"));
        // kind must be the exact name of a MenuOrderType constant. A blank or unknown kind makes
        // valueOf throw IllegalArgumentException, leaving the row with only the columns set above.
        row.setValue("OrderType_", MenuOrderType.valueOf(menu.getAttribute("kind")));
        row.setValue("Hide_", this.getHide(menu));
        row.setValue("ProcCode_", this.getPermissionCode(menu));
        row.setValue("Remark_", this.getRemark(menu));
        // Likewise, the used attribute, or its default when blank, must match a MenuStatusEnum
        // constant name, or valueOf throws.
        row.setValue("Status_", MenuStatusEnum.valueOf(getUsed(menu)));
        row.setValue("Price_", getPrice(menu));
        row.setValue("Update_", getQcdate(menu));
        row.setValue("Element_", menu.getAttribute("dataCard"));
        row.setValue("star", menu.getAttribute("star"));
        Node define = getDefine(menu);
        LSSerializer serializer = ((DOMImplementationLS) menu.getOwnerDocument().getImplementation()).createLSSerializer();
        serializer.getDomConfig().setParameter("xml-declaration", false);
        row.setValue("Define_", define != null ? serializer.writeToString(define) : null);
        row.setValue("Folder_", this.getFolder(menu));
    }
}
