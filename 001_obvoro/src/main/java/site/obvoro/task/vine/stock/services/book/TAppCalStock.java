/*
 * Recalculates stock from a requested start month, optionally for a single part. calStock reads YM
 * and PartCode_ from the input head and raises YM to the accounting start month when it is
 * earlier. It then configures a ResetManager with either one book month or a range running up to
 * now, registers transaction sources and books, runs it and records a history entry. Under the
 * "csm" app, extra return, stocktake, adjustment and transfer sources are added, together with a
 * CSM detail book.
 */
package site.obvoro.task.vine.stock.services.book;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.ServerConfig;
import cn.cerc.mis.core.CustomService;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.options.corp.AccInitYearMonth;
import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.core.other.ResetManager;
import site.obvoro.common.stock.services.book.TranSourceAQ;
import site.obvoro.common.csm.bookSource.TranSourceBQ;
import site.obvoro.common.csm.bookSource.TranSourceEH;
import site.obvoro.common.csm.bookSource.TranSourceIH;
import site.obvoro.common.pur.services.book.TranSourceIO;
import site.obvoro.common.stock.services.book.TranD2B;
import site.obvoro.common.scm.bo.TranA2B;
import site.obvoro.common.stock.bo.TranB3B;
import site.obvoro.common.stock.bo.TranC2B;
import site.obvoro.common.stock.bo.TranHAE;
import site.obvoro.common.trade.retail.TranB2B;
import site.obvoro.common.trade.sales.TranB1B;
import site.obvoro.common.admin.entity.HistoryLevel;
import site.obvoro.common.stock.services.book.StockTaskDetailBook;

@Component
@Scope("prototype")
public class TAppCalStock extends CustomService {

    public TAppCalStock() {
        super();
    }

    /**
     * Reuses the owner's session, so the recalculation runs as the calling service's user and
     * company.
     */
    public TAppCalStock(CustomService owner) {
        this.setSession(owner.getSession());
    }

    public boolean calStock() throws Exception {
        String beginYM = dataIn().head().getString("YM"); // 起始月份
        String partCode = dataIn().head().getString("PartCode_"); // 商品编号
        if (beginYM == null || "".equals(beginYM)) {
            throw new WorkingException("初始回算年月不允许为空！");
        }
        String initYM = AccInitYearMonth.getYearMonth(this);
        // Both months are compared as integers, so each must be a numeric string; a start month
        // earlier than the initial month is replaced by the initial month.
        if (Integer.parseInt(beginYM) < Integer.parseInt(initYM))
            beginYM = initYM;

        // 库存回算
        ResetManager bm = new ResetManager(this);
        // Without an Excute key only the start month is set; with it, the range runs from the
        // start month up to the current time.
        if (!dataIn().head().exists("Excute")) {
            bm.setBookMonth(beginYM);
        } else {
            bm.setDateRange(new Datetime(beginYM), new Datetime(), true);
        }
        // An empty part code leaves the part unset on the manager.
        if (!"".equals(partCode))
            bm.setPartCode(partCode);

        // 进销存来源
        bm.addSource(new TranHAE()); // 辅助出入库
        bm.addSource(new TranA2B()); // 采购验收
        bm.addSource(new TranC2B()); // 委外验收
        bm.addSource(new TranD2B()); // 生产验收
        bm.addSource(new TranB1B()); // 销售单
        bm.addSource(new TranB2B()); // 零售单
        bm.addSource(new TranB3B()); // 出货单
        if ("csm".equals(ServerConfig.getAppOriginal())) {
            bm.addSource(new TranSourceAQ()); // 零售退货单
            bm.addSource(new TranSourceBQ()); // 销售退货单
            bm.addSource(new TranSourceIH()); // 盘点单
            bm.addSource(new TranSourceEH()); // 仓库调整单
            bm.addSource(new TranSourceIO()); // 调拨出货单

            bm.addBook(new CsmStockTaskDetail());
        }

        // 刷每日库存
        bm.addBook(new StockTaskDetailBook());
        // 执行
        bm.execute();

        String tempStr = String.format("从 %s 开始回算库存回算成功,回算帐号  %s", beginYM, this.getSession().getUserName());
        // The history entry records the start month and the user name of the session that ran the
        // recalculation.
        HistoryLevel.Month3.append(this, tempStr);
        return true;
    }
}
