/*
 * Keeps a per-user Redis hash of conversation summaries. Each field is keyed by the other party's
 * code and holds a JSON MessageCacheRecord with display name, last topic, content, mvClass, time
 * and unread count. updateCache runs once per message and touches up to two hashes: the
 * recipient's, where the unread count grows, and the sender's, where it does not. Every write
 * resets the key's expiry to RedisRecord.TIMEOUT. The builder and the chaining setters only
 * assemble records.
 */
package site.obvoro.common.my.utils;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.redis.JedisFactory;
import cn.cerc.db.redis.RedisRecord;
import cn.cerc.db.tool.JsonTool;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.other.MemoryBuffer;

import java.util.Map;

import redis.clients.jedis.Jedis;

import site.obvoro.common.admin.entity.UserInfoEntity;
import site.obvoro.common.admin.entity.UserMessageEntity;
import site.obvoro.common.admin.other.AIMessageSession;
import site.obvoro.common.my.entity.MessageGroupEntity;

public class MessageCacheRecord {
    private String name;
    /**
     * Unread count for this conversation; only the recipient side increments it.
     */
    private Integer unReadNum;
    private String topic;
    private String time;
    private String content;
    private String mvClass;

    /**
     * The listed sender codes are folded to the empty string, so all such messages share one field
     * in the recipient's hash and skip the sender-side update.
     */
    public static void updateCache(IHandle handle, String subject, String content, String mvClass, String toUser, String fromUser, String time) {
        if ("99900101".equals(fromUser) || "FlowUser_".equals(fromUser) || "".equals(fromUser)) {
            fromUser = "";
        }

        //接收人
        if (!AIMessageSession.isAI(toUser)) {
            // AI recipients get no cache entry, and a recipient code with no user row is skipped
            // as well.
            UserInfoEntity.Index_UserCode usersEntity = EntityOne.open(handle, UserInfoEntity.Index_UserCode.class, toUser).get();
            if (usersEntity != null) {
                String toUserId = usersEntity.getID_();
                // 获取 redis 客户端
                String key = MemoryBuffer.buildObjectKey(UserMessageEntity.class, toUserId, 10);
                Map<String, String> toUserItems;
                // Reading the hash also refreshes its expiry, even when no field changes
                // afterwards.
                try (Jedis redis = JedisFactory.getJedis()) {
                    toUserItems = redis.hgetAll(key);
                    // 设置缓存过期时间
                    redis.expire(key, RedisRecord.TIMEOUT);
                }
                // For an existing conversation, the last-message fields are overwritten and one
                // unread is added, so a stored count of 2 becomes 3.
                if (toUserItems.containsKey(fromUser)) {
                    MessageCacheRecord record = JsonTool.fromJson(toUserItems.get(fromUser), MessageCacheRecord.class);
                    record.setTime(time);
                    record.setTopic(subject);
                    record.setContent(content);
                    record.setMvClass(mvClass);
                    // 未读消息数加1
                    record.setUnReadNum(record.getUnReadNum() + 1);
                    try (Jedis redis = JedisFactory.getJedis()) {
                        redis.hset(key, fromUser, JsonTool.toJson(record));
                        redis.expire(key, RedisRecord.TIMEOUT);
                    }
                } else {
                    String name;
                    // Group senders carry a g_ prefix, and their name is looked up among message
                    // groups by the code after it, so g_sales uses sales. All other senders,
                    // including the folded empty code, are looked up among users.
                    if (fromUser.startsWith("g_")) {
                        name = EntityQuery.findBatch(handle, MessageGroupEntity.class)
                                .getOrDefault(MessageGroupEntity::getName_, fromUser.substring(2));
                    } else {
                        name = EntityQuery.findBatch(handle, UserInfoEntity.Index_UserCode.class)
                                .getOrDefault(UserInfoEntity::getName_, fromUser);
                    }
                    // A new entry starts at one unread, except for a message to oneself, which
                    // starts at zero.
                    MessageCacheRecord item = MessageCacheRecord.builder()
                            .name(name)
                            .topic(subject)
                            .content(content)
                            .mvClass(mvClass)
                            .time(time)
                            .unReadNum(fromUser.equals(toUser) ? 0 : 1)
                            .build();
                    try (Jedis redis = JedisFactory.getJedis()) {
                        redis.hset(key, fromUser, JsonTool.toJson(item));
                        redis.expire(key, RedisRecord.TIMEOUT);
                    }
                }
            }
        }

        //发送人(非自己，非系统消息，非群组，非AI)
        if (!fromUser.equals(toUser) && !"".equals(fromUser) && !fromUser.startsWith("g_") && !AIMessageSession.isAI(fromUser)) {
            // The sender's hash is keyed by their user ID and its field by toUser, mirroring the
            // recipient side. The unread count is never raised here.
            String fromUserId = EntityOne.open(handle, UserInfoEntity.Index_UserCode.class, fromUser).get().getID_();
            // 获取 redis 客户端
            String key = MemoryBuffer.buildObjectKey(UserMessageEntity.class, fromUserId, 10);
            Map<String, String> fromUserItems;
            // Unlike the recipient side, reading here does not refresh the expiry; only the write
            // below does.
            try (Jedis redis = JedisFactory.getJedis()) {
                fromUserItems = redis.hgetAll(key);
            }
            if (fromUserItems.containsKey(toUser)) {
                MessageCacheRecord record = JsonTool.fromJson(fromUserItems.get(toUser), MessageCacheRecord.class);
                record.setTime(time);
                record.setTopic(subject);
                record.setContent(content);
                record.setMvClass(mvClass);
                try (Jedis redis = JedisFactory.getJedis()) {
                    redis.hset(key, toUser, JsonTool.toJson(record));
                    redis.expire(key, RedisRecord.TIMEOUT);
                }
            } else {
                String nickName = EntityQuery.findBatch(handle, UserInfoEntity.Index_UserCode.class)
                        .getOrDefault(UserInfoEntity::getName_, toUser);
                // A new sender-side entry is named after the recipient and starts with zero
                // unread.
                MessageCacheRecord item = MessageCacheRecord.builder()
                        .name(nickName)
                        .topic(subject)
                        .content(content)
                        .mvClass(mvClass)
                        .time(time)
                        .unReadNum(0)
                        .build();
                try (Jedis redis = JedisFactory.getJedis()) {
                    redis.hset(key, toUser, JsonTool.toJson(item));
                    redis.expire(key, RedisRecord.TIMEOUT);
                }
            }
        }
    }

    public MessageCacheRecord() {
    }

    /**
     * The argument order differs from the field declarations: time comes last.
     */
    public MessageCacheRecord(String name, Integer unReadNum, String topic, String content, String mvClass, String time) {
        this.name = name;
        this.unReadNum = unReadNum;
        this.topic = topic;
        this.content = content;
        this.mvClass = mvClass;
        this.time = time;
    }

    public String getName() {
        return name;
    }

    public MessageCacheRecord setName(String name) {
        this.name = name;
        return this;
    }

    public Integer getUnReadNum() {
        return unReadNum;
    }

    public MessageCacheRecord setUnReadNum(Integer unReadNum) {
        this.unReadNum = unReadNum;
        return this;
    }

    public String getTopic() {
        return topic;
    }

    public MessageCacheRecord setTopic(String topic) {
        this.topic = topic;
        return this;
    }

    public String getContent() {
        return content;
    }

    /**
     * setContent and setMvClass return void, unlike the other setters, so they cannot be chained.
     */
    public void setContent(String content) {
        this.content = content;
    }

    public String getMvClass() {
        return mvClass;
    }

    public void setMvClass(String mvClass) {
        this.mvClass = mvClass;
    }

    public String getTime() {
        return time;
    }

    public MessageCacheRecord setTime(String time) {
        this.time = time;
        return this;
    }

    /**
     * The lowercase builder class mirrors the record's fields and passes them to the six-argument
     * constructor; any field left unset stays null.
     */
    public static builder builder() {
        return new builder();
    }

    public static class builder {
        private String name;
        private Integer unReadNum;
        private String topic;
        private String content;
        private String mvClass;
        private String time;

        public builder name(String name) {
            this.name = name;
            return this;
        }

        public builder unReadNum(Integer unReadNum) {
            this.unReadNum = unReadNum;
            return this;
        }

        public builder topic(String topic) {
            this.topic = topic;
            return this;
        }

        public builder content(String content) {
            this.content = content;
            return this;
        }

        public builder mvClass(String mvClass) {
            this.mvClass = mvClass;
            return this;
        }

        public builder time(String time) {
            this.time = time;
            return this;
        }

        private builder() {
        }

        public MessageCacheRecord build() {
            return new MessageCacheRecord(name, unReadNum, topic, content, mvClass, time);
        }
    }
}
