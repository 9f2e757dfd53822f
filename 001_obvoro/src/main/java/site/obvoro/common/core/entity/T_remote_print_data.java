/*
 * Maps one row of the MySQL table t_remote_print_data onto a Spring-managed CustomEntity. Each row
 * is a stored print job: the report to print, the target company, device and printer, the copy
 * count and line height, the print payload itself, and a printed or unprinted status. The class
 * only carries values through plain getters and setters, while keys, lengths, not-null rules and
 * defaults are declared in the annotations. A composite index on company and machine code speeds
 * lookups by that pair.
 */
package site.obvoro.common.core.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Describe;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.mis.ado.CustomEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Index;
import javax.persistence.Table;

import org.springframework.stereotype.Component;

@Component
@Entity
@Table(name = "t_remote_print_data", indexes = { //
        @Index(name = "PRIMARY", columnList = "UID_", unique = true), //
        @Index(name = "Index1_", columnList = "CorpNo_,MachineCode_") //
})
@SqlServer(type = SqlServerType.Mysql)
public class T_remote_print_data extends CustomEntity {

    @Id
    @GeneratedValue
    @Column(name = "主键", nullable = false, length = 11)
    private Integer UID_;

    @Column(name = "公司别", nullable = false, length = 10)
    private String CorpNo_;

    @Column(name = "设备码", nullable = false, length = 30)
    private String MachineCode_;

    @Column(name = "报表类型", nullable = false, length = 30)
    private String RptClass_;

    @Column(name = "报表编号", nullable = false, length = 20)
    private String RptCode_;

    @Column(name = "报表抬头", length = 50)
    private String RptTitle_;

    @Column(name = "报表文件", length = 50)
    private String FileName_;

    // Number of copies, defaulting to 0 when no value is supplied.
    @Column(name = "打印份数", nullable = false, length = 11)
    @Describe(def = "0")
    private Integer RptNum_;

    // Stored as a decimal with 18 digits, 4 of them after the point, which leaves at most 14
    // integer digits; a value such as 4.5 is kept as 4.5000, while the field itself is a Double.
    @Column(name = "打印行高", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double RptLineHeight_;

    @Column(name = "打印机名称", nullable = false, length = 80)
    private String PrintName_;

    // Print state: by the column text, 0 means not yet printed and 1 means printed, and new rows
    // default to 0.
    @Column(name = "状态(0未打印1已打印)", nullable = false, length = 11)
    @Describe(def = "0")
    private Integer Status_;

    // The job payload is a required text column rather than a length-bounded one.
    @Column(name = "打印数据", nullable = false, columnDefinition = "text")
    private String PrintData_;

    // Both timestamps are nullable and have no default, so a job may be stored without them.
    @Column(name = "更新时间", columnDefinition = "datetime")
    private Datetime UpdateDate_;

    @Column(name = "建档时间", columnDefinition = "datetime")
    private Datetime AppDate_;

    @Column(name = "报表加密字符串", length = 50)
    private String FileMD5_;

    @Column(name = "单号", length = 30)
    private String TBNo_;

    // The two report flags are nullable one-character columns that default to 0; by their column
    // text that means no preview and not a PDF report.
    @Column(name = "是否预览(false不预览true预览)", length = 1)
    @Describe(def = "0")
    private Boolean IsView_;

    @Column(name = "是否是PDF报表(false不是true是)", length = 1)
    @Describe(def = "0")
    private Boolean IsPDF_;

    public Integer getUID_() {
        return UID_;
    }

    public void setUID_(Integer UID_) {
        this.UID_ = UID_;
    }

    public String getCorpNo_() {
        return CorpNo_;
    }

    public void setCorpNo_(String corpNo_) {
        CorpNo_ = corpNo_;
    }

    public String getMachineCode_() {
        return MachineCode_;
    }

    public void setMachineCode_(String machineCode_) {
        MachineCode_ = machineCode_;
    }

    public String getRptClass_() {
        return RptClass_;
    }

    public void setRptClass_(String rptClass_) {
        RptClass_ = rptClass_;
    }

    public String getRptCode_() {
        return RptCode_;
    }

    public void setRptCode_(String rptCode_) {
        RptCode_ = rptCode_;
    }

    public String getRptTitle_() {
        return RptTitle_;
    }

    public void setRptTitle_(String rptTitle_) {
        RptTitle_ = rptTitle_;
    }

    public String getFileName_() {
        return FileName_;
    }

    public void setFileName_(String fileName_) {
        FileName_ = fileName_;
    }

    public Integer getRptNum_() {
        return RptNum_;
    }

    public void setRptNum_(Integer rptNum_) {
        RptNum_ = rptNum_;
    }

    public Double getRptLineHeight_() {
        return RptLineHeight_;
    }

    public void setRptLineHeight_(Double rptLineHeight_) {
        RptLineHeight_ = rptLineHeight_;
    }

    public String getPrintName_() {
        return PrintName_;
    }

    public void setPrintName_(String printName_) {
        PrintName_ = printName_;
    }

    public Integer getStatus_() {
        return Status_;
    }

    public void setStatus_(Integer status_) {
        Status_ = status_;
    }

    public String getPrintData_() {
        return PrintData_;
    }

    public void setPrintData_(String printData_) {
        PrintData_ = printData_;
    }

    public Datetime getUpdateDate_() {
        return UpdateDate_;
    }

    public void setUpdateDate_(Datetime updateDate_) {
        UpdateDate_ = updateDate_;
    }

    public Datetime getAppDate_() {
        return AppDate_;
    }

    public void setAppDate_(Datetime appDate_) {
        AppDate_ = appDate_;
    }

    public String getFileMD5_() {
        return FileMD5_;
    }

    public void setFileMD5_(String fileMD5_) {
        FileMD5_ = fileMD5_;
    }

    public String getTBNo_() {
        return TBNo_;
    }

    public void setTBNo_(String TBNo_) {
        this.TBNo_ = TBNo_;
    }

    // The getter and setter pairs for IsView_ and IsPDF_ are named without the Is prefix.
    public Boolean getView_() {
        return IsView_;
    }

    public void setView_(Boolean view_) {
        IsView_ = view_;
    }

    public Boolean getPDF_() {
        return IsPDF_;
    }

    public void setPDF_(Boolean PDF_) {
        IsPDF_ = PDF_;
    }
}
