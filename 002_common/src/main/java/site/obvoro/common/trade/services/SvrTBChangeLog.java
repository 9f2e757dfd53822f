package site.obvoro.common.trade.services;

import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.SqlWhere;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.core.CustomService;
import site.obvoro.common.cache.UserList;

/**
 * 单据变更日志 (tbchangelog, as TBChangeLog.save writes it): only the sign of TradeServices.SvrTBChangeLog that
 * TSchViewUserLogs.searchTBChangeLog calls.
 */
@Description("单据变更日志")
@Component
@Scope("prototype")
public class SvrTBChangeLog extends CustomService {

    /**
     * head DateFrom_, DateTo_ (days of AppDate_), SearchText_ (in TBNo_, FieldName_ or Log_), AppUser_ (when given),
     * MaxRecord_ -> the changes, latest first, each with the name of its user (AppName_).
     */
    public boolean SearchTBChangeLog() {
        DataRow headIn = dataIn().head();
        MysqlQuery query = new MysqlQuery(this);
        query.add("select TB_,TBNo_,It_,Field_,FieldName_,Log_,OldValue_,NewValue_,AppUser_,AppDate_ from %s",
                "tbchangelog");
        SqlWhere where = query.addWhere().eq("CorpNo_", getCorpNo());
        where.gte("AppDate_", headIn.getFastDate("DateFrom_").toDayStart());
        where.lte("AppDate_", headIn.getFastDate("DateTo_").toDayEnd());
        if (headIn.hasValue("AppUser_"))
            where.eq("AppUser_", headIn.getString("AppUser_"));
        if (headIn.hasValue("SearchText_")) {
            String text = headIn.getString("SearchText_");
            where.AND().like("TBNo_", text, SqlWhere.LinkOptionEnum.All).or()
                    .like("FieldName_", text, SqlWhere.LinkOptionEnum.All).or()
                    .like("Log_", text, SqlWhere.LinkOptionEnum.All);
        }
        where.build();
        query.add("order by AppDate_ desc,UID_ desc");
        if (headIn.getInt("MaxRecord_") > 0)
            query.setMaximum(headIn.getInt("MaxRecord_"));
        query.openReadonly();
        for (query.first(); query.fetch();)
            dataOut().append().copyRecord(query.current()).setValue("AppName_", UserList.getName(query.getString("AppUser_")));
        return true;
    }
}
