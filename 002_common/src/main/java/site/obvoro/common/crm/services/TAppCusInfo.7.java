package site.obvoro.common.crm.services;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.LastModified;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.BuildQuery;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.db.mysql.Transaction;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.core.CustomService;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.plugins.Plugin;
import cn.cerc.mis.plugins.PluginFactory;
import cn.cerc.mis.security.SecurityPolice;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;
import site.obvoro.common.admin.entity.HistoryLevel;
import site.obvoro.common.admin.entity.OurInfoEntity;
import site.obvoro.common.admin.other.CorpNotFindException;
import site.obvoro.common.admin.other.PushMallB2C;
import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.admin.services.cache.IndustryList;
import site.obvoro.common.admin.services.cache.OurInfoList;
import site.obvoro.common.admin.services.options.corp.EnableSyncERP;
import site.obvoro.common.admin.utils.PyIme;
import site.obvoro.common.crm.entity.CusInfoEntity;
import site.obvoro.common.crm.other.CusNotFindException;
import site.obvoro.csp.api.ApiOurInfo;
import site.obvoro.csp.api.CspServer;
import site.obvoro.trade.api.ApiCusInfo;

@Description("客户资料")
@Component
@Scope("prototype")
@LastModified(main = "王五", name = "王五", date = "2024-03-29")
public class TAppCusInfo extends CustomService implements ApiCusInfo {
    @Autowired
    private OurInfoList ourInfoList;
    @Autowired
    private IndustryList industryList;

    // 客户生效/撤销保存前的插件校验
    public interface Plugin_TAppCusInfo_update_CusInfo extends Plugin {
        boolean update_CusInfo_verifyPost(IHandle handle, DataSet dataIn, CusInfoEntity cusInfo) throws DataValidateException;
    }

    public boolean AppendCusInfoByCusVineCorp() throws DataValidateException, WorkingException {

        MysqlQuery cdsTmp1 = new MysqlQuery(this);
        DataSet dataIn = this.dataIn();
        for (dataIn.first(); dataIn.fetch(); ) {
            String cusCorpNo = dataIn.getString("CusCode_");
            if ("".equals(cusCorpNo))
                throw new DataValidateException(Lang.as("下游代码不允许为空，请确认！"));
            String cusArea = dataIn.getString("CusArea_");
            cdsTmp1.clear();
            cdsTmp1.add("select * from %s where CorpNo_='%s' and VineCorp_='%s'", "cusinfo", this.getCorpNo(), cusCorpNo);
            cdsTmp1.open();
            if (!cdsTmp1.eof())
                continue;
            OurInfoEntity dataBook = ourInfoList.get(cusCorpNo).orElseThrow(() -> new DataValidateException(String.format(Lang.as("下游帐套 %s 信息不存在 "), cusCorpNo)));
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
        this.dataOut().appendDataSet(cdsTmp1);
        return true;
    }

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
        if (headIn.hasValue("SyncERPToVine")) {
            f.byField("ERPCode_", cusCode);
        } else {
            f.byLink(new String[]{"Code_", "ERPCode_"}, cusCode);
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
        f1.add("select sum(case when h.TB_='BE' then 1 else 0 end) as TInNum_,");
        f1.add("sum(case when h.TB_ in('AG','AI') then 1 else 0 end) as TOutNum_,");
        f1.add("sum(case when h.TB_='BE' then b.OriAmount_ else 0 end) as TInOriAmount_,");
        f1.add("sum(case when h.TB_ in('AG','AI') then b.OriAmount_ else 0 end) as TOutOriAmount_");
        f1.add("from %s h", "TranB2H");
        f1.add("inner join %s b on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_", "TranB2B");
        f1.add("where h.CorpNo_='%s'", corpNo);
        f1.add("and h.TBDate_ between '%s' and '%s'", dataIn.getString("TBDate_From"), dataIn.getString("TBDate_To"));
        f1.add("and h.TB_ in('BE', 'AI', 'AG')");
        f1.add("and h.CusCode_='%s' and h.Status_=1", cusCode);
        f1.add("group by h.TBNo_");
        f1.add(")t");
        f1.open();
        dataOut.appendDataSet(f1.dataSet());

        BuildQuery f2 = new BuildQuery(this);
        f2.add("select sum(TInNum_) as TInNum_,");
        f2.add("sum(TInOriAmount_) as TInOriAmount_");
        f2.add("from(");
        f2.add("select sum(case when h.TB_='BC' then 1 else 0 end) as TInNum_,");
        f2.add("sum(case when h.TB_='BC' then b.OriAmount_ else 0 end) as TInOriAmount_");
        f2.add("from %s h", "TranB1H");
        f2.add("inner join %s b on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_", "TranB1B");
        f2.add("where h.CorpNo_='%s'", corpNo);
        f2.add("and h.TBDate_ between '%s' and '%s'", dataIn.getString("TBDate_From"), dataIn.getString("TBDate_To"));
        f2.add("and h.TB_='BC'");
        f2.add("and h.CusCode_='%s' and h.Status_=1", cusCode);
        f2.add("group by h.TBNo_");
        f2.add(")t");
        f2.open();
        MysqlQuery ds2 = f2.dataSet();
        while (dataOut.fetch()) {
            double tInNum = dataOut.getDouble("TInNum_") + ds2.getDouble("TInNum_");
            double tInOriAmount = dataOut.getDouble("TInOriAmount_") + ds2.getDouble("TInOriAmount_");
            dataOut.setValue("TInNum_", tInNum);
            dataOut.setValue("TInOriAmount_", tInOriAmount);
        }
        return true;
    }

    public boolean createCorpNo() throws Exception {
        try (Transaction tx = new Transaction(this)) {
            DataRow headIn = this.dataIn().head();
            String cusCode = headIn.getString("CusCode_");
            DataValidateException.stopRun(Lang.as("客户代码不允许为空"), "".equals(cusCode));
            MysqlQuery cdsCus = new MysqlQuery(this);
            cdsCus.add("select * from %s where CorpNo_='%s' and Code_='%s'", "cusinfo", this.getCorpNo(), cusCode);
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
            if (!mobile.matches("1\\d{10}")) {
                return fail(Lang.as("请输入有效的手机号码"));
            }
            DataValidateException.stopRun(Lang.as("已经有帐套的手机号码，不能建立互联关系，请联系客服处理"), this.existsCorpNo(mobile));
            DataValidateException.stopRun(Lang.as("已经有帐号的手机号码，不能建立互联关系，请联系客服处理"), this.existsUserCode(mobile));

            String area1 = cdsCus.getString("Area1_");
            DataValidateException.stopRun(Lang.as("省份不允许为空"), "".equals(area1) || Lang.as("请选择").equals(area1) || Lang.as("(无)").equals(area1));
            String area2 = cdsCus.getString("Area2_");
            DataValidateException.stopRun(Lang.as("城市不允许为空"), "".equals(area2) || Lang.as("请选择").equals(area2) || Lang.as("(无)").equals(area2));
            String area3 = cdsCus.getString("Area3_");
            area3 = "".equals(area3) || Lang.as("请选择").equals(area3) || Lang.as("(无)").equals(area3) ? "" : area3;
            String area4 = cdsCus.getString("Area4_");
            area4 = "".equals(area4) || Lang.as("请选择").equals(area4) || Lang.as("(无)").equals(area4) ? "" : area4;
            String area5 = cdsCus.getString("Area5_");
            DataValidateException.stopRun(Lang.as("详细地址不允许为空"), "".equals(area5) || Lang.as("请选择").equals(area5));

            DataRow headIn2 = new DataRow();
            OurInfoEntity bookInfo = this.ourInfoList.get(this.getCorpNo())
                    .orElseThrow(() -> new CorpNotFindException(this.getCorpNo()));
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

            DataSet svr2 = CspServer.target(ApiOurInfo.class).Append(this, headIn2.toDataSet());
            if (svr2.isFail()) {
                throw new DataValidateException(svr2.message());
            }
            String cusCorpNo = svr2.getString("CorpNo_");
            cdsCus.edit();
            cdsCus.setValue("VineCorp_", cusCorpNo);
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

}
