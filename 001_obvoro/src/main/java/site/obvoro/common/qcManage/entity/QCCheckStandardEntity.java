/*
 * Maps the per-corp table of inspection standards, where the unique index allows one row per part,
 * obj_code_ and tb_, and fills its own number and audit columns from the session handle. On
 * insert, onInsertPost generates no_ through getStandardNo and then stamps corp, creator and
 * updater. On update, onUpdatePost refreshes only the updater pair. Any no_, corp_no_ or audit
 * value a caller sets before insert is overwritten, and each inserted row costs one extra query to
 * find the next number.
 */
package site.obvoro.common.qcManage.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.ado.CustomEntity;
import cn.cerc.mis.core.LastModified;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Index;
import javax.persistence.Table;
import javax.persistence.Version;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;
import site.obvoro.common.qc.entity.QCCategoryCodeEntity;

/**
 * 商品送检标准表
 */
@Component
@Entity
@EntityKey(fields = { "corp_no_", "no_" }, corpNo = true)
@Table(name = QCCheckStandardEntity.TABLE, indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "UK_corp_part_obj_tb", columnList = "corp_no_,part_code_,obj_code_,tb_", unique = true) })
@SqlServer(type = SqlServerType.Mysql)
@Description("商品送检标准表")
@LastModified(name = "张三", date = "2023-10-30")
public class QCCheckStandardEntity extends CustomEntity {

    // Used both as the mapped table name and inside the SQL of getStandardNo, so changing it here
    // changes both at once.
    public static final String TABLE = "qc_check_standard";

    @Id
    @GeneratedValue
    @Column(name = "主键UID", length = 10, nullable = false)
    private Integer UID_;

    @Column(name = "帐套", length = 10, nullable = false)
    private String corp_no_;

    // Forms the entity key together with corp_no_. It is filled on insert by getStandardNo as a
    // numeric serial followed by the value of Utils.getStrRandom(3), and any value the caller set
    // is discarded.
    @Column(name = "标准编号", length = 20, nullable = false)
    private String no_;

    // part_code_, obj_code_ and tb_ share a unique index with corp_no_, so the database rejects a
    // second standard for the same combination within a corp.
    @Column(name = "料号", length = 18, nullable = false)
    private String part_code_;

    // class1_, tb_, category_code_, qc_category_, check_user_ and enable_ are declared non-null,
    // yet no hook here fills them, so the caller must set each one before insert.
    @Column(name = "大类", length = 30, nullable = false)
    private String class1_;

    @Column(name = "中类", length = 30)
    private String class2_;

    @Column(name = "系列", length = 30)
    private String class3_;

    // This is the only nullable column in the unique index. Under MySQL unique-index rules, rows
    // whose obj_code_ is NULL are not treated as duplicates of each other, even when part_code_
    // and tb_ match.
    @Column(name = "客户代码", length = 28, nullable = true)
    private String obj_code_;

    @Column(name = "送检单别", length = 4, nullable = false)
    private String tb_;

    @Column(name = "品管类别", length = 10, nullable = false)
    private String category_code_;

    // Typed by the enum nested in QCCategoryCodeEntity, so the field can hold only that enum's
    // constants or null.
    @Column(name = "检验类型", length = 11, nullable = false)
    private QCCategoryCodeEntity.QCCategoryCodeType qc_category_;

    @Column(name = "检验人员", length = 10, nullable = false)
    private String check_user_;

    @Column(name = "检验设备", length = 20, nullable = true)
    private String check_equipment_;

    @Column(name = "检验标准", length = 100, nullable = true)
    private String check_standard_;

    @Column(name = "启用否", length = 1, nullable = false)
    private Boolean enable_;

    @Column(name = "更新人员", length = 10, nullable = false)
    private String update_user_;

    @Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
    private Datetime update_time_;

    @Column(name = "创建人员", length = 10, nullable = false)
    private String create_user_;

    @Column(name = "创建时间", nullable = false, columnDefinition = "datetime")
    private Datetime create_time_;

    // JPA version column for optimistic locking. This class never sets it by hand.
    @Column(name = "版本号", length = 11, nullable = false)
    @Version
    private Integer version_;

    // 送检标准适用对象
    public enum QCCheckStandardObjType {
        客户, 厂商, 部门
    }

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

    public String getPart_code_() {
        return part_code_;
    }

    public void setPart_code_(String part_code_) {
        this.part_code_ = part_code_;
    }

    public String getClass1_() {
        return class1_;
    }

    public void setClass1_(String class1_) {
        this.class1_ = class1_;
    }

    public String getClass2_() {
        return class2_;
    }

    public void setClass2_(String class2_) {
        this.class2_ = class2_;
    }

    public String getClass3_() {
        return class3_;
    }

    public void setClass3_(String class3_) {
        this.class3_ = class3_;
    }

    public String getTb_() {
        return tb_;
    }

    public void setTb_(String tb_) {
        this.tb_ = tb_;
    }

    public String getCategory_code_() {
        return category_code_;
    }

    public void setCategory_code_(String category_code_) {
        this.category_code_ = category_code_;
    }

    public QCCategoryCodeEntity.QCCategoryCodeType getQc_category_() {
        return qc_category_;
    }

    public void setQc_category_(QCCategoryCodeEntity.QCCategoryCodeType qc_category_) {
        this.qc_category_ = qc_category_;
    }

    public String getCheck_user_() {
        return check_user_;
    }

    public void setCheck_user_(String check_user_) {
        this.check_user_ = check_user_;
    }

    public String getCheck_equipment_() {
        return check_equipment_;
    }

    public void setCheck_equipment_(String check_equipment_) {
        this.check_equipment_ = check_equipment_;
    }

    public String getCheck_standard_() {
        return check_standard_;
    }

    public void setCheck_standard_(String check_standard_) {
        this.check_standard_ = check_standard_;
    }

    public String getUpdate_user_() {
        return update_user_;
    }

    public void setUpdate_user_(String update_user_) {
        this.update_user_ = update_user_;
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

    public Boolean getEnable_() {
        return enable_;
    }

    public void setEnable_(Boolean enable_) {
        this.enable_ = enable_;
    }

    public String getObj_code_() {
        return obj_code_;
    }

    public void setObj_code_(String obj_code_) {
        this.obj_code_ = obj_code_;
    }

    @Override
    public void onInsertPost(IHandle handle) {
        // The parent hook runs first, then the number is generated. getStandardNo reads the corp
        // from the handle, not from corp_no_, so it does not depend on the following setCorp_no_
        // call having run.
        super.onInsertPost(handle);
        this.setNo_(this.getStandardNo(handle));
        this.setCorp_no_(handle.getCorpNo());
        this.setCreate_time_(new Datetime());
        this.setCreate_user_(handle.getUserCode());
        // The creation and update stamps come from two separate Datetime instances, so on a new
        // row they can differ by a few milliseconds.
        this.setUpdate_time_(new Datetime());
        this.setUpdate_user_(handle.getUserCode());
    }

    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        // Only the updater columns change here. create_user_, create_time_ and no_ keep their
        // stored values unless a caller changes them.
        this.setUpdate_time_(new Datetime());
        this.setUpdate_user_(handle.getUserCode());
    }

    // 生成送检标准编号
    private String getStandardNo(IHandle handle) {
        MysqlQuery query = new MysqlQuery(handle);
        // Takes the maximum of the first nine characters of no_ across all of the corp's
        // standards. Because max compares text, this matches numeric order only while every prefix
        // has the same number of digits.
        query.add("select max(left(no_,9)) as issue_ from %s", QCCheckStandardEntity.TABLE);
        query.add("where corp_no_='%s'", handle.getCorpNo());
        query.open();
        // The suffix is computed once and appended in both branches below.
        String issue = Utils.getStrRandom(3);
        if (Utils.isNumeric(query.getString("issue_"))) {
            // Java adds query.getInt("issue_") + 1 as integers before concatenating the suffix. A
            // stored prefix of 100000007 therefore yields 100000008 followed by the suffix. The
            // serial then continues from the highest prefix, whatever the current date.
            issue = query.getInt("issue_") + 1 + issue;
        } else {
            // Otherwise the serial starts from the current date as yyMMdd followed by 001. That
            // gives a nine-character prefix, which later inserts pick up and increment in the
            // branch above.
            issue = new Datetime().format("yyMMdd") + "001" + issue;
        }
        return issue;
    }

}
