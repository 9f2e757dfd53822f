/*
 * Maps one company's code class row in the MySQL table codeclass, keyed and cached in Redis by
 * company and class code. It also keeps per-prefix serial counters in the single text column
 * ClassifyLastNo_. That column holds a JSON-serialised DataSet with one record per specCode, each
 * carrying its lastNo. setTextClassifyLastNo_ splits a finished part code into prefix and serial
 * using FlowLen_ and stores the serial. getTextClassifyLastNo_ reads the serial back for a prefix
 * and gives 0 when none is stored. FlowLen_ must therefore be set before the setter is called.
 */
package site.obvoro.common.pdm.entity;

import cn.cerc.db.core.CacheLevelEnum;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Describe;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.mis.ado.CustomEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Index;
import javax.persistence.Table;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

/**
 * 编码大类维护实体类
 */
@Component
@Entity
@EntityKey(fields = { "CorpNo_", "Code_" }, corpNo = true, cache = CacheLevelEnum.Redis)
@Table(name = "codeclass", indexes = { @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "IX_Code_", columnList = "CorpNo_,Code_", unique = true),
        @Index(name = "IX_Name_", columnList = "CorpNo_,Name_") })
@SqlServer(type = SqlServerType.Mysql)
@Description("编码大类维护表")
public class CodeclassEntity extends CustomEntity {

    @Id
    @GeneratedValue
    @Column(name = "主键", length = 19, nullable = false)
    private Long UID_;

    // Part of both the entity key and the unique IX_Code_ index, so the same class code can exist
    // once per company.
    @Column(name = "公司别", length = 10, nullable = false)
    private String CorpNo_;

    // 大类代码
    @Column(name = "大类代码", length = 10, nullable = false)
    private String Code_;

    // IX_Name_ indexes this with CorpNo_ but is not unique, so two classes of one company may
    // share a name.
    @Column(name = "大类名称", length = 50, nullable = false)
    private String Name_;

    // 最大长度
    @Column(name = "最大长度", length = 11)
    @Describe(def = "12")
    private Integer MaxLength_;

    // 流水号长度
    @Column(name = "流水号长度", length = 11)
    @Describe(def = "3")
    private Integer FlowLen_;

    // Marked deprecated. The per-prefix counters that the methods below handle live in
    // ClassifyLastNo_, not here.
    @Column(name = "尾号", length = 11)
    @Describe(def = "0")
    @Deprecated
    private Integer LastNo_;

    // JSON text of a DataSet whose records carry specCode and lastNo. A set with no records means
    // no prefix has a counter yet.
    @Column(name = "分类流水号")
    private String ClassifyLastNo_;

    @Column(name = "确认否", length = 1, nullable = false)
    private Boolean Final_;

    @Column(name = "更新人员", length = 10, nullable = false)
    private String UpdateUser_;

    @Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
    private Datetime UpdateDate_;

    @Column(name = "建档人员", length = 10, nullable = false)
    private String AppUser_;

    @Column(name = "建档时间", nullable = false, columnDefinition = "datetime")
    private Datetime AppDate_;

    @Override
    public void onInsertPost(IHandle handle) {
        // Creator and updater get the same user code, and each date is a separate new Datetime.
        super.onInsertPost(handle);
        setAppUser_(handle.getUserCode());
        setAppDate_(new Datetime());
        setUpdateUser_(handle.getUserCode());
        setUpdateDate_(new Datetime());
    }

    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        setUpdateUser_(handle.getUserCode());
        setUpdateDate_(new Datetime());
    }

    public Long getUID_() {
        return UID_;
    }

    public void setUID_(Long uID_) {
        UID_ = uID_;
    }

    public String getCorpNo_() {
        return CorpNo_;
    }

    public void setCorpNo_(String corpNo_) {
        CorpNo_ = corpNo_;
    }

    public String getCode_() {
        return Code_;
    }

    public void setCode_(String code_) {
        Code_ = code_;
    }

    public String getName_() {
        return Name_;
    }

    public void setName_(String name_) {
        Name_ = name_;
    }

    public Integer getMaxLength_() {
        return MaxLength_;
    }

    public void setMaxLength_(Integer maxLength_) {
        MaxLength_ = maxLength_;
    }

    public Integer getFlowLen_() {
        return FlowLen_;
    }

    public void setFlowLen_(Integer flowLen_) {
        FlowLen_ = flowLen_;
    }

    @Deprecated
    public Integer getLastNo_() {
        return LastNo_;
    }

    @Deprecated
    public void setLastNo_(Integer lastNo_) {
        LastNo_ = lastNo_;
    }

    public String getClassifyLastNo_() {
        return ClassifyLastNo_;
    }

    public void setClassifyLastNo_(String classifyLastNo_) {
        ClassifyLastNo_ = classifyLastNo_;
    }

    // Parses ClassifyLastNo_ again on each call. It returns the lastNo stored for specCode, or 0
    // when the set is empty or no record matches. For example, with records for AB and CD, asking
    // for XY gives 0.
    public Integer getTextClassifyLastNo_(String specCode) {
        DataSet ds = new DataSet();
        ds.setJson(ClassifyLastNo_);
        // With no records there is nothing to locate, so no prefix has a counter yet.
        if (ds.eof()) {
            return 0;
        } else {
            if (ds.locate("specCode", specCode)) {
                return ds.getInt("lastNo");
            } else {
                return 0;
            }

        }

    }

    // Splits partCode FlowLen_ characters from the end. With FlowLen_ 3, "AB12007" gives specCode
    // "AB12" and lastNo "007". A null FlowLen_ throws on unboxing, and a partCode shorter than
    // FlowLen_ makes substring throw.
    public void setTextClassifyLastNo_(String partCode) {
        String lastNo = partCode.substring(partCode.length() - getFlowLen_());
        String specCode = partCode.substring(0, partCode.length() - getFlowLen_());
        DataSet ds = new DataSet();
        ds.setJson(ClassifyLastNo_);
        // On an empty set the first record is appended here. The locate below then finds it and
        // only sets lastNo, so no second record is added.
        if (ds.eof()) {
            ds.append().setValue("specCode", specCode);
        }
        if (ds.locate("specCode", specCode)) {
            ds.setValue("lastNo", lastNo);
        } else {
            // Unknown prefix: append a record. The setValue that follows writes to this new
            // current record.
            ds.append().setValue("specCode", specCode);
            ds.setValue("lastNo", lastNo);
        }
        // The column holds every prefix, so the whole set is serialised again and the records of
        // other prefixes are kept.
        ClassifyLastNo_ = ds.json();
    }

    public Boolean getFinal_() {
        return Final_;
    }

    public void setFinal_(Boolean final_) {
        Final_ = final_;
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
}
