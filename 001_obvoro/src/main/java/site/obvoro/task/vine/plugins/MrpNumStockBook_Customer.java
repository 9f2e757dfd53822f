/*
 * Supplies the MRP stock book with the month from which monthly closing data is rewritten, and
 * lists two corporation codes the plugin supports.
 */
package site.obvoro.task.vine.plugins;

import cn.cerc.db.core.Datetime;
import cn.cerc.mis.core.LastModified;

import java.util.List;

import org.springframework.stereotype.Component;

import site.obvoro.common.stock.services.book.MrpNumStockBook;

@LastModified(name = "王小明", date = "2023-09-11")
@Component
public class MrpNumStockBook_Customer implements MrpNumStockBook.MrpNumStockBook_readyImpl {

    public List<String> getSupportCorpList() {
        return List.of("131001", "231229");
    }

    @Override
    public String ready_modifyBookMonth() {
        // 从9个月前的年月开始覆盖月结数据
        String month = new Datetime().inc(Datetime.DateType.Month, -9).getYearMonth();
        // The value is a year-month nine months back, so a run in March yields June of the year
        // before.
        return month;
    }
}
