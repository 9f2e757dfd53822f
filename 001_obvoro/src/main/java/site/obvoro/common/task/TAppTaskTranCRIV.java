/*
 * Output-invoice (CR) summary jobs that work through the handle and request passed in.
 * calHistoryCRIV rebuilds the monthly invoice amounts from the requested year-month up to now. It
 * uses the CR bill body and the AR invoice header as sources and CRIVTaskAmountBook as the book,
 * then appends a history entry. carryForwardCRIV seeds the current month's CR rows in
 * t_invoice_month_amount from last month's ending balances.
 */
package site.obvoro.common.task;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
import cn.cerc.db.dao.BatchScript;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.core.IService;
import cn.cerc.mis.core.LastModified;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.options.corp.AccInitYearMonth;
import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.core.other.ResetManager;
import site.obvoro.common.finance.ar.ARInvoiceH;
import site.obvoro.common.finance.ar.CRBillB;
import site.obvoro.common.admin.entity.HistoryLevel;
import site.obvoro.task.vine.finance.services.ar.book.CRIVTaskAmountBook;

@Component
@Scope("prototype")
@LastModified(name = "王五", date = "2023-11-03")
public class TAppTaskTranCRIV implements IService {

    private static final Logger log = LoggerFactory.getLogger(TAppTaskTranCRIV.class);

    /**
     * 从系统连续日期开始回算销项发票汇总
     *
     * @return true/false
     * @throws Exception 异常
     */
    public boolean calHistoryCRIV(IHandle handle, DataSet dataIn) throws Exception {
        DataRow headIn = dataIn.head();
        // The year-month is read from the ym_ field, not YM as in the AP and CP jobs, so callers
        // must send that field name.
        String ym = headIn.getString("ym_");// 回算年月
        DataValidateException.stopRun("回算年月不允许为空", Utils.isEmpty(ym));
        String initYM = AccInitYearMonth.getYearMonth(handle);
        // An empty initial month stops the run with an error instead of letting the rebuild
        // proceed.
        DataValidateException.stopRun("期初年月不允许为空", Utils.isEmpty(initYM));
        // Integer comparison clamps the start: any requested month earlier than the initial month
        // is replaced by the initial month.
        if (Integer.parseInt(ym) < Integer.parseInt(initYM))
            ym = initYM;
        ResetManager bm = new ResetManager(handle);
        bm.setDateRange(new Datetime(ym), new Datetime(), true);
        bm.addSource(new CRBillB());
        bm.addSource(new ARInvoiceH());

        bm.addBook(new CRIVTaskAmountBook());
        bm.execute();
        String message = "销项发票汇总回算执行成功";
        HistoryLevel.Month3.append(handle, message);
        return true;
    }

    /**
     * 对上月数据检索本月是否存在，不存在则向本月录入初始数据
     * ，销项发票余额结转
     *
     * @return true/false
     */
    public boolean carryForwardCRIV(IHandle handle, DataSet dataIn) {
        log.debug("正在处理corpNo: {}", handle.getCorpNo());
        String proirMonth = new Datetime().inc(Datetime.DateType.Month, -1).getYearMonth();
        String yearMonth = new Datetime().getYearMonth();
        BatchScript bs = new BatchScript(handle);
        // This is the same table the CP job fills; the tb_ value CR keeps these sales-invoice
        // balances apart from the purchase-invoice ones.
        bs.add("insert into %s(corp_no_,ym_,tb_,obj_code_,", "t_invoice_month_amount");
        bs.add("init_amount_,add_amount_,finish_amount_,end_amount_)");
        // Last month's end_amount_ fills both init_amount_ and end_amount_, with zero added and
        // finished, so an ending balance of 120 opens as 120, 0, 0, 120.
        bs.add("select corp_no_,%s,'%s',obj_code_,end_amount_,0,0,end_amount_", yearMonth, TBType.CR.name());
        bs.add("from %s t ", "t_invoice_month_amount");
        bs.add("where t.corp_no_='%s' and t.ym_=%s and t.tb_='%s'", handle.getCorpNo(), proirMonth, TBType.CR.name());
        // The guard checks tb_ as well, so an existing CP row for the same object does not block
        // the CR row.
        bs.add("and not exists(select * from %s ", "t_invoice_month_amount");
        bs.add("where corp_no_='%s' and tb_='%s' and obj_code_=t.obj_code_ and ym_=%s)", handle.getCorpNo(), TBType.CR.name(), yearMonth);
        bs.exec();
        return true;
    }

}
