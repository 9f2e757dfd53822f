/*
 * Book option holding the monthly auto-creation day for receivable statements, plus an attached
 * send day. Each getter has a current-corp form that passes handle.getCorpNo().
 */
package site.obvoro.common.admin.services.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.LastModified;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.IBookOption;

@LastModified(name = "王五", date = "2023-10-08")
@Component
public class AutoARApplyDay implements IBookOption {

    @Override
    public String getTitle() {
        return "每月应收账款对账单自动创建日";
    }

    public static String getDay(IHandle handle) {
        return getDay(handle, handle.getCorpNo());
    }

    public static String getDay(IHandle handle, String corpNo) {
        // Reads via getOtherValue even for the current corp, so both overloads share one path.
        return Application.getBean(AutoARApplyDay.class).getOtherValue(handle, corpNo);
    }

    public static String getSendDay(IHandle handle) {
        return getSendDay(handle, handle.getCorpNo());
    }

    public static String getSendDay(IHandle handle, String corpNo) {
        String sendDay = Application.getBean(AutoARApplyDay.class).getOtherAttachValue(handle, corpNo);
        // An empty attached value falls back to the creation day, so a corp that only set the
        // creation day sends on that same day.
        if (Utils.isEmpty(sendDay)) {
            // 默认与autoARApplyDay值同步
            sendDay = getDay(handle, corpNo);
        }
        return sendDay;
    }
}
