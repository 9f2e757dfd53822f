package site.obvoro.common.stock.services;

import java.util.Set;

import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.db.mysql.Transaction;
import cn.cerc.mis.core.CustomService;
import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.core.BuildTBNo;
import site.obvoro.common.core.entity.Tranb3b;
import site.obvoro.common.core.entity.Tranb3h;
import site.obvoro.common.trade.services.DraftDocuments;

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
            MysqlQuery body = DraftDocuments.open(this, "tranb3b", tbNo, "UID_");
            double amount = 0;
            int it = 0;
            for (dataIn.first(); dataIn.fetch();) {
                body.append();
                DraftDocuments.copy(dataIn.current(), body, Tranb3b.class, Set.of("UID_"));
                body.setValue("CorpNo_", getCorpNo());
                body.setValue("TBNo_", tbNo);
                body.setValue("It_", ++it);
                body.setValue("Final_", false);
                body.setValue("UpdateKey_", Utils.newGuid());
                body.post();
                amount += body.getDouble("OriAmount_");
            }
            MysqlQuery head = DraftDocuments.open(this, "tranb3h", tbNo, "UID_");
            DraftDocuments.appendHead(this, head, dataIn.head(), Tranb3h.class, TBType.AH, tbNo);
            head.setValue("TOriAmount_", amount);
            head.post();
            tx.commit();
            dataOut().head().copyValues(head.current());
        }
        return true;
    }
}
