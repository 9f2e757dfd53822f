package site.obvoro.common.crm.services;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.LastModified;
import cn.cerc.db.core.SpringBean;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.BuildQuery;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.db.mysql.Transaction;
import cn.cerc.db.queue.MessageGroup;
import cn.cerc.db.queue.QueueItem;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.client.ServiceExecuteException;
import cn.cerc.mis.core.CustomService;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.plugins.Plugin;
import cn.cerc.mis.plugins.PluginFactory;
import cn.cerc.mis.security.SecurityPolice;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;
import site.obvoro.common.finance.accounting.entity.AccountingObjEntity;
import site.obvoro.common.accounting.utils.FinanceTools2;
import site.obvoro.common.admin.other.PushMallB2C;
import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.admin.services.cache.OurInfoList;
import site.obvoro.common.admin.utils.PyIme;
import site.obvoro.common.cash.other.CurrencyRate;
import site.obvoro.common.crm.entity.CusInfoEntity;
import site.obvoro.common.crm.entity.CusinfoWalletEntity;
import site.obvoro.common.crm.other.CusNotFindException;
import site.obvoro.common.crm.queue.QueueSyncCusInfo;
import site.obvoro.common.crm.utils.EmojiUtils;
import site.obvoro.common.menus.utils.CusMenus;
import site.obvoro.common.pdm.forms.EnterpriseAddressBook;
import site.obvoro.common.pdm.forms.SourceType;
import site.obvoro.common.pdm.utils.PdmTools;
import site.obvoro.common.finance.FinanceServices;
import site.obvoro.common.stock.bo.SyncERP;
import site.obvoro.csp.api.ApiMenuSyncSet;
import site.obvoro.csp.api.CspServer;
import site.obvoro.trade.api.ApiCusInfo;

@Description("客户资料")
@Component
@Scope("prototype")
@LastModified(main = "张小明", name = "张小明", date = "2024-03-29")
public class TAppCusInfo extends CustomService implements ApiCusInfo {

    @Autowired
    private OurInfoList ourInfoList;
    @Autowired
    public CurrencyRate currencyRate;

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

    @Override
    public boolean Append() throws CusNotFindException, DataValidateException, ServiceExecuteException, WorkingException {
        // 审查企业主体编号
        ourInfoList.validate(this.getCorpNo());

        DataRow headIn = this.dataIn().head();

        // 验证emoji等特殊符号
        String data = headIn.json();
        if (EmojiUtils.contains(data)) {
            throw new DataValidateException(Lang.as("客户资料不支持输入 emoji 等特殊符号"));
        }

        // 添加事务
        try (Transaction tx = new Transaction(this)) {
            if (headIn.hasValue("isSync"))
                getSession().setProperty("user_code", headIn.getString("SalesCode_"));

            String erpCode = headIn.getString("ERPCode_").trim();

            String shortName = headIn.getString("ShortName_").trim();

            if (Utils.isEmpty(shortName))
                return this.fail(Lang.as("客户简称不允许为空"));

            if (!headIn.hasValue("Name_"))
                return this.fail(Lang.as("客户全称不允许为空"));

            String objType = "1001";
            if (headIn.hasValue("ObjType_"))
                objType = headIn.getString("ObjType_").trim();
            if (!PdmTools.allowCreateChildObject(this, objType))
                return this.fail(Lang.as("您无权在当前分类下建立对象"));

            // 检查是否允许初始化
            FinanceTools2.checkInitSystem(this);

            // 检查ERP指定客户代码是否已经存在
            if (!"".equals(erpCode)) {
                EntityOne.open(this, CusInfoEntity.class, where ->
                        where.eq("ERPCode_", erpCode)
                ).isPresentThrow(() -> new DataValidateException(String.format(Lang.as("ERP指定客户代码  %s 已经存在"), erpCode)));
            }

            // 检查是否指定客户简称重复
            EntityMany<CusInfoEntity> loadAll = EntityMany.open(this, CusInfoEntity.class, where -> {
                if (headIn.hasValue("EntrustCode_"))
                    where.eq("EntrustCode_", headIn.getString("EntrustCode_"));
                where.eq("ShortName_", shortName);
            }).isPresentThrow(() -> new DataValidateException(String.format(Lang.as("客户简称 %s 已经存在, 不允许重复"), shortName)));

            // 自定义编号同步时沿用传入的编号，否则自动生成
            String cusCode = headIn.getBoolean("SyncCustomize_") ? headIn.getString("Code_") : this.createCustomerNo();
            // 开始插入数据
            CusInfoEntity entity = loadAll.newEntity();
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
            entity.setMobile_(mobile);
            // 业务类型
            entity.setObjType_(objType);
            // 设置出货加价类型
            CusInfoEntity.OutUPLevelEnum upLevel = CusInfoEntity.OutUPLevelEnum.values()[headIn.getInt("OutUPLevel_")];
            entity.setOutUPLevel_(upLevel);

            // 处理客户地址
            {
                //最终地址拼接
                String address = "";
                //一到三级区域(省，市，区)
                //一级区
                String area1 = headIn.getString("Area1_").trim();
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
                entity.setDiscount_(1.0d);
            }
            // 结算币别
            if (headIn.hasValue("Currency_")) {
                entity.setCurrency_(headIn.getString("Currency_").trim());
            }
            if (!CusMenus.isOrderMenu(this, "FrmCurrencyRate")) {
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
            entity.setFinal_(SecurityPolice.check(this, "sell.base.manage", "finish"));
            entity.setAccredit_(3);
            entity.setCusViewTop_(headIn.getBoolean("CusViewTop_"));
            // 入会日期
            if ("".equals(headIn.getString("JoinDate_").trim())) {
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

            List<Plugin_TAppCusInfo_Append> pluginsList = PluginFactory.getPlugins(this, Plugin_TAppCusInfo_Append.class);
            // 提交前校验函数钩子
            for (Plugin_TAppCusInfo_Append plugins : pluginsList) {
                if (!plugins.Append_verifyPost(this, headIn, this.dataOut(), entity)) {
                    return false;
                }
            }
            entity.post();
            // 创建客商档案
            FinanceServices.SvrAccountingObj.append.callLocal(this, DataRow.of(
                    "code_", cusCode,
                    "name_", headIn.getString("Name_").trim(),
                    "obj_type_", AccountingObjEntity.ObjTypeEnum.客户
            ));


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

            PushMallB2C.appendCusInfo(this.getSession(), loadAll.dataSet().current());

            // 维护初始应收
            double initAmount = entity.getInitAmount_();
            if (initAmount != 0)
                this.saveInitAmount(cusCode, initAmount);

            // 结算方式为 0 时添加客户业务员
            if (salesMode == 0) {
                this.addCusSales(cusCode, headIn, pluginsList);
            }
            String contact = entity.getContact_();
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

            dataOut().head().copyValues(loadAll.dataSet().current());
            // 联系人
            {
                if (!Utils.isEmpty(contact))
                    this.savrOneContact(cusCode, contact, mobile);
            }
            {
                SyncERP sync = new SyncERP(this);
                DataSet ds = new DataSet();
                ds.head().copyValues(loadAll.dataSet().current());
                dataIn().head().setValue("Index_", -1);
                sync.upload(dataIn(), "CusCode", ds);
            }
            // 提交后执行函数钩子
            for (Plugin_TAppCusInfo_Append plugins : pluginsList) {
                plugins.Append_afterOpen(this, headIn, entity);
            }
            dataOut().head().setValue("UID_", entity.getUID_());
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

}
