/*
 * Runs text through a remote text review service, sending it under the key text_. The pass method
 * reports false only when the verdict is block, so review or a missing result still passes. The
 * filter method returns the text_ field of the reply instead of a verdict.
 */
package site.obvoro.common.api.huawei2;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.LastModified;
import cn.cerc.mis.client.ServiceExecuteException;

import java.util.Objects;

import site.obvoro.common.sign.PApiServices;
import site.obvoro.common.sign.PApiToken;

@LastModified(name = "李四", date = "2023-09-26")
public class TextFilterUtil {
    public static boolean pass(IHandle handle, String text) throws ServiceExecuteException {
        DataRow dataRow = PApiServices.SvrHuaweiText.execute.callRemote(new PApiToken(handle),
                DataRow.of("text_", text)
        ).getHeadOutElseThrow();
        String result = dataRow.getString("result");
        return !Objects.equals(result, SuggestionEnum.block.name());
    }

    public static String filter(IHandle handle, String text) throws ServiceExecuteException {
        // Each call to pass or filter makes its own remote request, so calling both reviews the
        // same text twice.
        DataRow dataRow = PApiServices.SvrHuaweiText.execute.callRemote(new PApiToken(handle),
                DataRow.of("text_", text)
        ).getHeadOutElseThrow();
        return dataRow.getString("text_");
    }
}
