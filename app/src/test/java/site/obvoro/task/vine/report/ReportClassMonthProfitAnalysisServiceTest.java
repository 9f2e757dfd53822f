/*
 * Seeds one product of class cls with a sales line and a return line dated today, runs the report
 * service with an empty input, then reads the newest ReportMsg row for this report and firm as a
 * DataSet and checks the class's profit. The finally block removes those ReportMsg rows whether or
 * not the checks pass.
 */
package site.obvoro.task.vine.report;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

import cn.cerc.db.core.DataSet;
import site.obvoro.SignedIn;
import site.obvoro.StartApp;

/** This month's gross profit of each product class: sales add, returns take back both amount and cost. */
@SpringBootTest(classes = StartApp.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class ReportClassMonthProfitAnalysisServiceTest {

    @Autowired
    private JdbcTemplate db;

    @Test
    void aReturnTakesBackItsCost() throws Exception {
        // The asserted profit assumes part is the only product in class cls with lines this month.
        String cls = "K" + SignedIn.digits(9), part = "P" + SignedIn.digits(9);
        db.update("INSERT INTO PartInfo (CorpNo_, Code_, Class1_, UPControl_) VALUES (?, ?, ?, 0)", SignedIn.CORP, part, cls);
        String bc = "BC" + System.nanoTime(), ag = "AG" + System.nanoTime();
        // Dated curdate() so that both bills fall in the current month, which is the month the
        // report covers.
        db.update("INSERT INTO TranB1H (CorpNo_, TBNo_, TB_, TBDate_) VALUES (?, ?, 'BC', curdate())", SignedIn.CORP, bc);
        db.update("INSERT INTO TranB1B (CorpNo_, TBNo_, It_, PartCode_, Num_, CostUP_, OriAmount_, Final_) VALUES (?, ?, 1, ?, 10, 6, 100, 1)",
                SignedIn.CORP, bc, part);
        db.update("INSERT INTO TranB2H (CorpNo_, TBNo_, TB_, TBDate_) VALUES (?, ?, 'AG', curdate())", SignedIn.CORP, ag);
        // The 2 units at cost 6 give the 20 of amount and the 12 of cost that the return takes
        // back.
        db.update("INSERT INTO TranB2B (CorpNo_, TBNo_, It_, PartCode_, Num_, CostUP_, OriAmount_, Final_) VALUES (?, ?, 1, ?, 2, 6, 20, 1)",
                SignedIn.CORP, ag, part);

        String sql = " FROM ReportMsg WHERE CorpNo_ = ? AND Class_ = 'ReportClassMonthProfitAnalysis'";
        try {
            new ReportClassMonthProfitAnalysisService().execute(SignedIn.handle(), new DataSet());
            // Newest row first, so that a row left by an earlier run is not read.
            DataSet dataOut = new DataSet().setJson(db.queryForObject("SELECT Data_" + sql + " ORDER BY UID_ DESC LIMIT 1",
                    String.class, SignedIn.CORP));
            // Moves the cursor onto the class's row, which getDouble then reads.
            assertTrue(dataOut.locate("Code_", cls));
            assertEquals(32, dataOut.getDouble("Profit_")); // (100 - 20) - (60 - 12)
        } finally {
            // the firm has bought no smart report (ReportServicesTest)
            db.update("DELETE" + sql, SignedIn.CORP);
        }
    }
}
