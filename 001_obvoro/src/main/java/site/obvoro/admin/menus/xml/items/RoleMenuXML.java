/*
 * Pairs one role with one menu, each given by a code and a name, as an item element for Jackson
 * XML. All four fields are Strings that start as null, and they change only through their setters,
 * which accept any value, null and empty included.
 */
package site.obvoro.admin.menus.xml.items;

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement;

@JacksonXmlRootElement(localName = "item")
public class RoleMenuXML {
    @JacksonXmlProperty(localName = "RoleCode_")
    private String RoleCode_;

    @JacksonXmlProperty(localName = "RoleName_")
    private String RoleName_;

    @JacksonXmlProperty(localName = "MenuCode_")
    private String MenuCode_;

    @JacksonXmlProperty(localName = "MenuName_")
    private String MenuName_;

    public void setRoleCode_(String roleCode_) {
        RoleCode_ = roleCode_;
    }

    public void setRoleName_(String roleName_) {
        RoleName_ = roleName_;
    }

    public void setMenuCode_(String menuCode_) {
        MenuCode_ = menuCode_;
    }

    public void setMenuName_(String menuName_) {
        MenuName_ = menuName_;
    }
}
