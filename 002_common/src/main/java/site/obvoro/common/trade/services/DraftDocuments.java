package site.obvoro.common.trade.services;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.Set;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.EntityHelper;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.db.mysql.Transaction;
import cn.cerc.mis.core.CustomService;
import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.core.BuildTBNo;

/**
 * The writing of a draft document (a head and its lines) that TAppTranBC, TAppTranBE and StockServices' TAppTranAH
 * share. The fields handed in are kept as the entities of the tables type them; those the entities lack are not kept.
 */
public final class DraftDocuments {
    // head fields that a modify does not change
    private static final Set<String> KEPT = Set.of("UID_", "CorpNo_", "TB_", "TBNo_", "Status_", "Final_", "AppUser_",
            "AppDate_");

    private DraftDocuments() {
    }

    /**
     * 新增草稿: the head handed in becomes a draft (Status_ 0) of kind tb in tableH under a new number, its fields
     * named in zeros set to 0. Head out: the document's head as written, with TBNo_.
     */
    static boolean append(CustomService service, TBType tb, String tableH, Class<?> entityH, String... zeros) {
        String tbNo = BuildTBNo.CreateOfTB(service, tb);
        try (Transaction tx = new Transaction(service)) {
            MysqlQuery head = open(service, tableH, tbNo, "UID_");
            appendHead(service, head, service.dataIn().head(), entityH, tb, tbNo);
            for (String field : zeros)
                head.setValue(field, 0);
            head.post();
            tx.commit();
            service.dataOut().head().copyValues(head.current());
        }
        return true;
    }

    /**
     * 保存草稿: head TBNo_ (a draft in tableH, called name in messages) and its other head fields; body rows, the
     * document's lines, which take the place of its former lines in tableB (TBNo_ and CorpNo_ are the document's).
     * The head's TOriAmount_ and Amount_ become the sum of the lines' OriAmount_ and, with sumNum, SumNum_ that of
     * their Num_.
     */
    static boolean modify(CustomService service, String name, String tableH, Class<?> entityH, String tableB,
            Class<?> entityB, boolean sumNum) {
        DataSet dataIn = service.dataIn();
        String tbNo = dataIn.head().getString("TBNo_");
        try (Transaction tx = new Transaction(service)) {
            MysqlQuery head = open(service, tableH, tbNo, "UID_");
            if (head.eof())
                return service.fail(Lang.as("%s %s 不存在"), name, tbNo);
            if (head.getInt("Status_") != 0)
                return service.fail(Lang.as("%s %s 不是草稿，不允许修改"), name, tbNo);
            MysqlQuery body = open(service, tableB, tbNo, "UID_");
            while (!body.eof())
                body.delete();
            double amount = 0;
            double num = 0;
            for (dataIn.first(); dataIn.fetch();) {
                body.append();
                copy(dataIn.current(), body, entityB, Set.of("UID_"));
                body.setValue("CorpNo_", service.getCorpNo());
                body.setValue("TBNo_", tbNo);
                if (Utils.isEmpty(body.getString("UpdateKey_")))
                    body.setValue("UpdateKey_", Utils.newGuid());
                body.post();
                amount += body.getDouble("OriAmount_");
                num += body.getDouble("Num_");
            }
            head.edit();
            copy(dataIn.head(), head, entityH, KEPT);
            head.setValue("TOriAmount_", amount);
            head.setValue("Amount_", amount);
            if (sumNum)
                head.setValue("SumNum_", num);
            head.setValue("UpdateUser_", service.getUserCode());
            head.setValue("UpdateDate_", new Datetime());
            head.post();
            tx.commit();
            service.dataOut().head().copyValues(head.current());
        }
        return true;
    }

    /**
     * appends to head, unposted, a new draft (Status_ 0, not final) of kind tb under number tbNo: the fields of
     * headIn but UID_, an ID_ and TBDate_ (now) where headIn gives none, the handle's firm and user.
     */
    public static void appendHead(IHandle handle, MysqlQuery head, DataRow headIn, Class<?> entity, TBType tb,
            String tbNo) {
        head.append();
        copy(headIn, head, entity, Set.of("UID_"));
        head.setValue("CorpNo_", handle.getCorpNo());
        head.setValue("TB_", tb.name());
        head.setValue("TBNo_", tbNo);
        if (Utils.isEmpty(head.getString("ID_")))
            head.setValue("ID_", Utils.newGuid());
        if (!headIn.hasValue("TBDate_"))
            head.setValue("TBDate_", new Datetime());
        head.setValue("Status_", 0);
        head.setValue("Final_", false);
        head.setValue("UpdateKey_", Utils.newGuid());
        head.setValue("AppUser_", handle.getUserCode());
        head.setValue("AppDate_", new Datetime());
        head.setValue("UpdateUser_", handle.getUserCode());
        head.setValue("UpdateDate_", new Datetime());
    }

    /** the rows of table with number tbNo of the handle's firm, ordered by the field given */
    public static MysqlQuery open(IHandle handle, String table, String tbNo, String order) {
        MysqlQuery query = new MysqlQuery(handle);
        query.add("select * from %s", table);
        query.addWhere().eq("CorpNo_", handle.getCorpNo()).eq("TBNo_", tbNo).build();
        query.add("order by %s", order);
        query.open();
        return query;
    }

    /** the values of source that the entity of target's table has, as that entity types them, but those skipped */
    public static void copy(DataRow source, MysqlQuery target, Class<?> entity, Set<String> skip) {
        Map<String, Field> fields = EntityHelper.create(entity).javaFields();
        for (String field : source.fields().names()) {
            if (!skip.contains(field) && fields.containsKey(field))
                target.setValue(field, EntityHelper.convert(source.getValue(field), fields.get(field).getType()));
        }
    }
}
