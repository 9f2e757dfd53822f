/*
 * Maps one row of the ac_source_data table: a business document waiting to be turned into an
 * accounting voucher, holding its payload in data_ and its transfer status in state_. Besides
 * plain accessors, the code has three nested enums, the insert and update hooks, and a trimming
 * remark setter. The insert hook stamps the creator and creation time and replaces a null tb_ with
 * an empty string. The update hook repeats only the tb_ fallback. The document shares corp_no_,
 * source_class_ and tb_no_ with the draft line entity, whose key is the same three fields plus a
 * line number.
 */
package site.obvoro.common.finance.accounting.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.ado.CustomEntity;
import cn.cerc.mis.core.LastModified;

import java.util.Arrays;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Index;
import javax.persistence.Table;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

/**
 * The entity key is company, source class and document number. The unique index1_ covers only
 * company and document number, so a document number can appear once per company whatever its
 * source class; index2_ supports lookups by company and document time.
 */
@Component
@Entity
@EntityKey(fields = { "corp_no_", "source_class_", "tb_no_" }, corpNo = true)
@Table(name = AcSourceDataEntity.Table, indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "index1_", columnList = "corp_no_,tb_no_", unique = true),
        @Index(name = "index2_", columnList = "corp_no_,tb_date_") })
@SqlServer(type = SqlServerType.Mysql)
@Description("凭证记录表")
@LastModified(main = "张三", name = "王五", date = "2024-04-17")
public class AcSourceDataEntity extends CustomEntity {
    // Referenced by the @Table annotation, so renaming the table means changing only this
    // constant.
    public static final String Table = "ac_source_data";

    public enum StateEnum {
        待抛转, 已抛转, 不需要抛转, 抛转失败;
    }

    public enum TbStateEnum {
        草稿, 生效, 作废;
    }

    public enum RuleEnum {
        按单生成凭证, 按单据类型生成汇总凭证;

        /**
         * Builds a map keyed by each constant's ordinal turned into a string by Utils.intToStr,
         * with the constant name as value: "0" maps to 按单生成凭证 and "1" maps to 按单据类型生成汇总凭证.
         * Reordering or inserting constants shifts these keys. Ordinals are unique, so
         * Collectors.toMap never meets a duplicate key here.
         */
        public static Map<String, String> toMap() {
            return Arrays.stream(RuleEnum.values()).collect(Collectors.toMap(item -> Utils.intToStr(item.ordinal()), Enum::name));
        }
    }

    @Id
    @GeneratedValue
    @Column(name = "主键UID", length = 11, nullable = false)
    private Integer UID_;

    @Column(name = "公司别", length = 10, nullable = false)
    private String corp_no_;

    @Column(name = "凭证类", length = 30, nullable = false)
    private String source_class_;

    // Declared as a datetime column and indexed together with corp_no_ in index2_.
    @Column(name = "单据时间", nullable = false, columnDefinition = "datetime")
    private Datetime tb_date_;

    @Column(name = "单别", length = 4, nullable = false)
    private String tb_;

    // Part of both the entity key and the unique index1_, so it must be set before the row is
    // saved.
    @Column(name = "业务单号", length = 30, nullable = false)
    private String tb_no_;

    @Column(name = "业务单据状态", nullable = false)
    private TbStateEnum tb_state_;

    @Column(name = "业务单号", length = 20, nullable = false)
    private String acc_no_;

    // Stored in a text column rather than a length-limited varchar, so the payload has no
    // 255-style length cap.
    @Column(name = "抛转数据", nullable = false, columnDefinition = "text")
    private String data_;

    @Column(name = "摘要", length = 100, nullable = false)
    private String subject_;

    // Held as a Double in Java while the column is declared with precision 18 and scale 4, so
    // values are rounded to four decimals on storage.
    @Column(name = "发生额", precision = 18, scale = 4, nullable = false)
    private Double amount_;

    @Column(name = "凭证状态", length = 1, nullable = false)
    private StateEnum state_;

    @Column(name = "备注", length = 240)
    private String remark_;

    @Column(name = "建档人员", length = 10, nullable = false)
    private String created_user_;

    @Column(name = "建档时间", nullable = false, columnDefinition = "datetime")
    private Datetime created_time_;

    // Runs the parent hook first and then stamps the row, so any created_time_ or created_user_ a
    // caller set beforehand is overwritten.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        this.setCreated_time_(new Datetime());
        this.setCreated_user_(handle.getUserCode());
        // tb_ is a non-nullable column, so a missing document type is stored as an empty string
        // instead of null.
        if (tb_ == null) {
            this.setTb_("");
        }
    }

    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        // The same null fallback is applied on update because the insert hook alone does not cover
        // rows whose tb_ was cleared later.
        if (tb_ == null) {
            this.setTb_("");
        }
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

    public String getSource_class_() {
        return source_class_;
    }

    public void setSource_class_(String source_class_) {
        this.source_class_ = source_class_;
    }

    public Datetime getTb_date_() {
        return tb_date_;
    }

    public void setTb_date_(Datetime tb_date_) {
        this.tb_date_ = tb_date_;
    }

    public String getTb_() {
        return tb_;
    }

    public void setTb_(String tb_) {
        this.tb_ = tb_;
    }

    public String getTb_no_() {
        return tb_no_;
    }

    public void setTb_no_(String tb_no_) {
        this.tb_no_ = tb_no_;
    }

    public TbStateEnum getTb_state_() {
        return tb_state_;
    }

    public void setTb_state_(TbStateEnum tb_state_) {
        this.tb_state_ = tb_state_;
    }

    public String getAcc_no_() {
        return acc_no_;
    }

    public void setAcc_no_(String acc_no_) {
        this.acc_no_ = acc_no_;
    }

    public String getData_() {
        return data_;
    }

    public void setData_(String data_) {
        this.data_ = data_;
    }

    public String getSubject_() {
        return subject_;
    }

    public void setSubject_(String subject_) {
        this.subject_ = subject_;
    }

    public Double getAmount_() {
        return amount_;
    }

    public void setAmount_(Double amount_) {
        this.amount_ = amount_;
    }

    public StateEnum getState_() {
        return state_;
    }

    public void setState_(StateEnum state_) {
        this.state_ = state_;
    }

    // Returns an empty Optional when no remark was set, because remark_ is the only nullable
    // column in this entity.
    public Optional<String> getRemark_() {
        return Optional.ofNullable(remark_);
    }

    // The value goes through Utils.copy with 1 and 240. The 240 matches the column length declared
    // on remark_.
    public void setRemark_(String remark_) {
        this.remark_ = Utils.copy(remark_, 1, 240);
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
