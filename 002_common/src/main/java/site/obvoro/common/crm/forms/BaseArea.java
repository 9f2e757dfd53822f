/*
 * Serves cascading administrative-area option lists: a request with a backtick-joined areaCode
 * gets back JSON listing the next level down, and the two downloadArea overloads fill form fields
 * level by level. getBaseArea is the shared source for both. It reads one cached map of area code
 * to child list from a Redis record scoped to the current corp. On a miss it queries the area
 * service, prepends a placeholder entry, stores the list in the map and posts the whole map back.
 * Callers pass the parent chain without the child level, e.g. "北京市`北京市" to get its districts.
 */
package site.obvoro.common.crm.forms;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Lang;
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
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.cache.BufferType;
import site.obvoro.common.my.forms.ui.CustomForm;
import site.obvoro.common.my.forms.ui.parts.UIFormVertical;
import site.obvoro.csp.api.ApiCusArea;
import site.obvoro.csp.api.CspServer;

@Webform(name = "全国地市区域获取", group = MenuGroupEnum.其它工具, module = "my")
@Permission("users")
/**
 * 为行政区域选择增加缓存的形式,并封装为可以被调用的方法
 * @color LightPink 注意：方法参数说明 areaCode=Area1_`Area2_`Area3_`Area4_
 */
@Component
@Scope(value = "prototype")
public class BaseArea extends CustomForm {

    public static final String SpecialArea = Lang.as("海外其它地区");

    @Override
    public IPage execute() throws IOException {
        // An empty or missing areaCode is answered with ok=false and no areaList; both branches
        // write the JSON body themselves and return null.
        String areaCode = getRequest().getParameter("areaCode");
        Map<String, Object> map = new HashMap<>();
        if (Utils.isEmpty(areaCode)) {
            map.put("ok", false);
            map.put("msg", Lang.as("区域不允许为空"));
            getResponse().getWriter().print(new ObjectMapper().writeValueAsString(map));
            return null;
        }
        map.put("ok", true);
        // getBaseArea throws a RuntimeException when the area service fails, so no ok=false JSON
        // is written in that case.
        map.put("areaList", getBaseArea(areaCode));
        map.put("msg", Lang.as("下级获取区域成功"));
        String josn = new ObjectMapper().writeValueAsString(map);
        getResponse().getWriter().print(josn);
        return null;
    }

    public List<String> getBaseArea(String areaCode) {
        // Every area code shares this one record, so each lookup deserializes the full map for the
        // corp and each miss rewrites it.
        RedisRecord buff = new RedisRecord(BufferType.getUserForm, getCorpNo(), "BaseArea" + ".getBaseArea");
        String json = buff.getString("jsonArea");
        Gson gson = new Gson();
        Map<String, List<String>> items = null;
        // An empty stored string skips parsing; a null parse result is replaced by an empty map
        // just below, so a miss always has a map to add to.
        if (!"".equals(json)) {
            items = gson.fromJson(json, new TypeToken<Map<String, List<String>>>() {
            }.getType());
        }
        if (items == null) {
            items = new HashMap<>();
        }
        // Cached lists are returned as they are, including a list holding only the "(无)" entry, so
        // a parent with no children is not queried again while the record holds it.
        if (items.get(areaCode) != null) {
            return items.get(areaCode);
        } else {
            // Splitting on the backtick gives the parent chain; its length n decides the column
            // read back below, Area{n+1}_.
            String[] areas = areaCode.split("`");
            DataRow headIn = new DataRow();
            // areaCode 为 "Area1_" 时表示获取第一级区域，不带查询条件
            if (!"Area1_".equals(areaCode)) {
                // Only the first three segments become filters. The literal "Area1_" is excluded
                // because splitting it would give one segment, which would then be sent as an
                // Area1_ filter.
                if (areas.length > 0) {
                    headIn.setValue("Area1_", areas[0]);
                }
                if (areas.length > 1) {
                    headIn.setValue("Area2_", areas[1]);
                }
                if (areas.length > 2) {
                    headIn.setValue("Area3_", areas[2]);
                }
            }
            DataSet dataOut =  CspServer.target(ApiCusArea.class).Download_Area(this,headIn);
            // The service message is raised as an unchecked exception, and nothing is cached for
            // that code.
            if (dataOut.isFail()) {
                throw new RuntimeException(dataOut.message());
            }
            List<String> areaList = new ArrayList<>();
            // The first entry is a placeholder, "请选择" when rows came back and "(无)" when none did,
            // so the returned list is never empty.
            if(dataOut.size()>0){
                areaList.add(Lang.as("请选择"));
            }else{
                areaList.add(Lang.as("(无)"));
            }
            while (dataOut.fetch()) {
                // Worked example: "北京市`北京市" splits into 2 segments, so each row contributes its
                // Area3_ value; for the top-level request the row's Area1_ is read instead.
                if (!"Area1_".equals(areaCode)) {
                    areaList.add(dataOut.getString(String.format("Area%d_", areas.length + 1)));
                } else {
                    areaList.add(dataOut.getString("Area1_"));
                }
            }
            // The new list joins the whole map, which is re-serialized and posted back to the same
            // Redis record.
            items.put(areaCode, areaList);
            buff.setValue("jsonArea", gson.toJson(items));
            buff.post();
            return areaList;
        }

    }

    /**
     * Fills fdArea2 to fdArea4 in cascade. Each level is loaded only when the field above has a
     * non-empty value. An option equal to the record's stored value is written into the form's
     * current row so that it stays selected. Lookups go through the passed base instance rather
     * than this one.
     */
    public void downloadArea(UIFormVertical form, DataRow record, BaseArea base, OptionField fdArea1, OptionField fdArea2,
                             OptionField fdArea3, OptionField fdArea4) {
        // 北京
        if (!"".equals(fdArea1.getString())) {
            List<String> area2 = base.getBaseArea(fdArea1.getString());
            for (String area: area2) {
                fdArea2.put(area, area);
                if (area.equals(record.getString("Area2_"))) {
                    form.current().setValue(fdArea2.getField(), area);
                }
            }
        }
        // 北京市`北京市
        if (!"".equals(fdArea2.getString())) {
            List<String> area3 = base.getBaseArea(String.format("%s`%s", fdArea1.getString(), fdArea2.getString()));
            for (String area: area3) {
                fdArea3.put(area, area);
                if (area.equals(record.getString("Area3_"))) {
                    form.current().setValue(fdArea3.getField(), area);
                }
            }
        }
        // 北京市`北京市`朝阳区
        if (!"".equals(fdArea3.getString())) {
            String code = String.format(
                    "%s`%s`%s", fdArea1.getString(), fdArea2.getString(), fdArea3.getString());
            List<String> area4 = base.getBaseArea(code);
            for (String area: area4) {
                fdArea4.put(area, area);
                if (area.equals(record.getString("Area4_"))) {
                    form.current().setValue(fdArea4.getField(), area);
                }
            }
        }
    }
    /**
     * VuiForm variant of the same cascade, driven by the row's values. Each child list is fetched
     * immediately. The callback given to onGetHtml for the field titled 城市, 县区 or 街道 then adds
     * every entry through ssr.toList. Each level runs only when its parent column in row is
     * non-empty.
     */
    public void downloadArea(VuiForm form, DataRow row, BaseArea base) {
        if (!"".equals(row.getString("Area1_"))) {
            List<String> area2 = base.getBaseArea(row.getString("Area1_"));
            form.onGetHtml(Lang.as("城市"), ssr -> {
                for (String item : area2) {
                    ssr.toList(item);
                    if (item.equals(row.getString("Area2_"))) {
                        row.setValue("Area2_", item);
                    }
                }
            });

        }

        if (!"".equals(row.getString("Area2_"))) {
            List<String> area3 = base.getBaseArea(
                    String.format("%s`%s", row.getString("Area1_"),
                            row.getString("Area2_")
                    ));
            form.onGetHtml(Lang.as("县区"), ssr -> {
                for (String item : area3) {
                    ssr.toList(item);
                    if (item.equals(row.getString("Area3_"))) {
                        row.setValue("Area3_", item);
                    }
                }
            });

        }

        if (!"".equals(row.getString("Area3_"))) {
            String code1 = String.format(
                    "%s`%s`%s", row.getString("Area1_"),
                    row.getString("Area2_"), row.getString("Area3_"));
            List<String> area4 = base.getBaseArea(code1);
            form.onGetHtml(Lang.as("街道"), ssr -> {
                for (String item : area4) {
                    ssr.toList(item);
                    if (item.equals(row.getString("Area4_"))) {
                        row.setValue("Area4_", item);
                    }
                }
            });
        }
    }

    /**
     * Hands funcId to the base form's default dispatch.
     */
    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }
}
