/*
 * Serves the names of the sub-areas below a given area path, from province through city and
 * district to street, and fills cascading area pickers with them. execute reads the areaCode
 * request parameter and writes a JSON reply straight to the response. getBaseArea does the lookup:
 * it checks a Redis record keyed by the corp number, and only on a miss calls the local area
 * download service and stores the result back. The two downloadArea overloads call getBaseArea on
 * a passed-in instance, one level at a time, for classic vertical forms and for Vui forms.
 */
package site.obvoro.common.crm.forms;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.Utils;
import cn.cerc.db.redis.RedisRecord;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Webform;
import cn.cerc.ui.fields.OptionField;
import cn.cerc.ui.ssr.form.VuiForm;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.context.annotation.Scope;

import site.obvoro.common.core.BufferType;
import site.obvoro.common.crm.CrmServices;
import site.obvoro.common.ui.CustomForm;
import site.obvoro.common.ui.parts.UIFormVertical;

@Webform(name = "全国地市区域获取", module = "my", group = MenuGroupEnum.其它工具)
@Permission("users")
@Scope("prototype")
public class BaseArea extends CustomForm {
    public static final String SpecialArea = "海外其它地区";

    @Override
    public IPage execute() throws IOException {
        var areaCode = getRequest().getParameter("areaCode");

        Map<String, Object> map = new HashMap<>();
        // A missing or empty areaCode gets an ok=false reply. In both branches the JSON goes out
        // through the response writer, and null is returned in place of a page.
        if (Utils.isEmpty(areaCode)) {
            map.put("ok", false);
            map.put("msg", "区域不允许为空");
            getResponse().getWriter().print(new ObjectMapper().writeValueAsString(map));
            return null;
        } else {
            map.put("ok", true);
            map.put("areaList", this.getBaseArea(areaCode));
            map.put("msg", "下级获取区域成功");
            var josn = new ObjectMapper().writeValueAsString(map);
            getResponse().getWriter().print(josn);
        }
        return null;
    }

    /**
     * areaCode is a path of names joined by a backtick, such as "P`C" for the districts of city C
     * in province P; the literal "Area1_" asks for the top level. The first entry of the returned
     * list is a placeholder: "请选择" when the service returns rows, or "(无)" when it returns none.
     */
    public List<String> getBaseArea(String areaCode) {
        // One record per corp holds every list fetched so far, as a single JSON map under
        // jsonArea, keyed by the exact areaCode string.
        var buff = new RedisRecord(BufferType.getUserForm, this.getCorpNo(), "BaseArea.getBaseArea");
        var json = buff.getString("jsonArea");

        var gson = new Gson();
        Map<String, List<String>> items = null;
        // An empty cached string leaves items null, and the next check turns that into an empty
        // map so the lookup can go ahead.
        if(!"".equals(json))
            items = gson.fromJson(json, new TypeToken<Map<String, List<String>>>() {
            }.getType());

        if (items == null)
            items = new HashMap<>();

        if (items.get(areaCode) != null)
            return items.get(areaCode);

        // For example, "P`C" splits into ["P","C"], so Area1_=P and Area2_=C are sent; rows are
        // then read from column Area3_, which is the segment count plus one. Only the first three
        // segments are passed to the service.
        var areas = areaCode.split("`");
        var headIn = new DataRow();
        // For the top-level request headIn stays empty, so the service is queried with no parent
        // filter.
        if (!"Area1_".equals(areaCode)) {
            if (areas.length > 0)
                headIn.setValue("Area1_", areas[0]);
            if (areas.length > 1)
                headIn.setValue("Area2_", areas[1]);
            if (areas.length > 2)
                headIn.setValue("Area3_", areas[2]);
        }
        var svr = CrmServices.TAppCusArea.Download_Area.callLocal(this, headIn);
        // On failure nothing is cached and the exception reaches the caller; execute declares only
        // IOException, so it does not catch it.
        if (svr.isFail())
            throw new RuntimeException(svr.message());
        var dataOut = svr.dataOut();
        List<String> areaList = new ArrayList<>();
        if (dataOut.size() > 0)
            areaList.add("请选择");
        else
            areaList.add("(无)");
        while (dataOut.fetch()) {
            if (!"Area1_".equals(areaCode)) {
                areaList.add(dataOut.getString(String.format("Area%d_", areas.length + 1)));
            } else {
                areaList.add(dataOut.getString("Area1_"));
            }
        }
        // After a miss the whole map, including the new list, is serialised and posted again.
        items.put(areaCode, areaList);
        buff.setValue("jsonArea", gson.toJson(items));
        buff.post();
        return areaList;
    }

    /**
     * @param form     表现层，例： DataEdit / DataInsert
     * @param record   源数据，
     * @param base     实例对象
     * @param fdArea1  省
     * @param fdArea2  市
     * @param fdArea3  区
     * @param fdArea4  街道
     */
    public void downloadArea(UIFormVertical form, DataRow record, BaseArea base, OptionField fdArea1, OptionField fdArea2, OptionField fdArea3, OptionField fdArea4) {
        // Each level is filled only when the field above it has a value, and its key is built from
        // the parent fields' current strings. When an option equals the value stored in record,
        // the form's current row is set to it, so a saved choice stays selected among the new
        // options.
        if (!"".equals(fdArea1.getString())) {
            var area2 = base.getBaseArea(fdArea1.getString());
            for (var area : area2) {
                fdArea2.put(area, area);
                if (area.equals(record.getString("Area2_"))) {
                    form.current().setValue(fdArea2.getField(), area);
                }
            }
        }
        if (!"".equals(fdArea2.getString())) {
            var area3 = base.getBaseArea(String.format("%s`%s", fdArea1.getString(), fdArea2.getString()));
            for (var area : area3) {
                fdArea3.put(area, area);
                if (area.equals(record.getString("Area3_"))) {
                    form.current().setValue(fdArea3.getField(), area);
                }
            }
        }
        if (!"".equals(fdArea3.getString())) {
            // For example, province P, city C and district D give the key "P`C`D", which returns
            // that district's streets.
            var code1 = String.format("%s`%s`%s", fdArea1.getString(), fdArea2.getString(), fdArea3.getString());
            var area4 = base.getBaseArea(code1);
            for (var area : area4) {
                fdArea4.put(area, area);
                if (area.equals(record.getString("Area4_"))) {
                    form.current().setValue(fdArea4.getField(), area);
                }
            }
        }
    }

    /**
     * @param form   表现层，例： VuiEdit / VuiInsert
     * @param row    源数据，
     * @param base   实例对象
     */
    public void downloadArea(VuiForm form, DataRow row, BaseArea base) {
        // The lists are fetched now, but they are only added to the 城市, 县区 and 街道 fields when the
        // form renders its HTML through the onGetHtml callbacks. Each level's key comes from the
        // values held in row.
        if (!"".equals(row.getString("Area1_"))) {
            var area2 = base.getBaseArea(row.getString("Area1_"));
            form.onGetHtml("城市", ssr -> {
                for (var item : area2) {
                    ssr.toList(item);
                    if (item.equals(row.getString("Area2_")))
                        row.setValue("Area2_", item);
                }
            });
        }
        if (!"".equals(row.getString("Area2_"))) {
            var area3 = base.getBaseArea(String.format("%s`%s", row.getString("Area1_") , row.getString("Area2_")));
            form.onGetHtml("县区", ssr -> {
                for (var item : area3) {
                    ssr.toList(item);
                    if (item.equals(row.getString("Area3_")))
                        row.setValue("Area3_", item);
                }
            });
        }
        if (!"".equals(row.getString("Area3_"))) {
            var code1 = String.format("%s`%s`%s", row.getString("Area1_"), row.getString("Area2_"), row.getString("Area3_"));
            var area4 = base.getBaseArea(code1);
            form.onGetHtml("街道", ssr -> {
                for (var item : area4) {
                    ssr.toList(item);
                    if (item.equals(row.getString("Area4_")))
                        row.setValue("Area4_", item);
                }
            });
        }
    }

    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }

}
