/*
 * Rebuilds the TodayTotal rows of the current corporation for each day in an inclusive date range
 * read from the request head. For each day it deletes that day's rows and opens an empty query
 * whose append handler fills in defaults. It then runs ten TTodayBase subclasses, one after
 * another, through appendFrom, and they share one TTodayTotalRecord wrapping that query. The run
 * stops with a validation error when either end of the range is empty.
 */
package site.obvoro.task.vine.finance.services;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
import cn.cerc.db.dao.BatchScript;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.core.IService;

import java.lang.reflect.InvocationTargetException;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.finance.core.today.TTodayAB;
import site.obvoro.common.finance.core.today.TTodayAD;
import site.obvoro.common.finance.core.today.TTodayAG;
import site.obvoro.common.finance.core.today.TTodayAP;
import site.obvoro.common.finance.core.today.TTodayAR;
import site.obvoro.common.finance.core.today.TTodayBA;
import site.obvoro.common.finance.core.today.TTodayBC;
import site.obvoro.common.finance.core.today.TTodayBE;
import site.obvoro.common.finance.core.today.TTodayBG;
import site.obvoro.common.finance.core.today.TTodayBase;
import site.obvoro.common.finance.core.today.TTodayFY;
import site.obvoro.common.finance.core.today.TTodayTotalRecord;

/**
 * 刷新日账汇总表
 */

@Component
@Scope("prototype")
public class TAppTaskdayTotal implements IService {

    public DataSet reset(IHandle handle, DataSet dataIn) throws DataValidateException, WorkingException {
        // 获取传入的日期范围
        String dateFrom = dataIn.head().getFastDate("TBDate_From").getDate();
        // If TBDate_From falls after TBDate_To, the loop below never runs and the method still
        // returns state 1.
        String dateTo = dataIn.head().getFastDate("TBDate_To").getDate();

        // 判断起始日期和截止日期不能为空
        DataValidateException.stopRun("起始日期不允许为空！", Utils.isEmpty(dateFrom));
        DataValidateException.stopRun("截止日期不允许为空！", Utils.isEmpty(dateTo));

        // 遍历日期范围的每一天
        for (; new FastDate(dateFrom).compareTo(new FastDate(dateTo)) <= 0;
             dateFrom = new FastDate(dateFrom).inc(Datetime.DateType.Day, 1).getDate()) {

            // dateFrom is reassigned by the loop, so the lambda below needs this effectively final
            // copy to capture the current day.
            String tbDate = dateFrom;  // 当前日期
            MysqlQuery cdsTotal = new MysqlQuery(handle);
            TTodayTotalRecord rec = new TTodayTotalRecord();
            rec.setDataset(cdsTotal);

            // 删除旧记录
            ExecSQL(handle, String.format("delete from %s where CorpNo_='%s' and TBDate_='%s'", "TodayTotal", handle.getCorpNo(), tbDate));

            // 初始化新记录
            cdsTotal.onAppend(dataset -> {
                // It_ numbers the rows in the order they are appended, 1, 2, 3, and every amount
                // starts at 0 so the TToday classes can add into it.
                dataset.setValue("It_", dataset.size() + 1);
                dataset.setValue("CorpNo_", handle.getCorpNo());
                dataset.setValue("TBDate_", tbDate);  // 使用 tbDate
                dataset.setValue("BCAmount_", 0);
                dataset.setValue("BEAmount_", 0);
                dataset.setValue("AGAmount_", 0);
                dataset.setValue("ARAmount_", 0);
                dataset.setValue("FYAmount_", 0);
                dataset.setValue("AAAmount_", 0);
                dataset.setValue("ABAmount_", 0);
                dataset.setValue("BGAmount_", 0);
                dataset.setValue("APAmount_", 0);
                dataset.setValue("BAAmount_", 0);
                dataset.setValue("ADAmount_", 0);
                dataset.setValue("RAAmount_", 0);
                dataset.setValue("RBAmount_", 0);
                dataset.setValue("PAAmount_", 0);
                dataset.setValue("PBAmount_", 0);
                dataset.setValue("BorrowAmount_", 0);
                dataset.setValue("AppUser_", handle.getUserCode());
                dataset.setValue("AppDate_", new Datetime());
                dataset.setValue("UpdateKey_", Utils.newGuid());
            });

            // This select runs after the delete above, so it finds no rows, and the day holds only
            // what the TToday classes append.
            cdsTotal.add("select * from %s where CorpNo_='%s' and TBDate_='%s'", "TodayTotal", handle.getCorpNo(), tbDate);
            // The ten classes share the same record and dataset and run in the fixed order below,
            // each one appending to or editing the day's rows.
            cdsTotal.open();

            // 调用 appendFrom 方法，传递当前日期 tbDate
            appendFrom(handle, tbDate, rec, TTodayBC.class);
            appendFrom(handle, tbDate, rec, TTodayBE.class);
            appendFrom(handle, tbDate, rec, TTodayAG.class);
            appendFrom(handle, tbDate, rec, TTodayAR.class);
            appendFrom(handle, tbDate, rec, TTodayAP.class);
            appendFrom(handle, tbDate, rec, TTodayAB.class);
            appendFrom(handle, tbDate, rec, TTodayBG.class);
            appendFrom(handle, tbDate, rec, TTodayBA.class);
            appendFrom(handle, tbDate, rec, TTodayAD.class);
            appendFrom(handle, tbDate, rec, TTodayFY.class);
        }

        return new DataSet().setState(1);
    }

    /**
     * Each class needs a no-argument constructor and must extend TTodayBase. The reflection errors
     * listed are rethrown as WorkingException carrying the underlying message and cause, which stops
     * the whole range at the current class.
     */
    private void appendFrom(IHandle handle, String tbDate, TTodayTotalRecord total, Class<?> AClass) throws WorkingException {
        try {
            TTodayBase obj = (TTodayBase) AClass.getDeclaredConstructor().newInstance();
            obj.setSession(handle.getSession());
            obj.setTBDateFrom(tbDate);  // 使用 tbDate 设置日期
            obj.cdsTotal = total;
            obj.executeAppend();
        } catch (InstantiationException|IllegalAccessException|IllegalArgumentException|InvocationTargetException|NoSuchMethodException|SecurityException e) {
            Throwable cause = (e instanceof InvocationTargetException && e.getCause() != null) ? e.getCause() : e;
            WorkingException we = new WorkingException(cause.getMessage() != null ? cause.getMessage() : cause.toString());
            we.initCause(cause);
            throw we;
        }
    }
    
    /**
     * Runs one statement through a BatchScript bound to the caller's session.
     */
    private static void ExecSQL(IHandle handle, String sql) {
		BatchScript bs = new BatchScript(handle);
		bs.add(sql);
		bs.exec();
	}
}
