package site.obvoro.common.trade.services;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.Set;

import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.EntityHelper;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.db.mysql.Transaction;
import cn.cerc.mis.core.CustomService;
import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.core.BuildTBNo;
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
    // head fields that a modify does not change
    private static final Set<String> KEPT = Set.of("UID_", "CorpNo_", "TB_", "TBNo_", "Status_", "Final_", "AppUser_",
            "AppDate_");

    /** 新增草稿: the head handed in becomes a draft retail sale (TB_ BE, Status_ 0) under a new number; head out: it, with TBNo_. */
    public boolean append() {
        DataRow headIn = dataIn().head();
        String tbNo = BuildTBNo.CreateOfTB(this, TBType.BE);
        try (Transaction tx = new Transaction(this)) {
            MysqlQuery head = open("TranB2H", tbNo);
            head.append();
            copy(headIn, head, Tranb2h.class, Set.of("UID_"));
            head.setValue("CorpNo_", getCorpNo());
            head.setValue("TB_", TBType.BE.name());
            head.setValue("TBNo_", tbNo);
            if (Utils.isEmpty(head.getString("ID_")))
                head.setValue("ID_", Utils.newGuid());
            if (!headIn.hasValue("TBDate_"))
                head.setValue("TBDate_", new Datetime());
            head.setValue("Status_", 0);
            head.setValue("Final_", false);
            head.setValue("UpdateKey_", Utils.newGuid());
            head.setValue("AppUser_", getUserCode());
            head.setValue("AppDate_", new Datetime());
            head.setValue("UpdateUser_", getUserCode());
            head.setValue("UpdateDate_", new Datetime());
            head.post();
            tx.commit();
            dataOut().head().copyValues(head.current());
        }
        return true;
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
        DataSet dataIn = dataIn();
        String tbNo = dataIn.head().getString("TBNo_");
        try (Transaction tx = new Transaction(this)) {
            MysqlQuery head = open("TranB2H", tbNo);
            if (head.eof())
                return fail(Lang.as("零售单 %s 不存在"), tbNo);
            if (head.getInt("Status_") != 0)
                return fail(Lang.as("零售单 %s 不是草稿，不允许修改"), tbNo);
            MysqlQuery body = open("TranB2B", tbNo);
            while (!body.eof())
                body.delete();
            double amount = 0;
            for (dataIn.first(); dataIn.fetch();) {
                body.append();
                copy(dataIn.current(), body, Tranb2b.class, Set.of("UID_"));
                body.setValue("CorpNo_", getCorpNo());
                body.setValue("TBNo_", tbNo);
                if (Utils.isEmpty(body.getString("UpdateKey_")))
                    body.setValue("UpdateKey_", Utils.newGuid());
                body.post();
                amount += body.getDouble("OriAmount_");
            }
            head.edit();
            copy(dataIn.head(), head, Tranb2h.class, KEPT);
            head.setValue("TOriAmount_", amount);
            head.setValue("Amount_", amount);
            head.setValue("UpdateUser_", getUserCode());
            head.setValue("UpdateDate_", new Datetime());
            head.post();
            tx.commit();
            dataOut().head().copyValues(head.current());
        }
        return true;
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
        MysqlQuery query = new MysqlQuery(this);
        query.add("select * from %s", table);
        query.addWhere().eq("CorpNo_", getCorpNo()).eq("TBNo_", tbNo).build();
        query.add(table.endsWith("B") ? "order by It_" : "order by UID_");
        query.open();
        return query;
    }

    // the values of source that the entity of target's table has, as that entity types them, but those of the
    // fields skipped
    private static void copy(DataRow source, MysqlQuery target, Class<?> entity, Set<String> skip) {
        Map<String, Field> fields = EntityHelper.create(entity).javaFields();
        for (String field : source.fields().names()) {
            if (!skip.contains(field) && fields.containsKey(field))
                target.setValue(field, EntityHelper.convert(source.getValue(field), fields.get(field).getType()));
        }
    }
}
