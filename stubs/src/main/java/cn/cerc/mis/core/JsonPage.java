// Stand-in for the framework's cn.cerc.mis.core.JsonPage, written from this program's callers.
package cn.cerc.mis.core;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.JsonParser;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletResponse;

// A page that answers JSON: result, message, data and whatever was put.
public class JsonPage implements IPage {
    private IForm form;
    private HttpServletResponse response;
    private final Map<String, Object> items = new LinkedHashMap<>();

    public JsonPage() {
    }

    public JsonPage(IForm form) {
        this.form = form;
        if (form != null)
            this.response = form.getResponse();
    }

    // The form the page answers for.
    public JsonPage setOrigin(IForm form) {
        this.form = form;
        if (response == null && form != null)
            this.response = form.getResponse();
        return this;
    }

    public JsonPage setResponse(HttpServletResponse response) {
        this.response = response;
        return this;
    }

    public JsonPage setResultMessage(boolean result, String message) {
        items.put("result", result);
        items.put("message", message);
        return this;
    }

    public JsonPage setData(Object data) {
        items.put("data", data);
        return this;
    }

    public Object getData() {
        return items.get("data");
    }

    public JsonPage put(String key, Object value) {
        items.put(key, value);
        return this;
    }

    public Map<String, Object> getItems() {
        return items;
    }

    @Override
    public IForm getForm() {
        return form;
    }

    public String toJson() {
        return new Gson().toJson(toJsonValue(items));
    }

    @Override
    public String execute() throws ServletException, IOException {
        HttpServletResponse target = response != null ? response : (form != null ? form.getResponse() : null);
        if (target == null)
            return toJson();
        target.setContentType("application/json;charset=UTF-8");
        target.getWriter().print(toJson());
        return null;
    }
    // DataSet and DataRow values (also inside maps and lists) are written as their own JSON.
    private static Object toJsonValue(Object value) {
        if (value instanceof DataSet ds)
            return JsonParser.parseString(ds.json());
        if (value instanceof DataRow row)
            return JsonParser.parseString(row.json());
        if (value instanceof Map<?, ?> map) {
            Map<Object, Object> result = new LinkedHashMap<>();
            for (Map.Entry<?, ?> item : map.entrySet())
                result.put(item.getKey(), toJsonValue(item.getValue()));
            return result;
        }
        if (value instanceof Collection<?> list) {
            List<Object> result = new ArrayList<>();
            for (Object item : list)
                result.add(toJsonValue(item));
            return result;
        }
        return value;
    }
}
