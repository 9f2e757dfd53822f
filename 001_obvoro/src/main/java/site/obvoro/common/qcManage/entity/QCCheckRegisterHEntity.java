/*
 * Maps the header of an inspection register to the qc_check_registerh table, one row per document
 * number inside an account set, and nests the enums used by its type, grade and inspection-class
 * columns along with one that offers result options. The type enum also turns a row's type into an
 * edit-page address and derives a type from the first two letters of a source document number,
 * using the same seven prefixes listed by its getCheckList. The result enum builds ordinal-keyed
 * option maps for each kind of check. The insert hook stamps account set and audit columns and
 * fills a few non-null fields; the update hook only refreshes the updater and update time.
 */
package site.obvoro.common.qcManage.entity;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.mis.ado.CustomEntity;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.core.LastModified;
import cn.cerc.ui.vcl.UIUrl;

import java.util.LinkedHashMap;
import java.util.List;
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
 * Unique on account set and document number; the extra indexes serve lookups by type and part, by
 * source document, part and lot, and by document date.
 */
@Component
@Entity
@EntityKey(fields = { "corp_no_", "tb_no_" }, corpNo = true)
@Table(name = "qc_check_registerh", indexes = { @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "UK_corp_tbNo", columnList = "corp_no_,tb_no_", unique = true),
        @Index(name = "IX_corp_type_partCode", columnList = "corp_no_,type_,part_code_"),
        @Index(name = "IX_corp_src_part_lot", columnList = "corp_no_, src_no_, part_code_, lot_no_"),
        @Index(name = "IX_corp_tb_date", columnList = "corp_no_,tb_date_") })
@SqlServer(type = SqlServerType.Mysql)
@Description("检验登记表-单头")
@LastModified(name = "王明", date = "2023-10-30")
public class QCCheckRegisterHEntity extends CustomEntity {
    // Table name repeated as a constant so callers can name the table without reading the
    // annotation.
    public static final String TABLE = "qc_check_registerh";

    @Id
    @GeneratedValue
    @Column(name = "主键UID", length = 10, nullable = false)
    private Integer UID_;

    @Column(name = "帐套", length = 10, nullable = false)
    private String corp_no_;

    @Column(name = "类型", length = 11, nullable = false)
    private QCCheckRegisterType type_;

    @Column(name = "单号", length = 20, nullable = false)
    private String tb_no_;

    @Column(name = "标准编号", length = 20, nullable = false)
    private String standard_no_;

    @Column(name = "单据日期", nullable = false, columnDefinition = "datetime")
    private Datetime tb_date_;

    @Column(name = "厂商代码", length = 10)
    private String sup_code_;

    @Column(name = "商品编号", length = 18)
    private String part_code_;

    @Column(name = "品名", length = 100)
    private String desc_;

    @Column(name = "规格", length = 200)
    private String spec_;

    @Column(name = "测试人员", length = 10, nullable = false)
    private String check_user_;

    @Column(name = "检测方案", length = 10, nullable = false)
    private String category_code_;

    @Column(name = "检验批号", length = 30, nullable = false)
    private String lot_no_;

    @Column(name = "管理编号", length = 30)
    private String manage_no_;

    // Optional; unlike type_ it has no helper methods.
    @Column(name = "检验类别（来料检验、样品检验）", length = 11)
    private InspectTypeEnum inspect_type_;

    @Column(name = "批号数量", precision = 18, scale = 4, nullable = false)
    private Double lot_num_;

    @Column(name = "检测数量", precision = 18, scale = 4, nullable = false)
    private Double check_num_;

    @Column(name = "合格数量", precision = 18, scale = 4)
    private Double pass_num_;

    @Column(name = "不合格数量", precision = 18, scale = 4)
    private Double fail_num_;

    @Column(name = "检验等级", length = 11)
    private QCCheckRegisterReject reject_;
    
    @Column(name = "检测结果", length = 11)
    private Integer result_;

    @Column(name = "样品等级", length = 50)
    private String sample_level_;

    @Column(name = "温湿度", length = 40)
    private String humiture_;

    @Column(name = "来源单号", length = 20)
    private String src_no_;

    @Column(name = "来源单号", length = 11)
    private Integer src_it_;

    // Non-null yet not filled by the insert hook, so an insert without it depends on the caller
    // setting it.
    @Column(name = "送检单别", length = 4, nullable = false)
    private String src_tb_;

    @Column(name = "处理单号", length = 20)
    private String do_no_;

    @Column(name = "不良原因代码", length = 10)
    private String reason_code_;

    // Defaults to 0 on insert when left null; no other value is set in this class.
    @Column(name = "状态", length = 11, nullable = false)
    private Integer status_;

    @Column(name = "备注", length = 50)
    private String remark_;

    @Column(name = "更新人员", length = 10, nullable = false)
    private String update_user_;

    @Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
    private Datetime update_time_;

    @Column(name = "创建人员", length = 10, nullable = false)
    private String create_user_;

    @Column(name = "创建时间", nullable = false, columnDefinition = "datetime")
    private Datetime create_time_;

    @Column(name = "版本号", length = 11, nullable = false)
    @Version
    private Integer version_;

    // Four inspection types; getTypeByTBNo returns only the last three, and buildUrl routes 库存检验
    // through its fallback.
    public static enum QCCheckRegisterType {
        库存检验, 入库检验, 出库检验, 派工检验;

        /**
         * Reads type_ and tb_no_ from the row, sets the page site by type and adds tbNo as a
         * parameter. Example: type 出库检验 with tb_no_ "BC001" gives FrmOutStockTranQC.modify with
         * tbNo=BC001; 库存检验 or any value not matched falls to FrmStockTranQC.modify.
         */
        public static UIUrl buildUrl(DataRow ds, UIUrl url) {
            QCCheckRegisterType type = ds.getEnum("type_", QCCheckRegisterType.class);
            String tbNo = ds.getString("tb_no_");

            if (type == 入库检验)
                return url.setSite("FrmInStockTranQC.modify").putParam("tbNo", tbNo);
            if (type == 出库检验)
                return url.setSite("FrmOutStockTranQC.modify").putParam("tbNo", tbNo);
            if (type == 派工检验)
                return url.setSite("FrmWorkTranQC.modify").putParam("tbNo", tbNo);
            return url.setSite("FrmStockTranQC.modify").putParam("tbNo", tbNo);
        }

        /**
         * LinkedHashMap keeps insertion order, so iterating it lists the seven prefixes in the
         * order put here; the keys match the prefixes getTypeByTBNo accepts.
         */
        public static Map<String, String> getCheckList() {
            Map<String, String> map = new LinkedHashMap<String, String>();
            map.put("WK", "生产派工单");
            map.put("OP", "生产报工单");
            map.put("AB", "进货单");
            map.put("BC", "销售单");
            map.put("RN", "采购暂收单");
            map.put("BO", "其它出库单");
            map.put("AO", "其它入库单");
            return map;
        }

        /**
         * Takes the first two characters, so a number shorter than two characters fails in
         * substring before any check. The match is case-sensitive. Example: "AB0001" gives 入库检验,
         * "BO0001" gives 出库检验, "WK0001" gives 派工检验, and "XX0001" throws DataValidateException.
         */
        public static QCCheckRegisterType getTypeByTBNo(String tbNo) throws DataException {
            String tb = tbNo.substring(0, 2);

            // 各检验类别对应的单别
            List<String> inStockList = List.of("OP", "AO", "AB", "RN");
            List<String> outStockList = List.of("BO", "BC");
            List<String> workList = List.of("WK");

            // 判断标识符属于哪个列表
            if (inStockList.contains(tb)) {
                return QCCheckRegisterType.入库检验;
            } else if (outStockList.contains(tb)) {
                return QCCheckRegisterType.出库检验;
            } else if (workList.contains(tb)) {
                return QCCheckRegisterType.派工检验;
            }
            throw new DataValidateException("该单据不属于任何检验类别");
        }
    }

    // Four grades stored in reject_.
    public static enum QCCheckRegisterReject {
        合格, 让步接收, 不合格, 废品;
    }

    // Keys in the maps below are ordinals turned into strings, so the declaration order sets them:
    // 合格 0, 让步接收 1, 挑选 2, 降级 3, 返工 4, 不合格 5, 报废 6, 退货 7. Reordering or inserting constants changes
    // every key.
    public static enum QCResult {
        合格, 让步接收, 挑选, 降级, 返工, 不合格, 报废, 退货;

        /**
         * Gives keys "0", "1", "3", "4" and "6" in that order; 挑选, 不合格 and 退货 are left out.
         */
        public static Map<String, String> getWT() {
            Map<String, String> map = new LinkedHashMap<String, String>();
            map.put("" + 合格.ordinal(), 合格.name());
            map.put("" + 让步接收.ordinal(), 让步接收.name());
            map.put("" + 降级.ordinal(), 降级.name());
            map.put("" + 返工.ordinal(), 返工.name());
            map.put("" + 报废.ordinal(), 报废.name());
            return map;
        }

        /**
         * Gives keys "0", "1", "2" and "7".
         */
        public static Map<String, String> getInStock() {
            Map<String, String> map = new LinkedHashMap<String, String>();
            map.put("" + 合格.ordinal(), 合格.name());
            map.put("" + 让步接收.ordinal(), 让步接收.name());
            map.put("" + 挑选.ordinal(), 挑选.name());
            map.put("" + 退货.ordinal(), 退货.name());
            return map;
        }

        /**
         * Builds the same four entries as getInStock, in the same order.
         */
        public static Map<String, String> getOutStock() {
            Map<String, String> map = new LinkedHashMap<String, String>();
            map.put("" + 合格.ordinal(), 合格.name());
            map.put("" + 让步接收.ordinal(), 让步接收.name());
            map.put("" + 挑选.ordinal(), 挑选.name());
            map.put("" + 退货.ordinal(), 退货.name());
            return map;
        }

        /**
         * Gives keys "0", "1", "2", "5" and "6"; 退货 is left out.
         */
        public static Map<String, String> getStock() {
            Map<String, String> map = new LinkedHashMap<String, String>();
            map.put("" + 合格.ordinal(), 合格.name());
            map.put("" + 让步接收.ordinal(), 让步接收.name());
            map.put("" + 挑选.ordinal(), 挑选.name());
            map.put("" + 不合格.ordinal(), 不合格.name());
            map.put("" + 报废.ordinal(), 报废.name());
            return map;
        }

    }

    public static enum InspectTypeEnum {
        来料检验, 样品检验;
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

    public String getSrc_tb_() {
        return src_tb_;
    }

    public void setSrc_tb_(String src_tb_) {
        this.src_tb_ = src_tb_;
    }

    public String getTb_no_() {
        return tb_no_;
    }

    public String getStandard_no_() {
        return standard_no_;
    }

    public void setStandard_no_(String standard_no_) {
        this.standard_no_ = standard_no_;
    }

    public void setTb_no_(String tb_no_) {
        this.tb_no_ = tb_no_;
    }

    public String getPart_code_() {
        return part_code_;
    }

    public void setPart_code_(String part_code_) {
        this.part_code_ = part_code_;
    }

    public String getCheck_user_() {
        return check_user_;
    }

    public void setCheck_user_(String check_user_) {
        this.check_user_ = check_user_;
    }

    public String getCategory_code_() {
        return category_code_;
    }

    public void setCategory_code_(String category_code_) {
        this.category_code_ = category_code_;
    }

    public String getLot_no_() {
        return lot_no_;
    }

    public void setLot_no_(String lot_no_) {
        this.lot_no_ = lot_no_;
    }

    public String getManage_no_() {
        return manage_no_;
    }

    public void setManage_no_(String manage_no_) {
        this.manage_no_ = manage_no_;
    }

    public Double getLot_num_() {
        return lot_num_;
    }

    public void setLot_num_(Double lot_num_) {
        this.lot_num_ = lot_num_;
    }

    public Double getCheck_num_() {
        return check_num_;
    }

    public void setCheck_num_(Double check_num_) {
        this.check_num_ = check_num_;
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

    public Integer getStatus_() {
        return status_;
    }

    public void setStatus_(Integer status_) {
        this.status_ = status_;
    }

    public String getRemark_() {
        return remark_;
    }

    public void setRemark_(String remark_) {
        this.remark_ = remark_;
    }

    public QCCheckRegisterType getType_() {
        return type_;
    }

    public void setType_(QCCheckRegisterType type_) {
        this.type_ = type_;
    }

    public String getSrc_no_() {
        return src_no_;
    }

    public void setSrc_no_(String src_no_) {
        this.src_no_ = src_no_;
    }

    public Datetime getTb_date_() {
        return tb_date_;
    }

    public void setTb_date_(Datetime tb_date_) {
        this.tb_date_ = tb_date_;
    }

    public QCCheckRegisterReject getReject_() {
        return reject_;
    }

    public void setReject_(QCCheckRegisterReject reject_) {
        this.reject_ = reject_;
    }

    public String getReason_code_() {
        return reason_code_;
    }

    public void setReason_code_(String reason_code_) {
        this.reason_code_ = reason_code_;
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

    public Double getPass_num_() {
        return pass_num_;
    }

    public void setPass_num_(Double pass_num_) {
        this.pass_num_ = pass_num_;
    }

    public Double getFail_num_() {
        return fail_num_;
    }

    public void setFail_num_(Double fail_num_) {
        this.fail_num_ = fail_num_;
    }

    public String getDo_no_() {
        return do_no_;
    }

    public void setDo_no_(String do_no_) {
        this.do_no_ = do_no_;
    }

    public Integer getSrc_it_() {
        return src_it_;
    }

    public void setSrc_it_(Integer src_it_) {
        this.src_it_ = src_it_;
    }

    public Integer getResult_() {
        return result_;
    }

    public void setResult_(Integer result_) {
        this.result_ = result_;
    }

    public String getSup_code_() {
        return sup_code_;
    }

    public void setSup_code_(String sup_code_) {
        this.sup_code_ = sup_code_;
    }

    public String getSample_level_() {
        return sample_level_;
    }

    public void setSample_level_(String sample_level_) {
        this.sample_level_ = sample_level_;
    }

    public String getHumiture_() {
        return humiture_;
    }

    public void setHumiture_(String humiture_) {
        this.humiture_ = humiture_;
    }

    public InspectTypeEnum getInspect_type_() {
        return inspect_type_;
    }

    public void setInspect_type_(InspectTypeEnum inspect_type_) {
        this.inspect_type_ = inspect_type_;
    }

    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        setCorp_no_(handle.getCorpNo());
        setCreate_time_(new Datetime());
        setCreate_user_(handle.getUserCode());
        setUpdate_time_(new Datetime());
        setUpdate_user_(handle.getUserCode());
        if (getTb_date_() == null)
            this.setTb_date_(new FastDate());
        if (getLot_num_() == null)
            this.setLot_num_(0D);
        if (getCheck_num_() == null)
            this.setCheck_num_(0D);
        if (getStatus_() == null)
            setStatus_(0);
    }

    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        setUpdate_time_(new Datetime());
        setUpdate_user_(handle.getUserCode());
    }
}
