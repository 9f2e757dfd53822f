/*
 * Logs each substitution of one part for another against an order number and line, with its kind,
 * the quantity and when it happened, in a MySQL table. The insert hook supplies the company, the
 * user and the replacement time. There is no update hook, so those values keep what insert wrote
 * even if the row is later edited.
 */
package site.obvoro.common.pdm.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.LastModified;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.mis.ado.CustomEntity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.Id;
import jakarta.persistence.Index;
import jakarta.persistence.Table;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

@Component
@Entity
@Table(name = "t_part_replace_log", indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "INDEX", columnList = "CorpNo_,ReplaceType_,OrdNo_,PartCode_")
})
@EntityKey(fields = {"CorpNo_", "ReplaceType_", "OrdNo_", "PartCode_"}, corpNo = true)
@SqlServer(type = SqlServerType.Mysql)
@Description("材料替换日志")
@LastModified(name = "李四", date = "2023-12-14")
public class PartreplaceLogEntity extends CustomEntity {
    public static final String Table = "t_part_replace_log";

    // The two substitution kinds. ReplaceType_ is not null, so every row must hold one of these
    // constants.
    public enum ReplaceType {采购, 领料}

    @Id
    @GeneratedValue
    @Column(name = "主键", nullable = false, length = 11)
    private Integer UID_;

    @Column(name = "公司别", nullable = false, length = 10)
    private String CorpNo_;

    @Column(name = "替换类别", nullable = false, length = 11)
    private ReplaceType ReplaceType_;

    @Column(name = "订单单号", nullable = false, length = 20)
    private String OrdNo_;

    @Column(name = "订单单序", nullable = false, length = 11)
    private Integer OrdIt_;

    @Column(name = "主商品", nullable = false, length = 18)
    private String PartCode_;

    @Column(name = "替换商品", nullable = false, length = 18)
    private String RePartCode_;

    // The substituted quantity, kept to four decimal places by its precision and scale. Like
    // OrdNo_, OrdIt_, PartCode_ and RePartCode_, it is not null and the hook does not fill it, so
    // the caller must set it.
    @Column(name = "替换数量", nullable = false, precision = 18, scale = 4)
    private Double Num_;

    // Filled by the insert hook with the current time, not taken from the caller.
    @Column(name = "替换时间", nullable = false, columnDefinition = "datetime")
    private Datetime ReplaceDate_;

    @Column(name = "建档人员", nullable = false, length = 10)
    private String AppUser_;

    // After the inherited hook, stamps the handle's company and user code and the current time. A
    // ReplaceDate_ or CorpNo_ the caller assigned beforehand is replaced by these values.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);

        this.setCorpNo_(handle.getCorpNo());
        this.setAppUser_(handle.getUserCode());
        this.setReplaceDate_(new Datetime());
    }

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

    public ReplaceType getReplaceType_() {
        return ReplaceType_;
    }

    public void setReplaceType_(ReplaceType replaceType_) {
        ReplaceType_ = replaceType_;
    }

    public String getOrdNo_() {
        return OrdNo_;
    }

    public void setOrdNo_(String ordNo_) {
        OrdNo_ = ordNo_;
    }

    public Integer getOrdIt_() {
        return OrdIt_;
    }

    public void setOrdIt_(Integer ordIt_) {
        OrdIt_ = ordIt_;
    }

    public String getPartCode_() {
        return PartCode_;
    }

    public void setPartCode_(String partCode_) {
        PartCode_ = partCode_;
    }

    public String getRePartCode_() {
        return RePartCode_;
    }

    public void setRePartCode_(String rePartCode_) {
        RePartCode_ = rePartCode_;
    }

    public Double getNum_() {
        return Num_;
    }

    public void setNum_(Double num_) {
        Num_ = num_;
    }

    public Datetime getReplaceDate_() {
        return ReplaceDate_;
    }

    public void setReplaceDate_(Datetime replaceDate_) {
        ReplaceDate_ = replaceDate_;
    }

    public String getAppUser_() {
        return AppUser_;
    }

    public void setAppUser_(String appUser_) {
        AppUser_ = appUser_;
    }
}
