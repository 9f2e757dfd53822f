/*
 * Holds one menu code and name pair for Jackson XML, written as an item element whose MenuCode_
 * and MenuName_ children come from the annotated private fields; values enter only through the
 * setters.
 */
package site.obvoro.admin.menus.xml.items;

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement;

@JacksonXmlRootElement(localName = "item")
public class IndustryMenuXML {
    @JacksonXmlProperty(localName = "MenuCode_")
    private String MenuCode_;

    @JacksonXmlProperty(localName = "MenuName_")
    private String MenuName_;

    public void setMenuCode_(String menuCode_) {
        MenuCode_ = menuCode_;
    }

    public void setMenuName_(String menuName_) {
        MenuName_ = menuName_;
    }
}
