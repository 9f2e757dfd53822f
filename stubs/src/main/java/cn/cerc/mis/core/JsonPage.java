// Stand-in for the framework's cn.cerc.mis.core.JsonPage, written from this program's callers.
package cn.cerc.mis.core;

import java.io.IOException;
import java.util.LinkedHashMap;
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
        Gson gson = new Gson();
        Map<String, Object> out = new LinkedHashMap<>();
        for (Map.Entry<String, Object> item : items.entrySet()) {
            Object value = item.getValue();
            if (value instanceof DataSet ds)
                out.put(item.getKey(), JsonParser.parseString(ds.json()));
            else if (value instanceof DataRow row)
                out.put(item.getKey(), JsonParser.parseString(row.json()));
            else
                out.put(item.getKey(), value);
        }
        return gson.toJson(out);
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
}
