package site.obvoro.common.stock.services;

import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.db.mysql.Transaction;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.core.CustomService;
import site.obvoro.common.core.entity.Stocknum;
import site.obvoro.common.stock.StockServices;

/**
 * 仓别: only the signs of StockServices.TAppStockCW that built code calls. The warehouse list is the
 * one TAppPartStock.GetDfPartCWList gives. The per-warehouse safety stock (option
 * SafetyStockSynPartStock) lives in the current month's StockNum rows, lower limit SafeStock_ and
 * upper limit UpSafeStock_, whose sums are the part's WarnNum_ and MaxStock_ in PartStock
 * (UpdateSafeNum); both limits are taken as "安全库存" here.
 */
@Description("仓别")
@Component
@Scope("prototype")
public class TAppStockCW extends CustomService {

    /** 仓别列表: -> body rows CWCode_ (with Remark_, ManageCode_, ManageName_) */
    public boolean GetPartCWList() {
        var svr = StockServices.TAppPartStock.GetDfPartCWList.callLocal(this, dataIn().head());
        if (svr.isFail())
            return fail(svr.message());
        dataOut().appendDataSet(svr.dataOut());
        return true;
    }

    /**
     * 总仓安全库存与分仓的总安全库存的差值写入指定仓别: head WHCode_. For every part whose PartStock
     * limits differ from the sum of its warehouses' limits this month, the difference is added to the
     * WHCode_ row of this month (made when missing), so the warehouses again sum to the total.
     */
    public boolean updateTotalToChild() {
        String whCode = dataIn().head().getString("WHCode_");
        int ym = Integer.parseInt(new Datetime().getYearMonth());
        MysqlQuery total = new MysqlQuery(this);
        total.setMaximum(-1);
        total.add("select Code_,WarnNum_,MaxStock_ from %s", "PartStock");
        total.addWhere().eq("CorpNo_", getCorpNo()).build();
        total.open();
        MysqlQuery child = new MysqlQuery(this);
        child.setMaximum(-1);
        child.add("select PartCode_,sum(SafeStock_) as SafeStock_,sum(UpSafeStock_) as UpSafeStock_ from %s", "StockNum");
        child.addWhere().eq("CorpNo_", getCorpNo()).eq("YM_", ym).build();
        child.add("group by PartCode_");
        child.open();
        try (Transaction tx = new Transaction(this)) {
            for (total.first(); total.fetch();) {
                String partCode = total.getString("Code_");
                boolean found = child.locate("PartCode_", partCode);
                double safe = total.getDouble("WarnNum_") - (found ? child.getDouble("SafeStock_") : 0);
                double upSafe = total.getDouble("MaxStock_") - (found ? child.getDouble("UpSafeStock_") : 0);
                if (safe == 0 && upSafe == 0)
                    continue;
                EntityOne<Stocknum> row = EntityOne.open(this, Stocknum.class,
                        where -> where.eq("YM_", ym).eq("PartCode_", partCode).eq("CWCode_", whCode));
                if (row.isPresent()) {
                    double oldSafe = row.current().getDouble("SafeStock_");
                    double oldUpSafe = row.current().getDouble("UpSafeStock_");
                    row.update(item -> setSafe(item, oldSafe + safe, oldUpSafe + upSafe));
                } else {
                    row.insert(item -> {
                        item.setYM_(ym);
                        item.setPartCode_(partCode);
                        item.setCWCode_(whCode);
                        setSafe(item, safe, upSafe);
                    });
                }
            }
            tx.commit();
        }
        return true;
    }

    /** 分仓安全库存全部清零: every StockNum row of the firm gets SafeStock_ and UpSafeStock_ 0. */
    public boolean cleanAllChildCWCode() {
        MysqlQuery query = new MysqlQuery(this);
        query.setMaximum(-1);
        query.add("select * from %s", "StockNum");
        query.addWhere().eq("CorpNo_", getCorpNo()).add("(SafeStock_<>0 or UpSafeStock_<>0)").build();
        query.open();
        try (Transaction tx = new Transaction(this)) {
            for (query.first(); query.fetch();) {
                query.edit();
                query.setValue("SafeStock_", 0);
                query.setValue("UpSafeStock_", 0);
                query.setValue("UpdateUser_", getUserCode());
                query.setValue("UpdateDate_", new Datetime());
                query.post();
            }
            tx.commit();
        }
        return true;
    }

    private void setSafe(Stocknum item, double safe, double upSafe) {
        item.setSafeStock_(safe);
        item.setUpSafeStock_(upSafe);
        item.setUpdateUser_(getUserCode());
        item.setUpdateDate_(new Datetime());
    }
}
