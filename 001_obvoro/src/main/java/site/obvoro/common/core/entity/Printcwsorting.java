/*
 * Maps the MySQL table printcwsorting, where each row records that a document, identified by
 * CorpNo_, TB_ and TBNo_, was printed under a printer account PrintCWAccount_. Each row also holds
 * a print count, an optional customer code and picking number, an effective flag and audit fields.
 * The class only holds state: every field is private and reached through a plain getter and setter
 * pair, and no method here fills or checks a value. The unique index on CorpNo_, TBNo_ and
 * PrintCWAccount_ allows one row per document per account within a company.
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

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

// 仓别分拣打印
@Component
@Entity
@Table(name = "printcwsorting", indexes = {// 定义索引：
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "IX_TBNo_", columnList = "CorpNo_,TBNo_,PrintCWAccount_", unique = true),
        @Index(name = "IX_PrintCWAccount_", columnList = "CorpNo_,PrintCWAccount_"),
        @Index(name = "IX_PickingNo_", columnList = "CorpNo_,PickingNo_")
})
@SqlServer(type = SqlServerType.Mysql)
@Description("仓别分拣打印表")
public class Printcwsorting extends CustomEntity {

    @Id
    @GeneratedValue
    @Column(name = "主键", nullable = false, length = 11)
    private Integer UID_;

    @Column(name = "公司别", nullable = false, length = 10)
    private String CorpNo_;

    @Column(name = "单别", nullable = false, length = 4)
    private String TB_;

    @Column(name = "单号", nullable = false, length = 20)
    private String TBNo_;

    @Column(name = "客户代码", length = 10)
    private String CusCode_;

    // Part of the unique key with CorpNo_ and TBNo_, so printing the same document from a second
    // account gives a second row, while a second insert for the same account and document would
    // break the IX_TBNo_ index.
    @Column(name = "打印机账号", nullable = false, length = 10)
    private String PrintCWAccount_;

    // Declared non-null with no default, so a caller creating a row must set it; no method in this
    // class increments it.
    @Column(name = "打印次数", nullable = false, length = 10)
    private Integer PrintTimes_;

    // Nullable, with a default of 0 declared through @Describe; the IX_PickingNo_ index lets rows
    // be found by company and picking number.
    @Column(name = "拣货号", length = 11)
    @Describe(def = "0")
    private Integer PickingNo_;

    @Column(name = "生效否", length = 1)
    @Describe(def = "1")
    private Boolean Final_;

    // The four audit fields are all non-null and nothing in this class assigns them, so the code
    // that saves a row must fill them.
    @Column(name = "更新人员", nullable = false, length = 10)
    private String UpdateUser_;

    @Column(name = "更新日期", nullable = false, columnDefinition = "datetime")
    private Datetime UpdateDate_;

    @Column(name = "建档人员", nullable = false, length = 10)
    private String AppUser_;

    @Column(name = "建档日期", nullable = false, columnDefinition = "datetime")
    private Datetime AppDate_;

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

    public String getTB_() {
        return TB_;
    }

    public void setTB_(String TB_) {
        this.TB_ = TB_;
    }

    public String getTBNo_() {
        return TBNo_;
    }

    public void setTBNo_(String TBNo_) {
        this.TBNo_ = TBNo_;
    }

    public String getCusCode_() {
        return CusCode_;
    }

    public void setCusCode_(String cusCode_) {
        CusCode_ = cusCode_;
    }

    public String getPrintCWAccount_() {
        return PrintCWAccount_;
    }

    public void setPrintCWAccount_(String printCWAccount_) {
        PrintCWAccount_ = printCWAccount_;
    }

    public Integer getPrintTimes_() {
        return PrintTimes_;
    }

    public void setPrintTimes_(Integer printTimes_) {
        PrintTimes_ = printTimes_;
    }

    public Integer getPickingNo_() {
        return PickingNo_;
    }

    public void setPickingNo_(Integer pickingNo_) {
        PickingNo_ = pickingNo_;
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
