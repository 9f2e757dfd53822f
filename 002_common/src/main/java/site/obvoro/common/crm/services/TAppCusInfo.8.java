package site.obvoro.common.crm.services;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.LastModified;
import cn.cerc.db.core.SqlWhere;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.BuildQuery;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.CustomService;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.plugins.Plugin;
import java.util.List;
import java.util.stream.Collectors;
import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;
import site.obvoro.common.admin.other.PushMallB2C;
import site.obvoro.common.admin.other.RemoteToken;
import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.admin.services.cache.ErpServer;
import site.obvoro.common.admin.services.options.user.EasyDefault;
import site.obvoro.common.admin.utils.PyIme;
import site.obvoro.common.crm.entity.CusInfoEntity;
import site.obvoro.common.core.entity.Cussales;
import site.obvoro.common.crm.other.CusNotFindException;
import site.obvoro.common.pdm.PdmServices;
import site.obvoro.common.sign.ScmServices;
import site.obvoro.csp.api.ApiLinkCard2;
import site.obvoro.csp.api.ApiOurInfo;
import site.obvoro.csp.api.ApiUserInfo;
import site.obvoro.csp.api.ApiUserOption;
import site.obvoro.csp.api.CspServer;
import site.obvoro.trade.api.ApiCusInfo;
import site.obvoro.trade.api.ApiSupInfo;

@Component
@Scope("prototype")
@LastModified(name = "张三", date = "2024-03-29", main = "张三")
@Description(value = "客户资料")
public class TAppCusInfo extends CustomService implements ApiCusInfo {
    public interface Plugin_TAppCusInfo_Append extends Plugin {
        void Append_addCusSalesHeadIn(IHandle handle, DataRow head);

        boolean Append_verifyPost(IHandle handle, DataRow headIn, DataSet dataIn, CusInfoEntity cusInfo) throws DataValidateException;

        void Append_afterOpen(IHandle handle, DataRow cusInfo, CusInfoEntity cusInfoNote) throws DataValidateException;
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
        ServiceSign svr = ScmServices.TAppSupInfo.AppendSupInfoByCusVineCorp.callRemote(new RemoteToken(this, cusCorpNo), dataIn);
        if (!svr.isOk()) {
            throw new DataValidateException(svr.message());
        }

        dataSup = ErpServer.target(ApiSupInfo.class, cusCorpNo).getSupInfoBySupCorpNo(this, DataRow.of("SupCorpNo_", supCorpNo));
        DataValidateException.stopRun(dataSup.message(), !dataSup.isOk());
        DataValidateException.stopRun(Lang.as("系统异常，更新客户供应商资料失败"), dataSup.eof());

        DataSet dataIn1 = new DataSet();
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
        DataRow head = dataIn().head();
        BuildQuery f = new BuildQuery(this);
        f.byField("CorpNo_", this.getCorpNo());
        f.byField("Disable_", 0);
        f.byField("PayForFast_", 1);
        if (head.hasValue("SalesMode_")) {
            f.byField("SalesMode_", head.getInt("SalesMode_"));
        }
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
        DataRow headIn = new DataRow();
        headIn.setValue("CusCode_", cusCorpNo);
        headIn.setValue("SupCode_", this.getCorpNo());
        headIn.setValue("CardType_", 0);
        headIn.setValue("Final_", true);
        headIn.setValue("AccEndDate_", new FastDate().inc(Datetime.DateType.Month, 99 * 12));
        headIn.setValue("CusUPLevel_", 2);
        headIn.setValue("DownCusCode_", cusCode);
        headIn.setValue("UpSupCode_", getSupCode(cusCorpNo, this.getCorpNo()));
        headIn.setValue("Remark_", String.format(Lang.as("由 %s 添加客户自动建立互联"), this.getCorpNo()));
        DataSet svr = CspServer.target(ApiLinkCard2.class).Append(this, headIn);

        if (svr.isFail()) {
            throw new DataValidateException(svr.message());
        }
        String linkCardNo = svr.head().getString("CardNo_");

        // 把互联号写入输出数据的表头
        dataOut().head().setValue("LinkCard_", linkCardNo);
    }

    // 判断是否已经建档
    private boolean existsCorpNo(String mobile) throws DataValidateException {
        ApiOurInfo svrManager = CspServer.target(ApiOurInfo.class);
        DataSet cdsTmp = svrManager.checkManagerPhone(this, mobile);
        if (cdsTmp.isFail()) {
            throw new DataValidateException(cdsTmp.message());
        }
        return !cdsTmp.eof();
    }

    // 判断该手机号是否已被用户使用
    private boolean existsUserCode(String mobile) throws DataValidateException {
        ApiUserInfo svrUserInfo = (ApiUserInfo) CspServer.target(ApiUserInfo.class);
        DataSet cdsTmp = svrUserInfo.checkMobile(this, DataRow.of("Mobile_", mobile).toDataSet());
        if (cdsTmp.isFail()) {
            throw new DataValidateException(cdsTmp.message());
        }
        return !cdsTmp.eof();
    }

    // 校验并变更客户的销售方式
    private void validateMode(String cusCode, int oldMode, int newMode) throws CusNotFindException, DataValidateException {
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
            DataValidateException.stopRun(String.format(Lang.as("该客户还存在应收账款 %s ，不允许变更销售方式！"), ARAmount),
                    ARAmount > 0);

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
        dataIn.head().setValue("status_", Cussales.CusSalesStatus.已授权.ordinal());//直接授权
        ServiceSign app = PdmServices.SvrCusSales.append.callLocal(this, dataIn);
        DataValidateException.stopRun(app.message(), app.isFail());

        setMessage(app.dataOut().message());
    }

    // 生成新的客户编号，格式为 C00001
    private String createCustomerNo() throws WorkingException {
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
            no = Utils.strToIntDef(Utils.copy(f.dataSet().getString("Code_"), 2, 5), 0) + 1;
        }
        if (no > 99999) {
            throw new WorkingException(Lang.as("编码总数大于 99999，系统暂不支持！"));
        }
        // 产生新编码
        String str = "00000" + Utils.intToStr(no);
        return "C" + Utils.copy(str, str.length() - 4, 5);
    }

    // 过程：增加客户
    private void appendCus(String shortName) throws WorkingException {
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
        row.setValue("CorpNo_", this.getCorpNo());
        row.setValue("Code_", cusCode);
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
        MysqlQuery cdsTmp = new MysqlQuery(this);
        cdsTmp.add("select CusAreaControl_,SalesArea_ from %s where CorpNo_='%s' and Code_='%s'", "cusinfo",
                this.getCorpNo(), cusCode);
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
        cdsTmp.add("where CorpNo_='%s' and CusCode_='%s' and PartCode_='%s' and Control_=0", this.getCorpNo(), cusCode,
                partCode);
        cdsTmp.open();
        if (!cdsTmp.eof()) {
            return false;
        }

        // 二、同区域其它客户对此货品有 Control_=1 的记录时不可读取
        cdsTmp.clear();
        cdsTmp.add("select Control_ from %s", "PartAreaD");
        cdsTmp.add("where CorpNo_='%s' and CusCode_<>'%s'", this.getCorpNo(), cusCode);
        cdsTmp.add("and PartCode_='%s' and AreaCode_='%s' and Control_=1", partCode, saleArea);
        cdsTmp.open();
        return cdsTmp.eof();
    }
}
