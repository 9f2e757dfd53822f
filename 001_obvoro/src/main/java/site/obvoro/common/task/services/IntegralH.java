/*
 * Produces point-addition items from expense record headers with status TBStatusEnum.已生效 and
 * final_ true, dated in the book month, or up to now when that is the current month. open loads
 * the headers. For platform-fee headers that have a standard month, it looks up the charge for
 * that customer and month and caches its tcoin by tb_no_. output walks the same headers and emits
 * one IntegralAmountData per header. open must precede output, which reads both entityH and items.
 */
package site.obvoro.common.task.services;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.SqlWhere;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.book.BookDataList;
import cn.cerc.mis.book.IBookManage;
import cn.cerc.mis.book.IBookSource;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import site.obvoro.common.admin.entity.TBStatusEnum;
import site.obvoro.common.admin.ExpenseRecordTools;
import site.obvoro.common.core.entity.ExpenserecordHEntity;

public class IntegralH implements IBookSource {
    private EntityMany<ExpenserecordHEntity> entityH;
    /**
     * tcoin per tb_no_. A header is absent when it is not a platform fee, has no standard month,
     * or getCharges returns empty.
     */
    private Map<String, Double> items;

    @Override
    public void open(IBookManage manage) {
        entityH = EntityMany.open(manage, ExpenserecordHEntity.class, (Consumer<SqlWhere>) where -> {
            where.eq("status_", TBStatusEnum.已生效);
            where.eq("final_", true);
            if (manage.getBookMonth().equals(new Datetime().getYearMonth())) {
                // 如果需处理当月的帐，表示从当前月份1号到现在
                where.gte("tb_date_", manage.getDateFrom());
            } else {
                // 如果为非当月，则采用月初到月末日
                where.between("tb_date_", manage.getDateFrom(), manage.getDateTo());
            }
        });
        items = new HashMap<>();
        entityH.forEach(t -> {
            if (t.getExpense_project_() == ExpenserecordHEntity.ExpenseProjectEnum.平台使用费
                    && t.getExpense_standard_ym_().isPresent()) {
                ExpenseRecordTools.getCharges(manage, t.getCus_corp_no_(), t.getExpense_standard_ym_().get())
                        .ifPresent(item -> items.put(t.getTb_no_(), item.getTcoin_()));
            }
        });
    }

    @Override
    public void output(BookDataList list) throws Exception {
        // 积分增加记录
        entityH.forEach(item -> {
            IntegralAmountData data = new IntegralAmountData();
            data.setObjCode(item.getCus_corp_no_());
            data.setDate(item.getTb_date_());
            // Every header adds its integral_, whatever its expense project.
            data.setAddAmount(item.getIntegral_());
            if (item.getExpense_project_() == ExpenserecordHEntity.ExpenseProjectEnum.平台使用费) {
                item.getExpense_standard_ym_().ifPresent(t -> {
                    data.setStandardYM(t);
                    // A missing cached charge gives a standard amount of 0. The next expense month
                    // is always twelve months after the standard month.
                    data.setStandard(items.getOrDefault(item.getTb_no_(), 0d));
                    data.setNextExpenseYM(new Datetime(t).inc(Datetime.DateType.Month, 12).getYearMonth());
                });
            }
            list.add(data);
        });
    }

}
