/*
 * Carries one option row as an item element with children option_code_, option_name_, Value_ and
 * Visible_, which Jackson takes from the annotated private fields; the setters store values
 * without any checks.
 */
package site.obvoro.admin.menus.xml.items;

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement;

@JacksonXmlRootElement(localName = "item")
public class IndustryOptionXML {
    @JacksonXmlProperty(localName = "option_code_")
    private String option_code_;

    @JacksonXmlProperty(localName = "option_name_")
    private String option_name_;

    @JacksonXmlProperty(localName = "Value_")
    private String Value_;

    @JacksonXmlProperty(localName = "Visible_")
    private Boolean Visible_;

    public void setOption_code_(String option_code_) {
        // The parameter has the same name as the field, so this. is required here; without it the
        // value would be assigned to itself and the field would stay null.
        this.option_code_ = option_code_;
    }

    public void setOption_name_(String option_name_) {
        this.option_name_ = option_name_;
    }

    public void setValue_(String value_) {
        Value_ = value_;
    }

    public void setVisible_(Boolean visible_) {
        Visible_ = visible_;
    }
}
