package site.obvoro.common.trade.services;

import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Lang;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.db.mysql.Transaction;
import cn.cerc.mis.core.CustomService;
import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.core.entity.Tranb2b;
import site.obvoro.common.core.entity.Tranb2h;
import site.obvoro.common.core.other.UpdateManager;
import site.obvoro.common.make.form.CorpConfig;
import site.obvoro.common.stock.bo.StockData;
import site.obvoro.common.stock.bo.StockDetailBook;
import site.obvoro.common.stock.bo.StockTotalBook;

/**
 * 零售单 (BE, TranB2H/TranB2B): only the signs of TradeServices.TAppTranBE that the data collector (SvrCollector,
 * a scan with a tracking number made into a retail sale) calls. The fields handed in are kept as their entities
 * (Tranb2h, Tranb2b) type them.
 */
@Description("零售单")
@Component
@Scope("prototype")
public class TAppTranBE extends CustomService {

    /** 新增草稿: the head handed in becomes a draft retail sale (TB_ BE, Status_ 0) under a new number; head out: it, with TBNo_. */
    public boolean append() {
        return DraftDocuments.append(this, TBType.BE, "TranB2H", Tranb2h.class);
    }

    /** head TBNo_ -> the retail sale: head TranB2H, body its TranB2B lines by It_. */
    public boolean download() {
        String tbNo = dataIn().head().getString("TBNo_");
        MysqlQuery head = open("TranB2H", tbNo);
        if (head.eof() || !TBType.BE.name().equals(head.getString("TB_")))
            return fail(Lang.as("零售单 %s 不存在"), tbNo);
        dataOut().head().copyValues(head.current());
        dataOut().appendDataSet(open("TranB2B", tbNo));
        return true;
    }

    /**
     * 保存草稿: head TBNo_ (a draft) and its other head fields; body rows, the sale's lines, which take the place of
     * its former lines. The head's TOriAmount_ and Amount_ become the sum of the lines' OriAmount_.
     */
    public boolean modify() {
        return DraftDocuments.modify(this, Lang.as("零售单"), "TranB2H", Tranb2h.class, "TranB2B", Tranb2b.class, false);
    }

    /**
     * 生效: head TBNo_ of a draft. The sale and its lines become final (Status_ 1) and each line's Num_ leaves its
     * warehouse (CWCode_) in the stock books of the sale's month (out: Num_, OriAmount_), as the firm's stock
     * options allow.
     */
    public boolean update_status_1() throws DataException {
        String tbNo = dataIn().head().getString("TBNo_");
        try (Transaction tx = new Transaction(this)) {
            MysqlQuery head = open("TranB2H", tbNo);
            if (head.eof())
                return fail(Lang.as("零售单 %s 不存在"), tbNo);
            if (head.getInt("Status_") != 0)
                return fail(Lang.as("零售单 %s 不是草稿，不允许生效"), tbNo);
            MysqlQuery body = open("TranB2B", tbNo);
            if (body.eof())
                return fail(Lang.as("零售单 %s 没有明细，不允许生效"), tbNo);
            Datetime tbDate = head.getDatetime("TBDate_");
            UpdateManager um = new UpdateManager(this);
            um.setBookMonth(tbDate.getYearMonth());
            um.addBook(new StockTotalBook());
            um.addBook(new StockDetailBook().setEnableCWAccessCheck(CorpConfig.enableWHAccess(this)));
            for (body.first(); body.fetch();) {
                StockData stock = um.add(new StockData());
                stock.setDate(tbDate);
                stock.setPartCode(body.getString("PartCode_"));
                stock.setCwCode(body.getString("CWCode_"));
                stock.setStock(-body.getDouble("Num_"));
                stock.setOutNum(body.getDouble("Num_")).setOutAmount(body.getDouble("OriAmount_"));
                body.edit();
                body.setValue("Final_", true);
                body.post();
            }
            um.execute();
            head.edit();
            head.setValue("Status_", 1);
            head.setValue("Final_", true);
            head.setValue("UpdateUser_", getUserCode());
            head.setValue("UpdateDate_", new Datetime());
            head.post();
            tx.commit();
        }
        return true;
    }

    private MysqlQuery open(String table, String tbNo) {
        return DraftDocuments.open(this, table, tbNo, table.endsWith("B") ? "It_" : "UID_");
    }
}
