/*
 * Maps each supported TBType to a TBInformation holding its pair of table names, and looks up
 * store beans by type. The map is filled once in the static initializer and only read afterwards.
 * get returns the shared registered instance. getBean builds a Spring bean id from the type name,
 * fetches that bean and fills in its code, name and session before returning it.
 */
package site.obvoro.common.core.other;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import java.util.HashMap;
import java.util.Map;

import org.springframework.context.ApplicationContext;

import site.obvoro.common.admin.other.TBInformation;
import site.obvoro.common.admin.other.TBType;

public class TBFactory {
    /**
     * Several types share tables: AB and BG both use TranA2H/TranA2B, BE and AI use
     * TranB2H/TranB2B, and OE and DE use TranDEH/TranDEB.
     */
    private static Map<TBType, TBInformation> items = new HashMap<TBType, TBInformation>();
    static {
        TBInformation item = new TBInformation(TBType.AB);
        item.setTableH("TranA2H");
        item.setTableB("TranA2B");
        items.put(TBType.AB, item);

        item = new TBInformation(TBType.DA);
        item.setTableH("PurH");
        item.setTableB("PurB");
        items.put(TBType.DA, item);

        item = new TBInformation(TBType.BG);
        item.setTableH("TranA2H");
        item.setTableB("TranA2B");
        items.put(TBType.BG, item);

        item = new TBInformation(TBType.BE);
        item.setTableH("TranB2H");
        item.setTableB("TranB2B");
        items.put(TBType.BE, item);

        item = new TBInformation(TBType.AI);
        item.setTableH("TranB2H");
        item.setTableB("TranB2B");
        items.put(TBType.AI, item);

        item = new TBInformation(TBType.OP);
        item.setTableH("ProDayH");
        item.setTableB("ProDayB");
        items.put(TBType.OP, item);

        item = new TBInformation(TBType.OD);
        item.setTableH("OrdH");
        item.setTableB("OrdB");
        items.put(TBType.OD, item);

        item = new TBInformation(TBType.BC);
        item.setTableH("TranB1H");
        item.setTableB("TranB1B");
        items.put(TBType.BC, item);

        item = new TBInformation(TBType.OE);
        item.setTableH("TranDEH");
        item.setTableB("TranDEB");
        items.put(TBType.OE, item);

        item = new TBInformation(TBType.DE);
        item.setTableH("TranDEH");
        item.setTableB("TranDEB");
        items.put(TBType.DE, item);

        item = new TBInformation(TBType.CC);
        item.setTableH("OrdSupplyH");
        item.setTableB("OrdSupplyB");
        items.put(TBType.CC, item);

        item = new TBInformation(TBType.BA);
        item.setTableH("TranC2H");
        item.setTableB("TranC2B");
        items.put(TBType.BA, item);

        item = new TBInformation(TBType.AC);
        item.setTableH("AC_TranH");
        item.setTableB("AC_TranB");
        items.put(TBType.AC, item);
    }

    /**
     * A type with no entry throws RuntimeException naming its ordinal, not its name; a null type
     * ends in NullPointerException while that message is built.
     */
    public static TBInformation get(TBType type) {
        TBInformation result = items.get(type);
        if (result == null)
            throw new RuntimeException("暂不支持单据类别：" + type.ordinal());
        return result;
    }

    public static TBStore getBean(IHandle handle, TBType tb) {
        if (tb == null) {
            return null;
        }

        // For TBType.AB this builds "tranABStore". A missing bean gives null rather than an
        // exception, so callers must check the result.
        String beanId = String.format("tran%sStore", tb.name());
        ApplicationContext context = Application.getContext();
        if (!context.containsBean(beanId)) {
            return null;
        }
        TBStore store = context.getBean(beanId, TBStore.class);
        if (store != null) {
            store.setCode(tb.name());
            store.setName(tb.title());
            // The session comes from the caller's handle, so the store acts for that caller.
            store.setSession(handle.getSession());
        }
        return store;
    }
}
