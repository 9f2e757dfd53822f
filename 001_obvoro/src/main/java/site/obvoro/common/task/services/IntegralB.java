/*
 * Produces point-usage items for the book. open runs one joined query over expense record headers
 * and body lines. output turns each returned row into an IntegralAmountData whose finished amount
 * is the line's integral_, credited to cus_corp_no_. open must run before output, which reads
 * query. Only headers with status TBStatusEnum.已生效 and final_ true, and body lines with finish_
 * true, are included.
 */
package site.obvoro.common.task.services;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.SqlWhere;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.book.BookDataList;
import cn.cerc.mis.book.IBookManage;
import cn.cerc.mis.book.IBookSource;

import site.obvoro.common.admin.entity.TBStatusEnum;

public class IntegralB implements IBookSource {
    private MysqlQuery query;

    @Override
    public void open(IBookManage manage) {
        query = new MysqlQuery(manage);
        query.add("select h.cus_corp_no_,b.bill_date_,b.integral_,expense_standard_ym_");
        query.add("from %s h inner join %s b on h.corp_no_=b.corp_no_ and h.tb_no_=b.tb_no_",
                "t_expenserecord_h", "t_expenserecord_b");
        SqlWhere where = query.addWhere();
        where.eq("h.status_", TBStatusEnum.已生效);
        where.eq("h.final_", true);
        // For the current calendar month, only a lower bound on bill_date_ is applied, so lines up
        // to now count. Any other month uses getDateFrom through getDateTo.
        if (manage.getBookMonth().equals(new Datetime().getYearMonth())) {
            // 如果需处理当月的帐，表示从当前月份1号到现在
            where.gte("b.bill_date_", manage.getDateFrom());
        } else {
            // 如果为非当月，则采用月初到月末日
            where.between("b.bill_date_", manage.getDateFrom(), manage.getDateTo());
        }
        where.eq("b.finish_", true);
        where.build();
        query.open();
    }

    @Override
    public void output(BookDataList list) throws Exception {
        // 已完成的积分使用记录
        while (query.fetch()) {
            IntegralAmountData data = new IntegralAmountData();
            data.setObjCode(query.getString("cus_corp_no_"));
            data.setDate(query.getFastDate("bill_date_"));
            data.setFinishAmount(query.getDouble("integral_"));
            String expenseStandardYM = query.getString("expense_standard_ym_");
            // With a standard month, the next expense month is set twelve months later: March
            // gives March of the following year. Without one, both stay empty and the book keeps
            // its stored months.
            if (Utils.isNotEmpty(expenseStandardYM)) {
                data.setStandardYM(expenseStandardYM);// 标准月
                data.setNextExpenseYM(new Datetime(expenseStandardYM).inc(Datetime.DateType.Month, 12).getYearMonth());
            }
            list.add(data);
        }
    }

}
