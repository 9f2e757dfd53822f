package site.obvoro.common.stock.services;

import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.SqlWhere;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.core.CustomService;
import site.obvoro.common.cache.UserList;

/**
 * ERP同步状态: the signs of StockServices.TAppSyncERPStatus that TFrmDateBak calls, over the table SyncERP
 * that SyncERP fills (Status_ 0 等待同步, 1 同步成功, 2 执行失败).
 */
@Description("ERP同步状态")
@Component
@Scope("prototype")
public class TAppSyncERPStatus extends CustomService {
    // the length of the data shown in a list row (ShortDataIn_)
    private static final int SHORT_LENGTH = 50;

    /**
     * 同步记录: head UID_ (one record), else AppDateFrom_..AppDateTo_ (dates the record was made), TBNo_,
     * Status_, ProjCode_, DataIn_ (part of the data), each when given. Rows: UID_, ProjCode_, TBNo_, It_,
     * DataIn_, ShortDataIn_ (its first 50 characters), Status_, Remark_, AppUser_, AppName_, AppDate_.
     */
    public boolean download() {
        DataRow headIn = dataIn().head();
        MysqlQuery query = new MysqlQuery(this);
        query.add("select UID_,ProjCode_,TBNo_,It_,DataIn_,Status_,Remark_,AppUser_,AppDate_ from %s", "SyncERP");
        SqlWhere where = query.addWhere().eq("CorpNo_", getCorpNo());
        if (headIn.hasValue("UID_"))
            where.eq("UID_", headIn.getInt("UID_"));
        else {
            if (headIn.hasValue("AppDateFrom_"))
                where.gte("AppDate_", headIn.getFastDate("AppDateFrom_").toDayStart());
            if (headIn.hasValue("AppDateTo_"))
                where.lte("AppDate_", headIn.getFastDate("AppDateTo_").toDayEnd());
            if (headIn.hasValue("TBNo_"))
                where.eq("TBNo_", headIn.getString("TBNo_"));
            if (headIn.hasValue("Status_"))
                where.eq("Status_", headIn.getInt("Status_"));
            if (headIn.hasValue("ProjCode_"))
                where.eq("ProjCode_", headIn.getString("ProjCode_"));
            if (headIn.hasValue("DataIn_"))
                where.like("DataIn_", headIn.getString("DataIn_"), SqlWhere.LinkOptionEnum.All);
        }
        where.build();
        query.add("order by AppDate_ desc,UID_ desc");
        query.openReadonly();
        dataOut().appendDataSet(query);
        for (dataOut().first(); dataOut().fetch();) {
            String data = dataOut().getString("DataIn_");
            dataOut().setValue("ShortDataIn_", data.length() > SHORT_LENGTH ? data.substring(0, SHORT_LENGTH) + "..." : data);
            dataOut().setValue("AppName_", UserList.getName(dataOut().getString("AppUser_")));
        }
        return true;
    }

    /** 修改同步状态: head UID_, Status_ */
    public boolean modify() {
        DataRow headIn = dataIn().head();
        MysqlQuery query = new MysqlQuery(this);
        query.add("select * from %s", "SyncERP");
        query.addWhere().eq("CorpNo_", getCorpNo()).eq("UID_", headIn.getInt("UID_")).build();
        query.open();
        if (query.eof())
            return fail(Lang.as("未查询到同步记录 %s"), headIn.getString("UID_"));
        query.edit();
        query.setValue("Status_", headIn.getInt("Status_"));
        query.setValue("UpdateUser_", getUserCode());
        query.setValue("UpdateDate_", new Datetime());
        query.post();
        return true;
    }
}
