/*
 * Integration tests that start the whole application on a random port and check several pages: my
 * sales orders, the shop's bookkeeping pages and my received items. Each test first writes its own
 * rows with JdbcTemplate. It then calls the pages as the signed-in user through SignedIn, and
 * checks the HTML, the redirect's Location or the rows left in the database. Every key is built
 * from a fresh random code, so rows from earlier runs do not collide with new ones. order() builds
 * the shared sales-order fixture, and rounded() makes decimal columns comparable with Map.of
 * literals.
 */
package site.obvoro.common.my.forms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpResponse;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.boot.test.web.server.LocalServerPort;
import org.springframework.jdbc.core.JdbcTemplate;

import site.obvoro.SignedIn;
import site.obvoro.StartApp;
import site.obvoro.common.cache.UserList;

/** My sales orders (FrmMyODOrder), the shop's bookkeeping pages (FrmSimpleShopManage) and my received items (FrmChargeMyBUReport). */
@SpringBootTest(classes = StartApp.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class MyOrderShopAndChargePagesTest {
    @Autowired
    private TestRestTemplate http;
    @Autowired
    private JdbcTemplate db;
    @LocalServerPort
    private int port;

    /**
     * The first 8 hex digits of a random UUID, upper-cased, used as a suffix so that customer,
     * part, order and bill codes are new on each call.
     */
    private static String code() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 8).toUpperCase();
    }

    // an effective sales order of mine with two lines: the first half made, the second all shipped
    private String order(String code) {
        // The customer is "C" + code and the order "OD" + code, so a test can get the code back
        // with tbNo.substring(2), as the first test does.
        String cus = "C" + code;
        String tbNo = "OD" + code;
        db.update("INSERT INTO cusinfo (CorpNo_, Code_, ShortName_, Name_) VALUES (?, ?, ?, ?)", SignedIn.CORP, cus, "S" + code, "N" + code);
        // The header is effective (Status_ 1, Final_ 1), and its TOriAmount_ of 300 is the two
        // lines of 150 each.
        db.update("INSERT INTO OrdH (CorpNo_, TB_, TBNo_, TBDate_, CusCode_, SalesCode_, ManageNo_, Status_, Final_, TOriAmount_)"
                + " VALUES (?, 'OD', ?, CURDATE(), ?, ?, ?, 1, 1, 300)", SignedIn.CORP, tbNo, cus, SignedIn.USER, "M" + code);
        for (int it = 1; it <= 2; it++) {
            String part = "P" + code + it;
            db.update("INSERT INTO PartInfo (CorpNo_, Code_, Desc_, Spec_, Unit_) VALUES (?, ?, ?, 'S', 'PCS')", SignedIn.CORP, part,
                    "D" + code + it);
            db.update("INSERT INTO OrdB (CorpNo_, TBNo_, It_, PartCode_, Desc_, Spec_, Unit_, CWCode_, Num_, OutNum_, MakeNum_, InNum_,"
                    + " SpareNum_, SpareOut_, RetNum_, GoodUP_, OriUP_, OriAmount_, Rate1_, Finish_, MKFinish_, ToMK_, OutDate_)"
                    + " VALUES (?, ?, ?, ?, ?, 'S', 'PCS', '', 10, ?, 10, 5, 0, 0, 0, 15, 15, 150, 1, 0, 0, 0, NOW())",
                    SignedIn.CORP, tbNo, it, part, "D" + code + it, it == 1 ? 0 : 10);
        }
        return tbNo;
    }

    @Test
    void myOrderPlanListsTheUnfinishedLinesAndClosesOne() throws Exception {
        String tbNo = order(code());
        String search = "FrmMyODOrder?submit=search&Finish_=0&Process_=3&TBNo_=" + tbNo;
        String page = SignedIn.body(http, search);
        // Lines are shown as "<order>-<It_>", and the management number "M" + code appears too.
        assertTrue(page.contains(tbNo + "-1") && page.contains("M" + tbNo.substring(2)), page);
        assertTrue(!page.contains(tbNo + "-2"), page); // all shipped
        // the order number opens the whole order, its shipped line too
        assertTrue(page.contains("TFrmTranOD.modify?tbNo=" + tbNo), page);
        assertTrue(SignedIn.body(http, "TFrmTranOD.modify?tbNo=" + tbNo).contains(">D" + tbNo.substring(2) + "2<"));
        // checkValues names a line as "<order>`<It_>", and remark_ becomes that line's
        // FinishRemark_.
        SignedIn.post(port, "FrmMyODOrder.postData", Map.of("checkValues", tbNo + "`1", "remark_", "客户取消"));
        // Closing sets Finish_ to 2, so the line no longer matches Finish_=0 in the search
        // repeated below.
        assertEquals(List.of(Map.of("Finish_", 2, "FinishRemark_", "客户取消")), db.queryForList(
                "SELECT Finish_, FinishRemark_ FROM OrdB WHERE CorpNo_=? AND TBNo_=? AND It_=1", SignedIn.CORP, tbNo));
        assertTrue(!SignedIn.body(http, search).contains(tbNo + "-1"));
    }

    @Test
    void aPhoneGetsThePhonePageWithItsScriptAndCheckboxes() throws Exception {
        String code = code();
        String tbNo = order(code);
        // 待排产: the lines not yet scheduled, each checkbox holding what FrmMyODOrder.postData reads, and 结案; the
        // required dates beside the tabs keep the search's, which the tabs send again
        String page = SignedIn.body(http, "FrmMyODOrder?device=phone&submit=search&Status_=1&TBDate_From=2000-01-02&CusCode_=C" + code);
        assertTrue(page.contains("/js/my/FrmMyODOrder.js") && page.contains("value=\"" + tbNo + "`2\"")
                && page.contains("javascript:settleOrder('orderForm')") && page.contains("value=\"2000-01-02\""), page);
        // Without device=phone the page does not include the phone script.
        assertTrue(!SignedIn.body(http, "FrmMyODOrder").contains("/js/my/FrmMyODOrder.js"));
    }

    @Test
    void aSalesSlipIsMadeFromTheOrderLinesWaitingToShip() throws Exception {
        String code = code();
        String tbNo = order(code);
        // Stock for part 1 in this month (YM_ as yyyymm) in warehouse '', the same warehouse code
        // the order lines carry, so the slip line can pick up 42 as its current stock.
        db.update("INSERT INTO StockNum (CorpNo_, YM_, PartCode_, CWCode_, Stock_) VALUES (?, DATE_FORMAT(CURDATE(), '%Y%m'), ?, '', 42)",
                SignedIn.CORP, "P" + code + "1");
        HttpResponse<String> made = SignedIn.post(port, "FrmMyODOrder.makeBC", Map.of("opera", "C" + code, "checkValues", tbNo + "`1`6"));
        // The answer is a redirect, and its Location names the new slip.
        String location = made.headers().firstValue("Location").orElse("");
        assertTrue(location.contains("TFrmTranBC.modify?tbNo=BC"), location + made.body());
        // Adding 5 skips "tbNo=", leaving the slip number, which starts with "BC".
        String bcNo = location.substring(location.indexOf("tbNo=") + 5);
        // The new slip is a draft (Status_ 0), and its TOriAmount_ of 90 is 6 × 15 from the order
        // line's OriUP_.
        assertEquals(Map.of("CusCode_", "C" + code, "Status_", 0, "TOriAmount_", 90.0, "SumNum_", 6.0), rounded(db.queryForMap(
                "SELECT CusCode_, Status_, TOriAmount_, SumNum_ FROM TranB1H WHERE CorpNo_=? AND TBNo_=?", SignedIn.CORP, bcNo)));
        // the line carries the stock of its warehouse
        assertEquals(Map.of("PartCode_", "P" + code + "1", "Num_", 6.0, "OriUP_", 15.0, "OrdNo_", tbNo, "OrdIt_", 1, "CurStock_", 42.0),
                rounded(db.queryForMap("SELECT PartCode_, Num_, OriUP_, OrdNo_, OrdIt_, CurStock_ FROM TranB1B WHERE CorpNo_=? AND TBNo_=?"
                        + " AND It_=1", SignedIn.CORP, bcNo)));
        // Only the part from "TFrmTranBC.modify" on is requested, so the host in the Location does
        // not matter.
        String slip = SignedIn.body(http, location.substring(location.indexOf("TFrmTranBC.modify")));
        assertTrue(slip.contains("value=\"C" + code + "\"") && slip.contains(">P" + code + "1<"), slip);
    }

    private static Map<String, Object> rounded(Map<String, Object> row) {
        // Swaps each BigDecimal value for its double, in place, so the row can equal a Map.of
        // holding doubles. A BigDecimal never equals a Double, so without this every decimal
        // column would fail the comparison.
        row.replaceAll((key, value) -> value instanceof java.math.BigDecimal d ? d.doubleValue() : value);
        return row;
    }

    @Test
    void theShopSumsItsBillsByDayAndABillIsCancelledBackToDraft() throws Exception {
        String code = code();
        // Two effective bills: "old" on the 3rd for 40 with PayType_ 0, and "today" on the 5th for
        // 60.5 with PayType_ 3.
        String old = "B" + code + "0", today = "B" + code + "1";
        String from = "2001-02-03", day = "2001-02-05";
        db.update("INSERT INTO bookkeeping (CorpNo_, BookNo_, Mobile_, Name_, TBDate_, Amount_, PayType_, GiveAmount_, Integral_, Status_,"
                + " Remark_, UpdateUser_, UpdateDate_, AppUser_, AppDate_) VALUES (?, ?, '13900000001', 'A', ?, 40, 0, 0, 0, 1, ?, ?, NOW(), ?, NOW()),"
                + " (?, ?, '13900000002', 'B', ?, 60.5, 3, 0, 0, 1, ?, ?, NOW(), ?, NOW())", SignedIn.CORP, old, from + " 10:00:00", "R" + code,
                SignedIn.USER, SignedIn.USER, SignedIn.CORP, today, day + " 11:00:00", "R" + code, SignedIn.USER, SignedIn.USER);
        // The week from the 1st to the 7th covers both bill dates.
        String week = SignedIn.body(http, "FrmSimpleShopManage.lastSevenDayCount?TBDate_From=2001-02-01&TBDate_To=2001-02-07");
        assertTrue(week.contains(from) && week.contains(day) && week.contains("60.5"), week);
        assertTrue(SignedIn.body(http, "FrmSimpleShopManage.dailyCount?status=1&tbDate=" + day).contains(today));
        // Cancelling sets the bill back to Status_ 0, so it moves from the status=1 day list to
        // the status=0 one.
        SignedIn.post(port, "FrmSimpleShopManage.cancel", Map.of("bookNo", today));
        assertEquals(0, db.queryForObject("SELECT Status_ FROM bookkeeping WHERE CorpNo_=? AND BookNo_=?", Integer.class, SignedIn.CORP, today));
        assertTrue(SignedIn.body(http, "FrmSimpleShopManage.dailyCount?status=0&tbDate=" + day).contains(today));
    }

    @Test
    void aBillEnteredOnTheBookkeepingPageIsOnTheShopsDailyCount() throws Exception {
        String code = code();
        // opera=save stores a draft, which the Status_=0 lookup below finds by its unique remark.
        HttpResponse<String> saved = SignedIn.post(port, "FrmSimpleBookKeeping", Map.of("opera", "save", "Mobile_", "13900000003", "Name_",
                "N" + code, "Amount_", "42.5", "PayType_", "1", "Remark_", "R" + code));
        String location = saved.headers().firstValue("Location").orElse("");
        assertTrue(location.contains("FrmSimpleShopManage.dailyCount?tbDate=") && location.endsWith("&status=0"), location + saved.body());
        // The date is the text between "tbDate=" (7 characters) and the first '&', which starts
        // the trailing "&status=0".
        String day = location.substring(location.indexOf("tbDate=") + 7, location.indexOf('&'));
        String bookNo = db.queryForObject("SELECT BookNo_ FROM bookkeeping WHERE CorpNo_=? AND Remark_=? AND Status_=0", String.class,
                SignedIn.CORP, "R" + code);
        String drafts = SignedIn.body(http, "FrmSimpleShopManage.dailyCount?status=0&tbDate=" + day);
        assertTrue(drafts.contains(bookNo) && drafts.contains("N" + code) && drafts.contains("42.5"), drafts);
        // the draft's edit link opens it on the page, where it is changed and made effective
        SignedIn.post(port, "FrmSimpleBookKeeping", Map.of("bookNo", bookNo, "opera", "final", "Name_", "N" + code, "Amount_", "50", "PayType_", "3",
                "Remark_", "R" + code));
        assertEquals(Map.of("Amount_", 50.0, "PayType_", 3, "Status_", 1), rounded(db.queryForMap(
                "SELECT Amount_, PayType_, Status_ FROM bookkeeping WHERE CorpNo_=? AND BookNo_=?", SignedIn.CORP, bookNo)));
        String effective = SignedIn.body(http, "FrmSimpleShopManage.dailyCount?status=1&tbDate=" + day);
        assertTrue(effective.contains("N" + code) && effective.contains("现金"), effective);
    }

    @Test
    void myReceivedItemsAreTheItemsIKeep() throws Exception {
        String code = code();
        // the signed-in user's staff code, given one when it has none
        String person = db.queryForObject("SELECT IFNULL(PersonCode_, '') FROM s_userinfo WHERE Code_=?", String.class, SignedIn.USER);
        if (person.isEmpty()) {
            person = "H" + code;
            db.update("UPDATE s_userinfo SET PersonCode_=? WHERE Code_=?", person, SignedIn.USER);
            db.update("INSERT INTO p_hr (CorpNo_, Code_, Name_, WorkStatus_) VALUES (?, ?, ?, 1)", SignedIn.CORP, person, "N" + code);
            // The user's cached entry in UserList is flushed after PersonCode_ changes, before any
            // page is asked for.
            UserList.build().flush(SignedIn.USER);
        }
        db.update("INSERT INTO t_office_supply_class (CorpNo_, ClassCode_, It_, ClassName_, WareName_, Unit_, Stock_, UseNum_, IsSerialNumber_,"
                + " Disable_) VALUES (?, ?, 1, 'K', ?, 'PCS', 1, 1, 1, 0)", SignedIn.CORP, "K" + code, "Laptop" + code);
        // HCode_ is the user's staff code, which ties this item to the signed-in user. The unique
        // remark "R" + code is looked for on the page.
        db.update("INSERT INTO t_office_supply_info (CorpNo_, ClassCode_, WareCode_, WareSpec_, Unit_, DeptCode_, HCode_, Price_, Stock_,"
                + " Remark_, OutDate_, CWCode_) VALUES (?, ?, ?, '14in', 'PCS', '', ?, 5000, 1, ?, NOW(), '')", SignedIn.CORP, "K" + code,
                "W" + code, person, "R" + code);
        // The WareName_ filter is only the random code, and it still finds the item named "Laptop"
        // + code.
        String page = SignedIn.body(http, "FrmChargeMyBUReport?submit=search&WareName_=" + code);
        assertTrue(page.contains("Laptop" + code) && page.contains("R" + code), page);
        // A filter that matches no ware name returns a list without the item, which shows the
        // filter is applied.
        assertTrue(!SignedIn.body(http, "FrmChargeMyBUReport?submit=search&WareName_=X" + code).contains("Laptop" + code));
    }
}
