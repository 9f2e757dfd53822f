package site.obvoro.common.stock.services;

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
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.db.mysql.Transaction;
import cn.cerc.mis.core.CustomService;
import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.core.BuildTBNo;
import site.obvoro.common.core.entity.Tranb3b;
import site.obvoro.common.core.entity.Tranb3h;

/**
 * 库别调拨单 (AH, tranb3h/tranb3b): only the sign of StockServices.TAppTranAH that built code calls (modify, the
 * 生成调拨单 of FrmTranQC.createAH and createAHByLotNo).
 */
@Description("库别调拨单")
@Component
@Scope("prototype")
public class TAppTranAH extends CustomService {

    /**
     * 生成调拨单: a head without TBNo_ (TBDate_, SrcWHCode_, TarWHCode_, Remark_ ...) and its lines become a new
     * draft transfer (TB_ AH, Status_ 0) under a new number; the lines take that number and are numbered in the order
     * given. The fields handed in are kept as the entities (Tranb3h, Tranb3b) type them. Head out: the document's head
     * as written, with TBNo_; its TOriAmount_ is the sum of the lines' OriAmount_.
     */
    public boolean modify() {
        DataSet dataIn = dataIn();
        String tbNo = BuildTBNo.CreateOfTB(this, TBType.AH);
        try (Transaction tx = new Transaction(this)) {
            MysqlQuery body = open("tranb3b", tbNo);
            double amount = 0;
            int it = 0;
            for (dataIn.first(); dataIn.fetch();) {
                body.append();
                copy(dataIn.current(), body, Tranb3b.class);
                body.setValue("CorpNo_", getCorpNo());
                body.setValue("TBNo_", tbNo);
                body.setValue("It_", ++it);
                body.setValue("Final_", false);
                body.setValue("UpdateKey_", Utils.newGuid());
                body.post();
                amount += body.getDouble("OriAmount_");
            }
            MysqlQuery head = open("tranb3h", tbNo);
            head.append();
            copy(dataIn.head(), head, Tranb3h.class);
            head.setValue("ID_", Utils.newGuid());
            head.setValue("CorpNo_", getCorpNo());
            head.setValue("TB_", TBType.AH.name());
            head.setValue("TBNo_", tbNo);
            if (!dataIn.head().hasValue("TBDate_"))
                head.setValue("TBDate_", new Datetime());
            head.setValue("Status_", 0);
            head.setValue("Final_", false);
            head.setValue("TOriAmount_", amount);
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

    private MysqlQuery open(String table, String tbNo) {
        MysqlQuery query = new MysqlQuery(this);
        query.add("select * from %s", table);
        query.addWhere().eq("CorpNo_", getCorpNo()).eq("TBNo_", tbNo).build();
        query.open();
        return query;
    }

    // the values of source that the entity of target's table has, as that entity types them (not UID_)
    private static void copy(DataRow source, MysqlQuery target, Class<?> entity) {
        Map<String, Field> fields = EntityHelper.create(entity).javaFields();
        for (String field : source.fields().names()) {
            if (!"UID_".equals(field) && fields.containsKey(field))
                target.setValue(field, EntityHelper.convert(source.getValue(field), fields.get(field).getType()));
        }
    }
}
