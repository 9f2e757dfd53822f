package site.obvoro.common.crm.services;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.LastModified;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.BuildQuery;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.db.mysql.Transaction;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.core.Application;
import cn.cerc.mis.core.CustomService;
import cn.cerc.mis.core.DataQueryException;
import cn.cerc.mis.core.DataValidateException;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;
import site.obvoro.common.admin.services.cache.UserList;
import site.obvoro.common.crm.entity.CusInfoEntity;
import site.obvoro.common.crm.other.CusNotFindException;
import site.obvoro.common.pdm.services.price.SalesUnitPriceField;
import site.obvoro.trade.api.ApiCusInfo;

@Description("客户资料")
@Component
@Scope("prototype")
@LastModified(main = "李华", name = "李华", date = "2024-03-29")
public class TAppCusInfo extends CustomService implements ApiCusInfo {
    @Autowired
    private UserList userList;

    public static String GetAccCode(IHandle handle, String cusCode) throws DataValidateException, CusNotFindException {
        TAppCusInfo app = Application.getBean(handle, TAppCusInfo.class);
        return app.getAccCodeByCus(cusCode);
    }

    /**
     * An existing customer with an empty ObjCode_ yields "" rather than null.
     */
    public static String GetObjCode(IHandle owner, String cusCode) throws CusNotFindException {
        CusInfoEntity cus = EntityOne.open(owner, CusInfoEntity.class, cusCode)
                .getElseThrow(() -> new CusNotFindException(cusCode));
        String objCode = cus.getObjCode_();
        if (!Utils.isEmpty(objCode))
            return objCode;
        return "";
    }

    //TAppCusInfo.GetAreaList: 查询客户资料中已设置的专卖区域代码列表
    public boolean GetAreaList() {
        DataRow headIn = dataIn().head();
        BuildQuery f = new BuildQuery(this);
        f.byField("CorpNo_", getCorpNo());
        if (headIn.hasValue("SearchText_"))
            f.byLink(new String[]{"SalesArea_"}, headIn.getString("SearchText_"));
        // Excludes customers whose SalesArea_ is null or empty, so only set areas are listed once
        // each.
        f.byParam("(ifnull(SalesArea_,'')<>'')");
        f.add("select distinct SalesArea_ from %s", "cusinfo");
        f.open();
        dataOut().appendDataSet(f.dataSet());
        return true;
    }

    //TAppCusInfo.GetAreaSale: 根据客户与产品代码返回客户产品是否属于专卖品牌
    public boolean GetAreaSale() throws CusNotFindException {
        DataRow headIn = dataIn().head();
        String cusCode = headIn.getString("CusCode_");
        String partCode = headIn.getString("PartCode_");
        dataOut().head().setValue("AreaControl_", readAreaSale(cusCode, partCode));
        return true;
    }

    //TAppCusInfo.GetCusARAmount: 返回客户对应的应收款额
    public boolean GetCusARAmount() {
        double total = 0;
        DataRow headIn = dataIn().head();
        String cusCode = headIn.getString("CusCode_");
        if ("".equals(cusCode)) {
            return fail(Lang.as("客户代码不允许为空！"));
        }
        // AR is the default when the customer row is absent; a found customer with SalesMode_ 0
        // reads AR, any other mode reads AS.
        String tb = "AR"; // 根据客户销售方式确定取 AR 或 AS 的期末金额
        Optional<CusInfoEntity> optional = EntityQuery.findOne(this, CusInfoEntity.class, cusCode);
        if (optional.isPresent()) {
            tb = optional.get().getSalesMode_() == 0 ? "AR" : "AS";
        }
        MysqlQuery cdsTmp = new MysqlQuery(this);
        // Only the balance of the current year-month period is read, so a period with no row yet
        // reports zero rather than the last known balance.
        cdsTmp.add("select EndAmount_ from %s where CorpNo_='%s' and ObjCode_='%s' and YM_=%s and TB_='%s'",
                "ARAPamount", getCorpNo(), escapeText(cusCode), new Datetime().getYearMonth(), tb);
        cdsTmp.open();
        if (!cdsTmp.eof())
            total = cdsTmp.getDouble("EndAmount_");
        // Stored EndAmount_ carries the opposite sign of what callers show as the receivable, so
        // it is negated; a missing row yields 0 (output -0.0).
        dataOut().head().setValue("ARAmount_", -total);
        return true;
    }

    //TAppCusInfo.getCusCreditLimit: 返回客户对应的信用额度。
    public boolean getCusCreditLimit() {
        double total = 0;
        DataRow headIn = dataIn().head();
        String cusCode = headIn.getString("CusCode_");
        if ("".equals(cusCode)) {
            return fail(Lang.as("客户代码不允许为空！"));
        }
        MysqlQuery cdsTmp = new MysqlQuery(this);
        cdsTmp.add("select * from %s", "cusinfo");
        cdsTmp.add("where CorpNo_='%s' and Code_='%s'", getCorpNo(), escapeText(cusCode));
        cdsTmp.open();
        if (!cdsTmp.eof())
            total = cdsTmp.getDouble("AllowAmount_") - cdsTmp.getDouble("ARAmount_");
        dataOut().head().setValue("CusCredits", total);
        return true;
    }

    // TAppCusInfo.Search_CusBirthday: 客户生日查询
    public boolean Search_CusBirthday() throws DataValidateException {
        DataRow headIn = dataIn().head();
        if (!headIn.hasValue("BeginDate_")) {
            throw new DataValidateException(Lang.as("开始日期不允许为空!"));
        }
        if (!headIn.hasValue("EndDate_")) {
            throw new DataValidateException(Lang.as("结束日期不允许为空!"));
        }
        Datetime beginDate = headIn.getFastDate("BeginDate_");
        Datetime endDate = headIn.getFastDate("EndDate_");
        // Only the month numbers are compared, so dates in the same month of different years pass;
        // the day-range filter below relies on a single month.
        if (beginDate.get(Datetime.DateType.Month) != endDate.get(Datetime.DateType.Month)) {
            throw new DataValidateException(Lang.as("开始日期与结束日期必须为同一个月！"));
        }
        String remark = headIn.getString("Remark_");
        // If the end date is before the begin date the loop never runs and the IN list stays
        // empty, which makes the SQL invalid.
        StringBuffer dateList = new StringBuffer();
        // The day loop is inclusive of both ends, e.g. begin the 3rd and end the 5th gives three
        // quoted dates '..03','..04','..05' for the IN list.
        for (int i = 0; i <= endDate.subtract(Datetime.DateType.Day, beginDate); i++) {
            if ("".equals(dateList.toString())) {
                dateList.append(String.format("'%s'", beginDate.inc(Datetime.DateType.Day, i).getGregDate()));
            } else {
                dateList.append(String.format(",'%s'", beginDate.inc(Datetime.DateType.Day, i).getGregDate()));
            }
        }
        MysqlQuery cdsTmp = new MysqlQuery(this);
        cdsTmp.add(
                "select c.ShortName_ as CusName_,t.CusCode_,c.SalesCode_,c.ERPCode_,t.Mobile_,c.Address_,t.InputBirthDay_,");
        cdsTmp.add("t.It_,t.Contact_,t.ReminderType_,t.BirthDay_,t.Remark_,t.ReminderBirthday_ from %s t",
                "CusContact");
        cdsTmp.add("inner join %s c on c.CorpNo_='%s' and t.CorpNo_=N'%s' and t.CusCode_=c.Code_",
                "cusinfo", getCorpNo(), getCorpNo());
        // Type 1 contacts match on month and day of BirthDay_ regardless of year; type 2 contacts
        // match their exact ReminderBirthday_ against the date list.
        cdsTmp.add("where ((t.ReminderType_=1 and (month(t.BirthDay_)=%d and (day(t.BirthDay_) between %d and %d)))",
                beginDate.get(Datetime.DateType.Month), beginDate.get(Datetime.DateType.Day),
                endDate.get(Datetime.DateType.Day));
        cdsTmp.add("or (t.ReminderType_=2 and t.ReminderBirthday_ in (%s)))", dateList);
        if (!"".equals(remark)) {
            cdsTmp.add("and t.Remark_ like N'%%%s%%' ", escapeText(remark));
        }
        // Disable_ is always filtered, so an absent flag selects only customers whose Disable_
        // matches false.
        cdsTmp.add("and c.Disable_=%b", headIn.getBoolean("Disable_"));
        String searchText = headIn.getString("SearchText_").trim();
        if (Utils.isNotEmpty(searchText)) {
            String text = escapeText(searchText);
            cdsTmp.add("and (c.ShortName_ like N'%%%s%%' or t.Contact_ like N'%%%s%%' or t.Mobile_ like N'%%%s%%')",
                    text, text, text);
        }
        cdsTmp.add("order by t.CusCode_");
        cdsTmp.open();
        dataOut().appendDataSet(cdsTmp);
        // Sales names are resolved from the cached user list after the query rather than by
        // joining a user table.
        while (dataOut().fetch()) {
            dataOut().setValue("SalesName_", userList.getName(dataOut().getString("SalesCode_")));
        }
        return true;
    }

    // TAppCusInfo.download_PartAreaT: 下载专卖区域资料
    public boolean download_PartAreaT() {
        DataRow headIn = dataIn().head();
        BuildQuery f = new BuildQuery(this);
        f.byField("CorpNo_", getCorpNo());
        if (headIn.hasValue("SearchText_"))
            f.byLink(new String[]{"Code_"}, headIn.getString("SearchText_"));
        f.add("select * from %s", "PartAreaT");
        f.setOrderText("order by Code_");
        f.open();
        dataOut().appendDataSet(f.dataSet());
        return true;
    }

    //TAppCusInfo.delete_PartAreaT: 如果当前区域已经被用于客户档案的字段上，则无法删除区域
    public boolean delete_PartAreaT() throws DataValidateException {
        // The reference check and the delete share one transaction; any exception closes it
        // uncommitted so nothing is removed.
        try (Transaction tx = new Transaction(this)) {
            DataRow headIn = dataIn().head();
            String code = headIn.getString("Code_");
            BuildQuery f1 = new BuildQuery(this);
            // One row is enough to prove the area is still referenced by a customer.
            f1.setMaximum(1);
            f1.byField("CorpNo_", getCorpNo());
            f1.byField("SalesArea_", code);
            f1.add("select Code_ from %s", "cusinfo");
            f1.open();
            if (!f1.dataSet().eof()) {
                throw new DataValidateException(String.format(Lang.as("存在客户的专卖区域设置为当前区域%s，无法删除！"), code));
            }
            BuildQuery f2 = new BuildQuery(this);
            f2.byField("CorpNo_", getCorpNo());
            f2.byField("Code_", code);
            f2.add("select * from %s", "PartAreaT");
            f2.open();
            if (f2.dataSet().eof()) {
                throw new DataValidateException(String.format(Lang.as("未找到待删除的区域%s，可能已经被其他作业员删除完成！"), code));
            }
            // Deletes only the current record; Code_ is expected to be unique per CorpNo_ in
            // PartAreaT.
            f2.dataSet().delete();
            tx.commit();
            return true;
        }
    }

    // TAppCusInfo.Get_CusInfo: 获取客户信息，只返回期间内有已生效 BC 或 BE 单据的客户
    public boolean Get_CusInfo() {
        DataRow headIn = dataIn().head();
        String fromDate = headIn.getFastDate("TBDate_From").getDate();
        String toDate = headIn.getFastDate("TBDate_To").getDate();
        StringBuffer sql1 = new StringBuffer();
        // The subquery correlates to the outer cusinfo row through CusInfo.Code_, so it only works
        // when embedded in the exists below.
        sql1.append(String.format(
                "select * from %s where CorpNo_='%s' and TBDate_ between '%s' and '%s' and TB_='BC' and Final_=1 and CusInfo.Code_=CusCode_",
                "TranB1H", getCorpNo(), fromDate, toDate));
        StringBuffer sql2 = new StringBuffer();
        sql2.append(String.format(
                "select * from %s where CorpNo_='%s' and TBDate_ between '%s' and '%s' and TB_='BE' and Final_=1 and CusInfo.Code_=CusCode_",
                "TranB2H", getCorpNo(), fromDate, toDate));
        BuildQuery f = new BuildQuery(this);
        f.add("select Code_,ErpCode_,ShortName_,Name_,Contact_,Address_,SalesCode_,ERPSalesCode_ from %s",
                "cusinfo");
        // A customer qualifies with at least one final BC in TranB1H or at least one final BE in
        // TranB2H inside the date range, both ends included.
        f.add("where CorpNo_='%s' and (exists(%s)", getCorpNo(), sql1);
        f.add("or exists(%s)) ", sql2);
        f.setOrderText("order by Code_");
        f.open();
        dataOut().appendDataSet(f.dataSet());
        return true;
    }

    //TAppCusInfo.GetFreightWay 获取客户运费方式
    public boolean GetFreightWay() {
        DataRow headIn = dataIn().head();
        MysqlQuery cdsTmp = new MysqlQuery(this);
        cdsTmp.add("select FreightWay_ from %s", "cusinfo");
        cdsTmp.add("where CorpNo_='%s' and Code_='%s'", getCorpNo(), escapeText(headIn.getString("Code_")));
        cdsTmp.open();
        // No eof check: an unknown code returns whatever getString gives on an empty dataset.
        dataOut().head().setValue("FreightWay_", cdsTmp.getString("FreightWay_"));
        return true;
    }

    //TAppCusInfo.exists_ERPCode_ShortName 检查简称和ERP代码是否存在
    public boolean exists_ERPCode_ShortName() throws DataValidateException {
        DataRow headIn = dataIn().head();
        MysqlQuery cdsTmp = new MysqlQuery(this);
        // A match on either ERPCode_ or ShortName_ rejects the input, though the message always
        // names the short name of the first match found.
        cdsTmp.add("select * from %s where CorpNo_='%s' and (ERPCode_='%s' or ShortName_='%s')",
                "cusinfo", getCorpNo(), escapeText(headIn.getString("ERPCode_")),
                escapeText(headIn.getString("ShortName_")));
        cdsTmp.open();
        if (!cdsTmp.eof()) {
            throw new DataValidateException(String.format(Lang.as("客户简称 %s 已存在，请检查！"), cdsTmp.getString("ShortName_")));
        }
        return true;
    }

    //TAppCusInfo.search_AreaCode 检查区域是否存在
    public boolean search_AreaCode() throws DataQueryException {
        DataRow headIn = dataIn().head();
        MysqlQuery cdsTmp = new MysqlQuery(this);
        cdsTmp.add("Select * from %s where CorpNo_='%s' and Code_='%s'", "PartAreaT", getCorpNo(),
                escapeText(headIn.getString("AreaCode_")));
        cdsTmp.open();
        if (cdsTmp.eof()) {
            throw new DataQueryException(Lang.as("没有找到区域：") + headIn.getString("AreaCode_"));
        } else {
            dataOut().head().copyValues(cdsTmp.current());
        }
        return true;
    }

    //TAppCusInfo.PartAreaT_Append 新增区域
    public boolean PartAreaT_Append() throws DataValidateException {
        DataRow headIn = dataIn().head();
        int it = headIn.getInt("It_");
        String remark = headIn.getString("Remark_");
        String manageCorpNo = headIn.getString("ManageCorpNo_");
        String code = headIn.getString("Code_");
        if ("".equals(code)) {
            throw new DataValidateException(Lang.as("区域代码不允许为空！"));
        }
        MysqlQuery cdsTmp = new MysqlQuery(this);
        cdsTmp.add("select * from %s where CorpNo_='%s' and Code_='%s'", "PartAreaT", getCorpNo(),
                escapeText(code));
        cdsTmp.open();
        if (!cdsTmp.eof()) {
            throw new DataValidateException(String.format(Lang.as("已存在区域代码：%s"), code));
        } else {
            // The duplicate check and the insert are not in a transaction, so two concurrent
            // appends of one code can both pass the check.
            cdsTmp.append();
            cdsTmp.setValue("CorpNo_", getCorpNo());
            cdsTmp.setValue("It_", it);
            cdsTmp.setValue("Code_", code);
            cdsTmp.setValue("Remark_", remark);
            cdsTmp.setValue("ManageCorpNo_", manageCorpNo);
            cdsTmp.setValue("AppUser_", getUserCode());
            cdsTmp.setValue("AppDate_", new Datetime());
            cdsTmp.setValue("UpdateUser_", getUserCode());
            cdsTmp.setValue("UpdateDate_", new Datetime());
            cdsTmp.setValue("UpdateKey_", Utils.newGuid());
            cdsTmp.post();
        }
        return true;
    }

    //TAppCusInfo.PartAreaT_Modify 修改区域
    public boolean PartAreaT_Modify() throws DataValidateException {
        DataRow headIn = dataIn().head();
        int it = headIn.getInt("It_");
        String remark = headIn.getString("Remark_");
        String manageCorpNo = headIn.getString("ManageCorpNo_");
        String code = headIn.getString("Code_");
        if ("".equals(code)) {
            throw new DataValidateException(Lang.as("区域代码不允许为空！"));
        }
        MysqlQuery cdsTmp = new MysqlQuery(this);
        cdsTmp.add("select * from %s where CorpNo_='%s' and Code_='%s'", "PartAreaT", getCorpNo(),
                escapeText(code));
        cdsTmp.open();
        if (cdsTmp.eof()) {
            throw new DataValidateException(Lang.as("区域代码未找到，请确认！"));
        } else {
            // Only It_, Remark_ and ManageCorpNo_ change; the code, creator and UpdateKey_ fields
            // are left as stored.
            cdsTmp.edit();
            cdsTmp.setValue("It_", it);
            cdsTmp.setValue("Remark_", remark);
            cdsTmp.setValue("ManageCorpNo_", manageCorpNo);
            cdsTmp.post();
        }
        return true;
    }

    // 返回内联客户的外销单价等级、对应的单价字段，以及是否允许建立料号
    public boolean Get_OutUPLevel_AllowCreatePart() throws DataValidateException {
        DataRow headIn = dataIn().head();
        String upField = "ListUP_";
        // Defaults are ListUP_, no part creation, used when the customer is missing or not flagged
        // InVine_.
        CusInfoEntity.OutUPLevelEnum upLevel = CusInfoEntity.OutUPLevelEnum.ListUP_;
        boolean allowCreatePart = false;
        String cusCode = headIn.getString("Code_");
        MysqlQuery cdsTmp = new MysqlQuery(this);
        cdsTmp.add("select OutUPLevel_ from %s where CorpNo_='%s' and Code_='%s' and InVine_=1", "cusinfo",
                getCorpNo(), escapeText(cusCode));
        cdsTmp.open();
        if (!cdsTmp.eof()) {
            // The stored OutUPLevel_ is taken as an ordinal of OutUPLevelEnum, so it must stay
            // within the enum's range and its declaration order must not change.
            upLevel = CusInfoEntity.OutUPLevelEnum.values()[cdsTmp.getInt("OutUPLevel_")];
            SalesUnitPriceField upf = new SalesUnitPriceField(this);
            upField = upf.getFieldByLevel(upLevel);
            cdsTmp.clear();
            // The format arguments are given as the customer code then the corp number, so CorpNo_
            // is compared with the customer code and Code_ with the corp number.
            cdsTmp.add("select AllowCreatePart_ from %s where CorpNo_='%s' and Code_='%s' and InVine_=1",
                    "supinfo", escapeText(cusCode), getCorpNo());
            cdsTmp.open();
            if (!cdsTmp.eof())
                allowCreatePart = cdsTmp.getBoolean("AllowCreatePart_");
        }
        dataOut().head().setValue("FUPLevel", upLevel);
        dataOut().head().setValue("FUPField", upField);
        dataOut().head().setValue("FAllowCreatePart", allowCreatePart);
        return true;
    }

    // TAppCusInfo.update_Sales: 更新客户销售人员
    public boolean update_Sales() throws CusNotFindException {
        DataRow headIn = dataIn().head();
        String cusCode = headIn.getString("CusCode_");
        String salesCode = headIn.getString("SalesCode_");
        int opSelect = headIn.getInt("OPSelect");
        // Existence is checked before opening the transaction so an unknown customer fails without
        // any write.
        EntityOne<CusInfoEntity> cdsTmp = EntityOne.open(this, CusInfoEntity.class, cusCode);
        if (cdsTmp.isEmpty()) {
            throw new CusNotFindException(cusCode);
        } else {
            try (Transaction tx = new Transaction(this)) {
                // OPSelect 1 replaces the salespeople and also sets the customer's own SalesCode_;
                // 2 only adds; 3 removes; any other value commits nothing.
                if (opSelect == 1) { // 取代
                    editSales(cusCode, salesCode);
                    EntityOne.open(this, CusInfoEntity.class, cusCode).update(item -> {
                        // 同时更新客户档案内的销售人员
                        item.setSalesCode_(salesCode);
                    });
                } else if (opSelect == 2) { // 添加
                    appendSales(cusCode, salesCode);
                } else if (opSelect == 3) { // 排除
                    int level = deleteSales(cusCode, salesCode);
                    // A returned level of 1 means the removed salesperson was the primary one, so
                    // the customer's SalesCode_ is cleared as well.
                    if (level == 1) {
                        EntityOne.open(this, CusInfoEntity.class, cusCode).update(item -> {
                            // 同时更新客户档案内的销售人员
                            item.setSalesCode_("");
                        });
                    }
                }
                tx.commit();
            }
        }
        return true;
    }

    /**
     * Doubles backslashes before quotes so the added escape backslashes are not themselves
     * doubled; null becomes the empty string.
     */
    private static String escapeText(String value) {
        return value == null ? "" : value.replace("\\", "\\\\").replace("'", "''");
    }
}
