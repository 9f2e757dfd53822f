/*
 * Maps one detail line of a coding-rule definition in codeprincipleb. For a company and category
 * code, each line, placed by It_, describes one segment of a code: a spec, the category, a
 * separator, a serial number or a special spec. It also gives the segment's length and flags for
 * whether the segment goes into the generated part code, the name column or the spec column.
 * IX_CorpNo_ groups lines by CorpNo_ and Code_, and IX_SpecCode_ finds the lines that use a given
 * spec code. Neither index is unique, so no index stops duplicate It_ values.
 */
package site.obvoro.common.core.entity;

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

@Component
@Entity
@Table(name = "codeprincipleb", indexes = { @Index(name = "PRIMARY", columnList = "UID_", unique = true), @Index(name = "IX_CorpNo_", columnList = "CorpNo_,Code_"), @Index(name = "IX_SpecCode_", columnList = "CorpNo_,SpecCode_") })
@SqlServer(type = SqlServerType.Mysql)
@Description("编码原则设置-表身")
public class Codeprincipleb extends CustomEntity {
    @Id
    @GeneratedValue
    @Column(name = "主键UID", length = 19, nullable = false)
    private Long UID_;
    @Column(name = "公司别", length = 10, nullable = false)
    private String CorpNo_;
    @Column(name = "类别代码", length = 10, nullable = false)
    private String Code_;
    // Position of this line within its CorpNo_ and Code_ rule.
    @Column(name = "序", length = 11, nullable = false)
    private Integer It_;
    // Segment kind: 0 spec, 1 category, 2 separator, 3 serial number, 4 special spec, as listed in
    // the label. The field is not limited to these values in code.
    @Column(name = "类型(0.规格1.类别2.分隔符3.流水号4.特殊规格)", length = 11, nullable = false)
    private Integer Type_;
    // SpecCode_ and SpecName_ are nullable, unlike the other descriptive columns.
    @Column(name = "规格类码", length = 10)
    private String SpecCode_;
    @Column(name = "规格名称", length = 50)
    private String SpecName_;
    @Column(name = "长度", length = 11, nullable = false)
    private Integer Size_;
    // The three flags are non-null Booleans. Their getters and setters drop the Is prefix, for
    // example getPartCode_ returns IsPartCode_.
    @Column(name = "生成物料码", length = 1, nullable = false)
    private Boolean IsPartCode_;
    @Column(name = "纳入品名栏", length = 1, nullable = false)
    private Boolean IsDescName_;
    @Column(name = "纳入规格栏", length = 1, nullable = false)
    private Boolean IsSpecName_;
    // Order of this segment inside the spec column. It is separate from It_, which orders the
    // segments of the code itself.
    @Column(name = "规格次序", length = 11, nullable = false)
    private Integer SpecNameIt_;

    public Long getUID_() {
        return UID_;
    }

    public void setUID_(Long uid) {
        this.UID_ = uid;
    }

    public String getCorpNo_() {
        return CorpNo_;
    }

    public void setCorpNo_(String corpNo) {
        this.CorpNo_ = corpNo;
    }

    public String getCode_() {
        return Code_;
    }

    public void setCode_(String code) {
        this.Code_ = code;
    }

    public Integer getIt_() {
        return It_;
    }

    public void setIt_(Integer it) {
        this.It_ = it;
    }

    public Integer getType_() {
        return Type_;
    }

    public void setType_(Integer type) {
        this.Type_ = type;
    }

    public String getSpecCode_() {
        return SpecCode_;
    }

    public void setSpecCode_(String specCode) {
        this.SpecCode_ = specCode;
    }

    public String getSpecName_() {
        return SpecName_;
    }

    // Takes a Boolean and writes IsSpecName_, not SpecName_. Java chooses between this overload
    // and the String one below by the argument's static type, so a bare null argument will not
    // compile without a cast.
    public void setSpecName_(Boolean specName) {
        this.IsSpecName_ = specName;
    }

    public Integer getSpecNameIt_() {
        return SpecNameIt_;
    }

    public void setSpecNameIt_(Integer specNameIt) {
        this.SpecNameIt_ = specNameIt;
    }

    // The String overload, and the only setter here that writes SpecName_.
    public void setSpecName_(String specName) {
        this.SpecName_ = specName;
    }

    public Integer getSize_() {
        return Size_;
    }

    public void setSize_(Integer size) {
        this.Size_ = size;
    }

    public Boolean getPartCode_() {
        return IsPartCode_;
    }

    public void setPartCode_(Boolean isPartCode) {
        this.IsPartCode_ = isPartCode;
    }

    public Boolean getDescName_() {
        return IsDescName_;
    }

    public void setDescName_(Boolean isDescName) {
        this.IsDescName_ = isDescName;
    }

}
