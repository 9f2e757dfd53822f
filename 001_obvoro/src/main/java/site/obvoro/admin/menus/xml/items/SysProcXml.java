/*
 * Describes one process as an item element: Group_, Code_, Name_ and Remark_ text, an It_ number,
 * and eight Boolean flags. Unlike UserRoleProcXML it has no Delete_ flag and no role code, and it
 * names its code Code_ rather than ProcCode_, so the two types do not map field for field. Each
 * flag is a boxed Boolean with three states: true, false, or null when never set. The setters
 * store values unchecked.
 */
package site.obvoro.admin.menus.xml.items;

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement;

@JacksonXmlRootElement(localName = "item")
public class SysProcXml {
    @JacksonXmlProperty(localName = "Group_")
    private String Group_;

    @JacksonXmlProperty(localName = "Code_")
    private String Code_;

    @JacksonXmlProperty(localName = "Name_")
    private String Name_;

    @JacksonXmlProperty(localName = "Execute_")
    private Boolean Execute_;

    @JacksonXmlProperty(localName = "Append_")
    private Boolean Append_;

    @JacksonXmlProperty(localName = "Modify_")
    private Boolean Modify_;

    @JacksonXmlProperty(localName = "Print_")
    private Boolean Print_;

    @JacksonXmlProperty(localName = "Output_")
    private Boolean Output_;

    @JacksonXmlProperty(localName = "Final_")
    private Boolean Final_;

    @JacksonXmlProperty(localName = "Remark_")
    private String Remark_;

    @JacksonXmlProperty(localName = "Cancel_")
    private Boolean Cancel_;

    @JacksonXmlProperty(localName = "Recycle_")
    private Boolean Recycle_;

    @JacksonXmlProperty(localName = "It_")
    private Integer It_;

    public void setGroup_(String group_) {
        Group_ = group_;
    }

    public void setCode_(String code_) {
        Code_ = code_;
    }

    public void setName_(String name_) {
        Name_ = name_;
    }

    /**
     * Passing null here, or in any flag setter below, puts the flag back in its unset state rather
     * than false.
     */
    public void setExecute_(Boolean execute_) {
        Execute_ = execute_;
    }

    public void setAppend_(Boolean append_) {
        Append_ = append_;
    }

    public void setModify_(Boolean modify_) {
        Modify_ = modify_;
    }

    public void setPrint_(Boolean print_) {
        Print_ = print_;
    }

    public void setOutput_(Boolean output_) {
        Output_ = output_;
    }

    public void setFinal_(Boolean final_) {
        Final_ = final_;
    }

    public void setRemark_(String remark_) {
        Remark_ = remark_;
    }

    public void setCancel_(Boolean cancel_) {
        Cancel_ = cancel_;
    }

    public void setRecycle_(Boolean recycle_) {
        Recycle_ = recycle_;
    }

    public void setIt_(Integer it_) {
        It_ = it_;
    }
}
