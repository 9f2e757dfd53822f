/*
 * Manages attribute definitions stored as JSON in a part's Option_ field, where each row holds a
 * Name_, a comma-separated Option_ list and a Default_. Each editing service loads the part
 * through EntityOne, parses Option_ into a DataSet, validates and edits it, writes the JSON back,
 * then calls PushMallB2C.updatePartInfo with the saved part. Sub-items are PartInfo rows of the
 * same corp whose Marque_ is the parent's code and Classify_ is 2. Their own Option_ JSON holds
 * Name_/Value_ pairs: existOption checks these before options are removed or renamed, and
 * updateOption and updateClassifyToMarque merge them into the parent's list. modifyMarque and
 * deleteMarque run inside a Transaction and push only after commit.
 */
package site.obvoro.common.stock.services;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Lang;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.db.mysql.Transaction;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.core.CustomService;
import cn.cerc.mis.core.DataValidateException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.PushMallB2C;
import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.admin.utils.PyIme;
import site.obvoro.common.pdm.entity.PartinfoEntity;
import site.obvoro.common.pdm.other.PartNotFindException;

/**
 * Prototype scope gives each lookup its own instance, so the dataIn/dataOut state held by
 * CustomService is not shared between callers.
 */
@Component
@Scope(value = ConfigurableBeanFactory.SCOPE_PROTOTYPE)
public class SvrMarque extends CustomService {

    /**
     * Adds one attribute row to the part named by PartCode_; needs PartCode_, Name_ and Option_ in
     * the head, returns true on success and throws on any failed check.
     */
    public boolean appendMarque() throws DataValidateException, PartNotFindException {
        DataRow headIn = this.dataIn().head();
        DataValidateException.stopRun(Lang.as("商品料号不允许为空！"), !headIn.hasValue("PartCode_"));
        DataValidateException.stopRun(Lang.as("属性名称不允许为空！"), !headIn.hasValue("Name_"));
        DataValidateException.stopRun(Lang.as("可选项不允许为空！"), !headIn.hasValue("Option_"));
        String partCode = headIn.getString("PartCode_");
        String name = headIn.getString("Name_");
        String option = headIn.getString("Option_");
        String defaultValue = headIn.getString("Default_");
        // String.contains tests the whole comma-joined text, so with Option_ "red,blue" a Default_
        // of "blue" passes and "green" stops the run.
        DataValidateException.stopRun(Lang.as("默认选项必须为可选项的子项！"), !option.contains(defaultValue));

        EntityOne<PartinfoEntity> cdsPart = EntityOne.open(this, PartinfoEntity.class,
                partCode);
        // A part code with no PartInfo row ends the call with PartNotFindException before anything
        // is changed.
        PartinfoEntity partInfo = cdsPart.getElseThrow(() -> new PartNotFindException(partCode));

        DataSet dataOption = new DataSet();
        dataOption.setJson(partInfo.getOption_());
        // Attribute names must be unique within one part, so a second "Color" row is refused.
        DataValidateException.stopRun(String.format(Lang.as("属性【%s】已存在不允许添加！"), name),
                dataOption.locate("Name_", name));
        dataOption.append();
        dataOption.setValue("Name_", name);
        dataOption.setValue("Option_", option);
        dataOption.setValue("Default_", defaultValue);
        dataOption.post();

        // Saves the rebuilt JSON without a Transaction, then pushes the saved row.
        cdsPart.update(item -> item.setOption_(dataOption.json()));
        PushMallB2C.updatePartInfo(this.getSession(), cdsPart.current());
        return true;
    }

    /**
     * Edits the attribute found by OldName_: it can rename it to Name_ and replace its option list
     * and default. DeleteOption and ModifyOption are optional, and when both are given the removal
     * runs first and the rename works on its result.
     */
    public boolean modifyMarque() throws DataValidateException, WorkingException {
        DataRow headIn = this.dataIn().head();
        DataValidateException.stopRun(Lang.as("商品料号不允许为空！"), !headIn.hasValue("PartCode_"));
        DataValidateException.stopRun(Lang.as("属性名称不允许为空！"), !headIn.hasValue("Name_"));
        DataValidateException.stopRun(Lang.as("可选项不允许为空！"), !headIn.hasValue("Option_"));
        String partCode = headIn.getString("PartCode_");
        String name = headIn.getString("OldName_");
        String newName = headIn.getString("Name_");
        // A StringBuilder holds the list because the DeleteOption and ModifyOption branches
        // rebuild it from scratch.
        StringBuilder option = new StringBuilder(headIn.getString("Option_"));
        String defaultValue = headIn.getString("Default_");
        // The default is checked against Option_ as received, before DeleteOption or ModifyOption
        // change the list.
        DataValidateException.stopRun(Lang.as("默认选项必须为可选项的子项！"), !option.toString().contains(defaultValue));

        // The part row and any renamed sub-item specs are committed together at tx.commit(); a
        // stopRun thrown earlier means commit is never called.
        try (Transaction tx = new Transaction(this)) {
            EntityOne<PartinfoEntity> entityOne = EntityOne
                    .open(this, PartinfoEntity.class, partCode)
                    .isEmptyThrow(() -> new WorkingException(
                            String.format(Lang.as("没有找到【%s】商品料号，请核查！"), partCode)));
            PartinfoEntity cdsPart = entityOne.get();

            DataSet dataOption = new DataSet();
            dataOption.setJson(cdsPart.getOption_());
            // A successful locate leaves the cursor on the OldName_ row, which edit() further down
            // changes.
            DataValidateException.stopRun(String.format(Lang.as("属性【%s】不存在不允许修改！"), name),
                    !dataOption.locate("Name_", name));
            if (headIn.hasValue("DeleteOption")) {
                String deleteOption = headIn.getString("DeleteOption");
                // Refused when any active sub-item of this part stores this attribute name with
                // the value being removed.
                DataValidateException.stopRun(String.format(Lang.as("可选项【%s】已被子项使用，不允许删除！"), deleteOption),
                        this.existOption(partCode, name, deleteOption, "Value_"));
                String[] arr = option.toString().split(",");
                List<String> items = new ArrayList<>(Arrays.asList(arr));
                // items.remove drops only the first matching entry.
                DataValidateException.stopRun(String.format(Lang.as("可选项【%s】不存在，无法删除！"), deleteOption), !items.contains(deleteOption));
                items.remove(deleteOption);
                option = new StringBuilder();
                // Rejoins the remaining entries and strips the trailing comma, e.g. "a,b,c" minus
                // "b" gives "a,c"; removing the only entry leaves an empty string.
                for (String item : items.toArray(new String[0])) {
                    option.append(item).append(",");
                }
                if (option.length() > 0)
                    option = new StringBuilder(option.substring(0, option.length() - 1));
            }
            if (headIn.hasValue("ModifyOption")) {
                String modifyOption = headIn.getString("ModifyOption");
                // ModifyOption must read "old；new" with a full-width semicolon; split drops
                // trailing empty parts, so "old；" gives one part and is refused.
                DataValidateException.stopRun(Lang.as("输入格式错误，无法修改！"), !modifyOption.contains("；"));
                String[] arr = modifyOption.split("；");
                DataValidateException.stopRun(Lang.as("输入格式错误，无法修改！"), arr.length != 2);
                String oldOption = arr[0];
                String newOption = arr[1];
                // A value already stored by an active sub-item under this attribute cannot be
                // renamed.
                DataValidateException.stopRun(String.format(Lang.as("旧可选项【%s】已被子项使用，不允许修改！"), oldOption),
                        this.existOption(partCode, name, oldOption, "Value_"));
                String[] arr2 = option.toString().split(",");
                List<String> items = new ArrayList<>();
                for (String str : arr2) {
                    items.add(str);
                }
                // The old value must be in the list and the new one must not, so a rename never
                // produces a duplicate entry.
                DataValidateException.stopRun(String.format(Lang.as("旧可选项【%s】不存在，无法修改！"), oldOption), items.indexOf(oldOption) == -1);
                DataValidateException.stopRun(String.format(Lang.as("新可选项【%s】已存在，无法修改！"), newOption), items.indexOf(newOption) != -1);
                option = new StringBuilder();
                // Every entry equal to oldOption is replaced, e.g. "S,M,L" with "M；XL" becomes
                // "S,XL,L" after the trailing comma is cut.
                for (int i = 0; i < arr2.length; i++) {
                    if (arr2[i].equals(oldOption)) {
                        arr2[i] = newOption;
                    }
                    option.append(arr2[i]).append(",");
                }
                option = new StringBuilder(option.substring(0, option.length() - 1));
            }
            // Writes the new list and default into the row located by OldName_.
            dataOption.edit();
            dataOption.setValue("Option_", option.toString());
            dataOption.setValue("Default_", defaultValue);
            // A rename must not collide with another attribute name. Sub-items whose Spec_ text
            // carries "name：" get it rewritten to "newName：", e.g. "Color：red" becomes
            // "Colour：red".
            if (!name.equals(newName)) {
                DataValidateException.stopRun(String.format(Lang.as("属性名称%s已存在, 不允许修改！"), newName),
                        dataOption.locate("Name_", newName));
                dataOption.setValue("Name_", newName);
                EntityMany<PartinfoEntity> parts = EntityMany.open(this, PartinfoEntity.class,
                        w -> w.eq("Marque_", partCode).eq("Classify_", 2));
                parts.updateAll(item -> {
                    item.setSpec_(item.getSpec_().replace(name + "：", newName + "："));
                });
            }
            dataOption.post();

            cdsPart.setOption_(dataOption.json());
            cdsPart.post();

            tx.commit();
            // Pushes only after commit, so the pushed row matches what was saved.
            PushMallB2C.updatePartInfo(this.getSession(), entityOne.current());
        }

        return true;
    }

    /**
     * Removes one attribute row, by Name_, from the part's list inside a Transaction.
     */
    public boolean deleteMarque() throws DataValidateException, PartNotFindException {
        try (Transaction tx = new Transaction(this)) {
            DataRow headIn = this.dataIn().head();
            DataValidateException.stopRun(Lang.as("商品料号不允许为空！"), !headIn.hasValue("PartCode_"));
            DataValidateException.stopRun(Lang.as("属性名称不允许为空！"), !headIn.hasValue("Name_"));
            String partCode = headIn.getString("PartCode_");
            String name = headIn.getString("Name_");

            EntityOne<PartinfoEntity> cdsPart = EntityOne.open(this, PartinfoEntity.class,
                    partCode);
            PartinfoEntity partInfo = cdsPart.getElseThrow(() -> new PartNotFindException(partCode));

            DataSet dataOption = new DataSet();
            dataOption.setJson(partInfo.getOption_());
            DataValidateException.stopRun(String.format(Lang.as("属性【%s】不存在不允许删除！"), name),
                    !dataOption.locate("Name_", name));
            // Deletes the located row in the local DataSet only; nothing is stored until update
            // below, so the sub-item check that follows can still abort it.
            dataOption.delete();

            // With an empty name, existOption looks for any active sub-item whose JSON has a row
            // whose Name_ is this attribute.
            DataValidateException.stopRun(String.format(Lang.as("属性【%s】已被子项使用，不允许删除！"), name),
                    existOption(partCode, "", name, "Name_"));

            cdsPart.update(item -> item.setOption_(dataOption.json()));

            tx.commit();
            PushMallB2C.updatePartInfo(this.getSession(), cdsPart.current());
            return true;
        }
    }

    /**
     * Returns the active parts with the given Marque_: a Classify_ 1 row's values go into the
     * dataOut head, and each Classify_ 2 row is appended as a dataOut record.
     */
    public boolean getSubItem() throws DataValidateException {
        DataRow headIn = this.dataIn().head();
        DataValidateException.stopRun(Lang.as("商品型号不允许为空！"), !headIn.hasValue("Marque_"));
        String marque = headIn.getString("Marque_");

        MysqlQuery cdsPart = new MysqlQuery(this);
        cdsPart.add("select pi.* from %s pi", "PartInfo");
        cdsPart.add("where pi.CorpNo_='%s' and pi.Marque_='%s'", this.getCorpNo(), marque);
        cdsPart.add("and (pi.Classify_=1 or pi.Classify_=2) and pi.Status_=1");
        cdsPart.open();
        cdsPart.first();
        while (cdsPart.fetch()) {
            if (cdsPart.getInt("Classify_") == 1) {
                this.dataOut().head().copyValues(cdsPart.current());
            } else {
                this.dataOut().append().copyRecord(cdsPart.current());
            }
        }
        return true;
    }

    /**
     * The answer is the return value itself: true when no Classify_ 2 part with this Marque_ has
     * Used_ below 2, false otherwise.
     */
    public boolean verifyMarque() throws DataValidateException {
        DataRow headIn = this.dataIn().head();
        DataValidateException.stopRun(Lang.as("商品型号不允许为空！"), !headIn.hasValue("Marque_"));
        String marque = headIn.getString("Marque_");

        MysqlQuery cdsPart = new MysqlQuery(this);
        cdsPart.add("select pi.* from %s pi", "PartInfo");
        cdsPart.add("where pi.CorpNo_='%s' and pi.Marque_='%s'", this.getCorpNo(), marque);
        cdsPart.add("and pi.Classify_=2 and pi.Used_<2");
        cdsPart.open();
        if (cdsPart.eof())
            return true;
        else
            return false;
    }

    /**
     * Sets how the part PartCode_ is classified. Classify_ 0 clears Marque_ and Option_. Any other
     * value stores Classify_ 2 with the given Desc_, Spec_, Marque_ and Option_.
     */
    public boolean updateMarque() throws DataException, PartNotFindException, WorkingException {
        DataRow headIn = this.dataIn().head();
        DataValidateException.stopRun(Lang.as("商品编号不允许为空！"),
                !headIn.hasValue("PartCode_"));
        DataValidateException.stopRun(Lang.as("商品类型不允许为空！"),
                !headIn.hasValue("Classify_"));
        // Marque_ is required only for input 2; input 1 also reaches the else branch and stores 2,
        // but skips the price update at the end.
        int classify = headIn.getInt("Classify_");
        DataValidateException.stopRun(Lang.as("商品型号不允许为空！"),
                classify == 2 && !headIn.hasValue("Marque_"));

        String partCode = headIn.getString("PartCode_");
        String marque = headIn.getString("Marque_");

        EntityOne<PartinfoEntity> entityOne = EntityOne.open(this,
                        PartinfoEntity.class, partCode)
                .isEmptyThrow(() -> new WorkingException(
                        String.format(Lang.as("商品编号【%s】不存在，请核查！"), partCode)));
        PartinfoEntity cdsPart = entityOne.get();
        if (classify == 0) {
            cdsPart.setClassify_(0);
            cdsPart.setMarque_("");
            cdsPart.setOption_("");
        } else {
            String desc = headIn.getString("Desc_");
            String spec = headIn.getString("Spec_");
            String brand = cdsPart.getBrand_();
            // Refuses the change when another part of this corp has the same Desc_, Spec_ and the
            // stored part's Brand_, excluding this part's own code.
            MysqlQuery cdsPart1 = new MysqlQuery(this);
            cdsPart1.add("select * from %s", "PartInfo");
            cdsPart1.add("where CorpNo_='%s' and Desc_='%s' and Spec_='%s'", this.getCorpNo(), desc, spec);
            cdsPart1.add("and Brand_='%s' and Code_<>'%s'", brand, partCode);
            cdsPart1.open();
            DataValidateException.stopRun(String.format(Lang.as("设置的属性 【%s】已存在，请核查！"), spec),
                    !cdsPart1.eof());

            cdsPart.setClassify_(2);
            cdsPart.setDesc_(desc);
            cdsPart.setSpec_(spec);
            cdsPart.setMarque_(marque);
            // PYCode_ is derived by PyIme.GetShortCode from desc and spec joined with a comma.
            cdsPart.setPYCode_(PyIme.GetShortCode(desc + "," + spec));
            cdsPart.setOption_(headIn.getString("Option_"));
        }

        cdsPart.post();
        PushMallB2C.updatePartInfo(this.getSession(), entityOne.current());
        // Reads Classify_ from the input again, so the range price update runs only when the
        // caller sent 2.
        if (headIn.getInt("Classify_") == 2)
            TAppPartStock.updateMarqueRangePrice(this, headIn.getString("Marque_"));
        return true;
    }

    /**
     * Lists the Classify_ 1 parts with Used_ below 2 that share corp, Brand_ and Desc_ with the
     * part PartCode_; a Marque_ in the head narrows the result to that code.
     */
    public boolean searchPartCode() throws DataValidateException {
        DataRow headIn = this.dataIn().head();
        DataValidateException.stopRun(Lang.as("商品代码不允许为空！"),
                !headIn.hasValue("PartCode_"));
        String partCode = headIn.getString("PartCode_");

        MysqlQuery cdsPart = new MysqlQuery(this);
        cdsPart.add("select p1.* from %s p1 ", "PartInfo");
        cdsPart.add("inner join %s p2 on p1.CorpNo_=p2.CorpNo_ and p1.Brand_=p2.Brand_", "PartInfo");
        cdsPart.add("and p1.Desc_=p2.Desc_ and p2.Code_='%s'", partCode);
        cdsPart.add("where p1.CorpNo_='%s' and p1.Classify_=1 and p1.Used_<2", this.getCorpNo());
        if (headIn.hasValue("Marque_"))
            cdsPart.add("and p1.Code_='%s'", headIn.getString("Marque_"));
        cdsPart.open();
        this.dataOut().appendDataSet(cdsPart);
        return true;
    }

    /**
     * Rebuilds the attribute list of part Code_ from all of its Classify_ 2 sub-items in UID_
     * order, then stores it on the part if the part exists.
     */
    public boolean updateOption() throws DataValidateException {
        DataRow headIn = this.dataIn().head();
        String partCode = headIn.getString("Code_");
        DataValidateException.stopRun(Lang.as("料号不允许为空！"), "".equals(partCode));

        MysqlQuery ds = new MysqlQuery(this);
        ds.add("select * from %s", "PartInfo");
        ds.add("where CorpNo_='%s' and Marque_='%s' and Classify_=2", this.getCorpNo(), partCode);
        ds.add("order by UID_");
        ds.open();
        DataSet dataSet = new DataSet();
        while (ds.fetch()) {
            String option = ds.getString("Option_");
            DataSet data = new DataSet();
            data.setJson(option);
            // Each sub-item row adds its Value_ under its Name_, skipping repeats, e.g. values
            // red, blue, red under Color give "red,blue".
            while (data.fetch()) {
                String name = data.getString("Name_");
                String value = data.getString("Value_");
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
                    //没有重复选项，将值添加到选项集合
                    if (result) {
                        dataSet.setValue("Option_", dataSet.getString("Option_") + "," + value);
                    }
                } else {
                    dataSet.append();
                    dataSet.setValue("Name_", name);
                    dataSet.setValue("Option_", value);
                    // New rows start with an empty Default_; defaults already on the part are not
                    // carried into the rebuilt rows.
                    dataSet.setValue("Default_", "");
                }
                dataSet.post();
            }
        }
        EntityOne<PartinfoEntity> ds2 = EntityOne.open(this, PartinfoEntity.class, partCode);
        if (ds2.isPresent()) {
            ds2.update(item -> {
                // When the part already has Option_ JSON, only its head values are copied into the
                // rebuilt set before it replaces the stored text.
                if (!"".equals(item.getOption_())) {
                    DataSet data2 = new DataSet();
                    data2.setJson(item.getOption_());
                    dataSet.head().copyValues(data2.head());
                }
                item.setOption_(dataSet.json());
            });
            PushMallB2C.updatePartInfo(this.getSession(), ds2.current());
        }
        return true;
    }

    /**
     * Merges the Name_/Value_ pairs of one sub-item into the stored list of part Marque_. It
     * starts from the existing rows, so their defaults are kept. A Marque_ with no part row
     * changes nothing and still returns true.
     */
    public boolean updateClassifyToMarque() throws DataValidateException {
        DataRow headIn = this.dataIn().head();
        String partCode = headIn.getString("PartCode_");
        DataValidateException.stopRun(Lang.as("料号不允许为空！"), "".equals(partCode));
        String marque = headIn.getString("Marque_");
        DataValidateException.stopRun(Lang.as("型号不允许为空！"), "".equals(marque));

        EntityOne<PartinfoEntity> entityOne = EntityOne.open(this, PartinfoEntity.class, marque);
        if (!entityOne.isEmpty()) {
            PartinfoEntity ds2 = entityOne.get();
            DataSet data2 = new DataSet();
            data2.setJson(ds2.getOption_());

            MysqlQuery ds = new MysqlQuery(this);
            ds.add("select * from %s", "PartInfo");
            ds.add("where CorpNo_='%s' and Code_='%s' and Marque_='%s' and Classify_=2", this.getCorpNo(), partCode, marque);
            ds.open();
            // The sub-item must belong to this marque and have Classify_ 2; otherwise the list is
            // saved and pushed unchanged.
            if (!ds.eof()) {
                String option = ds.getString("Option_");
                DataSet data = new DataSet();
                data.setJson(option);
                while (data.fetch()) {
                    String name = data.getString("Name_");
                    String value = data.getString("Value_");
                    if (data2.locate("Name_", name)) {
                        String[] arr = data2.getString("Option_").split(",");
                        boolean result = true;
                        for (String op : arr) {
                            if (op.equals(value)) {
                                result = false;
                                break;
                            }
                        }
                        //没有重复选项，将值添加到选项集合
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
            // Saved and pushed whether or not the sub-item was found.
            ds2.setOption_(data2.json());
            ds2.post();
            PushMallB2C.updatePartInfo(this.getSession(), entityOne.current());
        }
        return true;
    }

    /**
     * Scans the active Classify_ 2 sub-items of marque and returns true on the first hit. With a
     * name, the hit is a row with that Name_ whose field equals value; with an empty name, it is
     * any row whose field equals value.
     */
    private boolean existOption(String marque, String name, String value, String field) {
        MysqlQuery cdsPart = new MysqlQuery(this);
        cdsPart.add("select * from %s", "PartInfo");
        cdsPart.add("where CorpNo_='%s' and Marque_='%s' and Status_=1 and Classify_=2", this.getCorpNo(), marque);
        cdsPart.open();
        cdsPart.first();
        while (cdsPart.fetch()) {
            DataSet dataOption = new DataSet();
            dataOption.setJson(cdsPart.getString("Option_"));
            if (!"".equals(name)) {
                if (dataOption.locate("Name_", name) && value.equals(dataOption.getString(field)))
                    return true;
            } else {
                if (dataOption.locate(field, value))
                    return true;
            }
        }
        return false;
    }
}
