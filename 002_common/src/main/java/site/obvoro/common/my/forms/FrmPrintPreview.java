/*
 * Writes the report data for a request's "rptId" straight to the HTTP response and returns null,
 * so no page is rendered. A missing or empty rptId gets a JSON error DataSet instead and no report
 * is built; otherwise SvrRemotePrint builds the data from the id.
 */
package site.obvoro.common.my.forms;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Webform;

import java.io.IOException;
import java.io.PrintWriter;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.SvrRemotePrint;
import site.obvoro.common.my.forms.ui.CustomForm;

@Webform(module = "my", name = "打印数据预览", group = MenuGroupEnum.基本设置)
@Permission("users")
@Component
@Scope(ConfigurableBeanFactory.SCOPE_PROTOTYPE)
public class FrmPrintPreview extends CustomForm {

    @Autowired
    private SvrRemotePrint svrRemotePrint;

    @Override
    public IPage execute() throws IOException {
        PrintWriter writer = this.getResponse().getWriter();
        String rptId = this.getRequest().getParameter("rptId");
        // Checks before calling the service so an empty id never reaches buildReportData.
        if (Utils.isEmpty(rptId)) {
            DataSet dataSet = new DataSet();
            dataSet.setError();
            dataSet.setMessage(Lang.as("rptId 不允许为空"));
            writer.println(dataSet.json());
            return null;
        }

        // The service result is printed as it is, without the json() call used for the error case.
        DataSet svr = svrRemotePrint.buildReportData(this, DataRow.of("RptId_", rptId));
        writer.println(svr);
        return null;
    }

    @Override
    public String _call(String funcCode) throws Exception {
        return super.callDefault(funcCode);
    }
}
