/*
 * Reads official-account followers from WeChat and records their openids locally. getUserInfo and
 * getUserList each fetch the shared app token through WeChatLoginTool.getMpAccessToken. When
 * WeChat answers with errcode, they log the body and return null or an empty Optional. main pages
 * through the follower list and fetches each follower's unionid. It then looks up the account
 * bound to that unionid and opens or inserts a WeChatUserOpenIdEntity row for the unionid and
 * openid pair.
 */
package site.obvoro.common.admin.forms;

import cn.cerc.db.core.Curl;
import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.SqlWhere;
import cn.cerc.db.core.Utils;
import cn.cerc.db.tool.JsonTool;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.queue.TaskHandle;

import java.util.Optional;
import java.util.Set;
import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import site.obvoro.common.admin.entity.UserAccountEntity;
import site.obvoro.common.admin.entity.WeChatUserOpenIdEntity;

public class WeChatPublicTool {
    private static final Logger log = LoggerFactory.getLogger(WeChatPublicTool.class);

    /**
     * 获取用户基本信息（包括UnionID机制）
     *
     * @param openId 用户的标识，对当前公众号唯一
     */
    public static WeChatPublicUserInfo getUserInfo(String openId) {
        String accessToken = WeChatLoginTool.getMpAccessToken(WeChatLoginConfig.PUBLIC_ACCOUNT_APPID, WeChatLoginConfig.PUBLIC_ACCOUNT_SECRET);
        Curl curl = new Curl();
        curl.put("access_token", accessToken);
        curl.put("openid", openId);
        curl.put("lang","zh_CN"); // 返回信息使用的语言：简体中文

        String json = curl.doGet("https://api.weixin.qq.com/cgi-bin/user/info");
        DataRow row = new DataRow().setJson(json);
        // WeChat returns failures inside the body as errcode, so this is checked before mapping;
        // callers must handle the null that results.
        if (row.hasValue("errcode")) {
            log.warn("获取公众号用户信息失败：{}", json);
            return null;
        }

        return JsonTool.fromJson(json, WeChatPublicUserInfo.class);
    }

    /**
     * 获取公众号的用户列表<br>
     *
     * 返回的列表不包含 UnionId，需要通过 {@link #getUserInfo(String)} 获取
     *
     * @param nextOpenId 第一个拉取的OPENID，不填默认从头开始拉取
     * @return 返回公众号用户列表信息
     */
    public static Optional<WeChatPublicUserList> getUserList(String nextOpenId) {
        String accessToken = WeChatLoginTool.getMpAccessToken(WeChatLoginConfig.PUBLIC_ACCOUNT_APPID, WeChatLoginConfig.PUBLIC_ACCOUNT_SECRET);
        Curl curl = new Curl();
        curl.put("access_token", accessToken);

        // When nextOpenId is empty the parameter is omitted and the list starts from the first
        // follower.
        if (Utils.isNotEmpty(nextOpenId)) {
            curl.put("next_openid", nextOpenId);
        }

        String json = curl.doGet("https://api.weixin.qq.com/cgi-bin/user/get");
        DataRow row = new DataRow().setJson(json);
        if (row.hasValue("errcode")) {
            log.warn("获取公众号用户列表失败：{}", json);
            return Optional.empty();
        }
        return Optional.ofNullable(JsonTool.fromJson(json, WeChatPublicUserList.class));
    }

    public static void main(String[] args) {
        String nextOpenId = null;
        WeChatPublicUserList userList;
        do {
            // Each pass fetches one page; a failed page makes orElseThrow throw
            // NoSuchElementException, which stops the whole run.
            userList = getUserList(nextOpenId).orElseThrow();
            var data = userList.getData();
            // A page with no data list ends the run, even if earlier pages were already processed.
            if (data == null) {
                return;
            }
            for (String openId : data) {
                WeChatPublicUserInfo userInfo = getUserInfo(openId);
                // Followers whose info call failed are skipped and get no row on this run.
                if (userInfo == null) {
                    continue;
                }
                try (TaskHandle handle = new TaskHandle()) {
                    Set<UserAccountEntity> accounts = EntityQuery.findMany(handle, UserAccountEntity.class, (Consumer<SqlWhere>) where -> {
                        where.eq("WeChatUnionID_", userInfo.getUnionid());
                    });
                    // A unionid shared by several accounts is ambiguous, so the follower is logged
                    // and skipped rather than bound to one of them.
                    if (accounts.size() > 1) {
                        log.error("{} WeChatUnionID_ 绑定了多个用户", userInfo.getUnionid());
                        continue;
                    }
                    Optional<UserAccountEntity> optional = accounts.stream().findFirst();
                    optional.ifPresent(account -> log.info("unionId: {}, openId: {}, phone: {}, lastUser: {}, accountId: {}",
                            account.getWeChatUnionID_(), openId, account.getLoginMobile_(), account.getLastLoginUser_(), account.getAccountID_()));
                    // The row is opened by unionid and openid; the callback fills the fields of
                    // the row that is inserted when that pair is not found.
                    EntityOne.open(handle, WeChatUserOpenIdEntity.class, userInfo.getUnionid(), openId).orElseInsert(item -> {
                        item.setUnionId_(userInfo.getUnionid());
                        item.setType_(WeChatUserOpenIdEntity.OpenIdTypeEnum.公众号);
                        item.setOpenId_(openId);
                        // 读取用户绑定的手机号
                        optional.map(UserAccountEntity::getLoginMobile_).ifPresent(item::setMobile_);
                        item.setAllowPush_(false); // 默认不允许推送
                    });
                }
            }
        } while (Utils.isNotEmpty(nextOpenId = userList.getNextOpenid()));
    }
}
