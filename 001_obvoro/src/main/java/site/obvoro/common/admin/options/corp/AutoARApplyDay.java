/*
 * Holds the monthly day on which receivable statements are created automatically. A second,
 * attached value holds the day they are sent. Each getter has a form for the handle's own account
 * and one for any account number, and the send day falls back to the creation day.
 */
package site.obvoro.common.admin.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.core.Application;
import cn.cerc.mis.core.LastModified;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IBookOption;

@LastModified(name = "赵六", date = "2023-10-08")
@Component
public class AutoARApplyDay implements IBookOption {

    @Override
    public String getTitle() {
        return "每月应收账款对账单自动创建日";
    }

    /**
     * Delegates with the handle's own account number, so both forms share one lookup path.
     */
    public static String getDay(IHandle handle) {
        return getDay(handle, handle.getCorpNo());
    }

    public static String getDay(IHandle handle, String corpNo) {
        AutoARApplyDay option = Application.getBean(AutoARApplyDay.class);
        // Returns the text as stored for that account, with no check that it is a valid day of the
        // month.
        return option.getOtherValue(handle, corpNo);

    }

    public static String getSendDay(IHandle handle) {
        return getSendDay(handle, handle.getCorpNo());
    }

    /**
     * Uses the attached value as the send day. If it is empty, it returns the creation day, so an
     * account with only the creation day set, say "5", also sends on "5".
     */
    public static String getSendDay(IHandle handle, String corpNo) {
        AutoARApplyDay option = Application.getBean(AutoARApplyDay.class);
        String sendDay = option.getOtherAttachValue(handle, corpNo);
        if (Utils.isEmpty(sendDay)) {
            sendDay = getDay(handle, corpNo);
        }
        return sendDay;

    }
}
