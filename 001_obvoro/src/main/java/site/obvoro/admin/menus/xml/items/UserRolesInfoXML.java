/*
 * Describes one role as an item element: Code_ and Name_, StandardRole_, Remark_, the System_ and
 * Default_ flags, the DefModule_ and DefPage_ strings, plus It_ and CorpType_. Jackson reads the
 * annotated private fields, and the setters store values as given.
 */
package site.obvoro.admin.menus.xml.items;

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement;

@JacksonXmlRootElement(localName = "item")
public class UserRolesInfoXML {
    @JacksonXmlProperty(localName = "It_")
    private Integer It_;

    /**
     * CorpType_ is a primitive int, unlike the Integer It_, so it reads 0 when never set, and its
     * setter throws NullPointerException if handed a null Integer.
     */
    @JacksonXmlProperty(localName = "CorpType_")
    private int CorpType_;

    @JacksonXmlProperty(localName = "Code_")
    private String Code_;

    @JacksonXmlProperty(localName = "Name_")
    private String Name_;

    @JacksonXmlProperty(localName = "StandardRole_")
    private String StandardRole_;

    @JacksonXmlProperty(localName = "Remark_")
    private String Remark_;

    /**
     * System_ and Default_ are boxed Booleans, so each can be true, false or null, and null is
     * what an unset flag holds.
     */
    @JacksonXmlProperty(localName = "System_")
    private Boolean System_;

    @JacksonXmlProperty(localName = "Default_")
    private Boolean Default_;

    @JacksonXmlProperty(localName = "DefModule_")
    private String DefModule_;

    @JacksonXmlProperty(localName = "DefPage_")
    private String DefPage_;

    public void setIt_(Integer it_) {
        It_ = it_;
    }

    public void setCorpType_(int corpType_) {
        CorpType_ = corpType_;
    }

    public void setCode_(String code_) {
        Code_ = code_;
    }

    public void setName_(String name_) {
        Name_ = name_;
    }

    public void setStandardRole_(String standardRole_) {
        StandardRole_ = standardRole_;
    }

    public void setRemark_(String remark_) {
        Remark_ = remark_;
    }

    public void setSystem_(Boolean system_) {
        System_ = system_;
    }

    public void setDefault_(Boolean default_) {
        Default_ = default_;
    }

    public void setDefModule_(String defModule_) {
        DefModule_ = defModule_;
    }

    public void setDefPage_(String defPage_) {
        DefPage_ = defPage_;
    }
}
