/*
 * Maps detail lines of a material purchase requisition (tranfab), keyed per company by requisition
 * number and line sequence. Each line holds the part, quantity, price, a link to a purchasing,
 * production or outsourcing document, and its confirmation and closing state. The insert hook sets
 * the company from the handle and defaults the requested delivery date and completed quantity. The
 * two nested enums supply the values of obj_type_ and finish_.
 */
package site.obvoro.common.core.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.FastDate;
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

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

/**
 * The entity key and the unique index use the same three columns, so within a company a
 * requisition holds one line per sequence value. The other indexes serve lookups by requisition
 * with confirm and close state, and by part code.
 */
@Component
@Entity
@EntityKey(fields = { "corp_no_", "tb_no_", "it_" }, corpNo = true)
@Table(name = "tranfab", indexes = { //
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "UK_tbNo_it", columnList = "corp_no_,tb_no_,it_", unique = true),
        @Index(name = "IX_tbNo_final_finish", columnList = "corp_no_,tb_no_,final_,finish_"),
        @Index(name = "IX_partCode_", columnList = "corp_no_,part_code_") //
})
@SqlServer(type = SqlServerType.Mysql)
@Description("料品请购单-单身")
public class TranFABEntity extends CustomEntity {

    // Matches the @Table name and is what getTable returns.
    public static final String TABLE = "tranfab";

    @Id
    @GeneratedValue
    @Column(name = "主键", length = 11, nullable = false)
    private Integer UID_;

    @Column(name = "企业编号", length = 10, nullable = false)
    private String corp_no_;

    @Column(name = "请购单号", length = 20, nullable = false)
    private String tb_no_;

    @Column(name = "单序", length = 11, nullable = false)
    private Integer it_;

    @Column(name = "料号", length = 18, nullable = false)
    private String part_code_;

    @Column(name = "品名", length = 100, nullable = false)
    private String desc_;

    @Column(name = "规格", length = 200)
    private String spec_;

    @Column(name = "单位", length = 4, nullable = false)
    private String unit_;

    // num_ is the requested quantity and receive_num_ the completed part of it; receive_num_
    // starts at 0 when left null on insert.
    @Column(name = "数量", precision = 18, scale = 4, nullable = false)
    private Double num_;

    @Column(name = "完成数量", precision = 18, scale = 4, nullable = false)
    private Double receive_num_;

    @Column(name = "仓别", length = 10)
    private String cw_code_;

    @Column(name = "原币单价", precision = 18, scale = 4, nullable = false)
    private Double ori_up_;

    @Column(name = "原币金额", precision = 18, scale = 4, nullable = false)
    private Double ori_amount_;

    // These three fields together point to a source document, and all may be left null.
    @Column(name = "对象类型", length = 11)
    private FABObjTypeEnum obj_type_;

    @Column(name = "对象单号", length = 20)
    private String obj_no_;

    @Column(name = "对象单序", length = 11)
    private Integer obj_it_;

    @Column(name = "备注", length = 200)
    private String remark_;

    @Column(name = "确认否", length = 1, nullable = false)
    private Boolean final_;

    @Column(name = "结案否", length = 11, nullable = false)
    private FABFinishEnum finish_;

    @Column(name = "请购交期", nullable = false, columnDefinition = "datetime")
    private Datetime receive_date_;

    @Column(name = "副单位", length = 4)
    private String unit1_;

    // rate1_ keeps six decimals where the other quantities keep four. With unit1_ and num1_ it
    // records the secondary-unit packing, and nothing in this class derives one of them from
    // another.
    @Column(name = "包装量", precision = 18, scale = 6, nullable = false)
    private Double rate1_;

    @Column(name = "件数", precision = 18, scale = 4, nullable = false)
    private Double num1_;

    @Column(name = "结案备注", length = 100)
    private String finish_remark_;

    public String getCorp_no_() {
        return corp_no_;
    }

    public void setCorp_no_(String corp_no_) {
        this.corp_no_ = corp_no_;
    }

    public String getTb_no_() {
        return tb_no_;
    }

    public void setTb_no_(String tb_no_) {
        this.tb_no_ = tb_no_;
    }

    public Integer getIt_() {
        return it_;
    }

    public void setIt_(Integer it_) {
        this.it_ = it_;
    }

    public String getPart_code_() {
        return part_code_;
    }

    public void setPart_code_(String part_code_) {
        this.part_code_ = part_code_;
    }

    public String getDesc_() {
        return desc_;
    }

    public void setDesc_(String desc_) {
        this.desc_ = desc_;
    }

    public String getSpec_() {
        return spec_;
    }

    public void setSpec_(String spec_) {
        this.spec_ = spec_;
    }

    public String getUnit_() {
        return unit_;
    }

    public void setUnit_(String unit_) {
        this.unit_ = unit_;
    }

    public Double getNum_() {
        return num_;
    }

    public void setNum_(Double num_) {
        this.num_ = num_;
    }

    public Double getReceive_num_() {
        return receive_num_;
    }

    public void setReceive_num_(Double receive_num_) {
        this.receive_num_ = receive_num_;
    }

    public String getCw_code_() {
        return cw_code_;
    }

    public void setCw_code_(String cw_code_) {
        this.cw_code_ = cw_code_;
    }

    public Double getOri_up_() {
        return ori_up_;
    }

    public void setOri_up_(Double ori_up_) {
        this.ori_up_ = ori_up_;
    }

    public Double getOri_amount_() {
        return ori_amount_;
    }

    public void setOri_amount_(Double ori_amount_) {
        this.ori_amount_ = ori_amount_;
    }

    public FABObjTypeEnum getObj_type_() {
        return obj_type_;
    }

    public void setObj_type_(FABObjTypeEnum obj_type_) {
        this.obj_type_ = obj_type_;
    }

    public String getObj_no_() {
        return obj_no_;
    }

    public void setObj_no_(String obj_no_) {
        this.obj_no_ = obj_no_;
    }

    public Integer getObj_it_() {
        return obj_it_;
    }

    public void setObj_it_(Integer obj_it_) {
        this.obj_it_ = obj_it_;
    }

    public String getRemark_() {
        return remark_;
    }

    public void setRemark_(String remark_) {
        this.remark_ = remark_;
    }

    public Boolean getFinal_() {
        return final_;
    }

    public void setFinal_(Boolean final_) {
        this.final_ = final_;
    }

    public FABFinishEnum getFinish_() {
        return finish_;
    }

    public void setFinish_(FABFinishEnum finish_) {
        this.finish_ = finish_;
    }

    public Datetime getReceive_date_() {
        return receive_date_;
    }

    public void setReceive_date_(Datetime receive_date_) {
        this.receive_date_ = receive_date_;
    }

    public String getUnit1_() {
        return unit1_;
    }

    public void setUnit1_(String unit1_) {
        this.unit1_ = unit1_;
    }

    public Double getRate1_() {
        return rate1_;
    }

    public void setRate1_(Double rate1_) {
        this.rate1_ = rate1_;
    }

    public Double getNum1_() {
        return num1_;
    }

    public void setNum1_(Double num1_) {
        this.num1_ = num1_;
    }

    public String getFinish_remark_() {
        return finish_remark_;
    }

    public void setFinish_remark_(String finish_remark_) {
        this.finish_remark_ = finish_remark_;
    }

    // Returns TABLE without needing an instance.
    public static String getTable() {
        return TABLE;
    }

    // Values obj_type_ can hold: purchase, production, outsourcing.
    public static enum FABObjTypeEnum {
        采购, 生产, 委外;
    }

    // finish_ takes one of these states: not finished, finished, closed. It is not nullable and
    // the insert hook gives it no default, so it must arrive set.
    public static enum FABFinishEnum {
        未完成, 已完成, 已结案;
    }

    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        // The company is replaced by the handle's company, so the corp_no_-led key and indexes
        // stay within the current company.
        this.setCorp_no_(handle.getCorpNo());
        // A missing delivery date defaults to FastDate's current value moved forward by three days
        // through inc(Day, 3).
        if (this.getReceive_date_() == null)
            this.setReceive_date_(new FastDate().inc(Datetime.DateType.Day, 3));
        // receive_num_ is the only quantity given a default here; num_, final_ and finish_ must
        // arrive set.
        if (this.getReceive_num_() == null)
            this.setReceive_num_(0D);
    }
}
