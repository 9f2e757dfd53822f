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
 * 简易记账: only the signs of FinanceServices.SvrSimpleBookKeeping that FrmSimpleShopManage and FrmSimpleBookKeeping
 * call, over the table bookkeeping (Status_ 0 草稿, 1 生效). A record is one customer's bill, so 客户数 counts the records.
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

    /** 新记一笔 (FrmSimpleBookKeeping): a draft bill dated now, numbered by the date and the day's sequence; out: head BookNo_ */
    public boolean getDraftNo() {
        String prefix = new Datetime().format("yyyyMMdd");
        MysqlQuery query = new MysqlQuery(this);
        query.add("select max(BookNo_) as BookNo_ from %s", "bookkeeping");
        query.addWhere().eq("CorpNo_", getCorpNo()).like("BookNo_", prefix).build();
        query.openReadonly();
        String last = query.current().getString("BookNo_");
        String bookNo = String.format("%s%04d", prefix, last.isEmpty() ? 1 : Integer.parseInt(last.substring(8)) + 1);
        open(bookNo).insert(item -> {
            item.setCorpNo_(getCorpNo());
            item.setBookNo_(bookNo);
            item.setTBDate_(new Datetime());
            item.setUpdateUser_(getUserCode());
            item.setUpdateDate_(new Datetime());
            item.setAppUser_(getUserCode());
            item.setAppDate_(new Datetime());
        });
        dataOut().head().setValue("BookNo_", bookNo);
        return true;
    }

    /** 读取一笔 (FrmSimpleBookKeeping): head BookNo_ -> the bill in head */
    public boolean download() {
        String bookNo = dataIn().head().getString("BookNo_");
        EntityOne<Bookkeeping> row = open(bookNo);
        if (row.isEmpty())
            return fail(Lang.as("编号 %s 不存在"), bookNo);
        dataOut().head().copyValues(row.current());
        return true;
    }

    /**
     * 修改草稿 (FrmSimpleBookKeeping): head BookNo_, Mobile_, Name_, Content_, Amount_, PayType_, GiveAmount_,
     * Integral_, Remark_, Status_ (0 stays a draft, 1 生效)
     */
    public boolean modify() {
        DataRow headIn = dataIn().head();
        String bookNo = headIn.getString("BookNo_");
        EntityOne<Bookkeeping> row = open(bookNo);
        if (row.isEmpty())
            return fail(Lang.as("编号 %s 不存在"), bookNo);
        if (row.get().getStatus_() != 0)
            return fail(Lang.as("编号 %s 不是草稿，不允许修改"), bookNo);
        row.update(item -> {
            item.setMobile_(headIn.getString("Mobile_"));
            item.setName_(headIn.getString("Name_"));
            item.setContent_(headIn.getString("Content_"));
            item.setAmount_(headIn.getDouble("Amount_"));
            item.setPayType_(headIn.getInt("PayType_"));
            item.setGiveAmount_(headIn.getDouble("GiveAmount_"));
            item.setIntegral_(headIn.getDouble("Integral_"));
            item.setRemark_(headIn.getString("Remark_"));
            item.setStatus_(headIn.getInt("Status_"));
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
