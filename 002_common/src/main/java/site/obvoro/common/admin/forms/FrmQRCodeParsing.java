/*
 * Resolves a scanned QR code, passed as the code request parameter, and redirects the user to the
 * page that handles it. execute downloads the code's record through ApiQRCode and parses its data_
 * JSON. It then makes sure the payload names a corp, that the code has not expired and that
 * OurInfoList knows that corp, and after that hands off by role to captainScan or corporation. On
 * each failure a message is written under msg into the per-user MemoryBuffer keyed by the user
 * code and FrmDefault, followed by a redirect to FrmDefault. All three methods open that same
 * buffer key, so a message set in either helper lands where execute's messages do.
 */
package site.obvoro.common.admin.forms;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.LastModified;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.core.RedirectPage;
import cn.cerc.mis.other.MemoryBuffer;

import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.entity.OurInfoEntity;
import site.obvoro.common.admin.other.RemoteToken;
import site.obvoro.common.admin.other.passport.RolePassport;
import site.obvoro.common.admin.services.cache.BufferType;
import site.obvoro.common.cache.OurInfoList;
import site.obvoro.common.my.forms.ui.CustomForm;
import site.obvoro.common.sign.FplServices;
import site.obvoro.csp.api.ApiQRCode;
import site.obvoro.csp.api.CspServer;

@Scope("prototype")
@Component
@Description("二维码解析")
@LastModified(name = "张三", date = "2023-10-23")
public class FrmQRCodeParsing extends CustomForm {

    /**
     * Looks up corp records by corp number and returns an empty Optional when a number is unknown.
     */
    @Autowired
    private OurInfoList ourInfoList;

    @Override
    public IPage execute() throws Exception {
        // try-with-resources closes the buffer on every return path, including the early redirects
        // below.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm,
                new String[]{getUserCode(), "FrmDefault"})) {

            String code = getRequest().getParameter("code");
            // A missing or empty code stops here, before any remote call is made.
            if (Utils.isEmpty(code)) {
                buff.setValue("msg", Lang.as("二维码识别错误，未识别到二维码信息"));
                return new RedirectPage(this, "FrmDefault");
            }

            ApiQRCode qrcJobService = CspServer.target(ApiQRCode.class);
            // The code is sent as code_, and only the first returned record (current) is used
            // after this.
            DataSet dataOut = qrcJobService.download(this, DataRow.of("code_", code));

            if (dataOut.isFail()) {
                buff.setValue("msg", dataOut.message());
                return new RedirectPage(this, "FrmDefault");
            }
            // A call that succeeds but returns no rows means the code is unknown, which is handled
            // apart from a failed call.
            if (dataOut.eof()) {
                buff.setValue("msg", Lang.as("二维码识别失败，未识别到二维码信息"));
                return new RedirectPage(this, "FrmDefault");
            }

            DataRow qrRow = dataOut.current();

            // data_ holds the code's payload as a JSON string, and the fields below are read from
            // it.
            DataRow data = new DataRow().setJson(qrRow.getString("data_"));
            // Accepts the corp number under either key, with corpNo taking priority. For example,
            // {"corpNo":"A1","corp_no_":"B2"} leaves corp_no_ set to A1. The check below catches a
            // payload that carries neither key.
            data.setValue("corp_no_", data.hasValue("corpNo") ? data.getString("corpNo") : data.getString("corp_no_"));

            if (!data.hasValue("corp_no_")) {
                buff.setValue("msg", Lang.as("二维码识别失败，未识别到帐套信息"));
                return new RedirectPage(this, "FrmDefault");
            }

            // A record without expiration_time_ is treated as expired. Otherwise the code is
            // expired when its expiry compares as -1, which means earlier than the current time.
            if (!qrRow.hasValue("expiration_time_") || qrRow.getDatetime("expiration_time_").compareTo(new Datetime()) == -1) {
                buff.setValue("msg", Lang.as("二维码已过期"));
                return new RedirectPage(this, "FrmDefault");
            }

            // The corp named inside the QR code must be known locally before either handler runs.
            Optional<OurInfoEntity> ourinfo = ourInfoList.get(data.getString("corp_no_"));
            if (ourinfo.isEmpty()) {
                buff.setValue("msg", String.format(Lang.as("系统中未查询到 %s 的资料信息"), data.getString("corp_no_")));
                return new RedirectPage(this, "FrmDefault");
            }

            // Looks up the logged-in user's own corp; only whether it is present matters below.
            Optional<OurInfoEntity> ourinfo2 = ourInfoList.get(getCorpNo());

            // The role check comes before the own-corp check, so a 车队长 user goes to captainScan
            // even when ourinfo2 is empty.
            if (RolePassport.getRole(this) == RolePassport.RoleEnum.车队长) {//车队长判断
                return captainScan(data, code);
            }

            if (!ourinfo2.isEmpty()) {//正常登陆用户
                return corporation(data, code);
            }

            // Reached only when the user is not a 车队长 and has no known own corp.
            buff.setValue("msg", Lang.as("二维码识别错误"));
            return new RedirectPage(this, "FrmDefault");
        }
    }

    //扫司机二维码
    private IPage captainScan(DataRow dataRow, String code) {
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm,
                new String[]{getUserCode(), "FrmDefault"})) {

            // For this fixed corp number the remote lookup is skipped, and the scanned user_code_
            // is passed straight on to the driver page as userCode.
            if ("220701".equals(dataRow.getString("corp_no_"))) {
                return new RedirectPage(this, "FrmDriverRelatedCorporation.driverQRCodeParsing").put("userCode", dataRow.getString("user_code_"));
            }

            // Calls SvrCarCaptain.download on the corp named in the code, using a RemoteToken for
            // that corp, and asks whether the scanned user_code_ is a captain there.
            ServiceSign captainService = FplServices.SvrCarCaptain.download.callRemote(new RemoteToken(this, dataRow.getString("corp_no_")), DataRow.of("captain_user_code_", dataRow.getString("user_code_")));
            if (captainService.dataOut().isFail()) {
                buff.setValue("msg", captainService.dataOut().message());
                return new RedirectPage(this, "FrmDefault");
            }
            // No captain row: the original code is handed on to FrmLinkDecoder unchanged.
            if (captainService.dataOut().eof()) {
                return new RedirectPage(this, "FrmLinkDecoder").put("code", code);
            }

            // A captain row exists, so the scan is refused with a message instead of being
            // redirected.
            buff.setValue("msg", Lang.as("当前角色暂不支持扫描车队长用户二维码"));
            return new RedirectPage(this, "FrmDefault");
        }
    }

    //扫描司机或车队长用户二维码
    private IPage corporation(DataRow dataRow, String code) {
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm,
                new String[]{getUserCode(), "FrmDefault"})) {

            // Follows the same three outcomes as captainScan: the fixed-corp shortcut,
            // FrmLinkDecoder when no captain row is found, and a refusal message when one is.
            if ("220701".equals(dataRow.getString("corp_no_"))) {
                return new RedirectPage(this, "FrmDriverRelatedCorporation.driverQRCodeParsing").put("userCode", dataRow.getString("user_code_"));
            }

            // Asks the corp named in the code whether user_code_ is a captain there.
            ServiceSign captainService = FplServices.SvrCarCaptain.download.callRemote(new RemoteToken(this, dataRow.getString("corp_no_")), DataRow.of("captain_user_code_", dataRow.getString("user_code_")));
            if (captainService.dataOut().isFail()) {
                buff.setValue("msg", captainService.dataOut().message());
                return new RedirectPage(this, "FrmDefault");
            }
            if (captainService.dataOut().eof()) {
                return new RedirectPage(this, "FrmLinkDecoder").put("code", code);
            }

            buff.setValue("msg", Lang.as("当前角色暂不支持扫描车队长用户二维码"));
            return new RedirectPage(this, "FrmDefault");
        }
    }

    /**
     * Passes funcCode to the inherited callDefault and returns its result.
     */
    public String _call(String funcCode) throws Exception {
        return super.callDefault(funcCode);
    }
}
