/*
 * Decides whether the user's historical transaction data is hidden and for how many days by
 * combining four user options: the on/off switch, an optional deadline, a temporary day count and
 * a normal day count.
 */
package site.obvoro.common.admin.services.options.user;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
import cn.cerc.db.core.Variant;
import cn.cerc.mis.core.Application;

public class HideHistory {
    /**
     * Returns false and leaves ADay untouched unless the switch is exactly "on"; otherwise it
     * writes a day count into ADay and returns true.
     */
    public static boolean isHideHistoryData(IHandle handle, Variant ADay) {
        if (!"on".equals(Application.getBean(HideHistoryData.class).getValue(handle))) {
            return false;
        }
        
        String HideHistoryDateTime1 = Application.getBean(HideHistoryDateTime.class).getValue(handle);
        
        if ("".equals(HideHistoryDateTime1)) {
            // No deadline is set, so the normal day count is used, falling back to 7 when it is
            // not a number.
            ADay.setValue(Utils.strToIntDef(Application.getBean(HideHistoryDay.class).getValue(handle),7));
            return true;
        }
        
        // 截止时间之前使用临时天数，之后恢复默认天数
        if (new Datetime().compareTo(new Datetime(HideHistoryDateTime1)) < 0) {
            // Before the deadline the temporary count applies, with a default of 0; at or after
            // the deadline the normal count applies, so an unparseable normal value such as "abc"
            // gives 7.
            ADay.setValue(Utils.strToIntDef(Application.getBean(HideHistoryTmpDay.class).getValue(handle),0));
        } else {
            ADay.setValue(Utils.strToIntDef(Application.getBean(HideHistoryDay.class).getValue(handle),7));
        }
        return true;
    }

    /**
     * Overload for callers that need only the yes/no answer; the computed day count is thrown
     * away.
     */
    public static boolean isHideHistoryData(IHandle session) {
        Variant ADay = new Variant();
        return isHideHistoryData(session, ADay);
    }
}
