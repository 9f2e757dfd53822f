/*
 * Maps one execution row of a test program to the s_test_program_exec MySQL table, keyed within a
 * corp by test_no_ and it_. The insert hook fills the corp and audit fields from the handle. The
 * update hook restamps the updater and, when the row moves into a finished status, reloads the
 * stored row and adds to the totals on the matching TestProgramEntity. getTestVersion supplies the
 * version names, and main runs the MySQL entity builder over this class.
 */
package site.obvoro.common.admin.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.db.mysql.MysqlEntityBuilder;
import cn.cerc.mis.ado.CustomEntity;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.queue.TaskHandle;
import site.obvoro.common.admin.entity.TestPlanExecEntity.TestPlanExecStatusEnum;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Index;
import javax.persistence.Table;
import javax.persistence.Version;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

/**
 * The entity key and the uk_corp_test_it index name the same three columns, so each (corp,
 * test_no_, it_) exists at most once; with corpNo = true, the lookups in onUpdatePost pass only
 * test_no_ and the text of it_.
 */
@Component
@Entity
@EntityKey(fields = { "corp_no_", "test_no_", "it_" }, corpNo = true)
@Table(name = TestProgramExecEntity.TABLE, indexes = { @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "uk_corp_test_it", columnList = "corp_no_,test_no_,it_", unique = true) })
@SqlServer(type = SqlServerType.Mysql)
@Description(value = "测试方案执行表")
public class TestProgramExecEntity extends CustomEntity {

    // Table name shared by the @Table annotation and by main.
    public static final String TABLE = "s_test_program_exec";
    @Id
    @GeneratedValue
    @Column(name = "主键", nullable = false, length = 11)
    private Integer UID_;

    @Column(name = "帐套", nullable = false, length = 10)
    private String corp_no_;

    @Column(name = "测试方案编号", nullable = false, length = 10)
    private String test_no_;

    @Column(name = "测试执行序", nullable = false, length = 11)
    private Integer it_;

    @Column(name = "测试版本", nullable = false, length = 10)
    private String test_version_;

    // Read by onUpdatePost, whose test for an unfinished stored row compares ordinals, so
    // reordering the constants of TestPlanExecStatusEnum changes which rows add to the program
    // totals.
    @Column(name = "测试状态", nullable = false, length = 11)
    private TestPlanExecStatusEnum status_;

    @Column(name = "开始测试时间", nullable = false, columnDefinition = "datetime")
    private Datetime start_time_;

    // The only time column here that may be null.
    @Column(name = "测试完成时间", nullable = true, columnDefinition = "datetime")
    private Datetime end_time_;

    @Column(name = "测试备注", nullable = false, length = 255)
    private String remark_;

    // JPA version column, checked for optimistic locking when the row is saved.
    @Version
    @Column(name = "行版本号", nullable = false, length = 11)
    private Integer version_;

    @Column(name = "更新人员", nullable = false, length = 10)
    private String update_user_;

    @Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
    private Datetime update_time_;

    @Column(name = "建档人员", nullable = false, length = 10)
    private String create_user_;

    @Column(name = "建档时间", nullable = false, columnDefinition = "datetime")
    private Datetime create_time_;

    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        // The corp comes from the handle and overwrites any value the caller set, so each inserted
        // row is filed under the session's corp.
        setCorp_no_(handle.getCorpNo());
        // On insert the creator and the first updater are the same user from the handle.
        setCreate_user_(handle.getUserCode());
        setCreate_time_(new Datetime());
        setUpdate_user_(handle.getUserCode());
        setUpdate_time_(new Datetime());
    }

    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        // Every save restamps the updater; the create fields keep their insert values.
        setUpdate_user_(handle.getUserCode());
        setUpdate_time_(new Datetime());
        // Only finished states (通过, 异常, 测试中断) roll into the program totals, and only when the
        // stored row is still unfinished (待测试, 测试中), so a finished row saved again counts once.
        if ((TestPlanExecStatusEnum.通过 == this.status_ || TestPlanExecStatusEnum.异常 == this.status_
                || TestPlanExecStatusEnum.测试中断 == this.status_)
                && EntityOne.open(handle, TestProgramExecEntity.class, this.test_no_, String.valueOf(this.it_))
                        .get().getStatus_().ordinal() <= TestPlanExecStatusEnum.测试中.ordinal()) {
            // Worked case: a program with total_ 4 and pass_total_ 3 whose row it_ 5 goes from 测试中
            // to 通过 ends with total_ 5, pass_total_ 4 and last_it_ 5; a move to 异常 instead gives
            // total_ 5 and pass_total_ 3. A null status_ matches none of the three states and
            // skips the block.
            EntityOne.open(handle, TestProgramEntity.class, this.test_no_).update(item -> {
                item.setTotal_(item.getTotal_() + 1);
                if (TestPlanExecStatusEnum.通过 == this.status_) {
                    item.setPass_total_(item.getPass_total_() + 1);
                }
                // last_it_ takes the row that just finished, even if a row with a higher it_
                // finished earlier.
                item.setLast_it_(this.it_);
            });
        }
    }
    // Builds a new ordered map on each call, with each key equal to its value, in the order main,
    // beta, alpha; callers see that order and may change their copy without affecting later calls.
    public static Map<String, String> getTestVersion() {
        LinkedHashMap<String, String> version = new LinkedHashMap<>();
        version.put("main", "main");
        version.put("beta", "beta");
        version.put("alpha", "alpha");
        return version;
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

    public String getTest_no_() {
        return test_no_;
    }

    public void setTest_no_(String test_no_) {
        this.test_no_ = test_no_;
    }

    public Integer getIt_() {
        return it_;
    }

    public void setIt_(Integer it_) {
        this.it_ = it_;
    }

    public String getTest_version_() {
        return test_version_;
    }

    public void setTest_version_(String test_version_) {
        this.test_version_ = test_version_;
    }

    public TestPlanExecStatusEnum getStatus_() {
        return status_;
    }

    public void setStatus_(TestPlanExecStatusEnum status_) {
        this.status_ = status_;
    }

    public Datetime getStart_time_() {
        return start_time_;
    }

    public void setStart_time_(Datetime start_time_) {
        this.start_time_ = start_time_;
    }

    public Datetime getEnd_time_() {
        return end_time_;
    }

    public void setEnd_time_(Datetime end_time_) {
        this.end_time_ = end_time_;
    }

    public String getRemark_() {
        return remark_;
    }

    public void setRemark_(String remark_) {
        this.remark_ = remark_;
    }

    public Integer getVersion_() {
        return version_;
    }

    public void setVersion_(Integer version_) {
        this.version_ = version_;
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

    // Runs MysqlEntityBuilder with a new TaskHandle over TABLE and this class; any IOException it
    // throws propagates out of main.
    public static void main(String[] args) throws IOException {
        TaskHandle handle = new TaskHandle();
        new MysqlEntityBuilder(handle).createEntityClass(TABLE, TestProgramExecEntity.class);
    }

}
