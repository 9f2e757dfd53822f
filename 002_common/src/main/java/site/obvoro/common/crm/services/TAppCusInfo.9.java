package site.obvoro.common.crm.services;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.LastModified;
import cn.cerc.db.core.SqlWhere;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.db.mysql.Transaction;
import cn.cerc.mis.ado.BatchCache;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.core.Application;
import cn.cerc.mis.core.CustomService;
import cn.cerc.mis.core.DataValidate;
import cn.cerc.mis.core.DataValidateException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;
import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

import site.obvoro.common.accounting.config.AccBaseFactory;
import site.obvoro.common.accounting.entity.Acctype2Entity;
import site.obvoro.common.accounting.services.TAppAccType2;
import site.obvoro.common.admin.services.options.corp.AccInitYearMonth;
import site.obvoro.common.admin.utils.ObvoroCommon;
import site.obvoro.common.finance.entity.AcCrInitEntity;
import site.obvoro.common.crm.entity.CusInfoEntity;
import site.obvoro.common.crm.entity.CuscontactEntity;
import site.obvoro.common.crm.other.CusNotFindException;
import site.obvoro.common.sign.AdminServices;
import site.obvoro.trade.api.ApiCusInfo;

@Description("客户资料")
@Component
@Scope("prototype")
@LastModified(main = "示例用户", name = "示例用户", date = "2024-03-29")
public class TAppCusInfo extends CustomService implements ApiCusInfo {

	// 保存客户期初应收帐款，已生效的不允许变更
	private void saveInitAmount(String cusCode, double initAmount) throws DataValidateException {
		// A zero amount is ignored, so passing zero never clears an existing opening balance.
		if (initAmount == 0.0) {
			return;
		}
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
		MysqlQuery cdsTmp = new MysqlQuery(this);
		cdsTmp.add("select * from %s where CorpNo_='%s' and CusCode_='%s'", "CusSales", getCorpNo(),
				Utils.safeString(cusCode));
		cdsTmp.open();
		boolean enable = false;
		// Level_ 1 marks the main salesperson of the customer. There is at most one main
		// salesperson per customer.
		if (cdsTmp.locate("Level_", 1)) {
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
		cdsCus.add("where CorpNo_='%s' and VineCorp_='%s' and Disable_=0", handle.getCorpNo(), cusCorpNo);
		cdsCus.open();
		return cdsCus.setOk();
	}
	
	@DataValidate(value = "CusCorpNo_", message = "下游帐套不允许为空")
	@Override
	public DataSet getCusCode(IHandle handle, DataRow headIn) {
		String cusCorpNo = Utils.safeString(headIn.getString("CusCorpNo_"));
		MysqlQuery cdsTmp = new MysqlQuery(handle);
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

}
