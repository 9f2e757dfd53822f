/*
 * Admin-only JSON endpoints that run SQL Server statements sent in the request head's sqlText.
 * select opens the query and returns its rows as dataOut, and execute simply runs select. save
 * opens the query and deletes stored rows whose primary key is absent from the request records. It
 * then updates matching rows or appends new ones field by field, so the stored rows end up
 * mirroring the request records.
 */
package site.obvoro.common.menus.api;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mssql.MssqlQuery;
import cn.cerc.mis.client.ResponseData;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Webform;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.my.forms.ui.CustomForm;

@Webform(module = "my", name = "Mssql执行入口", group = MenuGroupEnum.其它工具)
@Permission("admin")
@Component
@Scope("prototype")
public class Mssql extends CustomForm {
    private static final Logger log = LoggerFactory.getLogger(Mssql.class);

    @Override
    public IPage execute() {
        return select();
    }

    public IPage select() {
        var jsonPage = new ResponseData();
        jsonPage.setResponse(getResponse());
        DataSet dataIn = new DataInTool().getDataIn(getRequest());
        if (dataIn == null) {
            return jsonPage.setResultMessage(false, Lang.as("dataIn 不允许为空"));
        }

        DataRow headIn = dataIn.head();
        // 检查sqlText
        String sqlText = headIn.getString("sqlText");
        if (Utils.isEmpty(sqlText)) {
            return jsonPage.setResultMessage(false, Lang.as("sqlText 不允许为空"));
        }
        log.debug("sqlText: {}", sqlText);
        //调用mssql
        MssqlQuery query = new MssqlQuery(this);
        query.add(sqlText);
        // open returns the query's own DataSet, which is sent back unchanged as dataOut.
        DataSet dataOut = query.open();

        jsonPage.setDataOut(dataOut);
        log.debug("result: {}", jsonPage.getData());
        return jsonPage.setResultMessage(true, Lang.as("执行成功"));
    }

    public IPage save() {
        var jsonPage = new ResponseData();
        jsonPage.setResponse(getResponse());
        DataSet dataIn = new DataInTool().getDataIn(getRequest());
        if (dataIn == null) {
            return jsonPage.setResultMessage(false, Lang.as("dataIn 不允许为空"));
        }

        DataRow headIn = dataIn.head();
        // 检查sqlText
        String sqlText = headIn.getString("sqlText");
        if (Utils.isEmpty(sqlText)) {
            return jsonPage.setResultMessage(false, Lang.as("sqlText 不允许为空"));
        }
        log.debug("sqlText: {}", sqlText);
        // 检查主键
        String primaryKey = headIn.getString("primaryKey");
        // An empty primaryKey falls back to UpdateKey_, and every match in both passes below is
        // made on this column.
        if ("".equals(primaryKey)) {
            primaryKey = "UpdateKey_";
        }
        log.debug("primaryKey: {}", primaryKey);
        //调用mssql
        MssqlQuery query = new MssqlQuery(this);
        query.add(sqlText);
        query.open();

        // First pass: each stored row whose key is not found among the request records is deleted.
        // Example: stored keys A, B and C against request keys A and D delete B and C.
        while (query.fetch()) {
            if (!dataIn.locate(primaryKey, query.getString(primaryKey))) {
                query.delete();
            }
        }

        try {
            // Second pass: a request record whose key matches a stored row overwrites that row;
            // otherwise a new row is appended. Continuing the example, A is updated and D is
            // appended.
            while (dataIn.fetch()) {
                if (query.locate(primaryKey, dataIn.getString(primaryKey))) {
                    query.edit();
                    // The column list comes from the query, not the request, so request fields
                    // that the query does not select are ignored.
                    for (String field : query.fields().names()) {
                        query.setValue(field, dataIn.getValue(field));
                    }
                    query.post();
                } else {
                    query.append();
                    for (String field : query.fields().names()) {
                        query.setValue(field, dataIn.getValue(field));
                    }
                    query.post();
                }
            }
        } catch (RuntimeException e) {
            return jsonPage.setResultMessage(false, e.getMessage());
        }
        return jsonPage.setResultMessage(true, Lang.as("执行成功"));
    }

    /**
     * Builds a sample request, a head whose sqlText selects one Dept row plus one record keyed by
     * a fresh UpdateKey_ GUID, and logs it. It runs no query.
     */
    public static void main(String[] args) {
        DataSet dataSet = new DataSet();
        dataSet.head().setValue("sqlText", "select * from Dept where Code_='191221'");
        log.info(dataSet.toString());

        dataSet.append();
        dataSet.setValue("CorpCode_", "191220");
        dataSet.setValue("Code_", "191221");
        dataSet.setValue("Name_", "研发部");
        dataSet.setValue("UpdateUser_", "admin");
        dataSet.setValue("AppUser_", "admin");
        dataSet.setValue("UpdateDate_", new Datetime());
        dataSet.setValue("AppDate_", new Datetime());
        dataSet.setValue("UpdateKey_", Utils.newGuid());
        dataSet.setValue("Level_", 1);
        dataSet.setValue("Ord_", false);
        dataSet.setValue("Make_", false);
        dataSet.setValue("Pur_", false);
        dataSet.setValue("Acc_", false);
        dataSet.setValue("Tran_", false);
        dataSet.setValue("Depute_", false);
        dataSet.setValue("Disable_", false);
        dataSet.setValue("Enabled_", true);
        dataSet.setValue("CropType_", 0);
        dataSet.setValue("EffectiveRate_", 2.00);
        dataSet.setValue("IsBottom_", 1);
        dataSet.setValue("Index_", 1);

        log.info(dataSet.toString());
    }

    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }
}
