// Stand-in for the framework's cn.cerc.mis.client.ResponseData, written from this program's callers.
package cn.cerc.mis.client;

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
import cn.cerc.mis.core.IForm;
import cn.cerc.mis.core.IPage;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletResponse;

// A JSON answer: result, message and data, written to the response.
public class ResponseData implements IPage {
    private HttpServletResponse response;
    private final Map<String, Object> items = new LinkedHashMap<>();

    public ResponseData setResponse(HttpServletResponse response) {
        this.response = response;
        return this;
    }

    public ResponseData setResultMessage(boolean result, String message) {
        items.put("result", result);
        items.put("message", message);
        return this;
    }

    public ResponseData setResultMessage(boolean result, String format, Object... args) {
        return setResultMessage(result, String.format(format, args));
    }

    public ResponseData setData(Object data) {
        items.put("data", data);
        return this;
    }

    // Puts dataOut as the data of the answer.
    public ResponseData setDataOut(DataSet dataOut) {
        items.put("data", dataOut);
        return this;
    }

    public Object getData() {
        return items.get("data");
    }

    public ResponseData put(String key, Object value) {
        items.put(key, value);
        return this;
    }

    @Override
    public IForm getForm() {
        return null;
    }

    @Override
    public String execute() throws ServletException, IOException {
        response.setContentType("application/json;charset=UTF-8");
        response.getWriter().print(new Gson().toJson(toJsonValue(items)));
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
