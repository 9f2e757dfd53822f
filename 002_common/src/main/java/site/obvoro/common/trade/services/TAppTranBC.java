package site.obvoro.common.trade.services;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.Set;

import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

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
import site.obvoro.common.stock.entity.Tranb1bEntity;
import site.obvoro.common.stock.entity.Tranb1hEntity;

/**
 * 销售单: only the signs of TradeServices.TAppTranBC that SvrMyOrder.makeBCOrder calls (append, modify), over
 * TranB1H (head) and TranB1B (lines). The fields handed in are kept as their entities (Tranb1hEntity, Tranb1bEntity)
 * type them; those the entities lack are not kept.
 */
@Description("销售单")
@Component
@Scope("prototype")
public class TAppTranBC extends CustomService {
    // head fields that a modify does not change
    private static final Set<String> KEPT = Set.of("UID_", "CorpNo_", "TB_", "TBNo_", "Status_", "Final_", "AppUser_",
            "AppDate_");

    /**
     * 新增草稿: the head handed in becomes a draft sales document (TB_ BC, Status_ 0) under a new number. Head
     * out: the document's head as written, with TBNo_.
     */
    public boolean append() {
        DataRow headIn = dataIn().head();
        String tbNo = BuildTBNo.CreateOfTB(this, TBType.BC);
        try (Transaction tx = new Transaction(this)) {
            MysqlQuery head = open("TranB1H", tbNo);
            head.append();
            copy(headIn, head, Tranb1hEntity.class, Set.of("UID_"));
            head.setValue("CorpNo_", getCorpNo());
            head.setValue("TB_", TBType.BC.name());
            head.setValue("TBNo_", tbNo);
            if (Utils.isEmpty(head.getString("ID_")))
                head.setValue("ID_", Utils.newGuid());
            if (!headIn.hasValue("TBDate_"))
                head.setValue("TBDate_", new Datetime());
            head.setValue("Status_", 0);
            head.setValue("Final_", false);
            head.setValue("TOriAmount_", 0);
            head.setValue("Amount_", 0);
            head.setValue("SumNum_", 0);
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

    /**
     * 保存草稿: head TBNo_ (a draft) and its other head fields; body rows, the document's lines, which take the
     * place of its former lines (TBNo_ and CorpNo_ are the document's). The head's TOriAmount_ and Amount_
     * become the sum of the lines' OriAmount_, SumNum_ that of their Num_.
     */
    public boolean modify() {
        DataSet dataIn = dataIn();
        String tbNo = dataIn.head().getString("TBNo_");
        try (Transaction tx = new Transaction(this)) {
            MysqlQuery head = open("TranB1H", tbNo);
            if (head.eof())
                return fail(Lang.as("销售单 %s 不存在"), tbNo);
            if (head.getInt("Status_") != 0)
                return fail(Lang.as("销售单 %s 不是草稿，不允许修改"), tbNo);
            MysqlQuery body = open("TranB1B", tbNo);
            while (!body.eof())
                body.delete();
            double amount = 0;
            double num = 0;
            for (dataIn.first(); dataIn.fetch();) {
                body.append();
                copy(dataIn.current(), body, Tranb1bEntity.class, Set.of("UID_"));
                body.setValue("CorpNo_", getCorpNo());
                body.setValue("TBNo_", tbNo);
                if (Utils.isEmpty(body.getString("UpdateKey_")))
                    body.setValue("UpdateKey_", Utils.newGuid());
                body.post();
                amount += body.getDouble("OriAmount_");
                num += body.getDouble("Num_");
            }
            head.edit();
            copy(dataIn.head(), head, Tranb1hEntity.class, KEPT);
            head.setValue("TOriAmount_", amount);
            head.setValue("Amount_", amount);
            head.setValue("SumNum_", num);
            head.setValue("UpdateUser_", getUserCode());
            head.setValue("UpdateDate_", new Datetime());
            head.post();
            tx.commit();
            dataOut().head().copyValues(head.current());
        }
        return true;
    }

    private MysqlQuery open(String table, String tbNo) {
        MysqlQuery query = new MysqlQuery(this);
        query.add("select * from %s", table);
        query.addWhere().eq("CorpNo_", getCorpNo()).eq("TBNo_", tbNo).build();
        query.add("order by UID_");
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
