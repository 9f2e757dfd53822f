/*
 * Is filled by Jackson from the reply to the follower list call. total, count and data map by
 * field name, while next_openid maps through the annotation.
 */
package site.obvoro.common.admin.forms;

import java.util.List;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * 公众号获取用户列表返回体，一次最多拉取10000个关注者的OpenID
 */
public class WeChatPublicUserList {

    /**
     * 关注该公众账号的总用户数
     */
    private long total;
    /**
     * 拉取的OPENID个数
     */
    private long count;
    /**
     * 列表数据，OPENID的列表
     */
    private OpenIdList data;
    /**
     * 拉取列表的最后一个用户的OPENID，为空时表示已拉取完毕
     */
    @JsonProperty("next_openid")
    private String nextOpenid;

    /**
     * Matches the nested "data" object of the reply, whose "openid" array lists one page of
     * followers.
     */
    public static class OpenIdList {
        private List<String> openid;

        public List<String> getOpenid() {
            return openid;
        }
    }

    public long getTotal() {
        return total;
    }

    public long getCount() {
        return count;
    }

    /**
     * @return 本次拉取的OPENID列表，没有数据时为 null
     */
    public List<String> getData() {
        // Unwraps the nested list. When the reply has no data object, the result is null rather
        // than an empty list.
        return data == null ? null : data.getOpenid();
    }

    /**
     * Passing this value to the next request continues the listing from where this page ended.
     */
    public String getNextOpenid() {
        return nextOpenid;
    }

}
