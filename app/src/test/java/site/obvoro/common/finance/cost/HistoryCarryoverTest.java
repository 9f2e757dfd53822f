/*
 * Seeds one posted purchase, one posted sale and one draft sale of a new part straight into the
 * stock document tables, then queues the history carry-over and polls the cost centre until the
 * sale's lines appear. It checks the carried lines, then runs QueueCostPrice on the purchase and
 * QueueCostTotal on the current month, in that order. Each result is read back with JdbcTemplate.
 */
package site.obvoro.common.finance.cost;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

import cn.cerc.mis.core.Application;
import site.obvoro.SignedIn;
import site.obvoro.StartApp;
import site.obvoro.common.pdm.bo.StockPartCostData;
import site.obvoro.common.trade.queue.QueueCostPrice;
import site.obvoro.common.trade.queue.QueueCostTotal;
import site.obvoro.common.trade.queue.data.CostTotalData;
import site.obvoro.common.trade.queue.data.CostPriceData;

/** The history carry-over (QueueHistoryCarryover) rebuilds the cost centre from the posted stock documents; QueueCostPrice prices them, QueueCostTotal sums the month. */
@SpringBootTest(classes = StartApp.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class HistoryCarryoverTest {

    @Autowired
    private JdbcTemplate db;

    /**
     * Returns the cost-centre lines of one document for the signed-in corp, ordered by item
     * number, so get(0) is the first line. An empty list means nothing has been carried for that
     * document yet.
     */
    private List<Map<String, Object>> rows(String tbNo) {
        return db.queryForList("select tb_, type_, obj_code_, num_, ori_up_ from t_cost_cal_center where corp_no_=? and tb_no_=? order by it_",
                SignedIn.CORP, tbNo);
    }

    @Test
    void postedPurchasesAndSalesAreCarriedOverDraftsAreNot() throws Exception {
        // The nanosecond clock modulo 100000000 gives a suffix of up to eight digits, so the
        // numbers differ between runs against the same database. The draft uses n + 1 so its
        // number never equals the posted sale's.
        long n = System.nanoTime() % 100000000L;
        String ab = "AB" + n, bc = "BC" + n, draft = "BC" + (n + 1), part = "P" + n;
        db.update("insert into TranA2H (CorpNo_, TB_, TBNo_, TBDate_, SupCode_, TaxRate_, ExRate_, Status_, UpdateDate_) values (?,'AB',?,now(),'S1',0.13,1,1,now())", SignedIn.CORP, ab);
        db.update("insert into TranA2B (CorpNo_, TBNo_, It_, PartCode_, Num_, SpareNum_, OriUP_, CWCode_) values (?,?,1,?,2,0,113,'W1')", SignedIn.CORP, ab, part);
        // Both sales have the same part, quantity 1 and price 50. Only Status_ differs (1 for the
        // posted sale, 0 for the draft), so the empty result for the draft can only come from its
        // status.
        for (String tb : new String[] { bc, draft }) {
            db.update("insert into TranB1H (CorpNo_, TB_, TBNo_, TBDate_, CusCode_, ExRate_, Status_, UpdateDate_) values (?,'BC',?,now(),'C1',1,?,now())",
                    SignedIn.CORP, tb, tb.equals(bc) ? 1 : 0);
            db.update("insert into TranB1B (CorpNo_, TBNo_, It_, PartCode_, Num_, SpareNum_, OriUP_, CWCode_) values (?,?,1,?,1,0,50,'W1')", SignedIn.CORP, tb, part);
        }
        // appendToLocal queues the carry-over instead of running it here, so the results are
        // polled for below.
        Application.getBean(QueueHistoryCarryover.class).appendToLocal(SignedIn.handle(), new StockPartCostData());
        // Polls every 500 ms, at most 60 times (about 30 seconds), until the sale's lines appear.
        // On timeout the loop just ends, and the get(0) below then throws.
        for (int i = 0; i < 60 && rows(bc).isEmpty(); i++)
            Thread.sleep(500);
        Map<String, Object> in = rows(ab).get(0);
        assertEquals(true, in.get("type_"));
        // With TaxRate_ 0.13 the price is divided out of the tax: 113 / 1.13 = 100.
        assertEquals(100.0, ((Number) in.get("ori_up_")).doubleValue()); // 113 less 13% tax
        Map<String, Object> out = rows(bc).get(0);
        // The test expects type_ true for the purchase line and false for the sale line, whose
        // obj_code_ carries the customer code.
        assertEquals(false, out.get("type_"));
        assertEquals("C1", out.get("obj_code_"));
        assertEquals(50.0, ((Number) out.get("ori_up_")).doubleValue());
        assertEquals(0, rows(draft).size());

        // the moving-average price of the purchase's part (QueueCostPrice, status 1: the document's own lines)
        Application.getBean(QueueCostPrice.class).execute(SignedIn.handle(), new CostPriceData(ab, 1), null);
        // Two units at a cost price of 100 give a stock of 2 and an amount of 2 × 100 = 200.
        Map<String, Object> shift = db.queryForMap("select costup_, cost_stock_, cost_amount_ from t_shift_cost where corp_no_=? and tb_no_=?", SignedIn.CORP, ab);
        assertEquals(100.0, ((Number) shift.get("costup_")).doubleValue());
        assertEquals(2.0, ((Number) shift.get("cost_stock_")).doubleValue());
        assertEquals(200.0, ((Number) shift.get("cost_amount_")).doubleValue());

        // the month's stock cost total of the part (QueueCostTotal)
        String ym = new cn.cerc.db.core.Datetime().getYearMonth();
        Application.getBean(QueueCostTotal.class).execute(SignedIn.handle(), new CostTotalData(ym, false), null);
        Map<String, Object> total = db.queryForMap("select num_AB_, amount_AB_, stock_, inup_ from t_stock_cost_total where corp_no_=? and ym_=? and part_code_=?",
                SignedIn.CORP, ym, part);
        // The purchase's 2 units and 200 appear in the AB columns, and inup_ is 200 / 2 = 100.
        assertEquals(2.0, ((Number) total.get("num_AB_")).doubleValue());
        assertEquals(200.0, ((Number) total.get("amount_AB_")).doubleValue());
        assertEquals(2.0, ((Number) total.get("stock_")).doubleValue());
        assertEquals(100.0, ((Number) total.get("inup_")).doubleValue());
    }
}
