/*
 * Feeds the two quality control queues through appendToLocal and waits for the results in the
 * entities they write. GenerateQC turns source document lines into inspection sheets keyed by
 * source number. QCCheckDetail keeps monthly totals for each part in step with confirmed sheets.
 * The queues work apart from the test thread, so every check that follows a message goes through
 * await, which polls until the expected row shows up.
 */
package site.obvoro.common.qcManage.queue;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Optional;
import java.util.function.Supplier;

import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.IHandle;
import cn.cerc.mis.ado.EntityQuery;
import site.obvoro.SignedIn;
import site.obvoro.StartApp;
import site.obvoro.common.qcManage.data.GenerateQCData;
import site.obvoro.common.qcManage.data.QCCheckDetailData;
import site.obvoro.common.qcManage.entity.QCCheckDetailEntity;
import site.obvoro.common.qcManage.entity.QCCheckRegisterHEntity;
import site.obvoro.common.qcManage.entity.QCCheckRegisterHEntity.QCCheckRegisterType;
import site.obvoro.common.qcManage.entity.QCCheckTotalEntity;
import site.obvoro.common.qcManage.service.QCData;

/** The queues of quality control: sheets made from a source document, and the month's totals. */
@SpringBootTest(classes = StartApp.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class QCQueuesTest {

    /**
     * Polls up to 50 times, 200 ms apart, about ten seconds in all, and returns the first value
     * found; a query that stays empty fails the test with an AssertionError instead of hanging.
     */
    private static <T> T await(Supplier<Optional<T>> found) throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            Optional<T> value = found.get();
            if (value.isPresent())
                return value.get();
            Thread.sleep(200);
        }
        throw new AssertionError("the queue did nothing");
    }

    @Test
    void generateMakesOneSheetPerSourceLineAndASecondMessageChangesItsQuantities() throws Exception {
        IHandle handle = SignedIn.handle();
        String part = QCData.partWithStandard(handle).getString("part");
        // The source number comes from the clock, so the sheets found below belong only to this
        // run.
        String srcNo = "AB" + System.nanoTime();
        GenerateQCData data = new GenerateQCData();
        data.setType(QCCheckRegisterType.入库检验);
        data.setStatus(0);
        // One source line: 5 pieces to check from a lot of 50.
        data.setDataIn(List.of(DataRow.of("part_code_", part, "tb_", "AB", "src_no_", srcNo, "src_it_", 0, "lot_no_",
                "", "check_num_", 5, "lot_num_", 50)));
        new QueueGenerateQC().appendToLocal(handle, data);
        QCCheckRegisterHEntity head = await(() -> EntityQuery.findOne(handle, QCCheckRegisterHEntity.class,
                where -> where.eq("src_no_", srcNo)));
        assertEquals(part, head.getPart_code_());
        assertEquals(50.0, head.getLot_num_());

        // The same message is sent again with the lot raised to 60. The wait is for a sheet
        // holding 60, and the count after it shows that the existing sheet was updated rather than
        // a second one added.
        data.getDataIn().get(0).setValue("lot_num_", 60);
        new QueueGenerateQC().appendToLocal(handle, data);
        await(() -> EntityQuery.findOne(handle, QCCheckRegisterHEntity.class,
                where -> where.eq("src_no_", srcNo).eq("lot_num_", 60)));
        assertEquals(1, EntityQuery.findMany(handle, QCCheckRegisterHEntity.class,
                where -> where.eq("src_no_", srcNo)).size());
    }

    @Test
    void checkDetailCountsAConfirmedSheetInItsMonthAndTakesItBackWhenUndone() throws Exception {
        IHandle handle = SignedIn.handle();
        String part = QCData.partWithStandard(handle).getString("part");
        String tbNo = QCData.call(handle, "SvrTranQC.appendHead", "part_code_", part, "type_", 1, "src_tb_", "AB")
                .getString("tb_no_");
        // The sheet is graded with reject 2 and no passed pieces, then confirmed; the queue counts
        // it as one defect and no good pieces for the part in this month.
        QCData.call(handle, "SvrTranQC.modify", "tb_no_", tbNo, "part_code_", part, "reject_", 2, "reason_code_", "R1",
                "pass_num_", 0, "tb_date_", new FastDate().toString());
        QCData.call(handle, "SvrTranQC.updateStatus", "tb_no_", tbNo, "status_", 1);
        String ym = new FastDate().getYearMonth();
        // The totals entity is looked up by year-month and part code.
        QCCheckTotalEntity total = await(() -> EntityQuery.findOne(handle, QCCheckTotalEntity.class, ym, part));
        assertEquals(1.0, total.getDefect_num_());
        assertEquals(0.0, total.getGood_num_());

        // Status 0 for the same sheet and date withdraws it: the month's defect count returns to 0
        // and the sheet's detail rows are removed.
        QCCheckDetailData undo = new QCCheckDetailData();
        undo.setTbNo(tbNo);
        undo.setDate(new FastDate());
        undo.setStatus(0);
        new QueueQCCheckDetail().appendToLocal(handle, undo);
        await(() -> EntityQuery.findOne(handle, QCCheckTotalEntity.class, ym, part)
                .filter(item -> item.getDefect_num_() == 0.0));
        assertTrue(EntityQuery.findMany(handle, QCCheckDetailEntity.class, tbNo).isEmpty());
    }
}
