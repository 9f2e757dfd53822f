/*
 * Serves a selection dialog page plus two JSON endpoints for it. One feeds a cascading
 * product-class picker level by level, and the other runs a product search through the
 * TAppGatherProducts.download service. Access needs the users permission, a new instance is
 * created per request, and _call dispatches function names through callDefault.
 */
package site.obvoro.common.my.forms.ui;

import cn.cerc.db.core.DataSet;
import cn.cerc.mis.core.AbstractForm;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.core.JsonPage;
import cn.cerc.mis.core.LocalService;
import cn.cerc.mis.security.Permission;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.my.forms.ui.page.JspPageDialog;
import site.obvoro.common.pdm.forms.Class1Record;
import site.obvoro.common.pdm.forms.Class2Record;
import site.obvoro.common.pdm.forms.Class3Record;
import site.obvoro.common.pdm.forms.PartClassList;

@Permission("users")
@Component
@Scope("prototype")
public class TWebSelectDialog extends AbstractForm {

    @Override
    public IPage execute() {
        JspPageDialog jspPage = new JspPageDialog(this);
        jspPage.setJspFile("dialog/TWebSelectDialog.jsp");
        return jspPage;
    }

    // 快捷收藏获取产品的下拉分类
    public IPage quickProductClass() throws WorkingException {
        // The length of the productClass[] array selects the level. With no array it returns
        // first-level classes plus the brand list, with one value the second-level classes under
        // it, and with two values the third-level classes marked as leaves.
        var jspPage = new JsonPage(this);
        String corpNo = this.getCorpNo();
        // A missing brand parameter becomes "*" and is passed straight to the class lookups.
        String brand = this.getRequest().getParameter("brand") == null ? "*" : this.getRequest().getParameter("brand");
        String[] productClass = this.getRequest().getParameterValues("productClass[]");
        if (productClass != null) {
            if (productClass.length == 1) {
                List<Class2Record> Class2List = PartClassList.getClass2(this, brand, productClass[0], "*");
                // The first entry of each list from PartClassList is dropped before options are
                // built; at levels two and three, entries with an empty code are skipped as well.
                Class2List.remove(0);
                JsonArray array = new JsonArray();
                for (var record : Class2List) {
                    if ("".equals(record.getCode()))
                        continue;
                    JsonObject item = new JsonObject();
                    item.addProperty("value", record.getCode());
                    item.addProperty("label", record.getName());
                    array.add(item);
                }
                jspPage.put("data", array);
            } else if (productClass.length == 2) {
                List<Class3Record> Class3List = PartClassList.getClass3(this, brand, productClass[0], productClass[1],
                        "*");
                JsonArray array = new JsonArray();
                Class3List.remove(0);
                for (var record : Class3List) {
                    if ("".equals(record.getCode()))
                        continue;
                    JsonObject item = new JsonObject();
                    item.addProperty("value", record.getCode());
                    item.addProperty("label", record.getName());
                    // Only third-level items carry leaf, marking the last level of the cascade.
                    item.addProperty("leaf", true);
                    array.add(item);
                }
                jspPage.put("data", array);
            }

        } else {
            List<Class1Record> Class1List = PartClassList.getClass1(this, corpNo);
            Class1List.remove(0);
            JsonArray array = new JsonArray();
            for (var record : Class1List) {
                JsonObject item = new JsonObject();
                item.addProperty("value", record.getCode());
                item.addProperty("label", record.getName());
                array.add(item);
            }
            jspPage.put("data", array);

            // Brand options come from getInitData rows whose Type_ is "brand"; if the call fails
            // or returns no rows, brandList is left out of the response.
            var svr = new LocalService(this, "TAppGatherProducts.getInitData");
            if (svr.exec()) {
                DataSet dataOut = svr.dataOut();
                if (!dataOut.eof()) {
                    List<String> brandList = new ArrayList<>();
                    while (dataOut.fetch()) {
                        if ("brand".equals(dataOut.getString("Type_"))) {
                            brandList.add(dataOut.getString("Data_"));
                        }
                    }
                    jspPage.put("brandList", brandList);
                }
            }
        }
        // Set on every path, including a productClass[] longer than two, which returns no data.
        jspPage.put("result", true);
        return jspPage;
    }

    // 快捷收藏-产品查询
    public IPage gatherProducts() {
        // Copies request parameters into the service head one to one, so an absent parameter goes
        // in as the null that getParameter returns.
        var jspPage = new JsonPage(this);
        var svr = new LocalService(this, "TAppGatherProducts.download");
        var dataIn = svr.dataIn().head();
        dataIn.setValue("Brand_", this.getRequest().getParameter("brand"));
        dataIn.setValue("Class1_", this.getRequest().getParameter("class1"));
        dataIn.setValue("Class2_", this.getRequest().getParameter("class2"));
        dataIn.setValue("Class3_", this.getRequest().getParameter("class3"));
        dataIn.setValue("ObjCode_", this.getRequest().getParameter("objCode"));
        dataIn.setValue("TB_", this.getRequest().getParameter("tb"));
        dataIn.setValue("SearchText", this.getRequest().getParameter("searchText"));
        String splitText = this.getRequest().getParameter("splitText");
        // Only the exact string "true" turns splitting on; anything else, absence included, sends
        // false.
        dataIn.setValue("SplitText_", "true".equals(splitText));
        dataIn.setValue("MaxRecord", this.getRequest().getParameter("maxRecord"));
        dataIn.setValue("CWCode_", this.getRequest().getParameter("cwCode"));

        // On failure the service message is returned with result false; on success each output
        // record is turned into a string by its toString and collected into data.
        if (!svr.exec())
            jspPage.setResultMessage(false, svr.message());
        else {
            jspPage.put("result", true);
            List<String> records = new ArrayList<>();
            svr.dataOut().records().forEach(item -> {
                records.add(item.toString());
            });
            jspPage.put("data", records);
        }
        return jspPage;
    }

    @Override
    public String _call(String funcCode) throws Exception {
        return super.callDefault(funcCode);
    }

}
