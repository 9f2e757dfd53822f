/*
 * Maps the MySQL table reportlist, which registers report files with their company, paper name and
 * size, column count, checksums, review flag, rating, storage kind, PDF parameters and print
 * count. The framework identifies a row by class code, file name and file type, the same fields as
 * the unique Class_ index, while company and report code get a non-unique lookup index. The two
 * lifecycle hooks hold the only logic. onInsertPost stamps the creator, the updater, both dates
 * and a new GUID. onUpdatePost refreshes only the updater, the update date and the GUID, so the
 * creation fields keep their first values.
 */
package site.obvoro.common.core.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Describe;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.ado.CustomEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Index;
import javax.persistence.Table;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

@Component
@Entity
@EntityKey(fields = { "Class_", "FileName_", "FileType_" })
@Table(name = "reportlist", indexes = { @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "Class_", columnList = "Class_,FileName_,FileType_", unique = true),
        @Index(name = "CorpNo_", columnList = "CorpNo_,Code_") })
@SqlServer(type = SqlServerType.Mysql)
@Description("系统报表登记表")
public class ReportlistEntity extends CustomEntity {
    @Column(name = "主键UID", length = 11, nullable = false)
    @Id
    @GeneratedValue
    private Integer UID_;
    @Column(name = "类别代码", length = 30, nullable = false)
    private String Class_;
    @Column(name = "报表文件", length = 50, nullable = false)
    private String FileName_;
    @Column(name = "企业编号", length = 10, nullable = false)
    private String CorpNo_;
    @Column(name = "公用否", length = 1, nullable = false)
    private Boolean Public_;
    @Column(name = "纸张名称", length = 30, nullable = false)
    private String PageName_;
    // Width and height each keep four decimal places; no unit is stored with them.
    @Column(name = "纸张宽度", precision = 18, scale = 4, nullable = false)
    private Double Width_;
    @Column(name = "纸张高度", precision = 18, scale = 4, nullable = false)
    private Double Height_;
    // Non-null integer column count; no default is declared, so it must be set on insert.
    @Column(name = "栏数", length = 11, nullable = false)
    private Integer Cols_;
    @Column(name = "报表文件", length = 30, nullable = false)
    private String ReportName_;
    @Column(name = "报表描述", length = 50)
    private String FileMD5_;
    @Column(name = "报表校验码", length = 50)
    private String ImageMD5_;
    @Column(name = "备注", length = 50)
    private String Remark_;
    @Column(name = "报表编号", length = 30, nullable = false)
    private String Code_;
    // Review flag; the label gives 0 for not reviewed and 1 for reviewed, and the declared default
    // of 0 makes new rows unreviewed.
    @Column(name = "审核否（0：未审核。1已审核）", length = 1, nullable = false)
    @Describe(def = "0")
    private Boolean Final_;
    // Integer rating with a declared default of 2.
    @Column(name = "评级", length = 11, nullable = false)
    @Describe(def = "2")
    private Integer Level_;
    @Column(name = "更新人员", length = 10, nullable = false)
    private String UpdateUser_;
    @Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
    private Datetime UpdateDate_;
    @Column(name = "建档人员", length = 10, nullable = false)
    private String AppUser_;
    @Column(name = "建档时间", nullable = false, columnDefinition = "datetime")
    private Datetime AppDate_;
    @Column(name = "更新ID", length = 38, nullable = false)
    private String UpdateKey_;
    // Storage kind, per its label 0 remote, 1 local, 2 both, with default 0. It is nullable yet
    // part of both the entity key and the unique index, and MySQL treats NULLs as distinct there.
    @Column(name = "0.远程1.本地2.远程、本地", length = 11)
    @Describe(def = "0")
    private Integer FileType_;
    // A text column, so the parameter string is not limited to a fixed length like the other
    // string fields.
    @Column(name = "PDF打印参数", columnDefinition = "text")
    private String Parems_;
    // Nullable with no default, so code that counts prints must allow for null before adding to
    // it.
    @Column(name = "打印次数", length = 11)
    private Integer PrintTimes_;

    // Calls the parent hook first, then overwrites any caller-set audit values. AppUser_ and
    // UpdateUser_ both get handle.getUserCode(), AppDate_ and UpdateDate_ each get a new Datetime,
    // and UpdateKey_ gets a fresh GUID.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        setAppDate_(new Datetime());
        setAppUser_(handle.getUserCode());
        // A new GUID on each write gives every saved version of the row a distinct update key.
        setUpdateKey_(Utils.getGuid());
        setUpdateDate_(new Datetime());
        setUpdateUser_(handle.getUserCode());
    }

    // Leaves AppUser_ and AppDate_ as they are, so the creation details persist through updates.
    // Only the update key, update date and update user change.
    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        setUpdateKey_(Utils.getGuid());
        setUpdateDate_(new Datetime());
        setUpdateUser_(handle.getUserCode());
    }

    public Integer getUID_() {
        return UID_;
    }

    public void setUID_(Integer uID_) {
        UID_ = uID_;
    }

    public String getClass_() {
        return Class_;
    }

    public void setClass_(String class_) {
        Class_ = class_;
    }

    public String getFileName_() {
        return FileName_;
    }

    public void setFileName_(String fileName_) {
        FileName_ = fileName_;
    }

    public String getCorpNo_() {
        return CorpNo_;
    }

    public void setCorpNo_(String corpNo_) {
        CorpNo_ = corpNo_;
    }

    public Boolean getPublic_() {
        return Public_;
    }

    public void setPublic_(Boolean public_) {
        Public_ = public_;
    }

    public String getPageName_() {
        return PageName_;
    }

    public void setPageName_(String pageName_) {
        PageName_ = pageName_;
    }

    public Double getWidth_() {
        return Width_;
    }

    public void setWidth_(Double width_) {
        Width_ = width_;
    }

    public Double getHeight_() {
        return Height_;
    }

    public void setHeight_(Double height_) {
        Height_ = height_;
    }

    public Integer getCols_() {
        return Cols_;
    }

    public void setCols_(Integer cols_) {
        Cols_ = cols_;
    }

    public String getReportName_() {
        return ReportName_;
    }

    public void setReportName_(String reportName_) {
        ReportName_ = reportName_;
    }

    public String getFileMD5_() {
        return FileMD5_;
    }

    public void setFileMD5_(String fileMD5_) {
        FileMD5_ = fileMD5_;
    }

    public String getImageMD5_() {
        return ImageMD5_;
    }

    public void setImageMD5_(String imageMD5_) {
        ImageMD5_ = imageMD5_;
    }

    public String getRemark_() {
        return Remark_;
    }

    public void setRemark_(String remark_) {
        Remark_ = remark_;
    }

    public String getCode_() {
        return Code_;
    }

    public void setCode_(String code_) {
        Code_ = code_;
    }

    public Boolean getFinal_() {
        return Final_;
    }

    public void setFinal_(Boolean final_) {
        Final_ = final_;
    }

    public Integer getLevel_() {
        return Level_;
    }

    public void setLevel_(Integer level_) {
        Level_ = level_;
    }

    public String getUpdateUser_() {
        return UpdateUser_;
    }

    public void setUpdateUser_(String updateUser_) {
        UpdateUser_ = updateUser_;
    }

    public Datetime getUpdateDate_() {
        return UpdateDate_;
    }

    public void setUpdateDate_(Datetime updateDate_) {
        UpdateDate_ = updateDate_;
    }

    public String getAppUser_() {
        return AppUser_;
    }

    public void setAppUser_(String appUser_) {
        AppUser_ = appUser_;
    }

    public Datetime getAppDate_() {
        return AppDate_;
    }

    public void setAppDate_(Datetime appDate_) {
        AppDate_ = appDate_;
    }

    public String getUpdateKey_() {
        return UpdateKey_;
    }

    public void setUpdateKey_(String updateKey_) {
        UpdateKey_ = updateKey_;
    }

    public Integer getFileType_() {
        return FileType_;
    }

    public void setFileType_(Integer fileType_) {
        FileType_ = fileType_;
    }

    public String getParems_() {
        return Parems_;
    }

    public void setParems_(String parems_) {
        Parems_ = parems_;
    }

    public Integer getPrintTimes_() {
        return PrintTimes_;
    }

    public void setPrintTimes_(Integer printTimes_) {
        PrintTimes_ = printTimes_;
    }

}
