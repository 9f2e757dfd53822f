/*
 * Serves a product-selection dialog: execute returns the JSP page, and two JSON actions feed its
 * cascading class picker and its product search. quickProductClass answers one level of the class
 * tree per request, chosen by how many productClass[] values the client sends. With no selection
 * it also returns the brand list from the TAppGatherProducts.getInitData service. gatherProducts
 * copies the dialog's filter parameters into the head of the TAppGatherProducts.download service
 * and returns each result record as a string.
 */
package site.obvoro.common.ui;

import cn.cerc.db.core.DataRow;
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

import site.obvoro.common.core.WorkingException;
import site.obvoro.common.pdm.bo.Class1Record;
import site.obvoro.common.pdm.bo.Class2Record;
import site.obvoro.common.pdm.bo.Class3Record;
import site.obvoro.common.pdm.bo.PartClassList;
import site.obvoro.common.ui.page.JspPageDialog;

/**
 * Prototype scope gives each lookup its own form instance, and access requires the users
 * permission.
 */
@Permission("users")
@Component
@Scope("prototype")
public class TWebSelectDialog extends AbstractForm {

    public TWebSelectDialog() {
        super();
    }

    @Override
    public IPage execute() {
        JspPageDialog jspPage = new JspPageDialog(this);
        jspPage.setJspFile("dialog/TWebSelectDialog.jsp");
        return jspPage;
    }

    public IPage quickProductClass() throws WorkingException {
        JsonPage jspPage = new JsonPage(this);
        var corpNo = this.getCorpNo();
        // A missing brand parameter becomes "*", which is passed on to the level-2 and level-3
        // lookups.
        var brand = this.getRequest().getParameter("brand") == null ? "*" : this.getRequest().getParameter("brand");
        var prodClass = this.getRequest().getParameterValues("productClass[]");

        if (prodClass != null) {
            // One selected class asks for its level-2 children. Two ask for the level-3 children
            // of that pair, marked as leaves so the picker stops there. Any other count puts no
            // data but still reports result true.
            if (prodClass.length == 1) {
                var classList = PartClassList.getClass2(this, brand, prodClass[0], "*");
                // 去除超出筛选机制的表头
                classList.remove(0);
                // 组装程json
                var array = new JsonArray();
                for (Class2Record item : classList) {
                    // Entries with an empty code are skipped at levels 2 and 3, while level 1
                    // keeps every entry after the first.
                    if ("".equals(item.getCode())) {
                        continue;
                    }
                    var obj = new JsonObject();
                    obj.addProperty("value", item.getCode());
                    obj.addProperty("label", item.getName());
                    array.add(obj);
                }
                jspPage.put("data", array);
            } else if (prodClass.length == 2) {
                var classList = PartClassList.getClass3(this, brand, prodClass[0], prodClass[1], "*");
                var array = new JsonArray();
                // 去除超出筛选机制的表头
                classList.remove(0);
                // 组装程json
                for (Class3Record item : classList) {
                    if ("".equals(item.getCode())) {
                        continue;
                    }
                    var obj = new JsonObject();
                    obj.addProperty("value", item.getCode());
                    obj.addProperty("label", item.getName());
                    obj.addProperty("leaf", true);
                    array.add(obj);
                }
                jspPage.put("data", array);
            }
        } else {
            // With no class selected, the level-1 classes for the company are returned, dropping
            // the first entry as the deeper levels do.
            var classList = PartClassList.getClass1(this, corpNo);
            // 去除超出筛选机制的表头
            classList.remove(0);
            // 组装程json
            var array = new JsonArray();
            for (Class1Record item : classList) {
                var obj = new JsonObject();
                obj.addProperty("value", item.getCode());
                obj.addProperty("label", item.getName());
                array.add(obj);
            }
            jspPage.put("data", array);
            // 品牌
            LocalService svr = new LocalService(this, "TAppGatherProducts.getInitData");
            // The brand list is added only when the service succeeds and returns rows. It keeps
            // the Data_ value of each row whose Type_ is brand, in service order.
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

        jspPage.put("result", true);
        return jspPage;
    }

    public IPage gatherProducts() {
        JsonPage jspPage = new JsonPage(this);
        LocalService svr = new LocalService(this, "TAppGatherProducts.download");
        DataRow dataIn = svr.dataIn().head();
        dataIn.setValue("Brand_", this.getRequest().getParameter("brand"));
        dataIn.setValue("Class1_", this.getRequest().getParameter("class1"));
        dataIn.setValue("Class2_", this.getRequest().getParameter("class2"));
        dataIn.setValue("Class3_", this.getRequest().getParameter("class3"));
        dataIn.setValue("ObjCode_", this.getRequest().getParameter("objCode"));
        dataIn.setValue("TB_", this.getRequest().getParameter("tb"));
        dataIn.setValue("SearchText", this.getRequest().getParameter("searchText"));
        String splitText = this.getRequest().getParameter("splitText");
        // Only the exact string "true" turns text splitting on; a missing or any other value sends
        // false.
        dataIn.setValue("SplitText_", "true".equals(splitText));
        dataIn.setValue("MaxRecord", this.getRequest().getParameter("maxRecord"));
        dataIn.setValue("CWCode_", this.getRequest().getParameter("cwCode"));
        // On service failure the page carries result false and the service message instead of
        // data.
        if (!svr.exec()) {
            jspPage.setResultMessage(false, svr.message());
        } else {
            jspPage.put("result", true);
            List<String> records = new ArrayList<>();
            var dataOut = svr.dataOut();
            // Each output record is sent in its toString form, so the client receives one string
            // per product row.
            dataOut.records()
                    .forEach(item -> records.add(item.toString()));
            jspPage.put("data", records);
        }
        return jspPage;
    }

    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }

}
