/*
 * Recalculates an account set's bills month by month by queuing one asynchronous charging task per
 * month, from the month of the set's creation date through the current month, then messages the
 * calling user. callCharge checks the corp number and finds the start month, run turns it into a
 * month count and loops, and execute submits each month's task. The handle given to the
 * constructor is used both to submit the tasks and to address the completion message.
 */
package site.obvoro.common.core;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.Handle;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.ISession;
import cn.cerc.mis.client.ServiceExecuteException;
import cn.cerc.mis.core.Application;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.queue.AsyncService;

import java.text.ParseException;
import java.util.Calendar;

import site.obvoro.common.sign.AdminServices;
import site.obvoro.common.admin.entity.OurInfoEntity;
import site.obvoro.common.cache.OurInfoList;
import site.obvoro.common.admin.utils.UserTool;
import site.obvoro.common.message.queue.MessageQueue;
import site.obvoro.common.admin.other.exception.WorkingException;

/**
 * 此类用于异步调用，按月异步回算帐套自建账月份起至本月的账单
 */
public class AsyncCallCharge {
    /**
     * Supplies the session for the queued tasks and the user code that receives the completion
     * message.
     */
    private IHandle handle;

    public AsyncCallCharge(IHandle handle) {
        this.handle = handle;
    }

    // 开始执行
    public boolean callCharge(String corpNo) throws DataValidateException, WorkingException, ServiceExecuteException {
        // Stops with a validation error when no corp number is given, before any lookup is made.
        DataValidateException.stopRun("回算对象帐套不允许为空", corpNo == null || corpNo.isEmpty());
        // 查找帐套的建账日期字段，确定用户开始记帐时间
        String fromYM = OurInfoList.get(corpNo)
                .map(OurInfoEntity::getAppDate_)
                .orElse(new FastDate())
                .getYearMonth();
        // Without an OurInfo entry the start month is the current one, so run queues just that
        // month; the message below is sent only after every month has been submitted.
        run(corpNo, fromYM);
        // 通知用户帐单已处理成功
        new MessageQueue(handle.getUserCode()).setSubject("帐套 %s 账单回算完成", corpNo).send(handle);
        return true;
    }

    private void run(String corpNo, String fromYM) throws DataValidateException {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new FastDate().asBaseDate());
        Datetime toDate = new FastDate(fromYM);
        // 计算相隔的月数
        int year1 = calendar.get(Calendar.YEAR);
        calendar.setTime(toDate.asBaseDate());
        int year2 = calendar.get(Calendar.YEAR);
        // Counts months inclusively: with today in March 2024 and fromYM 202311, (2024-2023)*12 +
        // 3 - 11 + 1 = 5, covering November 2023 to March 2024; a start in the current month gives
        // 1.
        int diff = (year1 - year2) * 12 + new FastDate().get(Datetime.DateType.Month)
                - toDate.get(Datetime.DateType.Month) + 1;
        for (int i = 0; i < diff; i++) {
            // Resets from the start date on each pass, so month i is an offset from the start and
            // not from the previous pass.
            calendar.setTime(toDate.asBaseDate());
            // Calendar is lenient by default, so a month past December rolls into the next year:
            // from 202311, i = 2 sets month 12, which becomes 202401.
            calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) + i);
            String nowYM = new Datetime(calendar.getTime()).format("yyyyMM");
            this.execute(corpNo, nowYM);
        }
    }

    /**
     * Each month becomes its own queued task, run under the target corp and recorded against that
     * corp's first user rather than the caller; the month travels in the YM_ head field.
     */
    private void execute(String corpNo, String YM) throws DataValidateException {
        AsyncService svr = new AsyncService(handle);
        svr.setCorpNo(corpNo);
        String userCode = UserTool.getFirstUserCode(handle, corpNo);
        // 回算录入人
        svr.setUserCode(userCode);
        svr.setSign(AdminServices.TAppTaskCharge.autoMakeCharging);
        svr.setSubject(String.format("%s 帐套 %s月账单明细回算", corpNo, YM));
        svr.dataIn().head().setValue("YM_", YM);
        svr.exec();
    }

    /**
     * Manual entry point that runs a full recalculation for one fixed corp, using a session bean
     * from the application context.
     */
    public static void main(String[] args) throws DataValidateException, ParseException, WorkingException, ServiceExecuteException {
        ISession session = Application.getBean(ISession.class);
        session.setProperty("corp_no", "911001");
        session.setProperty("user_code", "91100124");
        AsyncCallCharge app = new AsyncCallCharge(new Handle(session));
        app.callCharge("911001");
    }
}
