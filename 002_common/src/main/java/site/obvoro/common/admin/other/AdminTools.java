/*
 * Static helpers for admin pages. One appends a department object type through the local
 * PdmServices call and returns its code. The other resolves a corp's icon image URL from OSS, with
 * a fallback.
 */
package site.obvoro.common.admin.other;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.LastModified;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.client.ServiceExecuteException;
import cn.cerc.mis.core.CustomService;

import site.obvoro.common.my.services.MyOss;
import site.obvoro.common.sign.PdmServices;

@LastModified(main = "王明", name = "王明", date = "2024-03-02")
public class AdminTools {
    // 按部门名称追加部门资料（忽略错误），并返回部门编号
    public static String getDeptCodeByName(CustomService owner, String deptName) throws ServiceExecuteException {
        // The call runs locally with IgnoreError set, and the department code is read from the
        // "Code_" field of the output head.
        return PdmServices.TAppObjType.Append.callLocal(owner, DataRow.of(
                "PCode_", "1005",
                "Name_", deptName,
                "Remark_", Lang.as("(由部门资料自动建立)"),
                "IgnoreError", true))
            .getHeadOutElseThrow()
            .getString("Code_");
    }

    public static String getBookImage(IHandle handle, String corpNo, String defaultImg) {
        MyOss myOss = new MyOss(handle);
        // Looks up the corp's "iconImage" file links. Only the first record's url_ is used, and
        // defaultImg is returned when there are no records or the URL is empty.
        DataSet setCorpFile = myOss.getFileLinkList(corpNo, null, corpNo, null, "iconImage", true, null, null, "", null);
        if (!setCorpFile.eof()) {
            String iconImage = setCorpFile.getString("url_");
            if (Utils.isNotEmpty(iconImage))
                return iconImage;
        }
        return defaultImg;
    }
}
