package site.obvoro.common.crm.services;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.LastModified;
import cn.cerc.db.core.ServerConfig;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.BuildQuery;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.ado.BatchCache;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.core.CustomService;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.core.ISystemTable;
import cn.cerc.mis.plugins.Plugin;
import cn.cerc.mis.plugins.PluginFactory;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;
import site.obvoro.common.admin.entity.DeptEntity;
import site.obvoro.common.admin.entity.UserInfoEntity;
import site.obvoro.common.admin.services.CompanyGroupInfo;
import site.obvoro.common.cache.IndustryList;
import site.obvoro.common.cache.OurInfoList;
import site.obvoro.common.cache.UserList;
import site.obvoro.common.admin.services.options.user.ShowAllCus;
import site.obvoro.common.cash.other.CurrencyRate;
import site.obvoro.common.crm.entity.CusInfoEntity;
import site.obvoro.common.crm.entity.CusinfoWalletEntity;
import site.obvoro.common.crm.entity.ObjectTypeEntity;
import site.obvoro.common.pdm.price.SalesUnitPriceField;
import site.obvoro.common.pdm.PdmTools;
import site.obvoro.csp.api.ApiUserInfo;
import site.obvoro.csp.api.CspServer;
import site.obvoro.trade.api.ApiCusInfo;

@Description("客户资料")
@Component
@Scope("prototype")
@LastModified(main = "张三", name = "张三", date = "2024-03-29")
public class TAppCusInfo extends CustomService implements ApiCusInfo {

    @Autowired
    private OurInfoList ourInfoList;
    @Autowired
    private UserList userList;
    @Autowired
    private ISystemTable systemTable;
    @Autowired
    private ServerConfig serverConfig;
    @Autowired
    public CurrencyRate currencyRate;
    @Autowired
    private IndustryList industryList;

    /**
     * 读取客资料主档
     */
    public boolean Download() throws DataValidateException {
        DataRow headIn = this.dataIn().head();
        int total = 0;

        BuildQuery f = new BuildQuery(this);
        DataValidateException.stopRun(Lang.as("载入笔数只能是数值"),headIn.hasValue("MaxRecord_") && Utils.isNotNumeric(headIn.getString("MaxRecord_")));

        f.byField("c.CorpNo_", this.getCorpNo());
        if (headIn.hasValue("OilScheme_")) {
            f.byField("c.OilScheme_", headIn.getString("OilScheme_"));
        }
        if (headIn.hasValue("SalesMode_")) {
            f.byField("c.SalesMode_", headIn.getInt("SalesMode_"));
            total++;
        }
        if (headIn.hasValue("Code_")) {
            f.byField("c.Code_", headIn.getString("Code_"));
            total++;
        }

        if (headIn.hasValue("Disable_")) {
            f.byField("c.Disable_", headIn.getBoolean("Disable_"));
            total++;
        }
        List<Plugin_TAppCusInfo_Download> pluginList = PluginFactory.getPlugins(this, Plugin_TAppCusInfo_Download.class);
        for (Plugin_TAppCusInfo_Download plugin : pluginList) {
            plugin.Download_attachWhere(this, f, headIn);
        }
        if (headIn.hasValue("AppDate_From")) {
            f.byBetween("c.AppDate_", headIn.getFastDate("AppDate_From"), headIn.getFastDate("AppDate_To")
                    .inc(Datetime.DateType.Day, 1));
            total++;
        }
        if (headIn.hasValue("ERPCusCode")) {
            f.byField("c.ERPCode_", headIn.getString("ERPCusCode"));
        }
        if (headIn.hasValue("SalesArea_")) {
            f.byField("c.SalesArea_", headIn.getString("SalesArea_"));
        }
        if (headIn.hasValue("MaxRecord_")) {
            f.setMaximum(headIn.getInt("MaxRecord_"));
            total++;
        }

        if (headIn.hasValue("Final_")) {
            f.byField("c.Final_", headIn.getBoolean("Final_"));
            total++;
        }
        if (headIn.hasValue("CusViewTop_")) {
            f.byField("c.CusViewTop_", headIn.getBoolean("CusViewTop_"));
            total++;
        }
        if (headIn.hasValue("Area1_")) {
            f.byField("c.Area1_", headIn.getString("Area1_"));
            total++;
        }
        if (headIn.hasValue("Area2_")) {
            f.byField("c.Area2_", headIn.getString("Area2_"));
            total++;
        }
        if (headIn.hasValue("Area3_")) {
            f.byField("c.Area3_", headIn.getString("Area3_"));
            total++;
        }
        if (headIn.hasValue("JoinDate_From")) {
            f.byBetween("JoinDate_", headIn.getFastDate("JoinDate_From"), headIn.getFastDate("JoinDate_To"));
        }
        if (headIn.hasValue("Name_")) {
            f.byLink(new String[]{"c.Name_"}, headIn.getString("Name_"));
            total++;
        }
        if (headIn.hasValue("ShortName_")) {
            f.byLink(new String[]{"c.ShortName_"}, headIn.getString("ShortName_"));
            total++;
        }
        if (headIn.hasValue("Contact_")) {
            f.byLink(new String[]{"c.Contact_"}, headIn.getString("Contact_"));
            total++;
        }
        if (headIn.hasValue("Mobile_")) {
            f.byLink(new String[]{"c.Mobile_"}, headIn.getString("Mobile_"));
            total++;
        }
        if (headIn.hasValue("SearchText_")) {
            f.byLink(new String[]{"c.Code_", "c.PYCode_", "c.ERPCode_", "c.ShortName_", "c.Name_", "c.CorpNo_", "c.Contact_", "c.Tel1_", "c.Mobile_", "c.Address_", "c.VineCorp_", "c.SalesArea_", "c.Investment_"}, headIn.getString("SearchText_"));
            total++;
        }
        if (headIn.hasValue("OutUPLevel_")) {
            SalesUnitPriceField upf = new SalesUnitPriceField(this);
            upf.getFieldByLevel(CusInfoEntity.OutUPLevelEnum.values()[headIn.getInt("OutUPLevel_")]);
            f.byField("c.OutUPLevel_", headIn.getInt("OutUPLevel_"));
            total++;
        }
        if (headIn.hasValue("CustomerType")) {
            if (headIn.getInt("CustomerType") == 1) {
// 内部客户包括甲方和甲供
                f.byParam("(c.OutUPLevel_ <> 4)");
            } else {
// 外部客户包括通用和乙供
                f.byParam("(c.OutUPLevel_=2 or c.OutUPLevel_=4)");
            }
            total++;
        }
        if (headIn.getInt("CorpType") == 5) {
            f.byParam("(c.OutUPLevel_<>0 and c.OutUPLevel_<>1)");
            total++;
        }
        if (headIn.hasValue("CusType_")) {
            f.byField("c.CusType_", headIn.getString("CusType_"));
            total++;
        }
        if (headIn.hasValue("InVine_")) {
            f.byParam("(c.VineCorp_ is not null and c.VineCorp_ <>'')");
            total++;
        }
        if (headIn.hasValue("VineCorp_")) {
            f.byField("c.VineCorp_", headIn.getString("VineCorp_"));
        }
        CompanyGroupInfo companyGroupInfo = new CompanyGroupInfo(this);
        // 当前帐套为子阿帐套时，通过showAllCus进行控制是否显示所有业务员的客户
        if (companyGroupInfo.isChildCorp()) {
            if (headIn.getBoolean("showAllCus") && headIn.hasValue("SalesCode_")) {
                f.byParam(String.format("exists(select CusCode_ from %s where CorpNo_='%s' and CusCode_=c.Code_ and SalesCode_='%s')", "CusSales", this.getCorpNo(), headIn.getString("SalesCode_").replace("\\", "\\\\").replace("'", "''")));
                total++;
            }
        } else {
            // 当前帐套为主帐套时，控制是否显示所有业务员的客户
            if (ShowAllCus.isOn(this)) {
                if (headIn.hasValue("SalesCode_")) {
                    f.byParam(String.format("exists(select CusCode_ from %s where CorpNo_='%s' and CusCode_=c.Code_ and SalesCode_='%s')", "CusSales", this.getCorpNo(), headIn.getString("SalesCode_").replace("\\", "\\\\").replace("'", "''")));
                    total++;
                }
            } else {
                f.byParam(String.format("exists(select CusCode_ from %s where CorpNo_='%s' and CusCode_=c.Code_ and SalesCode_='%s')", "CusSales", this.getCorpNo(), this.getUserCode()));
                total++;
            }
        }
        if (headIn.hasValue("ObjType_")) {
            f.byField("c.ObjType_", headIn.getString("ObjType_"));
            total++;
        }
        // 控制账户的业务对象权限：对象子节点
        if (PdmTools.enableUserAccredit(this)) {
            f.byParam(String.format("exists(select * from %s where CorpNo_='%s' and UserCode_='%s' and left(c.ObjType_,length(ObjCode_))=ObjCode_)", "UserAccredit", this.getCorpNo(), this.getUserCode()));
        }
        if (headIn.hasValue("CusAreaControl_")) {
            if (headIn.getBoolean("CusAreaControl_"))
                f.byParam("c.CusAreaControl_>0");
            else
                f.byParam("c.CusAreaControl_=0");
            total++;
        }
        if (headIn.hasValue("ShowCusType")) {
            switch (headIn.getInt("ShowCusType")) {
                case 1:
                    f.byParam("c.SalesMode_<>1");
                    break;
                case 2:
                    f.byParam("c.SalesMode_>0");
                    break;
                default:
                    break;
            }
        }

        if (headIn.hasValue("Area1_")) {
            f.byField("c.Area1_", headIn.getString("Area1_"));
            total++;
        }
        if (headIn.hasValue("Area2_")) {
            f.byField("c.Area2_", headIn.getString("Area2_"));
            total++;
        }
        if (headIn.hasValue("Area3_")) {
            f.byField("c.Area3_", headIn.getString("Area3_"));
            total++;
        }
        // 返回客户为账户时通过NotSearchPayee来控制是否排除收款账户
        if (headIn.hasValue("NotSearchPayee")) {
            f.byParam("c.Accredit_<>-1");
        }
        if (headIn.hasValue("PayForFast_")) {
            f.byField("c.PayForFast_", headIn.getBoolean("PayForFast_"));
        }
        if (headIn.hasValue("GroupCode_")) {
            f.byField("c.GroupCode_", headIn.getString("GroupCode_"));
        }

        DataSet dataOut = this.dataOut();
        if (total == 0) {
            f.setMaximum(100);
            dataOut.head().setValue("message", Lang.as("您没有输入任何查询条件，为保障系统性能，只显示前100笔"));
        }
        f.add("select ");
        if (headIn.getBoolean("ShowCusOrd")) {
            f.add("(");
            f.add("select count(*) from %s h", "PurH");
            f.add("inner join %s si on si.CorpNo_=h.CorpNo_ and si.Code_=h.SupCode_ and si.VineCorp_='%s'", "supinfo", this.getCorpNo());
            f.add("where h.CorpNo_=c.VineCorp_ and h.Final_=1 and h.IsReturn_=0 and");
            f.add("exists(select TBNo_ from %s where CorpNo_=h.CorpNo_ and TBNo_=h.TBNo_", "PurB");
            f.add("and Final_=1 and Finish_=0)");
            f.add(") as CusOrd_,");
        }

        f.add("c.*,sum(a.EndAmount_) as ARAmount,c.CusAreaControl_");
        f.add("from %s c", "cusinfo");
        // 应收帐款金额
        f.add("left join %s a on a.CorpNo_='%s' and a.CorpNo_=c.CorpNo_ and c.Code_=a.ObjCode_ and a.YM_=%s", "ARAPamount", this.getCorpNo(), new Datetime().getYearMonth());
        f.add("and (case when c.SalesMode_=0 then a.TB_='AR' else a.TB_='AS' end)");
        if ("152025".equals(this.getCorpNo())) {
            f.setOrderText("group by c.Code_ order by c.AppDate_ desc,c.OutUPLevel_,c.CusType_,c.Code_");
        } else if (headIn.hasValue("NotSearchPayee")) {
            f.setOrderText("group by c.Code_ order by 1 desc,c.OutUPLevel_,c.CusType_,c.Code_");
        } else {
            f.setOrderText("group by c.Code_ order by c.Accredit_ desc,1 desc,c.OutUPLevel_,c.CusType_,c.Code_");
        }
        MysqlQuery cdsTmp = f.open();
        dataOut.fields().add("IsType_");
        if (headIn.hasValue("ObjType_")) {
            PdmTools.getObjTypeList(this, dataOut, headIn.getString("ObjType_"), "ShortName_");
        }
        // 简称与搜索文本完全相同的客户排在前面
        if (headIn.hasValue("SearchText_")) {
            String str = headIn.getString("SearchText_");
            for (cdsTmp.first(); cdsTmp.fetch(); ) {
                if (cdsTmp.getString("ShortName_").equals(str)) {
                    dataOut.append().current().copyValues(cdsTmp.current());
                }
            }
            for (cdsTmp.first(); cdsTmp.fetch(); ) {
                if (!cdsTmp.getString("ShortName_").equals(str)) {
                    dataOut.append().current().copyValues(cdsTmp.current());
                }
            }
        } else {
            for (cdsTmp.first(); cdsTmp.fetch(); ) {
                dataOut.append();
                dataOut.current().copyValues(cdsTmp.current());
            }
        }
        DataSet sign = CspServer.target(ApiUserInfo.class)
                .listUsers(this, DataRow.of("CorpNo_", headIn.getString("sub_corp_no_")).toDataSet());
        Map<String, UserInfoEntity> userList = sign.records().stream()
                .collect(Collectors.toMap(item -> item.getString("Code_"), item -> item.asEntity(UserInfoEntity.class)));

        BatchCache<ObjectTypeEntity> obj = EntityQuery.findBatch(this, ObjectTypeEntity.class);

        Map<String, String> deptMap = new HashMap<>();
        EntityMany<DeptEntity> deptMany = EntityMany.open(this, DeptEntity.class);
        if (deptMany.isPresent()) {
            deptMap = deptMany.dataSet().toMap("Code_", "Name_");
        }
        Map<String, CusinfoWalletEntity> cusWallMap = new HashMap<>();
        EntityMany<CusinfoWalletEntity> cusWallMany = EntityMany.open(this, CusinfoWalletEntity.class);
        if (cusWallMany.isPresent()) {
            cusWallMap = cusWallMany.map(CusinfoWalletEntity::getCus_code_);
        }
        for (dataOut.first(); dataOut.fetch(); ) {
            String appName = userList.get(dataOut.getString("AppUser_")) == null ? dataOut.getString("AppUser_") :
                    userList.get(dataOut.getString("AppUser_")).getName_();
            dataOut.setValue("AppName", appName);
            String updateName = userList.get(dataOut.getString("UpdateUser_")) == null ? dataOut.getString("UpdateUser_") :
                    userList.get(dataOut.getString("UpdateUser_")).getName_();
            dataOut.setValue("UpdateName", updateName);

            String salesName = userList.get(dataOut.getString("SalesCode_")) == null ? dataOut.getString("SalesCode_") :
                    userList.get(dataOut.getString("SalesCode_")).getName_();
            dataOut.setValue("SalesName_", salesName);
            dataOut.setValue("UsableAmount", dataOut.getDouble("AllowAmount_") - dataOut.getDouble("ARAmount_"));
            dataOut.setValue("ObjName_", obj.getOrDefault(ObjectTypeEntity::getName_, dataOut.getString("ObjType_")));
            if (headIn.hasValue("Code_"))
                dataOut.setValue("CardNo_", this.getCardNo(dataOut.getString("VineCorp_")));
            if (!dataOut.current().hasValue("AppDate_")) {
                dataOut.setValue("AppDate_", new Datetime().inc(Datetime.DateType.Year, -3));
            }
            if (!Utils.isEmpty(deptMap) && deptMap.containsKey(dataOut.getString("DeptCode_"))) {
                dataOut.setValue("DeptName_", deptMap.get(dataOut.getString("DeptCode_")));
            }

            if (!Utils.isEmpty(cusWallMap) && cusWallMap.containsKey(dataOut.getString("Code_"))) {
                dataOut.setValue("CloseWallet_", cusWallMap.get(dataOut.getString("Code_")).getClose_wallet_());
                dataOut.setValue("WalletAmount_", cusWallMap.get(dataOut.getString("Code_")).getAmount_());
            }

        }
        for (Plugin_TAppCusInfo_Download plugins : pluginList) {
            plugins.Download_afterOpen(this, dataOut);
        }
        return true;
    }

    /**
     * 查询特殊客户的等级及其还款计划
     */
    public boolean DownloadLevelCode() {
        MysqlQuery query = new MysqlQuery(this);
        query.add("select s.CusCode_,s.Level_,p.Code_ as RepayCode_ from %s s", "t_special_cus");
        query.add("left join %s p on s.CorpNo_=p.CorpNo_ and s.CusCode_=p.CusCode_ and p.Final_=1", "t_cus_repay_plan");
        query.add("where s.CorpNo_='%s' group by s.CusCode_", this.getCorpNo());
        query.openReadonly();
        this.dataOut().appendDataSet(query);
        return true;
    }


    /**
     * 读取指定账套的客资料主档
     */
    @Description("跨账套查询客户")
    public boolean downloadCorp() throws DataValidateException {
        DataRow headIn = this.dataIn().head();

        BuildQuery f = new BuildQuery(this);

        String corpNo = headIn.hasValue("CorpNo_") ? headIn.getString("CorpNo_") : this.getCorpNo();

        f.byField("c.CorpNo_", corpNo);
        if (headIn.hasValue("MaxRecord_")) {
            f.setMaximum(headIn.getInt("MaxRecord_"));
        }
        if (headIn.hasValue("SearchText_")) {
            f.byLink(new String[]{"c.Code_", "c.PYCode_", "c.ERPCode_", "c.ShortName_", "c.Name_", "c.CorpNo_", "c.Contact_", "c.Tel1_", "c.Mobile_", "c.Address_", "c.VineCorp_", "c.SalesArea_", "c.Investment_"}, headIn.getString("SearchText_"));
        }

        f.add("select c.*,sum(a.EndAmount_) as ARAmount,c.CusAreaControl_");
        f.add("from %s c", "cusinfo");
        // 应收帐款金额
        f.add("left join %s a on a.CorpNo_='%s' and a.CorpNo_=c.CorpNo_ and c.Code_=a.ObjCode_ and a.YM_=%s", "ARAPamount", corpNo.replace("\\", "\\\\").replace("'", "''"), new Datetime().getYearMonth());
        f.add("and (case when c.SalesMode_=0 then a.TB_='AR' else a.TB_='AS' end)");

        f.setOrderText("group by c.Code_ order by c.Accredit_ desc,1 desc,c.OutUPLevel_,c.CusType_,c.Code_");
        MysqlQuery cdsTmp = f.open();
        this.dataOut().fields().add("IsType_");
        // 简称与搜索文本完全相同的客户排在前面
        if (headIn.hasValue("SearchText_")) {
            String str = headIn.getString("SearchText_");
            for (cdsTmp.first(); cdsTmp.fetch(); ) {
                if (cdsTmp.getString("ShortName_").equals(str)) {
                    this.dataOut().append().current().copyValues(cdsTmp.current());
                }
            }
            for (cdsTmp.first(); cdsTmp.fetch(); ) {
                if (!cdsTmp.getString("ShortName_").equals(str)) {
                    this.dataOut().append().current().copyValues(cdsTmp.current());
                }
            }
        } else {
            for (cdsTmp.first(); cdsTmp.fetch(); ) {
                this.dataOut().append().current().copyValues(cdsTmp.current());
            }
        }

        BatchCache<ObjectTypeEntity> obj = EntityQuery.findBatch(this, ObjectTypeEntity.class);
        for (this.dataOut().first(); this.dataOut().fetch(); ) {
            String appName = this.userList.getName(this.dataOut().getString("AppUser_"));
            this.dataOut().setValue("AppName", appName);

            String updateName = this.userList.getName(this.dataOut().getString("UpdateUser_"));
            this.dataOut().setValue("UpdateName", updateName);

            String salesName = this.userList.getName(this.dataOut().getString("SalesCode_"));
            this.dataOut().setValue("SalesName_", salesName);

            this.dataOut().setValue("UsableAmount", this.dataOut().getDouble("AllowAmount_") - this.dataOut().getDouble("ARAmount_"));
            this.dataOut().setValue("ObjName_", obj.getOrDefault(ObjectTypeEntity::getName_, this.dataOut().getString("ObjType_")));
            if (headIn.hasValue("Code_"))
                this.dataOut().setValue("CardNo_", this.getCardNo(this.dataOut().getString("VineCorp_")));

        }
        return true;
    }

    /**
     * 查询出所有的客户下的生日提醒
     */
    public DataSet searchAllCusBirthDay(IHandle handle, DataRow headIn) {
        MysqlQuery query = new MysqlQuery(this);
        query.add("select c.ShortName_ as CusName_,c.Code_ as CusCode_,c.SalesCode_,c.ERPCode_,t.Mobile_,c.Tel1_,");
        query.add("t.It_,t.Contact_,ifnull(t.ReminderType_,0) as ReminderType_,t.BirthDay_,t.InputBirthDay_,");
        query.add("t.ReminderBirthday_,t.Remark_,c.Address_ from %s c", "cusinfo");
        query.add("left join %s t on t.CorpNo_='%s' and t.CusCode_=c.Code_", "CusContact", this.getCorpNo());
        query.add("where c.CorpNo_='%s' and c.Disable_=0", this.getCorpNo());
        query.add("order by concat(ifnull(t.CusCode_,'z'),c.Code_)");
        query.openReadonly();

        while (query.fetch()) {
            query.setValue("SalesName_", this.userList.getName(query.getString("SalesCode_")));
        }
        return query.setState(1).disableStorage();
    }

    public interface Plugin_TAppCusInfo_Download extends Plugin {

        void Download_attachWhere(IHandle handle, BuildQuery f, DataRow headIn);

        void Download_afterOpen(IHandle handle, DataSet dataSet);
    }
}
