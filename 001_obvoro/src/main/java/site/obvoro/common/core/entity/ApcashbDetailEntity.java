/*
 * Maps payment detail rows onto the MySQL table apcashb_detail. Each row ties a business document
 * number to a fleet captain (payee), a driver and a vehicle. Rows are keyed per company by
 * document number and line sequence, with a generated UID_ as surrogate key. The insert hook fills
 * the company and the creation audit columns from the session handle, so callers supply only the
 * business fields.
 */
package site.obvoro.common.core.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.mis.ado.CustomEntity;
import cn.cerc.mis.core.LastModified;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Index;
import javax.persistence.Table;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

/**
 * The EntityKey uses corp_no_, tb_no_ and it_. The CorpNo_TBNo_It index on those columns is not
 * declared unique here, unlike the matching index on apcashb.
 */
@Component
@Entity
@EntityKey(fields = {"corp_no_", "tb_no_", "it_"}, corpNo = true, smallTable = false)
@Table(name = ApcashbDetailEntity.TABLE, indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "CorpNo_TBNo_It", columnList = "corp_no_,tb_no_,it_")})
@SqlServer(type = SqlServerType.Mysql)
@Description("付款明细")
@LastModified(name = "赵六", date = "2024-01-25")
public class ApcashbDetailEntity extends CustomEntity {
    // Both the Table annotation and any query code naming this table use this constant.
    public static final String TABLE = "apcashb_detail";

    @Id
    @GeneratedValue
    @Column(name = "主键", length = 10, nullable = false)
    private Integer UID_;

    @Column(name = "企业编号", length = 10, nullable = false)
    private String corp_no_;

    @Column(name = "单号", length = 20, nullable = false)
    private String tb_no_;

    // Line sequence within tb_no_. The entity key treats corp_no_, tb_no_ and it_ together as the
    // row identity.
    @Column(name = "序", length = 11, nullable = false)
    private Integer it_;

    @Column(name = "业务单号", length = 20)
    private String src_no_;

    @Column(name = "车队长编号", length = 10)
    private String payee_no_;

    @Column(name = "车队长名称", length = 30)
    private String payee_name_;

    @Column(name = "司机编号", length = 10)
    private String driver_no_;

    @Column(name = "司机名称", length = 30)
    private String driver_name_;

    @Column(name = "车辆编号", length = 20)
    private String car_no_;

    @Column(name = "车牌号", length = 20)
    private String car_num_;

    // This is a required audit column. onInsertPost overwrites it with the session user code, so
    // any value set earlier is lost once the hook runs.
    @Column(name = "建档人员", length = 10, nullable = false)
    private String created_user_;

    @Column(name = "建档时间", columnDefinition = "datetime", nullable = false)
    private Datetime created_time_;

    // Runs the parent handling first, then stamps the company, creation time and creating user
    // from the handle. All three are set unconditionally, so caller-assigned values are replaced.
    // For example, a row copied from another company still ends up under handle.getCorpNo().
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        // Binds the row to the company of the current session, replacing whatever corp_no_ the
        // entity carried.
        setCorp_no_(handle.getCorpNo());
        // Takes the current time when the hook runs as the creation time.
        setCreated_time_(new Datetime());
        setCreated_user_(handle.getUserCode());
    }

    public String getCorp_no_() {
        return corp_no_;
    }

    public void setCorp_no_(String corp_no_) {
        this.corp_no_ = corp_no_;
    }

    public String getTb_no_() {
        return tb_no_;
    }

    public void setTb_no_(String tb_no_) {
        this.tb_no_ = tb_no_;
    }

    public Integer getIt_() {
        return it_;
    }

    public void setIt_(Integer it_) {
        this.it_ = it_;
    }

    public String getSrc_no_() {
        return src_no_;
    }

    public void setSrc_no_(String src_no_) {
        this.src_no_ = src_no_;
    }

    public String getPayee_no_() {
        return payee_no_;
    }

    public void setPayee_no_(String payee_no_) {
        this.payee_no_ = payee_no_;
    }

    public String getPayee_name_() {
        return payee_name_;
    }

    public void setPayee_name_(String payee_name_) {
        this.payee_name_ = payee_name_;
    }

    public String getDriver_no_() {
        return driver_no_;
    }

    public void setDriver_no_(String driver_no_) {
        this.driver_no_ = driver_no_;
    }

    public String getDriver_name_() {
        return driver_name_;
    }

    public void setDriver_name_(String driver_name_) {
        this.driver_name_ = driver_name_;
    }

    public String getCar_no_() {
        return car_no_;
    }

    public void setCar_no_(String car_no_) {
        this.car_no_ = car_no_;
    }

    public String getCar_num_() {
        return car_num_;
    }

    public void setCar_num_(String car_num_) {
        this.car_num_ = car_num_;
    }

    public String getCreated_user_() {
        return created_user_;
    }

    public void setCreated_user_(String created_user_) {
        this.created_user_ = created_user_;
    }

    public Datetime getCreated_time_() {
        return created_time_;
    }

    public void setCreated_time_(Datetime created_time_) {
        this.created_time_ = created_time_;
    }
}
