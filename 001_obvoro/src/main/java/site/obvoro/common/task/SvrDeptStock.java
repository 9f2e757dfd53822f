/*
 * Recalculates work-in-process department stock from a requested year-month up to now. The month
 * is raised to the accounting opening month if it is earlier, and an optional part code is passed
 * on. A ResetManager then replays ProDayHB and TranC2B documents into a DeptStockBook, and a
 * history entry is written.
 */
package site.obvoro.common.task;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.Datetime;
import cn.cerc.mis.core.CustomService;

import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.options.corp.AccInitYearMonth;
import site.obvoro.common.core.other.ResetManager;
import site.obvoro.common.stock.services.book.DeptStockBook;
import site.obvoro.common.stock.services.book.ProDayHB;
import site.obvoro.common.stock.bo.TranC2B;
import site.obvoro.common.admin.entity.HistoryLevel;

@Component
@Scope(ConfigurableBeanFactory.SCOPE_PROTOTYPE)
public class SvrDeptStock extends CustomService {

    public boolean callDeptStock() throws Exception {
        DataRow headIn = this.dataIn().head();
        String ym = headIn.getString("YM");
        String partCode = headIn.getString("PartCode_");
        String initYM = AccInitYearMonth.getYearMonth(this);
        // YM is not checked for empty here, so a missing value reaches Integer.parseInt and
        // throws.
        if (Integer.parseInt(ym) < Integer.parseInt(initYM)) {
            ym = initYM;
        }

        // 设置回算会计期间
        ResetManager bm = new ResetManager(this);
        bm.setDateRange(new Datetime(ym), new Datetime(), true);
        // An empty part code skips setPartCode.
        if (!"".equals(partCode)) {
            bm.setPartCode(partCode);
        }
        bm.addSource(new ProDayHB());
        bm.addSource(new TranC2B());
        bm.addBook(new DeptStockBook());
        bm.execute();
        String msg = "在制库存回算执行成功";
        HistoryLevel.Month3.append(this, msg);
        return true;
    }
}
