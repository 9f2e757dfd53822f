/*
 * Serves customer master data for the caller's corp. Query methods build SQL over cusinfo, often
 * joined to ARAPamount for the current year-month balance, and copy rows into dataOut. Append,
 * Modify and the smaller update methods change customers inside a Transaction, then write
 * dependent records such as the wallet, accounting object, opening receivable, CusSales, contacts,
 * ERP upload and B2C push. Nested plugin interfaces let other modules add filters, or veto and
 * extend saves. Private helpers generate C-prefixed codes, check sales-mode changes, keep
 * salesperson levels and resolve receivable accounts. Redis and MongoDB hold the recent-customer
 * history and the receiving addresses.
 */
package site.obvoro.common.crm.services;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.LastModified;
import cn.cerc.db.core.ServerConfig;
import cn.cerc.db.core.SpringBean;
import cn.cerc.db.core.SqlQuery;
import cn.cerc.db.core.SqlWhere;
import cn.cerc.db.core.Utils;
import cn.cerc.db.dao.BatchScript;
import cn.cerc.db.mongo.MongoQuery;
import cn.cerc.db.mysql.BuildQuery;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.db.mysql.Transaction;
import cn.cerc.db.queue.MessageGroup;
import cn.cerc.db.queue.QueueItem;
import cn.cerc.db.redis.JedisFactory;
import cn.cerc.mis.ado.BatchCache;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.client.ServiceExecuteException;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.Application;
import cn.cerc.mis.core.CustomService;
import cn.cerc.mis.core.DataQueryException;
import cn.cerc.mis.core.DataValidate;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.core.DataValidates;
import cn.cerc.mis.core.ISystemTable;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.mis.plugins.Plugin;
import cn.cerc.mis.plugins.PluginFactory;
import cn.cerc.mis.security.SecurityPolice;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;
import redis.clients.jedis.Jedis;
import redis.clients.jedis.resps.Tuple;
import site.obvoro.common.ObvoroCommon;
import site.obvoro.common.accounting.config.AccBaseFactory;
import site.obvoro.common.accounting.entity.Acctype2Entity;
import site.obvoro.common.accounting.services.TAppAccType2;
import site.obvoro.common.accounting.utils.FinanceTools2;
import site.obvoro.common.admin.config.MongoTable;
import site.obvoro.common.admin.config.MyConfig;
import site.obvoro.common.admin.entity.DeptEntity;
import site.obvoro.common.admin.entity.HistoryLevel;
import site.obvoro.common.admin.entity.OurInfoEntity;
import site.obvoro.common.admin.entity.UserInfoEntity;
import site.obvoro.common.admin.other.CorpNotFindException;
import site.obvoro.common.admin.other.Original;
import site.obvoro.common.admin.other.RemoteToken;
import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.admin.services.CompanyGroupInfo;
import site.obvoro.common.admin.services.cache.BufferType;
import site.obvoro.common.admin.services.cache.ErpServer;
import site.obvoro.common.admin.services.options.corp.AccInitYearMonth;
import site.obvoro.common.admin.services.options.corp.EnableSyncERP;
import site.obvoro.common.admin.services.options.user.EasyDefault;
import site.obvoro.common.admin.services.options.user.ShowAllCus;
import site.obvoro.common.admin.utils.PyIme;
import site.obvoro.common.cache.IndustryList;
import site.obvoro.common.cache.OurInfoList;
import site.obvoro.common.cache.UserList;
import site.obvoro.common.cash.other.CurrencyRate;
import site.obvoro.common.core.entity.Cussales;
import site.obvoro.common.core.other.PushMallB2C;
import site.obvoro.common.crm.entity.CusInfoEntity;
import site.obvoro.common.crm.entity.CuscontactEntity;
import site.obvoro.common.crm.entity.CusinfoWalletEntity;
import site.obvoro.common.crm.entity.ObjectTypeEntity;
import site.obvoro.common.crm.entity.VipCardEntity;
import site.obvoro.common.crm.other.CusNotFindException;
import site.obvoro.common.crm.queue.QueueCusSyncCargo;
import site.obvoro.common.crm.queue.QueueSyncCusInfo;
import site.obvoro.common.crm.queue.data.QueueCusSyncCargoData;
import site.obvoro.common.crm.utils.EmojiUtils;
import site.obvoro.common.finance.FinanceServices;
import site.obvoro.common.finance.accounting.entity.AccountingObjEntity;
import site.obvoro.common.finance.entity.AcCrInitEntity;
import site.obvoro.common.menus.utils.CusMenus;
import site.obvoro.common.pdm.PdmServices;
import site.obvoro.common.pdm.PdmTools;
import site.obvoro.common.pdm.forms.EnterpriseAddressBook;
import site.obvoro.common.pdm.forms.SourceType;
import site.obvoro.common.pdm.price.SalesUnitPriceField;
import site.obvoro.common.sign.AdminServices;
import site.obvoro.common.sign.ScmServices;
import site.obvoro.common.stock.bo.SyncERP;
import site.obvoro.csp.api.ApiLinkCard;
import site.obvoro.csp.api.ApiLinkCard2;
import site.obvoro.csp.api.ApiMenuSyncSet;
import site.obvoro.csp.api.ApiOurInfo;
import site.obvoro.csp.api.ApiUserInfo;
import site.obvoro.csp.api.ApiUserOption;
import site.obvoro.csp.api.CspServer;
import site.obvoro.trade.api.ApiCusInfo;
import site.obvoro.trade.api.ApiSupInfo;

/**
 *  客户资料
 */
@Description("客户资料")
@Component
@Scope("prototype")
@LastModified(main = "张三", name = "张三", date = "2024-03-29")
public class TAppCusInfo extends CustomService implements ApiCusInfo {

    /**
     * Corp registry. Append validates the current corp against it, and AppendCusInfoByCusVineCorp
     * and createCorpNo read a corp's OurInfoEntity from it, throwing when that corp is not
     * registered.
     */
    @Autowired
    private OurInfoList ourInfoList;

    /**
     * Cached user list that turns user codes into display names and, in getMobile, into a user's
     * mobile. Download does not use it: it builds a local map of the same name from a remote user
     * listing.
     */
    @Autowired
    private UserList userList;

    /**
     * Supplies the manage-book corp code that Modify refuses as an upstream owner, and the
     * user-info table name joined in getCusSalesCode.
     */
    @Autowired
    private ISystemTable systemTable;

    /**
     * Read only in Modify, where its industry setting decides whether OutUPLevel_ changes are
     * applied at all.
     */
    @Autowired
    private ServerConfig serverConfig;

    /**
     * Gives the default currency that Append forces onto a new customer when the FrmCurrencyRate
     * menu is not ordered, replacing any Currency_ sent in the request.
     */
    @Autowired
    public CurrencyRate currencyRate;

    /**
     * createCorpNo searches this list by industry name to find the industry code given to a newly
     * created downstream corp.
     */
    @Autowired
    private IndustryList industryList;

    /**
     * 读取客资料主档
     */
    public boolean Download() throws DataValidateException {
        // All filters come from the input head. Filters that narrow the result also increment
        // total, and when none did, the query is capped at 100 rows. OilScheme_, ERPCusCode,
        // SalesArea_, JoinDate_, VineCorp_, PayForFast_, GroupCode_, ShowCusType and
        // NotSearchPayee never increment total, so using only them still triggers that cap.
        DataRow headIn = this.dataIn().head();
        int total = 0;

        BuildQuery f = new BuildQuery(this);
        // stopRun throws when its condition holds, so a non-numeric MaxRecord_ is rejected before
        // any query is built. A numeric value is applied later through setMaximum and also counts
        // as a narrowing filter.
        DataValidateException.stopRun(Lang.as("载入笔数只能是数值"),headIn.hasValue("MaxRecord_") && Utils.isNotNumeric(headIn.getString("MaxRecord_")));

        // Every query is scoped to the caller's corp. The alias c refers to the cusinfo table that
        // the from clause adds near the end, after all where conditions are collected.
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
        // Plugins are collected once, so the same instances add their where clauses here and later
        // post-process dataOut after the rows are filled and decorated.
        List<Plugin_TAppCusInfo_Download> pluginList = PluginFactory.getPlugins(this, Plugin_TAppCusInfo_Download.class);
        for (Plugin_TAppCusInfo_Download plugin : pluginList) {
            plugin.Download_attachWhere(this, f, headIn);
        }
        if (headIn.hasValue("AppDate_From")) {
            // The upper bound is moved one day forward so the whole To day is covered: a To of day
            // N becomes day N+1 in the between clause, and a row stamped late on day N still
            // matches.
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
            // Unlike AppDate_, this range takes JoinDate_To as given, so its end is not widened by
            // a day, and the column carries no c. prefix.
            f.byBetween("JoinDate_", headIn.getFastDate("JoinDate_From"), headIn.getFastDate("JoinDate_To"));
        }
        if (headIn.hasValue("Name_")) {
            // byLink builds a text match on the single listed column. The same call with many
            // columns is used for SearchText_ further down.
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
            // OutUPLevel_ is read as an ordinal of OutUPLevelEnum, so a value outside the enum's
            // range throws ArrayIndexOutOfBoundsException here, before the filter is added.
            upf.getFieldByLevel(CusInfoEntity.OutUPLevelEnum.values()[headIn.getInt("OutUPLevel_")]);
            f.byField("c.OutUPLevel_", headIn.getInt("OutUPLevel_"));
            total++;
        }
        if (headIn.hasValue("CustomerType")) {
            // CustomerType 1 keeps every level except 4, and any other value keeps only levels 2
            // and 4, so the two sets overlap on level 2.
            if (headIn.getInt("CustomerType") == 1) {
// 内部客户包括甲方和甲供
                f.byParam("(c.OutUPLevel_ <> 4)");
            } else {
// 外部客户包括通用和乙供
                f.byParam("(c.OutUPLevel_=2 or c.OutUPLevel_=4)");
            }
            total++;
        }
        // CorpType is not guarded by hasValue. Only the value 5 adds this filter, which drops
        // customers at levels 0 and 1.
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
        // CompanyGroupInfo decides which salesperson rule applies below: child corps follow the
        // request's showAllCus flag, and main corps follow the ShowAllCus option.
        CompanyGroupInfo companyGroupInfo = new CompanyGroupInfo(this);
        // 当前帐套为子阿帐套时，通过showAllCus进行控制是否显示所有业务员的客户
        if (companyGroupInfo.isChildCorp()) {
            // In a child corp the CusSales filter needs both showAllCus and SalesCode_. Without
            // either one, no salesperson restriction is applied at all.
            if (headIn.getBoolean("showAllCus") && headIn.hasValue("SalesCode_")) {
                // The salesperson code is placed straight into the SQL text, so backslashes and
                // single quotes are doubled before formatting. For example O'B becomes O''B.
                f.byParam(String.format("exists(select CusCode_ from %s where CorpNo_='%s' and CusCode_=c.Code_ and SalesCode_='%s')", "CusSales", this.getCorpNo(), headIn.getString("SalesCode_").replace("\\", "\\\\").replace("'", "''")));
                total++;
            }
        } else {
            // 当前帐套为主帐套时，控制是否显示所有业务员的客户
            if (ShowAllCus.isOn(this)) {
                // With ShowAllCus on, the list is narrowed to one salesperson only when SalesCode_
                // is given. Otherwise every salesperson's customers are shown.
                if (headIn.hasValue("SalesCode_")) {
                    f.byParam(String.format("exists(select CusCode_ from %s where CorpNo_='%s' and CusCode_=c.Code_ and SalesCode_='%s')", "CusSales", this.getCorpNo(), headIn.getString("SalesCode_").replace("\\", "\\\\").replace("'", "''")));
                    total++;
                }
            } else {
                // With ShowAllCus off, a main-corp user sees only the customers that CusSales
                // assigns to that user, whatever SalesCode_ the request holds.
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
            // The prefix test compares the start of the customer's ObjType_ with each ObjCode_
            // authorised to the user. An ObjCode_ of "AB" admits ObjType_ "ABC" but not "AC".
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
            // ShowCusType 1 drops customers with SalesMode_ 1, and 2 keeps those with SalesMode_
            // above 0. Any other value adds nothing, and this filter never counts towards total.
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
            // Rows with Accredit_ -1 are left out whenever NotSearchPayee is present, whatever its
            // value. The same key also switches the ordering further down.
            f.byParam("c.Accredit_<>-1");
        }
        if (headIn.hasValue("PayForFast_")) {
            f.byField("c.PayForFast_", headIn.getBoolean("PayForFast_"));
        }
        if (headIn.hasValue("GroupCode_")) {
            f.byField("c.GroupCode_", headIn.getString("GroupCode_"));
        }

        DataSet dataOut = this.dataOut();
        // The cap and the message are set only after all filters are known, so any single
        // narrowing filter lifts the 100-row limit.
        if (total == 0) {
            f.setMaximum(100);
            dataOut.head().setValue("message", Lang.as("您没有输入任何查询条件，为保障系统性能，只显示前100笔"));
        }
        f.add("select ");
        // With ShowCusOrd set, the first select column becomes CusOrd_. It counts final,
        // non-return purchase headers in the customer's own corp (VineCorp_) placed with a
        // supplier that links back to this corp, keeping only headers that still have a final,
        // unfinished detail line.
        if (headIn.getBoolean("ShowCusOrd")) {
            f.add("(");
            f.add("select count(*) from %s h", "PurH");
            f.add("inner join %s si on si.CorpNo_=h.CorpNo_ and si.Code_=h.SupCode_ and si.VineCorp_='%s'", "supinfo", this.getCorpNo());
            f.add("where h.CorpNo_=c.VineCorp_ and h.Final_=1 and h.IsReturn_=0 and");
            f.add("exists(select TBNo_ from %s where CorpNo_=h.CorpNo_ and TBNo_=h.TBNo_", "PurB");
            f.add("and Final_=1 and Finish_=0)");
            f.add(") as CusOrd_,");
        }

        // ARAmount sums EndAmount_ over the joined ARAPamount rows. group by c.Code_ folds those
        // rows back into one row per customer, and a customer without a balance row gets a null
        // sum.
        f.add("c.*,sum(a.EndAmount_) as ARAmount,c.CusAreaControl_");
        f.add("from %s c", "cusinfo");
        // 应收帐款金额
        f.add("left join %s a on a.CorpNo_='%s' and a.CorpNo_=c.CorpNo_ and c.Code_=a.ObjCode_ and a.YM_=%s", "ARAPamount", this.getCorpNo(), new Datetime().getYearMonth());
        // Customers with SalesMode_ 0 read the AR balance type and all other modes read AS, the
        // same rule GetCusARAmount uses.
        f.add("and (case when c.SalesMode_=0 then a.TB_='AR' else a.TB_='AS' end)");
        // One particular corp number gets its own order, newest AppDate_ first. The other two
        // orders start from Accredit_ or from the first select column.
        if ("152025".equals(this.getCorpNo())) {
            f.setOrderText("group by c.Code_ order by c.AppDate_ desc,c.OutUPLevel_,c.CusType_,c.Code_");
        } else if (headIn.hasValue("NotSearchPayee")) {
            // order by 1 refers to the first select column. That is CusOrd_ when ShowCusOrd is
            // set, and otherwise the first column of c.*.
            f.setOrderText("group by c.Code_ order by 1 desc,c.OutUPLevel_,c.CusType_,c.Code_");
        } else {
            f.setOrderText("group by c.Code_ order by c.Accredit_ desc,1 desc,c.OutUPLevel_,c.CusType_,c.Code_");
        }
        MysqlQuery cdsTmp = f.open();
        // IsType_ is declared on dataOut before rows are copied in. This method never fills it.
        dataOut.fields().add("IsType_");
        if (headIn.hasValue("ObjType_")) {
            // This runs before any customer row is appended, so getObjTypeList works on dataOut
            // while it still holds no records.
            PdmTools.getObjTypeList(this, dataOut, headIn.getString("ObjType_"), "ShortName_");
        }
        // 简称与搜索文本完全相同的客户排在前面
        if (headIn.hasValue("SearchText_")) {
            String str = headIn.getString("SearchText_");
            // Two passes over the same result keep the query's order within each group, while rows
            // whose ShortName_ equals SearchText_ exactly move to the top. For "ABC", the customer
            // named "ABC" comes before "ABCD".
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
        // User names come from the remote user service for the corp in sub_corp_no_, not from the
        // cached field. Collectors.toMap throws IllegalStateException if two users share a Code_.
        DataSet sign = CspServer.target(ApiUserInfo.class)
                .listUsers(this, DataRow.of("CorpNo_", headIn.getString("sub_corp_no_")).toDataSet());
        Map<String, UserInfoEntity> userList = sign.records().stream()
                .collect(Collectors.toMap(item -> item.getString("Code_"), item -> item.asEntity(UserInfoEntity.class)));

        // BatchCache loads the object types once, so each row's ObjType_ name is resolved without
        // a query per row.
        BatchCache<ObjectTypeEntity> obj = EntityQuery.findBatch(this, ObjectTypeEntity.class);

        Map<String, String> deptMap = new HashMap<>();
        // The department and wallet maps stay empty when no rows exist. The per-row lookups below
        // then leave DeptName_, CloseWallet_ and WalletAmount_ unset.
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
            // A user code that is not in the map is shown as the code itself instead of a name.
            // The same fallback applies to the updater and the salesperson.
            String appName = userList.get(dataOut.getString("AppUser_")) == null ? dataOut.getString("AppUser_") :
                    userList.get(dataOut.getString("AppUser_")).getName_();
            dataOut.setValue("AppName", appName);
            String updateName = userList.get(dataOut.getString("UpdateUser_")) == null ? dataOut.getString("UpdateUser_") :
                    userList.get(dataOut.getString("UpdateUser_")).getName_();
            dataOut.setValue("UpdateName", updateName);

            String salesName = userList.get(dataOut.getString("SalesCode_")) == null ? dataOut.getString("SalesCode_") :
                    userList.get(dataOut.getString("SalesCode_")).getName_();
            dataOut.setValue("SalesName_", salesName);
            // UsableAmount is AllowAmount_ minus the ARAmount_ column copied from c.*, not the
            // summed ARAmount. For example 5000 minus 1200 gives 3800.
            dataOut.setValue("UsableAmount", dataOut.getDouble("AllowAmount_") - dataOut.getDouble("ARAmount_"));
            dataOut.setValue("ObjName_", obj.getOrDefault(ObjectTypeEntity::getName_, dataOut.getString("ObjType_")));
            // The link card lookup is a remote call per row, so it runs only when the request
            // targets a single Code_.
            if (headIn.hasValue("Code_"))
                dataOut.setValue("CardNo_", this.getCardNo(dataOut.getString("VineCorp_")));
            // A customer without AppDate_ is shown as created three years before the current
            // moment.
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
        // The after-open plugins see the fully decorated rows, including names, usable amount and
        // wallet fields.
        for (Plugin_TAppCusInfo_Download plugins : pluginList) {
            plugins.Download_afterOpen(this, dataOut);
        }
        return true;
    }

    /**
     * 查询特殊客户的等级及其还款计划
     */
    public boolean DownloadLevelCode() {
        // The left join keeps special customers without a final repayment plan, whose RepayCode_
        // is then null. group by CusCode_ returns one row per customer even when several plans
        // exist.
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
        // Works like Download, but for any corp given in CorpNo_, falling back to the caller's
        // corp. It has only the MaxRecord_ and SearchText_ filters, no 100-row cap and no
        // salesperson restriction, and it takes names from the cached user list.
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
            // Names come from the cached userList field rather than from a remote listing as in
            // Download. Each lookup is made once per row.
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
        // Returns every enabled customer of the corp with each of its contacts. The left join
        // keeps customers without contacts, whose contact columns are null and whose ReminderType_
        // is reported as 0.
        MysqlQuery query = new MysqlQuery(this);
        query.add("select c.ShortName_ as CusName_,c.Code_ as CusCode_,c.SalesCode_,c.ERPCode_,t.Mobile_,c.Tel1_,");
        query.add("t.It_,t.Contact_,ifnull(t.ReminderType_,0) as ReminderType_,t.BirthDay_,t.InputBirthDay_,");
        query.add("t.ReminderBirthday_,t.Remark_,c.Address_ from %s c", "cusinfo");
        query.add("left join %s t on t.CorpNo_='%s' and t.CusCode_=c.Code_", "CusContact", this.getCorpNo());
        query.add("where c.CorpNo_='%s' and c.Disable_=0", this.getCorpNo());
        // Customers with contacts are keyed by CusCode_ plus Code_. Those without get 'z' in place
        // of CusCode_, which sorts them after keys that begin with an earlier character.
        query.add("order by concat(ifnull(t.CusCode_,'z'),c.Code_)");
        query.openReadonly();

        while (query.fetch()) {
            // Sales names are filled after the read from the cached user list, overwriting nothing
            // stored.
            query.setValue("SalesName_", this.userList.getName(query.getString("SalesCode_")));
        }
        return query.setState(1).disableStorage();
    }

    // ==================================== Plugin ====================================
    public interface Plugin_TAppCusInfo_Download extends Plugin {
        /**
         * Called in Download after the first built-in filters and before the rest, so a plugin may
         * add any where clause through the shared BuildQuery.
         */
        void Download_attachWhere(IHandle handle, BuildQuery query, DataRow headIn);

        /**
         * Called once, after all rows are copied into dataOut and decorated with names and
         * amounts.
         */
        void Download_afterOpen(IHandle handle, DataSet dataSet);
    }

    /**
     * Returns the link card number between this corp (supplier) and vineCorp (customer), or ""
     * when vineCorp is empty, the lookup fails or no link exists, so callers never see null.
     */
    private String getCardNo(String vineCorp) {
        if (Utils.isEmpty(vineCorp))
            return "";
        // 查询本公司与客户公司之间的关联卡号
        DataSet config = CspServer.target(ApiLinkCard.class).getLinkCard(this,
                DataRow.of("SupCorpNo_", getCorpNo(), "CusCorpNo_", vineCorp));
        if (config.isFail())
            return "";
        return config.eof() ? "" : config.getString("CardNo_");
    }

    public boolean DownloadAreaDetail() {
        DataRow headIn = dataIn().head();
        BuildQuery sql = new BuildQuery(this);
        // Rows are always restricted to the caller's corp and the requested CusCode_. The optional
        // filters below only narrow further.
        sql.byField("pa.CorpNo_", getCorpNo());
        sql.byField("pa.CusCode_", headIn.getString("CusCode_"));

        // Each optional filter is added only when the input head holds a value, so omitting a
        // field widens the query rather than matching empty.
        if (headIn.hasValue("Control_")) {
            sql.byField("pa.Control_", headIn.getBoolean("Control_"));
        }

        if (headIn.hasValue("AreaCode_")) {
            sql.byField("pa.AreaCode_", headIn.getString("AreaCode_"));
        }

        if (headIn.hasValue("Brand_")) {
            sql.byField("pi.Brand_", headIn.getString("Brand_"));
        }
        if (headIn.hasValue("Class1_")) {
            sql.byField("pi.Class1_", headIn.getString("Class1_"));
        }
        if (headIn.hasValue("Class2_")) {
            sql.byField("pi.Class2_", headIn.getString("Class2_"));
        }
        if (headIn.hasValue("Class3_")) {
            sql.byField("pi.Class3_", headIn.getString("Class3_"));
        }

        if (headIn.hasValue("PushMonth_")) {
            sql.byField("pi.PushMonth_", headIn.getInt("PushMonth_"));
        }
        // Without MaxRecord_ the row limit is left at whatever default BuildQuery applies.
        if (headIn.hasValue("MaxRecord_")) {
            sql.setMaximum(headIn.getInt("MaxRecord_"));
        }
        if (headIn.hasValue("SearchText_")) {
            // SearchText_ is matched across all these part fields, so one term can hit brand,
            // code, barcode or spec.
            sql.byLink(new String[]{"pi.Brand_", "pi.Class1_", "pi.Class2_", "pi.Class3_", "pi.Code_", "pi.Desc_",
                    "pi.PYCode_", "pi.Spec_", "pi.Barcode_", "pi.IDCode_", "pi.BoxCode_", "pi.OldBarcode_"}, headIn.getString("SearchText_"));
        }
        // pa is PartAreaD, the per-customer part area table, and pi supplies the part details. The
        // pi filters above only work because of the join added next.
        sql.add("select pa.CorpNo_,pi.Code_,pi.Desc_,pi.Spec_,pi.ReadmeUrl_,pi.Unit_,");
        sql.add("pi.Brand_,pi.Class1_,pi.Class2_,pi.Class3_,pa.CusCode_,pa.Control_");
        sql.add("from %s pa", "PartAreaD");
        // The inner join drops area rows whose part code has no PartInfo row in the same corp.
        sql.add("inner join %s pi on pa.CorpNo_=pi.CorpNo_ and pa.PartCode_=pi.Code_", "PartInfo");
        // Sorting by the gbk conversion puts Chinese brand and class names in pinyin order, not
        // Unicode order; pi.Code_ last keeps rows with equal names in a fixed order.
        sql.setOrderText("order by convert(pi.Brand_ using gbk),convert(pi.Class1_ using gbk),convert(pi.Class2_ using gbk),convert(pi.Class3_ using gbk),pi.Code_");
        sql.open();
        dataOut().appendDataSet(sql.dataSet());
        return true;
    }

    /**
     * Hooks into Append. verifyPost runs before the entity is posted and can stop the save.
     * addCusSalesHeadIn runs only when SalesMode_ is 0, just before the main salesperson is added.
     * afterOpen runs after the ERP upload, before commit.
     */
    public interface Plugin_TAppCusInfo_Append extends Plugin {

        /**
         * 提交前校验函数
         *
         * @param ih      服务接口
         * @param headIn  取回传参的对象 head 头
         * @param dataOut 返回的对象
         * @param entity  传回的客户实体
         * @return true 成功；false 失败
         * @throws DataValidateException 自定义校验异常
         */
        boolean Append_verifyPost(IHandle ih, DataRow headIn, DataSet dataOut, CusInfoEntity entity) throws DataValidateException;

        /**
         * 提交后执行函数
         *
         * @param ih     服务接口
         * @param headIn 取回传参的对象 head 头
         * @param entity 传回的客户实体
         * @throws DataValidateException 自定义校验异常
         */
        void Append_afterOpen(IHandle ih, DataRow headIn, CusInfoEntity entity) throws DataValidateException;

        /**
         * 添加客户销售员信息前置函数
         *
         * @param ih     服务接口
         * @param headIn 取回传参的对象 head 头
         */
        void Append_addCusSalesHeadIn(IHandle ih, DataRow headIn);
    }

    /**
     * Creates one customer. Checks run first, then the entity is posted and dependent records are
     * written in the same transaction. Any return or exception before commit leaves the
     * transaction uncommitted. Group sync messages are queued only after commit.
     */
    @Override
    public boolean Append() throws CusNotFindException, DataValidateException, ServiceExecuteException, WorkingException {
        // 审查企业主体编号
        ourInfoList.validate(this.getCorpNo());

        DataRow headIn = this.dataIn().head();

        // 验证emoji等特殊符号
        String data = headIn.json();
        // The check covers the whole serialized head, so an emoji in any field, even one that is
        // never stored, rejects the request.
        if (EmojiUtils.contains(data)) {
            throw new DataValidateException(Lang.as("客户资料不支持输入 emoji 等特殊符号"));
        }

        // 添加事务
        try (Transaction tx = new Transaction(this)) {
            // Only a session the program built itself (no token) takes the synced salesperson as its user.
            if (headIn.hasValue("isSync") && Utils.isEmpty(getSession().getToken()))
                getSession().setProperty("user_code", headIn.getString("SalesCode_"));

            String erpCode = headIn.getString("ERPCode_").trim();

            String shortName = headIn.getString("ShortName_").trim();

            // fail returns false with a message. Since this happens inside the try block, the
            // transaction is closed without a commit.
            if (Utils.isEmpty(shortName))
                return this.fail(Lang.as("客户简称不允许为空"));

            // Name_ is only tested with hasValue here. A name that trims to empty is replaced by
            // ShortName_ further down.
            if (!headIn.hasValue("Name_"))
                return this.fail(Lang.as("客户全称不允许为空"));

            // ObjType_ defaults to "1001" when absent. The permission check below applies to
            // whichever category ends up being used.
            String objType = "1001";
            if (headIn.hasValue("ObjType_"))
                objType = headIn.getString("ObjType_").trim();
            if (!PdmTools.allowCreateChildObject(this, objType))
                return this.fail(Lang.as("您无权在当前分类下建立对象"));

            // 检查是否允许初始化
            FinanceTools2.checkInitSystem(this);

            // 检查ERP指定客户代码是否已经存在
            if (!"".equals(erpCode)) {
                // The ERP code must be unique among the customers before anything is written. An
                // empty ERP code skips this check.
                EntityOne.open(this, CusInfoEntity.class, where ->
                        where.eq("ERPCode_", erpCode)
                ).isPresentThrow(() -> new DataValidateException(String.format(Lang.as("ERP指定客户代码  %s 已经存在"), erpCode)));
            }

            // 检查是否指定客户简称重复
            EntityMany<CusInfoEntity> loadAll = EntityMany.open(this, CusInfoEntity.class, where -> {
                // With EntrustCode_ given, a clash is looked for only among customers with the
                // same EntrustCode_. The same EntityMany, empty after the check, later holds the
                // new entity, so loadAll.dataSet().current() refers to the new row.
                if (headIn.hasValue("EntrustCode_"))
                    where.eq("EntrustCode_", headIn.getString("EntrustCode_"));
                where.eq("ShortName_", shortName);
            }).isPresentThrow(() -> new DataValidateException(String.format(Lang.as("客户简称 %s 已经存在, 不允许重复"), shortName)));

            // 自定义编号同步时沿用传入的编号，否则自动生成
            String cusCode = headIn.getBoolean("SyncCustomize_") ? headIn.getString("Code_") : this.createCustomerNo();
            // 开始插入数据
            CusInfoEntity entity = loadAll.newEntity();
            // Entity fields are filled from the head with trimmed strings. GroupCode_ is the one
            // text field here copied untrimmed.
            entity.setCorpNo_(this.getCorpNo());
            entity.setCode_(cusCode);
            entity.setOwnerCode_(headIn.getString("OwnerCode_").trim());
            entity.setShortName_(headIn.getString("ShortName_").trim());
            entity.setName_(headIn.getString("Name_").trim());
            entity.setSalesArea_(headIn.getString("SalesArea_").trim());
            entity.setContact_(headIn.getString("Contact_").trim());
            entity.setTel1_(headIn.getString("Tel1_").trim());
            entity.setFax_(headIn.getString("Fax_").trim());
            entity.setEmail_(headIn.getString("Email_").trim());
            entity.setSalesCode_(headIn.getString("SalesCode_").trim());
            entity.setRemark_(headIn.getString("Remark_").trim());
            entity.setFreightWay_(headIn.getString("FreightWay_").trim());
            entity.setCusType_(headIn.getString("CusType_").trim());
            entity.setERPSalesCode_(headIn.getString("ERPSalesCode_").trim());
            // ERPCode_ 去除回车符、换行符
            entity.setERPCode_(headIn.getString("ERPCode_").trim().replaceAll("\\r\\n", "").replaceAll("\\r", "").replaceAll("\\n", ""));
            entity.setEnableQuoteControl_(headIn.getBoolean("EnableQuoteControl_"));
            entity.setGroupCode_(headIn.getString("GroupCode_"));
            // 设置手机
            String mobile = headIn.getString("Mobile_")
                    .trim()
                    .replaceAll("\\s+", "");

            // 不允许为空
            DataValidateException.stopRun(Lang.as("手机号码不允许为空"), "".equals(mobile));

            // 不允许超过50位数
            DataValidateException.stopRun(Lang.as("手机号码不允许超过50位数"), mobile.length() > 50);
            // The stored mobile has all whitespace removed, not only the ends. "138 0000 0000" is
            // stored as "13800000000", and the 50-character limit applies after that cleaning.
            entity.setMobile_(mobile);
            // 业务类型
            entity.setObjType_(objType);
            // 设置出货加价类型
            CusInfoEntity.OutUPLevelEnum upLevel = CusInfoEntity.OutUPLevelEnum.values()[headIn.getInt("OutUPLevel_")];
            // OutUPLevel_ is read as an enum ordinal, so a value outside OutUPLevelEnum's range
            // throws ArrayIndexOutOfBoundsException before anything is posted.
            entity.setOutUPLevel_(upLevel);

            // 处理客户地址
            {
                //最终地址拼接
                String address = "";
                //一到三级区域(省，市，区)
                //一级区
                String area1 = headIn.getString("Area1_").trim();
                // An area is accepted only when it is non-empty and not one of the two
                // placeholders. Accepted parts are appended to address in order and stored, while
                // rejected ones leave the entity field unset.
                if (!"".equals(area1) && !Lang.as("请选择").equals(area1) && !Lang.as("(无)").equals(area1)) {
                    address += area1;
                    entity.setArea1_(area1);
                }
                //二级区
                String area2 = headIn.getString("Area2_").trim();
                if (!"".equals(area2) && !Lang.as("请选择").equals(area2) && !Lang.as("(无)").equals(area2)) {
                    address += area2;
                    entity.setArea2_(area2);
                }
                //三级区
                String area3 = headIn.getString("Area3_").trim();
                if (!"".equals(area3) && !Lang.as("请选择").equals(area3) && !Lang.as("(无)").equals(area3)) {
                    address += area3;
                    entity.setArea3_(area3);
                }

                //检查是否存在重复客户（省市区一样）
                if (headIn.hasValue("ValidateRepeatCus")) {
                    // The duplicate check compares the trimmed raw area values, placeholders
                    // included. A match sets ExistsRepeatCus and returns false before commit, so
                    // the caller can confirm with the user and resend without ValidateRepeatCus.
                    EntityMany<CusInfoEntity> repeatCus = EntityMany.open(this, CusInfoEntity.class, where -> {
                        where.eq("CorpNo_", this.getCorpNo());
                        where.eq("Area1_", area1);
                        where.eq("Area2_", area2);
                        where.eq("Area3_", area3);
                    });
                    if (repeatCus.isPresent()) {//存在重复客户
                        this.dataOut().head().setValue("ExistsRepeatCus", true);
                        return false;
                    }
                }

                //四级区 - 地市具体区域
                String area4 = headIn.getString("Area4_").trim();
                if (!"".equals(area4) && !Lang.as("请选择").equals(area4) && !Lang.as("(无)").equals(area4)) {
                    address += area4;
                    entity.setArea4_(area4);
                }
                //五级区 - 地市更详细地址
                String area5 = headIn.getString("Area5_").trim();
                address += area5; //地市更详细地址
                // The 200-character limit covers the joined address including Area5_. For example
                // 60 characters of areas plus a 150-character detail is rejected.
                DataValidateException.stopRun(Lang.as("客户联系地址目前只支持200个字符，请勿超出长度！"), address.length() > 200);
                entity.setArea5_(area5);
                entity.setAddress_(address);
            }
            // 经纬度
            if (headIn.hasValue("Longitude_")) {
                entity.setLongitude_(headIn.getString("Longitude_").trim());
            }
            if (headIn.hasValue("Latitude_")) {
                entity.setLatitude_(headIn.getString("Latitude_").trim());
            }

            // 销售区域
            if (headIn.hasValue("SalesArea_")) {
                entity.setSalesArea_(headIn.getString("SalesArea_").trim());
                // Only the current row of this result is edited and posted, so at most one
                // PartAreaD row of the customer gets the new SalesArea_.
                MysqlQuery cdsTmp3 = new MysqlQuery(this);
                cdsTmp3.add("Select * from %s where CorpNo_='%s' and CusCode_='%s'", "PartAreaD", this.getCorpNo(), cusCode);
                cdsTmp3.open();
                if (!cdsTmp3.eof()) {
                    cdsTmp3.edit();
                    cdsTmp3.setValue("SalesArea_", headIn.getString("SalesArea_").trim());
                    cdsTmp3.post();
                }
            }

            if (headIn.hasValue("PayForFast_")) {
                entity.setPayForFast_(headIn.getBoolean("PayForFast_"));
            }
            // 拼音简码
            entity.setPYCode_(PyIme.GetShortCode(entity.getShortName_()));

            // 客户全称为空时使用客户简称
            if ("".equals(entity.getName_()))
                entity.setName_(entity.getShortName_());

            // 增加企业代码
            String vineCorp = headIn.getString("VineCorp_").trim();
            if (!"".equals(vineCorp)) {
                // A downstream corp may be linked to only one customer in this corp. An existing
                // link makes the save fail before the entity is posted.
                BuildQuery query = new BuildQuery(this);
                query.byField("CorpNo_", this.getCorpNo());
                query.byField("VineCorp_", vineCorp);
                query.add("select * from %s", "cusinfo");
                MysqlQuery cdsTmp3 = query.open();
                if (!cdsTmp3.eof())
                    return this.fail(Lang.as("该企业编号已被使用，请勿重复使用"));
            }
            entity.setVineCorp_(vineCorp);

            // 交易折扣
            if (headIn.hasValue("Discount_")) {
                entity.setDiscount_(headIn.getDouble("Discount_"));
            } else {
                // Without Discount_, the customer gets a discount factor of 1.0.
                entity.setDiscount_(1.0d);
            }
            // 结算币别
            if (headIn.hasValue("Currency_")) {
                entity.setCurrency_(headIn.getString("Currency_").trim());
            }
            if (!CusMenus.isOrderMenu(this, "FrmCurrencyRate")) {
                // When the FrmCurrencyRate menu is not ordered, any Currency_ from the request is
                // overwritten by the default currency.
                entity.setCurrency_(currencyRate.getDefaultCurrency(this));
            }
            // 建帐时应收款
            entity.setInitAmount_(headIn.getDouble("InitAmount_"));

            // 取前次出货价
            entity.setGetLastUP_(headIn.getBoolean("GetLastUP_"));

            // 结算方式
            int salesMode = headIn.getInt("SalesMode_");
            entity.setSalesMode_(salesMode);
            if (headIn.hasValue("Disable_")) {
                entity.setDisable_(headIn.getBoolean("Disable_"));
            } else {
                entity.setDisable_(false);
            }
            // Final_ depends on the caller's finish permission for sell.base.manage, not on the
            // request. Accredit_ is always 3 for a customer created here.
            entity.setFinal_(SecurityPolice.check(this, "sell.base.manage", "finish"));
            entity.setAccredit_(3);
            entity.setCusViewTop_(headIn.getBoolean("CusViewTop_"));
            // 入会日期
            if ("".equals(headIn.getString("JoinDate_").trim())) {
                // A blank JoinDate_ is stored as null. Any other value is parsed as a FastDate.
                entity.setJoinDate_(null);
            } else {
                entity.setJoinDate_(headIn.getFastDate("JoinDate_"));
            }
            // 经营范围
            entity.setInvestment_(headIn.getString("Investment_").trim());
            // 税号
            entity.setTaxNo_(headIn.getString("TaxNo_").trim());
            // 开票地址
            entity.setInvAddress_(headIn.getString("InvAddress_").trim());
            // 通用客户代码
            entity.setCommonCusCode_(headIn.getString("CommonCusCode_").trim());

            if(headIn.hasValue("PayType_"))
                entity.setPayType_(headIn.getInt("PayType_"));//付款方式
            if(headIn.hasValue("DeptCode_"))
                entity.setDeptCode_(headIn.getString("DeptCode_"));//部门代码
            entity.setTaxRate_(headIn.getDouble("TaxRate_"));//税率
            entity.setMonthDay_(headIn.getInt("MonthDay_"));//结账日
            entity.setArDay_(headIn.getInt("ArDay_"));//预计账款日期

            entity.setStockEntrustCorpNo_(headIn.getString("StockEntrustCorpNo_").trim());//寄售公司

            // The plugin list is loaded once and reused for the verify hook, the salesperson hook
            // inside addCusSales and the after hook.
            List<Plugin_TAppCusInfo_Append> pluginsList = PluginFactory.getPlugins(this, Plugin_TAppCusInfo_Append.class);
            // 提交前校验函数钩子
            for (Plugin_TAppCusInfo_Append plugins : pluginsList) {
                // A verify hook that returns false ends Append with false. The entity has not been
                // posted yet and the transaction is not committed.
                if (!plugins.Append_verifyPost(this, headIn, this.dataOut(), entity)) {
                    return false;
                }
            }
            // Posting here gives the entity its UID_, which the address book and dataOut read
            // later. The dependent records below all refer to cusCode.
            entity.post();
            // 创建客商档案
            FinanceServices.SvrAccountingObj.append.callLocal(this, DataRow.of(
                    "code_", cusCode,
                    "name_", headIn.getString("Name_").trim(),
                    "obj_type_", AccountingObjEntity.ObjTypeEnum.客户
            ));


            // A wallet row is ensured for the new code. A missing row starts with amount 0.0, and
            // an existing row only gets its close flag changed.
            boolean cloWall = headIn.getBoolean("CloseWallet_");
            EntityOne<CusinfoWalletEntity> cusWallOne = EntityOne.open(this, CusinfoWalletEntity.class, cusCode);
            if (cusWallOne.isEmpty()) {
                cusWallOne.orElseInsert(item -> {
                    item.setCus_code_(cusCode);
                    item.setClose_wallet_(cloWall);
                    item.setAmount_(0.0d);
                });
            } else {
                cusWallOne.update(item -> {
                    item.setClose_wallet_(cloWall);
                });
            }

            // The freshly posted row is pushed to the B2C mall while still inside the transaction.
            PushMallB2C.appendCusInfo(this.getSession(), loadAll.dataSet().current());

            // 维护初始应收
            double initAmount = entity.getInitAmount_();
            // Zero is skipped, and saveInitAmount would ignore it anyway. A non-zero amount
            // creates or updates the opening receivable for the init year-month.
            if (initAmount != 0)
                this.saveInitAmount(cusCode, initAmount);

            // 结算方式为 0 时添加客户业务员
            if (salesMode == 0) {
                // Only customers with SalesMode_ 0 get a main salesperson row in CusSales.
                this.addCusSales(cusCode, headIn, pluginsList);
            }
            String contact = entity.getContact_();
            // The address book entry needs an 11-digit numeric mobile and a non-empty contact. For
            // example "13800000000" qualifies and "138000" does not.
            if (mobile.length() == 11 && Utils.isNumeric(mobile)
                    && !"".equals(contact)
            ) {
                EnterpriseAddressBook eab = new EnterpriseAddressBook(SourceType.cusInfo, entity.getUID_());
                eab.setCorpCode(vineCorp)
                        .setCorpName(entity.getName_())
                        .setAddress(entity.getAddress_())
                        .setPhone(mobile)
                        .setContact(contact)
                        .save(this);
            }

            // dataOut's head receives every posted column of the new customer, including its
            // generated Code_.
            dataOut().head().copyValues(loadAll.dataSet().current());
            // 联系人
            {
                // The contact is inserted only if the customer has none yet, using the same
                // cleaned mobile.
                if (!Utils.isEmpty(contact))
                    this.savrOneContact(cusCode, contact, mobile);
            }
            {
                SyncERP sync = new SyncERP(this);
                DataSet ds = new DataSet();
                ds.head().copyValues(loadAll.dataSet().current());
                // Index_ -1 is written into the request head, not into the copy, because upload
                // reads it from dataIn.
                dataIn().head().setValue("Index_", -1);
                sync.upload(dataIn(), "CusCode", ds);
            }
            // 提交后执行函数钩子
            for (Plugin_TAppCusInfo_Append plugins : pluginsList) {
                plugins.Append_afterOpen(this, headIn, entity);
            }
            dataOut().head().setValue("UID_", entity.getUID_());
            // Commit comes before the group sync, so a failure while queueing messages cannot undo
            // the saved customer.
            tx.commit();

            //推送到同步集团
            DataSet syncList = CspServer.target(ApiMenuSyncSet.class).getSyncList(this, "TFrmCusInfo");
            if (!syncList.eof()) {
                QueueSyncCusInfo queue = SpringBean.get(QueueSyncCusInfo.class);
                MessageGroup group = new MessageGroup(this, Lang.as("客户资料同步"));
                while (syncList.fetch()) {
                    DataRow row2 = new DataRow();
                    row2.setValue("Code_", cusCode);
                    row2.setValue("token", syncList.getString("sync_token_"));
                    row2.setValue("sync_code_", syncList.getString("sync_code_"));
                    row2.setValue("corp_no_", syncList.getString("corp_no_"));
                    row2.setValue("user_code_", syncList.getString("sync_user_"));
                    group.addItem(new QueueItem(queue, row2.json()));
                    group.next();
                }
                group.start();
            }
        }
        return true;
    }

    /**
     * Plugins can veto a save before post or after it. Either way, returning false stops the save
     * before commit.
     */
    public interface Plugin_TAppCusInfo_Modify extends Plugin {
        /**
         * Returning false leaves Modify before post, with the entity unsaved and the transaction
         * uncommitted.
         */
        public boolean modify_verifyPost(IHandle handle, DataRow headIn, DataSet dataOut,
                                         CusInfoEntity cus) throws DataValidateException;

        /**
         * Receives dataOut before headIn, the reverse of modify_verifyPost's argument order.
         */
        public boolean modify_afterPost(IHandle handle, DataSet dataOut,
                                        DataRow headIn, CusInfoEntity entity) throws DataValidateException;
    }

    /**
     * 修改客户资料
     */
    @Override
    public boolean Modify() throws CusNotFindException, DataValidateException, WorkingException {
        // Updates an existing customer identified by Code_. Changes are set on the entity and
        // posted once. Changes to short name, mobile, phone, discount, flags, opening receivable
        // and price level are also logged to HistoryLevel. Sales-mode changes go through
        // validateMode, and dependent records follow the post before commit.
        DataRow headIn = this.dataIn().head();
        DataValidateException.stopRun(Lang.as("客户代码不允许为空！"), !headIn.hasValue("Code_"));
        DataValidateException.stopRun(Lang.as("客户简称不允许为空！"), !headIn.hasValue("ShortName_"));

        String json = headIn.json();
        // The whole head is serialized, so an emoji in any field, including ones not saved,
        // rejects the request.
        if (EmojiUtils.contains(json)) {
            throw new DataValidateException(Lang.as("客户资料不支持输入 emoji 等特殊符号"));
        }

        String cusCode = headIn.getString("Code_");
        String shortName = headIn.getString("ShortName_");

        try (Transaction tx = new Transaction(this)) {
            // The customer must already exist, since this method never creates one.
            EntityOne<CusInfoEntity> cusInfo = EntityOne.open(this, CusInfoEntity.class, cusCode)
                    .isEmptyThrow(() -> new CusNotFindException(cusCode));

            CusInfoEntity entity = cusInfo.get();
            // These four fields are copied unconditionally, unlike the hasValue-guarded fields
            // further down, so each one is overwritten with whatever the head holds for it.
            entity.setName_(headIn.getString("Name_"));
            entity.setCurrency_(headIn.getString("Currency_"));
            entity.setEmail_(headIn.getString("Email_"));
            entity.setRemark_(headIn.getString("Remark_"));

            // 货运方式
            entity.setFreightWay_(headIn.getString("FreightWay_"));

            // 客户类型
            entity.setCusType_(headIn.getString("CusType_"));

            // The duplicate short-name check runs only when the name actually changes, so saving a
            // customer under its own current name never collides with itself.
            if (!headIn.getString("ShortName_").equals(entity.getShortName_())) {
                // Unlike Append, this duplicate check does not narrow by EntrustCode_, so the new
                // short name must be unused among all customers the query covers.
                EntityMany.open(this, CusInfoEntity.class, where -> where.eq("ShortName_", shortName))
                        .isPresentThrow(() -> new DataValidateException(String.format(Lang.as("客户简称 %s 已经存在, 不允许重复"), shortName)));

                // The history text is built before setShortName so it records the old name next to
                // the new one.
                String tempStr = String.format(Lang.as("将客户 %s 简称  %s 改为了 %s "), entity.getCode_(), entity.getShortName_(),
                        headIn.getString("ShortName_"));
                HistoryLevel.Year3.append(this, tempStr);
                entity.setShortName_(shortName);
                // The PY code is derived from the short name, so it is regenerated whenever the
                // name changes.
                entity.setPYCode_(PyIme.GetShortCode(entity.getShortName_()));
                // The cached customer name for this corp and code is dropped so later reads pick
                // up the new short name.
                MemoryBuffer.delete(BufferType.getCusName, getCorpNo(), entity.getCode_());
            }

            // Whitespace is stripped and semicolons become commas before the checks, so the length
            // limit applies to the normalized text. For example, "138 0000;139" becomes
            // "1380000,139".
            String mobile = headIn.getString("Mobile_").replaceAll("\\s+", "").replaceAll(";", ",");
            DataValidateException.stopRun(Lang.as("手机号码不允许为空"), "".equals(mobile));
            DataValidateException.stopRun(Lang.as("手机号码不允许超过50位数"), mobile.length() > 50);
            // The mobile is logged and saved only when it differs from the stored one, so resaving
            // unchanged data writes no history entry.
            if (!mobile.equals(entity.getMobile_())) {
                String tempStr = String.format(Lang.as("将客户 %s 手机号码  %s 改为了 %s "), entity.getCode_(), entity.getMobile_(),
                        mobile);
                HistoryLevel.Year3.append(this, tempStr);
                entity.setMobile_(mobile);
            }

            String tel = headIn.getString("Tel1_");
            // Tel1_ is compared untrimmed, so a trailing space counts as a change and is logged.
            if(!tel.equals(entity.getTel1_())){
                String tempStr = String.format(Lang.as("将客户 %s 电话号码  %s 改为了 %s "), entity.getCode_(), entity.getTel1_(),
                        tel);
                HistoryLevel.Year3.append(this, tempStr);
                entity.setTel1_(tel);
            }
            // 客户联系地址
            if (!(entity.getAreaLevel_() != headIn.getInt("AreaLevel_") || !headIn.getString("Area1_")
                    .equals(entity.getArea1_()) || !headIn.getString("Area2_").equals(entity.getArea2_())
                    || !headIn.getString("Area3_").equals(entity.getArea3_())
                    || headIn.getString("Area4_").equals(entity.getArea4_()))) {
            }
            // The address is built from the accepted area parts in order, and Area5 is always
            // added. For example, "A"+"B"+"(无)"+"C"+"No.5" gives "ABCNo.5". The total must not
            // exceed 200 characters.
            String address = "";

            // 联系地址
            String area1 = headIn.getString("Area1_").trim();
            // Blank values and the "请选择" and "(无)" placeholders are stored as null and left out of
            // the address.
            if ("".equals(area1) || Lang.as("请选择").equals(area1) || Lang.as("(无)").equals(area1)) {
                entity.setArea1_(null);
            } else {
                entity.setArea1_(area1);
                address = address + area1;
            }

            String area2 = headIn.getString("Area2_").trim();
            if ("".equals(area2) || Lang.as("请选择").equals(area2) || Lang.as("(无)").equals(area2)) {
                entity.setArea2_(null);
            } else {
                address = address + area2;
                entity.setArea2_(area2);
            }

            String area3 = headIn.getString("Area3_").trim();
            if ("".equals(area3) || Lang.as("请选择").equals(area3) || Lang.as("(无)").equals(area3)) {
                entity.setArea3_(null);
            } else {
                address = address + area3;
                entity.setArea3_(area3);
            }

            String area4 = headIn.getString("Area4_").trim();
            if ("".equals(area4) || Lang.as("请选择").equals(area4) || Lang.as("(无)").equals(area4)) {
                entity.setArea4_(null);
            } else {
                address = address + area4;
                entity.setArea4_(area4);
            }

            String area5 = headIn.getString("Area5_").trim();
            address = address + area5;
            DataValidateException.stopRun(Lang.as("客户联系地址目前只支持200个字符，请勿超出长度！"), address.length() > 200);
            entity.setArea5_(area5);
            entity.setAddress_(address);

            if (headIn.hasValue("Longitude_")) {
                entity.setLongitude_(headIn.getString("Longitude_"));
            }
            if (headIn.hasValue("Latitude_")) {
                entity.setLatitude_(headIn.getString("Latitude_"));
            }
            // Fields guarded by hasValue keep their stored value when the request omits them.
            if (headIn.hasValue("AreaLevel_")) {
                entity.setAreaLevel_(headIn.getInt("AreaLevel_"));
            }
            if (headIn.hasValue("Fax_")) {
                entity.setFax_(headIn.getString("Fax_"));
            }
            if (headIn.hasValue("ERPCode_")) {
                entity.setERPCode_(headIn.getString("ERPCode_"));
            }

            if (headIn.hasValue("SalesCode_")) {
                // A sales code is accepted only when it starts with the current corp number.
                // Otherwise it is ignored without any error.
                if (headIn.getString("SalesCode_").startsWith(getCorpNo())) {
                    entity.setSalesCode_(headIn.getString("SalesCode_"));
                }
            }

            if (headIn.hasValue("Disable_")) {
                entity.setDisable_(headIn.getBoolean("Disable_"));
            }

            if (headIn.hasValue("ERPSalesCode_")) {
                entity.setERPSalesCode_(headIn.getString("ERPSalesCode_"));
            }

            // 销售区域
            if (headIn.hasValue("SalesArea_")) {
                entity.setSalesArea_(headIn.getString("SalesArea_"));
            }
            // 客户联系人
            if (headIn.hasValue("Contact_")) {
                entity.setContact_(headIn.getString("Contact_"));
            }
            // A Discount_ equal to the stored value is neither logged nor written.
            if (headIn.hasValue("Discount_")) {
                double discount = headIn.getDouble("Discount_");
                if (discount != entity.getDiscount_()) {
                    String tempStr = String.format(Lang.as("将客户 %s(%s) 销售折扣率  %s 改为了 %s "), entity.getShortName_(),
                            entity.getCode_(), entity.getDiscount_(), discount);
                    HistoryLevel.Year3.append(this, tempStr);
                    entity.setDiscount_(discount);
                }
            }

            if (headIn.hasValue("DeptCode_")) {
                entity.setDeptCode_(headIn.getString("DeptCode_"));
            }

            double oldInit = entity.getInitAmount_();
            double newInit = headIn.getDouble("InitAmount_");
            boolean changeInit = false;
            // Opening receivables count as changed only when the difference is at least 0.01. For
            // example, 100 to 100.004 is ignored and not saved, while 100 to 100.01 is logged
            // permanently (Forever, not Year3).
            if (Math.abs(oldInit - newInit) >= 0.01) {
                String tempStr = String.format(Lang.as("将客户 %s(%s) 期初应收款由 %s 改为了 %s "), entity.getShortName_(),
                        entity.getCode_(), entity.getInitAmount_(), headIn.getDouble("InitAmount_"));
                HistoryLevel.Forever.append(this, tempStr);
                entity.setInitAmount_(headIn.getDouble("InitAmount_"));
                changeInit = true;
            }
            // Both boolean flags are compared with the stored value, so only real changes are
            // logged and written.
            if (entity.getPayForFast_() != headIn.getBoolean("PayForFast_")) {
                String tempStr = String.format(Lang.as("将客户 %s(%s) 允许代收其它客户款项由 %s 改为了 %s "), entity.getShortName_(),
                        entity.getCode_(), entity.getPayForFast_(), headIn.getBoolean("PayForFast_"));
                HistoryLevel.Year3.append(this, tempStr);
                entity.setPayForFast_(headIn.getBoolean("PayForFast_"));
            }

            if (entity.getGetLastUP_() != headIn.getBoolean("GetLastUP_")) {
                String tempStr = String.format(Lang.as("将客户 %s(%s) 取上次交易价由 %s 改为了 %s "), entity.getShortName_(),
                        entity.getCode_(), entity.getGetLastUP_(), headIn.getBoolean("GetLastUP_"));
                HistoryLevel.Year3.append(this, tempStr);
                entity.setGetLastUP_(headIn.getBoolean("GetLastUP_"));
            }
            // 取价等级
            CusInfoEntity.OutUPLevelEnum Level = CusInfoEntity.OutUPLevelEnum.values()[headIn.getInt("OutUPLevel_")];

            // 销售方式
            int mode = entity.getSalesMode_();
            // mode is the stored sales mode. validateMode runs only when the request asks for a
            // different one, and it writes SalesMode_ to cusinfo through its own query.
            if (mode != headIn.getInt("SalesMode_")) {
                // The sales mode may change only while the price level being saved has ordinal 2.
                // Otherwise the whole save stops here.
                DataValidateException.stopRun(Lang.as("系统仅支持当取价方式为零售价时可以变更销售方式！"),
                        Level.ordinal() != 2);
                // validateMode checks and applies only the 0 to 1 and 1 to 0 transitions. For any
                // other pair it neither checks nor changes anything.
                this.validateMode(cusCode, mode, headIn.getInt("SalesMode_"));
            }

            boolean isAsync = headIn.getBoolean("isAsync");
            // For the FPL industry, price-level changes are never applied or logged. When isAsync
            // is true, the price-field lookup is skipped but the level is still saved.
            if (entity.getOutUPLevel_() != Level && MyConfig.getOriginal(serverConfig.getIndustry()) != Original.FPL) {
                SalesUnitPriceField upf = new SalesUnitPriceField(this);
                if (!isAsync) {
                    upf.getFieldByLevel(Level);
                }

                String tempStr = String.format(Lang.as("将客户 %s(%s) 的取价设置由 %d 改为了 %d "), entity.getShortName_(), entity.getCode_(),
                        entity.getOutUPLevel_().ordinal(), Level.ordinal());
                HistoryLevel.Year3.append(this, tempStr);
                entity.setOutUPLevel_(Level);
            }

            // 上游代理客户
            String ownerCode = headIn.getString("OwnerCode_");
            // The manage book and "999999" are rejected as an upstream owner before anything is
            // posted.
            if (ownerCode.equals(systemTable.getManageBook()) || ownerCode.equals("999999")) {
                throw new DataValidateException(String.format(Lang.as("不允许设置 %s 为客户上游代理！"), ownerCode));
            }

            // 管理账套不能设置为客户上游
            if (!cusCode.equals(systemTable.getManageBook()) && !cusCode.equals("999999")) {
                // When cusCode equals the manage book code or "999999", OwnerCode_ is left
                // unchanged.
                entity.setOwnerCode_(headIn.getString("OwnerCode_"));
            }

            if (headIn.hasValue("CusViewTop_")) {
                entity.setCusViewTop_(headIn.getBoolean("CusViewTop_"));
            }

            // 终审
            if (headIn.hasValue("Final_")) {
                entity.setFinal_(headIn.getBoolean("Final_"));
            }

            // 入会日期
            if ("".equals(headIn.getString("JoinDate_"))) {
                // Only an exactly empty JoinDate_ clears the date. Any other value goes to
                // getFastDate.
                entity.setJoinDate_(null);
            } else {
                entity.setJoinDate_(headIn.getFastDate("JoinDate_"));
            }
            // 源
            entity.setInvestment_(headIn.getString("Investment_"));
            // 统一社会信用代码（旧版：纳税识别号）
            entity.setTaxNo_(headIn.getString("TaxNo_"));
            // 注册地址及电话
            entity.setInvAddress_(headIn.getString("InvAddress_"));
            // 结账日
            entity.setMonthDay_(headIn.getInt("MonthDay_"));
            // 启用核对单
            entity.setEnableQuoteControl_(headIn.getBoolean("EnableQuoteControl_"));
            // 默认账期
            entity.setArDay_(headIn.getInt("ArDay_"));
            //通用客户代号
            entity.setCommonCusCode_(headIn.getString("CommonCusCode_"));
            // 结算类型
            if (headIn.hasValue("PayType_"))
                entity.setPayType_(headIn.getInt("PayType_"));
            // TaxRate_, CargoProject_, OilScheme_ and GroupCode_ are copied unconditionally,
            // without hasValue guards.
            entity.setTaxRate_(headIn.getDouble("TaxRate_"));
            // 货代项目字组
            entity.setCargoProject_(headIn.getString("CargoProject_"));
            // 油品方案
            entity.setOilScheme(headIn.getString("OilScheme_"));

            // 集团编号
            entity.setGroupCode_(headIn.getString("GroupCode_"));
            // 库存委托帐套
            String corpEntrustCode = headIn.getString("StockEntrustCorpNo_").trim();
            // StockEntrustCorpNo_ is trimmed before it is stored, unlike most text fields in
            // Modify.
            entity.setStockEntrustCorpNo_(corpEntrustCode);
            // 加载插件
            List<Plugin_TAppCusInfo_Modify> pluginsList = PluginFactory.getPlugins(this,
                    Plugin_TAppCusInfo_Modify.class);

            // Plugins validate after all fields are set but before post. Returning false leaves
            // the method before commit, and dataOut may already hold plugin output.
            for (Plugin_TAppCusInfo_Modify plugins : pluginsList) {
                if (!plugins.modify_verifyPost(this, headIn, dataOut(), entity)) {
                    return false;
                }
            }

            // 保存数据
            entity.post();

            // The linked accounting object keeps the same name as the customer. It is skipped when
            // no object code is set or no record is found.
            if (!Utils.isEmpty(entity.getObjCode_())) {
                EntityOne<AccountingObjEntity> accObj = EntityOne.open(this, AccountingObjEntity.class, entity.getObjCode_());
                if (!accObj.isEmpty()) {
                    accObj.update(Item -> {
                        Item.setName_(headIn.getString("Name_"));
                    });
                }
            }

            boolean cloWall = headIn.getBoolean("CloseWallet_");
            EntityOne<CusinfoWalletEntity> cusWallOne = EntityOne.open(this, CusinfoWalletEntity.class, cusCode);
            // A missing wallet row is created with amount 0.0 and the requested close flag. An
            // existing row has only its close flag updated, so its amount is kept.
            if (cusWallOne.isEmpty()) {
                cusWallOne.orElseInsert(item -> {
                    item.setCus_code_(cusCode);
                    item.setClose_wallet_(cloWall);
                    item.setAmount_(0.0);
                });
            } else {
                cusWallOne.update(item -> {
                    item.setClose_wallet_(cloWall);
                });
            }

            // Initial receivables are saved only when the 0.01 threshold above was crossed, and
            // only after the entity has been posted.
            if (changeInit)
                this.saveInitAmount(cusCode, headIn.getDouble("InitAmount_"));

            // 修改客户资料后上报到B2C系统
            PushMallB2C.updateCusInfo(this.getSession(), cusInfo.current());

            // Only Code_ is returned in dataOut's head, whereas Append copies the whole row.
            dataOut().head().setValue("Code_", cusCode);

            // 新建客户通讯录
            String contact = entity.getContact_();
            // The address book entry is written only for a single 11-digit numeric mobile with a
            // contact. A comma-joined list fails the numeric test and is skipped.
            if (mobile.length() == 11 && Utils.isNumeric(mobile) && !"".equals(contact)) {
                EnterpriseAddressBook eab = new EnterpriseAddressBook(SourceType.cusInfo, entity.getUID_());
                eab.setCorpCode(entity.getVineCorp_()).setCorpName(entity.getName_());
                eab.setPhone(mobile).setContact(contact);
                eab.setAddress(entity.getAddress_());
                eab.save(this);
            }

            // 同步ERP
            SyncERP sync = new SyncERP(this);
            DataSet ds = new DataSet();
            ds.head().copyValues(cusInfo.current());
            // Index_ is set to -1 on the request head before the ERP upload reads it, so the
            // caller's input is changed.
            this.dataIn().head().setValue("Index_", -1);
            sync.upload(this.dataIn(), "CusCode", ds);

            //队列消息同步供应商
            ApplicationContext context = SpringBean.context();
            // Bean names are checked first so getBean is called only when a queue implementation
            // is registered. Without one, the sync message is skipped instead of throwing.
            String[] beanIds = context.getBeanNamesForType(QueueCusSyncCargo.class);
            if (!Utils.isEmpty(beanIds)) {
                QueueCusSyncCargo queue = context.getBean(QueueCusSyncCargo.class);
                if (queue != null) {
                    queue.appendMsg(this, new QueueCusSyncCargoData(headIn.getString("Code_"), headIn.getString("ShortName_")));
                }
            }

            // After-post plugins run inside the same transaction. Returning false skips commit
            // even though the entity has already been posted.
            for (Plugin_TAppCusInfo_Modify plugins : pluginsList) {
                if (!plugins.modify_afterPost(this, dataOut(), headIn, entity)) {
                    return false;
                }
            }
            // Commit happens only after every after-post hook has returned true.
            tx.commit();
            return true;
        }
    }

    /**
     * 一键默认加入客户列表
     */
    @Override
    public boolean CusMKDefault() throws WorkingException {
        // Finds the customer by short name within the current corp and creates it when it is
        // missing. The result code and name are returned in dataOut.
        try (Transaction tx = new Transaction(this)) {
            String cusName;
            DataRow headIn = this.dataIn().head();
            cusName = headIn.getString("CusName_");

            // The lookup matches ShortName_ exactly within the current corp. appendCus repeats
            // that check and creates the row with a new C-prefixed code.
            BuildQuery f = new BuildQuery(this);
            f.byField("CorpNo_", this.getCorpNo());
            f.byField("ShortName_", cusName);
            f.add("select * from %s", "cusinfo");
            f.open();
            if (f.dataSet().eof()) {
                this.appendCus(cusName);
                // The same query is run again after the insert so that the new row is the one
                // returned.
                f.dataSet().attach(f.getCommandText());
            }

            // If the row is still missing after appendCus, this throws before commit.
            if (f.dataSet().eof())
                throw new WorkingException(Lang.as("客户异常！"));
            else {
                // The returned name is the stored ShortName_, which equals CusName_ because that
                // value was the lookup key.
                this.dataOut().head().setValue("CusCode_", f.dataSet().getString("Code_"));
                this.dataOut().head().setValue("CusName_", f.dataSet().getString("ShortName_"));
                tx.commit();
                return true;
            }
        }
    }

    /**
     * CusCode_ may hold either a code or a short name. When several rows match, the first row of
     * the result is copied into dataOut's head.
     */
    public boolean DownloadCusSingle() {
        DataRow dataIn = this.dataIn().head();
        String code = dataIn.getString("CusCode_");
        BuildQuery f = new BuildQuery(this);
        f.byField("CorpNo_", getCorpNo());
        // 转义引号与反斜杠，避免拼入SQL时被注入
        String safeCode = code.replace("\\", "\\\\").replace("'", "\\'");
        // The same escaped text is tried against both Code_ and ShortName_, so a customer whose
        // short name equals another customer's code also matches.
        f.byParam(String.format("(Code_='%s' or ShortName_='%s')", safeCode, safeCode));
        f.add("select * from %s", "cusinfo");
        MysqlQuery cdsTmp = f.open();
        if (cdsTmp.eof())
            return this.fail(String.format(
                    Lang.as("在客户档中没有找到客户代码或客户简称 %s！"), code));
        this.dataOut().head().copyValues(cdsTmp.current());
        return true;
    }

    /**
     * Enables or disables every customer listed in the body rows, with the target state taken from
     * NewDisable in the head. Edits, logs, VIP stops and accounting-object updates share one
     * transaction, which is committed only when at least one customer was found.
     */
    public boolean update_CusInfo_Disable() throws DataValidateException, WorkingException {
        try (Transaction tx = new Transaction(this)) {
            DataRow dataIn = this.dataIn().head();
            // The codes are joined into a quoted IN list. Codes A and B give 'A','B'.
            StringBuffer cusCode = new StringBuffer();
            List<Object> items = new ArrayList<>();
            this.dataIn().first();
            while (this.dataIn().fetch()) {
                // 转义引号与反斜杠，避免拼入SQL时被注入
                String safeCode = this.dataIn().getString("Code_").replace("\\", "\\\\").replace("'", "\\'");
                if ("".equals(cusCode.toString())) {
                    cusCode.append(String.format("'%s'", safeCode));
                } else {
                    cusCode.append(String.format(",'%s'", safeCode));
                }
            }
            // 获取客户信息
            MysqlQuery dsCus = new MysqlQuery(this);
            dsCus.add("select * from %s where CorpNo_='%s' and Code_ in(%s)", "cusinfo", this.getCorpNo(),
                    cusCode);
            dsCus.open();
            // result is fixed before the loop, so it is true whenever any listed customer exists,
            // even if the loop stops early.
            boolean result = !dsCus.eof();
            // 更新客户状态
            List<String> objCodeList = new ArrayList<>();
            boolean newDisable = dataIn.getBoolean("NewDisable");
            MysqlQuery ds = new MysqlQuery(this);
            while (dsCus.fetch()) {
                // 状态已被他人改过时提示，并停止处理后续客户
                if (newDisable == dsCus.getBoolean("Disable_")) {
                    // Hitting a customer already in the target state stops the loop. Customers
                    // edited before it are still committed.
                    setMessage(String.format(Lang.as("客户%s已经被其他人执行更新，请确认！"), dsCus.getString("Code_")));
                    break;
                }
                // 回填ERPCode_
                String code = dsCus.getString("Code_");
                // locate moves the body cursor to the matching row, so the stored ERPCode_ lands
                // on that row for the ERP upload below.
                if (this.dataIn().locate("Code_", code)) {
                    this.dataIn().setValue("ERPCode_", dsCus.getString("ERPCode_"));
                }
                // 停用前校验客户是否有账
                if (newDisable) {
                    // Before disabling, the current year-month balances of every type except AP
                    // are summed. Any non-zero total, including a negative one, blocks the
                    // disable.
                    ds.clear();
                    ds.add("select sum(EndAmount_) as EndAmount_ from %s", "ARAPamount");
                    ds.add("where CorpNo_='%s' and YM_=%s and TB_<>'AP'", this.getCorpNo(),
                            new FastDate().getYearMonth());
                    ds.add("and ObjCode_='%s'", code);
                    ds.open();
                    if (ds.getDouble("EndAmount_") != 0) {
                        throw new DataValidateException(String.format(Lang.as("客户 %s(%s)还存在应收账款，不允许停用！"),
                                dsCus.getString("ShortName_"), code));
                    }
                }
                dsCus.edit();
                dsCus.setValue("Disable_", newDisable);
                dsCus.setValue("UpdateUser_", this.getUserCode());
                dsCus.setValue("UpdateDate_", new Datetime());
                dsCus.post();
                // 推送商城生效
                PushMallB2C.updateCusInfo(this.getSession(), dsCus.current());
                // 写入日志
                String tempStr = String.format(
                        Utils.iif(newDisable, Lang.as("停用了客户"), Lang.as("重新启用客户")) + "%s-%s",
                        dsCus.getString("Code_"), dsCus.getString("ShortName_"));
                HistoryLevel.Year1.append(this, tempStr);
                int salesMode = dsCus.getInt("SalesMode_");
                // Only retail-mode customers (SalesMode_ 1) that are being disabled have their VIP
                // cards stopped afterwards.
                if (salesMode == 1 && newDisable) {
                    items.add(dsCus.getString("Code_"));
                }
                // Every changed customer's ObjCode_ is collected, so the linked accounting objects
                // follow the new state in one bulk update.
                objCodeList.add(dsCus.getString("ObjCode_"));
            }
            if (!Utils.isEmpty(objCodeList)) {
                EntityMany.open(this, AccountingObjEntity.class, where -> where.in("code_", objCodeList))
                        .updateAll(item -> item.setUsed_(newDisable ? AccountingObjEntity.ObjUsedEnum.已停用
                                : AccountingObjEntity.ObjUsedEnum.使用中));
            }
            // 当前客户停用时，同步将客户下的会员停用
            if (items.size() > 0) {
                this.stopCusVip(items);
            }
            if (result) {
                // ERP更新
                this.dataIn().first();
                while (this.dataIn().fetch()) {
                    // Each body row is uploaded separately. Its copy carries Index_ -1 and
                    // CusInfoUsed true, while the whole request dataIn is passed as the source.
                    SyncERP sync = new SyncERP(this);
                    DataSet data = new DataSet();
                    data.head().copyValues(this.dataIn().current());
                    data.head().setValue("Index_", -1);
                    data.head().setValue("CusInfoUsed", true);
                    sync.upload(this.dataIn(), "CusCode", data);
                }
                tx.commit();
            }
            return result;
        }
    }

    /**
     * Cards already at status 2 are excluded by the query. Every other card of the listed
     * customers is set to 2, posted and logged one by one.
     */
    private void stopCusVip(List<Object> cusCodes) {
        EntityMany<VipCardEntity> cdsTmp = EntityMany.open(this, VipCardEntity.class,
                where -> where.in("CusCode_", cusCodes).neq("Status_", 2));
        for (VipCardEntity item : cdsTmp) {
            item.setStatus_(2);
            item.post();
            String tempStr = String.format(Lang.as("停用零售客户 %s 停用了该客户组下的会员 %s-%s"),
                    item.getCusCode_(), item.getCode_(), item.getName_());
            HistoryLevel.Year1.append(this, tempStr);
        }
    }

    public boolean download_BaseArea() {
        // Returns sales-area schemes. Corp "000000" sees only its own rows, and any other corp
        // passes both its own number and "000000" to byRange.
        DataRow dataIn = this.dataIn().head();
        // 显示系统新销售区域
        BuildQuery f = new BuildQuery(this);
        // 当前用户显示若为系统拥有权限，则系统方案，否则客户级方案
        if ("000000".equals(this.getCorpNo()))
            f.byField("s.BrandCorpNo_", this.getCorpNo());
        else
            f.byRange("s.BrandCorpNo_", this.getCorpNo(), "000000");
        // UID_
        if (dataIn.hasValue("UID_"))
            f.byField("s.UID_", dataIn.getString("UID_"));
        // Area1_
        if (dataIn.hasValue("Area1_"))
            f.byField("s.Area1_", dataIn.getString("Area1_"));
        // Area2_
        if (dataIn.hasValue("Area2_"))
            f.byField("s.Area2_", dataIn.getString("Area2_"));
        // Area3_
        if (dataIn.hasValue("Area3_"))
            f.byField("s.Area3_", dataIn.getString("Area3_"));
        // Area4_
        if (dataIn.hasValue("Area4_"))
            f.byField("s.Area4_", dataIn.getString("Area4_"));
        // MaxRecord_
        if (dataIn.hasValue("MaxRecord_"))
            f.setMaximum(dataIn.getInt("MaxRecord_"));
        // 当前编辑方案
        if (dataIn.hasValue("System_")) {
            // System_ adds a second BrandCorpNo_ condition that narrows the earlier one to either
            // the system scheme or the caller's own scheme.
            if (dataIn.getBoolean("System_"))
                f.byField("s.BrandCorpNo_", "000000");
            else
                f.byField("s.BrandCorpNo_", this.getCorpNo());
        }
        f.add("select s.*,d.FishPopulation_,d.PrePopulation_ from %s s", "SalesArea");
        // The population join needs all three area levels to match. Rows without population data
        // keep null population columns.
        f.add("left join %s d on s.Area1_=d.Area1_ and s.Area2_=d.Area2_ and s.Area3_=d.Area3_",
                "t_area_population");
        MysqlQuery cdsTmp = f.open();
        this.dataOut().appendDataSet(cdsTmp);
        // 判断是否为系统方案
        for (DataRow ds : this.dataOut()) {
            // Each row is flagged System_ from its BrandCorpNo_, and creator and updater names are
            // resolved only for non-system rows.
            ds.setValue("System_", "000000".equals(ds.getString("BrandCorpNo_")));
            if (!ds.getBoolean("System_")) {
                ds.setValue("AppName", userList.getName(ds.getString("AppUser_")));
                ds.setValue("UpdateName", userList.getName(ds.getString("UpdateUser_")));
            }
        }
        return true;
    }

    /**
     * Changes a customer's SalesArea_ and CusAreaControl_. Nothing is written when both already
     * equal the stored values, and an unknown customer throws before any write.
     */
    public boolean update_SalesArea() throws CusNotFindException {
        DataRow dataIn = this.dataIn().head();
        BuildQuery f = new BuildQuery(this);
        f.byField("CorpNo_", this.getCorpNo());
        f.byField("Code_", dataIn.getString("CusCode_"));
        f.add("select * from %s", "cusinfo");
        MysqlQuery cdsTmp = f.open();
        if (cdsTmp.eof()) {
            throw new CusNotFindException(dataIn.getString("CusCode_"));
        }
        if (!cdsTmp.getString("SalesArea_").equals(dataIn.getString("SalesArea_"))
                || dataIn.getInt("CusAreaControl_") != cdsTmp.getInt("CusAreaControl_")) {
            try (Transaction tx = new Transaction(this)) {
                cdsTmp.edit();
                cdsTmp.setValue("SalesArea_", dataIn.getString("SalesArea_"));
                cdsTmp.setValue("CusAreaControl_", dataIn.getInt("CusAreaControl_"));
                cdsTmp.post();
                // This query only tests whether the customer has PartAreaD rows. The batch update
                // then rewrites AreaCode_ on all of them at once.
                MysqlQuery cdsTmp1 = new MysqlQuery(this);
                cdsTmp1.add("Select * from %s ", "PartAreaD");
                SqlWhere where1 = cdsTmp1.addWhere();
                where1.eq("CorpNo_", this.getCorpNo());
                where1.eq("CusCode_", dataIn.getString("CusCode_"));
                where1.build();
                cdsTmp1.open();
                if (!cdsTmp1.eof()) {
                    BatchScript bs = new BatchScript(this);
                    // Every value passes through escapeSql, which backslash-escapes quotes, before
                    // being placed in the update text.
                    bs.add("update %s set AreaCode_='%s' where CorpNo_='%s' and CusCode_='%s'", "PartAreaD",
                            escapeSql(dataIn.getString("SalesArea_")), escapeSql(this.getCorpNo()),
                            escapeSql(dataIn.getString("CusCode_")));
                    bs.exec();
                }
                tx.commit();
            }
        }
        return true;
    }

    // 检索单个客户信息，写入输出头
    public boolean DownloadSingle() throws DataValidateException {
        // subCorpNo lets the caller read a customer from another corp. Without it, the caller's
        // corp is used.
        DataRow dataIn = this.dataIn().head();
        String cusCode = dataIn.getString("Code_");
        DataValidateException.stopRun(Lang.as("客户代码不允许为空"), "".equals(cusCode));
        // 取得明细数据
        MysqlQuery cdsTmp = new MysqlQuery(this);
        cdsTmp.add("select * from %s ", "cusinfo");
        SqlWhere where = cdsTmp.addWhere();
        if (dataIn.hasValue("subCorpNo"))
            where.eq("CorpNo_", dataIn.getString("subCorpNo"));
        else
            where.eq("CorpNo_", getCorpNo());
        where.eq("Code_", cusCode);
        where.build();
        cdsTmp.open();
        DataValidateException.stopRun(Lang.as("客户基本资料不存在"), cdsTmp.eof());
        this.dataOut().head().copyValues(cdsTmp.current());
        return true;
    }

    @Override
    @DataValidate(name = "客户代码", value = "cus_code_")
    public DataSet getCusInfo(IHandle handle, DataRow headIn) {
        // The dataset is returned with OK status even when no customer matches.
        EntityOne<CusInfoEntity> entityOne = EntityOne.open(handle, CusInfoEntity.class, headIn.getString("cus_code_"));
        return entityOne.dataSet().setOk();
    }

    @Description("查询客户基础信息（远程服务调用）")
    @DataValidates({
            @DataValidate(name = "客户代码", value = "Code_"),
            @DataValidate(name = "帐套", value = "CorpNo_")
    })
    public DataSet DownloadSingleByCorpNo(IHandle handle, DataRow headIn) throws DataValidateException {
        // Both CorpNo_ and Code_ come from the request and are required by the annotations. A
        // missing customer throws instead of returning an empty set.
        MysqlQuery query = new MysqlQuery(this);
        query.add("select * from %s ", "cusinfo");
        SqlWhere where = query.addWhere();
        where.eq("CorpNo_", headIn.getString("CorpNo_"));
        where.eq("Code_", headIn.getString("Code_"));
        where.build();
        query.openReadonly();
        DataValidateException.stopRun(Lang.as("客户基本资料不存在"), query.eof());
        return query.setState(1);
    }

    public boolean get_CodeAndName_with_ERPCode() throws WorkingException {
        DataRow dataIn = this.dataIn().head();
        // The request's CusCode_ is matched against ERPCode_, which turns an ERP code into this
        // system's Code_ and ShortName_.
        MysqlQuery cdsTmp = new MysqlQuery(this);
        cdsTmp.add("select Code_,ShortName_ from %s ", "cusinfo");
        SqlWhere where = cdsTmp.addWhere();
        where.eq("CorpNo_", getCorpNo());
        where.eq("ERPCode_", dataIn.getString("CusCode_"));
        where.build();
        cdsTmp.open();
        if (cdsTmp.eof()) {
            throw new WorkingException(Lang.as("根据ERP客户代码未找到客户代码，请确认！"));
        }
        this.dataOut().head().copyValues(cdsTmp.current());
        return true;
    }

    /*
     * 用于BOM中的客户或供应商绑定
     */
    public DataSet searchBOMObj(IHandle handle, DataRow headIn) {
        // Lists enabled, final customers or suppliers for BOM binding. ObjType_ 0 reads cusinfo
        // and any other value reads supinfo, with the same selected columns.
        BuildQuery f = new BuildQuery(this);
        int objType = headIn.getInt("ObjType_");
        f.byField("CorpNo_", this.getCorpNo());
        f.byField("Disable_", false); // false,未停用；true,被停用
        f.byField("Final_", true); // true,明细；false,非明细；
        // MaxRecord_
        if (headIn.hasValue("MaxRecord_"))
            f.setMaximum(headIn.getInt("MaxRecord_"));
        // SearchText_
        if (headIn.hasValue("SearchText_"))
            f.byLink(new String[]{"Code_", "PYCode_", "ShortName_", "Name_", "Contact_", "Mobile_"},
                    headIn.getString("SearchText_"));
        f.add("select Code_,ShortName_,Contact_,Mobile_,Tel1_,SalesCode_");
        if (objType == 0) {
            // 对象类型为客户
            f.add("from %s ", "cusinfo");
        } else {
            // 对象类型为供应商的情况
            f.add("from %s ", "supinfo");
        }
        f.setOrderText("order by Code_");
        SqlQuery cdsTmp = f.openReadonly();
        cdsTmp.first();
        while (cdsTmp.fetch()) {
            // SalesName_ is filled from the cached user list after the read.
            cdsTmp.setValue("SalesName_", userList.getName(cdsTmp.getString("SalesCode_")));
        }
        return cdsTmp.setState(1);
    }

    // 保存零件区域权限表中
    public boolean SaveAreaByPart() {
        // The head names one part and one area, and each body row names a customer and a Control
        // value. Control 1 stores Control_ false, 2 stores true, and 0 or less deletes the
        // customer's row.
        try (Transaction tx = new Transaction(this)) {
            DataRow dataIn = this.dataIn().head();
            String partCode = dataIn.getString("PartCode_");
            String areaCode = dataIn.getString("AreaCode_");
            MysqlQuery cdsTmp = new MysqlQuery(this);// 零件销售区域权限表
            cdsTmp.add("select * from %s ", "PartAreaD");
            SqlWhere where = cdsTmp.addWhere();
            where.eq("CorpNo_", this.getCorpNo());
            where.eq("AreaCode_", areaCode);
            where.eq("PartCode_", partCode);
            where.build();
            cdsTmp.open();
            this.dataIn().first();
            while (this.dataIn().fetch()) {
                String cusCode = this.dataIn().getString("CusCode_");
                if (this.dataIn().getInt("Control") > 0) {
                    boolean val = this.dataIn().getInt("Control") == 2;
                    // An existing row is written only when its Control_ differs, so resending the
                    // same values leaves existing rows untouched.
                    if (cdsTmp.locate("CusCode_", cusCode)) {
                        if (cdsTmp.getBoolean("Control_") != val) {
                            cdsTmp.edit();
                            cdsTmp.setValue("Control_", val);
                            cdsTmp.setValue("AppUser_", this.getUserCode());
                            cdsTmp.setValue("AppDate_", new Datetime());
                            cdsTmp.post();
                        }
                    } else {
                        cdsTmp.append();
                        cdsTmp.setValue("CorpNo_", this.getCorpNo());
                        cdsTmp.setValue("PartCode_", partCode);
                        cdsTmp.setValue("AreaCode_", areaCode);
                        cdsTmp.setValue("CusCode_", cusCode);
                        cdsTmp.setValue("Control_", val);
                        cdsTmp.setValue("AppUser_", this.getUserCode());
                        cdsTmp.setValue("AppDate_", new Datetime());
                        cdsTmp.setValue("UpdateKey_", Utils.newGuid());
                        cdsTmp.post();
                    }
                } else {
                    // A delete request for a row that does not exist is silently skipped.
                    if (cdsTmp.locate("CusCode_", cusCode))
                        cdsTmp.delete();
                }
            }
            tx.commit();
        }
        return true;
    }

    /**
     * Moves every customer in the body rows into the ObjType_ category from the head. One missing
     * customer throws CusNotFindException, and the transaction is not committed.
     */
    public boolean UpdateObjType() throws CusNotFindException, WorkingException {
        try (Transaction tx = new Transaction(this)) {
            DataRow dataIn = this.dataIn().head();
            String objType = dataIn.getString("ObjType_");
            if ("".equals(objType)) {
                throw new WorkingException(Lang.as("对象分类代码不允许为空！"));
            }
            // Utils.copy is 1-based here: the first four characters must be "1001", so "100105" is
            // accepted and "2001" is not.
            if (!Utils.copy(objType, 1, "1001".length()).equals("1001")) {
                throw new WorkingException(Lang.as("不能接受的对象分类代码！"));
            }
            StringBuilder cusCodes = new StringBuilder();
            this.dataIn().first();
            while (this.dataIn().fetch()) {
                String cusCode = this.dataIn().getString("Code_");
                EntityOne.open(this, CusInfoEntity.class, cusCode)
                        .isEmptyThrow(() -> new CusNotFindException(cusCode))
                        .update(item -> item.setObjType_(objType));
                cusCodes.append(cusCode).append(",");
            }

            // The log uses the category's name, or the raw code when no ObjectTypeEntity exists
            // for it.
            String objectName = EntityQuery.findOne(this, ObjectTypeEntity.class, objType)
                    .map(ObjectTypeEntity::getName_)
                    .orElse(objType);
            // 写日志
            String msg = String.format(Lang.as("%s 将客户 %s 进行了移动分类，移动至 %s 下。"),
                    this.getSession().getUserName(), cusCodes.substring(0, cusCodes.length() - 1), objectName);
            HistoryLevel.Year1.append(this, msg);
            tx.commit();
            return true;
        }
    }

    /**
     * Mirror of SaveAreaByPart with the roles swapped. The head names one customer and one area,
     * and each body row names a part with its Control value.
     */
    public boolean SaveAreaByCus() {
        try (Transaction tx = new Transaction(this)) {
            DataRow dataIn = this.dataIn().head();
            String cusCode = dataIn.getString("CusCode_");
            String areaCode = dataIn.getString("AreaCode_");
            MysqlQuery cdsTmp = new MysqlQuery(this);// 零件销售区域权限表
            cdsTmp.add("select * from %s ", "PartAreaD");
            SqlWhere where = cdsTmp.addWhere();
            where.eq("CorpNo_", this.getCorpNo());
            where.eq("AreaCode_", areaCode);
            where.eq("CusCode_", cusCode);
            where.build();
            cdsTmp.open();
            this.dataIn().first();
            while (this.dataIn().fetch()) {
                String partCode = this.dataIn().getString("PartCode_");
                if (this.dataIn().getInt("Control") > 0) {
                    boolean val = this.dataIn().getInt("Control") == 2;
                    if (cdsTmp.locate("PartCode_", partCode)) {
                        if (cdsTmp.getBoolean("Control_") != val) {
                            cdsTmp.edit();
                            cdsTmp.setValue("Control_", val);
                            cdsTmp.setValue("AppUser_", this.getUserCode());
                            cdsTmp.setValue("AppDate_", new Datetime());
                            cdsTmp.post();
                        }
                    } else {
                        cdsTmp.append();
                        cdsTmp.setValue("CorpNo_", this.getCorpNo());
                        cdsTmp.setValue("PartCode_", partCode);
                        cdsTmp.setValue("AreaCode_", areaCode);
                        cdsTmp.setValue("CusCode_", cusCode);
                        cdsTmp.setValue("Control_", val);
                        cdsTmp.setValue("AppUser_", this.getUserCode());
                        cdsTmp.setValue("AppDate_", new Datetime());
                        cdsTmp.setValue("UpdateKey_", Utils.newGuid());
                        cdsTmp.post();
                    }
                } else {
                    if (cdsTmp.locate("PartCode_", partCode))
                        cdsTmp.delete();
                }
            }
            tx.commit();
        }
        return true;
    }

    /**
     * Backslashes are doubled before quotes are escaped, so the added escape characters are not
     * doubled again. O'B becomes O\'B.
     */
    private static String escapeSql(String value) {
        return value.replace("\\", "\\\\").replace("'", "\\'");
    }

    public static String GetAccCode(CustomService owner, String cusCode) throws CusNotFindException, DataValidateException {
        // Both overloads fetch a TAppCusInfo bean for the handle and delegate to getAccCodeByCus,
        // which may create and store a new account.
        var app = Application.getBean(owner, TAppCusInfo.class);
        return app.getAccCodeByCus(cusCode);
    }

    public static String GetAccCode(IHandle handle, String cusCode) throws DataValidateException, CusNotFindException {
        TAppCusInfo app = Application.getBean(handle, TAppCusInfo.class);
        return app.getAccCodeByCus(cusCode);
    }

    /**
     * An existing customer with an empty ObjCode_ yields "" rather than null.
     */
    public static String GetObjCode(IHandle owner, String cusCode) throws CusNotFindException {
        // A missing customer throws CusNotFindException.
        CusInfoEntity cus = EntityOne.open(owner, CusInfoEntity.class, cusCode)
                .getElseThrow(() -> new CusNotFindException(cusCode));
        String objCode = cus.getObjCode_();
        if (!Utils.isEmpty(objCode))
            return objCode;
        return "";
    }

    //TAppCusInfo.GetAreaList: 查询客户资料中已设置的专卖区域代码列表
    public boolean GetAreaList() {
        // SearchText_ narrows the list by matching against SalesArea_ only.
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
        // readAreaSale throws CusNotFindException for an unknown customer, so AreaControl_ is set
        // only for existing ones.
        dataOut().head().setValue("AreaControl_", readAreaSale(cusCode, partCode));
        return true;
    }

    //TAppCusInfo.GetCusARAmount: 返回客户对应的应收款额
    public boolean GetCusARAmount() {
        double total = 0;
        DataRow headIn = dataIn().head();
        String cusCode = headIn.getString("CusCode_");
        // An empty code fails at once, without any query.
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
        // Returns AllowAmount_ minus the stored ARAmount_ column, or 0 for an unknown customer.
        // For example 5000 and 1200 give 3800.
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
        // Both dates come from the head as FastDate values. Only their year, month and day parts
        // are used below.
        Datetime beginDate = headIn.getFastDate("BeginDate_");
        Datetime endDate = headIn.getFastDate("EndDate_");
        // Both the year and the month are compared; the day-range filter below relies on a single
        // month.
        if (beginDate.get(Datetime.DateType.Year) != endDate.get(Datetime.DateType.Year)
                || beginDate.get(Datetime.DateType.Month) != endDate.get(Datetime.DateType.Month)) {
            throw new DataValidateException(Lang.as("开始日期与结束日期必须为同一个月！"));
        }
        DataValidateException.stopRun(Lang.as("结束日期不允许早于开始日期！"),
                endDate.subtract(Datetime.DateType.Day, beginDate) < 0);
        String remark = headIn.getString("Remark_");
        // An end date before the begin date is rejected above, so the IN list always holds at
        // least one date.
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
        // The N prefix marks the corp number as a national-character literal when it is compared
        // with the contact table's CorpNo_.
        cdsTmp.add("inner join %s c on c.CorpNo_='%s' and t.CorpNo_=N'%s' and t.CusCode_=c.Code_",
                "cusinfo", getCorpNo(), getCorpNo());
        // Type 1 contacts match on month and day of BirthDay_ regardless of year; type 2 contacts
        // match their exact ReminderBirthday_ against the date list.
        cdsTmp.add("where ((t.ReminderType_=1 and (month(t.BirthDay_)=%d and (day(t.BirthDay_) between %d and %d)))",
                beginDate.get(Datetime.DateType.Month), beginDate.get(Datetime.DateType.Day),
                endDate.get(Datetime.DateType.Day));
        cdsTmp.add("or (t.ReminderType_=2 and t.ReminderBirthday_ in (%s)))", dateList);
        if (!"".equals(remark)) {
            // Remark_ is escaped and wrapped in % on both sides, so any remark containing the text
            // matches.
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
        // SearchText_ is matched against Code_ only, and areas are returned in code order.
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
        // The date range is formatted into both subqueries as plain date strings taken from the
        // head.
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
        // A missing area throws DataQueryException naming the code. A found area is copied into
        // dataOut's head.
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
        // It_, Remark_ and ManageCorpNo_ are stored as given. Only Code_ is required.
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
        // FUPLevel holds the enum value itself, and FUPField holds the price field name derived
        // from it.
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

    // 客户生效/撤销保存前的插件校验
    public interface Plugin_TAppCusInfo_update_CusInfo extends Plugin {
        /**
         * Called once per input row in update_CusInfo, after the permission checks and before the
         * repeat check. A plugin stops the whole update by throwing.
         */
        boolean update_CusInfo_verifyPost(IHandle handle, DataSet dataIn, CusInfoEntity cusInfo) throws DataValidateException;
    }

    /**
     * Each body row names a downstream corp in CusCode_. A customer is created from that corp's
     * registered data unless one already links to it through VineCorp_. No transaction wraps the
     * loop, so rows created before a failure stay saved.
     */
    public boolean AppendCusInfoByCusVineCorp() throws DataValidateException, WorkingException {

        MysqlQuery cdsTmp1 = new MysqlQuery(this);
        DataSet dataIn = this.dataIn();
        for (dataIn.first(); dataIn.fetch(); ) {
            String cusCorpNo = dataIn.getString("CusCode_");
            if ("".equals(cusCorpNo))
                throw new DataValidateException(Lang.as("下游代码不允许为空，请确认！"));
            String cusArea = dataIn.getString("CusArea_");
            cdsTmp1.clear();
            cdsTmp1.add("select * from %s where CorpNo_='%s' and VineCorp_='%s'", "cusinfo", this.getCorpNo(), escapeText(cusCorpNo));
            cdsTmp1.open();
            if (!cdsTmp1.eof())
                continue;
            // An unregistered downstream corp throws DataValidateException and ends the loop.
            OurInfoEntity dataBook = ourInfoList.get(cusCorpNo).orElseThrow(() -> new DataValidateException(String.format(Lang.as("下游帐套 %s 信息不存在 "), cusCorpNo)));
            // Each new row is posted before the next iteration calls createCustomerNo, so
            // consecutive rows get consecutive codes, for example C00007 then C00008.
            String cusCode = createCustomerNo();
            //生效客户的时候，可以指定业务员，否则当前用户为业务员
            String salesCode = dataIn.current().hasValue("SalesCode_") ? dataIn.getString("SalesCode_") : this.getUserCode();
            cdsTmp1.append();
            cdsTmp1.setValue("CorpNo_", this.getCorpNo());
            cdsTmp1.setValue("Code_", cusCode); //客户代码
            cdsTmp1.setValue("ShortName_", dataBook.getShortName_());//客户简称
            cdsTmp1.setValue("Name_", dataBook.getName_()); //客户全称
            cdsTmp1.setValue("Currency_", dataBook.getCurrency_());  //币种
            cdsTmp1.setValue("InitAmount_", 0);   //期初余额
            cdsTmp1.setValue("Contact_", dataBook.getContact_());
            cdsTmp1.setValue("Address_", dataBook.getAddress_());
            cdsTmp1.setValue("Mobile_", dataBook.getManagerPhone_());   //管理员手机号码
            cdsTmp1.setValue("Tel1_", dataBook.getTel_());  //固定电话
            cdsTmp1.setValue("SalesArea_", cusArea);  //销售区域
            cdsTmp1.setValue("SalesCode_", salesCode);  //销售人员
            cdsTmp1.setValue("SalesMode_", 0); //客户销售方式
            cdsTmp1.setValue("InVine_", false);   //属于VINE集团
            cdsTmp1.setValue("OutUPLevel_", 0);  //超备库单价控制
            cdsTmp1.setValue("EnableQuoteControl_", false);//允许客户使用VINE系统当中的报价进行销售
            cdsTmp1.setValue("ObjType_", "1001");	//发展自来源类型
            cdsTmp1.setValue("PYCode_", PyIme.GetShortCode(dataBook.getShortName_()));//拼音代码
            cdsTmp1.setValue("VineCorp_", cusCorpNo);   //集团代码
            cdsTmp1.setValue("Discount_", 1); //折扣率
            cdsTmp1.setValue("Disable_", false);   //停用
            cdsTmp1.setValue("CusAreaControl_", 0);
            cdsTmp1.setValue("PayForFast_", false);
            cdsTmp1.setValue("GetLastUP_", false);
            cdsTmp1.setValue("Accredit_", 3);	//允许该客户下印单
            cdsTmp1.setValue("UpdateUser_", this.getUserCode()); //更新人员;
            cdsTmp1.setValue("UpdateDate_", new Datetime());  //更新日期;
            cdsTmp1.setValue("AppDate_", new Datetime());  //生成日期;
            cdsTmp1.setValue("AppUser_", this.getUserCode()); //生成人员;
            cdsTmp1.setValue("UpdateKey_", Utils.newGuid()); //更新标识
            cdsTmp1.setValue("Final_", true);
            cdsTmp1.post();
        }
        // dataOut receives the rows that cdsTmp1 holds after the last iteration.
        this.dataOut().appendDataSet(cdsTmp1);
        return true;
    }

    /**
     * Sets Final_ for each customer in the body rows. There is no transaction, so customers
     * handled before a failing row keep their new state.
     */
    public boolean update_CusInfo() throws CusNotFindException, DataValidateException {
        DataSet dataIn = this.dataIn();
        for (dataIn.first(); dataIn.fetch(); ) {
            String cusCode = dataIn.getString("Code_");
            if ("".equals(cusCode))
                throw new DataValidateException(Lang.as("错误的调用方式，客户代码不允许为空！"));

            boolean fnl = dataIn.getBoolean("Final_");

            // 按销售方式检查销售或会员维护的生效与撤销权限
            EntityOne<CusInfoEntity> cdsTmp = EntityOne.open(this, CusInfoEntity.class, cusCode);
            CusInfoEntity cusInfo = cdsTmp.getElseThrow(() -> new CusNotFindException(cusCode));
            int salesMode = cusInfo.getSalesMode_();
            // SalesMode_ 0 customers are governed by sell.base.manage and all others by
            // other.vipcard.manage. Finishing needs the finish right and cancelling needs the
            // cancel right.
            String procCode = salesMode == 0 ? "sell.base.manage" : "other.vipcard.manage";
            boolean fnlCompetence = SecurityPolice.check(this, procCode, "finish");
            boolean canCompetence = SecurityPolice.check(this, procCode, "cancel");

            if (!fnlCompetence && fnl)
                throw new DataValidateException(Lang.as("很遗憾，您未有生效客户的权限，无法操作"));
            if (!canCompetence && !fnl)
                throw new DataValidateException(Lang.as("很遗憾，您未有撤销客户的权限，无法操作"));


            for (Plugin_TAppCusInfo_update_CusInfo plugin : PluginFactory.getPlugins(this, Plugin_TAppCusInfo_update_CusInfo.class)) {
                plugin.update_CusInfo_verifyPost(this, dataIn, cusInfo);
            }

            // Setting Final_ to the value it already has throws, so a repeated request is rejected
            // rather than ignored.
            if (cusInfo.getFinal_() == fnl)
                throw new DataValidateException(Lang.as("不允许重复操作客户资料，请确认！"));
            cdsTmp.update(item -> item.setFinal_(fnl));

            PushMallB2C.updateCusInfo(this.getSession(), cdsTmp.current());
        }
        return true;
    }

    //更新授信额度以及信用等级
    public boolean UpdateAllowAmount() throws CusNotFindException, DataValidateException {
        //VINE与ERP同步时不执行此方法
        boolean syncErp = EnableSyncERP.isOn(this);
        // exists is true for a SyncERPToVine key even when its value is empty, so the ERP-sync
        // block is lifted for any request carrying that key.
        if (this.dataIn().head().exists("SyncERPToVine")) {
            syncErp = false;
        }

        if (syncErp)
            throw new DataValidateException("您已启动与ERP软件同步，不能再执行此操作！");

        DataRow headIn = this.dataIn().head();
        String cusCode = headIn.getString("Code_");
        if ("".equals(cusCode))
            throw new DataValidateException(Lang.as("错误的调用：客户代码不允许为空！"));
        double allowAmount = headIn.getDouble("AllowAmount_");
        BuildQuery f = new BuildQuery(this);
        f.byField("CorpNo_", this.getCorpNo());
        // Requests carrying SyncERPToVine match only ERPCode_. Others match either Code_ or
        // ERPCode_, and the first row of the result is edited.
        if (headIn.hasValue("SyncERPToVine")) {
            f.byField("ERPCode_", cusCode);
        } else {
            f.byParam(String.format("(Code_='%s' or ERPCode_='%s')", escapeText(cusCode), escapeText(cusCode)));
        }
        f.add("select * from %s", "cusinfo");
        MysqlQuery ds = f.open();
        if (ds.eof()) {
            throw new CusNotFindException(cusCode);
        }
        double tmpAmount = ds.getDouble("AllowAmount_");
        int temCredit = ds.getInt("Credit_");
        ds.edit();
        ds.setValue("UpdateUser_", this.getUserCode()); //更新人员;
        ds.setValue("UpdateDate_", new Datetime());  //更新日期;
        ds.setValue("UpdateKey_", Utils.newGuid());
        // The two paths change different columns. The SyncERPToVine path writes only AllowAmount_,
        // and the other path writes Remark_ and Credit_ and leaves the credit amount alone.
        if (headIn.hasValue("SyncERPToVine")) {
            ds.setValue("AllowAmount_", allowAmount);   //更新授信额度
            String tempStr = String.format(Lang.as(" %s 把客户%s 的授信额度由 %f 修改为了 %f "), this.getSession().getUserName(), cusCode, tmpAmount, allowAmount);
            HistoryLevel.Year3.append(this, tempStr);
        } else {
            ds.setValue("Remark_", headIn.getString("Remark_")); //更新备注
            ds.setValue("Credit_", headIn.getInt("Credit_"));//更新信用等级
            String tempStr = String.format(Lang.as(" %s 把客户%s 的信用级别由 %d 级修改为了 %d 级 "), this.getSession().getUserName(), cusCode, temCredit, headIn.getInt("Credit_"));
            HistoryLevel.Year3.append(this, tempStr);
        }
        ds.post();
        return true;
    }

    public boolean DownloadCusCredit() {
        DataRow headIn = this.dataIn().head();
        // Without ERPCode_, every customer in the corp is listed.
        BuildQuery f = new BuildQuery(this);
        f.byField("CorpNo_", this.getCorpNo());
        if (headIn.hasValue("ERPCode_"))
            f.byField("ERPCode_", headIn.getString("ERPCode_"));
        f.add("select Code_,ShortName_,AllowAmount_,ARAmount_,");
        f.add("ERPCode_,ERPSalesCode_,Email_,Remark_ from %s", "cusinfo");
        f.open();
        this.dataOut().appendDataSet(f.dataSet());
        return true;
    }

    /**
     * dataIn: CusCode_【客户代码】，
     * TBDate_From：【开始日期】，
     * TBDate_To：【结束日期】，
     * dataOut:
     * TInNum_: 【进货单数】，
     * TInOriAmount_：【进货金额】，
     * TOutNum_：【出货单数】，
     * TOutOriAmount_：【出货金额】，
     */
    public boolean getOrdInfo() throws DataValidateException {
        // Totals documents and amounts for one customer over a TBDate_ range, counting only
        // headers with Status_ 1.
        DataRow dataIn = this.dataIn().head();
        DataSet dataOut = this.dataOut();

        String cusCode = dataIn.getString("CusCode_");
        DataValidateException.stopRun(Lang.as("客户代码不允许为空！"), "", cusCode);
        String corpNo = this.getCorpNo();

        BuildQuery f1 = new BuildQuery(this);
        f1.add("select sum(TInNum_) as TInNum_,");
        f1.add("sum(TOutNum_) as TOutNum_,");
        f1.add("sum(TInOriAmount_) as TInOriAmount_,");
        f1.add("sum(TOutOriAmount_) as TOutOriAmount_");
        f1.add("from (");
        f1.add("select max(case when h.TB_='BE' then 1 else 0 end) as TInNum_,");
        f1.add("max(case when h.TB_ in('AG','AI') then 1 else 0 end) as TOutNum_,");
        f1.add("sum(case when h.TB_='BE' then b.OriAmount_ else 0 end) as TInOriAmount_,");
        f1.add("sum(case when h.TB_ in('AG','AI') then b.OriAmount_ else 0 end) as TOutOriAmount_");
        f1.add("from %s h", "TranB2H");
        f1.add("inner join %s b on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_", "TranB2B");
        f1.add("where h.CorpNo_='%s'", corpNo);
        f1.add("and h.TBDate_ between '%s' and '%s'", escapeText(dataIn.getString("TBDate_From")), escapeText(dataIn.getString("TBDate_To")));
        f1.add("and h.TB_ in('BE', 'AI', 'AG')");
        f1.add("and h.CusCode_='%s' and h.Status_=1", escapeText(cusCode));
        f1.add("group by h.TBNo_");
        f1.add(")t");
        f1.open();
        dataOut.appendDataSet(f1.dataSet());

        BuildQuery f2 = new BuildQuery(this);
        f2.add("select sum(TInNum_) as TInNum_,");
        f2.add("sum(TInOriAmount_) as TInOriAmount_");
        f2.add("from(");
        // The BC side works the same way on TranB1H and TranB1B, and its counts and amounts are
        // added into TInNum_ and TInOriAmount_.
        f2.add("select max(case when h.TB_='BC' then 1 else 0 end) as TInNum_,");
        f2.add("sum(case when h.TB_='BC' then b.OriAmount_ else 0 end) as TInOriAmount_");
        f2.add("from %s h", "TranB1H");
        f2.add("inner join %s b on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_", "TranB1B");
        f2.add("where h.CorpNo_='%s'", corpNo);
        f2.add("and h.TBDate_ between '%s' and '%s'", escapeText(dataIn.getString("TBDate_From")), escapeText(dataIn.getString("TBDate_To")));
        f2.add("and h.TB_='BC'");
        f2.add("and h.CusCode_='%s' and h.Status_=1", escapeText(cusCode));
        f2.add("group by h.TBNo_");
        f2.add(")t");
        f2.open();
        MysqlQuery ds2 = f2.dataSet();
        while (dataOut.fetch()) {
            // Both queries feed the in-side figures, so 2 BE and 3 BC documents give TInNum_ 5.
            // TOutNum_ and TOutOriAmount_ come only from the first query.
            double tInNum = dataOut.getDouble("TInNum_") + ds2.getDouble("TInNum_");
            double tInOriAmount = dataOut.getDouble("TInOriAmount_") + ds2.getDouble("TInOriAmount_");
            dataOut.setValue("TInNum_", tInNum);
            dataOut.setValue("TInOriAmount_", tInOriAmount);
        }
        return true;
    }

    /**
     * Creates a downstream corp from one customer's stored data, records the new corp in VineCorp_
     * and links the two corps. Every validation failure throws or returns fail before the remote
     * corp creation.
     */
    public boolean createCorpNo() throws Exception {
        try (Transaction tx = new Transaction(this)) {
            DataRow headIn = this.dataIn().head();
            String cusCode = headIn.getString("CusCode_");
            DataValidateException.stopRun(Lang.as("客户代码不允许为空"), "".equals(cusCode));
            MysqlQuery cdsCus = new MysqlQuery(this);
            cdsCus.add("select * from %s where CorpNo_='%s' and Code_='%s'", "cusinfo", this.getCorpNo(), escapeText(cusCode));
            cdsCus.open();
            if (cdsCus.eof())
                throw new CusNotFindException(cusCode);
            String vineCorp = cdsCus.getString("VineCorp_");
            //已存在帐套则不再创建
            if (!"".equals(vineCorp)) {
                return fail(Lang.as("客户帐套已存在"));
            }
            String shortName = cdsCus.getString("ShortName_");
            DataValidateException.stopRun(Lang.as("客户简称不允许为空"), "".equals(shortName));
            String name = cdsCus.getString("Name_");
            DataValidateException.stopRun(Lang.as("客户全称不允许为空"), "".equals(name));

            String contact = cdsCus.getString("Contact_");
            DataValidateException.stopRun(Lang.as("联系人不允许为空"), "".equals(contact));
            String mobile = cdsCus.getString("Mobile_").replaceAll("\\s+", "");
            DataValidateException.stopRun(Lang.as("手机号码不允许为空"), "".equals(mobile));
            // The mobile must be 11 digits starting with 1. "13800000000" passes and "2380000000"
            // does not.
            if (!mobile.matches("1\\d{10}")) {
                return fail(Lang.as("请输入有效的手机号码"));
            }
            // The mobile may not already be a corp manager's phone or a user's mobile, and both
            // are checked through remote calls.
            DataValidateException.stopRun(Lang.as("已经有帐套的手机号码，不能建立互联关系，请联系客服处理"), this.existsCorpNo(mobile));
            DataValidateException.stopRun(Lang.as("已经有帐号的手机号码，不能建立互联关系，请联系客服处理"), this.existsUserCode(mobile));

            String area1 = cdsCus.getString("Area1_");
            DataValidateException.stopRun(Lang.as("省份不允许为空"), "".equals(area1) || Lang.as("请选择").equals(area1) || Lang.as("(无)").equals(area1));
            String area2 = cdsCus.getString("Area2_");
            DataValidateException.stopRun(Lang.as("城市不允许为空"), "".equals(area2) || Lang.as("请选择").equals(area2) || Lang.as("(无)").equals(area2));
            String area3 = cdsCus.getString("Area3_");
            // Area3_ and Area4_ are optional: placeholders become empty strings instead of
            // failing.
            area3 = "".equals(area3) || Lang.as("请选择").equals(area3) || Lang.as("(无)").equals(area3) ? "" : area3;
            String area4 = cdsCus.getString("Area4_");
            area4 = "".equals(area4) || Lang.as("请选择").equals(area4) || Lang.as("(无)").equals(area4) ? "" : area4;
            String area5 = cdsCus.getString("Area5_");
            DataValidateException.stopRun(Lang.as("详细地址不允许为空"), "".equals(area5) || Lang.as("请选择").equals(area5));

            DataRow headIn2 = new DataRow();
            OurInfoEntity bookInfo = this.ourInfoList.get(this.getCorpNo())
                    .orElseThrow(() -> new CorpNotFindException(this.getCorpNo()));
            // The industry code is found by its exact name in industryList. If no entry has that
            // name, a RuntimeException is thrown.
            String industryCode = this.industryList
                    .stream()
                    .filter(item -> "贸易业普及版".equals(item.getName_()))
                    .findFirst()
                    .orElseThrow(() -> new RuntimeException(String.format(Lang.as("【%s】行业找不到，请联系客服处理!"), "贸易业普及版")))
                    .getCode_();
            headIn2.setValue("Industry_", bookInfo.getIndustry_());
            headIn2.setValue("IndustryCode_", industryCode);
            headIn2.setValue("Original_", bookInfo.getOriginal_());
            headIn2.setValue("ShortName_", shortName);
            headIn2.setValue("Name_", name);
            headIn2.setValue("Contact_", contact);
            // New corps start with a limit of three users and copy this corp's industry and
            // original values.
            headIn2.setValue("MaxUserNum_", 3);
            headIn2.setValue("Tel_", mobile);
            headIn2.setValue("ManagerPhone_", mobile);
            headIn2.setValue("Area1_", area1);
            headIn2.setValue("Area2_", area2);
            headIn2.setValue("Area3_", area3);
            headIn2.setValue("Area4_", area4);
            headIn2.setValue("Address_", area5);
            headIn2.setValue("PaymentType_", 1); // 支付方式
            headIn2.setValue("Status_", 1); //状态
            headIn2.setValue("Remark_", cdsCus.getString("Remark_"));

            // ApiOurInfo.Append creates the corp remotely. A failure throws with the remote
            // message, and on success CorpNo_ holds the new corp number.
            DataSet svr2 = CspServer.target(ApiOurInfo.class).Append(this, headIn2.toDataSet());
            if (svr2.isFail()) {
                throw new DataValidateException(svr2.message());
            }
            String cusCorpNo = svr2.getString("CorpNo_");
            cdsCus.edit();
            cdsCus.setValue("VineCorp_", cusCorpNo);
            // VineCorp_ is saved before createLink, which needs the new corp number.
            cdsCus.post();

            //建立客户与下游帐套的互联关系
            this.createLink(cusCode, cusCorpNo);

            String tempStr = String.format(Lang.as("%s 依照客户 %s(%s) 的资料创建了下游帐套 %s，创建手机 %s"),
                    this.getSession().getUserName(), shortName, cusCode, cusCorpNo, mobile);
            HistoryLevel.Forever.append(this, tempStr);
            tx.commit();
            return true;
        }
    }

    /*
     * 返回本公司端，所给 custcode 对应的 supcode 代码
     */
    public String getSupCode(String cusCorpNo, String supCorpNo) throws DataValidateException {
        // 判断本公司端是否已存在此供应商，如果有则直接返回
        DataSet dataSup = ErpServer.target(ApiSupInfo.class, cusCorpNo).getSupInfoBySupCorpNo(this,
                DataRow.of("SupCorpNo_", supCorpNo));
        DataValidateException.stopRun(dataSup.message(), !dataSup.isOk());
        if (!dataSup.eof()) {
            return dataSup.getString("Code_");
        }

        DataSet dataIn = new DataSet();
        dataIn.append().setValue("SupCode_", supCorpNo);
        // The supplier is created by a remote call made with a RemoteToken for the downstream
        // corp, then read back. If it is still missing after that, the method throws.
        ServiceSign svr = ScmServices.TAppSupInfo.AppendSupInfoByCusVineCorp.callRemote(new RemoteToken(this, cusCorpNo), dataIn);
        if (!svr.isOk()) {
            throw new DataValidateException(svr.message());
        }

        dataSup = ErpServer.target(ApiSupInfo.class, cusCorpNo).getSupInfoBySupCorpNo(this, DataRow.of("SupCorpNo_", supCorpNo));
        DataValidateException.stopRun(dataSup.message(), !dataSup.isOk());
        DataValidateException.stopRun(Lang.as("系统异常，更新客户供应商资料失败"), dataSup.eof());

        DataSet dataIn1 = new DataSet();
        // The downstream corp's user code is the corp number plus "01", so corp 123456 gives user
        // 12345601. That user's EasyDefault option is set to the supplier code.
        dataIn1.head().setValue("UserCode", cusCorpNo + "01");
        dataIn1.append().setValue("Code_", EasyDefault.class.getSimpleName());
        dataIn1.setValue("Value_", dataSup.getString("Code_"));
        DataSet svr1 = CspServer.target(ApiUserOption.class).SaveUserOptions(this, dataIn1);
        if (svr1.isFail()) {
            throw new DataValidateException(svr1.message());
        }
        return dataSup.getString("Code_");
    }

    public boolean getCusTypeList() {

        // Collects distinct, non-empty, non-null CusType_ values of enabled customers in the order
        // the entity list yields them, one output row each.
        List<String> cusTypes = EntityMany.open(this, CusInfoEntity.class, (SqlWhere where) -> {
            where.eq("Disable_", 0).neq("CusType_", "").isNull("CusType_", false);
        }).stream().map(CusInfoEntity::getCusType_).distinct().collect(Collectors.toList());
        cusTypes.forEach(cusType -> {
            dataOut().append().setValue("CusType_", cusType);
        });
        return true;
    }

    /**
     * 查询当前公司别的客户基本资料
     */
    @Description(value = "查询当前公司别的客户基本资料")
    public boolean Search_FastCorp() {
        // Lists enabled customers allowed to collect payments for other customers (PayForFast_ 1),
        // optionally narrowed by SalesMode_.
        DataRow head = dataIn().head();
        BuildQuery f = new BuildQuery(this);
        f.byField("CorpNo_", this.getCorpNo());
        f.byField("Disable_", 0);
        f.byField("PayForFast_", 1);
        if (head.hasValue("SalesMode_")) {
            f.byField("SalesMode_", head.getInt("SalesMode_"));
        }
        // exists is used rather than hasValue, so a SearchText_ key with an empty value still adds
        // the byLink condition.
        if (head.exists("SearchText_")) {
            String[] values = new String[]{"Code_", "PYCode_", "ERPCode_", "ShortName_", "Contact_", "Tel1_", "Mobile_", "Address_"};
            f.byLink(values, head.getString("SearchText_"));
        }
        f.add("select Code_,ShortName_,Name_ from %s ", "cusinfo");
        MysqlQuery cdsTmp = f.open();
        dataOut().appendDataSet(cdsTmp);
        return true;
    }

    // 本公司名下添加客户，同时建立与对方企业的关联关系
    private void createLink(String cusCode, String cusCorpNo) throws DataValidateException {
        // Builds the link card request from the downstream side. CusCode_ is the downstream corp,
        // SupCode_ is this corp, and UpSupCode_ is the supplier code that getSupCode finds or
        // creates there.
        DataRow headIn = new DataRow();
        headIn.setValue("CusCode_", cusCorpNo);
        headIn.setValue("SupCode_", this.getCorpNo());
        headIn.setValue("CardType_", 0);
        headIn.setValue("Final_", true);
        // The expiry is 99*12 months ahead, which is 99 years from now.
        headIn.setValue("AccEndDate_", new FastDate().inc(Datetime.DateType.Month, 99 * 12));
        headIn.setValue("CusUPLevel_", 2);
        headIn.setValue("DownCusCode_", cusCode);
        headIn.setValue("UpSupCode_", getSupCode(cusCorpNo, this.getCorpNo()));
        headIn.setValue("Remark_", String.format(Lang.as("由 %s 添加客户自动建立互联"), this.getCorpNo()));
        DataSet svr = CspServer.target(ApiLinkCard2.class).Append(this, headIn);

        if (svr.isFail()) {
            throw new DataValidateException(svr.message());
        }
        // The new card number is passed back to the caller through dataOut's head as LinkCard_.
        String linkCardNo = svr.head().getString("CardNo_");

        // 把互联号写入输出数据的表头
        dataOut().head().setValue("LinkCard_", linkCardNo);
    }

    // 判断是否已经建档
    private boolean existsCorpNo(String mobile) throws DataValidateException {
        // A failed remote call throws. Otherwise any returned row means the phone already belongs
        // to a corp manager.
        ApiOurInfo svrManager = CspServer.target(ApiOurInfo.class);
        DataSet cdsTmp = svrManager.checkManagerPhone(this, mobile);
        if (cdsTmp.isFail()) {
            throw new DataValidateException(cdsTmp.message());
        }
        return !cdsTmp.eof();
    }

    // 判断该手机号是否已被用户使用
    private boolean existsUserCode(String mobile) throws DataValidateException {
        // Same pattern as existsCorpNo, against the user service: any row means the mobile is
        // already used by a user.
        ApiUserInfo svrUserInfo = CspServer.target(ApiUserInfo.class);
        DataSet cdsTmp = svrUserInfo.checkMobile(this, DataRow.of("Mobile_", mobile).toDataSet());
        if (cdsTmp.isFail()) {
            throw new DataValidateException(cdsTmp.message());
        }
        return !cdsTmp.eof();
    }

    // 校验并变更客户的销售方式
    private void validateMode(String cusCode, int oldMode, int newMode) throws CusNotFindException, DataValidateException {
        // Only the 0 to 1 and 1 to 0 transitions are checked and applied, and any other pair
        // leaves the row untouched. Each check throws on the first blocking record, before
        // SalesMode_ is changed.
        if ((oldMode == 0) && (newMode == 1)) // 销售方式由 0 变更为 1
        {
            // 应收账款检查
            MysqlQuery cdsCus = new MysqlQuery(this);
            cdsCus.add("select ci.*,a.EndAmount_ as ARAmount from %s ci", "cusinfo");
            cdsCus.add("left join %s a on a.CorpNo_=ci.CorpNo_ and a.ObjCode_=ci.Code_ and a.YM_=%s and a.TB_='AR'", "ARAPamount", new Datetime().getYearMonth());
            cdsCus.add("where ci.CorpNo_='%s' and ci.Code_='%s'", getCorpNo(), cusCode);
            cdsCus.open();
            if (cdsCus.eof()) {
                throw new CusNotFindException(cusCode);
            }
            double ARAmount = cdsCus.getDouble("ARAmount");
            // Only a positive balance blocks the change. A zero or negative balance passes.
            DataValidateException.stopRun(String.format(Lang.as("该客户还存在应收账款 %s ，不允许变更销售方式！"), ARAmount),
                    ARAmount > 0);

            // Moving to mode 1 is refused while the customer still has draft BC documents in
            // TranB1H.
            MysqlQuery cdsB1H = new MysqlQuery(this);
            cdsB1H.add("select * from %s", "TranB1H");
            cdsB1H.add("where CorpNo_='%s' and CusCode_='%s'", getCorpNo(), cusCode);
            cdsB1H.add("and TB_='BC' and Status_=0"); // 0草稿
            cdsB1H.open();
            DataValidateException
                    .stopRun(String.format(Lang.as("当前客户 %s 尚有未处理的销售草稿单存在，不允许变更销售方式！"), cusCode), cdsB1H.size() > 0);

            MysqlQuery cdsB2H = new MysqlQuery(this);
            cdsB2H.add("select * from %s", "TranB2H");
            cdsB2H.add("where CorpNo_='%s' and CusCode_='%s'", getCorpNo(), cusCode);
            cdsB2H.add("and (TB_='BE' or TB_='AI' or TB_='AG')");
            cdsB2H.add("and Status_=0"); // 0草稿
            cdsB2H.open();
            DataValidateException.stopRun(String.format(Lang.as("当前客户 %s 尚有未处理的零售草稿单或者退货单存在，不允许变更销售方式！"), cusCode),
                    cdsB2H.size() > 0);

            MysqlQuery cdsVip = new MysqlQuery(this);
            cdsVip.add("select * from %s", "vipcard");
            cdsVip.add("where CorpNo_='%s' and CusCode_='%s'", getCorpNo(), cusCode);
            cdsVip.add("and Status_<>2"); // 2停用
            cdsVip.open();
            DataValidateException.stopRun(String.format(Lang.as("当前客户 %s 尚有未停用的会员资料，不允许变更销售方式！"), cusCode), cdsVip.size() > 0);

            // Moving to mode 1 also requires that no CusSales row and no contact remain for the
            // customer.
            MysqlQuery cdsSales = new MysqlQuery(this);
            cdsSales.add("select * from %s", "CusSales");
            cdsSales.add("where CorpNo_='%s' and CusCode_='%s'", getCorpNo(), cusCode);
            cdsSales.open();
            DataValidateException.stopRun(String.format(Lang.as("当前客户 %s 尚有明细的责任业务，不允许变更销售方式！"), cusCode),
                    cdsSales.size() > 0);

            MysqlQuery cdsCon = new MysqlQuery(this);
            cdsCon.add("select * from %s", "CusContact");
            cdsCon.add("where CorpNo_='%s' and CusCode_='%s'", getCorpNo(), cusCode);
            cdsCon.open();
            DataValidateException.stopRun(String.format(Lang.as("当前客户 %s 尚有未删除的联络人员，不允许变更销售方式！"), cusCode),
                    cdsCon.size() > 0);

            // 变更客户资料销售模式
            cdsCus.edit();
            // SalesMode_ is written through this query and posted at once, then the row is pushed
            // to the B2C mall.
            cdsCus.setValue("SalesMode_", newMode);
            cdsCus.post();
            PushMallB2C.updateCusInfo(getSession(), cdsCus.current());
        } else if ((oldMode == 1) && (newMode == 0)) // 销售方式由 1 变更为 0
        {
            // 应收账款检查
            MysqlQuery cdsCus = new MysqlQuery(this);
            cdsCus.add("select ci.*,a.EndAmount_ as ARAmount from %s ci", "cusinfo");
            cdsCus.add("left join %s a on a.CorpNo_=ci.CorpNo_ and a.ObjCode_=ci.Code_ and YM_=%s and a.TB_='AS'",
                    "ARAPamount", new Datetime().getYearMonth());
            cdsCus.add("where ci.CorpNo_='%s' and ci.Code_='%s'", getCorpNo(), cusCode);
            cdsCus.open();
            if (cdsCus.eof()) {
                throw new CusNotFindException(cusCode);
            }
            double ARAmount = cdsCus.getDouble("ARAmount");
            DataValidateException.stopRun(String.format(Lang.as("该客户还存在应收账款 %s ，不允许变更销售方式！"), ARAmount),
                    ARAmount > 0);

            // Leaving mode 1 checks draft BE and AI documents and active VIP cards, but not BC
            // drafts, salespeople or contacts.
            MysqlQuery cdsB2H = new MysqlQuery(this);
            cdsB2H.add("select * from %s", "TranB2H");
            cdsB2H.add("where CorpNo_='%s' and CusCode_='%s'", getCorpNo(), cusCode);
            cdsB2H.add("and Status_=0 and (TB_='BE' or TB_='AI')"); // 0草稿
            cdsB2H.open();
            DataValidateException
                    .stopRun(String.format(Lang.as("当前客户 %s 尚有未处理的零售草稿单或者退货草稿单存在，不允许变更销售方式！"), cusCode),
                            cdsB2H.size() > 0);

            MysqlQuery cdsVip = new MysqlQuery(this);
            cdsVip.add("select * from %s", "vipcard");
            cdsVip.add("where CorpNo_='%s' and CusCode_='%s'", getCorpNo(), cusCode);
            cdsVip.add("and Status_<>2"); // 2停用
            cdsVip.open();
            DataValidateException.stopRun(String.format(Lang.as("当前客户 %s 尚有未停用的会员资料，不允许变更销售方式！"), cusCode), cdsVip.size() > 0);

            // 变更客户资料销售模式
            cdsCus.edit();
            cdsCus.setValue("SalesMode_", newMode);
            cdsCus.post();
            PushMallB2C.updateCusInfo(getSession(), cdsCus.current());
        }
    }

    /**
     * Plugins may adjust the head first, so SalesCode_ and AppUser_ are read after the hooks. Each
     * falls back to the current user when absent.
     */
    private void addCusSales(String cusCode, DataRow head, List<Plugin_TAppCusInfo_Append> plugins) throws DataValidateException {
        for (var plugin : plugins) {
            plugin.Append_addCusSalesHeadIn(this, head);
        }

        DataSet dataIn = new DataSet();
        dataIn.append();
        dataIn.setValue("CusCode_", cusCode);
        dataIn.setValue("Level_", 1);
        dataIn.setValue("Source_", Cussales.CusSalesSource.业务人员); // 由业务员申请
        dataIn.setValue("SalesCode_", head.hasValue("SalesCode_") ? head.getString("SalesCode_") : this.getUserCode());
        dataIn.setValue("AppUser_", head.hasValue("AppUser_") ? head.getString("AppUser_") : this.getUserCode());
        // The row is created already authorised, at level 1 with source 业务人员.
        dataIn.head().setValue("status_", Cussales.CusSalesStatus.已授权.ordinal());//直接授权
        ServiceSign app = PdmServices.SvrCusSales.append.callLocal(this, dataIn);
        DataValidateException.stopRun(app.message(), app.isFail());

        // The salesperson service's message is passed on as this service's message.
        setMessage(app.dataOut().message());
    }

    // 生成新的客户编号，格式为 C00001
    private String createCustomerNo() throws WorkingException {
        // Reads the highest six-character C code in the corp. Zero padding makes string order
        // match numeric order, so the first row of the descending sort holds the largest number.
        int no = 1;
        BuildQuery f = new BuildQuery(this);
        f.setMaximum(1);
        f.byField("CorpNo_", this.getCorpNo());
        f.byParam(String.format("Code_ like '%s'", "C%"));
        f.byParam("length(Code_)=6");
        f.add("select Code_ from %s", "cusinfo");
        f.setOrderText("order by Code_ desc");
        f.open();
        if (!f.dataSet().eof()) {
            // Utils.copy is 1-based, so characters 2 to 6 are the number. A non-numeric tail
            // becomes 0, which gives 1.
            no = Utils.strToIntDef(Utils.copy(f.dataSet().getString("Code_"), 2, 5), 0) + 1;
        }
        if (no > 99999) {
            throw new WorkingException(Lang.as("编码总数大于 99999，系统暂不支持！"));
        }
        // 产生新编码
        String str = "00000" + Utils.intToStr(no);
        // The last five characters of the padded string form the number. For C00041, no is 42, str
        // is "0000042" and the result is C00042.
        return "C" + Utils.copy(str, str.length() - 4, 5);
    }

    // 过程：增加客户
    private void appendCus(String shortName) throws WorkingException {
        // Inserts a minimal customer under the given short name. It has no transaction of its own;
        // CusMKDefault provides one.
        if ("".equals(shortName)) {
            throw new WorkingException(Lang.as("客户简称不允许为空！"));
        }
        // 校验客户是否存在
        BuildQuery f = new BuildQuery(this);
        f.byField("CorpNo_", this.getCorpNo());
        f.byField("ShortName_", shortName);
        f.setMaximum(1);
        f.add("select * from %s", "cusinfo");
        f.open();
        if (!f.dataSet().eof()) {
            throw new WorkingException(String.format(Lang.as("指定客户简称 %s 已经存在！"), shortName));
        }

        // 产生新编码
        String cusCode = createCustomerNo();
        // 在数据库表新增数据
        DataRow row = f.dataSet().append().current();
        // The empty result of the duplicate check is reused to append the new row.
        row.setValue("CorpNo_", this.getCorpNo());
        row.setValue("Code_", cusCode);
        // The defaults are OutUPLevel_ 2, SalesMode_ 0, ObjType_ "1001", discount 1.0 and currency
        // CNY, with Name_ copied from ShortName_.
        row.setValue("OutUPLevel_", 2);
        row.setValue("SalesMode_", 0);
        row.setValue("ShortName_", shortName);
        row.setValue("InitAmount_", 0.0);
        row.setValue("ObjType_", "1001");
        row.setValue("PYCode_", PyIme.GetShortCode(row.getString("ShortName_")));
        row.setValue("Name_", row.getString("ShortName_"));
        row.setValue("Discount_", 1.0);
        row.setValue("Disable_", false);
        row.setValue("InVine_", false);
        row.setValue("Final_", true);
        row.setValue("Accredit_", 3);
        row.setValue("CusAreaControl_", 0);
        row.setValue("GetLastUP_", false);
        row.setValue("PayForFast_", false);
        row.setValue("Accredit_", 3);
        row.setValue("Currency_", "CNY");
        row.setValue("UpdateUser_", this.getUserCode());
        row.setValue("UpdateDate_", new Datetime());
        row.setValue("AppDate_", new Datetime());
        row.setValue("AppUser_", this.getUserCode());
        row.setValue("UpdateKey_", Utils.newGuid());
        row.setValue("EnableQuoteControl_", false);

        f.dataSet().post();
    }

    // 判断该货品对于该客户是否有权读取
    private boolean readAreaSale(String cusCode, String partCode) throws CusNotFindException {
        // Decides whether a customer may see a part. CusAreaControl_ 0 allows everything.
        // Otherwise the customer's own Control_ 0 row for the part denies it, and so does a
        // Control_ 1 row held by another customer in the same SalesArea_. If B in area N holds
        // Control_ 1 for part P, A in area N is denied P.
        MysqlQuery cdsTmp = new MysqlQuery(this);
        cdsTmp.add("select CusAreaControl_,SalesArea_ from %s where CorpNo_='%s' and Code_='%s'", "cusinfo",
                this.getCorpNo(), escapeText(cusCode));
        cdsTmp.open();
        if (cdsTmp.eof()) {
            throw new CusNotFindException(cusCode);
        }
        if (cdsTmp.getInt("CusAreaControl_") == 0) {
            return true;
        }

        String saleArea = cdsTmp.getString("SalesArea_");
        // 一、该客户对此货品有 Control_=0 的记录时不可读取
        cdsTmp.clear();
        cdsTmp.add("select Control_ from %s", "PartAreaD");
        cdsTmp.add("where CorpNo_='%s' and CusCode_='%s' and PartCode_='%s' and Control_=0", this.getCorpNo(), escapeText(cusCode),
                escapeText(partCode));
        cdsTmp.open();
        if (!cdsTmp.eof()) {
            return false;
        }

        // 二、同区域其它客户对此货品有 Control_=1 的记录时不可读取
        cdsTmp.clear();
        cdsTmp.add("select Control_ from %s", "PartAreaD");
        cdsTmp.add("where CorpNo_='%s' and CusCode_<>'%s'", this.getCorpNo(), escapeText(cusCode));
        cdsTmp.add("and PartCode_='%s' and AreaCode_='%s' and Control_=1", escapeText(partCode), saleArea);
        cdsTmp.open();
        return cdsTmp.eof();
    }

	// 保存客户期初应收帐款，已生效的不允许变更
	private void saveInitAmount(String cusCode, double initAmount) throws DataValidateException {
		// A zero amount is ignored, so passing zero never clears an existing opening balance.
		if (initAmount == 0.0) {
			return;
		}
		// Opening receivables are keyed by the init year-month and the customer code.
		String initYM = AccInitYearMonth.getYearMonth(this);
		EntityOne<AcCrInitEntity> entityOne = EntityOne.open(this, AcCrInitEntity.class, initYM, cusCode);
		if (entityOne.isPresent()) {
			AcCrInitEntity entity = entityOne.get();
			// Saving the same amount again is a no-op, even when the record is already final.
			if (entity.getAmount_().doubleValue() == initAmount) {
				return;
			}
			// Only a differing amount on a final record is rejected. A non-final record is
			// overwritten.
			if (entity.getFinal_()) {
				throw new DataValidateException(
						String.format(Lang.as("客户 %s 的期初应收帐款已经生效，不允许变更！"), cusCode));
			}
			entityOne.update(item -> item.setAmount_(initAmount));
		} else {
			// New opening records start non-final under the year-month returned by
			// AccInitYearMonth.
			entityOne.orElseInsert(item -> {
				item.setYm_(initYM);
				item.setCus_code_(cusCode);
				item.setAmount_(initAmount);
				item.setFinal_(false);
				item.setRemark_(Lang.as("客户基本资料录入"));
			});
		}
	}

	/*
	 * 根据客户读取对应的结算用科目，返回实际使用的科目代码
	 */
	private String getAccCodeByCus(String cusCode) throws CusNotFindException, DataValidateException {
		// BatchCache serves the first lookup, and the later checks open fresh entity queries.
		BatchCache<CusInfoEntity> cusList = EntityQuery.findBatch(this, CusInfoEntity.class);
		String accCode = cusList.get(cusCode).orElseThrow(() -> new CusNotFindException(cusCode)).getAccCode_();
		// accCode1 may be replaced by the receivables root account. accCode keeps the customer's
		// own value so the checks further down still see it.
		String accCode1 = accCode;
		if (Utils.isEmpty(accCode1)) {
			accCode1 = AccBaseFactory.get(this).ACC_1400_ROOT();
		}
		// 若默认科目有客户辅助核算，或者不为固定明细科目，使用此科目
		EntityOne<Acctype2Entity> accEntity = EntityOne.open(this, Acctype2Entity.class, accCode1);
		TAppAccType2 app = Application.getBean(this, TAppAccType2.class);
		// The default account is kept when it carries customer assist control or when
		// getAccMaximum returns rows for it, meaning it is not a fixed detail account. Otherwise
		// the code looks for a customer-specific account.
		if (accEntity.get() != null
				&& (accEntity.get().getAssistControl_() || !app.getAccMaximum(this, DataRow.of("AccCode_", accCode1)).eof())) {
			return accCode1;
		}
		// The customer's own account is only returned when it exists in Acctype2. If it is empty
		// or unknown, a new detail account is created below.
		if (!Utils.isEmpty(accCode)) {
			accEntity = EntityOne.open(this, Acctype2Entity.class, accCode);
			if (!accEntity.isEmpty()) {
				return accCode;
			}
		}
		// 查询客户资料并判断应收帐款
		EntityOne<CusInfoEntity> query = EntityOne.open(this, CusInfoEntity.class, cusCode);
		CusInfoEntity cusInfo = query.getElseThrow(() -> new CusNotFindException(cusCode));
		accCode = cusInfo.getAccCode_();
		// A new account is created under the receivables root, named from the trimmed short name
		// and the code, e.g. "应收帐款-ABC(C001)". It is then written back to the customer so later
		// calls find it.
		if (Utils.isEmpty(accCode) || accEntity.isEmpty()) {
			String accName = String.format(Lang.as("应收帐款-%s(%s)"), cusInfo.getShortName_().trim(), cusCode);
			accCode = app.AppendItem(AccBaseFactory.get(this).ACC_1400_ROOT(), accName, cusCode, false);
			// This copy exists because the lambda needs an effectively final variable.
			String accCode2 = accCode;
			query.update(item -> item.setAccCode_(accCode2));
		}
		return accCode;
	}

	private void editSales(String cusCode, String salesCode) {
		// All salesperson rows of the customer are loaded, so the main row and the new
		// salesperson's row can both be found with locate.
		MysqlQuery cdsTmp = new MysqlQuery(this);
		cdsTmp.add("select * from %s where CorpNo_='%s' and CusCode_='%s'", "CusSales", getCorpNo(),
				Utils.safeString(cusCode));
		cdsTmp.open();
		boolean enable = false;
		// Level_ 1 marks the main salesperson of the customer. There is at most one main
		// salesperson per customer.
		if (cdsTmp.locate("Level_", 1)) {
			// Replacing the main salesperson with the same code does nothing.
			if (cdsTmp.getString("SalesCode_").equals(salesCode))
				return;
			// 删除原主业务员
			cdsTmp.delete();
			// If the new main salesperson already has a lower-level row, that row is promoted
			// instead of adding a duplicate.
			if (cdsTmp.locate("SalesCode_", salesCode)) {
				cdsTmp.edit();
				cdsTmp.setValue("Level_", 1);
				cdsTmp.post();
			} else
				enable = true;
		} else
			enable = true;
		// A new level-1 row is appended when there was no main salesperson, or the new one had no
		// row at all.
		if (enable) {
			cdsTmp.append();
			cdsTmp.setValue("CorpNo_", getCorpNo());
			cdsTmp.setValue("CusCode_", cusCode);
			cdsTmp.setValue("SalesCode_", salesCode);
			cdsTmp.setValue("Level_", 1);
			cdsTmp.setValue("AppUser_", getUserCode());
			cdsTmp.setValue("AppDate_", new Datetime());
			cdsTmp.setValue("UpdateUser_", getUserCode());
			cdsTmp.setValue("UpdateDate_", new Datetime());
			cdsTmp.setValue("UpdateKey_", Utils.newGuid());
			cdsTmp.post();
		}
	}

	private void appendSales(String cusCode, String salesCode) {
		MysqlQuery cdsTmp = new MysqlQuery(this);
		cdsTmp.add("select * from %s where CorpNo_='%s' and CusCode_='%s'", "CusSales", getCorpNo(),
				Utils.safeString(cusCode));
		cdsTmp.open();
		// A salesperson already linked at any level is left unchanged.
		if (cdsTmp.locate("SalesCode_", salesCode)) {
			return;
		}
		// it ends as the highest Level_ among the customer's rows, and stays 0 when there are
		// none.
		int it = 0;
		while (cdsTmp.fetch()) {
			if (cdsTmp.getInt("Level_") > it)
				it = cdsTmp.getInt("Level_");
		}
		// The new secondary level is the highest existing level plus one. For example, levels 1
		// and 2 give 3, and an empty set gives 1.
		it++;
		// 新增次要业务员
		cdsTmp.append();
		cdsTmp.setValue("CorpNo_", getCorpNo());
		cdsTmp.setValue("CusCode_", cusCode);
		cdsTmp.setValue("SalesCode_", salesCode);
		cdsTmp.setValue("Level_", it);
		cdsTmp.setValue("AppUser_", getUserCode());
		cdsTmp.setValue("AppDate_", new Datetime());
		cdsTmp.setValue("UpdateUser_", getUserCode());
		cdsTmp.setValue("UpdateDate_", new Datetime());
		cdsTmp.setValue("UpdateKey_", Utils.newGuid());
		cdsTmp.post();
	}

	private int deleteSales(String cusCode, String salesCode) {
		int level = 0;
		MysqlQuery cdsTmp = new MysqlQuery(this);
		// The salesperson row is found by both codes, each escaped with Utils.safeString.
		cdsTmp.add("select * from %s where CorpNo_='%s' and SalesCode_='%s' and CusCode_='%s'", "CusSales",
				getCorpNo(), Utils.safeString(salesCode), Utils.safeString(cusCode));
		cdsTmp.open();
		if (!cdsTmp.eof()) {
			level = cdsTmp.getInt("Level_");
			cdsTmp.delete();
		}
		// Returns the level of the removed row, or 0 when the salesperson was not linked to the
		// customer.
		return level;
	}

	private void savrOneContact(String cusCode, String contact, String mobile) throws DataValidateException {
		// These length limits are checked before the lookup, so over-long input never reaches the
		// table.
		DataValidateException.stopRun(Lang.as("手机号码不允许超过50位数"), mobile.length() > 50);
		DataValidateException.stopRun(Lang.as("联系人错误，请检查是否输入正确！"), contact.length() > 30);
		// This only inserts when the customer has no contact row yet. An existing contact is not
		// updated.
		EntityOne.open(this, CuscontactEntity.class, where -> where.eq("CusCode_", cusCode))
				.orElseInsert(item -> {
					item.setCorpNo_(getCorpNo());
					item.setCusCode_(cusCode);
					item.setIt_(1);
					item.setContact_(contact);
					item.setMobile_(mobile);
					item.setReminderType_(0);
				});
	}

	public boolean writeCusVineCorp() throws DataValidateException {
		DataRow headIn = dataIn().head();
		String cusCode = headIn.getString("CusCode_");		//客户代码
		String vineCorp = headIn.getString("VineCorp_");	//下游帐套
		// fail returns false with the message instead of throwing.
		if(Utils.isEmpty(cusCode))
			return fail(Lang.as("客户代码不允许为空"));

		// An empty VineCorp_ is stored as given, which clears the link.
		EntityOne.open(this, CusInfoEntity.class, cusCode)
				.isEmptyThrow(() -> new DataValidateException(String.format(Lang.as("未查到客户基本信息，客户代码：%s"), cusCode)))
				.update(item -> item.setVineCorp_(vineCorp));
		return true;
	}

	public DataSet getCusAsName(IHandle handle, DataRow headIn) {
		EntityOne<CusInfoEntity> entityCus = EntityOne.open(handle, CusInfoEntity.class, where -> {
			// ERPCode_ takes precedence. When it is present, ShortName_ and Mobile_ are ignored.
			if (headIn.hasValue("ERPCode_")) {
				where.eq("ERPCode_", headIn.getString("ERPCode_"));
			} else {
				if (headIn.hasValue("ShortName_")) {
					where.eq("ShortName_", headIn.getString("ShortName_"));
				}
				if (headIn.hasValue("Mobile_")) {
					where.eq("Mobile_", headIn.getString("Mobile_"));
				}
			}
		});
		return entityCus.dataSet().setOk();
	}

	public DataSet getAllCusCorps(IHandle handle, DataRow headIn) throws DataValidateException {
		StringBuilder builder = new StringBuilder();
		Map<String, String> resultMap = new HashMap<>();
		// 获取用户权限帐套列表
		Map<String, String> corpMap = ObvoroCommon.getCorpMap(handle, handle.getCorpNo());
		DataSet dataOut = AdminServices.SvrUserSubCorpAuthBase.search
				.callLocal(handle, DataRow.of("user_code_", handle.getUserCode())).dataOut();
		List<String> subCorpNos = dataOut.records().stream().map(item -> item.getString("sub_corp_no_"))
				.toList();
		// A non-empty authorisation list narrows the corp map to the authorised sub-corps. An
		// empty list keeps every corp from getCorpMap.
		if (!CollectionUtils.isEmpty(subCorpNos)) {
			for (String subcorp : subCorpNos) {
				if (corpMap.containsKey(subcorp)) {
					resultMap.put(subcorp, corpMap.get(subcorp));
				}
			}
			corpMap = resultMap;
		}
		String corpString = "";
		if (!CollectionUtils.isEmpty(corpMap)) {
			for (String corp : corpMap.keySet()) {
				builder.append(corp).append(",");
			}
			// This builds a comma list without the trailing comma, e.g. keys A and B give "A,B".
			corpString = builder.substring(0, builder.lastIndexOf(","));
		}
		// The short name is checked only after the corp list is built, so a missing name still
		// costs the lookups above.
		if (!headIn.hasValue("ShortName_")) {
			throw new DataValidateException(Lang.as("客户简称不允许为空!"));
		}
		MysqlQuery query = new MysqlQuery(handle);
		query.add("select * from %s where ShortName_='%s' ", "cusinfo",
				Utils.safeString(headIn.getString("ShortName_")));
		query.add("and CorpNo_ in (%s)", corpString);
		query.open();
		query.first();
		DataSet corpNoSet = new DataSet();
		// Only corps that hold a customer with this short name are kept. The codes and names are
		// joined in the same map order, so both strings line up entry by entry.
		Map<String, String> map = corpMap.entrySet().stream()
				.filter(t -> query.locate("CorpNo_", t.getKey())).collect(Collectors.toMap(t -> t.getKey(),
						t -> t.getValue()));
		// The output is one row with CorpNos and CorpNos_name. A short name found in no corp gives
		// two empty strings.
		corpNoSet.append().setValue("CorpNos", String.join(",", map.keySet()))
				.setValue("CorpNos_name", String.join(",", map.values()));
		return corpNoSet.setOk();
	}

	public DataSet searchCorp(IHandle handle, DataRow headIn) {
		DataSet dataSet = new DataSet();
		Map<String, String> resultMap = new HashMap<>();
		// 获取用户权限帐套列表
		Map<String, String> corpMap = ObvoroCommon.getSubCorpMap(handle);
		DataSet dataOut = AdminServices.SvrUserSubCorpAuthBase.search
				.callLocal(handle, DataRow.of("user_code_", handle.getUserCode())).dataOut();
		List<String> subCorpNos = dataOut.records().stream().map(item -> item.getString("sub_corp_no_"))
				.toList();
		// This has the same rule as getAllCusCorps: with no authorisation rows, every sub-corp is
		// listed.
		if (!CollectionUtils.isEmpty(subCorpNos)) {
			for (String subcorp : subCorpNos) {
				if (corpMap.containsKey(subcorp)) {
					resultMap.put(subcorp, corpMap.get(subcorp));
				}
			}
			// Only authorised sub-corps that are present in corpMap are listed, in HashMap
			// iteration order.
			for (String corpNo : resultMap.keySet()) {
				dataSet.append().setValue("corp_no_", corpNo).setValue("name_", corpMap.get(corpNo));
			}
		} else {
			if (!CollectionUtils.isEmpty(corpMap)) {
				for (String corpNo : corpMap.keySet()) {
					dataSet.append().setValue("corp_no_", corpNo).setValue("name_", corpMap.get(corpNo));
				}
			}
		}
		return dataSet.setOk();
	}

	public DataSet search(IHandle handle, DataRow headIn) {
		// Code_, Mobile_, Disable_ and VineCorp_ need exact matches, while Name_, ShortName_ and
		// Contact_ use like with LinkOptionEnum.All. Omitted fields add no condition.
		return EntityMany.open(handle, CusInfoEntity.class, where -> {
			if (headIn.hasValue("Code_")) {
				where.eq("Code_", headIn.getString("Code_"));
			}
			if (headIn.hasValue("Name_")) {
				where.like("Name_", headIn.getString("Name_"), SqlWhere.LinkOptionEnum.All);
			}
			if (headIn.hasValue("ShortName_")) {
				where.like("ShortName_", headIn.getString("ShortName_"), SqlWhere.LinkOptionEnum.All);
			}
			if (headIn.hasValue("Contact_")) {
				where.like("Contact_", headIn.getString("Contact_"), SqlWhere.LinkOptionEnum.All);
			}
			if (headIn.hasValue("Mobile_")) {
				where.eq("Mobile_", headIn.getString("Mobile_"));
			}
			if (headIn.hasValue("Disable_")) {
				where.eq("Disable_", headIn.getBoolean("Disable_"));
			}
			if (headIn.hasValue("VineCorp_")) {
				where.eq("VineCorp_", headIn.getString("VineCorp_"));
			}
		}).dataSet().setOk();
	}

	public DataSet searchCusInfo(IHandle handle, DataRow headIn) {
		// A narrower form of search that filters only on Code_, ShortName_ and Mobile_.
		return EntityMany.open(handle, CusInfoEntity.class, where -> {
			if (headIn.hasValue("Code_")) {
				where.eq("Code_", headIn.getString("Code_"));
			}
			if (headIn.hasValue("ShortName_")) {
				where.like("ShortName_", headIn.getString("ShortName_"), SqlWhere.LinkOptionEnum.All);
			}
			if (headIn.hasValue("Mobile_")) {
				where.eq("Mobile_", headIn.getString("Mobile_"));
			}
		}).dataSet().setOk();
	}

	/**
	 * 查询客户资料的分类
	 */
	@Description("查询客户资料的分类")
	public DataSet overview(IHandle handle, DataRow headIn) {
		MysqlQuery query = new MysqlQuery(handle);
		// Rows are grouped by the raw level. Levels 2 and 4 therefore come back as two rows with
		// the same 零售商 key, and any other level gets a null key.
		query.add("select (case when OutUPLevel_=0 then '一级批发商' when OutUPLevel_=1 then '二级批发商' ");
		query.add("when OutUPLevel_ in (2,4) then '零售商' end) as key_,");
		query.add("count(*) as value_");
		query.add("from %s", "cusinfo");
		query.add("where disable_=0");
		query.add("group by OutUPLevel_");
		query.openReadonly();
		return query.setOk();
	}

	// 获取客户默认税率
	public static double getTaxRate(IHandle handle, String cusCode) {
		// Tax rates come from the batch cache, so repeated calls in one handle avoid a query per
		// customer.
		BatchCache<CusInfoEntity> cusBatch = EntityQuery.findBatch(handle, CusInfoEntity.class);
		double taxRate = 0;
		Optional<CusInfoEntity> cusOptional = cusBatch.get(cusCode);
		if (cusOptional.isPresent()) {
			taxRate = cusOptional.get().getTaxRate_();
			// Values of 1 or more are read as percentages and rounded to four decimals, e.g. 13
			// gives 0.13. A customer that is not found gives 0.
			if (taxRate >= 1) {
				taxRate = Utils.roundTo(taxRate / 100, -4);
			}
		}
		return taxRate;
	}

	//根据客户代码，获取客户上下游等级及折扣信息
	@DataValidate(value = "CusCode_", message = "客户代码不允许为空")
	@Override
	public DataSet getOutUpLevelByCusCode(IHandle handle, DataRow headIn) {
		// The code is escaped because it is concatenated straight into the SQL text.
		String cusCode = Utils.safeString(headIn.getString("CusCode_"));

		MysqlQuery cdsCus = new MysqlQuery(handle);
		cdsCus.add("select Code_,OutUPLevel_,Discount_ from %s ", "cusinfo");
		// Disabled customers are excluded.
		cdsCus.add("where CorpNo_='%s' and Code_='%s' and Disable_=0", handle.getCorpNo(), cusCode);
		cdsCus.open();
		return cdsCus.setOk();
	}

	//根据客户帐套，获取客户上下游等级及折扣信息
	@DataValidate(value = "CusCorpNo_", message = "下游帐套不允许为空")
	@Override
	public DataSet getOutUpLevelByCorpNo(IHandle handle, DataRow headIn) {
		String cusCorpNo = Utils.safeString(headIn.getString("CusCorpNo_"));

		MysqlQuery cdsCus = new MysqlQuery(handle);
		cdsCus.add("select Code_,OutUPLevel_,Discount_ from %s ", "cusinfo");
		// The customer is found through VineCorp_, the downstream corp linked to it, and disabled
		// customers are excluded.
		cdsCus.add("where CorpNo_='%s' and VineCorp_='%s' and Disable_=0", handle.getCorpNo(), cusCorpNo);
		cdsCus.open();
		return cdsCus.setOk();
	}

	@DataValidate(value = "CusCorpNo_", message = "下游帐套不允许为空")
	@Override
	public DataSet getCusCode(IHandle handle, DataRow headIn) {
		String cusCorpNo = Utils.safeString(headIn.getString("CusCorpNo_"));
		MysqlQuery cdsTmp = new MysqlQuery(handle);
        // Returns only the codes of enabled customers linked to the downstream corp.
        cdsTmp.add("select Code_ from %s", "cusinfo");
        cdsTmp.add("where CorpNo_='%s' and VineCorp_='%s' and Disable_=0", handle.getCorpNo(), cusCorpNo);
        cdsTmp.open();
        return cdsTmp.setOk();
	}

	@DataValidate(value = "DownCusCode_", message = "客户代码不允许为空")
	@Override
	public DataSet updateByCusCode(IHandle handle, DataRow headIn) {
		String downCusCode = Utils.safeString(headIn.getString("DownCusCode_"));
		// CusCorpNo_ is not validated, so an empty value clears the link.
		String cusCorpNo = Utils.safeString(headIn.getString("CusCorpNo_"));

		// 通过下游供应商的“下游客户代码”，更新代码的“下游帐套”
		try (Transaction tx = new Transaction(handle)) {
			// Only the caller's corp is searched for the downstream customer code.
			MysqlQuery cdsCus = new MysqlQuery(handle);
			cdsCus.add("select * from %s", "cusinfo");
			cdsCus.add("where CorpNo_='%s'", handle.getCorpNo());
			cdsCus.add("and Code_='%s'", downCusCode);
			cdsCus.open();
			// Returning here leaves the transaction without a commit, so nothing is written for an
			// unknown code.
			if (cdsCus.eof())
				return new DataSet()
						.setMessage(String.format(Lang.as("客户代码【%s】不存在，无法修改！"), downCusCode));

			cdsCus.edit();
			cdsCus.setValue("VineCorp_", cusCorpNo);
			cdsCus.post();

			tx.commit();
		}
		return new DataSet().setOk();
	}

	@DataValidate(value = "CusCorpNo_", message = "下游帐套不允许为空")
	public DataSet getCusInfoByCusCorpNo(IHandle handle, DataRow headIn) {
		String cusCorpNo = Utils.safeString(headIn.getString("CusCorpNo_"));
		MysqlQuery cdsTmp = new MysqlQuery(handle);
        // Unlike the other VineCorp_ lookups, this one also returns disabled customers.
        cdsTmp.add("select * from %s where CorpNo_='%s' and VineCorp_='%s'", "cusinfo", handle.getCorpNo(), cusCorpNo);
        cdsTmp.open();
		return cdsTmp.setOk();
	}

    @DataValidate(value = "CusCorpNo_", message = "下游帐套不允许为空")
    public DataSet getCusSalesCode(IHandle handle, DataRow headIn) {
        // The inner join keeps only customers whose SalesCode_ exists in the user table of the
        // same corp.
        String cusCorpNo = Utils.safeString(headIn.getString("CusCorpNo_"));
        BuildQuery f1 = new BuildQuery(handle);
        f1.byField("c.CorpNo_", handle.getCorpNo());
        f1.byField("c.VineCorp_", cusCorpNo);
        f1.add("select c.* from %s c", "cusinfo");
        f1.add("inner join %s a on a.CorpNo_=c.CorpNo_ and c.SalesCode_=a.Code_", this.systemTable.getUserInfo());
        return f1.open().setOk();
    }

    @Override
    @DataValidate("SupCorpNo_")
    public DataSet clearVineCorp(IHandle handle, DataRow headIn) {
        // The row is read from the corp named by SupCorpNo_, not from the caller's corp. VineCorp_
        // becomes null, and a missing row is ignored with an OK result.
        String supCorpNo = Utils.safeString(headIn.getString("SupCorpNo_"));
        String downCusCode = Utils.safeString(headIn.getString("DownCusCode_"));
        MysqlQuery cdsTmp = new MysqlQuery(handle);
        cdsTmp.add("select * from %s where CorpNo_='%s' and Code_='%s'", "cusinfo", supCorpNo, downCusCode);
        cdsTmp.open();
        if (!cdsTmp.eof()) {
            cdsTmp.edit();
            cdsTmp.setValue("VineCorp_", null);
            cdsTmp.post();
        }
        return new DataSet().setOk();
    }

    @DataValidate(value = "CusCode_", message = "客户代码不允许为空！")
    public DataSet getMobile(IHandle handle, DataRow headIn) {
        // The salesperson with the lowest Level_ gives the mobile, which is the main one at level
        // 1 when present. No salesperson gives the placeholder "(无)".
        String cusCode = Utils.safeString(headIn.getString("CusCode_"));
        String supCorpNo = handle.getCorpNo();
        DataSet dataOut = new DataSet();
        MysqlQuery cdsTmp = new MysqlQuery(handle);
        cdsTmp.add("select * from %s", "CusSales");
        cdsTmp.add("where CorpNo_='%s' and CusCode_='%s'", supCorpNo, cusCode);
        cdsTmp.add("order by Level_");
        cdsTmp.setMaximum(1);
        cdsTmp.open();
        if (cdsTmp.eof()) {
            dataOut.head().setValue("Mobile_", Lang.as("(无)"));
            return dataOut.setOk();
        }
        String userCode = cdsTmp.getString("SalesCode_");
        Optional<UserInfoEntity.Index_UserCode> userinfo = userList.get(userCode);
        // A salesperson code that the user cache does not know returns a dataset carrying only the
        // message, without OK status.
        if (userinfo.isEmpty())
            return new DataSet().setMessage(String.format(Lang.as("%s 用户代码不存在"), userCode));
        dataOut.head().setValue("Mobile_", userinfo.get().getMobile_());
        return dataOut.setOk();
    }

    @DataValidate("VineCorp_")
    public DataSet clearVineCorpByCorpNo(IHandle handle, DataRow headIn) {
        String corpNo = handle.getCorpNo();
        String vineCorp = Utils.safeString(headIn.getString("VineCorp_"));
        BatchScript bs = new BatchScript(handle);
        // Clears the link to the given corp on every customer of the caller's corp by writing an
        // empty string, whereas clearVineCorp writes null.
        bs.add("update %s set VineCorp_='' where CorpNo_='%s' and VineCorp_='%s'", "cusinfo", corpNo, vineCorp);
        bs.exec();
        return new DataSet().setOk();
    }

    @Description("增加客户缓存（用于菜单显示常用客户）")
    @DataValidates({
            @DataValidate(value = "CusName_", message = "客户名称不允许为空"),
            @DataValidate(value = "CusCode_", message = "客户代码不允许为空"),
    })
    public DataSet appendHistory(IHandle handle, DataRow headIn) {
        // Recent customers are kept per user in a Redis sorted set scored by timestamp. ZADD on an
        // existing "code,name" member only refreshes its score, so revisiting a customer moves it
        // to the front.
        try (Jedis jedis = JedisFactory.getJedis()) {
            String perfix = String.join(".", "appendHistory", handle.getUserCode());
            String key = MemoryBuffer.buildObjectKey(this.getClass(), perfix, 10);
            jedis.zadd(key, new Datetime().getTimestamp(), String.join(",", headIn.getString("CusCode_"), headIn.getString("CusName_")));
        }
        return new DataSet().setOk();
    }

    @Description("增加客户缓存（用于菜单显示常用客户）")
    public DataSet getHistory(IHandle handle, DataRow headIn) {
        DataSet dataSet = new DataSet();
        try (Jedis jedis = JedisFactory.getJedis()) {
            String perfix = String.join(".", "appendHistory", handle.getUserCode());
            String key = MemoryBuffer.buildObjectKey(this.getClass(), perfix, 10);
            // Members are read newest first, together with their scores.
            List<Tuple> list = jedis.zrevrangeWithScores(key, 0, -1);
            Set<String> set = new HashSet<>();
            for (int index = 0; index < list.size(); index++) {
                Tuple tuple = list.get(index);
                String str = tuple.getElement();
                if (!set.contains(str)) {
                    // split with a limit of 2 keeps any commas in the name part, and the code is
                    // everything before the first comma.
                    String[] split = str.split(",", 2);

                    set.add(str);
                    dataSet.append().setValue("CusCode_", split[0]).setValue("CusName_", split[1]);
                }


                // Once five entries are collected, every older member is removed by score, from 0
                // up to and including the next entry's score. With eight entries, the three oldest
                // are removed.
                if (dataSet.size() > 4) {
                    // keep only the most recent entries, drop the older ones from the cache
                    if (index != (list.size() - 1)) {
                        jedis.zremrangeByScore(key, 0, list.get(index + 1).getScore());
                    }
                    break;
                }
            }
        }
        return dataSet.setOk();
    }

    @Description("查询客户收获地址")
    @DataValidate(value = "CusCode_", message = "客户代码不允许为空")
    public DataSet downloadReceiving(IHandle handle, DataRow headIn) {
        // Receiving addresses live in one MongoDB document per corp and customer, and a missing
        // document is created empty first.
        String cusCode = headIn.getString("CusCode_");

        MongoQuery mongo = new MongoQuery(handle);
        mongo.add("select * from %s", MongoTable.getCusInfo());
        mongo.add("where corpNo_='%s'", handle.getCorpNo());
        mongo.add("and cusCode_='%s'", cusCode);
        mongo.open();
        DataSet dataOut = new DataSet();
        if (mongo.eof()) {
            mongo.append();
            mongo.setValue("corpNo_", handle.getCorpNo());
            mongo.setValue("cusCode_", cusCode);
            mongo.post();
        }

        // Stored addresses are returned as they are. Only a customer without them gets a default
        // address built from cusinfo.
        if (mongo.current().hasValue("receiving_")) {
            dataOut.appendDataSet(mongo.getChildDataSet("receiving_"));
            return dataOut.setOk();
        }

        DataSet dataSet = this.search(handle, DataRow.of("Code_", headIn.getString("CusCode_")));
        // An unknown customer returns an empty OK dataset and stores nothing.
        if (dataSet.size() == 0) {
            return dataOut.setOk();
        }

        dataOut.append();
        dataOut.setValue("index_", dataOut.recNo());
        // The address code is the customer code followed by five random characters.
        dataOut.setValue("code_", cusCode + Utils.getStrRandom(5));
        dataOut.setValue("contact_", dataSet.getString("Contact_"));
        dataOut.setValue("mobile_", dataSet.getString("Mobile_"));
        // destination starts with Area1_ and adds each non-empty lower level after a backslash,
        // for example A\B\C.
        String destination = dataSet.getString("Area1_");
        if (dataSet.current().hasValue("Area2_")) {
            destination += "\\" + dataSet.getString("Area2_");
        }
        if (dataSet.current().hasValue("Area3_")) {
            destination += "\\" + dataSet.getString("Area3_");
        }
        if (dataSet.current().hasValue("Area4_")) {
            destination += "\\" + dataSet.getString("Area4_");
        }
        dataOut.setValue("destination_", destination);
        dataOut.setValue("receive_detail_", dataSet.getString("Area5_"));
        // receive_lonlat_ is "longitude,latitude" when Longitude_ is set, and empty otherwise.
        if (dataSet.current().hasValue("Longitude_")) {
            dataOut.setValue("receive_lonlat_", String.format("%s,%s", dataSet.getString("Longitude_"), dataSet.getString("Latitude_")));
        } else {
            dataOut.setValue("receive_lonlat_", "");
        }
        dataOut.setValue("address_", dataSet.getString("Address_"));


        // The document is read again, and the built address list is saved as its receiving_ child,
        // so the next call returns it from MongoDB.
        MongoQuery mongo2 = new MongoQuery(handle);
        mongo2.add("select * from %s", MongoTable.getCusInfo());
        mongo2.add("where corpNo_='%s'", handle.getCorpNo());
        mongo2.add("and cusCode_='%s'", cusCode);
        mongo2.open();
        mongo2.edit();
        mongo2.setChildDataSet("receiving_", dataOut);
        mongo2.post();

        return dataOut.setOk();
    }
}
