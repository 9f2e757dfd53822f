/*
 * Links a role, given by RoleCode_ and RoleName_, to a menu entry, given by MenuCode_, Name_ and
 * FormNo_, together with It_, as one item element for Jackson XML. The setters assign directly
 * without checks. FormNo_ and It_ are boxed Integers, so either one stays null rather than 0 when
 * it is never set, unlike the primitive ints in MenuXML.
 */
package site.obvoro.admin.menus.xml.items;

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement;

@JacksonXmlRootElement(localName = "item")
public class RoleHomeMenuXML {
    @JacksonXmlProperty(localName = "RoleCode_")
    private String RoleCode_;

    @JacksonXmlProperty(localName = "RoleName_")
    private String RoleName_;

    @JacksonXmlProperty(localName = "MenuCode_")
    private String MenuCode_;

    @JacksonXmlProperty(localName = "Name_")
    private String Name_;

    @JacksonXmlProperty(localName = "FormNo_")
    private Integer FormNo_;

    @JacksonXmlProperty(localName = "It_")
    private Integer It_;

    public void setRoleCode_(String roleCode_) {
        RoleCode_ = roleCode_;
    }

    public void setRoleName_(String roleName_) {
        RoleName_ = roleName_;
    }

    public void setMenuCode_(String menuCode_) {
        MenuCode_ = menuCode_;
    }

    public void setName_(String name_) {
        Name_ = name_;
    }

    public void setFormNo_(Integer formNo_) {
        FormNo_ = formNo_;
    }

    public void setIt_(Integer it_) {
        It_ = it_;
    }
}
