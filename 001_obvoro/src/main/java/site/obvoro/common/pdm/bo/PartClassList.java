/*
 * Supplies the choices for brand and the three levels of part classification, fetched from
 * services. The instance methods return plain string lists. The static overloads build record
 * lists for drop-downs, with a leading `*` "all" entry and the caller's current value marked as
 * selected. The first level always comes from a remote admin service called with a `CenterToken`,
 * while brand and the second and third levels come from local services. Any service failure is
 * raised as a `WorkingException` that carries the service message.
 */
package site.obvoro.common.pdm.bo;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.LocalService;

import java.util.ArrayList;
import java.util.List;

import site.obvoro.common.admin.AdminServices;
import site.obvoro.common.admin.CenterToken;
import site.obvoro.common.core.WorkingException;
import site.obvoro.common.pdm.PdmServices;
import site.obvoro.common.scm.ScmServices;

/**
 * 提供当前一些查询用的条件
 *
 */
public class PartClassList {
    /**
     * Session handle that every service call uses, either directly or wrapped in a `CenterToken`.
     */
    private IHandle handle;

    public PartClassList(IHandle handle) {
        super();
        this.handle = handle;
    }

    /**
     * Collects `Brand_` from every row the brand service returns, in the order and with the
     * duplicates the service gives.
     */
    public List<String> getBrand() throws WorkingException {
        List<String> items = new ArrayList<>();
        LocalService svr = new LocalService(handle);
        svr.setSign(ScmServices.TAppSCMBrand.GetBrandList);
        if (!svr.exec()) {
            throw new WorkingException(svr.message());
        }
        DataSet ds = svr.dataOut();
        while (ds.fetch()) {
            items.add(ds.getString("Brand_"));
        }
        return items;
    }

    public List<String> getClass1() throws WorkingException {
        List<String> items = new ArrayList<>();
        // Goes through the remote admin service with a token built from the handle, not through a
        // local service.
        ServiceSign svr = AdminServices.SvrPartClass.GetNameList.callRemote(new CenterToken(handle));
        if (svr.isFail()) {
            throw new WorkingException(svr.dataOut().message());
        }
        DataSet ds = svr.dataOut();
        while (ds.fetch()) {
            items.add(ds.getString("Name_"));
        }
        return items;
    }

    /**
     * Passes `class1` unchanged, so `*` or an empty string is sent as a real filter, unlike in the
     * static overload.
     */
    public List<String> getClass2(String class1) throws WorkingException {
        List<String> items = new ArrayList<>();
        LocalService svr = new LocalService(handle);
        svr.setSign(PdmServices.TAppPartClass.GetClass2List);
        DataRow head = svr.dataIn().head();
        head.setValue("Class1_", class1);
        if (!svr.exec()) {
            throw new WorkingException(svr.message());
        }
        DataSet ds = svr.dataOut();
        while (ds.fetch()) {
            items.add(ds.getString("Class2_"));
        }
        return items;
    }

    /**
     * Sends both parent levels unchanged and collects `Class3_` from each returned row.
     */
    public List<String> getClass3(String class1, String class2) throws WorkingException {
        List<String> items = new ArrayList<>();
        LocalService svr = new LocalService(handle);
        svr.setSign(PdmServices.TAppPartClass.GetClass3List);
        DataRow head = svr.dataIn().head();
        head.setValue("Class1_", class1);
        head.setValue("Class2_", class2);
        if (!svr.exec()) {
            throw new WorkingException(svr.message());
        }
        DataSet ds = svr.dataOut();
        while (ds.fetch()) {
            items.add(ds.getString("Class3_"));
        }
        return items;
    }

    /**
     * @param handle 传递表单
     * @Title: 大类列表
     * @Description: 获取大类下拉列表中数据，首行必须为"所有大类"
     * @Return: List<Class1Record>
     * @throws WorkingException
     */
    public static List<Class1Record> getClass1(IHandle handle, String class1) throws WorkingException {
        // The `class1` argument only decides which row is marked selected; it does not filter the
        // service query.
        List<Class1Record> items = new ArrayList<>();

        // 首行必须为"所有大类"
        Class1Record item = new Class1Record("*", "所有大类");
        items.add(item);

        // Uses the same remote call as the instance `getClass1`, so both list the same names.
        ServiceSign svr = AdminServices.SvrPartClass.GetNameList.callRemote(new CenterToken(handle));
        if (svr.isFail()) {
            throw new WorkingException(svr.dataOut().message());
        }

        DataSet ds = svr.dataOut();
        while (ds.fetch()) {
            // Both constructor arguments are `Name_`, so each row's code and text are the same.
            item = new Class1Record(ds.getString("Name_"), ds.getString("Name_"));
            if (ds.getString("Name_").equals(class1)) {
                // Reached only when the name equals `class1`, so this always passes true. A null
                // `class1` matches no row, and the leading `*` row is never marked here.
                item.setSelected(item.getCode().equals(class1));
            }
            items.add(item);
        }
        return items;
    }

    /**
     * @param handle 传递表单
     * @Title: 中类列表
     * @Description: 获取中类下拉列表中数据，首行必须为"所有中类"
     * @Return: List<Class2Record>
     * @throws WorkingException
     */
    public static List<Class2Record> getClass2(IHandle handle, String brand, String class1, String class2) throws WorkingException {
        List<Class2Record> items = new ArrayList<>();

        // 首行必须为"所有中类"
        Class2Record item = new Class2Record("*", "所有中类");
        items.add(item);

        LocalService svr = new LocalService(handle);
        svr.setSign(PdmServices.TAppPartClass.GetClass2List);
        DataRow headIn = svr.dataIn().head();
        // An empty or `*` brand is left out of the request, so the service is not filtered by
        // brand; a value such as "A" is sent. A null brand fails both tests and is set as null.
        if (!"".equals(brand) && !"*".equals(brand)) {
            headIn.setValue("Brand_", brand);
        }
        // Uses the same rule as for brand: empty or `*` means no `Class1_` filter.
        if (!"".equals(class1) && !"*".equals(class1)) {
            headIn.setValue("Class1_", class1);
        }

        if (!svr.exec()) throw new WorkingException(svr.message());

        DataSet ds = svr.dataOut();
        while (ds.fetch()) {
            item = new Class2Record(ds.getString("Class2_"), ds.getString("Class2_"));
            // Only the row whose `Class2_` equals `class2` is marked selected; a null `class2`
            // selects nothing.
            if (ds.getString("Class2_").equals(class2)) {
                item.setSelected(item.getCode().equals(class2));
            }
            items.add(item);
        }
        return items;
    }

    /**
     * @param handle 传递表单
     * @Title: 系列列表
     * @Description: 获取系列下拉列表中数据，首行必须为"所有系列"
     * @Return: List<Class3Record>
     * @throws WorkingException
     */
    public static List<Class3Record> getClass3(IHandle handle, String brand, String class1, String class2,
                                               String class3) throws WorkingException {
        List<Class3Record> items = new ArrayList<>();

        // 首行必须为"所有系列"
        Class3Record item = new Class3Record("*", "所有系列");
        items.add(item);

        LocalService svr = new LocalService(handle);
        svr.setSign(PdmServices.TAppPartClass.GetClass3List);
        DataRow headIn = svr.dataIn().head();
        // Each of brand, `class1` and `class2` is sent only when it is neither empty nor `*`, so
        // `"*","*","X"` filters by `Class2_` alone.
        if (!"".equals(brand) && !"*".equals(brand)) {
            headIn.setValue("Brand_", brand);
        }

        if (!"".equals(class1) && !"*".equals(class1)) {
            headIn.setValue("Class1_", class1);
        }

        if (!"".equals(class2) && !"*".equals(class2)) {
            headIn.setValue("Class2_", class2);
        }

        if (!svr.exec()) {
            throw new WorkingException(svr.message());
        }

        DataSet ds = svr.dataOut();
        while (ds.fetch()) {
            item = new Class3Record(ds.getString("Class3_"), ds.getString("Class3_"));
            // Selection follows the same pattern as the other lists: only a row equal to `class3`
            // is marked.
            if (ds.getString("Class3_").equals(class3)) {
                item.setSelected(item.getCode().equals(class3));
            }
            items.add(item);
        }
        return items;
    }
}
