/*
 * Turns a scanned task-management QR code into a redirect to FrmIssueApply. The "code" request
 * parameter is looked up through the ApiQRCode service on CspServer. On a service failure or an
 * empty result, a message is written to FrmIssueApply's per-user buffer before redirecting, so
 * that page shows it. On a hit, the JSON in the row's data_ field is read, and its create_corp_no_
 * and issue_ values are passed on as the corp_no_ and issue_ redirect parameters.
 */
package site.obvoro.common.issue.forms;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Lang;
import cn.cerc.mis.core.AbstractForm;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.core.RedirectPage;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Webform;

import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.cache.BufferType;
import site.obvoro.csp.api.ApiQRCode;
import site.obvoro.csp.api.CspServer;

@Webform(module = "my", name = "任务管理二维码解析", group = MenuGroupEnum.日常操作)
@Description("任务管理二维码解析")
@Scope("prototype")
@Component
public class FrmIssueQRAnalysis extends AbstractForm {

    @Override
    public IPage execute() throws Exception {
        // Keyed to "FrmIssueApply" instead of this form, because every outcome redirects there and
        // that page reads messages from this buffer.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, this.getUserCode(), "FrmIssueApply")) {
            String captainUserCode = this.getRequest().getParameter("code");

            ApiQRCode api = CspServer.target(ApiQRCode.class);
            // The scanned value is sent as code_ together with a fixed name_, so lookups are
            // limited to the task-management QR name.
            DataSet dataOut = api.download(this, DataRow.of("code_", captainUserCode, "name_", Lang.as("任务管理二维码")));
            if (dataOut.isFail()) {
                buff.setValue("msg", dataOut.message());
                return new RedirectPage(this, "FrmIssueApply");
            }
            if (dataOut.eof()) {
                buff.setValue("msg", Lang.as("二维码识别失败，未查询到任务"));
                return new RedirectPage(this, "FrmIssueApply");
            }
            String json = dataOut.getString("data_");
            // data_ carries JSON; only create_corp_no_ and issue_ are taken from it and forwarded.
            DataRow data = new DataRow().setJson(json);
            return new RedirectPage(this, "FrmIssueApply")
                    .put("corp_no_", data.getString("create_corp_no_"))
                    .put("issue_", data.getString("issue_"));
        }
    }

    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }
}
