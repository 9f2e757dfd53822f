/*
 * Books outbound documents: unaudited, unlinked lines add planned order quantity, and finalized
 * lines reduce stock. On the first call only, open loads a map from entrust code to its default
 * consumer store and a map from part code to the part's entrust code. It then runs the outbound
 * header/body query for the company, period and optional part. output checks that the Final flags
 * agree on each row and emits an MrpNumStockData for pending rows using the store code as read.
 * For final rows it emits a StockData whose store is swapped for the customer entrust's default
 * store when that entrust differs from the part's.
 */
package site.obvoro.common.csm.bookSource;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Utils;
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

/**
 * 出库单
 */
public class TranSourceOS implements IBookSource {

    private static final Logger log = LoggerFactory.getLogger(TranSourceOS.class);
    /**
     * Filled by open and read, then cleared, by output.
     */
    private MysqlQuery ds;
    /**
     * Maps entrust_code_ to csm_cw_code_, taken from t_cw_entrust_list rows marked default_=1.
     */
    private Map<String, String> cwMap;
    /**
     * Maps a part code to its entrust code, only for parts whose code equals their group number.
     */
    private Map<String, String> parts;

    @Override
    public void open(IBookManage manage) {
        // Both maps are built only on the first open and reused by later opens of this instance.
        if (cwMap == null) {
            MysqlQuery cwQuery = new MysqlQuery(manage);
            cwQuery.add("select csm_cw_code_,entrust_code_ from %s", "t_cw_entrust_list");
            cwQuery.add("where corp_no_='%s' and default_=1", manage.getCorpNo());
            cwQuery.open();
            cwMap = cwQuery.toMap("entrust_code_", "csm_cw_code_");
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
        this.ds.add("select h.tb_,h.tb_date_,h.tb_no_,b.part_code_,b.cw_code_,b.num_,b.entrust_code_,b.ow_no_,h.status_,");
        this.ds.add("b.amount_,h.final_ as HFinal,b.final_ as BFinal from %s h", "outbound_h");
        this.ds.add("inner join %s b on h.corp_no_=b.corp_no_ and h.tb_no_=b.tb_no_", "outbound_b");
        this.ds.add("where h.corp_no_='%s'", manage.getCorpNo());
        // A past book month is bounded by dateFrom and dateTo; in the current month only dateFrom
        // applies.
        if (!manage.getBookMonth().equals(new Datetime().getYearMonth())) {
            this.ds.add("and h.tb_date_ between '%s' and '%s'", manage.getDateFrom(), manage.getDateTo());
        } else {
            this.ds.add("and h.tb_date_ >= '%s'", manage.getDateFrom());
        }
        // A null or empty part code keeps every part.
        if (manage.getPartCode() != null && !"".equals(manage.getPartCode())) {
            this.ds.add("and b.part_code_='%s' ", manage.getPartCode());
        }
        this.ds.open();
    }

    @Override
    public void output(BookDataList list) throws DataValidateException {
        while (this.ds.fetch()) {

            // 检查是否不同步
            if (this.ds.getBoolean("HFinal") != this.ds.getBoolean("BFinal")) {
                // A mismatch aborts output with a DataValidateException after logging the query
                // text; earlier entries stay in the list.
                log.warn("source error: {}", this.ds.sql().text());
                throw new DataValidateException("单头与单身Final值不同步");
            }
            String partCode = this.ds.getString("part_code_");
            String cusEntrust = this.ds.getString("entrust_code_");
            String cwCode = this.ds.getString("cw_code_");
            double num = this.ds.getDouble("num_");

            // 未审核且无 ow_no_ 的：计入动态订单数量
            if (this.ds.getInt("status_") == 0 && Utils.isEmpty(this.ds.getString("ow_no_"))) {
                MrpNumStockData data = new MrpNumStockData();
                data.setDate(this.ds.getDatetime("tb_date_"));
                data.setPartCode(partCode);
                data.setCwCode(cwCode);
                data.setOrdNum(num);
                list.add(data);
            }

            // 已审核的：动态库存
            if (!this.ds.getBoolean("HFinal"))
                continue;
            // Example: part P2 has entrust E1 but the row carries E3, so the store becomes cwMap's
            // entry for E3; when the entrusts match, cw_code_ is kept.
            String partEntrust = this.parts.get(partCode);
            if (!cusEntrust.equals(partEntrust))
                cwCode = this.cwMap.get(cusEntrust);
            StockData dataOut = new StockData();
            dataOut.setDate(this.ds.getDatetime("tb_date_"));
            dataOut.setPartCode(partCode);
            dataOut.setCwCode(cwCode);
            // For num 6 and amount_ 90, stock drops by 6, with outNum 6 and outAmount 90.
            dataOut.setStock(num * -1);
            dataOut.setOutNum(num);
            dataOut.setOutAmount(this.ds.getDouble("amount_"));
            list.add(dataOut);
        }
        // Empties the rows after all have been emitted.
        this.ds.clear();
    }

}
