/*
 * Posts the accounting vouchers for stock-cost summaries of one company. It sums amount_,
 * work_amount_ and make_amount_ from t_stock_acc_total per document number, optionally for one
 * year-month, joined to the TranC2H header and ordered by document date. Each document's header
 * and body are loaded, and the document is sent to its ITransferAcc bean, first as a draft and
 * then as effective. The summary rows are then marked 已结转 or 结转失败. An exception outside that
 * per-document handling marks every row still in 结转中 as failed. The method returns true in every
 * case.
 */
package site.obvoro.common.finance.accounting;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlWhere;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.queue.AbstractObjectQueue;

import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.admin.other.exception.TBNoNotFindException;
import site.obvoro.common.finance.accounting.entity.AcSourceDataEntity;
import site.obvoro.common.finance.accounting.entity.QueueCostAccEntity;
import site.obvoro.common.accounting.queue.transfer.ITransferAcc;
import site.obvoro.common.trade.entity.StockAccTotalEntity;

@Description("成本汇总生成会计凭证")
@Component
public class QueueCostCreateAcc extends AbstractObjectQueue<QueueCostAccEntity> {
    private static final Logger log = LoggerFactory.getLogger(QueueCostCreateAcc.class);

    @Override
    public Class<QueueCostAccEntity> getClazz() {
        return QueueCostAccEntity.class;
    }

    @Override
    public boolean execute(IHandle handle, QueueCostAccEntity queueEntity) {
        try {
            MysqlQuery ds = new MysqlQuery(handle);
            ds.add("select t.tb_no_,sum(amount_) as amount_,sum(work_amount_) as work_amount_,");
            ds.add("sum(make_amount_) as make_amount_,h.TBDate_ from %s t", "t_stock_acc_total");
            ds.add("inner join %s h on h.CorpNo_=t.corp_no_ and h.TBNo_=t.tb_no_", "TranC2H");
            SqlWhere where = ds.addWhere();
            where.eq("t.corp_no_", handle.getCorpNo());
            // An empty year-month leaves the period unfiltered, so all of the company's summary
            // rows are grouped.
            if (!Utils.isEmpty(queueEntity.getYm()))
                where.eq("t.ym_", queueEntity.getYm());
            where.build();
            ds.add("group by t.tb_no_");
            ds.add("order by h.TBDate_");

            DataSet dataSet = ds.openReadonly();
            // Documents are handled one at a time without a shared transaction, so rows already
            // marked for earlier documents stay marked if a later document throws.
            while (dataSet.fetch()) {
                String tbNo = dataSet.getString("tb_no_");

                MysqlQuery cdsTranH = new MysqlQuery(handle);
                MysqlQuery cdsTranB = new MysqlQuery(handle);
                try {
                    OpenTranDetail(handle, cdsTranH, cdsTranB, tbNo);
                } catch (TBNoNotFindException e) {
                    log.error(e.getMessage(), e);
                    EntityMany.open(handle, StockAccTotalEntity.class, (Consumer<SqlWhere>) sw -> sw.eq("tb_no_", tbNo))
                            .updateAll(item -> item.setTo_acc_(StockAccTotalEntity.AccNoEnum.结转失败));
                    continue;
                }

                cdsTranH.setValue("TOriAmount_", dataSet.getDouble("amount_")
                        + dataSet.getDouble("work_amount_") + dataSet.getDouble("make_amount_"));

                FastDate tbDate = cdsTranH.getFastDate("TBDate_");
                TBType tb = TBType.of(cdsTranH.getString("TB_"));
                // 先以草稿状态抛转，成功后再以生效状态抛转
                boolean isSend = this.sendToAccQueue(handle, tbNo, tbDate, tb, 0)
                        && sendToAccQueue(handle, tbNo, tbDate, tb, 1);

                // 修改汇总表状态
                EntityMany<StockAccTotalEntity> satEamy = EntityMany.open(handle, StockAccTotalEntity.class,
                        (Consumer<SqlWhere>) sw -> sw.eq("tb_no_", tbNo));
                satEamy.updateAll(item -> {
                    if (isSend)
                        item.setTo_acc_(StockAccTotalEntity.AccNoEnum.已结转);
                    else
                        item.setTo_acc_(StockAccTotalEntity.AccNoEnum.结转失败);
                });
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            EntityMany<StockAccTotalEntity> satEamy = EntityMany.open(handle, StockAccTotalEntity.class,
                    (Consumer<SqlWhere>) sw -> sw.eq("to_acc_", StockAccTotalEntity.AccNoEnum.结转中));
            satEamy.updateAll(item -> item.setTo_acc_(StockAccTotalEntity.AccNoEnum.结转失败));
        }
        return true;
    }

    /**
     * Maps -1, 0 and 1 to the void, draft and effective states and throws DataValidateException
     * for any other value. It returns false when no ITransferAcc bean is registered for the
     * document type; otherwise it returns the bean's own result.
     */
    private boolean sendToAccQueue(IHandle handle, String tbNo, FastDate tbDate, TBType tb, int status) throws DataValidateException {
        AcSourceDataEntity.TbStateEnum tbState = switch (status) {
            case -1 -> AcSourceDataEntity.TbStateEnum.作废;
            case 0 -> AcSourceDataEntity.TbStateEnum.草稿;
            case 1 -> AcSourceDataEntity.TbStateEnum.生效;
            default -> throw new DataValidateException("Unexpected value: " + status);
        };
        ITransferAcc transfer = ITransferAcc.getBean(tb);
        if (transfer == null)
            return false;
        return transfer.sendToAcc(handle, tbNo, tbDate, tb, tbState);
    }

    /**
     * Reloads both queries for one document of the company. Only an empty header raises
     * TBNoNotFindException; an empty body is accepted without error.
     */
    private void OpenTranDetail(IHandle handle, MysqlQuery cdsTranH, MysqlQuery cdsTranB, String tb_no) throws TBNoNotFindException {
        // 打开单据头
        cdsTranH.clear();
        cdsTranH.add("select * from %s", "TranC2H");
        SqlWhere whereH = cdsTranH.addWhere();
        whereH.eq("CorpNo_", handle.getCorpNo());
        whereH.eq("TBNo_", tb_no);
        whereH.build();
        cdsTranH.open();
        if (cdsTranH.eof())
            throw new TBNoNotFindException(tb_no);
        // 打开单据体
        cdsTranB.clear();
        cdsTranB.add("select * from %s", "TranC2B");
        SqlWhere whereB = cdsTranB.addWhere();
        whereB.eq("CorpNo_", handle.getCorpNo());
        whereB.eq("TBNo_", tb_no);
        whereB.build();
        cdsTranB.open();
    }
}
