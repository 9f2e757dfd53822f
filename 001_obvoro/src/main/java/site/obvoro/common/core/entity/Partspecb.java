/*
 * Maps one body row of a spec code definition: under the class code Code_, it holds a numbered
 * option with its own code, description and remark. It also carries a flag that remembers whether
 * the option was chosen. It pairs with Partspech through the shared company and Code_ values,
 * though the code declares no relation between them. Fields are plain storage behind getters and
 * setters, and the flag's accessors are named getSelect_ and setSelect_.
 */
package site.obvoro.common.core.entity;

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

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

/**
 * Within one company and class code, both the option code and the description must be unique.
 * Because Description_ is nullable, a MySQL unique index still lets several rows with a NULL
 * description coexist.
 */
@Component
@Entity
@Table(name = "partspecb", indexes = {@Index(name = "PRIMARY", columnList = "UID_", unique = true),
                                      @Index(name = "IX_Code_", columnList = "CorpNo_,Code_,SpecCode_", unique = true),
                                      @Index(name = "IX_Description_", columnList = "CorpNo_,Code_,Description_", unique = true)})
@SqlServer(type = SqlServerType.Mysql)
@Description(value = "规格代码定义-表身")
public class Partspecb extends CustomEntity {
    @Id
    @GeneratedValue
    @Column(name = "主键UID", length = 19, nullable = false)
    private Long UID_;
    @Column(name = "公司别", length = 10, nullable = false)
    private String CorpNo_;
    @Column(name = "规格类码", length = 10, nullable = false)
    private String Code_;
    // Required sequence number within the class code; no index makes it unique.
    @Column(name = "序", length = 11, nullable = false)
    private Integer It_;
    // Required option code of up to 10 characters; nothing here checks it against the header's
    // CodeLen_.
    @Column(name = "代码", length = 10, nullable = false)
    private String SpecCode_;
    @Column(name = "描述", length = 100)
    private String Description_;
    @Column(name = "备注", length = 100)
    private String Remark_;
    // Boolean in a length-1 column defaulting to 0, which is false. Per its label, it records the
    // option picked when a code is generated.
    @Column(name = "选择否(用于生成编码记住选项)", length = 1)
    @Describe(def = "0")
    private Boolean IsSelect_;

    public Long getUID_() {
        return UID_;
    }

    public void setUID_(Long UID_) {
        this.UID_ = UID_;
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

    public Integer getIt_() {
        return It_;
    }

    public void setIt_(Integer it_) {
        It_ = it_;
    }

    public String getSpecCode_() {
        return SpecCode_;
    }

    public void setSpecCode_(String specCode_) {
        SpecCode_ = specCode_;
    }

    public String getDescription_() {
        return Description_;
    }

    public void setDescription_(String description_) {
        Description_ = description_;
    }

    public String getRemark_() {
        return Remark_;
    }

    public void setRemark_(String remark_) {
        Remark_ = remark_;
    }

    public Boolean getSelect_() {
        return IsSelect_;
    }

    public void setSelect_(Boolean select_) {
        IsSelect_ = select_;
    }

}
