/*
 * Maps one row of the transecurity table, recording a product's anti-counterfeit code against a
 * company, document, line and warehouse. Like the other entities it is only fields with getter and
 * setter pairs on top of CustomEntity. The @EntityKey names CorpNo_ plus SecurityCode_ as the key
 * fields with corpNo set, while the table's own identity stays the generated UID_. All four
 * secondary indexes lead with CorpNo_, serving lookups by date, product, code or document number
 * within one company.
 */
package site.obvoro.common.core.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Describe;
import cn.cerc.db.core.EntityKey;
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
@EntityKey(fields = { "CorpNo_", "SecurityCode_" }, corpNo = true)
@Table(name = "transecurity", indexes = { //
        @Index(name = "PRIMARY", columnList = "UID_", unique = true), //
        @Index(name = "IX_TBDate_", columnList = "CorpNo_,TBDate_"), //
        @Index(name = "IX_PartCode_", columnList = "CorpNo_,PartCode_"), //
        @Index(name = "IX_SecurityCode_", columnList = "CorpNo_,SecurityCode_"), //
        @Index(name = "IX_TBNo_", columnList = "CorpNo_,TBNo_") })
@SqlServer(type = SqlServerType.Mysql)
@Description(value = "商品防伪码明细表")
public class Transecurity extends CustomEntity {

    // 主键UID
    @Id
    @GeneratedValue
    @Column(name = "主键UID", nullable = false, length = 19)
    private Long UID_;
    // 公司别
    @Column(name = "公司别", nullable = false, length = 10)
    private String CorpNo_;
    // 单据日期
    @Column(name = "单据日期", nullable = false, columnDefinition = "datetime")
    private Datetime TBDate_;
    // 对象代码
    @Column(name = "对象代码", updatable = true, nullable = true, length = 30)
    private String ObjCode_;
    // 单别
    @Column(name = "单别", nullable = false, length = 4)
    private String TB_;
    // 单据编号
    @Column(name = "单据编号", nullable = false, length = 20)
    private String TBNo_;
    // 单序
    @Column(name = "单序", nullable = true, length = 11)
    @Describe(def = "0")
    private Integer It_;
    // 商品编号
    @Column(name = "商品编号", updatable = true, nullable = false, length = 18)
    private String PartCode_;
    // 仓别
    @Column(name = "仓别", updatable = true, nullable = true, length = 10)
    private String CWCode_;
    // 防伪码
    @Column(name = "防伪码", nullable = false, length = 20)
    private String SecurityCode_;
    // 确认否
    @Column(name = "确认否", nullable = false, length = 1)
    @Describe(def = "0")
    private Boolean Final_;
    // 备注
    @Column(name = "备注", nullable = true, length = 100)
    private String Remark_;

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

    public Datetime getTBDate_() {
        return TBDate_;
    }

    public void setTBDate_(Datetime tBDate_) {
        TBDate_ = tBDate_;
    }

    public String getObjCode_() {
        return ObjCode_;
    }

    public void setObjCode_(String objCode_) {
        ObjCode_ = objCode_;
    }

    // TB_ is a required code of at most 4 characters; together with TBNo_ and It_ it ties each
    // code to one line of one document.
    public String getTB_() {
        return TB_;
    }

    public void setTB_(String tB_) {
        TB_ = tB_;
    }

    public String getTBNo_() {
        return TBNo_;
    }

    public void setTBNo_(String tBNo_) {
        TBNo_ = tBNo_;
    }

    // It_ is nullable with a @Describe default of 0, so a null from this getter means the value
    // was never set or loaded, not line zero.
    public Integer getIt_() {
        return It_;
    }

    public void setIt_(Integer it_) {
        It_ = it_;
    }

    public String getPartCode_() {
        return PartCode_;
    }

    public void setPartCode_(String partCode_) {
        PartCode_ = partCode_;
    }

    // CWCode_ may be null, while PartCode_ is required and at most 18 characters.
    public String getCWCode_() {
        return CWCode_;
    }

    public void setCWCode_(String cWCode_) {
        CWCode_ = cWCode_;
    }

    public String getSecurityCode_() {
        return SecurityCode_;
    }

    // SecurityCode_ is required, at most 20 characters, and together with CorpNo_ forms the
    // @EntityKey fields.
    public void setSecurityCode_(String securityCode_) {
        SecurityCode_ = securityCode_;
    }

    public Boolean getFinal_() {
        return Final_;
    }

    // Final_ is required and declares a @Describe default of 0, the unconfirmed state.
    public void setFinal_(Boolean final_) {
        Final_ = final_;
    }

    public String getRemark_() {
        return Remark_;
    }

    public void setRemark_(String remark_) {
        Remark_ = remark_;
    }

}
