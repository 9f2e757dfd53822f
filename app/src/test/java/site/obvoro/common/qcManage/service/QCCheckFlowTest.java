/*
 * Drives inspection sheets and the documents around them through the services' local calls, as the
 * signed-in user. Sheets come from newSheet, always for a part that QCData gave a standard, with
 * 10 pieces checked from a lot of 100. Status changes go through status, which returns the
 * ServiceSign unchecked so tests can compare the refusal messages. Confirming a sheet feeds the
 * month totals asynchronously, so the first test polls SvrCheckTotalMonth. It also reads the day
 * card before and after, so sheets from other tests do not upset the count. The other tests cover
 * voiding, head edits, plans and standards, nonconforming reports, prototype reports, measured
 * values and the bad reason statistics.
 */
package site.obvoro.common.qcManage.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static site.obvoro.common.qcManage.service.QCData.call;

import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.IHandle;
import cn.cerc.mis.client.ServiceSign;
import site.obvoro.SignedIn;
import site.obvoro.StartApp;

/** An inspection sheet from the part's standard to its confirmation, and the month's totals it feeds (QueueQCCheckDetail). */
@SpringBootTest(classes = StartApp.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class QCCheckFlowTest {

    /**
     * The sheet number comes back in tb_no_ of the answer.
     */
    private static String newSheet(IHandle handle, String part) {
        return call(handle, "SvrTranQC.appendHead", "part_code_", part, "type_", 1, "src_tb_", "AB", "check_num_", 10,
                "lot_num_", 100).getString("tb_no_");
    }

    private static ServiceSign status(IHandle handle, String tbNo, int status) {
        return new ServiceSign("SvrTranQC.updateStatus").callLocal(handle, DataRow.of("tb_no_", tbNo, "status_", status));
    }

    @Test
    void aSheetTakesItsItemsFromTheStandardAndConfirmingCountsItInTheMonth() throws Exception {
        IHandle handle = SignedIn.handle();
        String part = QCData.partWithStandard(handle).getString("part");
        String tbNo = newSheet(handle, part);
        // New sheet numbers start with QC.
        assertTrue(tbNo.startsWith("QC"), tbNo);

        DataRow head = call(handle, "SvrTranQC.download", "tb_no_", tbNo).head();
        assertEquals(part, head.getString("part_code_"));
        // The name is expected as the part's description and spec joined by a comma.
        assertEquals("螺丝,M3", head.getString("part_name_"));
        DataSet body = call(handle, "SvrTranQCDownloadBody", "tb_no_", tbNo, "it_", 1);
        // Item 1 takes its standard value 10 from the part's standard.
        assertEquals("10", body.head().getString("standard_value_"), body.json());

        ServiceSign svr = status(handle, tbNo, 1);
        // Confirming is refused while the sheet has no grade.
        assertEquals("请填写检验等级！", svr.message());

        // Grade 0 with all 10 checked pieces passed, dated today so the day card and the daily
        // search pick the sheet up.
        call(handle, "SvrTranQC.modify", "tb_no_", tbNo, "part_code_", part, "check_num_", 10, "lot_num_", 100,
                "pass_num_", 10, "fail_num_", 0, "reject_", 0, "tb_date_", new FastDate().toString());
        // Read before confirming, because the card counts every sheet of the day; only the change
        // of one is asserted.
        double passedToday = passedToday(handle);
        assertTrue(status(handle, tbNo, 1).isOk());
        // A confirmed sheet can be neither confirmed again nor voided.
        assertEquals("不可以重复确认单据！", status(handle, tbNo, 1).message());
        assertEquals("您不可以直接作废已生效的单据！", status(handle, tbNo, -1).message());

        int ym = Integer.parseInt(new FastDate().getYearMonth());
        DataRow total = null;
        // Up to 50 tries 200 ms apart, since the queue writes the month totals after confirmation.
        for (int i = 0; i < 50 && total == null; i++) {
            for (DataRow row : call(handle, "SvrCheckTotalMonth.execute", "start_ym_", ym, "end_ym_", ym))
                if (part.equals(row.getString("part_code_")))
                    total = row;
            if (total == null)
                Thread.sleep(200);
        }
        assertTrue(total != null, "no month total for " + part);
        // One passed sheet and no others for this new part gives a good rate of 100.
        assertEquals(1.0, total.getDouble("good_num_"));
        assertEquals(100.0, total.getDouble("good_rate_"));
        // The totals carry the part description alone, without the spec.
        assertEquals("螺丝", total.getString("Desc_"));
        assertEquals(passedToday + 1, passedToday(handle));
        String today = new FastDate().toString();
        DataSet daily = call(handle, "SvrCheckDetailDaily.search", "start_date_", today, "end_date_", today);
        assertTrue(daily.records().stream().anyMatch(row -> tbNo.equals(row.getString("tb_no_"))), daily.json());
    }

    /** The 合格 bar of today's card (SvrCardQCDaily), which counts 合格 and 让步接收 together. */
    private static double passedToday(IHandle handle) {
        // The card has three rows in this fixed order, so the first row is the 合格 bar.
        DataSet card = call(handle, "SvrCardQCDaily");
        assertEquals("[合格, 不合格, 废品]", card.records().stream().map(row -> row.getString("key_")).toList().toString());
        return card.records().get(0).getDouble("value_");
    }

    @Test
    void aDraftSheetIsVoidedOnce() throws Exception {
        IHandle handle = SignedIn.handle();
        String tbNo = newSheet(handle, QCData.partWithStandard(handle).getString("part"));
        // A draft can be voided once; after that, voiding and confirming are both refused, and
        // status 5 is rejected as a wrong call.
        assertTrue(status(handle, tbNo, -1).isOk());
        assertEquals("不可以重复作废单据！", status(handle, tbNo, -1).message());
        assertEquals("不可以确认已作废单据！", status(handle, tbNo, 1).message());
        assertEquals("错误的调用方式，NewStatus = 5", status(handle, tbNo, 5).message());
    }

    @Test
    void aSheetsLotChangedAloneKeepsItsPassedPieces() throws Exception {
        IHandle handle = SignedIn.handle();
        String tbNo = newSheet(handle, QCData.partWithStandard(handle).getString("part"));
        // Only lot_num_ is sent; pass_num_ is expected to stay 10, the check_num_ that newSheet
        // gave.
        call(handle, "SvrTranQC.modifyHead", "tb_no_", tbNo, "lot_num_", 120);
        DataRow head = call(handle, "SvrTranQC.download", "tb_no_", tbNo).head();
        assertEquals(120.0, head.getDouble("lot_num_"), head.json());
        assertEquals(10.0, head.getDouble("pass_num_"));
    }

    @Test
    void aPlanAndAStandardAreRefusedTwiceOrWithoutTheirPart() throws Exception {
        IHandle handle = SignedIn.handle();
        DataRow plan = QCData.partWithStandard(handle);
        String part = plan.getString("part");
        // partWithStandard already made this plan, so adding it again is refused.
        ServiceSign svr = new ServiceSign("SvrQCCheckPlanAppend").callLocal(handle, DataRow.of("category_code_",
                plan.getString("category"), "check_code_", plan.getString("check")));
        assertEquals("检验方案已存在", svr.message());

        // With usePartClass false, the standard is refused three times: first without a part code,
        // then for an unknown code, then for a part that already has one.
        DataRow standard = DataRow.of("tb_", "AB", "category_code_", plan.getString("category"), "check_user_",
                SignedIn.USER, "usePartClass", false);
        assertEquals("不允许商品编号为空", new ServiceSign("SvrQCCheckStandardAppend").callLocal(handle, standard).message());
        standard.setValue("part_code_", "NONE" + part);
        assertEquals("没有查找到商品编号:NONE" + part + " 的商品",
                new ServiceSign("SvrQCCheckStandardAppend").callLocal(handle, standard).message());
        standard.setValue("part_code_", part);
        assertEquals("送检标准已存在", new ServiceSign("SvrQCCheckStandardAppend").callLocal(handle, standard).message());
        // A sheet for an unknown part is refused too.
        assertFalse(new ServiceSign("SvrTranQC.appendHead").callLocal(handle,
                DataRow.of("part_code_", "NONE" + part, "type_", 1, "src_tb_", "AB")).isOk());
    }

    @Test
    void aNonconformingReportTakesTheFailedPiecesOfASheetOnce() throws Exception {
        IHandle handle = SignedIn.handle();
        String part = QCData.partWithStandard(handle).getString("part");
        String qc = newSheet(handle, part);
        // 4 of the 10 pieces failed under grade 2; these 4 become the report's quantity.
        call(handle, "SvrTranQC.modify", "tb_no_", qc, "part_code_", part, "reject_", 2, "fail_num_", 4, "pass_num_", 6,
                "tb_date_", new FastDate().toString());
        String bh = call(handle, "SvrTranBH.appendHead").head().getString("tb_no_");
        DataSet lines = new DataSet();
        lines.head().setValue("tb_no_", bh);
        lines.append().setValue("qc_no_", qc);
        // The same sheet can be taken into a report only once.
        assertTrue(new ServiceSign("SvrTranBH.batchAppend").callLocal(handle, lines).isOk());
        assertEquals("质检单号：" + qc + " 已存在", new ServiceSign("SvrTranBH.batchAppend").callLocal(handle, lines).message());

        DataSet bill = call(handle, "SvrTranBH.download", "tb_no_", bh);
        assertEquals(4.0, bill.records().get(0).getDouble("num_"), bill.json());
        assertEquals("由质检单 " + qc + " 导入", bill.records().get(0).getString("subject_"));
        // The sheet records in do_no_ the report that took it.
        assertEquals(bh, call(handle, "SvrTranQC.download", "tb_no_", qc).head().getString("do_no_"));

        DataSet advice = new DataSet();
        advice.head().setValue("tb_no_", bh);
        advice.append().setValue("it_", 1).setValue("suggestion_", "扔掉");
        // The suggestion must be 退货 or 让步接收; any other text is refused.
        assertEquals("处理意见请输入退货、让步接收", new ServiceSign("SvrTranBH.modify").callLocal(handle, advice).message());

        DataSet second = new DataSet();
        second.head().setValue("tb_no_", bh);
        second.append().setValue("qc_no_", newSheet(handle, part));
        assertTrue(new ServiceSign("SvrTranBH.batchAppend").callLocal(handle, second).isOk());
        call(handle, "SvrTranBH.deleteBody", "tb_no_", bh, "it_", 1);
        second.setValue("qc_no_", newSheet(handle, part));
        assertTrue(new ServiceSign("SvrTranBH.batchAppend").callLocal(handle, second).isOk());
        assertEquals(2, call(handle, "SvrTranBH.download", "tb_no_", bh).size());
    }


    @Test
    void aPrototypeReportIsConfirmedOnceAndThenNeitherVoidedNorConfirmedAgain() throws Exception {
        IHandle handle = SignedIn.handle();
        // The manage number comes from the clock, so the downloaded head can be matched to this
        // run.
        String manage = "M" + System.nanoTime();
        String tbNo = call(handle, "SvrPrototypeInspectionReport.append", "manage_no_", manage).head().getString("tb_no_");
        ServiceSign svr = new ServiceSign("SvrPrototypeInspectionReport.updateStatus");
        // The report is confirmed once. A second confirm and a void are then refused, while status
        // 0 returns it to draft.
        assertTrue(svr.callLocal(handle, DataRow.of("tb_no_", tbNo, "status_", 1)).isOk());
        assertEquals("该单据已经生效了，请勿重复生效", svr.callLocal(handle, DataRow.of("tb_no_", tbNo, "status_", 1)).message());
        assertEquals("该单据已生效，不允许作废", svr.callLocal(handle, DataRow.of("tb_no_", tbNo, "status_", -1)).message());
        assertTrue(svr.callLocal(handle, DataRow.of("tb_no_", tbNo, "status_", 0)).isOk());
        DataRow head = call(handle, "SvrPrototypeInspectionReport.download", "tb_no_", tbNo).head();
        assertEquals(manage, head.getString("manage_no_"));
        assertEquals(0, head.getInt("status_"));
    }


    @Test
    void measuredValuesGiveTheItemsAverageAndANonNumberGivesNone() throws Exception {
        IHandle handle = SignedIn.handle();
        String tbNo = newSheet(handle, QCData.partWithStandard(handle).getString("part"));
        DataSet values = new DataSet();
        // The head names the sheet and the item; each row is one measurement with its index, value
        // and remark.
        values.head().setValue("tb_no_", tbNo).setValue("it_", 1);
        values.append().setValue("it", 1).setValue("value", "9.5").setValue("remark", "");
        values.append().setValue("it", 2).setValue("value", "10.7").setValue("remark", "");
        values.append().setValue("it", 3).setValue("value", "10").setValue("remark", "ok");
        // (9.5 + 10.7 + 10) / 3 = 10.0667, which is stored rounded to two places as 10.07.
        assertTrue(new ServiceSign("SvrTranQCModifyValue").callLocal(handle, values).isOk());
        DataRow item = call(handle, "SvrTranQCDownloadBody", "tb_no_", tbNo, "it_", 1).head();
        assertEquals(10.07, item.getDouble("avg_value_"));
        // value_ holds the measurements as JSON, with each remark stored under "remark" plus its
        // index.
        assertEquals("ok", new DataRow().setJson(item.getString("value_")).getString("remark3"));

        values.first();
        // One non-number among the values sets the average to 0, not to the mean of the other two
        // values (10.35).
        values.setValue("value", "x");
        assertTrue(new ServiceSign("SvrTranQCModifyValue").callLocal(handle, values).isOk());
        assertEquals(0.0, call(handle, "SvrTranQCDownloadBody", "tb_no_", tbNo, "it_", 1).head().getDouble("avg_value_"));

        // A set with no rows at all also leaves an average of 0.
        DataSet none = new DataSet();
        none.head().setValue("tb_no_", tbNo).setValue("it_", 1);
        assertTrue(new ServiceSign("SvrTranQCModifyValue").callLocal(handle, none).isOk());
        assertEquals(0.0, call(handle, "SvrTranQCDownloadBody", "tb_no_", tbNo, "it_", 1).head().getDouble("avg_value_"));
    }


    @Test
    void theBadReasonStatisticsListTheItemsOfSheetsRejectedForAReason() throws Exception {
        IHandle handle = SignedIn.handle();
        DataRow data = QCData.partWithStandard(handle);
        String part = data.getString("part"), reason = "R" + System.nanoTime();
        // The reason's code is found by searching for its unique name.
        call(handle, "SvrQCBadReasonAppend", "name_", reason, "category_code_", data.getString("category"));
        String code = QCData.codeOf(handle, "SvrQCBadReasonSearch", reason);
        String tbNo = newSheet(handle, part);
        // The sheet is graded 2 with this reason, and 3 of its 10 pieces failed.
        call(handle, "SvrTranQC.modify", "tb_no_", tbNo, "part_code_", part, "reject_", 2, "reason_code_", code,
                "check_num_", 10, "fail_num_", 3, "pass_num_", 7, "tb_date_", new FastDate().toString());

        // Filtering by reason and part leaves only this sheet; check_name_ is expected to hold the
        // part code.
        DataSet stats = call(handle, "SvrBadReasonStatistics", "code_", code, "part_code_", part);
        assertEquals(1, stats.size(), stats.json());
        DataRow row = stats.records().get(0);
        assertEquals(reason, row.getString("reason_name_"));
        assertEquals(tbNo, row.getString("tb_no_"));
        assertEquals(part, row.getString("check_name_"));
        assertEquals(3.0, row.getDouble("fail_num_"));
    }

}
