/*
 * Recomputes TakeNum_ and the Finish_ flag of one order's MakeListB rows. setOrdNo must come
 * first: it loads the order's rows and zeroes any nonzero TakeNum_. reset then sums the order's
 * final TranC2B lines, counting type BA as plus and AM as minus, and passes each part total to
 * update.
 */
package site.obvoro.common.task;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.mysql.MysqlQuery;

import site.obvoro.common.admin.other.TBType;

public class ResetMakeList {
    private IHandle handle;
    private String corpNo;
    private MysqlQuery dsList;
    private String ordNo;

    public ResetMakeList(IHandle handle) {
        this.handle = handle;
        this.corpNo = handle.getCorpNo();
    }

    public void setOrdNo(String ordNo) {
        if (null == ordNo || "".equals(ordNo))
            throw new RuntimeException("订单单号不允许为空！");
        // Setting the same order again keeps the loaded rows and their current counts.
        if (ordNo.equals(this.ordNo))
            return;
        this.ordNo = ordNo;
        dsList = new MysqlQuery(handle);
        dsList.add("select * from %s", "MakeListB");
        dsList.add("where CorpNo_='%s' and OrdNo_='%s'", corpNo, escapeSqlText(ordNo));
        dsList.open();
        // 准备刷新
        dsList.first();
        while (dsList.fetch()) {
            if (dsList.getDouble("TakeNum_") != 0) {
                dsList.edit();
                dsList.setValue("TakeNum_", 0);
                dsList.post();
            }
        }
    }

    public void update(String partCode, Double takeNum) {
        if (null == ordNo || "".equals(ordNo))
            throw new RuntimeException("订单单号不允许为空！");
        // Parts not listed for the order are ignored.
        if (dsList.size() == 0)
            return;
        if (!dsList.locate("PartCode_", partCode))
            return;
        dsList.edit();
        // Adds to the running count; Finish_ becomes 1 once TakeNum_ reaches NeedNum_, e.g. with
        // need 10, calls of 4 then 6 finish on the second call.
        dsList.setValue("TakeNum_", dsList.getDouble("TakeNum_") + takeNum);
        // 判断否生产完毕
        if (dsList.getDouble("NeedNum_") <= dsList.getDouble("TakeNum_"))
            dsList.setValue("Finish_", 1);
        else
            dsList.setValue("Finish_", 0);
        dsList.post();
    }

    public void reset() {
        if (null == ordNo || "".equals(ordNo))
            throw new RuntimeException("订单单号不允许为空！");
        // 开始领料
        MysqlQuery ds = new MysqlQuery(handle);
        // Per part, BA lines add Num_ and AM lines subtract it, e.g. BA 8 and AM 3 give 5.
        ds.add("select b.PartCode_,sum(case when h.TB_='%s' then b.Num_ else -b.Num_ end) as total", TBType.BA.name());
        ds.add("from %s b", "TranC2B");
        ds.add("inner join %s h on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_", "TranC2H");
        ds.add("where b.CorpNo_='%s' and b.OrdNo_='%s'", corpNo, escapeSqlText(ordNo));
        ds.add("and h.TB_ in ('%s','%s') and b.Final_=1", TBType.BA.name(), TBType.AM.name());
        ds.add("group by b.PartCode_");
        ds.openReadonly();
        while (ds.fetch()) {
            String partCode = ds.getString("PartCode_");
            double total = ds.getDouble("total");
            update(partCode, total);
        }
    }

    private static String escapeSqlText(String value) {
        if (value == null)
            return null;
        return value.replace("\\", "\\\\").replace("'", "''");
    }
}
