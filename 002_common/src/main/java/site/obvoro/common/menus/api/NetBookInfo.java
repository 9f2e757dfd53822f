/*
 * Guest-permitted endpoint that lists the users of the caller's company. It requires a non-empty
 * request body. It then reads the user table named by the injected ISystemTable, filtered by
 * getCorpNo. For each user it returns the code, the name and a disenabled flag in dataOut.
 */
package site.obvoro.common.menus.api;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Lang;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.client.ResponseData;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.core.ISystemTable;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Webform;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.my.forms.ui.CustomForm;

//系统帐套
@Webform(module = "my", name = "系统帐套", group = MenuGroupEnum.其它工具)
@Permission("guest")
@Component
@Scope("prototype")
public class NetBookInfo extends CustomForm {
    private static final Logger log = LoggerFactory.getLogger(NetBookInfo.class);

    @Autowired
    private ISystemTable systemTable;

    @Override
    public IPage execute() {
        return getUserList();
    }

    //获取用户信息
    public IPage getUserList() {
        var jsonPage = new ResponseData();
        jsonPage.setResponse(getResponse());
        // The body must be present, but none of its values are used; the company always comes from
        // getCorpNo.
        DataSet dataIn = new DataInTool().getDataIn(getRequest());
        if (dataIn == null) {
            return jsonPage.setResultMessage(false, Lang.as("dataIn 不允许为空"));
        }

        MysqlQuery query = new MysqlQuery(this);
        query.add("select * from %s", systemTable.getUserInfo());
        query.add("where CorpNo_='%s'", getCorpNo());
        query.open();
        // Finding no users for the company is reported as a failure, with the company number
        // filled into the message.
        if (query.eof()) {
            return jsonPage.setResultMessage(false, Lang.as("%s 帐套没有创建用户"), getCorpNo());
        }

        DataSet dataOut = new DataSet();
        while (query.fetch()) {
            dataOut.append();
            dataOut.setValue("userCode", query.getString("Code_"));
            dataOut.setValue("userName", query.getString("Name_"));
            // disenabled is the inverse of Enabled_, so an enabled user is sent as false.
            dataOut.setValue("disenabled", !query.getBoolean("Enabled_"));
        }

        jsonPage.setDataOut(dataOut);
        log.debug("dataOut: {}", jsonPage.getData());
        return jsonPage.setResultMessage(true, Lang.as("查询成功"));
    }

    /**
     * Prints the JSON of a sample head carrying bookNo. getUserList itself never reads bookNo.
     */
    public static void main(String[] args) {
        DataSet dataIn = new DataSet();
        dataIn.head().setValue("bookNo", "911001");

        System.out.println(dataIn.json());
    }

    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }
}
