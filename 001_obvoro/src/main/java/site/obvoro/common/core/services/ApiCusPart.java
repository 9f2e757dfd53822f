/*
 * Services that maintain part_cus, which maps the current corp's part codes to a customer's part
 * codes, and that also insert part_sup rows. Each method reads its parameters from the head of
 * dataIn and checks the required fields with DataValidateException.stopRun before any query runs.
 * It then queries tables scoped to the corp number from getCorpNo and puts any result in the head
 * of dataOut. isExistPart and appendPart_CusBySync look up a mapping or create one, appendPart_Sup
 * and appendPart_Cus insert rows, and deletePart_Cus and batchDeletePart remove rows.
 */
package site.obvoro.common.core.services;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.SqlWhere;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.BuildQuery;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.core.CustomService;
import cn.cerc.mis.core.DataValidateException;

import java.util.ArrayList;
import java.util.List;

import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Prototype scope makes Spring create a new instance each time this bean is requested from the
 * container.
 */
@Description("商品同步")
@Component
@Scope("prototype")
public class ApiCusPart extends CustomService {

    /**
     * Sets Exist_ to say whether a part_cus row maps PartCode_ for customer CusCode_ under the
     * current corp. Because of the inner join with PartInfo, a mapping whose part has no PartInfo
     * row counts as absent. Returns true whether or not a row is found.
     */
    public boolean isExistPart() throws DataValidateException {
        DataRow headIn = this.dataIn().head();
        DataValidateException.stopRun("CusCode_ 不允许为空", !headIn.hasValue("CusCode_"));
        String cusCode = Utils.safeString(headIn.getString("CusCode_"));

        DataValidateException.stopRun("PartCode_ 不允许为空", !headIn.hasValue("PartCode_"));
        String supPartCode = Utils.safeString(headIn.getString("PartCode_"));

        String supCorpNo = this.getCorpNo();

        MysqlQuery cdsCusPart = new MysqlQuery(this);
        cdsCusPart.add("select pc.CusPart_,pi.Classify_,pi.Option_,pi.Marque_,pi.Desc_,pi.Spec_ from %s pc", "part_cus");
        cdsCusPart.add("inner join %s pi on pc.CorpNo_=pi.CorpNo_ and pc.PartCode_=pi.Code_", "PartInfo");
        cdsCusPart.add("where pc.CorpNo_='%s' and pc.CusCode_='%s' and pc.PartCode_='%s'", supCorpNo, cusCode, supPartCode);
        cdsCusPart.open();
        // If eof holds right after open, no row matched, so Exist_ is false and no other output
        // field is set.
        boolean result = !cdsCusPart.eof();
        this.dataOut().head().setValue("Exist_", result);
        // 已存在且 Classify_ 为 2 时，另查 Marque_ 对应的客户料号
        if (result && cdsCusPart.getInt("Classify_") == 2) {
            // The detail fields are written only when the Marque_ code also has a mapping for the
            // same customer. Otherwise the caller gets Exist_=true and none of CusPart_, Option_,
            // Desc_, Spec_ or CusMarque_.
            MysqlQuery dsCus = new MysqlQuery(this);
            dsCus.add("select CusPart_ from %s", "part_cus");
            dsCus.add("where CorpNo_='%s' and CusCode_='%s' and PartCode_='%s'", supCorpNo, cusCode, cdsCusPart.getString("Marque_"));
            dsCus.open();
            if (!dsCus.eof()) {
                // These values come from the current row of the first query. Only CusMarque_ comes
                // from the Marque_ lookup. If several rows match, only the first is used.
                this.dataOut().head().setValue("CusPart_", cdsCusPart.getString("CusPart_"));
                this.dataOut().head().setValue("Option_", cdsCusPart.getString("Option_"));
                this.dataOut().head().setValue("Desc_", cdsCusPart.getString("Desc_"));
                this.dataOut().head().setValue("Spec_", cdsCusPart.getString("Spec_"));
                this.dataOut().head().setValue("CusMarque_", dsCus.getString("CusPart_"));
            }
        }
        return true;
    }

    /**
     * Gets or creates a mapping keyed by corp, CusCode_, CusCorpNo_ and PartCode_, and returns the
     * customer part code in CusPart_. For example, if a row already maps the part to X and the
     * caller sends Y, nothing is written and CusPart_ comes back as X.
     */
    public boolean appendPart_CusBySync() throws DataValidateException {

        DataRow headIn = this.dataIn().head();
        String corpNo = this.getCorpNo();

        DataValidateException.stopRun("PartCode_ 不允许为空", !headIn.hasValue("PartCode_"));
        String supPart = Utils.safeString(headIn.getString("PartCode_"));

        DataValidateException.stopRun("CusCode_ 不允许为空", !headIn.hasValue("CusCode_"));
        String cusCode = Utils.safeString(headIn.getString("CusCode_"));

        DataValidateException.stopRun("CusCorpNo_ 不允许为空", !headIn.hasValue("CusCorpNo_"));
        String cusCorpNo = Utils.safeString(headIn.getString("CusCorpNo_"));

        DataValidateException.stopRun("CusPartCode_ 不允许为空", !headIn.hasValue("CusPartCode_"));
        String cusPartCode = Utils.safeString(headIn.getString("CusPartCode_"));

        MysqlQuery dsCus = new MysqlQuery(this);
        dsCus.add("select * from %s ", "part_cus");
        dsCus.add("where CorpNo_='%s' and CusCode_='%s' and CusCorpNo_='%s' ", corpNo, cusCode, cusCorpNo);
        dsCus.add("and PartCode_='%s' ", supPart);
        dsCus.open();
        // append adds a row to the opened query and post writes it to part_cus. The update and
        // creation audit pairs both get the current user and a new Datetime.
        if (dsCus.eof()) {
            dsCus.append();
            dsCus.setValue("CorpNo_", corpNo);
            dsCus.setValue("CusCode_", cusCode);
            dsCus.setValue("CusCorpNo_", cusCorpNo);
            dsCus.setValue("PartCode_", supPart);
            dsCus.setValue("CusPart_", cusPartCode);
            dsCus.setValue("UpdateUser_", getUserCode());
            dsCus.setValue("UpdateDate_", new Datetime());
            dsCus.setValue("AppUser_", getUserCode());
            dsCus.setValue("AppDate_", new Datetime());
            dsCus.post();
        } else {
            // The stored value takes priority over the input, so repeated syncs keep the first
            // mapping that was recorded.
            cusPartCode = dsCus.getString("CusPart_");
        }
        this.dataOut().head().setValue("CusPart_", cusPartCode);
        return true;
    }

    /**
     * Inserts one part_sup row that links a supplier part SupPart_ to the local PartCode_. The
     * duplicate check covers SupCode_, SupCorpNo_ and SupPart_ within the current corp, but not
     * PartCode_. So different supplier parts can map to the same local part.
     */
    public boolean appendPart_Sup() throws DataValidateException {
        DataRow headIn = this.dataIn().head();
        String corpNo = this.getCorpNo();

        DataValidateException.stopRun("SupPart_ 不允许为空", !headIn.hasValue("SupPart_"));
        String supPart = Utils.safeString(headIn.getString("SupPart_"));

        DataValidateException.stopRun("SupCode_ 不允许为空", !headIn.hasValue("SupCode_"));
        String supCode = Utils.safeString(headIn.getString("SupCode_"));

        DataValidateException.stopRun("SupCorpNo_ 不允许为空", !headIn.hasValue("SupCorpNo_"));
        String supCorpNo = Utils.safeString(headIn.getString("SupCorpNo_"));

        DataValidateException.stopRun("PartCode_ 不允许为空", !headIn.hasValue("PartCode_"));
        String cusPart = Utils.safeString(headIn.getString("PartCode_"));

        MysqlQuery cdsTmp = new MysqlQuery(this);
        cdsTmp.add("select * from %s ", "part_sup");
        // where.build() appends the collected eq conditions to cdsTmp, which is why it comes
        // before open().
        SqlWhere where = cdsTmp.addWhere();
        where.eq("CorpNo_", corpNo);
        where.eq("SupCode_", supCode);
        where.eq("SupCorpNo_", supCorpNo);
        where.eq("SupPart_", supPart);
        where.build();
        cdsTmp.open();
        // An existing row stops the method with an exception instead of being updated.
        if (!cdsTmp.eof()) {
            throw new DataValidateException("厂商料号对照关系增加失败，已存在对照关系");
        }

        cdsTmp.append();
        cdsTmp.setValue("CorpNo_", corpNo);
        cdsTmp.setValue("SupCode_", supCode);
        cdsTmp.setValue("SupCorpNo_", supCorpNo);
        cdsTmp.setValue("PartCode_", cusPart);
        cdsTmp.setValue("SupPart_", supPart);
        // Remark_ is not validated, so whatever headIn holds, possibly nothing, is stored.
        cdsTmp.setValue("Remark_", headIn.getString("Remark_"));
        cdsTmp.setValue("AppUser_", this.getUserCode());
        cdsTmp.setValue("AppDate_", new Datetime());
        cdsTmp.setValue("UpdateUser_", this.getUserCode());
        cdsTmp.setValue("UpdateDate_", new Datetime());
        cdsTmp.post();

        return true;
    }

    /**
     * Inserts a part_cus row with no existence check. This differs from appendPart_CusBySync,
     * which looks for an existing mapping first.
     */
    public boolean appendPart_Cus() throws DataValidateException {
        DataRow headIn = this.dataIn().head();
        String corpNo = this.getCorpNo();

        DataValidateException.stopRun("PartCode_ 不允许为空", !headIn.hasValue("PartCode_"));
        String partCode = Utils.safeString(headIn.getString("PartCode_"));

        DataValidateException.stopRun("CusCode_ 不允许为空", !headIn.hasValue("CusCode_"));
        String cusCode = Utils.safeString(headIn.getString("CusCode_"));

        DataValidateException.stopRun("CusCorpNo_ 不允许为空", !headIn.hasValue("CusCorpNo_"));
        String cusCorpNo = Utils.safeString(headIn.getString("CusCorpNo_"));

        DataValidateException.stopRun("CusPart_ 不允许为空", !headIn.hasValue("CusPart_"));
        String cusPart = Utils.safeString(headIn.getString("CusPart_"));

        MysqlQuery cdsTmp = new MysqlQuery(this);
        cdsTmp.add("select * from %s ", "part_cus");
        // setMaximum(0) opens the query without loading existing rows, so the dataset is used only
        // to append the new one.
        cdsTmp.setMaximum(0);
        cdsTmp.open();

        cdsTmp.append();
        cdsTmp.setValue("CorpNo_", corpNo);
        cdsTmp.setValue("CusCode_", cusCode);
        cdsTmp.setValue("CusCorpNo_", cusCorpNo);
        cdsTmp.setValue("CusPart_", cusPart);
        cdsTmp.setValue("PartCode_", partCode);
        cdsTmp.setValue("Remark_", headIn.getString("Remark_"));
        cdsTmp.setValue("AppUser_", this.getUserCode());
        cdsTmp.setValue("AppDate_", new Datetime());
        cdsTmp.setValue("UpdateUser_", this.getUserCode());
        cdsTmp.setValue("UpdateDate_", new Datetime());
        cdsTmp.post();

        return true;
    }

    /**
     * Removes the mapping that matches corp, CusCorpNo_, PartCode_ and CusPart_. Unlike the other
     * methods, it validates no input. If nothing matches, it still returns true.
     */
    public boolean deletePart_Cus() {
        DataRow headIn = this.dataIn().head();
        MysqlQuery cdsTmp2 = new MysqlQuery(this);
        cdsTmp2.add("select * from %s ", "part_cus");
        cdsTmp2.add("where CorpNo_='%s' and CusCorpNo_='%s' ", this.getCorpNo(),
                Utils.safeString(headIn.getString("CusCorpNo_")));
        cdsTmp2.add("and PartCode_='%s' and CusPart_='%s' ", Utils.safeString(headIn.getString("PartCode_")),
                Utils.safeString(headIn.getString("CusPart_")));
        cdsTmp2.open();
        // Only the current row after open is deleted, so if several rows match, just the first is
        // removed.
        if (!cdsTmp2.eof())
            cdsTmp2.delete();
        return true;
    }

    /**
     * Deletes part_cus rows for the current corp and CusCorpNo_ whose CusPart_ is among the
     * PartCode_ values of the dataIn body rows. For example, body rows A and B delete the mappings
     * whose CusPart_ is A or B.
     */
    public boolean batchDeletePart() throws DataValidateException {
        DataRow headIn = this.dataIn().head();
        DataSet dataIn = this.dataIn();

        // eof on dataIn is true when the body has no rows, so an empty list stops the method
        // before any query runs.
        DataValidateException.stopRun("PartCodes_ 不允许为空", dataIn.eof());

        DataValidateException.stopRun("CusCorpNo_ 不允许为空", !headIn.hasValue("CusCorpNo_"));
        String cusCorpNo = Utils.safeString(headIn.getString("CusCorpNo_"));
        String supCorpNo = this.getCorpNo();

        List<String> partCodes = new ArrayList<>();
        while (dataIn.fetch()) {
            partCodes.add(dataIn.getString("PartCode_"));
        }

        BuildQuery dsCus = new BuildQuery(this);
        dsCus.byField("CorpNo_", supCorpNo);
        dsCus.byField("CusCorpNo_", cusCorpNo);
        // The values read from the PartCode_ column are matched against the CusPart_ column here,
        // not against PartCode_.
        dsCus.byRange("CusPart_", partCodes.toArray(new String[0]));
        dsCus.add("select * from %s", "part_cus");
        MysqlQuery ds1 = dsCus.open();
        // fetch steps through the rows loaded by BuildQuery.open, and each row it reaches is
        // deleted.
        while (ds1.fetch()) {
            ds1.delete();
        }
        return true;
    }
}
