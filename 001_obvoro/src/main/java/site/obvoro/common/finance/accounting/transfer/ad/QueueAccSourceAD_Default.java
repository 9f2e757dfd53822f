/*
 * Supplies the voucher rules for completion warehousing (TBType AD), with CP as the offset type.
 * Header and body are opened from Tranc2hEntity and Tranc2bEntity, but the amounts come from
 * t_stock_acc_total. functionData uses the document totals from queryStockAcc, while
 * presetFactorData also looks up the one stock accounting row for the current body line. The
 * template puts the same {amount} in opposite amount columns on the 1403 and 5300 root accounts,
 * so the two lines always balance. rewriteBusinessStatus records the voucher result on the header.
 */
package site.obvoro.common.finance.accounting.transfer.ad;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlWhere;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.ado.EntityOne;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.accounting.queue.AccTranTemplate;
import site.obvoro.common.finance.accounting.QueueAccSource;
import site.obvoro.common.finance.accounting.entity.PresetFactorEntity;
import site.obvoro.common.accounting.queue.transfer.FunctionData;
import site.obvoro.common.accounting.queue.transfer.PresetFactorData;
import site.obvoro.common.accounting.config.AccBaseFactory;
import site.obvoro.common.stock.entity.Tranc2bEntity;
import site.obvoro.common.stock.entity.Tranc2hEntity;
import site.obvoro.common.trade.entity.StockAccTotalEntity;

// 得到凭证模板
@Component
public class QueueAccSourceAD_Default extends QueueAccSource {

    @Override
    public String getCode() {
        return "AD-Default";
    }

    @Override
    public String getGroup() {
        return "完工入库";
    }

    @Override
    public String getTitle() {
        return "完工入库";
    }

    // 交易类型（TB、TC、TD等）
    @Override
    public TBType getTB() {
        return TBType.AD;
    }

    // 对冲类型（TB、TC、TD等）
    @Override
    public String getCRCP() {
        return TBType.CP.name();
    }

    // 凭证模板
    @Override
    public List<AccTranTemplate> getTemplate(IHandle handle) {
        List<AccTranTemplate> items = new ArrayList<>();
        String title = this.getTitle();
        items.add(AccTranTemplate.of(
                title, //
                AccBaseFactory.get(handle).ACC_1403_ROOT(),//
                "{amount}", "", "", ""));

        items.add(AccTranTemplate.of(
                title, //
                AccBaseFactory.get(handle).ACC_5300_ROOT(),//
                "", "{amount}", "", ""));
        return items;
    }

    @Override
    public Map<String, String> getFields() {
        // Descriptions come from a fresh FunctionADData, so the three unannotated code fields are
        // not among them.
        return new FunctionADData().gatherFieldDescriptions();
    }

    @Override
    public FunctionData functionData(IHandle handle, DataSet cdsTranH, DataSet cdsTranB) {
        FunctionADData functionData = new FunctionADData();
        functionData.setTbNo(cdsTranH.getString("TBNo_"));
        functionData.setTbDate(cdsTranH.getFastDate("TBDate_"));
        functionData.setSubject(cdsTranH.getString("Remark_"));
        functionData.setRemark(cdsTranH.getString("Remark_"));
        functionData.setObjCode(cdsTranH.getString("DeptCode_"));

        // 检索对应的表体
        MysqlQuery query = queryStockAcc(handle, cdsTranH.getString("TBNo_"));
        // 处理数据
        if (!query.eof()) {
            // Amount, AmountHead and MaterialAmount all take the summed amount_, while make and
            // work amounts come from their own sums; rows with amount_ 60 and 40 give 100 for all
            // three.
            functionData.setAmount(query.getDouble("amount_"));
            functionData.setAmountHead(query.getDouble("amount_"));
            functionData.setMakeAmount(query.getDouble("make_amount_"));
            functionData.setMaterialAmount(query.getDouble("amount_"));
            functionData.setWorkAmount(query.getDouble("work_amount_"));
        } else {
            // A document with no stock accounting rows still yields data, with every amount zero
            // rather than null.
            functionData.setAmount(0d);
            functionData.setAmountHead(0d);
            functionData.setMakeAmount(0d);
            functionData.setMaterialAmount(0d);
            functionData.setWorkAmount(0d);
        }
        // AmountBody is always zero for this source, whichever branch ran.
        functionData.setAmountBody(0d);

        functionData.setMaterial_code_(PresetFactorEntity.CostEnum.材料费用.ordinal());
        functionData.setWork_code_(PresetFactorEntity.CostEnum.人工费用.ordinal());
        functionData.setMake_code_(PresetFactorEntity.CostEnum.制造费用.ordinal());
        return functionData;
    }

    // 预设类型数据
    @Override
    public PresetFactorData presetFactorData(IHandle handle, DataSet cdsTranH, DataSet cdsTranB) {
        PresetFactorData presetFactorData = new PresetFactorData();
        presetFactorData.setTbValue(getTB().name());
        // Class value and the line lookup below use the current row of cdsTranB, so the caller
        // must have it positioned on the line being matched.
        presetFactorData.setClassValue(cdsTranB.getString("PartCode_"));

        // Head amount is only the summed amount_, without work or make amounts, and stays unset
        // when the document has no rows.
        MysqlQuery query = queryStockAcc(handle, cdsTranH.getString("TBNo_"));
        query.openReadonly();
        if (!query.eof()) {
            presetFactorData.setAmountHead(query.getDouble("amount_"));
        }

        // Selects the stock accounting row for this body line by the line's TBNo_ and It_ values.
        EntityOne<StockAccTotalEntity> stockAccOne = EntityOne.open(handle, StockAccTotalEntity.class, (Consumer<SqlWhere>) where -> {
            where.eq("tb_no_", cdsTranB.getString("TBNo_"));
            where.eq("it_", cdsTranB.getString("It_"));
        });

        if (stockAccOne.isPresent()) {
            StockAccTotalEntity stockAcc = stockAccOne.get();
            Double amount = stockAcc.getAmount_();
            Double makeAmount = stockAcc.getMake_amount_();
            Double workAmount = stockAcc.getWork_amount_();
            // Body amount is the line's material, make and work amounts added and rounded with
            // roundTo at -2, e.g. 12.5 + 3.25 + 4.25 = 20.0. With no matching row, AmountBody and
            // Num stay unset.
            presetFactorData.setAmountBody(Utils.roundTo(amount + makeAmount + workAmount, -2));
            presetFactorData.setNum(stockAcc.getNum_());
        }

        return presetFactorData;
    }

    /**
     * Returns a query that is already opened read-only. Because it filters on one corp and one
     * document and groups by tb_no_, it holds at most one row; eof() means the document has no
     * rows in t_stock_acc_total.
     */
    private MysqlQuery queryStockAcc(IHandle handle, String tbNo) {
        MysqlQuery query = new MysqlQuery(handle);
        query.add("select sum(amount_) as amount_,sum(work_amount_) as work_amount_,sum(make_amount_) as make_amount_");
        query.add("from %s", "t_stock_acc_total");
        SqlWhere where = query.addWhere();
        where.eq("corp_no_", handle.getCorpNo());
        where.eq("tb_no_", tbNo);
        where.build();
        query.add("group by tb_no_");
        query.openReadonly();
        return query;
    }

    // 表头数据集
    @Override
    public DataSet tableHead(IHandle handle, String tbNo) {
        EntityOne<Tranc2hEntity> c2hOne = EntityOne.open(handle, Tranc2hEntity.class, tbNo);
        return c2hOne.dataSet();
    }

    // 表体数据集
    @Override
    public DataSet tableBoby(IHandle handle, String tbNo) {
        EntityMany<Tranc2bEntity> c2bMany = EntityMany.open(handle, Tranc2bEntity.class, tbNo);
        return c2bMany.dataSet();
    }

    // 重写单据状态
    @Override
    public void rewriteBusinessStatus(IHandle handle, String tbNo, int toAcc, String toAccNo) {
        // 返写单据状态
        EntityOne<Tranc2hEntity> c2hOne = EntityOne.open(handle, Tranc2hEntity.class, tbNo);
        // Nothing is written when the Tranc2hEntity header cannot be found.
        if (c2hOne.isPresent()) {
            c2hOne.update(item -> {
                item.setToAcc_(toAcc);
                item.setToAccNo_(toAccNo);
            });
        }
    }
}
