/*
 * Holds the JSON body of WeChat's official-account user info call, filled by JsonTool.fromJson in
 * WeChatPublicTool.getUserInfo. Fields whose JSON key is snake_case carry a JsonProperty mapping,
 * the rest match their key directly, and each field has a plain getter and setter.
 */
package site.obvoro.common.admin.forms;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * 公众号获取用户基本信息返回体
 */
public class WeChatPublicUserInfo {

    /**
     * 用户是否订阅该公众号标识
     */
    private long subscribe;
    /**
     * 用户的标识，对当前公众号唯一
     */
    private String openid;
    /**
     * 用户的语言
     */
    private String language;
    /**
     * 用户关注时间，为时间戳
     */
    @JsonProperty("subscribe_time")
    private long subscribeTime;
    /**
     * 用户的 UnionID
     */
    private String unionid;
    /**
     * 公众号运营者对粉丝的备注
     */
    private String remark;
    /**
     * 用户所在的分组ID
     */
    private long groupid;
    /**
     * 用户被打上的标签ID列表
     */
    @JsonProperty("tagid_list")
    private long[] tagidList;
    /**
     * 返回用户关注的渠道来源
     */
    @JsonProperty("subscribe_scene")
    private String subscribeScene;
    /**
     * 二维码扫码场景
     */
    @JsonProperty("qr_scene")
    private long qrScene;
    /**
     * 二维码扫码场景描述
     */
    @JsonProperty("qr_scene_str")
    private String qrSceneStr;

    /**
     * Left at 0 when the body has no subscribe key, since the field is a primitive long.
     */
    public long getSubscribe() {
        return subscribe;
    }

    public void setSubscribe(long subscribe) {
        this.subscribe = subscribe;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    /**
     * The raw timestamp number as WeChat sends it; no conversion to a date is done here.
     */
    public long getSubscribeTime() {
        return subscribeTime;
    }

    public void setSubscribeTime(long subscribeTime) {
        this.subscribeTime = subscribeTime;
    }

    /**
     * WeChatPublicTool.main uses this value both to find the bound UserAccountEntity and as part
     * of the WeChatUserOpenIdEntity key; it is null when the body omits it.
     */
    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public long getGroupid() {
        return groupid;
    }

    public void setGroupid(long groupid) {
        this.groupid = groupid;
    }

    /**
     * Returns the array field itself, so changes made to it show in this object; null when no tag
     * list was sent.
     */
    public long[] getTagidList() {
        return tagidList;
    }

    public void setTagidList(long[] tagidList) {
        this.tagidList = tagidList;
    }

    public String getSubscribeScene() {
        return subscribeScene;
    }

    public void setSubscribeScene(String subscribeScene) {
        this.subscribeScene = subscribeScene;
    }

    /**
     * Like the other long fields, this is 0 both when the key is absent and when WeChat sends
     * zero, so the two cases cannot be told apart here.
     */
    public long getQrScene() {
        return qrScene;
    }

    public void setQrScene(long qrScene) {
        this.qrScene = qrScene;
    }

    public String getQrSceneStr() {
        return qrSceneStr;
    }

    public void setQrSceneStr(String qrSceneStr) {
        this.qrSceneStr = qrSceneStr;
    }
}
