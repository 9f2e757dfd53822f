/*
 * Base for per-document-type cost calculators, each looked up as a Spring bean named
 * "costCalSource" plus the type code. Subclasses must implement insertDetail and may override
 * getDetailData and calCostPrice, whose defaults return an empty list and do nothing.
 * getAfreshDetailData removes a line's shift cost record and every later record of the same part,
 * and returns them in posting order so they can be recalculated. The static helpers read the
 * latest moving cost, the part cost ratio and a part's pre-tax purchase price, and start a month
 * total.
 */
package site.obvoro.common.finance.cost;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.ado.BatchCache;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.core.Application;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import site.obvoro.common.pdm.entity.PartinfoEntity;
import site.obvoro.common.scm.entity.SupInfoEntity;
import site.obvoro.common.trade.entity.InitCostEntity;
import site.obvoro.common.trade.entity.ProjectCostEntity;
import site.obvoro.common.trade.entity.ShiftCostEntity;

public abstract class ICostCalSource {
    public final static Logger log = LoggerFactory.getLogger(ICostCalSource.class);
    /**
     * Bean-name prefix; getBean builds names from the same text, so both must change together.
     */
    public static final String CostCalSourceClass = "costCalSource";

    /**
     * 将计算完成的结果按单据记录在即时库存子表中
     *
     * @param handle 数据库连接
     * @param h      主资料
     * @param b      明细
     */
    public abstract void insertDetail(IHandle handle, DataSet h, DataSet b);

    /**
     * 计算商品成本
     *
     * @param handle  数据库连接
     * @param lists   传入商品参数
     * @param pointUP 核算单价保留的小数位
     */
    public void calCostPrice(IHandle handle, List<CalCostPriceData> lists, int pointUP) {
    }

    /**
     * @param handle  数据库连接
     * @param tbNo    单号
     * @param pointUP 核算单价保留的小数位
     * @return 返回原始单据数据的结果集
     */
    public List<CalCostPriceData> getDetailData(IHandle handle, String tbNo, int pointUP) {
        // The default returns an empty list, so for calculators that do not override it the
        // queue's status 0 and status 1 paths have nothing to process.
        List<CalCostPriceData> lists = new ArrayList<>();
        return lists;
    }

    /**
     * 重新获取原单据的数据 -- 删除单据重新成本核算
     */
    public List<CalCostPriceData> getAfreshDetailData(IHandle handle, String tbNo, int it, boolean type) {
        // 获取当前的单据
        var entityOld = EntityOne.open(handle, ShiftCostEntity.class, where -> {
            where.eq("tb_no_", tbNo);
            where.eq("it_", it);
            where.eq("type_", type);
        });

        // If the line has no shift cost record, nothing is deleted and nothing is replayed.
        if (entityOld.isEmpty()) {
            return new ArrayList<>();
        }

        // 读取原单据后面的单据
        var oldItem = entityOld.get();
        // Later records are all rows of the same part with a larger UID_, whatever document they
        // belong to, so removing one line replays every later movement of that part.
        var entityMany = EntityMany.open(handle, ShiftCostEntity.class, where -> {
            where.eq("part_code_", oldItem.getPart_code_())
                    .gt("UID_", oldItem.getUID_());
        });

        // 返回集合并删除源数据
        var lists = new ArrayList<CalCostPriceData>();
        // Sorting by UID_ makes the replay follow the original posting order without relying on
        // database row order.
        var entityList = entityMany.stream().sorted(Comparator.comparing(o -> o.getUID_())).toList();
        for (var entity : entityList) {
            var item = new CalCostPriceData();
            item.setTb(entity.getTb_());
            item.setTbDate(entity.getTb_date_());
            item.setTbNo(entity.getTb_no_());
            item.setIt(entity.getIt_());
            item.setType(entity.getType_());
            item.setObjCode(entity.getObj_code_());
            item.setPartCode(entity.getPart_code_());
            item.setCwCode(entity.getCw_code_());
            item.setNum(entity.getNum_());
            // The previously stored cost unit price becomes the oriup of the replayed item.
            item.setOriup(entity.getCostup_());
            lists.add(item);
        }

        // 删除原成本表中源单据记录
        entityOld.delete();
        entityMany.deleteAll();

        return lists;
    }

    /**
     * 通过单别值查找对应的计算类名
     *
     * @return 返回ICostCalSource
     */
    public static ICostCalSource getBean(String tb) {
        if (Utils.isEmpty(tb)) {
            log.error("获取ICostCalSource 异常：单别为空！");
            return null;
        }
        // E.g. tb "AB" looks up the bean named "costCalSource" followed by "AB".
        String beanName = "costCalSource" + tb;
        ICostCalSource bean = Application.getBean(beanName, ICostCalSource.class);
        // A missing bean is logged and returned as null, so callers must check for null.
        if (bean == null) {
            log.error("获取ICostCalSource 异常：找不到名称为 {} 的bean", beanName);
        }
        return bean;
    }

    /**
     * 获得商品上一期核算结果
     *
     * @param partCode 商品料号
     * @return 返回DataRow result（lastAmount：金额，lastStock：数量，lastup：单价）
     */
    public static DataRow getLastData(IHandle handle, String partCode, int pointUP) {
        // Reads only the newest t_shift_cost row of the part, by descending UID_, as the last
        // running result.
        var ds = new MysqlQuery(handle);
        ds.add("select cost_stock_,cost_amount_,costup_");
        ds.add("from %s", "t_shift_cost");
        var where = ds.addWhere();
        where.eq("corp_no_", handle.getCorpNo())
                .eq("part_code_", partCode).build();
        ds.add("order by UID_ desc");
        ds.setMaximum(1);
        ds.open();
        var data = new DataRow();
        // Defaults are zero when the part has neither a shift cost row nor an InitCostEntity.
        data.setValue("lastAmount", 0);
        data.setValue("lastStock", 0);
        data.setValue("lastup", 0);
        if (ds.eof()) {
            var entityInit = EntityOne.open(handle, InitCostEntity.class, new String[]{partCode});
            if (entityInit.isPresent()) {
                var item = entityInit.get();
                data.setValue("lastAmount", item.getAmount_());
                data.setValue("lastStock", item.getStock_());
                data.setValue("lastup", Utils.roundTo(item.getPart_oriup_() + item.getWork_oriup_() + item.getCharge_oriup_() + item.getOther_oriup_(), pointUP));
            }
        } else {
            data.setValue("lastAmount", ds.getDouble("cost_amount_"));
            data.setValue("lastStock", ds.getDouble("cost_stock_"));
            data.setValue("lastup", ds.getDouble("costup_"));
        }
        return data;
    }

    /**
     * 获得产品成本占比，如果没设为1
     *
     * @param ym 年月
     * @return 返回double
     */
    public static double getPartCostRatio(IHandle handle, String ym) {
        var entityProject = EntityOne.open(handle, ProjectCostEntity.class, new String[]{ym});
        if (entityProject.isEmpty()) {
            return 1;
        }

        var otherEntity = entityProject.get();
        // A ratio of 0 is treated as not set, so both a missing project row and a zero ratio give
        // 1.
        return otherEntity.getPart_ratio_() == 0 ? 1 : otherEntity.getPart_ratio_();
    }

    /**
     * 获得商品的核算单价
     * 1.商品未设供应商或找不到供应商时，取商品表的采购单价
     * 2.有供应商采购报价的，取报价的不含税单价
     * 3.否则取商品表采购单价的不含税单价
     *
     * @param partCode 商品料号
     * @param pointUP  核算单价保留的小数点
     * @return 返回double
     */
    public static double getPrice(IHandle handle, String partCode, BatchCache<PartinfoEntity> partBatch, BatchCache<SupInfoEntity> supBatch, int pointUP) {
        // 获得商品资料
        var part = partBatch.get(partCode);
        // A part that is not in the cache prices at 0.
        if (part.isEmpty()) {
            return 0;
        }

        // 获取供应商编号
        var partInfo = part.get();
        var inup = partInfo.getInUP_();
        var supCode = partInfo.getSupCode_();
        if (Utils.isEmpty(supCode)) {
            // Without a supplier the part's purchase price is returned as stored, with no tax
            // division and no rounding.
            return inup;
        }

        // 获得供应商信息
        var sup = supBatch.get(supCode);
        if (sup.isEmpty()) {
            return inup;
        }

        // 获得供应商采购报价单
        var mq = new MysqlQuery(handle);
        // Only quotes with Status_ 1 for this supplier and part are read, and only the first row
        // returned is used.
        mq.add("select h.TaxRate_,b.OriUP_ from %s h", "PartSupplyH");
        mq.add("inner join %s b on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_", "PartSupplyB");
        var mqWhere = mq.addWhere();
        mqWhere.eq("h.CorpNo_", handle.getCorpNo()).eq("h.SupCode_", supCode);
        mqWhere.eq("h.Status_", 1).eq("b.PartCode_", partCode).build();
        mq.setMaximum(1);
        mq.openReadonly();

        // 未找到供应商报价则取采购单价，转换为不含税单价
        if (mq.eof()) {
            // E.g. a purchase price of 113 with TaxRate_ 0.13 gives 113 / 1.13 = 100, rounded by
            // pointUP; a quote is converted the same way with its own tax rate.
            return Utils.roundTo(inup / (1 + sup.get().getTaxRate_()), pointUP);
        }

        // 取供应商报价的不含税单价
        return Utils.roundTo(mq.getDouble("OriUP_") / (1 + mq.getDouble("TaxRate_")), pointUP);
    }

    /**
     * 计算商品再库存成本表上进行模拟计算
     *
     * @param ym 年月
     */
    public static void calCost(IHandle handle, String ym, String partCode) {
        // Runs QueueCostTotal.execute in the caller's thread for ym, marked as an automatic run.
        new QueueCostTotal().execute(handle, new CostTotalData(ym, true));
    }
}
