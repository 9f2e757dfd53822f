package site.obvoro.common.trade.services;

import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.core.CustomService;
import site.obvoro.common.admin.other.TBType;

/**
 * 销售单: only the signs of TradeServices.TAppTranB1H that the date backup (TFrmDateBak) and UserInfo call.
 */
@Description("销售单")
@Component
@Scope("prototype")
public class TAppTranB1H extends CustomService {

    /** 备份的销售单 (BC, TranB1H/TranB1B): head TBDate_From, TBDate_To; rows as DateBakDocuments gives them */
    public boolean Get_BCInfo() {
        dataOut().appendDataSet(DateBakDocuments.ofCustomers(this, dataIn().head(), TBType.BC.name(), "TranB1H", "TranB1B"));
        return true;
    }

    /**
     * 业绩统计 of a salesman (UserInfo): head Code_ (SalesCode_), TBDate_From, TBDate_To -> one row of "T" + TB + "Num_" (how
     * many) and "T" + TB + "OriAmount_" (their TOriAmount_) of the final documents in that time: sales BC (TranB1H), returns AG,
     * retail BE and retail returns AI (TranB2H).
     */
    public boolean getSalesInfo() {
        DataRow headIn = dataIn().head();
        String[][] items = { { "BC", "TranB1H" }, { "AG", "TranB2H" }, { "BE", "TranB2H" }, { "AI", "TranB2H" } };
        DataRow row = dataOut().append().current();
        for (String[] item : items) {
            MysqlQuery query = new MysqlQuery(this);
            query.add("select count(*) as Num_,ifnull(sum(TOriAmount_),0) as OriAmount_ from %s", item[1]);
            query.addWhere().eq("CorpNo_", getCorpNo()).eq("TB_", item[0]).eq("SalesCode_", headIn.getString("Code_"))
                    .eq("Final_", true).between("TBDate_", headIn.getDatetime("TBDate_From"), headIn.getDatetime("TBDate_To"))
                    .build();
            query.openReadonly();
            row.setValue("T" + item[0] + "Num_", query.getInt("Num_"));
            row.setValue("T" + item[0] + "OriAmount_", query.getDouble("OriAmount_"));
        }
        return true;
    }
}
