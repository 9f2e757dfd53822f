/*
 * Maps t_part_barcode_verify_err, which stores one row per recorded failure for a barcode, with a
 * remark and the time it was recorded. Unlike the verify record table, its key ends with the
 * generated UID_, so any number of rows may share a corporation and barcode. Its insert hook
 * stamps only the record time.
 */
package site.obvoro.common.core.entity;

import cn.cerc.db.core.Datetime;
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

@Component
@Entity
@EntityKey(fields = {"CorpNo_", "Barcode_", "UID_"})
@Table(name = "t_part_barcode_verify_err", indexes = {
        @Index(name = "PRIMARY", unique = true, columnList = "UID_"),
        @Index(name = "IX_CorpNo_", unique = false, columnList = "CorpNo_,Barcode_")
})
@SqlServer(type = SqlServerType.Mysql)
@Description("防伪验证失败记录")
public class PartBarcodeVerifyErrEntity extends CustomEntity {
    // The entity key ends with UID_, since CorpNo_ and Barcode_ alone may repeat.
    @Id
    @GeneratedValue
    @Column(name = "主键", length = 11, nullable = false)
    private Long UID_;
    // 公司别
    @Column(name = "公司别", length = 10, nullable = false)
    private String CorpNo_;
    // 唯一条码
    @Column(name = "唯一条码", length = 20, nullable = false)
    private String Barcode_;
    // 备注
    @Column(name = "备注", length = 200, nullable = false)
    private String Remark_;
    // 建档时间
    @Column(name = "建档时间", nullable = false, columnDefinition = "datetime")
    private Datetime AppDate_;

    // Sets only AppDate_ to the current time, replacing any value the caller gave. CorpNo_,
    // Barcode_ and Remark_ are NOT NULL columns, and this hook does not fill them.
    @Override
    public void onInsertPost(IHandle handle) {
        setAppDate_(new Datetime());
    }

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

    public String getBarcode_() {
        return Barcode_;
    }

    public void setBarcode_(String barcode_) {
        Barcode_ = barcode_;
    }

    // Remark_ allows up to 200 characters, and nothing in this class replaces a null value with a
    // default.
    public String getRemark_() {
        return Remark_;
    }

    public void setRemark_(String remark_) {
        Remark_ = remark_;
    }

    public Datetime getAppDate_() {
        return AppDate_;
    }

    public void setAppDate_(Datetime appDate_) {
        AppDate_ = appDate_;
    }
}
