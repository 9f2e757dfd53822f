/*
 * Input-invoice (CP) summary jobs that work through the handle and request passed in, not through
 * service state. calHistoryCPIV rebuilds the monthly invoice amounts from the requested year-month
 * up to now. It uses the CP bill body and the AP invoice header as sources and CPIVTaskAmountBook
 * as the book, then appends a history entry. carryForwardCPIV seeds the current month in
 * t_invoice_month_amount from last month's CP ending balances.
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
import site.obvoro.common.finance.ap.APInvoiceH;
import site.obvoro.common.finance.ap.CPBillB;
import site.obvoro.common.admin.entity.HistoryLevel;
import site.obvoro.task.vine.finance.services.ap.book.CPIVTaskAmountBook;

@Component
@Scope("prototype")
@LastModified(name = "李四", date = "2023-11-03")
public class TAppTaskTranCPIV implements IService {
    private static final Logger log = LoggerFactory.getLogger(TAppTaskTranCPIV.class);
    
    /**
     * 从系统连续日期开始回算进项发票汇总
     *
     * @param handle ISession实例对象
     * @param dataIn 请求数据
     * @return true/false
     * @throws Exception 异常
     */
    public boolean calHistoryCPIV(IHandle handle, DataSet dataIn) throws Exception {
        DataRow headIn = dataIn.head();
        String ym = headIn.getString("YM");// 回算年月
        DataValidateException.stopRun("回算年月不允许为空", Utils.isEmpty(ym));
        String initYM = AccInitYearMonth.getYearMonth(handle);
        // Unlike the AP job, a missing initial month is treated as an error here and stops the
        // run, rather than counting as a silent success.
        DataValidateException.stopRun("期初年月不允许为空", Utils.isEmpty(initYM));
        // A requested month earlier than the initial month is raised to the initial month, so the
        // rebuild never covers periods before the books were opened.
        if (Integer.parseInt(ym) < Integer.parseInt(initYM))
            ym = initYM;
        ResetManager bm = new ResetManager(handle);
        bm.setDateRange(new Datetime(ym), new Datetime(), true);
        bm.addSource(new CPBillB());
        bm.addSource(new APInvoiceH());
        
        bm.addBook(new CPIVTaskAmountBook());
        bm.execute();
        String message = "进项发票汇总回算执行成功";
        HistoryLevel.Month3.append(handle, message);
        return true;
    }
    
    /**
     * 对上月数据检索本月是否存在，不存在则向本月录入初始数据
     * ，进项发票余额结转
     *
     * @param handle ISession实例对象
     * @param dataIn 请求数据
     * @return true/false
     */
    public boolean carryForwardCPIV(IHandle handle, DataSet dataIn) {
        log.debug("正在处理corpNo: {}", handle.getCorpNo());
        String proirMonth = new Datetime().inc(Datetime.DateType.Month, -1).getYearMonth();
        String yearMonth = new Datetime().getYearMonth();
        BatchScript bs = new BatchScript(handle);
        // Rows are keyed by corporation, month, tb_ and obj_code_, with no currency column; the
        // table is shared with sales invoices and separated from them only by tb_.
        bs.add("insert into %s(corp_no_,ym_,tb_,obj_code_,", "t_invoice_month_amount");
        bs.add("init_amount_,add_amount_,finish_amount_,end_amount_)");
        // Last month's end_amount_ seeds both init_amount_ and end_amount_, while add_amount_ and
        // finish_amount_ start at zero; an object that ended at 300 opens this month as 300, 0, 0,
        // 300.
        bs.add("select corp_no_,%s,'%s',obj_code_,end_amount_,0,0,end_amount_", yearMonth, TBType.CP.name());
        bs.add("from %s t ", "t_invoice_month_amount");
        bs.add("where t.corp_no_='%s' and t.ym_=%s and t.tb_='%s'", handle.getCorpNo(), proirMonth, TBType.CP.name());
        // Objects that already have a CP row for the current month are skipped, so repeated runs
        // add nothing and leave existing balances unchanged.
        bs.add("and not exists(select * from %s ", "t_invoice_month_amount");
        bs.add("where corp_no_='%s' and tb_='%s' and obj_code_=t.obj_code_ and ym_=%s)", handle.getCorpNo(), TBType.CP.name(), yearMonth);
        bs.exec();
        return true;
    }
}
