/*
 * Keeps a one-shot "back" link for a page in Redis, keyed by the user code, or by the HTTP session
 * id when there is no user code, plus the page number. Each of the three setters builds a
 * UrlRecord, serializes it to JSON and stores it for an hour. The record comes from the handle's
 * class, from the method that called setPage, or from values given by the caller. getUrlRecord
 * reads the key and then deletes it, so a stored link is handed back only once.
 */
package site.obvoro.common.cash.other;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.Utils;
import cn.cerc.db.redis.JedisFactory;
import cn.cerc.db.tool.JsonTool;
import cn.cerc.mis.core.SystemBuffer;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.mis.security.Webform;
import cn.cerc.ui.core.UrlRecord;

import java.lang.reflect.Method;
import java.util.Map;

import org.springframework.context.annotation.Description;

import redis.clients.jedis.Jedis;

public class BackPage {
    private final String redisKey;
    private final IHandle handle;

    public BackPage(IHandle handle, String pageNo) {
        this.handle = handle;
        // Users who are not logged in have no user code, so the session id keeps their back links
        // apart from other visitors'.
        if (Utils.isEmpty(handle.getUserCode())) {
            redisKey = MemoryBuffer.buildKey(SystemBuffer.User.BackUrl,
                handle.getRequest().getSession().getId(), pageNo);
        } else {
            redisKey = MemoryBuffer.buildKey(SystemBuffer.User.BackUrl,
                handle.getUserCode(), pageNo);
        }
    }

    public UrlRecord getUrlRecord() {
        UrlRecord result = null;
        try (Jedis jedis = JedisFactory.getJedis()) {
            String value = jedis.get(redisKey);
            if (!Utils.isEmpty(value)) {
                result = JsonTool.fromJson(value, UrlRecord.class);
                // The key is deleted after a successful read, so a second call without a new set
                // returns null.
                jedis.del(redisKey);
            }
        }
        return result;
    }

    public BackPage setForm() {
        // The handle is treated as the page being left; its runtime class name becomes the back
        // URL and its Webform name, if any, the label.
        Object sender = handle;
        String backUrl = sender.getClass().getSimpleName();
        String backName = Lang.get("obvoro.info", getClass().getSimpleName() + "setForm.1", "(未设置)");
        Webform describe = sender.getClass().getAnnotation(Webform.class);
        if (describe != null)
            backName = describe.name();
        UrlRecord url = new UrlRecord(backUrl, backName);
        String value = JsonTool.toJson(url);

        try (Jedis jedis = JedisFactory.getJedis()) {
            jedis.set(redisKey, value);
            // The link expires after 3600 seconds if it is never read.
            jedis.expire(redisKey, 3600);
        }
        return this;
    }

    public BackPage setPage(Map<String, String> params) {
        Object sender = handle;
        // 下标 2 为调用 setPage 的方法
        StackTraceElement[] stacktrace = Thread.currentThread().getStackTrace();
        StackTraceElement e = stacktrace[2];
        StringBuffer sb = new StringBuffer();
        sb.append(sender.getClass().getSimpleName()).append(".").append(e.getMethodName());
        Webform webform = sender.getClass().getAnnotation(Webform.class);
        String backName = Lang.get("obvoro.info", getClass().getSimpleName() + ".setPage.1", "(未设置)");
        if (webform != null)
            backName = webform.name();
        Method method = null;
        try {
            // getMethod with no parameter types finds only a public no-argument method; if none
            // exists, the exception is printed and the label stays the Webform name.
            method = sender.getClass().getMethod(e.getMethodName());
            if (method != null) {
                Description describe = method.getAnnotation(Description.class);
                if (describe != null)
                    backName = String.format("%s-%s", backName, describe.value());
            }
        } catch (NoSuchMethodException | SecurityException e1) {
            e1.printStackTrace();
        }

        UrlRecord url = new UrlRecord(sb.toString(), backName);
        if (params != null)
            params.forEach((key, value) -> url.putParam(key, value));
        String value = JsonTool.toJson(url);

        try (Jedis jedis = JedisFactory.getJedis()) {
            jedis.set(redisKey, value);
            jedis.expire(redisKey, 3600);
        }
        return this;
    }

    public BackPage setUrl(String backUrl, String backName) {
        UrlRecord url = new UrlRecord(backUrl, backName);
        String value = JsonTool.toJson(url);

        try (Jedis jedis = JedisFactory.getJedis()) {
            jedis.set(redisKey, value);
            jedis.expire(redisKey, 3600);
        }
        return this;
    }
}
