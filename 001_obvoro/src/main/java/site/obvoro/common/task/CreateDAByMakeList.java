/*
 * Turns one order's requirement lines into purchase documents and production orders, then marks
 * those requirement lines as handled. init must run first to set the session, the order number,
 * the default supplier and the currency helper. createDA then reads MakeListB rows joined to part
 * data, sorted by supplier and lead days. Rows with BOM level 1 to 9 are summed per part and later
 * grouped into production orders through createMK. The other rows go into purchase documents held
 * in one reused TBStore, which is saved whenever the supplier or lead days change. Last,
 * updateMakelistB updates dull stock and sets the order's ToDA_ status.
 */
package site.obvoro.common.task;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.ServiceException;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.BuildQuery;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.db.mysql.MysqlServerMaster;
import cn.cerc.db.other.CountRecord;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.client.ServiceExecuteException;
import cn.cerc.mis.core.Application;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.core.LastModified;
import cn.cerc.ui.plugins.PluginsFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

import site.obvoro.common.ObvoroCommon;
import site.obvoro.common.admin.services.options.corp.DADefaultSupCode;
import site.obvoro.common.admin.services.options.corp.DefaultCWCode;
import site.obvoro.common.admin.services.options.corp.EnableMultiUnitQuotePrice;
import site.obvoro.common.admin.services.options.user.LocalDefaultWHIn;
import site.obvoro.common.core.BuildTBNo;
import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.menus.utils.CusMenus;
import site.obvoro.common.core.other.SystemTable;
import site.obvoro.common.core.other.TBFactory;
import site.obvoro.common.core.other.TBStore;
import site.obvoro.common.core.other.UpdateManager;
import site.obvoro.common.cash.other.CurrencyRate;
import site.obvoro.common.finance.entity.CurrencyHeadEntity;
import site.obvoro.common.manufacture.make.TAppTranMK_append;
import site.obvoro.common.manufacture.make.TAppTranMK_updateStatus1;
import site.obvoro.common.pdm.entity.PartinfoEntity;
import site.obvoro.common.plugins.MakeList_toDA_executeImpl;
import site.obvoro.common.scm.utils.GetSupProductPrice;
import site.obvoro.common.scm.other.SupNotFindException;
import site.obvoro.common.scm.entity.SupInfoEntity;
import site.obvoro.common.stock.bo.GetPartInfo;
import site.obvoro.common.stock.bo.GetStockTotal;
import site.obvoro.common.stock.bo.StockTotalBook;
import site.obvoro.common.pur.services.CreatePur;

/**
 * 根据生产计划生成采购单
 */
@LastModified(name = "王小明", date = "2023-12-13")
public class CreateDAByMakeList {
	/**
	 * Fallback supplier for a part that has neither SupCode_ nor LastSupCode_. When it is also
	 * empty, createDA stops with a WorkingException on that part.
	 */
	private String defaultSupCode; // 默认供应商
	private IHandle handle;
	private String ordNo;
	/**
	 * Stays empty unless createDA found nothing to generate. Callers read it through getMessage.
	 */
	private String message = "";
	/**
	 * Built in init. It supplies the default currency and the foreign-currency amount formatting
	 * used in createDA.
	 */
	public CurrencyRate currencyRate;

	/**
	 * Must be called before createDA, because every query and lookup here relies on handle and
	 * ordNo.
	 */
	public void init(IHandle handle, String ordNo) throws ServiceExecuteException {
		this.handle = handle;
		this.ordNo = ordNo;

		defaultSupCode = Application.getBean(DADefaultSupCode.class).getValue(handle);
		currencyRate = new CurrencyRate();
	}

	public void createDA() throws DataException, ServiceException {
		// The sort by supplier, last supplier, lead days and BOM level matters. Purchase rows are
		// grouped only while consecutive rows share a supplier and lead days, so this order keeps
		// each group together.
		BuildQuery f = new BuildQuery(handle);
		f.byField("mb.CorpNo_", handle.getCorpNo());
		f.byField("mb.OrdNo_", ordNo);
		f.byParam("mb.ReqNum_<>0");
		f.add("select mb.*,pi.SupCode_,pi.LastSupCode_,pi.PurFrontDay_,"
				+ "pi.BomLevel_,pi.CWCode_,pi.DeptCode_,pi.Class1_,pi.Class2_,pi.Brand_");
		f.add("from %s mb", "MakeListB");
		f.add("inner join %s pi on pi.CorpNo_=mb.CorpNo_ and pi.Code_=mb.PartCode_", "PartInfo");
		f.setOrderText("order by pi.SupCode_,pi.LastSupCode_,pi.PurFrontDay_,pi.BomLevel_");
		MysqlQuery cdsList = f.open();

		// 查询订单单头
		BuildQuery fOrd = new BuildQuery(handle);
		fOrd.byField("CorpNo_", handle.getCorpNo());
		fOrd.byField("TBNo_", ordNo);
		fOrd.add("select ManageNo_,DeptCode_ from %s", "OrdH");
		MysqlQuery cdsOrd = fOrd.open();
		// A missing order header stops the whole run before anything is written.
		if (cdsOrd.eof()) {
			throw new WorkingException(String.format("订单单号 %s 不存在", ordNo));
		}
		// 生产单号：如果对应单号中关联的生产计划单号为空，则默认为订单单号
		String manageNo = "".equals(cdsOrd.getString("ManageNo_")) ? ordNo : cdsOrd.getString("ManageNo_");
		String deptCode = cdsOrd.getString("DeptCode_");
		MysqlQuery cdsOrdB = null;
		// 获取订单明细表备注
		Optional<MakeList_toDA_executeImpl> one = PluginsFactory.getPluginsOne(handle, MakeList_toDA_executeImpl.class);
		boolean getMKRemark = one.isPresent();
		if (getMKRemark) {
			BuildQuery fOrdB = new BuildQuery(handle);
			fOrdB.byField("CorpNo_", handle.getCorpNo());
			fOrdB.byField("TBNo_", ordNo);
			fOrdB.add("select * from %s", "OrdB");
			cdsOrdB = fOrdB.open();
		}

		// 默认仓库
		String whCode = Application.getBean(DefaultCWCode.class).getValue(handle);

		CreatePur pur = new CreatePur(handle);

		// 操作员个人属性中设置了默认仓库
		String userCWCode = this.getUserOptionCode();
		// A warehouse in the operator's personal options overrides the company default warehouse.
		if (!"".equals(userCWCode)) {
			whCode = userCWCode;
		}

		// lastSupCode and lastPurFrontDay hold the current purchase group. store is the document
		// being filled, and stays null until the first purchase row is reached.
		String lastSupCode = "";
		String lastPurFrontDay = "";
		TBStore store = null;
		// 记录生产委外单明细
		DataSet itemsMK = new DataSet();
		// 记录采购单明细
		DataSet itemsDA = new DataSet();
		// When the currency-rate menu is ordered, currency comes from the supplier record and the
		// part master price is not used as a fallback.
		boolean isOrderMenu = CusMenus.isOrderMenu(handle, "FrmCurrencyRate");
		// 是否启用多单位报价功能
		boolean multiQuote = EnableMultiUnitQuotePrice.isOn(handle);
		cdsList.first();
		while (cdsList.fetch()) {
			String partCode = cdsList.getString("PartCode_");
			// Rows already matched to a purchase (PurStatus_ not 0) are skipped.
			if (cdsList.getInt("PurStatus_") != 0)
				continue;

			// 需求量小于等于0时，不生成采购单
			double reqNum = cdsList.getDouble("ReqNum_");
			/**
			 * 代码方案客户特殊需求
			 * <p>
			 * 部分品类的采购需要按计划数量走而不是需求数量走，因此进行特殊处理
			 * <p>
			 * 此部分涉及料品：
			 * <p>
			 * 1、半成品   class1_字段为 半成品类
			 * 2、钜祥成品 class2_字段为 钜祥成品
			 * 3、包材     class2_字段为 包材
			 * 4、主料     brand_字段为 主料
			 */
			if ("204017".equals(handle.getCorpNo())) {
				// For corp 204017, parts that match any of these four class or brand values use
				// NeedNum_ in place of ReqNum_. The <= 0 check below then applies to that
				// quantity.
				if ("半成品类".equals(cdsList.getString("Class1_")) || "包材".equals(cdsList.getString("Class2_")) || "主料".equals(cdsList.getString("Brand_")) || "钜祥成品".equals(cdsList.getString("Class2_"))) {
					reqNum = cdsList.getDouble("NeedNum_");
				}
			}
			if (reqNum <= 0)
				continue;

			// 当Bom级次低于10、且大于0时，放至生产委外单明细中
			if (cdsList.getInt("BomLevel_") > 0 && cdsList.getInt("BomLevel_") < 10) {
				// Quantities are summed per part. For example, two rows of part P with 3 and 4
				// give one itemsMK row of 7. Supplier, lead days and department are kept from the
				// first row only.
				if (itemsMK.locate("PartCode_", partCode)) {
					itemsMK.setValue("ReqNum_", itemsMK.getDouble("ReqNum_") + reqNum);
				} else {
					itemsMK.append();
					itemsMK.setValue("PartCode_", partCode);
					itemsMK.setValue("ReqNum_", reqNum);
					itemsMK.setValue("SupCode_", cdsList.getString("SupCode_"));
					itemsMK.setValue("PurFrontDay_", cdsList.getString("PurFrontDay_"));
					itemsMK.setValue("DeptCode_", cdsList.getString("DeptCode_"));
				}
				continue;
			}

			// 计算供应商代码
			String cwCode = cdsList.getString("CWCode_");
			String purFrontDay = cdsList.getString("PurFrontDay_");
			String curSupCode;
			// The supplier is chosen in this order: SupCode_, then LastSupCode_, then the company
			// default.
			if (!"".equals(cdsList.getString("SupCode_"))) {
				curSupCode = cdsList.getString("SupCode_");
			} else if (!"".equals(cdsList.getString("LastSupCode_"))) {
				curSupCode = cdsList.getString("LastSupCode_");
			} else {
				curSupCode = defaultSupCode;
			}
			if ("".equals(curSupCode))
				throw new WorkingException(String.format("商品编号 %s 没有找到可下单的供应商，作业停止！", partCode));

			if (notExists(curSupCode))
				throw new WorkingException(String.format("供应商代码 %s 不存在！", curSupCode));

			// 读取币种与汇率
			String currency;
			if (isOrderMenu) {
				// Throws SupNotFindException when no supplier entity exists. notExists above has
				// already checked the supinfo table.
				SupInfoEntity supInfo = EntityQuery.findOne(handle, SupInfoEntity.class, curSupCode).orElseThrow(() -> new SupNotFindException(curSupCode));
				currency = supInfo.getCurrency_();
			} else {
				currency = currencyRate.getDefaultCurrency(handle);
			}
			// An empty currency from either source falls back to the helper's built-in default.
			if (Utils.isEmpty(currency)) {
				currency = currencyRate.DefaultCurrency();
			}
			// 读取当前汇率，未找到时默认为1
			double exRate = EntityQuery.findOne(handle, CurrencyHeadEntity.class, currency).map(CurrencyHeadEntity::getNewRate_).orElse(1.0);

			// 获取可用的采购单
			String daNo = getExistsPurNo(curSupCode, manageNo);
			/**
			 * 代码方案客户特殊需求
			 * <p>
			 * 每次都强制新开一张单号来生成采购单
			 */
			if ("204020".equals(handle.getCorpNo()) || "204017".equals(handle.getCorpNo())) {
				// For these two corps, daNo is blanked so each group always opens a new document.
				daNo = "";
			}

			// A new group starts only when the supplier or lead days differ from the previous
			// purchase row. The previous document is saved first, because store is replaced by a
			// new one.
			if (!lastSupCode.equals(curSupCode) || !lastPurFrontDay.equals(purFrontDay)) {
				if (store != null)
					store.save();
				store = TBFactory.getBean(handle, TBType.DA);
				// 如果不存在符合条件的采购单，则创建新单
				if ("".equals(daNo)) {
					String corpCode = ObvoroCommon.getBelongCorpCode(handle);
					String newTBNo;
					// When the user belongs to a parent corp code, that code goes into the new
					// document number.
					if ("".equals(corpCode))
						newTBNo = BuildTBNo.CreateOfTB(handle, TBType.DA);
					else
						newTBNo = BuildTBNo.CreateOfTB(handle, TBType.DA, corpCode);
					store.open(newTBNo);
					MysqlQuery cdsTranH = store.getQuery(0);
					pur.appendPurH(cdsTranH, newTBNo, curSupCode, manageNo, whCode);
					cdsTranH.edit();
					// PurFrontDay_ must hold integer text here. For example, a TBDate_ of the 1st
					// with 7 lead days gives a receive date of the 8th.
					cdsTranH.setValue("ReceiveDate_", cdsTranH.getFastDate("TBDate_")
							.inc(Datetime.DateType.Day, Integer.parseInt(purFrontDay)).getDate());
					/**
					 * 客户定制需求：
					 * 
					 * 特殊仓库开单逻辑，使用物料对应的独立仓库
					 */
					if ("214007".equals(handle.getCorpNo())) {
						// For corp 214007, the header warehouse is the part's own warehouse and
						// not the default.
						cdsTranH.setValue("WHCode_", cwCode);
					}
					cdsTranH.setValue("Currency_", currency);
					cdsTranH.setValue("ExRate_", exRate);
					cdsTranH.setValue("MakeToDA_", true);
					cdsTranH.setValue("MakeNo_", ordNo);
					cdsTranH.post();
				} else {
					store.open(daNo);
					MysqlQuery cdsTranH = store.getQuery(0);
					// 更新来源订单号
					if (!cdsTranH.getString("MakeNo_").contains(ordNo)) {
						cdsTranH.edit();
						cdsTranH.setValue("MakeNo_", cdsTranH.getString("MakeNo_") + "," + ordNo);
						cdsTranH.post();
					}
				}
			}

			lastSupCode = curSupCode;
			lastPurFrontDay = purFrontDay;

			// 处理采购单身的数据
			// 获取采购价
			double inUP = 0;
			// Prices are looked up for lastSupCode, which now equals curSupCode.
			GetSupProductPrice price = new GetSupProductPrice(handle, lastSupCode);
			price.prepare(partCode);
			// 如果是外币，按币种取供应商报价
			if (!currency.equals(currencyRate.DefaultCurrency())) {
				// For a foreign currency only the supplier's quote in that currency is used, with
				// no base-price fallback.
				inUP = price.of(partCode).orGetCDPrice(currency, reqNum).get();
			} else
				inUP = price.of(partCode).orGetCDPrice(reqNum).orGetBasePrice().orElse(inUP);
			// 没取到采购价，且未订购币种汇率菜单时，使用料品主档价格
			if (inUP == 0 && !isOrderMenu) {
				PartinfoEntity part = new GetPartInfo(handle).lookup(partCode);
				inUP = part != null ? part.getInUP_() : 0;
			}

			// 更新库存账
			UpdateManager um = new UpdateManager(handle);
			um.setBookMonth(new Datetime().getYearMonth());
			um.addBook(new StockTotalBook());
			String tbNo = store.getQuery(0).getString("TBNo_");
			FastDate receiveDate = store.getQuery(0).getFastDate("ReceiveDate_");
			MysqlQuery cdsTranB = store.getQuery(1);
			// The part's own warehouse is used only if it is set and listed in stockcwlist.
			// Otherwise the default or operator warehouse is used.
			if (!"".equals(cwCode) && existsCWCode(cwCode))
				pur.appendPurB(cdsTranB, um, tbNo, partCode, reqNum, inUP, false, receiveDate, "", cwCode, "", 0, true);
			else
				pur.appendPurB(cdsTranB, um, tbNo, partCode, reqNum, inUP, false, receiveDate, "", whCode, "", 0, true);
			// 添加备注
			if (getMKRemark) {
				cdsTranB.edit();
				cdsTranB.setValue("Remark_", getMKRemark(cdsOrdB, partCode));
				cdsTranB.post();
			}
			// 如果有多单位报价，则需要录入原币单价与原币金额
			if (multiQuote) {
				cdsTranB.edit();
				if (!currency.equals(currencyRate.DefaultCurrency())) {
					cdsTranB.setValue("BoxOriUP_",
							price.of(partCode).orGetCDPrice(currency, reqNum, cdsTranB.getString("Unit1_"))
									.orElse(inUP * cdsTranB.getDouble("Rate1_")));
					cdsTranB.setValue("BoxOriAmount_", currencyRate.formatAmount(handle, currency,
					        cdsTranB.getDouble("BoxOriUP_") * cdsTranB.getDouble("Num1_")));
				} else {
					cdsTranB.setValue("BoxOriUP_",
							price.of(partCode).orGetCDPrice(reqNum, cdsTranB.getString("Unit1_"))
									.orElse(inUP * cdsTranB.getDouble("Rate1_")));
					cdsTranB.setValue("BoxOriAmount_",
					        Utils.roundTo(cdsTranB.getDouble("BoxOriUP_") * cdsTranB.getDouble("Num1_"), -2));
				}
				cdsTranB.post();
			}
			um.execute();

			// 记录已生成的采购单号
			if (!itemsDA.locate("TBNo_", tbNo)) {
				itemsDA.append();
				itemsDA.setValue("TBNo_", tbNo);
			}
		}

		// When nothing was produced, the method returns early. The MakeListB rows are then left
		// unmarked.
		if (itemsDA.size() == 0 && itemsMK.size() == 0) {
			this.setMessage("没有可供生成的采购单内容！");
			return;
		}
		// The last open purchase group is never saved inside the loop, so it is saved here.
		if (itemsDA.size() > 0) {
			// 保存采购单
			store.save();
		}

		// 保存备料委外单
		if (itemsMK.size() > 0) {
			DataSet newData = new DataSet();
			String lastPurDay = "";
			String lastPartDept = "";
			// 特定账套每个料品单独生成生产单，其余按部门与前置天数合并生成同一张单号
			if ("184022".equals(handle.getCorpNo())) {
				itemsMK.first();
				while (itemsMK.fetch()) {
					String partCode = itemsMK.getString("PartCode_");
					double num = itemsMK.getDouble("ReqNum_");
					String purFrontDay = itemsMK.getString("PurFrontDay_");
					if ("".equals(deptCode)) {
						throw new WorkingException(String.format("商品编号 %s 没有找到可生成生产订单的部门，作业停止！", partCode));
					}
					// newData is cleared before each single part, so every createMK call sees
					// exactly one item.
					if (!newData.eof()) {
						newData.clear();
					}
					newData.head().setValue("DeptCode_", deptCode);
					newData.head().setValue("PurFrontDay_", purFrontDay);
					newData.append();
					newData.setValue("PartCode_", partCode);
					newData.setValue("ReqNum_", num);
					this.createMK(newData, manageNo, ordNo);
				}
			} else {
				// Sorting by DeptCode_ brings same-department parts together so the grouping below
				// can merge them.
				itemsMK.setSort("DeptCode_");
				itemsMK.first();
				while (itemsMK.fetch()) {
					String supCode = itemsMK.getString("SupCode_");// 料品供应商
					String partCode = itemsMK.getString("PartCode_");
					double num = itemsMK.getDouble("ReqNum_");
					String purFrontDay = itemsMK.getString("PurFrontDay_");
					String partDept = itemsMK.getString("DeptCode_");
					// An empty part department takes the order's department. A supplier flagged
					// Depute_ replaces the department with its own code.
					if ("".equals(partDept))
						partDept = deptCode;
					boolean depute = this.getSupDepute(supCode);
					if (depute) {
						partDept = supCode;
					}
					if ("".equals(partDept)) {
						throw new WorkingException(String.format("商品编号 %s 没有找到可生成生产订单的部门，作业停止！", partCode));
					}
					// When the department or lead days change, the items collected so far become
					// one production order before a new head is set.
					if (!lastPartDept.equals(partDept) || !lastPurDay.equals(purFrontDay)) {

						if (!newData.eof()) {
							this.createMK(newData, manageNo, ordNo);
							newData.clear();
						}
						newData.head().setValue("PurFrontDay_", purFrontDay);
						newData.head().setValue("DeptCode_", partDept);
					}

					lastPartDept = partDept;
					lastPurDay = purFrontDay;
					newData.append();
					newData.setValue("PartCode_", partCode);
					newData.setValue("ReqNum_", num);
				}
				// 最后一次需要保存
				if (!newData.eof()) {
					this.createMK(newData, manageNo, ordNo);
					newData.clear();
				}
			}
		}

		// 修改需求单资料为已对应采购单
		this.updateMakelistB(ordNo);
	}

	/**
	 * Returns the newest unapproved, non-final purchase header for the supplier that has at least
	 * one unapproved line. It returns an empty string when there is none.
	 */
	private String getExistsPurNo(String supCode, String manageNo) {
		String result = "";
		// 取最新的未审核采购单
		BuildQuery f = new BuildQuery(handle);
		f.byField("h.CorpNo_", handle.getCorpNo());
		f.byField("h.SupCode_", supCode);
		f.byField("h.Status_", 0);
		f.byField("h.Final_", false);
		/**
		 * 客户定制需求：
		 * <p>
		 * 按当前用户查找可用的采购单，其余按生产单号查找
		 */
		if ("214021".equals(handle.getCorpNo())) {
			f.byField("h.AppUser_", handle.getUserCode());
		} else {
			f.byField("h.ManageNo_", manageNo);
		}
		f.byParam(String.format("exists(select TBNo_ from %s where CorpNo_=N'%s' and h.TBNo_=TBNo_ and Approval_=0)",
				"PurB", handle.getCorpNo()));
		f.setMaximum(1);
		f.add("select h.TBNo_ from %s h", "PurH");
		f.setOrderText("order by h.TBDate_ desc ");
		f.open();
		if (!f.dataSet().eof()) {
			result = f.dataSet().getString("TBNo_");
		}

		return result;
	}

	/**
	 * Returns true when the supplier code has no row in supinfo.
	 */
	private boolean notExists(String curSupCode) {
		BuildQuery f = new BuildQuery(handle);
		f.byField("CorpNo_", this.handle.getCorpNo());
		f.byField("Code_", curSupCode);
		f.add("select * from %s", "supinfo");
		MysqlQuery ds = f.open();
		return ds.eof();
	}

	/**
	 * The head and body are built into one DataSet and passed to the append service. The new TBNo_
	 * it returns is then sent to the status-update service.
	 */
	private void createMK(DataSet items, String manageNo, String ordNo) throws DataException, ServiceException {
		DataSet dataIn = new DataSet();
		// 生产委外单单头
		createMKH(dataIn, manageNo, items.head().getString("DeptCode_"), items.head().getInt("PurFrontDay_"), ordNo);

		// 生产委外单单身
		createMKB(dataIn, items);

		TAppTranMK_append mk1 = new TAppTranMK_append();
		mk1.setSession(handle.getSession());
		DataSet dataOut = mk1.execute(handle, dataIn);
		String mkNo = dataOut.head().getString("TBNo_");

		// 生产委外单审核
		DataSet dataSet1 = new DataSet();
		dataSet1.head().setValue("TBNo_", mkNo);
		TAppTranMK_updateStatus1 mk2 = new TAppTranMK_updateStatus1();
		mk2.setSession(handle.getSession());
		mk2.execute(handle, dataSet1);
	}

	/**
	 * 生产委外单单头
	 */
	private void createMKH(DataSet dataIn, String manageNo, String deptCode, int purFrontDay, String ordNo)
			throws WorkingException, DataValidateException {
		// The company default warehouse is used, not the operator override from createDA.
		String whCode = Application.getBean(DefaultCWCode.class).getValue(handle);

		DataRow head = dataIn.head();
		String cusCode = this.getCusCode();
		// For these corps, the order's own customer is used when the order is found. Otherwise the
		// shared production customer is kept.
		if ("184009".equals(handle.getCorpNo()) || "204017".equals(handle.getCorpNo())
				|| "204020".equals(handle.getCorpNo()) || "214021".equals(handle.getCorpNo())
				|| "224023".equals(handle.getCorpNo())) {
			cusCode = this.getODCusCode(ordNo, cusCode);
		}
		head.setValue("CusCode_", cusCode);
		head.setValue("RecCode_", cusCode);
		// The due date is today plus the lead days.
		head.setValue("OutDate_", new Datetime().inc(Datetime.DateType.Day, purFrontDay).getDate());
		head.setValue("DeptCode_", deptCode);
		head.setValue("SalesCode_", handle.getUserCode());
		head.setValue("SellsName_", handle.getSession().getUserName());
		head.setValue("ID_", Utils.newGuid());
		head.setValue("TB_", TBType.MK.name());
		head.setValue("WHCode_", whCode);
		head.setValue("PayType_", 1);
		head.setValue("ExRate_", 1); // 汇率
		head.setValue("Tax_", 0); // 税率
		head.setValue("Status_", 0);
		head.setValue("TBDate_", new FastDate());
		head.setValue("Currency_", "CNY");
		head.setValue("Final_", false);
		head.setValue("ManageNo_", manageNo);
		head.setValue("MakeToMK_", true);
		head.setValue("MakeNo_", ordNo);
	}

	/**
	 * 在客户资料中查询客户代码
	 */
	private String getCusCode() throws WorkingException, DataValidateException {
		// Looks up the shared customer by short name and creates it on first use. The query is
		// reopened after the insert, and an exception is thrown if the customer is still missing.
		BuildQuery f = new BuildQuery(handle);
		f.byField("CorpNo_", handle.getCorpNo());
		f.byField("ShortName_", "生产客户");
		f.add("select * from %s", "cusinfo");
		f.open();
		if (f.dataSet().eof()) {
			this.appendCus();
			f.dataSet().clear();
			f.dataSet().open();
		}
		if (f.dataSet().eof())
			throw new WorkingException("客户异常！");
		return f.dataSet().getString("Code_");
	}

	/**
	 * 新增客户
	 */
	private void appendCus() throws DataValidateException, WorkingException {
		if ("".equals("生产客户"))
			throw new DataValidateException("客户简称不允许为空！");
		BuildQuery f = new BuildQuery(handle);
		f.byField("CorpNo_", handle.getCorpNo());
		f.byField("ShortName_", "生产客户");
		f.setMaximum(1);
		f.add("select * from %s", "cusinfo");
		f.open();
		// Creation is refused if a customer with this short name already exists.
		if (!f.dataSet().eof()) {
			throw new WorkingException(String.format("指定客户简称 %s 已经存在！", "生产客户"));
		}

		String cusCode = this.createCustomerNo();

		// 新建客户
		DataRow row = f.dataSet().append().current();
		row.setValue("CorpNo_", this.handle.getCorpNo());
		row.setValue("Code_", cusCode);
		row.setValue("OutUPLevel_", 2);
		row.setValue("SalesMode_", 0);
		row.setValue("ShortName_", "生产客户");
		row.setValue("InitAmount_", 0.0);
		row.setValue("ObjType_", "1001");
		row.setValue("PYCode_", this.getShortCode(row.getString("ShortName_")));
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
		row.setValue("UpdateUser_", handle.getUserCode());
		row.setValue("UpdateDate_", new Datetime());
		row.setValue("AppDate_", new Datetime());
		row.setValue("AppUser_", handle.getUserCode());
		row.setValue("UpdateKey_", Utils.newGuid());
		f.dataSet().post();
		return;
	}

	/**
	 * 获取简称
	 */
	private String getShortCode(String str) throws WorkingException {
		// Builds initials from each CJK character's first pinyin reading, lowercase and without
		// tones. Other characters are copied unchanged. For example, 生产客户 gives "sckh".
		StringBuilder pinyinName = new StringBuilder();
		char[] nameChar = str.toCharArray();
		HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
		defaultFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);

		for (char c : nameChar) {
			if (("" + c).matches("[\\u4e00-\\u9fa5]")) {
				try {
					// Only the first letter of the first reading is appended, so a character with
					// several readings uses the first one.
					pinyinName.append(PinyinHelper.toHanyuPinyinStringArray(c, defaultFormat)[0], 0, 1);
				} catch (Exception e) {
					throw new WorkingException(e.getMessage());
				}
			} else {
				pinyinName.append(c);
			}
		}
		return pinyinName.toString();
	}

	/**
	 * Finds the highest six-character code starting with C and adds 1 to its numeric part, which
	 * reads as 0 if it is not a number. For example, C00012 gives C00013, and an empty table gives
	 * C00001.
	 */
	private String createCustomerNo() throws DataValidateException {
		int i = 1;
		BuildQuery f = new BuildQuery(handle);
		f.setMaximum(1);
		f.byField("CorpNo_", handle.getCorpNo());
		f.byParam(String.format("Code_ like '%s'", "C%"));
		f.byParam("len(Code_)=6");
		f.add("select Code_ from %s", "cusinfo");
		f.setOrderText("order by Code_ desc");
		f.open();
		if (!f.dataSet().eof())
			i = Utils.strToIntDef(Utils.copy(f.dataSet().getString("Code_"), 2, 5), 0) + 1;
		// Five digits give at most 99999 codes.
		if (i > 99999)
			throw new DataValidateException("编码总数大于 99999，系统暂不支持！");
		// Left-pads with zeros, then keeps the last five digits after the C.
		String str = "00000" + Utils.intToStr(i);
		return "C" + Utils.copy(str, str.length() - 4, 5);
	}

	/**
	 * Returns def when the order header is missing.
	 */
	private String getODCusCode(String ordNo, String def) {
		BuildQuery f = new BuildQuery(handle);
		f.byField("CorpNo_", handle.getCorpNo());
		f.byField("TBNo_", ordNo);
		f.add("select CusCode_ from %s", "OrdH");
		MysqlQuery ds = f.open();
		return ds.eof() ? def : ds.getString("CusCode_");
	}

	private void createMKB(DataSet dataIn, DataSet items) {
		// Maps each part to its quantity. A repeated part code keeps the last quantity.
		Map<String, Double> partCodes = new HashMap<>();
		while (items.fetch()) {
			partCodes.put(items.getString("PartCode_"), items.getDouble("ReqNum_"));
		}

		BuildQuery f = new BuildQuery(handle);
		f.byField("pi.CorpNo_", this.handle.getCorpNo());
		// Parts with Used_ of 2 or more, or missing from PartInfo, get no line.
		f.byParam("pi.Used_<2");
		f.byRange("pi.Code_", partCodes.keySet().toArray(new String[0]));
		f.add("select pi.Brand_,pi.Class1_,pi.Class2_,pi.Class3_,pi.Code_,");
		f.add("pi.Desc_,pi.Spec_,pi.Unit_,pi.BoxUnit_ as Unit1_,pi.BoxNum_ as Rate1_,");
		f.add("pi.ListUP_,pi.SupCode_,pi.CWCode_,");
		f.add("pi.UPControl_,pi.Used_,pi.BoxCode_,pi.BoxNum_,pi.AllowDiscount_ ");
		f.add("from %s pi", "PartInfo");
		f.setOrderText(
				"order by convert(pi.Class1_ using gbk),convert(pi.Class2_ using gbk),convert(pi.Class3_ using gbk),"
						+ "convert(pi.Desc_ using gbk),convert(pi.Spec_ using gbk)");
		// Rows are sorted by class, description and spec using GBK collation, so Chinese text
		// sorts by its GBK order.
		DataSet ds = f.open();
		// 取出所有需要的字段
		String[] sourceFields = new String[]{"Code_", "Desc_", "Spec_", "Unit_", "Unit1_", "UPControl_", "Rate1_"};
		String[] targetFields = new String[]{"PartCode_", "Desc_", "Spec_", "Unit_", "Unit1_", "UPControl_", "Rate1_"};
		String tbNo = dataIn.head().getString("TBNo_");
		ds.first();
		while (ds.fetch()) {
			dataIn.append();
			dataIn.copyRecord(ds.current(), sourceFields, targetFields);
			dataIn.setValue("MakeNum_", partCodes.get(ds.getString("Code_")));
			dataIn.setValue("SpareNum_", 0);
			dataIn.setValue("Discount_", 1);
			dataIn.setValue("OriAmount_", 0);
			dataIn.setValue("InNum_", 0);
			// Line numbers follow the record position, which starts at 1 after the first append.
			dataIn.setValue("It_", dataIn.recNo());
			dataIn.setValue("TBNo_", tbNo);
			dataIn.setValue("Final_", false);
			dataIn.setValue("IsFree_", false);
			// Each line's out date is the header TBDate_ plus 3 days, independent of the lead
			// days.
			dataIn.setValue("OutDate_", dataIn.head().getFastDate("TBDate_").inc(Datetime.DateType.Day, 3));
			dataIn.setValue("CurStock_", GetStockTotal.getStockNum(this.handle, handle.getCorpNo(), ds.getString("Code_")));
			dataIn.setValue("OriUP_", 0);
			dataIn.setValue("GoodUP_", 0);
			// 保存料品默认仓库
			String cwCode = ds.getString("CWCode_");
			// The same warehouse rule as in purchasing applies: a valid part warehouse, otherwise
			// the header warehouse.
			if (!"".equals(cwCode) && existsCWCode(cwCode)) {
				dataIn.setValue("CWCode_", cwCode);
			} else {
				dataIn.setValue("CWCode_", dataIn.head().getString("WHCode_"));
			}
		}
	}

	/**
	 * An empty code means no outsourcing. An unknown supplier stops the run.
	 */
	private boolean getSupDepute(String supCode) throws WorkingException {
		if ("".equals(supCode))
			return false;

		BuildQuery f = new BuildQuery(handle);
		f.byField("CorpNo_", this.handle.getCorpNo());
		f.byField("Code_", supCode);
		f.add("select * from %s ", "supinfo");
		MysqlQuery ds = f.open();
		if (ds.eof()) {
			throw new WorkingException(String.format("供应商代码 %s 不存在！", supCode));
		}

		return ds.getBoolean("Depute_");
	}

	/**
	 * 修改需求单资料为已对应采购单
	 */
	private void updateMakelistB(String ordNo) throws DataValidateException, WorkingException {
		BuildQuery fOrdH = new BuildQuery(handle);
		fOrdH.byField("CorpNo_", handle.getCorpNo());
		fOrdH.byField("TBNo_", ordNo);
		fOrdH.add("select * from %s", "OrdH");
		MysqlQuery cdsOrdH = fOrdH.open();
		// Stops with a DataValidateException when the order header is missing.
		DataValidateException.stopRun(String.format("没有找到生产订单：%s", ordNo), cdsOrdH.eof());

		BuildQuery f = new BuildQuery(handle);
		f.byField("CorpNo_", handle.getCorpNo());
		f.byField("OrdNo_", ordNo);
		f.byParam("ReqNum_<>0");
		f.add("select * from %s", "MakeListB");
		MysqlQuery cdsList = f.open();
		if (f.dataSet().eof())
			throw new WorkingException("请先保存在进行审核/取消");

		MysqlServerMaster conn = this.handle.getMysql();

		// 循环更新
		cdsList.first();
		while (cdsList.fetch()) {
			cdsList.edit();
			// 更新呆滞库存
			if (cdsList.getDouble("DullAdd_") - cdsList.getDouble("DullDel_") != 0) {
				conn.execute(String.format("update %s set DullStock_=DullStock_+(%f) where CorpNo_='%s' and Code_='%s'",
						"PartStock",
						cdsList.getDouble("DullAdd_") - cdsList.getDouble("DullDel_"), escapeText(handle.getCorpNo()),
						escapeText(cdsList.getString("PartCode_"))));
			}
			// Every line with a nonzero requirement is marked final and matched to a purchase.
			cdsList.setValue("Final_", true);
			cdsList.setValue("PurStatus_", 1);
			cdsList.post();
		}

		// ToDA_ becomes 0 if any line is still unmatched, 1 if any line is matched, and 2 when
		// neither status value occurs.
		CountRecord count = new CountRecord(cdsList).run(rs -> rs.getString("PurStatus_"));
		cdsOrdH.edit();
		if (count.getCount("0") > 0) { // 有未对应采购的明细
			cdsOrdH.setValue("ToDA_", 0);
		} else if (count.getCount("1") > 0) { // 有已对应采购的明细
			cdsOrdH.setValue("ToDA_", 1);
		} else {
			cdsOrdH.setValue("ToDA_", 2);
		}
		cdsOrdH.post();
	}

	private static String escapeText(String value) {
		// Backslashes are doubled before quotes, so the quote doubling is not escaped again. Null
		// becomes an empty string.
		return value == null ? "" : value.replace("\\", "\\\\").replace("'", "''");
	}

	/**
	 * Reads the operator's default inbound warehouse from the user options table. It returns an
	 * empty string when none is set.
	 */
	private String getUserOptionCode() {
		SystemTable systemTable = Application.getBean(handle, SystemTable.class);
		BuildQuery f = new BuildQuery(handle);
		f.byField("UserCode_", handle.getUserCode());
		f.byField("Code_", Application.getBean(LocalDefaultWHIn.class).getKey());
		f.add("select * from %s", systemTable.getUserOptions());
		MysqlQuery ds = f.open();
		return ds.eof() ? "" : ds.getString("Value_");
	}

	// 判断仓库代码是否存在
	private boolean existsCWCode(String cwCode) {
		BuildQuery f = new BuildQuery(handle);
		f.byField("CorpNo_", this.handle.getCorpNo());
		f.byField("CWCode_", cwCode);
		f.add("select CWCode_ from %s", "stockcwlist");
		MysqlQuery ds = f.open();
		return !ds.eof();
	}

	// 获取订单明细备注
	private String getMKRemark(MysqlQuery cdsOrdB, String partCode) {
		StringBuilder result = new StringBuilder();
		BuildQuery f = new BuildQuery(handle);
		f.byField("b.CorpNo_", handle.getCorpNo());
		f.byField("l1.PartCode_", partCode);
		f.byParam("b.Final_=1");
		f.add("select b.PartCode_ from %s b", "BOMB");
		f.add("inner join %s l1 on b.CorpNo_=l1.CorpNo_ and b.TBNo_=l1.TBNo_", "BOML1");
		MysqlQuery dsBOM = f.open();
		while (dsBOM.fetch()) {
			// 找到存在所包含的料品
			if (cdsOrdB.locate("PartCode_", dsBOM.getString("PartCode_"))) {
				result.append(cdsOrdB.getString("Remark_")).append("；");
			}
		}
		return result.toString();
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

}
