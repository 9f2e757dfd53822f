/*
 * Records a sent SMS by inserting a row through the remote TAppSendMsg service, but only after
 * checking that every field is present.
 */
package site.obvoro.common.oa.sms;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;

import site.obvoro.common.sign.AdminServices;
import site.obvoro.common.admin.other.CenterToken;

/**
 * 短信历史记录
 */
public class NotifyHistory {

    public static boolean append(IHandle handle, String toUser, String toMobile, String text) {
        // Takes the corporation and the creating user from the handle itself.
        return append(handle, handle.getCorpNo(), handle.getUserCode(), toUser, toMobile, text);
    }

    public static boolean append(IHandle handle, String corpNo, String createUserCode, String toUser, String toMobile,
            String text) {
        // Any empty field returns false before any remote call, so nothing is recorded.
        if (Utils.isEmpty(corpNo)) {
            return false;
        }
        if (Utils.isEmpty(createUserCode)) {
            return false;
        }
        if (Utils.isEmpty(toUser)) {
            return false;
        }
        if (Utils.isEmpty(toMobile)) {
            return false;
        }
        if (Utils.isEmpty(text)) {
            return false;
        }

        var headIn = new DataRow();
        headIn.setValue("Content_", text);
        headIn.setValue("GetMan_", toUser);
        headIn.setValue("Tel_", toMobile);
        headIn.setValue("CorpNo_", corpNo);
        headIn.setValue("UserCode_", createUserCode);

        // A CenterToken built from the handle authorizes the call. The result is not inspected, so
        // true only means the insert was issued.
        AdminServices.TAppSendMsg.insert.callRemote(new CenterToken(handle), headIn);
        return true;
    }

}
