/*
 * Sends text to the remote text moderation service in two modes. pass treats every verdict except
 * block, including review and a missing result, as passing, while filter returns whatever the
 * service put in the text_ head field. Each call is its own remote request, so using both costs
 * two round trips.
 */
package site.obvoro.common.utils.huawei;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.IHandle;
import cn.cerc.mis.client.ServiceExecuteException;
import cn.cerc.mis.core.LastModified;

import java.util.Objects;

import site.obvoro.common.papi.PApiServices;
import site.obvoro.common.papi.PApiToken;

@LastModified(name = "李四", date = "2023-09-26")
public class TextFilterUtil {

    public static boolean pass(IHandle handle, String text) throws ServiceExecuteException {
        String result = PApiServices.SvrHuaweiText.execute.callRemote(new PApiToken(handle),
                        DataRow.of("text_", text))
                .getHeadOutElseThrow()
                .getString("result");
        // Only an explicit block verdict fails; a null result compares unequal and passes.
        if (Objects.equals(result, SuggestionEnum.block.name())) {
            return false;
        } else {
            return true;
        }
    }

    public static String filter(IHandle handle, String text) throws ServiceExecuteException {
        String detail = PApiServices.SvrHuaweiText.execute.callRemote(new PApiToken(handle),
                        DataRow.of("text_", text))
                .getHeadOutElseThrow().getString("text_");
        // Returned as the service sent it; if the field is absent the caller may receive null.
        return detail;
    }
}
