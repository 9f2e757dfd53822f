/*
 * Supplies the choices for brand and the three-level part class cascade. The instance methods each
 * make one service call with the stored handle and return the bare column values as strings. They
 * throw WorkingException when the call fails. The static methods do the same lookups but wrap each
 * value in a Class1Record, Class2Record or Class3Record, put a "*" all-classes entry first and
 * mark the entry matching the current choice. The upper levels chosen so far narrow the lower
 * ones.
 */
package site.obvoro.common.pdm.forms;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.mis.core.LocalService;

import java.util.ArrayList;
import java.util.List;

import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.pdm.PdmServices;
import site.obvoro.common.sign.ScmServices;
import site.obvoro.csp.api.ApiPartClass;
import site.obvoro.csp.api.CspServer;

public class PartClassList {
    /**
     * Session context passed to every service call; set once by the constructor.
     */
    private IHandle handle;

    public PartClassList(IHandle handle) {
        this.handle = handle;
    }

    public List<String> getBrand() throws WorkingException {
        List<String> items = new ArrayList<>();
        // Brand list takes no input filter; each output row adds its Brand_ value in fetch order.
        LocalService svr = new LocalService(handle, ScmServices.TAppSCMBrand.GetBrandList);
        if (!svr.exec())
            throw new WorkingException(svr.message());
        DataSet ds = svr.dataOut();
        while (ds.fetch()) {
            items.add(ds.getString("Brand_"));
        }
        return items;
    }

    public List<String> getClass1() throws WorkingException {
        List<String> items = new ArrayList<>();
        // Top-level names come from the remote ApiPartClass call rather than a LocalService, so
        // failure is read from the returned DataSet with isFail instead of an exec result.
        DataSet ds = CspServer.target(ApiPartClass.class).GetNameList(handle);
        if (ds.isFail()) {
            throw new WorkingException(ds.message());
        } else {
            while (ds.fetch()) {
                items.add(ds.getString("Name_"));
            }
        }
        return items;
    }

    public List<String> getClass2(String class1) throws WorkingException {
        List<String> items = new ArrayList<>();
        LocalService svr = new LocalService(handle, PdmServices.TAppPartClass.GetClass2List);
        DataRow head = svr.dataIn().head();
        // Class1_ is sent as given, with no check for empty or "*", unlike the static getClass2,
        // which drops those values.
        head.setValue("Class1_", class1);
        if (!svr.exec())
            throw new WorkingException(svr.message());
        DataSet ds = svr.dataOut();
        while (ds.fetch()) {
            items.add(ds.getString("Class2_"));
        }
        return items;
    }

    public List<String> getClass3(String class1, String class2) throws WorkingException {
        List<String> items = new ArrayList<>();
        LocalService svr = new LocalService(handle, PdmServices.TAppPartClass.GetClass3List);
        DataRow head = svr.dataIn().head();
        head.setValue("Class1_", class1);
        // Both parent levels go into the request unchanged to narrow the third level.
        head.setValue("Class2_", class2);
        if (!svr.exec())
            throw new WorkingException(svr.message());

        DataSet ds = svr.dataOut();
        while (ds.fetch()) {
            items.add(ds.getString("Class3_"));
        }
        return items;
    }

    // 建立大类记录
    public static List<Class1Record> getClass1(IHandle handle, String class1) throws WorkingException {
        // The list always begins with the "*" all-classes record, so it is never empty even when
        // the service returns no names.
        List<Class1Record> items = new ArrayList<>();
        // 添加所有的记录
        Class1Record item = new Class1Record("*", Lang.as("所有大类"));
        items.add(item);

        DataSet ds = CspServer.target(ApiPartClass.class).GetNameList(handle);
        if (ds.isFail()) {
            throw new WorkingException(ds.message());
        } else {
            while (ds.fetch()) {
                // Code and display text are both the class name. A record is selected only when
                // its name equals class1, so a class1 of "*" or one not returned leaves every
                // fetched record unselected.
                item = new Class1Record(ds.getString("Name_"), ds.getString("Name_"));
                if (ds.getString("Name_").equals(class1)) {
                    item.setSelected(item.getCode().equals(class1));
                }
                items.add(item);
            }
        }
        return items;
    }

    // 建立二级类记录
    public static List<Class2Record> getClass2(IHandle handle, String brand, String class1, String class2) throws WorkingException {
        List<Class2Record> items = new ArrayList<>();
        // 添加所有的记录
        Class2Record item = new Class2Record("*", Lang.as("所有中类"));
        items.add(item);

        LocalService svr = new LocalService(handle, PdmServices.TAppPartClass.GetClass2List);
        DataRow headIn = svr.dataIn().head();
        // Empty and "*" both mean no filter, so that key is left out of the request head: brand
        // "*" with class1 "Bolt" sends only Class1_.
        if (!"".equals(brand) && !"*".equals(brand))
            headIn.setValue("Brand_", brand);
        if (!"".equals(class1) && !"*".equals(class1))
            headIn.setValue("Class1_", class1);

        if (!svr.exec())
            throw new WorkingException(svr.message());
        DataSet ds = svr.dataOut();
        while (ds.fetch()) {
            item = new Class2Record(ds.getString("Class2_"), ds.getString("Class2_"));
            // Marks only the record whose Class2_ equals the current class2.
            if (ds.getString("Class2_").equals(class2)) {
                item.setSelected(item.getCode().equals(class2));
            }
            items.add(item);
        }
        return items;
    }

    // 建立三级类记录
    public static List<Class3Record> getClass3(IHandle handle, String brand, String class1, String class2, String class3) throws WorkingException {
        List<Class3Record> items = new ArrayList<>();
        // 添加所有的记录
        Class3Record item = new Class3Record("*", Lang.as("所有系列"));
        items.add(item);

        LocalService svr = new LocalService(handle, PdmServices.TAppPartClass.GetClass3List);
        DataRow headIn = svr.dataIn().head();
        // Same filter rule as getClass2, extended to class2: each of brand, class1 and class2 is
        // added only when it is neither empty nor "*".
        if (!"".equals(brand) && !"*".equals(brand))
            headIn.setValue("Brand_", brand);
        if (!"".equals(class1) && !"*".equals(class1))
            headIn.setValue("Class1_", class1);
        if (!"".equals(class2) && !"*".equals(class2))
            headIn.setValue("Class2_", class2);

        if (!svr.exec()) {
            throw new WorkingException(svr.message());
        } else {
            DataSet ds = svr.dataOut();
            while (ds.fetch()) {
                item = new Class3Record(ds.getString("Class3_"), ds.getString("Class3_"));
                if (ds.getString("Class3_").equals(class3)) {
                    item.setSelected(item.getCode().equals(class3));
                }
                items.add(item);
            }
        }
        return items;
    }
}
