/*
 * Describes one menu entry as an item element with thirty-three children, each named by the
 * localName on its private field rather than by its setter. The class has only setters and no
 * getters or logic, so Jackson can read values for output only from the annotated fields. The
 * boxed fields (Integer, Boolean, Double) can hold null when a value was never set. Level_ and
 * Status_ are primitive int, so they read 0 until set.
 */
package site.obvoro.admin.menus.xml.items;

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement;

/**
 * Every class in this package uses the same root name item, so a serialized MenuXML cannot be told
 * apart from the other item types by its root tag alone.
 */
@JacksonXmlRootElement(localName = "item")
public class MenuXML {
    @JacksonXmlProperty(localName = "It_")
    private Integer It_;

    @JacksonXmlProperty(localName = "Group_")
    private String Group_;

    @JacksonXmlProperty(localName = "Edition_")
    private String Edition_;

    @JacksonXmlProperty(localName = "Module_")
    private String Module_;

    @JacksonXmlProperty(localName = "Parent_")
    private String Parent_;

    @JacksonXmlProperty(localName = "ProcCode_")
    private String ProcCode_;

    /**
     * Level_ is a primitive int and can never be null, so an entry that was never given a level
     * carries 0, and that looks the same as an explicit 0.
     */
    @JacksonXmlProperty(localName = "Level_")
    private int Level_;

    @JacksonXmlProperty(localName = "Code_")
    private String Code_;

    @JacksonXmlProperty(localName = "ShortName_")
    private String ShortName_;

    @JacksonXmlProperty(localName = "Name_")
    private String Name_;

    /**
     * Status_ is also primitive, so an unset status and a status of 0 cannot be told apart.
     */
    @JacksonXmlProperty(localName = "Status_")
    private int Status_;

    /**
     * DeadLine_ is kept as a String, so any text set here passes through unparsed, and no date
     * format is enforced by this class.
     */
    @JacksonXmlProperty(localName = "DeadLine_")
    private String DeadLine_;

    @JacksonXmlProperty(localName = "Security_")
    private Boolean Security_;

    @JacksonXmlProperty(localName = "Hide_")
    private Boolean Hide_;

    @JacksonXmlProperty(localName = "Win_")
    private Boolean Win_;

    @JacksonXmlProperty(localName = "Web_")
    private Boolean Web_;

    @JacksonXmlProperty(localName = "Phone_")
    private Boolean Phone_;

    @JacksonXmlProperty(localName = "Custom_")
    private Boolean Custom_;

    @JacksonXmlProperty(localName = "OrderType_")
    private Integer OrderType_;

    @JacksonXmlProperty(localName = "Remark_")
    private String Remark_;

    @JacksonXmlProperty(localName = "Folder_")
    private Boolean Folder_;

    @JacksonXmlProperty(localName = "Process_")
    private String Process_;

    @JacksonXmlProperty(localName = "Param_")
    private String Param_;

    @JacksonXmlProperty(localName = "Lock_")
    private Integer Lock_;

    @JacksonXmlProperty(localName = "Database_")
    private String Database_;

    @JacksonXmlProperty(localName = "Class_")
    private String Class_;

    @JacksonXmlProperty(localName = "FormNo_")
    private Integer FormNo_;

    @JacksonXmlProperty(localName = "Image_")
    private String Image_;

    @JacksonXmlProperty(localName = "WorkDay_")
    private Integer WorkDay_;

    @JacksonXmlProperty(localName = "ExeName_")
    private String ExeName_;

    @JacksonXmlProperty(localName = "Approve_")
    private String Approve_;

    /**
     * Price_ is a boxed Double, so unlike the int fields it can be null, and because it is binary
     * floating point a value such as 0.1 is stored as its nearest double.
     */
    @JacksonXmlProperty(localName = "Price_")
    private Double Price_;

    @JacksonXmlProperty(localName = "MenuIconType_")
    private Integer MenuIconType_;

    /**
     * Each setter in this class stores its argument exactly as given, null included, with no
     * range, format or length check.
     */
    public void setIt_(Integer it_) {
        It_ = it_;
    }

    public void setGroup_(String group_) {
        Group_ = group_;
    }

    public void setEdition_(String edition_) {
        Edition_ = edition_;
    }

    public void setModule_(String module_) {
        Module_ = module_;
    }

    public void setParent_(String parent_) {
        Parent_ = parent_;
    }

    public void setProcCode_(String procCode_) {
        ProcCode_ = procCode_;
    }

    /**
     * The parameter is a primitive int, so passing a null Integer throws NullPointerException
     * during unboxing, before the assignment runs.
     */
    public void setLevel_(int level_) {
        Level_ = level_;
    }

    public void setCode_(String code_) {
        Code_ = code_;
    }

    public void setShortName_(String shortName_) {
        ShortName_ = shortName_;
    }

    public void setName_(String name_) {
        Name_ = name_;
    }

    /**
     * Same unboxing rule as setLevel_: a null Integer argument fails with NullPointerException,
     * and a missing status otherwise stays 0.
     */
    public void setStatus_(int status_) {
        Status_ = status_;
    }

    public void setDeadLine_(String deadLine_) {
        DeadLine_ = deadLine_;
    }

    public void setSecurity_(Boolean security_) {
        Security_ = security_;
    }

    public void setHide_(Boolean hide_) {
        Hide_ = hide_;
    }

    public void setWin_(Boolean win_) {
        Win_ = win_;
    }

    public void setWeb_(Boolean web_) {
        Web_ = web_;
    }

    public void setPhone_(Boolean phone_) {
        Phone_ = phone_;
    }

    public void setCustom_(Boolean custom_) {
        Custom_ = custom_;
    }

    public void setOrderType_(Integer orderType_) {
        OrderType_ = orderType_;
    }

    public void setRemark_(String remark_) {
        Remark_ = remark_;
    }

    public void setFolder_(Boolean folder_) {
        Folder_ = folder_;
    }

    public void setProcess_(String process_) {
        Process_ = process_;
    }

    public void setParam_(String param_) {
        Param_ = param_;
    }

    public void setLock_(Integer lock_) {
        Lock_ = lock_;
    }

    public void setDatabase_(String database_) {
        Database_ = database_;
    }

    public void setClass_(String class_) {
        Class_ = class_;
    }

    public void setFormNo_(Integer formNo_) {
        FormNo_ = formNo_;
    }

    public void setImage_(String image_) {
        Image_ = image_;
    }

    public void setWorkDay_(Integer workDay_) {
        WorkDay_ = workDay_;
    }

    public void setExeName_(String exeName_) {
        ExeName_ = exeName_;
    }

    public void setApprove_(String approve_) {
        Approve_ = approve_;
    }

    public void setPrice_(Double price_) {
        Price_ = price_;
    }

    public void setMenuIconType_(Integer menuIconType_) {
        MenuIconType_ = menuIconType_;
    }
}
