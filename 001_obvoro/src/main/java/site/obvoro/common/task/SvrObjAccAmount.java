/*
 * Recalculates accounting-object balances and opens the current month's balances for the corp
 * bound to the service. calObjAccYM replays AC_TranB postings into ObjAccTaskBook through a
 * ResetManager, from a requested month up to now. carryForwardObjAcc seeds the current month in
 * ac_accounting_obj_amount from the previous month's closing figures. The two methods share no
 * state.
 */
package site.obvoro.common.task;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Utils;
import cn.cerc.db.dao.BatchScript;
import cn.cerc.mis.core.CustomService;
import cn.cerc.mis.core.DataValidateException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.options.corp.AccGeneralInitYearMonth;
import site.obvoro.common.core.other.ResetManager;
import site.obvoro.common.finance.core.AC_TranB;
import site.obvoro.common.admin.entity.HistoryLevel;

@Component
@Scope(ConfigurableBeanFactory.SCOPE_PROTOTYPE)
public class SvrObjAccAmount extends CustomService {
    private static final Logger log = LoggerFactory.getLogger(SvrObjAccAmount.class);

    /**
     * Needs YM in the input head and a configured opening month. Both are compared with
     * Integer.parseInt, so a non-numeric value throws NumberFormatException. The manager gets its
     * opening month, date range, source and book before execute runs. Returns true after the
     * Month3 history entry is written.
     */
    public boolean calObjAccYM() throws Exception {
        DataRow headIn = this.dataIn().head();
        String ym = headIn.getString("YM");
        DataValidateException.stopRun("回算年月不允许为空", Utils.isEmpty(ym));
        String initYM = AccGeneralInitYearMonth.getYearMonth(this);
        DataValidateException.stopRun("期初年月不允许为空", Utils.isEmpty(initYM));
        //如果传入的回算年月小于期初年月 则按期初年月重置
        if (Integer.parseInt(ym) < Integer.parseInt(initYM)) {
            // A request earlier than the opening month is raised to it, so the replay never starts
            // before the opening month.
            ym = initYM;
        }
        ResetManager bm = new ResetManager(this);
        //设置期初年月
        bm.setInitMonth(initYM);
        //设置回算的日期范围
        bm.setDateRange(new Datetime(ym), new Datetime(), true);
        AC_TranB tranB = new AC_TranB();
        ObjAccTaskBook book = new ObjAccTaskBook();
        //添加流水来源
        bm.addSource(tranB);
        //添加记账处理类
        bm.addBook(book);
        //启动回算
        bm.execute();

        String tempStr = "科目科目余额回算执行完成";
        HistoryLevel.Month3.append(this, tempStr);
        return true;
    }

    //科目余额结转的特殊处理
    public boolean carryForwardObjAcc() {
        log.debug("正在处理corpNo: {}", this.getCorpNo());
        // Both months are derived from the current clock, so the source month is always the one
        // just before the month being opened.
        String proirMonth = new Datetime().inc(Datetime.DateType.Month, -1).getYearMonth();
        String yearMonth = new Datetime().getYearMonth();
        //执行科目上月结转
        BatchScript bs = new BatchScript(this);
        //上月早于开账年月时不结转
        if (AccGeneralInitYearMonth.isLtAccOpening(this, proirMonth)) {
            return true;
        }
        // Each previous-month row becomes a current-month row whose opening and closing amounts
        // equal last month's end_amount_, with debit and credit set to 0. The not-exists check on
        // code_ and acc_code_ skips pairs already present, so a rerun adds nothing. All inserted
        // rows share one GUID update key.
        bs.add("insert into %s(corp_no_,ym_,code_,parent_code_,", "ac_accounting_obj_amount");
        bs.add("acc_code_,init_amount_,dr_amount_,cr_amount_,end_amount_,update_user_,update_time_,update_key_)");
        bs.add("select corp_no_,%s,code_,parent_code_,acc_code_,end_amount_,0,0,end_amount_,", yearMonth);
        bs.add("update_user_,now(),'%s'", Utils.newGuid());
        bs.add("from %s t ", "ac_accounting_obj_amount");
        bs.add("where t.corp_no_='%s' and t.ym_='%s' ", this.getCorpNo(), proirMonth);
        bs.add("and not exists(select * from %s ", "ac_accounting_obj_amount");
        bs.add("where corp_no_='%s' and ym_='%s' and code_=t.code_ and acc_code_=t.acc_code_)", this.getCorpNo(), yearMonth);
        bs.exec();
        return true;
    }

}
