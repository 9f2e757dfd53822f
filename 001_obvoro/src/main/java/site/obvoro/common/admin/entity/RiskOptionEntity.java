/*
 * Maps the t_risk_option MySQL table of per-company risk-control parameters, each with a code,
 * name, value, value type and category. Lombok generates the accessors. The two hooks stamp the
 * company number and audit fields on insert and update. A nested subclass carries a second key
 * definition for lookups that pass the company explicitly, and main hands this class to
 * MysqlEntityBuilder.
 */
package site.obvoro.common.admin.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.Handle;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.db.mysql.MysqlEntityBuilder;
import cn.cerc.mis.ado.CustomEntity;
import cn.cerc.mis.security.CustomSession;
import lombok.Getter;
import lombok.Setter;

import java.io.IOException;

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
@Table(name = "t_risk_option", indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "uk_corp_obj_code", columnList = "corp_no_,obj_code_,code_", unique = true) })
@EntityKey(fields = { "corp_no_", "code_" }, corpNo = true)
@SqlServer(type = SqlServerType.Mysql)
@Description("风控参数配置表")
@Getter
@Setter
public class RiskOptionEntity extends CustomEntity {
    // Shared with main, which passes it to the builder together with this class.
    public static final String TABLE = "t_risk_option";

    // Generated surrogate key. The business key declared on the class is corp_no_ plus code_ with
    // corpNo = true, unlike the nested Ix_CorpNo_Code.
    @Id
    @GeneratedValue
    @Column(name = "主键ID", length = 11, nullable = false)
    private Integer UID_;
    @Column(name = "公司别", length = 10, nullable = false)
    private String corp_no_;
    @Column(name = "参数代码", length = 30, nullable = false)
    private String code_;
    @Column(name = "参数名称", length = 80, nullable = false)
    private String name_;
    @Column(name = "参数值", length = 100, nullable = false)
    private String value_;
    @Column(name = "参数值类型(开关，文本)", length = 4, nullable = false)
    private RiskOptionType type_;
    @Column(name = "参数类别(网货，客户)", length = 4, nullable = false)
    private RiskCategory category_;
    @Column(name = "备注", length = 100)
    private String remark_;
    @Column(name = "创建人", length = 10, nullable = false)
    private String create_user_;
    @Column(name = "创建时间", nullable = false, columnDefinition = "datetime")
    private Datetime create_time_;
    @Column(name = "更新人", length = 10, nullable = false)
    private String update_user_;
    @Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
    private Datetime update_time_;
    @Column(name = "版本号", length = 11, nullable = false)
    private Integer version_;

    // 按公司别、参数代码查找，不自动限定当前公司
    @EntityKey(fields = { "corp_no_", "code_" }, corpNo = false)
    public static class Ix_CorpNo_Code extends RiskOptionEntity {
    }

    // The trailing comma before the semicolon is legal Java and adds no constant, so each enum
    // here has exactly two values.
    public enum RiskOptionType {
        开关, 文本,;
    }

    public enum RiskCategory {
        客户, 网货,;
    }

    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        // Runs after the base hook, so the handle's company number overwrites any corp_no_ the
        // caller set on the object before inserting.
        this.setCorp_no_(handle.getCorpNo());
        this.setCreate_user_(handle.getUserCode());
        // Two separate new Datetime() calls, so create_time_ and update_time_ can differ by the
        // moment between them.
        this.setCreate_time_(new Datetime());
        this.setUpdate_user_(handle.getUserCode());
        this.setUpdate_time_(new Datetime());
    }

    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        // Only the update pair changes here. corp_no_, create_user_ and create_time_ keep the
        // values stamped on insert.
        this.setUpdate_user_(handle.getUserCode());
        this.setUpdate_time_(new Datetime());
    }

    public static void main(String[] args) throws IOException {
        // A Handle over a fresh CustomSession supplies the context the builder is constructed
        // with.
        IHandle handle = new Handle(new CustomSession());
        MysqlEntityBuilder entity = new MysqlEntityBuilder(handle);
        entity.createEntityClass(TABLE, RiskOptionEntity.class);
    }
}
