/*
 * Pairs a process code with its name as an item element; the annotations fix the child names to
 * ProcCode_ and ProcName_, so renaming the fields does not change the XML.
 */
package site.obvoro.admin.menus.xml.items;

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement;

@JacksonXmlRootElement(localName = "item")
public class IndustryProcXML {
    @JacksonXmlProperty(localName = "ProcCode_")
    private String ProcCode_;

    @JacksonXmlProperty(localName = "ProcName_")
    private String ProcName_;

    public void setProcCode_(String procCode_) {
        ProcCode_ = procCode_;
    }

    public void setProcName_(String procName_) {
        ProcName_ = procName_;
    }
}
