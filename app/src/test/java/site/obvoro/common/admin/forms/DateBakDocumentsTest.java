/*
 * Checks the TFrmDateBak page. Documents are seeded straight into the tables: a final sale, a
 * draft sale and a final supplier return, all dated one day in 2001. The backup for that day must
 * list the final documents with their fields and leave out the draft. An impossible end date must
 * stop the backup with the parse message and produce no backup document. A seeded ERP sync record
 * must be listed by the page, and setting its status through the page must be seen in the table.
 */
package site.obvoro.common.admin.forms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.ResponseEntity;
import org.springframework.jdbc.core.JdbcTemplate;

import site.obvoro.SignedIn;
import site.obvoro.StartApp;

/** The date backup (TFrmDateBak): the documents it writes, and the ERP sync records it lists and sets. */
@SpringBootTest(classes = StartApp.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class DateBakDocumentsTest {
    @Autowired
    private TestRestTemplate http;
    @Autowired
    private JdbcTemplate db;

    @Test
    void theBackupWritesTheFinalSalesAndSupplierReturnsOfTheRange() throws Exception {
        // Eight random digits shared by every code and number in this test, so the XML checks
        // match only this run's rows.
        String code = SignedIn.digits(8);
        String bc = "BC" + code, bg = "BG" + code, draft = "BD" + code;
        db.update("INSERT INTO cusinfo (CorpNo_, Code_, ShortName_, Name_) VALUES (?, ?, ?, ?)", SignedIn.CORP, "C" + code, "N" + code,
                "N" + code);
        // Two sales on the same date: the first with Final_ 1, the second a draft with Final_ 0.
        db.update("INSERT INTO TranB1H (CorpNo_, TB_, TBNo_, TBDate_, CusCode_, Final_) VALUES (?, 'BC', ?, '2001-03-04', ?, 1),"
                + " (?, 'BC', ?, '2001-03-04', ?, 0)", SignedIn.CORP, bc, "C" + code, SignedIn.CORP, draft, "C" + code);
        // The final sale's line has quantity 3 at unit price 12.5; the draft's line uses a
        // different part code.
        db.update("INSERT INTO TranB1B (CorpNo_, TBNo_, It_, PartCode_, Desc_, Num_, OriUP_) VALUES (?, ?, 1, ?, 'D', 3, 12.5), (?, ?, 1, ?, 'D', 1, 1)",
                SignedIn.CORP, bc, "P" + code, SignedIn.CORP, draft, "Q" + code);
        // A final supplier return, on the same date, to a supplier code made from the same digits.
        db.update("INSERT INTO TranA2H (CorpNo_, TB_, TBNo_, TBDate_, SupCode_, Final_) VALUES (?, 'BG', ?, '2001-03-04', ?, 1)",
                SignedIn.CORP, bg, "S" + code);
        db.update("INSERT INTO TranA2B (CorpNo_, TBNo_, It_, PartCode_, Desc_, Num_, OriUP_) VALUES (?, ?, 1, ?, 'D', 2, 7)",
                SignedIn.CORP, bg, "R" + code);
        // fromDate and toDate are the same day, so the range covers only the seeded documents'
        // date.
        String xml = SignedIn.body(http, "TFrmDateBak.synchronize?fromDate=2001-03-04&toDate=2001-03-04");
        // The from attribute shows the date with slashes, as 2001/03/04.
        assertTrue(xml.contains("from=\"2001/03/04\"") && xml.contains("<field code=\"Code_\">C" + code + "</field>"), xml);
        assertTrue(xml.contains("tbno=\"" + bc + "\"") && xml.contains("<field code=\"PartCode_\">P" + code + "</field>")
                && xml.contains("<field code=\"OriUp_\">12.5"), xml);
        assertTrue(xml.contains("tbno=\"" + bg + "\"") && xml.contains("<field code=\"SupCode_\">S" + code + "</field>"), xml);
        // The draft sale's number must not appear anywhere in the output.
        assertTrue(!xml.contains(draft), xml);
    }

    @Test
    void aBackupUpToADayTheMonthDoesNotHaveStopsWithTheMessageInsteadOfSendingAFileWithoutItsDocuments() throws Exception {
        // April has 30 days, so the end date 2001-04-31 is invalid. The answer must carry the
        // parse error and no backupinfo element.
        ResponseEntity<String> answer = SignedIn.page(http, "TFrmDateBak.synchronize?fromDate=2001-04-01&toDate=2001-04-31");
        assertTrue(answer.getBody().contains("Invalid date 'APRIL 31'") && !answer.getBody().contains("<backupinfo"), answer.getBody());
    }

    @Test
    void anErpSyncRecordIsListedAndItsStatusSet() throws Exception {
        String tbNo = "BC" + SignedIn.digits(8);
        // A sync record with status 2, whose DataIn_ JSON holds the same document number as its
        // TBNo_ column.
        db.update("INSERT INTO SyncERP (CorpNo_, ProjCode_, DataIn_, Status_, TBNo_, It_, AppUser_, AppDate_) VALUES (?, 'TranBC', ?, 2, ?, 0, ?, NOW())",
                SignedIn.CORP, "{\"head\":{\"TBNo_\":\"" + tbNo + "\"}}", tbNo, SignedIn.USER);
        // The generated UID is read back, because the page links and modifies records by UID.
        int uid = db.queryForObject("SELECT UID_ FROM SyncERP WHERE CorpNo_=? AND TBNo_=?", Integer.class, SignedIn.CORP, tbNo);
        String list = SignedIn.body(http, "TFrmDateBak.syncERP?submit=search&Status_=2&TBNo_=" + tbNo);
        // The search by status 2 and number must show this record with its modify link.
        assertTrue(list.contains("TFrmDateBak.modify?uid=" + uid) && list.contains(tbNo), list);
        SignedIn.page(http, "TFrmDateBak.modify?uid=" + uid + "&opera=modify&Status_=1");
        // The modify call's status 1 must now be stored in the record's row.
        assertEquals(1, db.queryForObject("SELECT Status_ FROM SyncERP WHERE UID_=?", Integer.class, uid));
    }
}
