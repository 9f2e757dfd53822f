/*
 * Books finalized LG documents from the TranB2 tables as returned stock, and unaudited ones as
 * reduced planned order quantity. open first loads two lookup maps: entrust code to its default
 * entrusted store, and part code to the part's own entrust code. It then runs the LG header/body
 * query for the period and optional part. output checks that the Final flags agree. When the
 * customer entrust differs from the part's, it swaps the row's store for that entrust's default
 * store, then emits an MrpNumStockData for pending rows and a StockData for final ones.
 */
package site.obvoro.common.csm.bookSource;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.book.BookDataList;
import cn.cerc.mis.book.IBookManage;
import cn.cerc.mis.book.IBookSource;
import cn.cerc.mis.core.DataValidateException;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import site.obvoro.common.stock.bo.MrpNumStockData;
import site.obvoro.common.stock.bo.StockData;

public class TranSourceLG implements IBookSource {
    private static final Logger log = LoggerFactory.getLogger(TranSourceLG.class);
    /**
     * Filled by open and read, then cleared, by output.
     */
    private MysqlQuery ds;
    /**
     * Maps an entrust code to its store code, built from entrusted store records flagged as
     * default.
     */
    private Map<String, String> cwMap;
    /**
     * Maps a part code to the part's entrust code, only for parts whose code equals their group
     * number.
     */
    private Map<String, String> parts;

    @Override
    public void open(IBookManage manage) {
        // Both maps load only on the first open and are kept for later opens of this instance.
        if (cwMap == null) {
            MysqlQuery cwQuery = new MysqlQuery(manage);
            cwQuery.add("select CWCode_,EntrustCode_ from %s", "stockcwlist");
            cwQuery.add("where CorpNo_='%s' and IsEntrust_=1 and Default_=1", manage.getCorpNo());
            cwQuery.open();
            cwMap = cwQuery.toMap("EntrustCode_", "CWCode_");
        }

        if (parts == null) {
            // 受托加工
            MysqlQuery partQuery = new MysqlQuery(manage);
            partQuery.add("select Code_,EntrustCode_ from %s", "PartInfo");
            partQuery.add("where CorpNo_='%s' and Code_=GroupNo_", manage.getCorpNo());
            partQuery.open();
            parts = partQuery.toMap("Code_", "EntrustCode_");
        }

        this.ds = new MysqlQuery(manage);
        this.ds.setMaximum(-1);
        this.ds.add("select h.TB_,h.TBDate_,b.PartCode_,b.CWCode_,b.Num_,b.TallyAmount_,b.BCNo_,b.EntrustCode_,h.Status_,");
        this.ds.add("h.Final_ as HFinal,b.Final_ as BFinal from %s h", "TranB2H");
        this.ds.add("inner join %s b on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_", "TranB2B");
        // Only documents of type LG are read.
        this.ds.add("where h.CorpNo_='%s' and h.TB_='LG'", manage.getCorpNo());
        // A past book month is bounded at both ends; the current month only by dateFrom.
        if (!manage.getBookMonth().equals(new Datetime().getYearMonth())) {
            this.ds.add("and h.TBDate_ between '%s' and '%s'", manage.getDateFrom(), manage.getDateTo());
        } else {
            this.ds.add("and h.TBDate_ >= '%s'", manage.getDateFrom());
        }
        if (manage.getPartCode() != null && !"".equals(manage.getPartCode())) {
            this.ds.add("and b.PartCode_='%s'", manage.getPartCode());
        }
        this.ds.open();
    }

    @Override
    public void output(BookDataList list) throws DataValidateException {
        while (this.ds.fetch()) {
            // 检查是否不同步
            if (this.ds.getBoolean("HFinal") != this.ds.getBoolean("BFinal")) {
                // A mismatch aborts output with a DataValidateException after logging the query
                // text.
                log.warn("source error: {}", this.ds.sql().text());
                throw new DataValidateException("单头与单身Final值不同步");
            }

            String bcNo = this.ds.getString("BCNo_");
            String partCode = this.ds.getString("PartCode_");
            String cusEntrust = this.ds.getString("EntrustCode_");
            String cwCode = this.ds.getString("CWCode_");

            // 客户委托方与料品委托方不同时，改用该委托方的默认仓别
            String partEntrust = this.parts.get(partCode);
            // Example: part P1 belongs to entrust E1 but the row carries E2, so cwCode becomes
            // E2's store from cwMap; rows whose entrust matches keep CWCode_. The swap happens
            // before both branches below, so it applies to either entry.
            if (!cusEntrust.equals(partEntrust))
                cwCode = this.cwMap.get(cusEntrust);
            double num = this.ds.getDouble("Num_");

            // 未审核且无 BCNo_：冲减动态订单数量
            if (this.ds.getInt("Status_") == 0 && (bcNo == null || "".equals(bcNo))) {
                MrpNumStockData data = new MrpNumStockData();
                data.setDate(this.ds.getDatetime("TBDate_"));
                data.setCwCode(cwCode);
                data.setPartCode(partCode);
                data.setOrdNum(num * -1);
                list.add(data);
            }

            if (!this.ds.getBoolean("HFinal"))
                continue;

            // 退回数量计入库存
            StockData dataOut = new StockData();
            dataOut.setDate(this.ds.getDatetime("TBDate_"));
            dataOut.setPartCode(partCode);
            dataOut.setCwCode(cwCode);
            // A final return adds num to stock and records it as outRetNum, with TallyAmount_ as
            // the amount.
            dataOut.setStock(num);
            dataOut.setOutRetNum(num);
            dataOut.setOutRetAmount(this.ds.getDouble("TallyAmount_"));
            list.add(dataOut);
        }
        // Empties the rows once all have been processed.
        this.ds.clear();
    }

}
