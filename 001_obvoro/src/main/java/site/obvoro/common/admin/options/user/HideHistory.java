/*
 * Decides whether history is hidden for the current user and how many days back, combining four
 * option beans.
 */
package site.obvoro.common.admin.options.user;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
import cn.cerc.db.core.Variant;
import cn.cerc.mis.core.Application;

public class HideHistory {

    /**
     * Returns false and leaves ADay untouched unless HideHistoryData is "on". Before the cutoff
     * datetime the temporary day count applies, falling back to 0; after it the regular count
     * applies, falling back to 7.
     */
    public static boolean isHideHistoryData(IHandle handle, Variant ADay) {
        if (!"on".equals(Application.getBean(HideHistoryData.class).getValue(handle)))
            return false;

        // 取出有效的隐藏时间
        var hideHistoryDateTime = Application.getBean(HideHistoryDateTime.class).getValue(handle);
        // An empty cutoff means there is no temporary period, so the regular day count applies.
        if ("".equals(hideHistoryDateTime)) {
            ADay.setValue(Utils.strToIntDef(Application.getBean(HideHistoryDay.class).getValue(handle), 7));
            return true;
        }

        // 是否在有效期内
        if (new Datetime().compareTo(new Datetime(hideHistoryDateTime)) < 0) {
            // 临时隐藏天数
            ADay.setValue(Utils.strToIntDef(Application.getBean(HideHistoryTmpDay.class).getValue(handle), 0));
        } else {
            // 正式隐藏天数
            ADay.setValue(Utils.strToIntDef(Application.getBean(HideHistoryDay.class).getValue(handle), 7));
        }
        return true;
    }

    /**
     * Overload for callers that need only the flag; the day count is discarded.
     */
    public static boolean isHideHistoryData(IHandle session) {
        Variant ADay = new Variant();
        return isHideHistoryData(session, ADay);
    }
}
