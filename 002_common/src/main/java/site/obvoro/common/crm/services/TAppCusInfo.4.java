package site.obvoro.common.crm.services;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.LastModified;
import cn.cerc.db.core.ServerConfig;
import cn.cerc.db.core.SpringBean;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.BuildQuery;
import cn.cerc.db.mysql.Transaction;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.core.CustomService;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.core.ISystemTable;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.mis.plugins.Plugin;
import cn.cerc.mis.plugins.PluginFactory;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;
import site.obvoro.common.finance.accounting.entity.AccountingObjEntity;
import site.obvoro.common.admin.config.MyConfig;
import site.obvoro.common.admin.entity.HistoryLevel;
import site.obvoro.common.admin.other.Original;
import site.obvoro.common.admin.other.PushMallB2C;
import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.admin.services.cache.BufferType;
import site.obvoro.common.admin.utils.PyIme;
import site.obvoro.common.crm.entity.CusInfoEntity;
import site.obvoro.common.crm.entity.CusinfoWalletEntity;
import site.obvoro.common.crm.other.CusNotFindException;
import site.obvoro.common.crm.queue.QueueCusSyncCargo;
import site.obvoro.common.crm.queue.data.QueueCusSyncCargoData;
import site.obvoro.common.crm.utils.EmojiUtils;
import site.obvoro.common.pdm.forms.EnterpriseAddressBook;
import site.obvoro.common.pdm.forms.SourceType;
import site.obvoro.common.pdm.services.price.SalesUnitPriceField;
import site.obvoro.common.stock.bo.SyncERP;
import site.obvoro.trade.api.ApiCusInfo;

/**
 * @Description 客户资料
 */
@Description("客户资料")
@Component
@Scope("prototype")
@LastModified(main = "李明", name = "李明", date = "2024-03-29")
public class TAppCusInfo extends CustomService implements ApiCusInfo {

    @Autowired
    private ISystemTable systemTable;

    @Autowired
    private ServerConfig serverConfig;

    /**
     * Plugins can veto a save before post or after it. Either way, returning false stops the save
     * before commit.
     */
    public interface Plugin_TAppCusInfo_Modify extends Plugin {
        public boolean modify_verifyPost(IHandle handle, DataRow headIn, DataSet dataOut,
                                         CusInfoEntity cus) throws DataValidateException;

        public boolean modify_afterPost(IHandle handle, DataSet dataOut,
                                        DataRow headIn, CusInfoEntity entity) throws DataValidateException;
    }

    /**
     * 修改客户资料
     */
    @Override
    public boolean Modify() throws CusNotFindException, DataValidateException, WorkingException {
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
            if (!mobile.equals(entity.getMobile_())) {
                String tempStr = String.format(Lang.as("将客户 %s 手机号码  %s 改为了 %s "), entity.getCode_(), entity.getMobile_(),
                        mobile);
                HistoryLevel.Year3.append(this, tempStr);
                entity.setMobile_(mobile);
            }

            String tel = headIn.getString("Tel1_");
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
            if (mode != headIn.getInt("SalesMode_")) {
                // The sales mode may change only while the price level being saved has ordinal 2.
                // Otherwise the whole save stops here.
                DataValidateException.stopRun(Lang.as("系统仅支持当取价方式为零售价时可以变更销售方式！"),
                        Level.ordinal() != 2);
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
            entity.setTaxRate_(headIn.getDouble("TaxRate_"));
            // 货代项目字组
            entity.setCargoProject_(headIn.getString("CargoProject_"));
            // 油品方案
            entity.setOilScheme(headIn.getString("OilScheme_"));

            // 集团编号
            entity.setGroupCode_(headIn.getString("GroupCode_"));
            // 库存委托帐套
            String corpEntrustCode = headIn.getString("StockEntrustCorpNo_").trim();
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
                this.dataOut().head().setValue("CusCode_", f.dataSet().getString("Code_"));
                this.dataOut().head().setValue("CusName_", f.dataSet().getString("ShortName_"));
                tx.commit();
                return true;
            }
        }
    }
}
