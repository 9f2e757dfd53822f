/*
 * Keeps the part_cus and part_sup tables that pair this company's part codes with the codes used
 * by linked customers and suppliers. Each public method is a standalone service call: it reads its
 * keys from the head of dataIn, scopes queries to handle.getCorpNo(), and returns a DataSet marked
 * ok or carrying a message. isExistPart reads part_cus joined to PartInfo, the append methods
 * insert one row stamped with the current user and time, and the delete methods remove matching
 * rows; no state is shared between calls.
 */
package site.obvoro.common.link.services;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.SqlWhere;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.BuildQuery;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.core.DataValidate;
import cn.cerc.mis.core.DataValidates;
import cn.cerc.mis.core.IService;

import java.util.ArrayList;
import java.util.List;

import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Description("商品同步")
@Component
@Scope("prototype")
public class ApiCusPart implements IService {

    @DataValidates({@DataValidate("CusCode_"), @DataValidate("PartCode_")})
    public DataSet isExistPart(IHandle handle, DataSet dataIn) {
        DataRow headIn = dataIn.head();
        String cusCode = Utils.safeString(headIn.getString("CusCode_"));
        String supPartCode = Utils.safeString(headIn.getString("PartCode_"));
        String supCorpNo = handle.getCorpNo();
        MysqlQuery cdsCusPart = new MysqlQuery(handle);
        cdsCusPart.add("select pc.CusPart_,pi.Classify_,pi.Option_,pi.Marque_,pi.Desc_,pi.Spec_ from %s pc",
                "part_cus");
        cdsCusPart.add("inner join %s pi on pc.CorpNo_=pi.CorpNo_ and pc.PartCode_=pi.Code_",
                "PartInfo");
        cdsCusPart.add("where pc.CorpNo_='%s' and pc.CusCode_='%s' and pc.PartCode_='%s'",
                supCorpNo, cusCode, supPartCode);
        cdsCusPart.open();
        DataSet dataOut = new DataSet();
        boolean result = !cdsCusPart.eof();
        dataOut.head().setValue("Exist_", result);
        if (result &&  cdsCusPart.getInt("Classify_") == 2) {
            MysqlQuery dsCus = new MysqlQuery(handle);
            dsCus.add("select CusPart_ from %s", "part_cus");
            dsCus.add("where CorpNo_='%s' and CusCode_='%s' and PartCode_='%s'", supCorpNo, cusCode, cdsCusPart.getString("Marque_"));
            dsCus.open();
            if (!dsCus.eof()) {
                dataOut.head().setValue("CusPart_", cdsCusPart.getString("CusPart_"));
                dataOut.head().setValue("Option_", cdsCusPart.getString("Option_"));
                dataOut.head().setValue("Desc_", cdsCusPart.getString("Desc_"));
                dataOut.head().setValue("Spec_", cdsCusPart.getString("Spec_"));
                dataOut.head().setValue("CusMarque_", dsCus.getString("CusPart_"));
            }
        }
        return dataOut.setOk();
    }

    @DataValidates({
            @DataValidate("PartCode_"),
            @DataValidate("CusCode_"),
            @DataValidate("CusCorpNo_"),
            @DataValidate("CusPartCode_")
    })
    public DataSet appendPart_CusBySync(IHandle handle, DataSet dataIn) {
        DataRow headIn = dataIn.head();
        String corpNo = handle.getCorpNo();
        String supPart = Utils.safeString(headIn.getString("PartCode_"));
        String cusCode = Utils.safeString(headIn.getString("CusCode_"));
        String cusCorpNo = Utils.safeString(headIn.getString("CusCorpNo_"));
        String cusPartCode = Utils.safeString(headIn.getString("CusPartCode_"));
        MysqlQuery dsCus = new MysqlQuery(handle);
        dsCus.add("select * from %s ", "part_cus");
        dsCus.add("where CorpNo_='%s' and CusCode_='%s' and CusCorpNo_='%s' ",
                corpNo, cusCode, cusCorpNo);
        dsCus.add("and PartCode_='%s' ", supPart);
        dsCus.open();
        // On insert both the update stamp and the creation stamp take the current user and time.
        if (dsCus.eof()) {
            dsCus.append();
            dsCus.setValue("CorpNo_", corpNo);
            dsCus.setValue("CusCode_", cusCode);
            dsCus.setValue("CusCorpNo_", cusCorpNo);
            dsCus.setValue("PartCode_", supPart);
            dsCus.setValue("CusPart_", cusPartCode);
            dsCus.setValue("UpdateUser_", handle.getUserCode());
            dsCus.setValue("UpdateDate_", new Datetime());
            dsCus.setValue("AppUser_", handle.getUserCode());
            dsCus.setValue("AppDate_", new Datetime());
            dsCus.post();
        } else {
            cusPartCode = dsCus.getString("CusPart_");
        }
        DataSet dataOut = new DataSet();
        dataOut.head().setValue("CusPart_", cusPartCode);
        return dataOut.setOk();
    }

    @DataValidates({
            @DataValidate("SupPart_"),
            @DataValidate("SupCode_"),
            @DataValidate("SupCorpNo_"),
            @DataValidate("PartCode_")
    })
    public DataSet appendPart_Sup(IHandle handle, DataSet dataIn) {
        DataRow headIn = dataIn.head();
        String corpNo = handle.getCorpNo();
        String supPart = Utils.safeString(headIn.getString("SupPart_"));
        String supCode = Utils.safeString(headIn.getString("SupCode_"));
        String supCorpNo = Utils.safeString(headIn.getString("SupCorpNo_"));
        String cusPart = Utils.safeString(headIn.getString("PartCode_"));
        MysqlQuery cdsTmp = new MysqlQuery(handle);
        cdsTmp.add("select * from %s ", "part_sup");
        SqlWhere where = cdsTmp.addWhere();
        where.eq("CorpNo_", corpNo);
        where.eq("SupCode_", supCode);
        where.eq("SupCorpNo_", supCorpNo);
        where.eq("SupPart_", supPart);
        where.build();
        cdsTmp.open();
        if (!cdsTmp.eof()) {
            return new DataSet().setMessage(Lang.as("厂商料号对照关系增加失败，已存在对照关系"));
        }
        cdsTmp.append();
        cdsTmp.setValue("CorpNo_", corpNo);
        cdsTmp.setValue("SupCode_", supCode);
        cdsTmp.setValue("SupCorpNo_", supCorpNo);
        cdsTmp.setValue("PartCode_", cusPart);
        cdsTmp.setValue("SupPart_", supPart);
        // Remark_ is optional and is not validated.
        cdsTmp.setValue("Remark_", headIn.getString("Remark_"));
        cdsTmp.setValue("AppUser_", handle.getUserCode());
        cdsTmp.setValue("AppDate_", new Datetime());
        cdsTmp.setValue("UpdateUser_", handle.getUserCode());
        cdsTmp.setValue("UpdateDate_", new Datetime());
        cdsTmp.post();
        return new DataSet().setOk();
    }

    @DataValidates({
            @DataValidate("PartCode_"),
            @DataValidate("CusCode_"),
            @DataValidate("CusCorpNo_"),
            @DataValidate("CusPart_")
    })
    public DataSet appendPart_Cus(IHandle handle, DataSet dataIn) {
        DataRow headIn = dataIn.head();
        String corpNo = handle.getCorpNo();
        String partCode = Utils.safeString(headIn.getString("PartCode_"));
        String cusCode = Utils.safeString(headIn.getString("CusCode_"));
        String cusCorpNo = Utils.safeString(headIn.getString("CusCorpNo_"));
        String cusPart = Utils.safeString(headIn.getString("CusPart_"));
        MysqlQuery cdsTmp = new MysqlQuery(handle);
        cdsTmp.add("select * from %s ", "part_cus");
        // A maximum of zero opens the table without loading rows, giving an empty dataset whose
        // columns append and post can use.
        cdsTmp.setMaximum(0);
        cdsTmp.open();
        cdsTmp.append();
        cdsTmp.setValue("CorpNo_", corpNo);
        cdsTmp.setValue("CusCode_", cusCode);
        cdsTmp.setValue("CusCorpNo_", cusCorpNo);
        cdsTmp.setValue("CusPart_", cusPart);
        cdsTmp.setValue("PartCode_", partCode);
        cdsTmp.setValue("Remark_", headIn.getString("Remark_"));
        cdsTmp.setValue("AppUser_", handle.getUserCode());
        cdsTmp.setValue("AppDate_", new Datetime());
        cdsTmp.setValue("UpdateUser_", handle.getUserCode());
        cdsTmp.setValue("UpdateDate_", new Datetime());
        cdsTmp.post();
        return new DataSet().setOk();
    }

    /**
     * Deletes the part_cus row matching company, customer company, PartCode_ and CusPart_;
     * CusCode_ is not in the filter, and only the first matching row is removed. The call returns
     * ok whether or not a row was found.
     */
    public DataSet deletePart_Cus(IHandle handle, DataSet dataIn) {
        DataRow headIn = dataIn.head();
        MysqlQuery cdsTmp2 = new MysqlQuery(handle);
        cdsTmp2.add("select * from %s ", "part_cus");
        cdsTmp2.add("where CorpNo_='%s' and CusCorpNo_='%s' ", handle.getCorpNo(),
                Utils.safeString(headIn.getString("CusCorpNo_")));
        cdsTmp2.add("and PartCode_='%s' and CusPart_='%s' ", Utils.safeString(headIn.getString("PartCode_")),
                Utils.safeString(headIn.getString("CusPart_")));
        cdsTmp2.open();
        if (!cdsTmp2.eof()) {
            cdsTmp2.delete();
        }
        return new DataSet().setOk();
    }

    @DataValidate(value = "CusCorpNo_")
    public DataSet batchDeletePart(IHandle handle, DataSet dataIn) {
        DataRow headIn = dataIn.head();
        // eof on the dataset as passed in means it has no detail rows, so an empty body stops
        // before any query is built.
        if (dataIn.eof()) {
            return new DataSet().setMessage(Lang.as("未传入明细"));
        }
        String cusCorpNo = Utils.safeString(headIn.getString("CusCorpNo_"));
        String supCorpNo = handle.getCorpNo();
        List<String> partCodes = new ArrayList<>();
        while (dataIn.fetch()) {
            partCodes.add(dataIn.getString("PartCode_"));
        }
        BuildQuery dsCus = new BuildQuery(handle);
        dsCus.byField("CorpNo_", supCorpNo);
        dsCus.byField("CusCorpNo_", cusCorpNo);
        dsCus.byRange("CusPart_", partCodes.toArray(new String[0]));
        dsCus.add("select * from %s", "part_cus");
        MysqlQuery ds1 = dsCus.open();
        while (ds1.fetch()) {
            ds1.delete();
        }
        return new DataSet().setOk();
    }
}
