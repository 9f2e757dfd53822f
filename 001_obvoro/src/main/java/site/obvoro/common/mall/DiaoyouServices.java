/*
 * Declares the service signatures used to call the Diaoyou server, grouped into nested classes by
 * the service class they target. Each nested class holds public constants whose string is
 * "ServiceClass.method". Every constant is bound to the single DiaoyouServer instance held by the
 * outer class, and callers such as MimrcMallUserOrder pass a constant to a service client's
 * setSign.
 */
package site.obvoro.common.mall;

import cn.cerc.mis.client.ServiceSign;

import java.util.Set;

import site.obvoro.common.admin.other.mall.diaoyou.DiaoyouServer;

public class DiaoyouServices {
    /**
     * Built once when the outer class initializes. Reading any nested constant first initializes
     * its nested class, and that class's initializer reads this field, which forces the outer
     * class to initialize first, so the server is already set when the signs are built.
     */
    private static final DiaoyouServer DiaoyouSite = new DiaoyouServer();

    /**
     * 用户信息
     */
    public static class SvrUserInfo {
        public static final ServiceSign register = new ServiceSign("SvrUserInfo.register", DiaoyouSite);
    }

    /**
     * 外网调用
     */
    public static class ApiIntegral {
        /**
         * setProperties returns the sign itself, so the constant keeps both the service name and
         * its declared field set, which here is only CorpNo_.
         */
        public static final ServiceSign getUserAuthenticityCount = new ServiceSign("ApiIntegral.getUserAuthenticityCount", DiaoyouSite)
                .setProperties(Set.of("CorpNo_"));

        public static final ServiceSign getUserVerifyHistory = new ServiceSign("ApiIntegral.getUserVerifyHistory", DiaoyouSite)
                .setProperties(Set.of("CorpNo_", "UserCode_"));
    }

    /**
     * 浏览记录
     */
    public static class SvrLoginHistory {
        public static final ServiceSign search = new ServiceSign("SvrLoginHistory.search", DiaoyouSite);
        /*
         * 弹出浏览用户列表
         */
        public static final ServiceSign list = new ServiceSign("SvrLoginHistory.list", DiaoyouSite);
    }

    /**
     * 收藏的改变
     */
    public static class SvrCollect {
        /*
         * 弹出收藏用户列表
         */
        public static final ServiceSign list = new ServiceSign("SvrCollect.list", DiaoyouSite);
        public static final ServiceSign loadIntegral = new ServiceSign("SvrCollect.loadIntegral", DiaoyouSite);
    }

    /**
     * 商家信息
     */
    public static class SvrMerchants {
        /**
         * MimrcMallUserOrder.syncShopInfo sends a merchant head through this sign after copying
         * the caller's row into the request head.
         */
        public static final ServiceSign modify = new ServiceSign("SvrMerchants.modify", DiaoyouSite);
    }

    /**
     * 素材
     */
    public static class SvrMaterial {
        public static final ServiceSign listUserMaterials = new ServiceSign("SvrMaterial.listUserMaterials", DiaoyouSite);
        public static final ServiceSign getShopMaterials = new ServiceSign("SvrMaterial.getShopMaterials", DiaoyouSite);
        public static final ServiceSign detail = new ServiceSign("SvrMaterial.detail", DiaoyouSite);
        public static final ServiceSign audit = new ServiceSign("SvrMaterial.audit", DiaoyouSite);
        /*
         * 素材审核列表，获取待审核的素材列表
         */
        public static final ServiceSign auditList = new ServiceSign("SvrMaterial.auditList", DiaoyouSite);
    }

    /**
     * 积分
     */
    public static class SvrIntegral {
        public static final ServiceSign append = new ServiceSign("SvrIntegral.append", DiaoyouSite);
        /*
         * 积分回收的收入
         */
        public static final ServiceSign recycleIncome = new ServiceSign("SvrIntegral.recycleIncome", DiaoyouSite);
    }

    /**
     * 用户消息
     */
    public static class ApiUserMessagePush {
        public static final ServiceSign sendOrderMessage = new ServiceSign("ApiUserMessagePush.sendOrderMessage", DiaoyouSite)
                .setProperties(Set.of("Content_", "Subject_", "TBNo_"));

        public static final ServiceSign activity = new ServiceSign("ApiUserMessagePush.activity", DiaoyouSite)
                .setProperties(Set.of("shop_no_", "title_", "activityId_"));
    }

}
