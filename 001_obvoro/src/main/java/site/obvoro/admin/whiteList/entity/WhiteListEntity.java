/*
 * Maps the MySQL table t_white_list, which holds per-corp entries of type 司机 or 车辆 with a value
 * and a 停用/启用 status. The insert and update hooks fill the corp, status and audit columns from the
 * handle. Enum fields can be set from a numeric string, which is read as the constant's ordinal.
 */
package site.obvoro.admin.whiteList.entity;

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
import javax.persistence.Version;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

@Component
@Entity
@EntityKey(fields = {"corp_no_", "type_", "value_"})
@Table(name = WhiteListEntity.TABLE, indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "corp_type_value_UX", columnList = "corp_no_,type_,value_", unique = true),
        @Index(name = "corp_status_IDX", columnList = "corp_no_,status_")
})
@SqlServer(type = SqlServerType.Mysql)
@Description("白名单表")
public class WhiteListEntity extends CustomEntity {
    public static final String TABLE = "t_white_list";

    // Constant order matters: setStatus_(String) maps "0" to 停用 and "1" to 启用.
    public enum WhiteListStatusEnum {
        停用, 启用
    }

    // Constant order matters: setType_(String) maps "0" to 司机 and "1" to 车辆.
    public enum WhiteListTypeEnum {
        司机, 车辆
    }

    @Id
    @GeneratedValue
    @Column(name = "主键ID", length = 11, nullable = false)
    private Integer UID_;
    @Column(name = "公司别", length = 10, nullable = false)
    private String corp_no_;
    @Column(name = "类型", length = 11, nullable = false)
    private WhiteListTypeEnum type_;
    @Column(name = "值", length = 20, nullable = false)
    private String value_;
    @Column(name = "状态", length = 11, nullable = false)
    private WhiteListStatusEnum status_;
    @Column(name = "备注", length = 100)
    private String remark_;
    @Column(name = "创建时间", nullable = false, columnDefinition = "datetime")
    private Datetime create_time_;
    @Column(name = "创建人", length = 10, nullable = false)
    private String create_user_;
    @Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
    private Datetime update_time_;
    @Column(name = "更新人", length = 10, nullable = false)
    private String update_user_;
    // Marked with the javax.persistence @Version annotation, the standard marker for a row-version
    // field.
    @Column(name = "行版本号", length = 11, nullable = false)
    @Version
    private Integer version_;

    public Integer getUID_() {
        return UID_;
    }

    public void setUID_(Integer uID_) {
        this.UID_ = uID_;
    }

    public String getCorp_no_() {
        return corp_no_;
    }

    public void setCorp_no_(String corp_no_) {
        this.corp_no_ = corp_no_;
    }

    public WhiteListTypeEnum getType_() {
        return type_;
    }

    public void setType_(WhiteListTypeEnum type_) {
        this.type_ = type_;
    }

    public void setType_(String type_) {
        // Any value other than "0" or "1" fails: "2" throws ArrayIndexOutOfBoundsException, while
        // text or null throws NumberFormatException.
        this.type_ = WhiteListTypeEnum.values()[Integer.parseInt(type_)];
    }

    public String getValue_() {
        return value_;
    }

    public void setValue_(String value_) {
        this.value_ = value_;
    }

    public WhiteListStatusEnum getStatus_() {
        return status_;
    }

    public void setStatus_(WhiteListStatusEnum status_) {
        this.status_ = status_;
    }

    public void setStatus_(String status_) {
        // Same ordinal lookup as setType_(String), with the same exceptions for "2", text or null.
        this.status_ = WhiteListStatusEnum.values()[Integer.parseInt(status_)];
    }

    public String getRemark_() {
        return remark_;
    }

    public void setRemark_(String remark_) {
        this.remark_ = remark_;
    }

    public Datetime getCreate_time_() {
        return create_time_;
    }

    public void setCreate_time_(Datetime create_time_) {
        this.create_time_ = create_time_;
    }

    public String getCreate_user_() {
        return create_user_;
    }

    public void setCreate_user_(String create_user_) {
        this.create_user_ = create_user_;
    }

    public Datetime getUpdate_time_() {
        return update_time_;
    }

    public void setUpdate_time_(Datetime update_time_) {
        this.update_time_ = update_time_;
    }

    public String getUpdate_user_() {
        return update_user_;
    }

    public void setUpdate_user_(String update_user_) {
        this.update_user_ = update_user_;
    }

    public Integer getVersion_() {
        return version_;
    }

    public void setVersion_(Integer version_) {
        this.version_ = version_;
    }

    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        this.setCorp_no_(handle.getCorpNo());
        this.setStatus_(WhiteListStatusEnum.启用);
        this.setCreate_user_(handle.getUserCode());
        this.setCreate_time_(new Datetime());
        this.setUpdate_user_(handle.getUserCode());
        this.setUpdate_time_(new Datetime());
    }

    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        this.setUpdate_user_(handle.getUserCode());
        this.setUpdate_time_(new Datetime());
    }
}
