/*
 * Maps detail rows of an inspection standard: one row per standard number and check code within a
 * corp, holding a standard value, an upper and lower tolerance, and a judging method. onInsertPost
 * fills only corp_no_ and the audit columns, and onUpdatePost refreshes the updater pair. This
 * means no_, part_code_, category_code_, check_code_ and the three value columns must all be set
 * by the caller before insert. Unlike the entity key, the index on corp, part, category and check
 * code is not declared unique, so repeats of that combination are allowed.
 */
package site.obvoro.common.qcManage.entity;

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
import javax.persistence.Version;

import org.springframework.stereotype.Component;

/**
 * 送检标准连动子项
 */
@Component
@Entity
@EntityKey(fields = { "corp_no_", "no_", "check_code_" }, corpNo = true)
@Table(name = QCCheckStandardLinkEntity.TABLE, indexes = {
                @Index(name = "PRIMARY", columnList = "UID_", unique = true),
                @Index(name = "UK_corp_part_category_check", columnList = "corp_no_,part_code_,category_code_,check_code_") })
@SqlServer(type = SqlServerType.Mysql)
@LastModified(name = "张三", date = "2023-11-02")
public class QCCheckStandardLinkEntity extends CustomEntity {

        // Table name referenced by the @Table annotation on this class.
        public static final String TABLE = "qc_check_standard_link";

        @Id
        @GeneratedValue
        @Column(name = "主键UID", length = 10, nullable = false)
        private Integer UID_;

        // Has the same label and length as no_ in QCCheckStandardEntity, but nothing in this class
        // generates it, so the caller has to supply it before insert.
        @Column(name = "标准编号", length = 20, nullable = false)
        private String no_;

        @Column(name = "帐套", length = 10, nullable = false)
        private String corp_no_;

        @Column(name = "料号", length = 18, nullable = false)
        private String part_code_;

        @Column(name = "品管类别", length = 10, nullable = false)
        private String category_code_;

        // Last field of the entity key (corp_no_, no_, check_code_), so a row is located by check
        // code within one standard number of a corp.
        @Column(name = "检验代码", length = 10, nullable = false)
        private String check_code_;

        // The standard value and both tolerance limits are stored as text of up to 100 characters
        // rather than as numbers. Any numeric comparison must parse them first, and all three
        // columns are non-null.
        @Column(name = "标准值", length = 100, nullable = false)
        private String standard_value_;

        @Column(name = "浮动上限", length = 100, nullable = false)
        private String float_up_;

        @Column(name = "浮动下限", length = 100, nullable = false)
        private String float_down_;

        // The only nullable business column. A row may carry no judging method, so code reading
        // getJudge_type_ must handle null.
        @Column(name = "判定方式", length = 11, nullable = true)
        private QCCheckCodeEntity.JudgeTypeEnum judge_type_;

        @Column(name = "更新人员", length = 10, nullable = false)
        private String update_user_;

        @Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
        private Datetime update_time_;

        @Column(name = "创建人员", length = 10, nullable = false)
        private String create_user_;

        @Column(name = "创建时间", nullable = false, columnDefinition = "datetime")
        private Datetime create_time_;

        // JPA version column for optimistic locking, managed outside this class.
        @Version
        @Column(name = "版本号", length = 11, nullable = false)
        private Integer version_;

        public Integer getUID_() {
                return UID_;
        }

        public void setUID_(Integer uID_) {
                UID_ = uID_;
        }

        public String getNo_() {
                return no_;
        }

        public void setNo_(String no_) {
                this.no_ = no_;
        }

        public String getCorp_no_() {
                return corp_no_;
        }

        public void setCorp_no_(String corp_no_) {
                this.corp_no_ = corp_no_;
        }

        public String getUpdate_user_() {
                return update_user_;
        }

        public void setUpdate_user_(String update_user_) {
                this.update_user_ = update_user_;
        }

        public String getPart_code_() {
                return part_code_;
        }

        public void setPart_code_(String part_code_) {
                this.part_code_ = part_code_;
        }

        public String getCategory_code_() {
                return category_code_;
        }

        public void setCategory_code_(String category_code_) {
                this.category_code_ = category_code_;
        }

        public String getCheck_code_() {
                return check_code_;
        }

        public void setCheck_code_(String check_code_) {
                this.check_code_ = check_code_;
        }

        public String getStandard_value_() {
                return standard_value_;
        }

        public void setStandard_value_(String standard_value_) {
                this.standard_value_ = standard_value_;
        }

        public Datetime getUpdate_time_() {
                return update_time_;
        }

        public void setUpdate_time_(Datetime update_time_) {
                this.update_time_ = update_time_;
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

        public String getFloat_up_() {
                return float_up_;
        }

        public void setFloat_up_(String float_up_) {
                this.float_up_ = float_up_;
        }

        public String getFloat_down_() {
                return float_down_;
        }

        public void setFloat_down_(String float_down_) {
                this.float_down_ = float_down_;
        }

        public QCCheckCodeEntity.JudgeTypeEnum getJudge_type_() {
                return judge_type_;
        }

        public void setJudge_type_(QCCheckCodeEntity.JudgeTypeEnum judge_type_) {
                this.judge_type_ = judge_type_;
        }

        @Override
        public void onInsertPost(IHandle handle) {
                // The parent hook runs first. corp_no_ is then overwritten from the handle, so a
                // corp set by the caller does not survive the insert.
                super.onInsertPost(handle);
                this.setCorp_no_(handle.getCorpNo());
                this.setCreate_time_(new Datetime());
                this.setCreate_user_(handle.getUserCode());
                // The creation and update stamps are two separate Datetime instances and may
                // differ slightly.
                this.setUpdate_time_(new Datetime());
                this.setUpdate_user_(handle.getUserCode());
        }

        @Override
        public void onUpdatePost(IHandle handle) {
                super.onUpdatePost(handle);
                // Only the updater pair is refreshed. Creation fields and all business columns
                // stay as the caller left them.
                this.setUpdate_time_(new Datetime());
                this.setUpdate_user_(handle.getUserCode());
        }

}
