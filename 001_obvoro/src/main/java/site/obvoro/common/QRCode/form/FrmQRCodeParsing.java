/*
 * Handles a scanned QR link: the "code" request parameter is resolved through a central service
 * into a record whose data_ JSON names an account and a user. The code goes on only if the data
 * holds an account, the record has an expiry that has not passed, and the named account is found
 * in OurInfoList. Routing then depends on the viewer: the fleet-captain role goes to captainScan,
 * and other users go to corporation when their own account is listed. Every failure stores a "msg"
 * in the user's buffer keyed WebDefault and redirects to WebDefault.
 */
package site.obvoro.common.QRCode.form;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.core.LastModified;
import cn.cerc.mis.core.RedirectPage;
import cn.cerc.mis.other.MemoryBuffer;

import java.util.Optional;

import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.AdminServices;
import site.obvoro.common.admin.CenterToken;
import site.obvoro.common.admin.RemoteToken;
import site.obvoro.common.admin.entity.OurInfoEntity;
import site.obvoro.common.cache.OurInfoList;
import site.obvoro.common.core.BufferType;
import site.obvoro.common.core.other.passport.RolePassport;
import site.obvoro.common.fpl.FplCommonServices;
import site.obvoro.common.ui.CustomForm;

@Component
@Scope("prototype")
@Description("二维码解析")
@LastModified(name = "王小明", date = "2023-10-23")
public class FrmQRCodeParsing extends CustomForm {

    @Override
    public IPage execute() throws Exception {
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "WebDefault");) {
            String code = getRequest().getParameter("code");
            if (Utils.isEmpty(code)) {
                buff.setValue("msg", "二维码识别错误，未识别到二维码信息");
                return new RedirectPage(this, "WebDefault");
            }

            // The code is looked up remotely under a CenterToken rather than the current account's
            // token.
            ServiceSign qrSvr = AdminServices.SvrQRCode.download.callRemote(new CenterToken(this),
                    DataRow.of("code_", code));
            if (qrSvr.isFail()) {
                buff.setValue("msg", qrSvr.dataOut().message());
                return new RedirectPage(this, "WebDefault");
            }
            DataSet dataOut = qrSvr.dataOut();
            if (dataOut.eof()) {
                buff.setValue("msg", "二维码识别失败，未识别到二维码信息");
                return new RedirectPage(this, "WebDefault");
            }
            DataRow qrRow = dataOut.current();
            DataRow data = new DataRow().setJson(qrRow.getString("data_"));
            // Copies the account under one key, preferring corpNo over corp_no_. For example,
            // {"corpNo":"A1"} sets corp_no_ to A1.
            data.setValue("corp_no_", data.hasValue("corpNo") ? data.getString("corpNo") : data.getString("corp_no_"));
            if (!data.hasValue("corp_no_")) {
                buff.setValue("msg", "二维码识别失败，未识别到帐套信息");
                return new RedirectPage(this, "WebDefault");
            }

            // 二维码是否过期
            if (!qrRow.hasValue("expiration_time_")
                    || qrRow.getDatetime("expiration_time_").compareTo(new Datetime()) == -1) {
                // A record with no expiration_time_ counts as expired, as does one whose time
                // compares as earlier than now.
                buff.setValue("msg", "二维码已过期");
                return new RedirectPage(this, "WebDefault");
            }

            // 判断关联公司信息是否存在
            Optional<OurInfoEntity> ourinfo = OurInfoList.get(data.getString("corp_no_"));
            if (ourinfo.isEmpty()) {
                buff.setValue("msg", String.format("系统中未查询到 %s 的资料信息", data.getString("corp_no_")));
                return new RedirectPage(this, "WebDefault");
            }

            // 判断当前公司信息是否存在
            Optional<OurInfoEntity> ourinfo2 = OurInfoList.get(getCorpNo());

            // 车队长角色
            if (RolePassport.getRole(this) == RolePassport.RoleEnum.车队长) {
                // The role is checked before the current account's own record, so a captain is
                // routed by captainScan even when ourinfo2 is empty.
                return captainScan(data, code);
            }

            // 关联公司信息
            if (!ourinfo2.isEmpty()) {
                // Reached only by users who are not captains and whose current account exists in
                // OurInfoList.
                return corporation(data, code);
            }

            // Falls through here when the viewer's own account has no record in OurInfoList.
            buff.setValue("msg", "二维码识别错误");
            return new RedirectPage(this, "WebDefault");
        }
    }

    /**
     * 车队长角色
     */
    private IPage captainScan(DataRow dataRow, String code) {
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "WebDefault");) {

            // Codes from the fixed account 220701 skip the captain lookup and go to the driver
            // linking page with the code's user_code_.
            if ("220701".equals(dataRow.getString("corp_no_"))) {
                return new RedirectPage(this, "FrmDriverRelatedCorporation.driverQRCodeParsing")
                        .put("userCode", dataRow.getString("user_code_"));
            }

            // Asks the code's own account, through a RemoteToken, whether the code's user is
            // registered as a car captain there.
            ServiceSign captainService = FplCommonServices.SvrCarCaptain.download.callRemote(
                    new RemoteToken(this, dataRow.getString("corp_no_")),
                    DataRow.of("captain_user_code_", dataRow.getString("user_code_")));

            // An empty result means the user is not a captain, so the original code is handed on
            // to FrmLinkDecoder. A captain's code is refused with a message.
            if (captainService.dataOut().eof()) {
                return new RedirectPage(this, "FrmLinkDecoder").put("code", code);
            } else {
                buff.setValue("msg", "当前角色暂不支持扫描车队长用户二维码");
                return new RedirectPage(this, "WebDefault");
            }
        }
    }

    /**
     * 商家角色
     */
    private IPage corporation(DataRow dataRow, String code) {
        // Follows the same branches as captainScan: the fixed account goes to driver linking,
        // non-captain users go to FrmLinkDecoder with the code, and captain codes are refused.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "WebDefault");) {

            if ("220701".equals(dataRow.getString("corp_no_"))) {
                return new RedirectPage(this, "FrmDriverRelatedCorporation.driverQRCodeParsing")
                        .put("userCode", dataRow.getString("user_code_"));
            }

            ServiceSign captainService = FplCommonServices.SvrCarCaptain.download.callRemote(
                    new RemoteToken(this, dataRow.getString("corp_no_")),
                    DataRow.of("captain_user_code_", dataRow.getString("user_code_")));

            if (captainService.dataOut().eof()) {
                return new RedirectPage(this, "FrmLinkDecoder").put("code", code);
            } else {
                buff.setValue("msg", "当前角色暂不支持扫描车队长用户二维码");
                return new RedirectPage(this, "WebDefault");
            }
        }
    }

    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }
}
