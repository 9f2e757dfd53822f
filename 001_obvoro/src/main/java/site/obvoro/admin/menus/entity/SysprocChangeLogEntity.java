/*
 * Records, per corporation, a change from an old permission code to a new one in
 * t_sysproc_change_log, together with the change type, a ResultEnum status and an optional remark.
 * The insert hook sets corp_no_, created_user_ and created_time_ from the handle, overriding any
 * earlier values, and there is no update hook. Integer overloads of setType_ and setResult_ map
 * ordinals to enum constants. setRemark_ trims its text to the column's 100 characters.
 */
package site.obvoro.admin.menus.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.ado.CustomEntity;

import java.util.Optional;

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
@EntityKey(fields = {"corp_no_", "old_code_", "new_code_"}, corpNo = false)
@Table(name = "t_sysproc_change_log", indexes = {
	@Index(name = "PRIMARY", columnList = "UID_", unique = true),
	@Index(name = "Index1", columnList = "corp_no_,new_code_"),
	@Index(name = "Index2", columnList = "corp_no_,created_time_"),
	@Index(name = "Index3", columnList = "corp_no_,old_code_")
})
@SqlServer(type = SqlServerType.Mysql)
@Description("权限变更日志记录")
public class SysprocChangeLogEntity extends CustomEntity {
    // Table name constant; it must match the name in @Table.
    public static final String Table = "t_sysproc_change_log";

    /**
     * 操作方式 <br>
     * 变更为，合并到，复制出
     */
    public enum ProcChangeTypeEnum {
        /**
         * Constant order matters: setType_(Integer) maps 0, 1 and 2 to these constants in this
         * order, so reordering them changes what stored numbers mean.
         */
        变更为,
        合并到,
        复制出;
    }

    /**
     * 执行结果 <br>
     * 等待执行，正在执行，执行成功，写入失败
     */
    public enum ResultEnum {
        /**
         * setResult_(Integer) maps 0 through 3 onto these constants by position, so their order
         * must stay fixed.
         */
        等待执行,
        正在执行,
        执行成功,
        写入失败;
    }

    @Id
    @GeneratedValue
    @Column(name = "主键UID", length = 11, nullable = false)
    private Integer UID_;

    // First field of the entity key; on insert it is taken from the handle, not from the caller.
    @Column(name = "公司别", length = 10, nullable = false)
    private String corp_no_;

    @Column(name = "旧权限代码", length = 30, nullable = false)
    private String old_code_;

    @Column(name = "新权限代码", length = 30, nullable = false)
    private String new_code_;

    @Column(name = "操作类型", length = 10, nullable = false)
    private ProcChangeTypeEnum type_;

    @Column(name = "执行结果", length = 100, nullable = false)
    private ResultEnum result_;

    @Column(name = "备注", length = 100, nullable = true)
    private String remark_;

    @Column(name = "建档人员", length = 10, nullable = false)
    private String created_user_;

    @Column(name = "建档日期", nullable = false, columnDefinition = "datetime")
    private Datetime created_time_;

    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);

        // Overwrites any corp_no_ the caller set, so every inserted row belongs to the handle's
        // corporation.
        this.setCorp_no_(handle.getCorpNo());
        this.setCreated_user_(handle.getUserCode());
        this.setCreated_time_(new Datetime());
    }

    public Integer getUID_() {
        return UID_;
    }

    public void setUID_(Integer UID_) {
        this.UID_ = UID_;
    }

    public String getCorp_no_() {
        return corp_no_;
    }

    public void setCorp_no_(String corp_no_) {
        this.corp_no_ = corp_no_;
    }

    public String getOld_code_() {
        return old_code_;
    }

    public void setOld_code_(String old_code_) {
        this.old_code_ = old_code_;
    }

    public String getNew_code_() {
        return new_code_;
    }

    public void setNew_code_(String new_code_) {
        this.new_code_ = new_code_;
    }

    public ProcChangeTypeEnum getType_() {
        return type_;
    }

    // Treats the integer as an ordinal: 1 gives 合并到. A value below 0 or above 2 throws
    // ArrayIndexOutOfBoundsException, and a null Integer throws NullPointerException when unboxed.
    // A bare null literal does not compile, because both overloads accept it.
    public void setType_(Integer type_) {
        this.type_ = ProcChangeTypeEnum.values()[type_];
    }

    public void setType_(ProcChangeTypeEnum type_) {
        this.type_ = type_;
    }

    public ResultEnum getResult_() {
        return result_;
    }

    public void setResult_(ResultEnum result_) {
        this.result_ = result_;
    }

    // Same ordinal mapping as setType_: 3 gives 写入失败, and any value outside 0 to 3 throws.
    public void setResult_(Integer result_) {
        this.result_ = ResultEnum.values()[result_];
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

    // Wraps the nullable remark, so an unset remark comes back as an empty Optional.
    public Optional<String> getRemark_() {
        return Optional.ofNullable(remark_);
    }

    public void setRemark_(String remark_) {
        // Remarks longer than 100 characters keep only their first 100, so a 150-character remark
        // is cut to 100; shorter remarks are stored exactly as given.
        if (Utils.isNotEmpty(remark_) && remark_.length() > 100) {
            remark_ = remark_.substring(0, 100);
        }

        this.remark_ = remark_;
    }

}
