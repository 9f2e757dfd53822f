/*
 * Counts draft documents (status 0) per document type for the current company. It uses the same
 * six-month window and optional applicant filter as the detail helper, so each Num_ should match
 * the number of rows detail returns for that type. execute reads the company's document types from
 * TBOptions, routes each type to its header table and writes the count into that type's row as
 * Num_. The TBOptions rows themselves are the result.
 */
package site.obvoro.common.core.services;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Handle;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlWhere;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;

import site.obvoro.common.admin.other.TBType;

public class SvrCheckDraftTB_search extends Handle {

    public SvrCheckDraftTB_search(IHandle handle) {
        super(handle);
    }

    /**
     * Same behaviour as the detail helper's fail: the message is formatted only when arguments are
     * given.
     */
    public DataSet fail(String format, Object... args) {
        DataSet dataSet = new DataSet();
        if (args.length > 0)
            dataSet.setMessage(String.format(format, args));
        else
            dataSet.setMessage(format);
        return dataSet;
    }

    public DataSet execute(DataSet dataIn) {
        MysqlQuery ds = new MysqlQuery(this);
        ds.add("select TB_,Name_ as TBName_ from %s ", "TBOptions");
        // The company number is formatted straight into the SQL text rather than added through a
        // where builder.
        ds.add("where CorpNo_='%s' ", getCorpNo());
        ds.open();
        // With no document types configured there is nothing to count, so the result is only a
        // message.
        if (ds.eof())
            return fail("没有找到相应的单据类别，请您到单据参数设置中进行单别重置！");

        //根据不同的单据类型去检索草稿状态
        for (ds.first(); ds.fetch(); ) {
            String tb = ds.getString("TB_");
            // Stays 0 for any type that no case below handles, so such rows report zero drafts.
            int num = 0;
            //根据单据类型查询对应表的草稿数量
            switch (TBType.of(tb)) {
                case AB ->
                        num = getDraftNum(tb, "TranA2H", dataIn.head().getString("UserCode_"));
                case BC ->
                        num = getDraftNum(tb, "TranB1H", dataIn.head().getString("UserCode_"));
                case DA, DB ->
                        num = getDraftNum(tb, "PurH", dataIn.head().getString("UserCode_"));
                // The braces here behave like the single-expression arms; only the syntax differs.
                case AG, AI, BE, LG -> {
                    num = getDraftNum(tb, "TranB2H", dataIn.head().getString("UserCode_"));
                }
                case AH, EH ->
                        num = getDraftNum(tb, "TranB3H", dataIn.head().getString("UserCode_"));
                case AD, AE, BA, BR, AO, BO, BI, ML, AM ->
                        num = getDraftNum(tb, "TranC2H", dataIn.head().getString("UserCode_"));
                case AL ->
                        num = getDraftNum(tb, "TranD2H", dataIn.head().getString("UserCode_"));
                case OD, MK ->
                        num = getDraftNum(tb, "OrdH", dataIn.head().getString("UserCode_"));
                case BG, IG ->
                        num = getDraftNum(tb, "TranA2H", dataIn.head().getString("UserCode_"));
                case OP ->
                        num = getDraftNum(tb, "ProDayH", dataIn.head().getString("UserCode_"));
                case AR ->
                        num = getDraftNum(tb, "ARCashH", dataIn.head().getString("UserCode_"));
                case AP ->
                        num = getDraftNum(tb, "APCashH", dataIn.head().getString("UserCode_"));
                case PA, PB, RA, RB, BM, FY ->
                        num = getDraftNum(tb, "APDeptH", dataIn.head().getString("UserCode_"));
                case IW ->
                        num = getCsmDraftNum(tb, "inbound_apply_h", dataIn.head().getString("UserCode_"));
                case IS ->
                        num = getCsmDraftNum(tb, "inbound_h", dataIn.head().getString("UserCode_"));
                case OW ->
                        num = getCsmDraftNum(tb, "outbound_apply_h", dataIn.head().getString("UserCode_"));
                case OS ->
                        num = getCsmDraftNum(tb, "outbound_h", dataIn.head().getString("UserCode_"));
                case IH ->
                        num = getCsmDraftNum(tb, "group_trans_h", dataIn.head().getString("UserCode_"));
            }
            // Sets Num_ on the current TBOptions row, so each row carries its own type's count.
            ds.setValue("Num_", num);
        }
        return ds.setState(1).disableStorage();
    }

    private int getCsmDraftNum(String tb, String tableName, String appUser) {
        MysqlQuery ds = new MysqlQuery(this);
        ds.add("select count(*) as Num_ from %s ", tableName);
        SqlWhere where = ds.addWhere();
        where.eq("corp_no_", getCorpNo())
                .between("tb_date_", new Datetime().inc(Datetime.DateType.Month, -6).toMonthBof().getDate(),
                        new Datetime().toMonthEof().getDate())
                .eq("tb_", tb)
                .eq("status_", 0);
        //判断是否指定业务员
        if (!Utils.isEmpty(appUser)) {
            //团队调拨是发起人传app_user_
            if (tb.equals(TBType.IH.name())) {
                where.eq("app_user_", appUser);
            } else {
                where.eq("create_user_", appUser);
            }
        }
        where.build();
        ds.open();
        // count(*) returns one row even when nothing matches. The eof check is only a guard, and
        // the answer is then 0.
        return ds.eof() ? 0 : ds.getInt("Num_");
    }

    /**
     * Uses the same conditions as getDraftTBDetail, so the count equals the number of rows the
     * detail query returns.
     */
    private int getDraftNum(String tb, String tableName, String appUser) {
        MysqlQuery ds = new MysqlQuery(this);
        ds.add("select count(*) as Num_ from %s ", tableName);
        SqlWhere where = ds.addWhere();
        where.eq("CorpNo_", getCorpNo())
                .between("TBDate_", new Datetime().inc(Datetime.DateType.Month, -6).toMonthBof().getDate(),
                        new Datetime().toMonthEof().getDate())
                .eq("TB_", tb)
                .eq("Status_", 0);
        //判断是否指定业务员
        if (!Utils.isEmpty(appUser))
            where.eq("AppUser_", appUser);
        where.build();
        ds.open();
        return ds.eof() ? 0 : ds.getInt("Num_");
    }
}
