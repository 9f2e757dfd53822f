/*
 * Maintains attribute definitions that each part keeps as JSON in the Option_ column of PartInfo.
 * A definition record holds Name_, a comma-joined Option_ list and Default_, while child parts
 * (Classify_=2, linked to a model code through Marque_) hold Name_/Value_ records. Each public
 * method reads the dataIn head, rejects bad input through DataValidateException.stopRun, edits the
 * JSON through a DataSet, saves it through the entity and then pushes the saved part with
 * PushMallB2C. existOption blocks removing values that active children still use, and updateOption
 * and updateClassifyToMarque build the model's list from its children's values.
 */
package site.obvoro.common.stock.services;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.db.mysql.Transaction;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.core.CustomService;
import cn.cerc.mis.core.DataValidateException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.utils.PyIme;
import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.core.other.PushMallB2C;
import site.obvoro.common.pdm.other.PartNotFindException;
import site.obvoro.common.pdm.entity.PartinfoEntity;

@Component
@Scope("prototype")
public class SvrMarque extends CustomService {

	/**
	 * 添加属性
	 */
	public boolean appendMarque() throws DataValidateException, PartNotFindException {
		DataRow headIn = this.dataIn().head();
		// Each stopRun check ends the call with its message when its condition is true, so no part
		// is read on bad input.
		DataValidateException.stopRun("商品料号不允许为空！", !headIn.hasValue("PartCode_"));
		DataValidateException.stopRun("属性名称不允许为空！", !headIn.hasValue("Name_"));
		DataValidateException.stopRun("可选项不允许为空！", !headIn.hasValue("Option_"));

		String partCode = headIn.getString("PartCode_");
		String name = headIn.getString("Name_");
		String option = headIn.getString("Option_");
		String defaultValue = headIn.getString("Default_");
		// The default must be empty or equal one item of the comma-joined Option_ text. For
		// example, "红,蓝" accepts the default "红".
		DataValidateException.stopRun("默认选项必须为可选项的子项！",
				!"".equals(defaultValue) && !Arrays.asList(option.split(",")).contains(defaultValue));

		// getElseThrow raises PartNotFindException when no part has this code, before any JSON is
		// parsed.
		EntityOne<PartinfoEntity> cdsPart = EntityOne.open(this, PartinfoEntity.class, partCode);
		PartinfoEntity partInfo = cdsPart.getElseThrow(() -> new PartNotFindException(partCode));
		DataSet dataOption = new DataSet();
		// Each record of the parsed Option_ JSON is one attribute definition of the part.
		dataOption.setJson(partInfo.getOption_());
		// Names must be unique within one part; a second attribute with the same Name_ is rejected
		// here.
		DataValidateException.stopRun(String.format("属性【%s】已存在不允许添加！", name), dataOption.locate("Name_", name));
		dataOption.append();
		dataOption.setValue("Name_", name);
		dataOption.setValue("Option_", option);
		dataOption.setValue("Default_", defaultValue);
		dataOption.post();
		// The rebuilt JSON replaces the whole Option_ value, and the push that follows sends the
		// updated entity.
		cdsPart.update(item -> item.setOption_(dataOption.json()));
		PushMallB2C.updatePartInfo(this.getSession(), cdsPart.current());
		return true;
	}

	/**
	 * 修改属性
	 */
	public boolean modifyMarque() throws DataValidateException, WorkingException {
		DataRow headIn = this.dataIn().head();
		DataValidateException.stopRun("商品料号不允许为空！", !headIn.hasValue("PartCode_"));
		DataValidateException.stopRun("属性名称不允许为空！", !headIn.hasValue("Name_"));
		DataValidateException.stopRun("可选项不允许为空！", !headIn.hasValue("Option_"));

		String partCode = headIn.getString("PartCode_");
		// OldName_ selects the attribute to edit and Name_ carries its possibly new name; when
		// both are equal no rename happens.
		String name = headIn.getString("OldName_");
		String newName = headIn.getString("Name_");
		StringBuilder option = new StringBuilder(headIn.getString("Option_"));
		String defaultValue = headIn.getString("Default_");
		DataValidateException.stopRun("默认选项必须为可选项的子项！",
				!"".equals(defaultValue) && !Arrays.asList(option.toString().split(",")).contains(defaultValue));

		// A rename also rewrites child parts, so every post runs inside this transaction and the
		// push runs only after the commit.
		try (Transaction tx = new Transaction(this)) {
			EntityOne<PartinfoEntity> entityOne = EntityOne.open(this, PartinfoEntity.class, partCode) //
					.isEmptyThrow(() -> new WorkingException(String.format("没有找到【%s】商品料号，请核查！", partCode)));
			PartinfoEntity cdsPart = entityOne.get();
			DataSet dataOption = new DataSet();
			dataOption.setJson(cdsPart.getOption_());
			// Besides checking existence, this locate leaves the cursor on the record that edit()
			// changes further down.
			DataValidateException.stopRun(String.format("属性【%s】不存在不允许修改！", name),
					!dataOption.locate("Name_", name));

			// 删除可选项
			if (headIn.hasValue("DeleteOption")) {
				String deleteOption = headIn.getString("DeleteOption");
				// Called with a non-empty name, existOption matches only child records of this
				// attribute whose Value_ equals the option being removed.
				DataValidateException.stopRun(String.format("可选项【%s】已被子项使用，不允许删除！", deleteOption),
						existOption(partCode, name, deleteOption, "Value_"));
				String[] arr = option.toString().split(",");
				List<String> items = new ArrayList<>(Arrays.asList(arr));
				DataValidateException.stopRun(String.format("可选项【%s】不存在，无法删除！", deleteOption),
						!items.contains(deleteOption));
				// The list is rebuilt without the removed item, e.g. "红,蓝,绿" minus "蓝" gives
				// "红,绿"; when nothing is left, option stays empty and no trimming happens.
				items.remove(deleteOption);
				option = new StringBuilder();
				for (String item : items.toArray(new String[] {})) {
					option.append(item).append(",");
				}
				if (option.length() > 0)
					option = new StringBuilder(option.substring(0, option.length() - 1));
			}

			// 修改可选项
			if (headIn.hasValue("ModifyOption")) {
				String modifyOption = headIn.getString("ModifyOption");
				// ModifyOption takes the form old；new with a full-width semicolon, e.g. "红；粉"
				// renames 红 to 粉; "红；" splits into one part and is rejected by the length check.
				DataValidateException.stopRun("输入格式错误，无法修改！", !modifyOption.contains("；"));
				String[] arr = modifyOption.split("；");
				DataValidateException.stopRun("输入格式错误，无法修改！", arr.length != 2);
				String oldOption = arr[0];
				String newOption = arr[1];
				// A value still held by any active child cannot be renamed, since the child's
				// Value_ would no longer match the list.
				DataValidateException.stopRun(String.format("旧可选项【%s】已被子项使用，不允许修改！", oldOption),
						existOption(partCode, name, oldOption, "Value_"));

				String[] arr2 = option.toString().split(",");
				List<String> items = new ArrayList<>();
				for (String item : arr2) {
					items.add(item);
				}
				DataValidateException.stopRun(String.format("旧可选项【%s】不存在，无法修改！", oldOption),
						items.indexOf(oldOption) == -1);
				// Rejecting a new value already present keeps the list free of duplicates.
				DataValidateException.stopRun(String.format("新可选项【%s】已存在，无法修改！", newOption),
						items.indexOf(newOption) != -1);
				option = new StringBuilder();
				// Every entry equal to the old value is replaced while the list is rebuilt, e.g.
				// "红,蓝" with 红；粉 becomes "粉,蓝".
				for (int i = 0; i < arr2.length; i++) {
					if (arr2[i].equals(oldOption)) {
						arr2[i] = newOption;
					}
					option.append(arr2[i]).append(",");
				}
				option = new StringBuilder(option.substring(0, option.length() - 1));
			}

			// This edits the record located by OldName_ above; both option edits have already been
			// applied to option.
			dataOption.edit();
			dataOption.setValue("Option_", option.toString());
			dataOption.setValue("Default_", defaultValue);
			// 修改属性名称
			if (!name.equals(newName)) {
				// The new name must not clash with another attribute of the same part.
				DataValidateException.stopRun(String.format("属性名称%s已存在, 不允许修改！", newName),
						dataOption.locate("Name_", newName));
				dataOption.setValue("Name_", newName);
				// Children are the parts whose Marque_ is this part's code and whose Classify_ is
				// 2.
				EntityMany<PartinfoEntity> parts = EntityMany.open(this, PartinfoEntity.class, w -> {
					w.eq("Marque_", partCode).eq("Classify_", 2);
				});
				parts.updateAll(item -> {
					// Child Spec_ text names attributes as "name：" with a full-width colon, e.g.
					// "颜色：红" becomes "色彩：红" when 颜色 is renamed to 色彩.
					item.setSpec_(item.getSpec_().replace(name + "：", newName + "："));
					// A child's own Option_ JSON is rewritten only when it is non-empty and
					// contains the old name.
					if (item.getOption_() != null && !"".equals(item.getOption_())) {
						DataSet childOption = new DataSet();
						childOption.setJson(item.getOption_());
						if (childOption.locate("Name_", name)) {
							childOption.edit();
							childOption.setValue("Name_", newName);
							childOption.post();
							item.setOption_(childOption.json());
						}
					}
				}); // 修改规格
			}
			dataOption.post();

			// The parent's JSON is written last, after the child updates, and everything is saved
			// together by the commit below.
			cdsPart.setOption_(dataOption.json());
			cdsPart.post();
			tx.commit();
			PushMallB2C.updatePartInfo(this.getSession(), entityOne.current());
		}
		return true;
	}

	/**
	 * 删除属性
	 */
	public boolean deleteMarque() throws DataValidateException, PartNotFindException {
		// Here the transaction also covers the input checks, and the push runs before the commit.
		try (Transaction tx = new Transaction(this)) {
			DataRow headIn = this.dataIn().head();
			DataValidateException.stopRun("商品料号不允许为空！", !headIn.hasValue("PartCode_"));
			DataValidateException.stopRun("属性名称不允许为空！", !headIn.hasValue("Name_"));
			String partCode = headIn.getString("PartCode_");
			String name = headIn.getString("Name_");

			EntityOne<PartinfoEntity> cdsPart = EntityOne.open(this, PartinfoEntity.class, partCode);
			PartinfoEntity partInfo = cdsPart.getElseThrow(() -> new PartNotFindException(partCode));
			DataSet dataOption = new DataSet();
			dataOption.setJson(partInfo.getOption_());
			DataValidateException.stopRun(String.format("属性【%s】不存在不允许删除！", name),
					!dataOption.locate("Name_", name));
			DataValidateException.stopRun(String.format("属性【%s】已被子项使用，不允许删除！", name),
					existOption(partCode, "", name, "Name_"));
			// delete removes the record positioned by the locate check above.
			dataOption.delete();
			cdsPart.update(item -> item.setOption_(dataOption.json()));
			PushMallB2C.updatePartInfo(this.getSession(), cdsPart.current());
			tx.commit();
			return true;
		}
	}

	/**
	 * 获取子项（多规格模式时）
	 */
	public boolean getSubItem() throws DataValidateException {
		DataRow headIn = this.dataIn().head();
		DataValidateException.stopRun("商品型号不允许为空！", !headIn.hasValue("Marque_"));
		String marque = headIn.getString("Marque_");
		MysqlQuery cdsPart = new MysqlQuery(this);
		cdsPart.add("select pi.* from %s pi", "PartInfo");
		// Input values pass through safeValue before being spliced into the SQL text.
		cdsPart.add("where pi.CorpNo_='%s' and pi.Marque_='%s'", this.getCorpNo(), safeValue(marque));
		cdsPart.add("and (pi.Classify_=1 or pi.Classify_=2) and pi.Status_=1");
		cdsPart.open();
		// Only active parts (Status_=1) are read; a Classify_=1 row is copied into the output
		// head, so with several such rows the last one read wins, and each Classify_=2 row becomes
		// an output record.
		for (cdsPart.first(); cdsPart.fetch();) {
			if (cdsPart.getInt("Classify_") == 1) {
				dataOut().head().copyValues(cdsPart.current());
			} else {
				dataOut().append().copyRecord(cdsPart.current());
			}
		}
		return true;
	}

	/**
	 * 验证型号下是否没有可用的子项
	 */
	public boolean verifyMarque() throws DataValidateException {
		DataRow headIn = this.dataIn().head();
		DataValidateException.stopRun("商品型号不允许为空！", !headIn.hasValue("Marque_"));
		String marque = headIn.getString("Marque_");
		MysqlQuery cdsPart = new MysqlQuery(this);
		cdsPart.add("select pi.* from %s pi", "PartInfo");
		cdsPart.add("where pi.CorpNo_='%s' and pi.Marque_='%s'", this.getCorpNo(), safeValue(marque));
		// Children with Used_ below 2 count as usable; the method returns true only when no such
		// child exists.
		cdsPart.add("and pi.Classify_=2 and pi.Used_<2");
		cdsPart.open();
		if (cdsPart.eof()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 更新型号
	 */
	public boolean updateMarque() throws DataException, PartNotFindException, WorkingException {
		DataRow headIn = this.dataIn().head();
		DataValidateException.stopRun("商品编号不允许为空！", !headIn.hasValue("PartCode_"));
		DataValidateException.stopRun("商品类型不允许为空！", !headIn.hasValue("Classify_"));
		int classify = headIn.getInt("Classify_");
		// Marque_ is required only when the input Classify_ is 2.
		DataValidateException.stopRun("商品型号不允许为空！", (classify == 2) && (!headIn.hasValue("Marque_")));

		String partCode = headIn.getString("PartCode_");
		String marque = headIn.getString("Marque_");

		EntityOne<PartinfoEntity> entityOne = EntityOne.open(this, PartinfoEntity.class, partCode)
				.isEmptyThrow(() -> new WorkingException(String.format("商品编号【%s】不存在，请核查！", partCode)));
		PartinfoEntity cdsPart = entityOne.get();
		// Classify_ 0 detaches the part from its model and clears its options; any other input
		// value takes the else branch and stores Classify_ as 2.
		if (classify == 0) {
			cdsPart.setClassify_(0);
			cdsPart.setMarque_("");
			cdsPart.setOption_("");
		} else {
			String desc = headIn.getString("Desc_");
			String spec = headIn.getString("Spec_");
			String brand = cdsPart.getBrand_();
			MysqlQuery cdsPart1 = new MysqlQuery(this);
			cdsPart1.add("select * from %s", "PartInfo");
			// Another part of the same corporation with the same Desc_, Spec_ and Brand_ blocks
			// the change; the brand comes from the stored part, not from the input.
			cdsPart1.add("where CorpNo_='%s' and Desc_='%s' and Spec_='%s'", this.getCorpNo(), safeValue(desc),
					safeValue(spec));
			cdsPart1.add("and Brand_='%s' and Code_<>'%s'", safeValue(brand), safeValue(partCode));
			cdsPart1.open();
			DataValidateException.stopRun(String.format("设置的属性 【%s】已存在，请核查！", spec), !cdsPart1.eof());
			cdsPart.setClassify_(2);
			cdsPart.setDesc_(desc);
			cdsPart.setSpec_(spec);
			cdsPart.setMarque_(marque);
			// The short code is built from the description and spec joined by a comma.
			cdsPart.setPYCode_(PyIme.GetShortCode(desc + "," + spec));
			cdsPart.setOption_(headIn.getString("Option_"));
		}
		cdsPart.post();
		PushMallB2C.updatePartInfo(this.getSession(), entityOne.current());
		// Range prices are recalculated only for an input Classify_ of exactly 2, so an input of 1
		// is saved as 2 without this step.
		if (headIn.getInt("Classify_") == 2)
			TAppPartStock.updateMarqueRangePrice(this, headIn.getString("Marque_"));
		return true;
	}

	/**
	 * 根据商品代码查找
	 */
	public boolean searchPartCode() throws DataValidateException {
		DataRow headIn = this.dataIn().head();
		DataValidateException.stopRun("商品代码不允许为空！", !headIn.hasValue("PartCode_"));
		String partCode = headIn.getString("PartCode_");
		MysqlQuery cdsPart = new MysqlQuery(this);
		cdsPart.add("select p1.* from %s p1 ", "PartInfo");
		// This self-join uses p2 as the given part and returns the Classify_=1 parts with Used_
		// below 2 that share its corporation, brand and Desc_, narrowed to one code when Marque_
		// is given.
		cdsPart.add("inner join %s p2 on p1.CorpNo_=p2.CorpNo_ and p1.Brand_=p2.Brand_", "PartInfo");
		cdsPart.add("and p1.Desc_=p2.Desc_ and p2.Code_='%s'", safeValue(partCode));
		cdsPart.add("where p1.CorpNo_='%s' and p1.Classify_=1 and p1.Used_<2", this.getCorpNo());
		if (headIn.hasValue("Marque_")) {
			cdsPart.add("and p1.Code_='%s'", safeValue(headIn.getString("Marque_")));
		}
		cdsPart.open();
		dataOut().appendDataSet(cdsPart);
		return true;
	}

	/**
	 * 汇总型号下各子项的可选项，写入型号商品
	 */
	public boolean updateOption() throws DataValidateException {
		DataRow headIn = this.dataIn().head();
		// Code_ is the model's own code; its children are found by matching Marque_ to it.
		String partCode = headIn.getString("Code_");
		DataValidateException.stopRun("料号不允许为空！", "".equals(partCode));
		MysqlQuery ds = new MysqlQuery(this);
		ds.add("select * from %s", "PartInfo");
		ds.add("where CorpNo_='%s' and Marque_='%s' and Classify_=2", this.getCorpNo(), safeValue(partCode));
		ds.add("order by UID_");
		ds.open();
		DataSet dataSet = new DataSet();
		// Children are read in UID_ order, so each list keeps values in the order they first
		// appear.
		while (ds.fetch()) {
			String option = ds.getString("Option_");
			DataSet data = new DataSet();
			data.setJson(option);
			while (data.fetch()) {
				String name = data.getString("Name_");
				String value = data.getString("Value_");
				// Values are merged per name without duplicates, e.g. children holding 颜色=红, 颜色=蓝
				// and 颜色=红 produce Option_ "红,蓝" with an empty Default_.
				if (dataSet.locate("Name_", name)) {
					dataSet.edit();
					String[] arr = dataSet.getString("Option_").split(",");
					boolean result = true;
					for (String op : arr) {
						if (op.equals(value)) {
							result = false;
							break;
						}
					}
					if (result) {
						dataSet.setValue("Option_", dataSet.getString("Option_") + "," + value);
					}
				} else {
					dataSet.append();
					dataSet.setValue("Name_", name);
					dataSet.setValue("Option_", value);
					dataSet.setValue("Default_", "");
				}
				dataSet.post();
			}
		}

		// When the model part does not exist, the merged result is discarded and the call still
		// returns true.
		EntityOne<PartinfoEntity> ds2 = EntityOne.open(this, PartinfoEntity.class, partCode);
		if (ds2.isPresent()) {
			ds2.update(item -> {
				// When the model already has options, only the head values of its old JSON are
				// copied across; its old attribute records, including their Default_ values, are
				// replaced by the merged ones.
				if ("".equals(item.getOption_())) {
					item.setOption_(dataSet.json());
				} else {
					DataSet data2 = new DataSet();
					data2.setJson(item.getOption_());
					dataSet.head().copyValues(data2.head());
					item.setOption_(dataSet.json());
				}
			});
			PushMallB2C.updatePartInfo(this.getSession(), ds2.current());
		}

		return true;
	}

	/**
	 * 将某子项的可选项合并到其型号商品的可选项中
	 */
	public boolean updateClassifyToMarque() throws DataValidateException {
		DataRow headIn = this.dataIn().head();
		String partCode = headIn.getString("PartCode_");
		DataValidateException.stopRun("料号不允许为空！", "".equals(partCode));
		String marque = headIn.getString("Marque_");
		DataValidateException.stopRun("型号不允许为空！", "".equals(marque));
		// The model is opened by its own code; when it is missing nothing is changed and the call
		// returns true.
		EntityOne<PartinfoEntity> entityOne = EntityOne.open(this, PartinfoEntity.class, marque);
		if (!entityOne.isEmpty()) {
			PartinfoEntity ds2 = entityOne.get();
			DataSet data2 = new DataSet();
			data2.setJson(ds2.getOption_());
			MysqlQuery ds = new MysqlQuery(this);
			ds.add("select * from %s", "PartInfo");
			// The child must belong to this model and have Classify_ 2; otherwise the model's
			// options are saved and pushed unchanged.
			ds.add("where CorpNo_='%s' and Code_='%s' and Marque_='%s' and Classify_=2", this.getCorpNo(),
					safeValue(partCode), safeValue(marque));
			ds.open();
			if (!ds.eof()) {
				String option = ds.getString("Option_");
				DataSet data = new DataSet();
				data.setJson(option);
				while (data.fetch()) {
					String name = data.getString("Name_");
					String value = data.getString("Value_");
					// Unlike updateOption, this keeps the model's existing records and Default_
					// values and adds only values it lacks, at the end of the list.
					if (data2.locate("Name_", name)) {
						String[] arr = data2.getString("Option_").split(",");
						boolean result = true;
						for (String op : arr) {
							if (op.equals(value)) {
								result = false;
								break;
							}
						}
						if (result) {
							data2.setValue("Option_", data2.getString("Option_") + "," + value);
						}
					} else {
						data2.append();
						data2.setValue("Name_", name);
						data2.setValue("Option_", value);
						data2.setValue("Default_", "");
					}
					data2.post();
				}
			}
			ds2.setOption_(data2.json());

			ds2.post();
			PushMallB2C.updatePartInfo(this.getSession(), entityOne.current());
		}
		return true;
	}

	/**
	 * 检查某型号的商品子项中是否有某可选项
	 * 
	 * @return true 已被子项使用，false 未被使用
	 */
	private boolean existOption(String marque, String name, String value, String field) {
		MysqlQuery cdsPart = new MysqlQuery(this);
		cdsPart.add("select * from %s", "PartInfo");
		cdsPart.add("where CorpNo_='%s' and Marque_='%s' and Status_=1 and Classify_=2", this.getCorpNo(),
				safeValue(marque));
		cdsPart.open();
		for (cdsPart.first(); cdsPart.fetch();) {
			DataSet dataOption = new DataSet();
			dataOption.setJson(cdsPart.getString("Option_"));
			if (!"".equals(name)) {
				while (dataOption.fetch()) {
					if (name.equals(dataOption.getString("Name_")) && value.equals(dataOption.getString(field))) {
						return true;
					}
				}
			} else {
				if (dataOption.locate(field, value)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 转义拼入 SQL 字符串字面量的值
	 */
	private static String safeValue(String value) {
		if (value == null)
			return null;
		// Backslashes and single quotes are doubled so the value stays inside the quoted SQL
		// literal, e.g. a'b\ becomes a''b\\; a null input returns null.
		return value.replace("\\", "\\\\").replace("'", "''");
	}

}
