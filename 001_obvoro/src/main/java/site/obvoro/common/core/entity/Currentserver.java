/*
 * Maps one row of the currentserver table to a plain bean with a generated Integer UID_ and a
 * unique Code_, so each Code_ value can be registered at most once. Every column except UID_ and
 * Code_ may be null, and the setters only assign. A row can therefore be saved with just those two
 * values set.
 */
package site.obvoro.common.core.entity;

import cn.cerc.db.core.Datetime;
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
@Table(name = "currentserver", indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "Code_", columnList = "Code_", unique = true) })
@SqlServer(type = SqlServerType.Mysql)
@Description("当前服务器列表")
public class Currentserver extends CustomEntity {

    // Length 10 matches the decimal width of an Integer, whose maximum 2147483647 has ten digits.
    @Id
    @GeneratedValue
    @Column(name = "主键", length = 10, nullable = false)
    private Integer UID_;
    // The unique index carries the field's own name, and the setter does not check for duplicates.
    // Inserting a second row with the same Code_ therefore fails at the database, not here.
    @Column(name = "服务器IP", length = 20, nullable = false)
    private String Code_;
    @Column(name = "服务器名称", length = 30, nullable = true)
    private String Name_;
    @Column(name = "启动时间", columnDefinition = "datetime", nullable = true)
    private Datetime StartTime_;
    @Column(name = "关闭时间", columnDefinition = "datetime", nullable = true)
    private Datetime EndTime_;
    @Column(name = "共享否", length = 1, nullable = true)
    private Boolean EnableShare_;
    // Stored as a plain count; nothing in this class increments, decrements or bounds it.
    @Column(name = "当前用户数", length = 11, nullable = true)
    private Integer UserCount_;
    @Column(name = "更新ID", length = 38, nullable = true)
    private String UpdateKey_;

    public Integer getUID_() {
        return UID_;
    }

    public void setUID_(Integer UID_) {
        this.UID_ = UID_;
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

    public Datetime getStartTime_() {
        return StartTime_;
    }

    public void setStartTime_(Datetime startTime_) {
        StartTime_ = startTime_;
    }

    public Datetime getEndTime_() {
        return EndTime_;
    }

    // The parameter has the same name as the field, so the this. prefix is required. Without it
    // the assignment would overwrite only the parameter, and EndTime_ would never change.
    public void setEndTime_(Datetime EndTime_) {
        this.EndTime_ = EndTime_;
    }

    public Boolean getEnableShare_() {
        return EnableShare_;
    }

    public void setEnableShare_(Boolean enableShare_) {
        EnableShare_ = enableShare_;
    }

    public Integer getUserCount_() {
        return UserCount_;
    }

    public void setUserCount_(Integer userCount_) {
        UserCount_ = userCount_;
    }

    public String getUpdateKey_() {
        return UpdateKey_;
    }

    public void setUpdateKey_(String updateKey_) {
        UpdateKey_ = updateKey_;
    }

}
