/*
 * Lists the draft documents (status 0) of one document type for the current company. Only
 * documents dated from the first day of the month six months back to the last day of the current
 * month are included. execute maps the TB_ code to a header table. Tables with PascalCase columns
 * go through getDraftTBDetail. Tables with snake_case columns go through getCsmDraftTBDetail,
 * which aliases its columns to the PascalCase names so both paths give rows of the same shape.
 * Both paths then fill in display names for the user codes.
 */
package site.obvoro.common.core.services;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Handle;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlWhere;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.core.LastModified;

import site.obvoro.common.cache.UserList;
import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.admin.other.exception.TBNotSupportException;

@LastModified(main = "张三", name = "张三", date = "2024-03-23")
public class SvrCheckDraftTB_detail extends Handle {

    public SvrCheckDraftTB_detail(IHandle handle) {
        super(handle);
    }

    /**
     * The format is applied only when arguments are given, so a message passed alone may contain a
     * literal % without breaking. The result carries only a message and no rows.
     */
    public DataSet fail(String format, Object... args) {
        DataSet dataSet = new DataSet();
        if (args.length > 0)
            dataSet.setMessage(String.format(format, args));
        else
            dataSet.setMessage(format);
        return dataSet;
    }

    public DataSet execute(DataSet dataIn) throws DataValidateException, TBNotSupportException {
        DataRow headIn = dataIn.head();
        // Codes that TBType cannot resolve end in an exception rather than the fail result below.
        TBType tb = TBType.ofElseThrow(headIn.getString("TB_"));
        DataSet dataOut = new DataSet();
        //根据类型反查不同表，获取单据内容
        switch (tb) {
            // Every branch passes UserCode_ as the applicant filter; if it is empty, drafts of all
            // users are returned.
            case AB -> getDraftTBDetail(tb, "TranA2H", dataOut, dataIn.head().getString("UserCode_"));
            case BC -> getDraftTBDetail(tb, "TranB1H", dataOut, dataIn.head().getString("UserCode_"));
            case DA, DB -> getDraftTBDetail(tb, "PurH", dataOut, dataIn.head().getString("UserCode_"));
            case AG, AI, BE, LG -> getDraftTBDetail(tb, "TranB2H", dataOut, dataIn.head().getString("UserCode_"));
            case AH, EH -> getDraftTBDetail(tb, "TranB3H", dataOut, dataIn.head().getString("UserCode_"));
            case AD, AE, BA, BR, AO, BO, BI, ML, AM ->
                    getDraftTBDetail(tb, "TranC2H", dataOut, dataIn.head().getString("UserCode_"));
            case AL -> getDraftTBDetail(tb, "TranD2H", dataOut, dataIn.head().getString("UserCode_"));
            case OD, MK -> getDraftTBDetail(tb, "OrdH", dataOut, dataIn.head().getString("UserCode_"));
            // BG and IG read the same table as AB; the TB_ condition in the query keeps the types
            // apart.
            case BG, IG -> getDraftTBDetail(tb, "TranA2H", dataOut, dataIn.head().getString("UserCode_"));
            case OP -> getDraftTBDetail(tb, "ProDayH", dataOut, dataIn.head().getString("UserCode_"));
            case AR -> getDraftTBDetail(tb, "ARCashH", dataOut, dataIn.head().getString("UserCode_"));
            case AP -> getDraftTBDetail(tb, "APCashH", dataOut, dataIn.head().getString("UserCode_"));
            case PA, PB, RA, RB, BM, FY ->
                    getDraftTBDetail(tb, "APDeptH", dataOut, dataIn.head().getString("UserCode_"));
            // VP and VR are listed here only; the counting switch in the search helper has no
            // branch for them.
            case VP, VR ->
                    getDraftTBDetail(tb, "t_invoice_h", dataOut, dataIn.head().getString("UserCode_"));
            case IW ->
                    getCsmDraftTBDetail(tb, "inbound_apply_h", dataOut, dataIn.head().getString("UserCode_"));
            case IS ->
                    getCsmDraftTBDetail(tb, "inbound_h", dataOut, dataIn.head().getString("UserCode_"));
            case OW ->
                    getCsmDraftTBDetail(tb, "outbound_apply_h", dataOut, dataIn.head().getString("UserCode_"));
            case OS ->
                    getCsmDraftTBDetail(tb, "outbound_h", dataOut, dataIn.head().getString("UserCode_"));
            case IH ->
                    getCsmDraftTBDetail(tb, "group_trans_h", dataOut, dataIn.head().getString("UserCode_"));
            // Reached only for TBType constants with no table mapping. It returns a message with
            // no rows instead of throwing.
            default -> {
                return fail("不支持的单别：%s", tb.name());
            }
        }

        return dataOut.setState(1);
    }

    private void getCsmDraftTBDetail(TBType tb, String tableName, DataSet dataOut, String appUser) {
        // Group transfers (IH) record the initiator in app_user_, and the other types in
        // create_user_. This one column is both the filter and the source of AppUser_.
        String appUserField = tb == TBType.IH ? "app_user_" : "create_user_";
        // OW and OS use *_time_ columns, IH uses app_date_ and the rest use create_date_. A wrong
        // pick here makes the select fail on that table.
        String appDateField = tb == TBType.OW || tb == TBType.OS ? "create_time_" : (tb == TBType.IH ? "app_date_" : "create_date_");
        String updateDateField = tb == TBType.OW || tb == TBType.OS ? "update_time_" : "update_date_";

        MysqlQuery ds = new MysqlQuery(this);
        ds.add("select tb_no_ as TBNo_,tb_date_ as TBDate_,update_user_ as UpdateUser_,remark_ as Remark_,");
        // The aliases give these rows the same field names as the legacy tables, so the name
        // lookup loop and callers read one shape.
        ds.add("%s as UpdateDate_,%s as AppUser_,%s as AppDate_", updateDateField, appUserField, appDateField);
        ds.add("from %s", tableName);
        SqlWhere where = ds.addWhere();
        where.eq("corp_no_", getCorpNo())
                .between("tb_date_", new Datetime().inc(Datetime.DateType.Month, -6).toMonthBof().getDate(),
                        new Datetime().toMonthEof().getDate())
                .eq("tb_", tb.name())
                .eq("status_", 0);
        //判断是否指定业务员
        if (!Utils.isEmpty(appUser))
            where.eq(appUserField, appUser);
        where.build();
        ds.add("order by tb_date_");
        ds.open();
        // dataOut is empty before this call and execute fills it only once, so the loop below
        // touches only these rows.
        dataOut.appendDataSet(ds);

        //根据userCode查询username
        for (dataOut.first(); dataOut.fetch(); ) {
            // Adds display names beside the codes; the UpdateUser_ and AppUser_ codes stay in the
            // row.
            dataOut.setValue("UpdateName_", UserList.getName(dataOut.getString("UpdateUser_")));
            dataOut.setValue("AppName_", UserList.getName(dataOut.getString("AppUser_")));
        }
    }

    private void getDraftTBDetail(TBType tb, String tableName, DataSet dataOut, String appUser) {
        MysqlQuery ds = new MysqlQuery(this);
        // The name loop below needs UpdateUser_ and AppUser_ among the selected columns of every
        // legacy table mapped in execute.
        ds.add("select * from %s ", tableName);
        SqlWhere where = ds.addWhere();
        where.eq("CorpNo_", getCorpNo())
                .between("TBDate_", new Datetime().inc(Datetime.DateType.Month, -6).toMonthBof().getDate(),
                        new Datetime().toMonthEof().getDate())
                .eq("TB_", tb.name())
                .eq("Status_", 0);
        //判断是否指定业务员
        if (!Utils.isEmpty(appUser))
            where.eq("AppUser_", appUser);
        where.build();
        ds.add("order by TBDate_");
        ds.open();
        dataOut.appendDataSet(ds);

        //根据userCode查询username
        for (dataOut.first(); dataOut.fetch(); ) {
            dataOut.setValue("UpdateName_", UserList.getName(dataOut.getString("UpdateUser_")));
            dataOut.setValue("AppName_", UserList.getName(dataOut.getString("AppUser_")));
        }
    }
}
