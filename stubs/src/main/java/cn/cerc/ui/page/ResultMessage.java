// Stand-in for the framework's cn.cerc.ui.page.ResultMessage, written from this program's callers.
package cn.cerc.ui.page;

import com.google.gson.JsonObject;

/** The answer of an ajax call: result, message, data and url, written as JSON by toString. */
public class ResultMessage {
    private boolean result;
    private String message;
    private String data;
    private String url;

    public ResultMessage() {
    }

    public ResultMessage(boolean result, String message) {
        this.result = result;
        this.message = message;
    }

    public boolean isResult() {
        return result;
    }

    public ResultMessage setResult(boolean result) {
        this.result = result;
        return this;
    }

    public String getMessage() {
        return message;
    }

    public ResultMessage setMessage(String message) {
        this.message = message;
        return this;
    }

    public String getData() {
        return data;
    }

    public ResultMessage setData(String data) {
        this.data = data;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public ResultMessage setUrl(String url) {
        this.url = url;
        return this;
    }

    @Override
    public String toString() {
        JsonObject json = new JsonObject();
        json.addProperty("result", result);
        json.addProperty("message", message);
        if (data != null)
            json.addProperty("data", data);
        if (url != null)
            json.addProperty("url", url);
        return json.toString();
    }
}
