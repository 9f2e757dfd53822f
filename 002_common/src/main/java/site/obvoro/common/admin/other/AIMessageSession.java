/*
 * Keeps one user's chat history with an AI code as a Redis list of JSON messages, kept in the
 * inherited MessageList while in use. The constructor loads the stored list. add appends in memory
 * and also queues the message in cacheList. commit writes only the queued messages back, then
 * empties the queue, so anything added after the last commit lives in memory only.
 */
package site.obvoro.common.admin.other;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
import cn.cerc.db.redis.JedisFactory;
import cn.cerc.db.tool.JsonTool;
import cn.cerc.mis.other.MemoryBuffer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import redis.clients.jedis.Jedis;

import site.obvoro.common.api.xunfei.bigmodel.MessageList;
import site.obvoro.common.api.xunfei.bigmodel.RoleMessage;

/**
 * AI 智能助手
 */
public class AIMessageSession extends MessageList {
    private final String userCode;
    private final String aiCode;
    /**
     * Messages added since the last commit; the history loaded by init never enters this list.
     */
    private final List<RoleMessage> cacheList = new ArrayList<>();

    public AIMessageSession(String userCode, String aiCode) {
        this.userCode = userCode;
        this.aiCode = aiCode;
        this.init();
    }

    private void init() {
        List<String> list;
        var key = this.buildKey();
        try (var redis = JedisFactory.getJedis()) {
            var len = redis.llen(key);
            list = redis.lrange(key, 0, len);
        }
        if (!Utils.isEmpty(list)) {
            for (var json : list) {
                // super.add skips the overridden add, so restored history is not queued and pushed
                // to Redis a second time on commit.
                super.add(JsonTool.fromJson(json, RoleMessage.class));
            }
        }
    }

    public String buildKey() {
        // The object key is built from "userCode.aiCode"; for example, user "U1" and AI code
        // "C1AI" give the suffix "U1.C1AI".
        return MemoryBuffer.buildObjectKey(AIMessageSession.class, String.join(".", userCode, aiCode));
    }

    @Override
    public void add(RoleMessage message) {
        super.add(message);
        this.cacheList.add(message);
    }

    public void commit() {
        // When aiCode does not end in "AI", commit returns before clear, so the queued messages
        // stay in cacheList.
        if (!isAI(aiCode)) {
            return;
        }
        var key = this.buildKey();
        for (var message: this.cacheList) {
            // Each message gets its own connection. After each push, a list longer than 40 loses
            // its oldest entry from the left, so the 41st message drops the first. Every write
            // also resets the 15-day expiry.
            try (var redis = JedisFactory.getJedis()) {
                redis.rpush(key, JsonTool.toJson(message));
                // 存40条
                if (redis.llen(key) > 40) {
                    redis.lpop(key);
                }
                // 存 15 天
                redis.expire(key, TimeUnit.DAYS.toSeconds(15));
            }
        }
        this.cacheList.clear();
    }

    public static String getAiCode(IHandle handle) {
        // For example, corp "C1" gives "C1AI", which isAI accepts.
        return handle.getCorpNo() + "AI";
    }

    public static boolean isAI(String userCode) {
        // Null or empty codes are never treated as AI codes.
        if (Utils.isEmpty(userCode)) {
            return false;
        } else {
            return userCode.endsWith("AI");
        }
    }
}
