/*
 * Takes a document number from the request head and picks the header and detail table pair from
 * its first two characters. It then queues one stock recalculation job per part on that document,
 * for the month of the document date. execute validates the number and resolves the tables.
 * calStock reads the parts and enqueues the jobs. An empty number raises DataValidateException,
 * and a type code with no table mapping raises WorkingException.
 */
package site.obvoro.task.vine.stock.services;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.core.CustomService;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.queue.AsyncService;

import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.admin.other.exception.TBNotSupportException;
import site.obvoro.common.stock.StockServices;

@Description("单据跨月撤销、生效回算库存")
@Component
@Scope("prototype")
public class SvrAutoTBCalStock extends CustomService {

    /**
     * Returns true once a job has been queued for each part that is not skipped. A document with
     * no detail rows queues nothing and still returns true.
     */
    public boolean execute() throws DataValidateException, TBNotSupportException, WorkingException {
        DataRow headIn = dataIn().head();
        String tbNo = headIn.getString("TBNo_");
        // 检查
        DataValidateException.stopRun("单号不允许为空！", Utils.isEmpty(tbNo));

        // 获取单别对应单据表、单据明细表
        String tableHName;
        String tableBName;
        // The two-character prefix is the document type code. For example, a number starting "AB"
        // resolves to TBType.AB and maps to the TranA2H/TranA2B pair.
        String tb = tbNo.substring(0, 2);
        TBType tbType = TBType.ofElseThrow(tb);

        // Several types share one table pair, because cases fall through until a break. Any
        // resolved type not listed here reaches the default branch and throws WorkingException.
        switch (tbType) {
            case AB: // 进货单、进货退回单
            case BG:
                tableBName = "TranA2B"; // 进货单明细档
                tableHName = "TranA2H"; // 进货单主档
                break;
            case BC:
                tableBName = "TranB1B"; // 销货单明细档
                tableHName = "TranB1H"; // 销货单主档
                break;
            case AG:
            case AI:
            case BE:
                tableBName = "TranB2B";// 销货退货单明细档
                tableHName = "TranB2H";// 销货退货单主档
                break;
            case AD:
            case AE:
            case AO:
            case BA:
            case BR:
            case BO:
            case BI:
            case AM:
                tableBName = "TranC2B";// 生产领用明细档
                tableHName = "TranC2H";// 生产领用主档
                break;
            case AH:
                tableBName = "TranB3B";
                tableHName = "TranB3H";
                break;
            case AL:
                tableBName = "TranD2B";// 其他出入库单明细档
                tableHName = "TranD2H";// 其他出入库单主档
                break;
            case ON:
                tableBName = "t_oc_notice_b";
                tableHName = "t_oc_notice_h";
                break;
            default:
                throw new WorkingException("单别传值有误！");
        }

        // 计算库存
        calStock(tableHName, tableBName, tbNo);

        return true;
    }

    // 刷新单据中的货品库存
    private void calStock(String tableHName, String tableBName, String tbNo) {
        // 单号来自调用方，拼入 SQL 前先转义
        String safeTbNo = tbNo.replace("\\", "\\\\").replace("'", "''");
        MysqlQuery ds = new MysqlQuery(this);
        // The query is distinct over part and header date, so a part repeated on several detail
        // lines gets only one job. The join is needed because the date lives on the header row.
        ds.add("select distinct b.PartCode_,h.TBDate_ from %s b", tableBName);
        ds.add("inner join %s h on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_", tableHName);
        ds.add("where b.CorpNo_='%s' and b.TBNo_='%s'", getCorpNo(), safeTbNo);
        ds.open();
        while (ds.fetch()) {
            String partCode = ds.getString("PartCode_");
            // 不需要回算库存的存货
            if (partCode.startsWith("{"))
                continue;

            // A fresh AsyncService is built for each part, so every part gets its own job with its
            // own input head and subject.
            var app = new AsyncService(this);
            app.setSign(StockServices.TAppCalStock.calStock);
            DataRow headIn = app.dataIn().head();
            // 获取单据日期的年月
            headIn.setValue("YM", ds.getFastDate("TBDate_").getYearMonth());
            headIn.setValue("UserCode_", getUserCode());
            headIn.setValue("PartCode_", partCode);
            headIn.setValue("Excute", true);
            app.setSubject("库存数量回算" + partCode);
            app.exec();
        }
    }
}
