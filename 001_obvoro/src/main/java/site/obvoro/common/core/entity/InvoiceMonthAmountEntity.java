/*
 * Summarises invoice amounts by month for one company, bill type and object code. The row holds
 * last month's pending amount, this month's additions, the amount invoiced and the amount still
 * pending. The entity key and a unique index both cover corp_no_, ym_, tb_ and obj_code_. corp_no_
 * is set from the handle on insert only. Two static lists group TBType constant names into sets,
 * and TC appears in both.
 */
package site.obvoro.common.core.entity;

import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.mis.ado.CustomEntity;
import cn.cerc.mis.core.LastModified;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Index;
import javax.persistence.Table;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.TBType;

// 发票月结汇总表
@Component
@Entity
@EntityKey(fields = { "corp_no_", "ym_", "tb_", "obj_code_" }, corpNo = true)
@Table(name = InvoiceMonthAmountEntity.Table, indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "uk_corp_ym_tb_obj_code", columnList = "corp_no_,ym_,tb_,obj_code_", unique = true)
})
@SqlServer(type = SqlServerType.Mysql)
@Description("发票月结汇总表")
@LastModified(name = "张三", date = "2023-11-03")
public class InvoiceMonthAmountEntity extends CustomEntity {
    // Table name constant read by the @Table annotation above.
    public static final String Table = "t_invoice_month_amount";

    @Id
    @GeneratedValue
    @Column(name = "主键ID", nullable = false, length = 11)
    private Integer UID_;
    @Column(name = "公司别", nullable = false, length = 10)
    private String corp_no_;
    // Year-month kept as an Integer with width 11, unlike the string form in IntegralAmountEntity.
    @Column(name = "年月", nullable = false, length = 11)
    private Integer ym_;
    // Bill type code, up to 4 characters, which forms part of the unique key.
    @Column(name = "单别", nullable = false, length = 4)
    private String tb_;
    @Column(name = "对象代码", nullable = false, length = 10)
    private String obj_code_;
    // Last month's pending amount, this month's added amount, invoiced amount and still-pending
    // amount, each with 4 decimals. No relation between them is computed here.
    @Column(name = "上月待开金额", nullable = false, precision = 18, scale = 4)
    private Double init_amount_;
    @Column(name = "本月增加金额", nullable = false, precision = 18, scale = 4)
    private Double add_amount_;
    @Column(name = "本月已开金额", nullable = false, precision = 18, scale = 4)
    private Double finish_amount_;
    @Column(name = "本月未开金额", nullable = false, precision = 18, scale = 4)
    private Double end_amount_;

    // Runs the base hook and then sets corp_no_ from the handle, replacing whatever the caller put
    // there. This class does not override onUpdatePost.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        this.setCorp_no_(handle.getCorpNo());
    }

    public Integer getUID_() {
        return UID_;
    }

    public void setUID_(Integer uID_) {
        UID_ = uID_;
    }

    public String getCorp_no_() {
        return corp_no_;
    }

    public void setCorp_no_(String corp_no_) {
        this.corp_no_ = corp_no_;
    }

    public Integer getYm_() {
        return ym_;
    }

    public void setYm_(Integer ym_) {
        this.ym_ = ym_;
    }

    public String getObj_code_() {
        return obj_code_;
    }

    public void setObj_code_(String obj_code_) {
        this.obj_code_ = obj_code_;
    }

    public String getTb_() {
        return tb_;
    }

    public void setTb_(String tb_) {
        this.tb_ = tb_;
    }

    public Double getInit_amount_() {
        return init_amount_;
    }

    public void setInit_amount_(Double init_amount_) {
        this.init_amount_ = init_amount_;
    }

    public Double getAdd_amount_() {
        return add_amount_;
    }

    public void setAdd_amount_(Double add_amount_) {
        this.add_amount_ = add_amount_;
    }

    public Double getFinish_amount_() {
        return finish_amount_;
    }

    public void setFinish_amount_(Double finish_amount_) {
        this.finish_amount_ = finish_amount_;
    }

    public Double getEnd_amount_() {
        return end_amount_;
    }

    public void setEnd_amount_(Double end_amount_) {
        this.end_amount_ = end_amount_;
    }
    // final fixes only the list references; both lists are ordinary ArrayLists filled once by the
    // static blocks below when the class is loaded.
    public static final List<String> listCR = new ArrayList<>();
    public static final List<String> listCP = new ArrayList<>();

    static {
        // Adds seven TBType names to listCR in this order, as strings from name() rather than the
        // enum values.
        listCR.add(TBType.BC.name());
        listCR.add(TBType.BE.name());
        listCR.add(TBType.AG.name());
        listCR.add(TBType.AI.name());
        listCR.add(TBType.RA.name());
        listCR.add(TBType.RB.name());
        // TC is added here and again to listCP, so a membership test for TC succeeds on both
        // lists.
        listCR.add(TBType.TC.name());
    }

    static {
        // Adds nine TBType names to listCP; all except TC are absent from listCR.
        listCP.add(TBType.AB.name());
        listCP.add(TBType.BG.name());
        listCP.add(TBType.AD.name());
        listCP.add(TBType.AF.name());
        listCP.add(TBType.AU.name());
        listCP.add(TBType.PA.name());
        listCP.add(TBType.PB.name());
        listCP.add(TBType.TC.name());
        // RS is the last entry, so listCP ends with TC followed by RS.
        listCP.add(TBType.RS.name());
    }
}
