/*
 * Maps mall operations to request paths and builds full URLs from them, either from a store's own
 * API path for corporations listed by ShopPlatformDiaoyou or from the diaoyou.site setting under
 * /public. getApi and isOpen share the same corporation-list membership test.
 */
package site.obvoro.common.admin.other.mall.diaoyou;

import cn.cerc.db.core.ConfigReader;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.core.Application;

import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.mall.bo.ShopPlatformDiaoyou;

public class MimrcMall {

    /**
     * 调用钓友商城服务器枚举
     */
    public enum CMallUrlEnum {
        发货("/FrmObvoroManager"),
        作废订单("/FrmObvoroManager.invalid"),
        获取最新发货店铺("/FrmGetLastCorpNo"),
        更新最新发货店铺("/FrmUpdateLastCorpNo"),
        用户查询词("/FrmObvoroManager.queryWord"),
        UserClient("/FrmUserClient"),
        DiaoyouIntergral("/FrmIntegralApi"),
        DiaoyouUserInfo("/FrmIntegralApi.getDiaoyouUserInfo"),
        ChangeIntegral("/FrmIntegralApi.changeIntegral"),
        DiaoyouUserInfoList("/FrmVipInfoApi"),
        DiaoyouIntergralDetail("/FrmIntegralApi.getVipIntegralDetail"),
        GetVipMaterial("/FrmVipInfoApi.getVipMaterial");

        private final String url;

        CMallUrlEnum(String url) {
            this.url = url;
        }

        /**
         * Private, yet reachable from MimrcMall's static methods because the enum is nested inside
         * it.
         */
        private String getUrl() {
            return this.url;
        }
    }

    /**
     * Returns null for a corporation outside the list; for a listed one with API path P, 发货 yields
     * P/FrmObvoroManager.
     */
    public static String getApi(String corpNo, CMallUrlEnum opera) {
        if (ShopPlatformDiaoyou.getCorpList().contains(corpNo)) {
            // 根据订单店铺编号，找到是哪个商城
            String path = Application.getBean(ShopPlatformDiaoyou.class).getApiPath(corpNo);
            return path + opera.getUrl();
        }
        return null;
    }

    public static boolean isOpen(String corpNo) {
        boolean result = false;
        if (ShopPlatformDiaoyou.getCorpList().contains(corpNo)) {
            result = true;
        }
        return result;
    }

    /**
     * With diaoyou.site set to S, DiaoyouUserInfo yields
     * S/public/FrmIntegralApi.getDiaoyouUserInfo; a missing or empty setting throws
     * WorkingException.
     */
    public static String getDiaoyouApiUrl(CMallUrlEnum opera) throws WorkingException {
        String diaoyouSite = ConfigReader.instance().getProperty("diaoyou.site", null);
        if (Utils.isEmpty(diaoyouSite)) {
            throw new WorkingException(Lang.as("获取钓友汇网址失败,请联系客服处理"));
        }
        return diaoyouSite + "/public" + opera.getUrl();
    }

}
