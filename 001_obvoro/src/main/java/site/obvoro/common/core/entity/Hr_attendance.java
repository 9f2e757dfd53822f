/*
 * Maps one clock-in record to table hr_attendance: the company, the captured address and map
 * position text, an optional remark, and who created it and when. It is a bean with getters and
 * setters only. The composite index on CorpNo_ and AppDate_ serves per-company lookups ordered by
 * creation time.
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
@Entity // 声明实体类
@Table(name = "hr_attendance", indexes = { // 定义表索引
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "IX_CorpNo_", columnList = "CorpNo_,AppDate_")
})
@SqlServer(type = SqlServerType.Mysql) // 指定服务器类型
@Description("打卡签到表")
public class Hr_attendance extends CustomEntity {

    // A Long key with length 19, wider than the Integer keys of the other tables here, so ids
    // beyond 2,147,483,647 still fit.
    @Id // 定义当前对象为主键
    @GeneratedValue // 生成自增的主键
    @Column(name = "主键UID", length = 19, nullable = false) // 指定主键名
    private Long UID_;

    @Column(name = "企业编号", length = 10, nullable = false) // 指定字段名与属性
    private String CorpNo_;

    @Column(name = "打卡地址", length = 200, nullable = false) // 指定字段名与属性
    private String Address_;

    // Coordinates are kept as one text value of up to 100 characters; this class does not parse or
    // check their format.
    @Column(name = "打卡地图坐标", length = 100, nullable = false) // 指定字段名与属性
    private String Position_;

    // The only column here without nullable = false, so under the JPA default it may be null.
    @Column(name = "备注", length = 100) // 指定字段名与属性
    private String Remark_;

    @Column(name = "创建人员", length = 10, nullable = false)
    private String AppUser_;

    @Column(name = "创建日期", nullable = false, columnDefinition = "datetime")
    private Datetime AppDate_;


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

    public String getAddress_() {
        return Address_;
    }

    public void setAddress_(String address_) {
        Address_ = address_;
    }

    public String getPosition_() {
        return Position_;
    }

    public void setPosition_(String position_) {
        Position_ = position_;
    }

    public String getRemark_() {
        return Remark_;
    }

    public void setRemark_(String remark_) {
        Remark_ = remark_;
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
