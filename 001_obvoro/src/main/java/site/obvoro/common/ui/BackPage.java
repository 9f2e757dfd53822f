/*
 * Stores and reads back a one-shot "back" target for a page in Redis. The key is built from the
 * signed-in user code, or from the HTTP session id when the user code is empty, plus the caller's
 * page number. Each of the three setters turns a UrlRecord into JSON with Gson and stores it for
 * one hour, replacing any earlier value. getUrlRecord reads the value back and deletes the key, so
 * a stored target can be used once. Both sides must pass the same pageNo for their keys to match.
 */
package site.obvoro.common.ui;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
import cn.cerc.db.redis.JedisFactory;
import cn.cerc.mis.core.SystemBuffer;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.mis.security.Webform;
import cn.cerc.ui.core.UrlRecord;

import com.google.gson.Gson;

import java.lang.reflect.Method;
import java.util.Map;

import org.springframework.context.annotation.Description;

import redis.clients.jedis.Jedis;

// 此类为支持页面返回功能
public class BackPage {
    private final String redisKey;
    private final IHandle handle;

    public BackPage(IHandle handle, String pageNo) {
        this.handle = handle;
        // Anonymous visitors fall back to the session id so that their back targets stay apart.
        // For example, user "U1" with page "P" gives a key built from BackUrl, "U1" and "P".
        if (Utils.isEmpty(handle.getUserCode())) {
            this.redisKey = MemoryBuffer.buildKey(SystemBuffer.User.BackUrl,
                    handle.getRequest().getSession().getId(), pageNo);
        } else {
            this.redisKey = MemoryBuffer.buildKey(SystemBuffer.User.BackUrl, handle.getUserCode(), pageNo);
        }
    }

    public UrlRecord getUrlRecord() {
        UrlRecord result = null;
        try (Jedis jedis = JedisFactory.getJedis()) {
            var value = jedis.get(redisKey);
            if (!Utils.isEmpty(value)) {
                result = new Gson().fromJson(value, UrlRecord.class);
                // Deleting after a successful read makes the record single-use, so a second call
                // returns null. A missing or empty value also returns null and leaves the key
                // untouched.
                jedis.del(redisKey);
            }
        }
        return result;
    }

    // 将当前页面保存为返回页
    public BackPage setForm() {
        var sender = this.handle;
        // The stored URL is the simple class name of the handle, so the back target is the form
        // itself and not a method on it.
        var backUrl = sender.getClass().getSimpleName();
        var backName = "(未设置)";
        var describe = sender.getClass().getAnnotation(Webform.class);
        if (describe != null)
            backName = describe.name();

        UrlRecord url = new UrlRecord(backUrl, backName);
        var value = new Gson().toJson(url);
        try (Jedis jedis = JedisFactory.getJedis()) {
            jedis.set(redisKey, value);
            // 3600 seconds: the back target expires one hour after the last set.
            jedis.expire(redisKey, 3600L);
        }
        return this;
    }

    // 将当前调用方法保存为返回页
    public BackPage setPage(Map<String, String> params) {
        var sender = this.handle;
        var stacktrace = Thread.currentThread().getStackTrace();
        // Index 2 depends on the stack layout: getStackTrace, then setPage, then the method that
        // called setPage. Calling setPage through another helper would record that helper's name
        // instead.
        var caller = stacktrace[2];// 第0个代表Thread,第1个代表当前方法，第2个代表调用方，可以指定数组index取得更高级的调用方
        StringBuffer sb = new StringBuffer();
        sb.append(sender.getClass().getSimpleName()).append(".").append(caller.getMethodName());

        var webform = sender.getClass().getAnnotation(Webform.class);
        String backName = "(未设置)";
        if (webform != null)
            backName = webform.name();

        Method method = null;
        try {
            // This finds only a public no-argument method with the caller's name. Otherwise the
            // exception is printed and the label stays the form name alone.
            method = sender.getClass().getMethod(caller.getMethodName());
            if (method != null) {
                var describe = method.getAnnotation(Description.class);
                if (describe != null)
                    backName = String.format("%s-%s", backName, describe.value());
            }
        } catch (NoSuchMethodException | SecurityException ex) {
            ex.printStackTrace();
        }

        UrlRecord url = new UrlRecord(sb.toString(), backName);
        if (params != null) {
            params.forEach((key, value) -> {
                url.putParam(key, value);
            });
        }
        var value = new Gson().toJson(url);
        try (Jedis jedis = JedisFactory.getJedis()) {
            jedis.set(redisKey, value);
            jedis.expire(redisKey, 3600L);
        }
        return this;
    }

    // 将指定链接保存为返回页
    public BackPage setUrl(String backUrl, String backName) {
        UrlRecord url = new UrlRecord(backUrl, backName);
        var value = new Gson().toJson(url);
        try (Jedis jedis = JedisFactory.getJedis()) {
            jedis.set(redisKey, value);
            jedis.expire(redisKey, 3600L);
        }
        return this;
    }

}
