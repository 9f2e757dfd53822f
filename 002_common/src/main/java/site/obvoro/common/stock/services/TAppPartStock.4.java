package site.obvoro.common.stock.services;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.FastDate;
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
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.core.CustomService;
import cn.cerc.mis.core.DataQueryException;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.plugins.Plugin;
import cn.cerc.mis.plugins.PluginFactory;
import java.util.List;
import java.util.Set;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;
import site.obvoro.common.accounting.utils.FinanceTools2;
import site.obvoro.common.admin.entity.UserPriceControlEnum;
import site.obvoro.common.admin.other.PushMallB2C;
import site.obvoro.common.admin.other.ReportOptions;
import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.admin.services.options.corp.AccInitYearMonth;
import site.obvoro.common.admin.services.options.corp.AllowDiyPartCode;
import site.obvoro.common.admin.services.options.corp.DefaultCWCode;
import site.obvoro.common.admin.services.options.corp.EnableStockLessControl;
import site.obvoro.common.admin.utils.PyIme;
import site.obvoro.common.link.task.QueueSyncPartToCus;
import site.obvoro.common.pdm.entity.PartinfoEntity;
import site.obvoro.common.pdm.services.TAppProductBarcode;
import site.obvoro.common.pdm.utils.PdmTools;
import site.obvoro.common.scm.entity.SupInfoEntity;
import site.obvoro.common.stock.bo.SyncERP;
import site.obvoro.common.stock.entity.StockCWListEntity;
import site.obvoro.csp.api.ApiMenuSyncSet;
import site.obvoro.csp.api.CspServer;

@LastModified(name = "developer", date = "2024-03-15")
@Component
@Scope("prototype")
public class TAppPartStock extends CustomService {

    public interface Plugin_TAppPartStock_Append extends Plugin {
        default void append_partCategory(IHandle handle, DataRow headIn, String partCode) throws DataValidateException {

        }

        default void append_dataValidate(IHandle handle, DataRow headIn) throws DataException {

        }
    }

    public boolean Append() throws DataException, WorkingException {
        DataRow headIn = dataIn().head();
        if(headIn.hasValue("isSync")){
            getSession().setProperty("user_code", headIn.getString("SalesCode_"));
        }
        DataValidateException.stopRun(Lang.as("商品【重量】只能是数值"), headIn.hasValue("Weight_") && Utils.isNotNumeric(headIn.getString("Weight_")));
        DataValidateException.stopRun(Lang.as("商品【单位体积】只能是数值"), headIn.hasValue("Volume_") && Utils.isNotNumeric(headIn.getString("Volume_")));
        DataValidateException.stopRun(Lang.as("商品【单位包装量】只能是数值"), headIn.hasValue("BoxNum_") && Utils.isNotNumeric(headIn.getString("BoxNum_")));
        DataValidateException.stopRun(Lang.as("商品【进货价】只能是数值"), headIn.hasValue("InUP_") && Utils.isNotNumeric(headIn.getString("InUP_")));
        DataValidateException.stopRun(Lang.as("商品【货物价值】只能是数值"), headIn.hasValue("GoodsValue_") && Utils.isNotNumeric(headIn.getString("GoodsValue_")));
        DataValidateException.stopRun(Lang.as("商品【商品来源】只能是数值"), headIn.hasValue("PartSource_") && Utils.isNotNumeric(headIn.getString("PartSource_")));
        DataValidateException.stopRun(Lang.as("商品【单位】长度不允许大于4！"), headIn.getString("Unit_").length() > 4);
        DataValidateException.stopRun(Lang.as("商品【包装单位】长度不允许大于4！"), headIn.getString("BoxUnit_").length() > 4);

        FinanceTools2.checkInitSystem(this);
        List<Plugin_TAppPartStock_Append> pluginList = PluginFactory.getPlugins(this, Plugin_TAppPartStock_Append.class);
        for (Plugin_TAppPartStock_Append plugin : pluginList) {
            plugin.append_dataValidate(this, headIn);
        }
        try (Transaction tx = new Transaction(this)) {
            // 进入保存流程
            boolean allowDiyPartCode;
            String partCode;
            String objType = "1003";
            int allowDiscount = 1;
            allowDiyPartCode = AllowDiyPartCode.isOn(this);
            if (headIn.exists("AllowDiscount_")) {
                allowDiscount = headIn.getInt("AllowDiscount_");
            }
            String oldCode;
            // 商品编号及规则设置
            if (!allowDiyPartCode && !headIn.hasValue("FrmPartPrinciple")) {
                //系统自动生成编号
                partCode = PdmTools.createPartCode(this);
                //单身中的商品编号用来保存
                oldCode = headIn.getString("Code_");
            } else {
                partCode = headIn.getString("Code_").toUpperCase().trim();
                if ("".equals(partCode)) {
                    return fail(Lang.as("商品编号不允许为空！"));
                } else if (partCode.length() > 18) {
                    return fail(Lang.as("商品编号的长度不允许超过18位字符"));
                } else if (allowDiyPartCode && Utils.copy(partCode, 1, 6).equals(getCorpNo())) {
                    // 防呆：自定义商品编号不能以当前公司别代码开头
                    return fail(String.format(Lang.as("商品 %s 自定义商品编号前六码不能为当前公司别代码！"), partCode));
                } else if (partCode.contains("*") || partCode.contains("?") || partCode.contains("'") || partCode.contains("\"")) {
                    return fail(Lang.as("商品编号中不能包含特殊字符！"));
                } else {
                    //原编号，若无，则等于商品编号
                    oldCode = partCode;
                }
            }
            if (headIn.hasValue("OldCode_")) {
                oldCode = headIn.getString("OldCode_");
            }

            // 品牌
            String brand = headIn.getString("Brand_");
            if ("".equals(brand)) {
                brand = Lang.as("其它");
            }

            // 供货商
            if (headIn.hasValue("SupCode_")) {
                String supCode = headIn.getString("SupCode_");
                if (!supCode.startsWith("S") || supCode.length() > 6) {
                    Set<SupInfoEntity> supSet = EntityQuery.findMany(this, SupInfoEntity.class, where -> where.eq("ShortName_", supCode));
                    if (Utils.isEmpty(supSet))
                        throw new DataQueryException(Lang.as("主供应商 %s 不存在"), supCode);
                    headIn.setValue("SupCode_", supSet.stream().findFirst().get().getCode_());
                }
            }

            // 分类
            String class1 = headIn.getString("Class1_");
            String class2 = headIn.getString("Class2_");
            String class3 = headIn.getString("Class3_");
            for (Plugin_TAppPartStock_Append plugin : pluginList) {
                plugin.append_partCategory(this, headIn, partCode);
            }

            //品名
            String desc = headIn.getString("Desc_");
            if ("".equals(desc)) {
                return fail(String.format(Lang.as("商品 %s 品名不允许为空！"), partCode));
            }

            //条码
            String barcode = headIn.getString("Barcode_");
            if (!"".equals(Utils.trim(barcode)) && !barcode.matches("\\d{13}")) {
                return fail(String.format(Lang.as("商品 %s 条码长度必须为13位数字！"), barcode));
            }

            //规格
            String spec = headIn.getString("Spec_");
            if (!existsClass1(class1)) {
                setMessage(String.format(Lang.as("商品大类 %s 不存在，料号 %s 已被改归到【其它】类中，请记得后续及时修正！"), class1, partCode));
                class1 = Lang.as("其它");
            }
            // 仓区
            String cwCode = headIn.getString("CWCode_");
            String modelCode = headIn.getString("ModelCode_");
            String partType = headIn.getString("PartType_");
            if ("".equals(cwCode)) {
                cwCode = DefaultCWCode.getString(this);
            }
            var entity = EntityQuery.findOne(this, StockCWListEntity.class, cwCode);
            if (entity.isEmpty())
                return fail(Lang.as("没有找到仓别: ") + cwCode);

            // 单位
            String unit = headIn.getString("Unit_");
            if ("".equals(unit)) {
                unit = Lang.as("个");
            }

            String boxUnit = headIn.getString("BoxUnit_");
            if ("".equals(boxUnit)) {
                boxUnit = Lang.as("个");
            }
            double boxNum = headIn.getDouble("BoxNum_");
            if (boxNum == 0) {
                boxNum = 1;
            }

            if (!Utils.isEmpty(headIn.getString("InitStock_"))) {
                if (Utils.isNotNumeric(headIn.getString("InitStock_")))
                    return fail(Lang.as("期初库存输入错误，请输入数字"));
            }

            double initStock = headIn.getDouble("InitStock_");

            if (headIn.hasValue("ObjType_"))
                objType = headIn.getString("ObjType_");

            // 权限控制
            if (!PdmTools.allowCreateChildObject(this, objType)) {
                return fail(Lang.as("您无权在当前分类下建立对象!"));
            }

            PartinfoEntity cdsPart;
            if (!allowDiyPartCode && !headIn.hasValue("FrmPartPrinciple")) {
                if (!"".equals(oldCode)) {
                    MysqlQuery cdsPart2 = new MysqlQuery(this);
                    cdsPart2.add("select * from %s", "PartInfo");
                    cdsPart2.addWhere().eq("CorpNo_", getCorpNo()).eq("OldCode_", oldCode).build();
                    cdsPart2.open();
                    if (!cdsPart2.eof())
                        return fail(String.format(Lang.as("商品料号 %s 已经存在，不允许重复增加！"), oldCode));
                }
            } else {
                if (EntityOne.open(this, PartinfoEntity.class, partCode).isPresent()) {
                    return fail(String.format(Lang.as("商品料号 %s 已经存在，不允许重复增加！"), partCode));
                }
            }

            String searchBrand = brand;
            EntityMany<PartinfoEntity> entityOne = EntityMany.open(this, PartinfoEntity.class,
                    where -> where.eq("Brand_", searchBrand)
                            .eq("replace(Desc_,\" \",\"\")", desc.replace(" ", ""))
                            .eq("replace(Spec_,\" \",\"\")", spec.replace(" ", "")));
            if (!entityOne.isEmpty()) {
                dataOut().head().setValue("tag", true);
                dataOut().head().setValue("PartCode_", entityOne.get(0).getCode_());
                return fail(String.format(Lang.as("商品[%s,%s,%s]已经存在，不允许重复增加！"), brand, desc, spec));
            }
            cdsPart = new PartinfoEntity();
            cdsPart.setCorpNo_(this.getCorpNo());
            cdsPart.setCode_(partCode);
            PdmTools.autoCreateBrand(this, brand);
            cdsPart.setBrand_(brand);
            cdsPart.setClass1_(class1);
            cdsPart.setClass2_(class2);
            cdsPart.setClass3_(class3);
            cdsPart.setDesc_(desc.replaceAll("\\r\\n", "").replaceAll("\\r", "").replaceAll("\\n", ""));
            cdsPart.setSpec_(spec.replaceAll("\\r\\n", "").replaceAll("\\r", "").replaceAll("\\n", ""));
            cdsPart.setPYCode_(PyIme.GetShortCode(desc + "," + spec));
            cdsPart.setEnDesc_(headIn.getString("EnDesc_"));
            cdsPart.setEnSpec_(headIn.getString("EnSpec_"));
            cdsPart.setUnit_(unit);
            cdsPart.setRemark_(headIn.getString("Remark_"));
            cdsPart.setBarcode_(barcode);
            cdsPart.setOldBarcode_(headIn.getString("OldBarcode_"));
            FastDate fd = new FastDate();
            cdsPart.setPushMonth_(Integer.valueOf(fd.format("yyyyMM"))); // 数据铺货日期
            cdsPart.setStatus_(1);
            cdsPart.setIDCode_(TAppProductBarcode.CreateBarcode(this, 1));
            String boxCode = "";
            if (headIn.hasValue("BoxCode_")) {
                boxCode = headIn.getString("BoxCode_");
            }
            if ("".equals(boxCode)) {
                cdsPart.setBoxCode_(TAppProductBarcode.CreateBarcode(this, 2));
            } else {
                cdsPart.setBoxCode_(boxCode);
            }
            cdsPart.setBoxUnit_(boxUnit);
            cdsPart.setModelCode_(modelCode);
            cdsPart.setPartType_(partType);
            cdsPart.setAllowDiscount_(allowDiscount);
            cdsPart.setBoxNum_(boxNum);
            cdsPart.setUPControl_(0);
            cdsPart.setOldCode_(oldCode);
            cdsPart.setWeight_(headIn.getDouble("Weight_"));
            cdsPart.setVolume_(headIn.getDouble("Volume_"));
            cdsPart.setCWCode_(cwCode);
            if (headIn.hasValue("DefaultCW_")) {
                cdsPart.setDefaultCW_(headIn.getString("DefaultCW_"));
            }
            cdsPart.setObjType_(objType);
            cdsPart.setUsed_(0);
            ReportOptions app = new ReportOptions(this);
            boolean showInUP = app.getShowInUP() == UserPriceControlEnum.upReadWrite;
            boolean showOutUP = app.getShowOutUP() == UserPriceControlEnum.upReadWrite;
            boolean showWholesaleUP = app.getShowWholesaleUP() == UserPriceControlEnum.upReadWrite;
            boolean showBottomUP = app.getShowBottomUP() == UserPriceControlEnum.upReadWrite;
            cdsPart.setInUP_(showInUP ? headIn.getDouble("InUP_") : 0);
            cdsPart.setOutUP_(showBottomUP ? headIn.getDouble("OutUP_") : 0);  //零售价
            cdsPart.setOutUP2_(showWholesaleUP ? headIn.getDouble("OutUP2_") : 0);  //批发价
            cdsPart.setListUP_(showOutUP ? headIn.getDouble("ListUP_") : 0);  //标准售 线上
            cdsPart.setVipUP_(showOutUP ? headIn.getDouble("VipUP_") : 0);
            cdsPart.setCostUP_(cdsPart.getInUP_());
            cdsPart.setShareRate_(0);
            cdsPart.setPartViewTop_(0);

            // 指定公司启用按箱销售与采购
            if ("161017".equals(getCorpNo()) || "181029".equals(getCorpNo()) || "222012".equals(getCorpNo())) {
                cdsPart.setBoxSales_(true);
                cdsPart.setBoxPurchase_(true);
            }
            // 预警天数
            if (headIn.hasValue("PurFrontDay_"))
                cdsPart.setPurFrontDay_(headIn.getInt("PurFrontDay_"));
            else
                cdsPart.setPurFrontDay_(3);
            // 是否允许采购
            if (headIn.hasValue("ForbidPur_")) {
                cdsPart.setForbidPur_(headIn.getBoolean("ForbidPur_"));
            }
            // 增加供货商代码
            if (headIn.hasValue("SupCode_")) {
                cdsPart.setSupCode_(headIn.getString("SupCode_"));
            }
            // 增加设备管理
            cdsPart.setClassify_(headIn.getInt("Classify_"));
            if (headIn.getInt("Classify_") == 1) {
                // 标准提前建立的方式
                cdsPart.setMarque_(partCode);
            } else if (headIn.getInt("Classify_") == 2) {
                // 快速使用建立的方式
                String marque = headIn.getString("Marque_");
                if (Utils.isEmpty(marque))
                    throw new DataValidateException(Lang.as("型号料号不允许为空"));
                checkMarque(marque);
                cdsPart.setMarque_(marque);
                cdsPart.setOption_(headIn.getString("Option_"));
            }
            // 增加资产归属
            if (headIn.hasValue("DeptCode_")) {
                cdsPart.setDeptCode_(headIn.getString("DeptCode_"));
            }
            if (headIn.hasValue("PartSource_")) {
                cdsPart.setPartSource_(headIn.getEnum("PartSource_", PartinfoEntity.PartSourceEnum.class));
            }
            if (headIn.hasValue("UseLotNumber_")) {
                cdsPart.setUseLotNumber_(headIn.getBoolean("UseLotNumber_"));
            }

            // 标准保固天数
            if (headIn.hasValue("WarrantyDay_")) {
                cdsPart.setWarrantyDay_(headIn.getInt("WarrantyDay_"));
            }

            // 网上销售 B2C
            if (headIn.hasValue("OnlineSale_")) {
                cdsPart.setOnlineSale_(headIn.getInt("OnlineSale_"));
            }

            // 保存商品是否启用批次功能
            cdsPart.setUseLotNumber_(headIn.getBoolean("UseLotNumber_"));
            // 描述
            if (headIn.hasValue("EShopDesc_")) {
                cdsPart.setEShopDesc_(headIn.getString("EShopDesc_"));
            }
            // 保存增值税的货物价值
            cdsPart.setGoodsValue_(headIn.getDouble("GoodsValue_"));
            // 长料名
            cdsPart.setLongCode_(headIn.hasValue("LongCode_") ? headIn.getString("LongCode_") : cdsPart.getCode_());

            // 商品审核状态
            cdsPart.setAudit_(headIn.hasValue("Audit_") ? headIn.getEnum("Audit_", PartinfoEntity.PartAudit.class) : PartinfoEntity.PartAudit.审核通过);
            entityOne.post(cdsPart);

            saveExtend(cdsPart, dataIn().head());

            // 将新料号推送至B2C
            PushMallB2C.appendPartInfo(this.getSession(), entityOne.dataSet().current());

            // 更新商品条码前缀
            if (!"".equals(barcode)) {
                TAppProductBarcode.AppendBarcodePrefix(barcode, 0);
            }
            // 将商品信息保存至Mongo
            updateMongoPartClass(this, brand, class1, class2, class3);

            // 判断期初库存是否为负数
            if (initStock < 0) {
                boolean check = true;
                if (EnableStockLessControl.isOn(this)) {
                    check = initStock >= 0;
                }
                if (!check) {
                    return fail(String.format(Lang.as("新增商品 %s 的期初库存为负数，无法保存！"), partCode));
                }
            }

            // 初始化商品库存信息
            BuildQuery cdsStock = new BuildQuery(this);
            cdsStock.setMaximum(0);
            cdsStock.byField("CorpNo_", this.getCorpNo());
            cdsStock.add("select * from %s", "PartStock");
            cdsStock.open();
            cdsStock.dataSet().append();
            cdsStock.dataSet().setValue("CorpNo_", this.getCorpNo());
            cdsStock.dataSet().setValue("Code_", partCode);
            cdsStock.dataSet().setValue("InitStock_", initStock);
            cdsStock.dataSet().setValue("Stock_", initStock);
            cdsStock.dataSet().setValue("AvaiStock_", initStock);
            cdsStock.dataSet().setValue("Surplus_", 0);
            cdsStock.dataSet().setValue("Remark_", headIn.getString("Remark_"));
            cdsStock.dataSet().setValue("UPControl_", 0);
            cdsStock.dataSet().setValue("PurNum_", 0);
            cdsStock.dataSet().setValue("OrdNum_", 0);
            cdsStock.dataSet().setValue("UpdateUser_", getUserCode());
            cdsStock.dataSet().setValue("UpdateDate_", new Datetime());
            cdsStock.dataSet().setValue("AppDate_", new Datetime());
            cdsStock.dataSet().setValue("AppUser_", getUserCode());
            cdsStock.dataSet().setValue("UpdateKey_", Utils.newGuid());
            cdsStock.dataSet().post();

            // 将新库存推送至B2C
            PushMallB2C.appendStockTotal(this.getSession(), cdsStock.dataSet().current());
            double initAmount = cdsStock.dataSet().getDouble("InitStock_") * headIn.getDouble("InUP_");
            if (initAmount != 0) {
                this.saveInitAmount(initAmount);
            }
            // 保存本年度期初入库记录(若存在/有期初库存)
            String ym;
            if (initStock != 0) {
                if (headIn.getInt("Classify_") == 1) {
                    return fail(Lang.as("型号商品不允许录入期初库存！"));
                }
                // 若存在商品出入库记录,则禁止输入期初
                if (isExistPartStockInOut()) {
                    return fail(Lang.as("您已存在商品出入库记录，不允许再输入期初库存，请您使用盘点单进行作业，调整库存！"));
                }
                // 存在期初库存，记为期初记录
                ym = AccInitYearMonth.getYearMonth(this);
            } else {
                // 否则记为当前时间
                ym = new Datetime().getYearMonth();
            }
            // 记录至商品出入库表
            appendToStockNum(partCode, cwCode, initStock, headIn.getDouble("InUP_"), ym);

            // 更新型号商品的范围内价格
            if (headIn.getInt("Classify_") == 2) {
                updateMarqueRangePrice(this, headIn.getString("Marque_"));
            }

            dataOut().head().setValue("Code_", partCode);
            dataOut().head().setValue("UID_", cdsPart.getUID_());
            dataOut().append().setValue("Code_", partCode);

            //将资料推送到上级商品财务档
            SyncERP sync = new SyncERP(this);
            DataSet ds = new DataSet();
            ds.head().copyValues(headIn);
            sync.upload(dataIn(), "PartInfo", ds);

            tx.commit();
            // 按同步设置将商品信息排队同步至各目标帐套
            ApiMenuSyncSet apiMenu = CspServer.target(ApiMenuSyncSet.class);
            DataSet syncList = apiMenu.getSyncList(this, "TFrmPartInfo");
            if (!syncList.eof()) {
                QueueSyncPartToCus queue = SpringBean.get(QueueSyncPartToCus.class);
                String subject = Lang.as("商品资料同步") + partCode;
                MessageGroup group = new MessageGroup(this, subject);
                while (syncList.fetch()) {
                    DataRow row2 = new DataRow();
                    row2.setValue("Code_", partCode);
                    row2.setValue("token", syncList.getString("sync_token_"));
                    row2.setValue("sync_code_", syncList.getString("sync_code_"));
                    row2.setValue("corp_no_", syncList.getString("corp_no_"));
                    row2.setValue("user_code_", syncList.getString("sync_user_"));
                    group.addItem(new QueueItem(queue, row2.json()));
                    group.next();
                }
                group.start();
            }
            return true;
        }
    }
}
