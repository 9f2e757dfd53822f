/*
 * Maps rows of p_business_order_no, a registry of business order numbers in which each order_no_
 * appears once, tagged with the creating corp, a business type and a document type. The entity key
 * and a unique index both rest on order_no_, and the insert hook stamps the creator and creation
 * time from the handle.
 */
package site.obvoro.common.crm.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Describe;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.IHandle;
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
@EntityKey(fields = {"order_no_"})
@Table(name = BusinessOrderNoEntity.TABLE, indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "order_no", columnList = "order_no_", unique = true)})
@SqlServer(type = SqlServerType.Mysql)
@Description("业务单号表")
public class BusinessOrderNoEntity extends CustomEntity {

    // Public so other code can name the table without repeating the string; the @Table annotation
    // above uses it.
    public static final String TABLE = "p_business_order_no";

    public enum BusTypeEnum {
        商品贸易,
        材料采购;
    }

    public enum TypeEnum {
        转单,
        回单,
        转单变更,
        回单变更;
    };

    // Integer key sized to 10 digits, enough for Integer.MAX_VALUE, 2147483647.
    @Id
    @GeneratedValue
    @Column(name = "主键UID", length = 10, nullable = false)
    private Integer UID_;
    // Up to 20 characters and unique through both @EntityKey and the order_no index, so inserting
    // an existing number is rejected by the database.
    @Column(name = "业务单号", length = 20, nullable = false)
    private String order_no_;
    // Set by callers; the insert hook fills only the user and the time, not this corp.
    @Column(name = "单号创建账套", length = 10, nullable = false)
    private String create_corp_no_;
    @Column(name = "建档人员",length=10,nullable = false)
    private String create_user_;
    @Column(name = "建档时间", columnDefinition = "datetime", nullable = false)
    private Datetime create_time_;
    // bus_type_ and type_ are both declared with int-width columns and a default of 0.
    @Column(name = "业务类型", length = 11, nullable = false)
    @Describe(def = "0")
    private BusTypeEnum bus_type_;
    @Column(name = "单据类型", length = 11, nullable = false)
    @Describe(def = "0")
    private TypeEnum type_;

    public Integer getUID_() {
        return UID_;
    }

    public void setUID_(Integer uID_) {
        UID_ = uID_;
    }

    public String getOrder_no_() {
        return order_no_;
    }

    public void setOrder_no_(String order_no_) {
        this.order_no_ = order_no_;
    }

    public String getCreate_corp_no_() {
        return create_corp_no_;
    }

    public void setCreate_corp_no_(String create_corp_no_) {
        this.create_corp_no_ = create_corp_no_;
    }

    public String getCreate_user_() {
        return create_user_;
    }

    public void setCreate_user_(String create_user_) {
        this.create_user_ = create_user_;
    }

    public Datetime getCreate_time_() {
        return create_time_;
    }

    public void setCreate_time_(Datetime create_time_) {
        this.create_time_ = create_time_;
    }

    public BusTypeEnum getBus_type_() {
        return bus_type_;
    }

    public void setBus_type_(BusTypeEnum bus_type_) {
        this.bus_type_ = bus_type_;
    }

    public TypeEnum getType_() {
        return type_;
    }

    public void setType_(TypeEnum type_) {
        this.type_ = type_;
    }
    
    // Runs super first, then overwrites create_user_ with the handle's user code and create_time_
    // with the current time, so values a caller set before the insert are replaced.
    @Override
    public void onInsertPost(IHandle handle) {
    	super.onInsertPost(handle);
    	setCreate_user_(handle.getUserCode());
    	setCreate_time_(new Datetime());
    }
}
