package site.obvoro.common.stock.services;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlWhere;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.BuildQuery;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.db.mysql.Transaction;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.core.CustomService;
import cn.cerc.mis.core.DataQueryException;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.core.LastModified;
import cn.cerc.ui.plugins.PluginsFactory;
import cn.cerc.ui.plugins.PluginsImpl;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.function.Consumer;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;
import site.obvoro.common.admin.other.ReportOptions;
import site.obvoro.common.admin.entity.TUserUPControl;
import site.obvoro.common.admin.options.corp.AccInitYearMonth;
import site.obvoro.common.admin.options.corp.AllowDiyPartCode;
import site.obvoro.common.admin.options.corp.DefaultCWCode;
import site.obvoro.common.admin.options.corp.EnableStockLessControl;
import site.obvoro.common.admin.utils.PyIme;
import site.obvoro.common.core.WorkingException;
import site.obvoro.common.core.other.PushMallB2C;
import site.obvoro.common.finance.FinanceTools;
import site.obvoro.common.pdm.PdmTools;
import site.obvoro.common.pdm.bo.TAppProductBarcode;
import site.obvoro.common.pdm.entity.PartinfoEntity;
import site.obvoro.common.scm.entity.SupInfoEntity;
import site.obvoro.common.stock.bo.SyncERP;
import site.obvoro.common.stock.entity.StockCWListEntity;

@LastModified(name = "李明", date = "2024-03-15")
@Component
@Scope("prototype")
public class TAppPartStock extends CustomService {

	public interface TAppPartStock_AppendImpl extends PluginsImpl {

		default void append_dataValidate(IHandle handle, DataRow headIn) throws DataException {
		}

		default void append_partCategory(IHandle handle, DataRow headIn, String partCode)
				throws DataValidateException {
		}

	}

	public boolean Append() throws DataException, WorkingException {
		DataSet dataIn = dataIn();
		DataRow headIn = dataIn.head();
		if (headIn.hasValue("isSync"))
			getSession().setProperty("user_code", headIn.getString("SalesCode_"));

		DataValidateException.stopRun("商品【重量】只能是数值",
				headIn.hasValue("Weight_") && Utils.isNotNumeric(headIn.getString("Weight_")));
		DataValidateException.stopRun("商品【单位体积】只能是数值",
				headIn.hasValue("Volume_") && Utils.isNotNumeric(headIn.getString("Volume_")));
		DataValidateException.stopRun("商品【单位包装量】只能是数值",
				headIn.hasValue("BoxNum_") && Utils.isNotNumeric(headIn.getString("BoxNum_")));
		DataValidateException.stopRun("商品【进货价】只能是数值",
				headIn.hasValue("InUP_") && Utils.isNotNumeric(headIn.getString("InUP_")));
		DataValidateException.stopRun("商品【货物价值】只能是数值",
				headIn.hasValue("GoodsValue_") && Utils.isNotNumeric(headIn.getString("GoodsValue_")));
		DataValidateException.stopRun("商品【商品来源】只能是数值",
				headIn.hasValue("PartSource_") && Utils.isNotNumeric(headIn.getString("PartSource_")));
		DataValidateException.stopRun("商品【单位】长度不允许大于4！", headIn.getString("Unit_").length() > 4);
		DataValidateException.stopRun("商品【包装单位】长度不允许大于4！", headIn.getString("BoxUnit_").length() > 4);
		FinanceTools.checkInitSystem(this);

		List<TAppPartStock_AppendImpl> pluginList = PluginsFactory.getPluginsList(this, TAppPartStock_AppendImpl.class);
		for (TAppPartStock_AppendImpl plugin : pluginList)
			plugin.append_dataValidate(this, headIn);

		try (Transaction tx = new Transaction(this)) {
			String objType = "1003";
			int allowDiscount = 1;
			boolean allowDiyPartCode = AllowDiyPartCode.isOn(this);
			if (headIn.exists("AllowDiscount_"))
				allowDiscount = headIn.getInt("AllowDiscount_");

			String partCode;
			String oldCode;
			if (allowDiyPartCode || headIn.hasValue("FrmPartPrinciple")) {
				partCode = headIn.getString("Code_").toUpperCase().trim();
				if ("".equals(partCode))
					return fail("商品编号不允许为空！");
				if (partCode.length() > 18)
					return fail("商品编号的长度不允许超过18位字符");
				if (allowDiyPartCode && Utils.copy(partCode, 1, 6).equals(getCorpNo()))
					return fail(String.format("商品 %s 自定义商品编号前六码不能为当前公司别代码！", partCode));
				if (partCode.contains("*") || partCode.contains("?") || partCode.contains("'") || partCode.contains("\""))
					return fail("商品编号中不能包含特殊字符！");
				oldCode = partCode;
			} else {
				partCode = PdmTools.createPartCode(this);
				oldCode = headIn.getString("Code_");
			}
			if (headIn.hasValue("OldCode_"))
				oldCode = headIn.getString("OldCode_");

			String brand = headIn.getString("Brand_");
			if ("".equals(brand))
				brand = "其它";

			if (headIn.hasValue("SupCode_")) {
				String supCode = headIn.getString("SupCode_");
				if (!supCode.startsWith("S") || supCode.length() > 6) {
					Set<SupInfoEntity> supSet = EntityQuery.findMany(this, SupInfoEntity.class,
							(Consumer<SqlWhere>) e -> e.eq("ShortName_", supCode));
					if (Utils.isEmpty(supSet))
						throw new DataQueryException("主供应商 %s 不存在", supCode);
					headIn.setValue("SupCode_", supSet.stream().findFirst().get().getCode_());
				}
			}

			String class1 = headIn.getString("Class1_");
			String class2 = headIn.getString("Class2_");
			String class3 = headIn.getString("Class3_");
			for (TAppPartStock_AppendImpl plugin : pluginList)
				plugin.append_partCategory(this, headIn, partCode);

			String desc = headIn.getString("Desc_");
			if ("".equals(desc))
				return fail(String.format("商品 %s 品名不允许为空！", partCode));
			String barcode = headIn.getString("Barcode_");
			if ("".equals(Utils.trim(barcode)) || barcode.matches("\\d{13}")) {
			} else {
				return fail(String.format("商品 %s 条码长度必须为13位数字！", barcode));
			}

			String spec = headIn.getString("Spec_");

			if (!existsClass1(class1)) {
				setMessage(String.format("商品大类 %s 不存在，料号 %s 已被改归到【其它】类中，请记得后续及时修正！", class1, partCode));
				class1 = "其它";
			}

			String cwCode = headIn.getString("CWCode_");
			String partType = headIn.getString("PartType_");

			if ("".equals(cwCode))
				cwCode = DefaultCWCode.getString(this);

			var entity = EntityQuery.findOne(this, StockCWListEntity.class, cwCode);
			if (entity.isEmpty()) {
				return fail("没有找到仓别: " + cwCode);
			}

			String unit = headIn.getString("Unit_");
			if ("".equals(unit))
				unit = "个";

			String boxUnit = headIn.getString("BoxUnit_");
			if ("".equals(boxUnit))
				boxUnit = "个";

			double boxNum = headIn.getDouble("BoxNum_");
			if (boxNum == 0)
				boxNum = 1;

			if (!Utils.isEmpty(headIn.getString("InitStock_")) && Utils.isNotNumeric(headIn.getString("InitStock_")))
				return fail("期初库存输入错误，请输入数字");
			double initStock = headIn.getDouble("InitStock_");

			if (headIn.hasValue("ObjType_"))
				objType = headIn.getString("ObjType_");

			if (!PdmTools.allowCreateChildObject(this, objType))
				return fail("您无权在当前分类下建立对象!");

			if (allowDiyPartCode || headIn.hasValue("FrmPartPrinciple")) {
				Optional<PartinfoEntity> cdsw = EntityOne.open(this, PartinfoEntity.class,
						new String[] { partCode });
				if (cdsw.isPresent())
					return fail(String.format("商品料号 %s 已经存在，不允许重复增加！", partCode));
			} else if (!"".equals(oldCode)) {
				MysqlQuery cdsPart = new MysqlQuery(this);
				cdsPart.add("select * from %s", "PartInfo");
				cdsPart.addWhere().eq("CorpNo_", getCorpNo()).eq("OldCode_", oldCode).build();
				cdsPart.open();
				if (!cdsPart.eof())
					return fail(String.format("商品料号 %s 已经存在，不允许重复增加！", oldCode));
			}

			String searchBrand = brand;
			EntityMany<PartinfoEntity> entityOne = EntityMany.open(this, PartinfoEntity.class, (Consumer<SqlWhere>) e -> e
					.eq("Brand_", searchBrand)
					.eq("replace(Desc_,\" \",\"\")", desc.replace(" ", ""))
					.eq("replace(Spec_,\" \",\"\")", spec.replace(" ", "")));
			if (!entityOne.isEmpty()) {
				dataOut().head().setValue("tag", true);
				return fail(String.format("商品[%s,%s,%s]已经存在，不允许重复增加！", brand, desc, spec));
			}

			PartinfoEntity cdsPart = new PartinfoEntity();
			cdsPart.setCorpNo_(getCorpNo());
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
			cdsPart.setPushMonth_(Integer.valueOf(new FastDate().format("yyyyMM")));
			cdsPart.setStatus_(1);
			cdsPart.setIDCode_(TAppProductBarcode.CreateBarcode(this, 1));

			String boxCode = "";
			if (headIn.hasValue("BoxCode_"))
				boxCode = headIn.getString("BoxCode_");
			if ("".equals(boxCode))
				cdsPart.setBoxCode_(TAppProductBarcode.CreateBarcode(this, 2));
			else
				cdsPart.setBoxCode_(boxCode);
			cdsPart.setBoxUnit_(boxUnit);
			cdsPart.setPartType_(partType);
			cdsPart.setAllowDiscount_(allowDiscount);
			cdsPart.setBoxNum_(boxNum);
			cdsPart.setUPControl_(0);
			cdsPart.setOldCode_(oldCode);
			cdsPart.setWeight_(headIn.getDouble("Weight_"));
			cdsPart.setVolume_(headIn.getDouble("Volume_"));
			cdsPart.setCWCode_(cwCode);
			if (headIn.hasValue("DefaultCW_"))
				cdsPart.setDefaultCW_(headIn.getString("DefaultCW_"));
			cdsPart.setObjType_(objType);
			cdsPart.setUsed_(0);

			ReportOptions app = new ReportOptions(this);
			boolean showInUP = app.getShowInUP() == TUserUPControl.upReadWrite;
			boolean showOutUP = app.getShowOutUP() == TUserUPControl.upReadWrite;
			boolean showWholesaleUP = app.getShowWholesaleUP() == TUserUPControl.upReadWrite;
			boolean showBottomUP = app.getShowBottomUP() == TUserUPControl.upReadWrite;

			cdsPart.setInUP_(showInUP ? headIn.getDouble("InUP_") : 0);
			cdsPart.setOutUP_(showBottomUP ? headIn.getDouble("OutUP_") : 0);
			cdsPart.setOutUP2_(showWholesaleUP ? headIn.getDouble("OutUP2_") : 0);
			cdsPart.setListUP_(showOutUP ? headIn.getDouble("ListUP_") : 0);
			cdsPart.setVipUP_(showOutUP ? headIn.getDouble("VipUP_") : 0);
			cdsPart.setCostUP_(cdsPart.getInUP_());
			cdsPart.setShareRate_(0D);
			cdsPart.setPartViewTop_(0);

			if ("161017".equals(getCorpNo()) || "181029".equals(getCorpNo()) || "131001".equals(getCorpNo())
					|| "222012".equals(getCorpNo())) {
				if (!"131001".equals(getCorpNo()))
					cdsPart.setBoxSales_(true);
				cdsPart.setBoxPurchase_(true);
			}
			if (headIn.hasValue("PurFrontDay_"))
				cdsPart.setPurFrontDay_(headIn.getInt("PurFrontDay_"));
			else
				cdsPart.setPurFrontDay_(3);

			if (headIn.hasValue("ForbidPur_"))
				cdsPart.setForbidPur_(headIn.getBoolean("ForbidPur_"));
			if (headIn.hasValue("SupCode_"))
				cdsPart.setSupCode_(headIn.getString("SupCode_"));
			cdsPart.setClassify_(headIn.getInt("Classify_"));
			if (headIn.getInt("Classify_") == 1)
				cdsPart.setMarque_(partCode);
			else if (headIn.getInt("Classify_") == 2) {
				String marque = headIn.getString("Marque_");
				if (Utils.isEmpty(marque))
					throw new DataValidateException("型号料号不允许为空");
				checkMarque(marque);
				cdsPart.setMarque_(marque);
				cdsPart.setOption_(headIn.getString("Option_"));
			}
			if (headIn.hasValue("DeptCode_"))
				cdsPart.setDeptCode_(headIn.getString("DeptCode_"));
			if (headIn.hasValue("PartSource_"))
				cdsPart.setPartSource_(headIn.getEnum("PartSource_", PartinfoEntity.PartSourceEnum.class));
			if (headIn.hasValue("UseLotNumber_"))
				cdsPart.setUseLotNumber_(headIn.getBoolean("UseLotNumber_"));
			if (headIn.hasValue("WarrantyDay_"))
				cdsPart.setWarrantyDay_(headIn.getInt("WarrantyDay_"));
			if (headIn.hasValue("OnlineSale_"))
				cdsPart.setOnlineSale_(headIn.getInt("OnlineSale_"));
			cdsPart.setUseLotNumber_(headIn.getBoolean("UseLotNumber_"));
			if (headIn.hasValue("EShopDesc_"))
				cdsPart.setEShopDesc_(headIn.getString("EShopDesc_"));
			cdsPart.setGoodsValue_(headIn.getDouble("GoodsValue_"));
			entityOne.post(cdsPart);
			saveExtend(cdsPart, dataIn().head());
			PushMallB2C.appendPartInfo(getSession(), entityOne.dataSet().current());
			if (!"".equals(barcode))
				TAppProductBarcode.AppendBarcodePrefix(this, barcode, 0);
			updateMongoPartClass(this, brand, class1, class2, class3);
			if (initStock < 0) {
				boolean check = true;
				if (EnableStockLessControl.isOn(this)) {
					check = initStock >= 0;
				}
				if (!check) {
					return fail(String.format("新增商品 %s 的期初库存为负数，无法保存！", partCode));
				}
			}
			BuildQuery cdsStock = new BuildQuery(this);
			cdsStock.setMaximum(0);
			cdsStock.byField("CorpNo_", getCorpNo());
			cdsStock.add("select * from %s", "PartStock");
			cdsStock.open();
			cdsStock.dataSet().append();
			cdsStock.dataSet().setValue("CorpNo_", getCorpNo());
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
			PushMallB2C.appendStockTotal(getSession(), cdsStock.dataSet().current());

			double initAmount = cdsStock.dataSet().getDouble("InitStock_") * headIn.getDouble("InUP_");
			if (initAmount != 0D)
				saveInitAmount(initAmount);

			String ym;
			if (initStock != 0) {
				if (headIn.getInt("Classify_") == 1)
					return fail("型号商品不允许录入期初库存！");

				if (isExistPartStockInOut()) {
					return fail("您已存在商品出入库记录，不允许再输入期初库存，请您使用盘点单进行作业，调整库存！");
				}

				ym = AccInitYearMonth.getYearMonth(this);
			} else {
				ym = new Datetime().getYearMonth();
			}
			appendToStockNum(partCode, cwCode, initStock, headIn.getDouble("InUP_"), ym);

			if (headIn.getInt("Classify_") == 2)
				updateMarqueRangePrice(this, headIn.getString("Marque_"));

			dataOut().head().setValue("Code_", partCode);
			dataOut().head().setValue("UID_", cdsPart.getUID_());
			dataOut().append().setValue("Code_", partCode);
			SyncERP sync = new SyncERP(this);
			dataIn = new DataSet();
			dataIn.head().copyValues(headIn);
			sync.upload(dataIn(), "PartInfo", dataIn);

			tx.commit();
		}
		return true;
	}

}
