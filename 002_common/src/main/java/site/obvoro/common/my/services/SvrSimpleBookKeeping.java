package site.obvoro.common.my.services;

import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Lang;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.core.CustomService;
import site.obvoro.common.core.entity.Bookkeeping;

/**
 * 简易记账: only the signs of FinanceServices.SvrSimpleBookKeeping that FrmSimpleShopManage calls, over the
 * table bookkeeping (Status_ 0 草稿, 1 生效). A record is one customer's bill, so 客户数 counts the records.
 */
@Description("简易记账")
@Component
@Scope("prototype")
public class SvrSimpleBookKeeping extends CustomService {

    /** 最近7日营业汇总: head TBDate_From, TBDate_To -> a row a day with effective bills: TBDate_, Amount_, CusNum_ */
    public boolean searchlastSevenDayCount() {
        DataRow headIn = dataIn().head();
        MysqlQuery query = new MysqlQuery(this);
        query.add("select date(TBDate_) as TBDate_,sum(Amount_) as Amount_,count(*) as CusNum_ from %s",
                "bookkeeping");
        query.addWhere().eq("CorpNo_", getCorpNo()).eq("Status_", 1)
                .between("TBDate_", headIn.getFastDate("TBDate_From").toDayStart(),
                        headIn.getFastDate("TBDate_To").toDayEnd())
                .build();
        query.add("group by date(TBDate_) order by date(TBDate_)");
        query.openReadonly();
        dataOut().appendDataSet(query);
        return true;
    }

    /** 每日营业统计: head TBDate_, Status_ -> the bills of that day in that state */
    public boolean searchDailyCount() {
        DataRow headIn = dataIn().head();
        MysqlQuery query = new MysqlQuery(this);
        query.add("select BookNo_,Mobile_,Name_,Content_,TBDate_,Amount_,PayType_,GiveAmount_,Integral_,Status_,Remark_");
        query.add("from %s", "bookkeeping");
        query.addWhere().eq("CorpNo_", getCorpNo()).eq("Status_", headIn.getInt("Status_"))
                .between("TBDate_", headIn.getFastDate("TBDate_").toDayStart(),
                        headIn.getFastDate("TBDate_").toDayEnd())
                .build();
        query.add("order by BookNo_");
        query.openReadonly();
        dataOut().appendDataSet(query);
        return true;
    }

    /** 删除草稿: head BookNo_ */
    public boolean delete() {
        String bookNo = dataIn().head().getString("BookNo_");
        EntityOne<Bookkeeping> row = open(bookNo);
        if (row.isEmpty())
            return fail(Lang.as("编号 %s 不存在"), bookNo);
        if (row.get().getStatus_() != 0)
            return fail(Lang.as("编号 %s 不是草稿，不允许删除"), bookNo);
        row.delete();
        return true;
    }

    /** 撤销已生效: head BookNo_; the bill goes back to draft */
    public boolean cancel() {
        String bookNo = dataIn().head().getString("BookNo_");
        EntityOne<Bookkeeping> row = open(bookNo);
        if (row.isEmpty())
            return fail(Lang.as("编号 %s 不存在"), bookNo);
        if (row.get().getStatus_() != 1)
            return fail(Lang.as("编号 %s 不是生效状态，不允许撤销"), bookNo);
        row.update(item -> {
            item.setStatus_(0);
            item.setUpdateUser_(getUserCode());
            item.setUpdateDate_(new Datetime());
        });
        return true;
    }

    // Bookkeeping declares no entity key: its rows are found by CorpNo_ and BookNo_ (IX_BookNo_).
    private EntityOne<Bookkeeping> open(String bookNo) {
        return EntityOne.open(this, Bookkeeping.class, where -> where.eq("CorpNo_", getCorpNo()).eq("BookNo_", bookNo));
    }
}
