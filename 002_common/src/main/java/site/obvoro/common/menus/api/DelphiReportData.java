/*
 * Guest-permitted JSON endpoint that relays a request to a local service named in the request. It
 * reads the body through DataInTool and requires service and token in the head. It then stores the
 * token as the session's sid and calls the service with the head and records copied. Finally it
 * writes the service's dataOut, or its failure message, into a ResponseData.
 */
package site.obvoro.common.menus.api;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.client.ResponseData;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Webform;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.my.forms.ui.CustomForm;

@Webform(module = "my", name = "Delphi报表接口", group = MenuGroupEnum.其它工具)
@Permission("guest")
@Component
@Scope("prototype")
public class DelphiReportData extends CustomForm {
    private static final Logger log = LoggerFactory.getLogger(DelphiReportData.class);

    @Override
    public IPage execute() throws Exception {
        var jsonPage = new ResponseData();
        jsonPage.setResponse(getResponse());
        DataSet dataIn = new DataInTool().getDataIn(getRequest());
        if (dataIn == null) {
            return jsonPage.setResultMessage(false, Lang.as("dataIn 不允许为空"));
        }

        DataRow headIn = dataIn.head();
        // 检查service
        String service = headIn.getString("service");
        if (Utils.isEmpty(service)) {
            return jsonPage.setResultMessage(false, Lang.as("service 不允许为空"));
        }
        String token = headIn.getString("token");
        if (Utils.isEmpty(token)) {
            return jsonPage.setResultMessage(false, Lang.as("token 不允许为空"));
        }
        // The token is placed in the session before callLocal, so the service call happens after
        // the session carries the client's token.
        getSession().setProperty("sid", token);

        //调用serive
        DataSet svrIn = new DataSet();
        // svrIn takes a copy of the incoming head values and then has dataIn's records appended.
        // The service therefore receives the service and token fields alongside the payload rows.
        svrIn.head().copyValues(headIn);
        svrIn.appendDataSet(dataIn);
        ServiceSign svr = new ServiceSign(service).callLocal(this, svrIn);
        // On failure only the service's message is returned; its dataOut is not attached.
        if (svr.isFail()) {
            return jsonPage.setResultMessage(false, svr.dataOut().message());
        }
        DataSet dataOut = svr.dataOut();
        jsonPage.setDataOut(dataOut);
        log.debug("dataOut：{}", jsonPage.getData());
        return jsonPage.setResultMessage(true, Lang.as("获取成功，返回dataOut"));
    }

    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }

}
