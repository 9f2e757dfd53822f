/*
 * Deprecated, guest-level form with several JSON endpoints. execute answers a status check, and
 * getToken always refuses with a message that this version is retired. getToken_old forwards the
 * request head to the ApiUserLogin token service. saveComputerConfig inserts one row describing a
 * client machine into s_user_computer_info. Both endpoints that read input use DataInTool and fail
 * when the body is empty.
 */
package site.obvoro.common.menus.api;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.client.ResponseData;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.core.JsonPage;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Webform;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.my.forms.ui.CustomForm;
import site.obvoro.csp.api.ApiUserLogin;
import site.obvoro.csp.api.CspServer;

@Deprecated
@Webform(module = "my", name = "登录接口", group = MenuGroupEnum.其它工具)
@Permission("guest")
@Component
@Scope("prototype")
public class Login extends CustomForm {
    private static final Logger log = LoggerFactory.getLogger(Login.class);

    @Override
    public IPage execute() {
        // Serves as a health check: result is always true, and the message ends with the server's
        // current time.
        var jsonPage = new JsonPage(this);
        jsonPage.put("result", true);
        jsonPage.put("message", Lang.as("系统运行正常 ") + new Datetime().toString());
        return jsonPage;
    }

    /**
     * Always fails without reading the request; the token flow itself is in getToken_old.
     */
    public IPage getToken() {
        var response = new ResponseData();
        response.setResponse(getResponse());
        return response.setResultMessage(false, Lang.as("当前版本已停用，请联系客服升级"));
    }

    public IPage getToken_old() {
        var response = new ResponseData();
        response.setResponse(getResponse());
        DataSet dataIn = new DataInTool().getDataIn(getRequest());
        if (dataIn == null) {
            return response.setResultMessage(false, Lang.as("dataIn 不允许为空"));
        }
        DataRow headIn = dataIn.head();

        // Only the head row is passed on, converted by toDataSet; records in dataIn are not sent.
        DataSet svr = CspServer.target(ApiUserLogin.class).getToken(this, headIn.toDataSet());
        // The service DataSet is attached as dataOut on both paths, so the client receives its
        // content even when the call fails.
        if (svr.isFail()) {
            response.setDataOut(svr);
            return response.setResultMessage(false, svr.message());
        }
        response.setDataOut(svr);
        return response.setResultMessage(true, svr.message());
    }

    public IPage saveComputerConfig() {
        var jsonPage = new ResponseData();
        jsonPage.setResponse(getResponse());
        DataSet dataIn = new DataInTool().getDataIn(getRequest());
        if (dataIn == null) {
            return jsonPage.setResultMessage(false, Lang.as("dataIn 不允许为空"));
        }

        DataRow headIn = dataIn.head();
        //公司别
        String corpNo = headIn.getString("CorpNo_");
        if (Utils.isEmpty(corpNo)) {
            return jsonPage.setResultMessage(false, Lang.as("公司别不允许为空"));
        }
        String userCode = headIn.getString("UserCode_");
        if (Utils.isEmpty(userCode)) {
            return jsonPage.setResultMessage(false, Lang.as("用户帐号不允许为空"));
        }

        MysqlQuery ds = new MysqlQuery(this);
        // A maximum of 0 keeps open from loading existing rows. The query is used only to append
        // one record.
        ds.setMaximum(0);
        ds.add("select * from %s", "s_user_computer_info");
        ds.open();
        ds.append();
        ds.setValue("CorpNo_", corpNo);
        ds.setValue("UserCode_", userCode);
        // These six fields are copied from the head by name. Scale_ is read separately as a
        // double, and AppDate_ is stamped with the server's time rather than taken from the
        // client.
        ds.copyRecord(headIn, new String[]{"CPU_", "RAM_", "OS_", "Resolution_", "ProcessTime_", "Type_"});
        ds.setValue("Scale_", headIn.getDouble("Scale_"));
        ds.setValue("AppDate_", new Datetime());
        ds.post();
        return jsonPage.setResultMessage(true, Lang.as("保存成功！"));
    }

    /**
     * Builds a sample login head and prints its JSON. It then logs the result of Utils.confused on
     * a sample value, and the message of a WorkingException it throws and catches itself. It
     * touches no request or database.
     */
    public static void main(String[] args) {
        DataSet dataIn = new DataSet();
        dataIn.head().setValue("device", "windows");
        dataIn.head().setValue("clientId", "743873484537");
        dataIn.head().setValue("userCode", "91100124");
        dataIn.head().setValue("password", "123456");
        dataIn.head().setValue("languageId", "cn");
        System.out.println(dataIn.json());

        log.info("{}", Utils.confused("13800001111", 3, 4));

        try {
            throw new WorkingException(Lang.as("强行报错"));
        } catch (Exception e) {
            log.error("抓到运行异常 {}", e.getMessage());
        }
    }

    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }
}
