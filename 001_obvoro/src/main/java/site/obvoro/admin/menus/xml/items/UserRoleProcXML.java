/*
 * Records one role code and one process code with nine Boolean flags, serialized by Jackson as an
 * item element from the annotated fields. The flags are boxed, so a flag that is never set is null
 * rather than false, and any reader must treat null as a separate case. The setters only assign,
 * so nothing keeps the role and process codes non-empty or consistent with one another.
 */
package site.obvoro.admin.menus.xml.items;

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement;

@JacksonXmlRootElement(localName = "item")
public class UserRoleProcXML {
    @JacksonXmlProperty(localName = "RoleCode_")
    private String RoleCode_;

    @JacksonXmlProperty(localName = "ProcCode_")
    private String ProcCode_;

    @JacksonXmlProperty(localName = "Execute_")
    private Boolean Execute_;

    @JacksonXmlProperty(localName = "Append_")
    private Boolean Append_;

    @JacksonXmlProperty(localName = "Modify_")
    private Boolean Modify_;

    /**
     * Delete_ is the one flag here that SysProcXml has no counterpart for.
     */
    @JacksonXmlProperty(localName = "Delete_")
    private Boolean Delete_;

    @JacksonXmlProperty(localName = "Final_")
    private Boolean Final_;

    @JacksonXmlProperty(localName = "Cancel_")
    private Boolean Cancel_;

    @JacksonXmlProperty(localName = "Recycle_")
    private Boolean Recycle_;

    @JacksonXmlProperty(localName = "Print_")
    private Boolean Print_;

    @JacksonXmlProperty(localName = "Output_")
    private Boolean Output_;

    /**
     * Accepts any String, null included; nothing checks it against the codes used by the other
     * item types.
     */
    public void setRoleCode_(String roleCode_) {
        RoleCode_ = roleCode_;
    }

    public void setProcCode_(String procCode_) {
        ProcCode_ = procCode_;
    }

    public void setExecute_(Boolean execute_) {
        Execute_ = execute_;
    }

    public void setAppend_(Boolean append_) {
        Append_ = append_;
    }

    public void setModify_(Boolean modify_) {
        Modify_ = modify_;
    }

    public void setDelete_(Boolean delete_) {
        Delete_ = delete_;
    }

    public void setFinal_(Boolean final_) {
        Final_ = final_;
    }

    public void setCancel_(Boolean cancel_) {
        Cancel_ = cancel_;
    }

    public void setRecycle_(Boolean recycle_) {
        Recycle_ = recycle_;
    }

    public void setPrint_(Boolean print_) {
        Print_ = print_;
    }

    public void setOutput_(Boolean output_) {
        Output_ = output_;
    }
}
