/*
 * Declares the service signs bound to DiaoyouServer. Every constant here passes
 * DiaoyouServer.class as a second constructor argument, unlike the one-argument signs in the
 * sibling sign classes. Signs are grouped by service in static nested classes and named as
 * service, dot, method.
 */
package site.obvoro.common.sign;

import cn.cerc.mis.client.ServiceSign;

import java.util.Set;

import site.obvoro.common.admin.other.mall.diaoyou.DiaoyouServer;

public class DiaoyouServices {
    public static class SvrCollect {
        /**
         * list also appears in SvrLoginHistory, but each field refers to its own service string.
         */
        public final static ServiceSign loadIntegral = new ServiceSign("SvrCollect.loadIntegral", DiaoyouServer.class);
        public final static ServiceSign list = new ServiceSign("SvrCollect.list", DiaoyouServer.class);
    }

    public static class SvrMaterial {
        public final static ServiceSign audit = new ServiceSign("SvrMaterial.audit", DiaoyouServer.class);
        public final static ServiceSign auditList = new ServiceSign("SvrMaterial.auditList", DiaoyouServer.class);
        public final static ServiceSign detail = new ServiceSign("SvrMaterial.detail", DiaoyouServer.class);
        public final static ServiceSign getShopMaterials = new ServiceSign("SvrMaterial.getShopMaterials", DiaoyouServer.class);
        public final static ServiceSign listUserMaterials = new ServiceSign("SvrMaterial.listUserMaterials", DiaoyouServer.class);
    }

    public static class SvrIntegral {
        public final static ServiceSign append = new ServiceSign("SvrIntegral.append", DiaoyouServer.class);
        public final static ServiceSign recycleIncome = new ServiceSign("SvrIntegral.recycleIncome", DiaoyouServer.class);
    }

    public static class ApiIntegral {
        /**
         * setProperties is chained on the new sign and its result is stored, so it returns a
         * ServiceSign. The names go in through Set.of, which keeps no order and throws
         * IllegalArgumentException on a duplicate while the class initializes.
         */
        public final static ServiceSign getUserAuthenticityCount = new ServiceSign("ApiIntegral.getUserAuthenticityCount", DiaoyouServer.class).setProperties(Set.of("CorpNo_"));
        public final static ServiceSign getUserVerifyHistory = new ServiceSign("ApiIntegral.getUserVerifyHistory", DiaoyouServer.class).setProperties(Set.of("CorpNo_", "UserCode_"));
    }

    public static class SvrLoginHistory {
        public final static ServiceSign search = new ServiceSign("SvrLoginHistory.search", DiaoyouServer.class);
        public final static ServiceSign list = new ServiceSign("SvrLoginHistory.list", DiaoyouServer.class);
    }


    public static class SvrMerchants {
        public final static ServiceSign modify = new ServiceSign("SvrMerchants.modify", DiaoyouServer.class);

    }

    public static class ApiUserMessagePush {
        /**
         * This sign passes three names. A repeated name in Set.of would fail on first use of
         * ApiUserMessagePush, not at compile time.
         */
        public final static ServiceSign activity = new ServiceSign("ApiUserMessagePush.activity", DiaoyouServer.class).setProperties(Set.of("shop_no_", "title_", "activityId_"));
        public final static ServiceSign sendOrderMessage = new ServiceSign("ApiUserMessagePush.sendOrderMessage", DiaoyouServer.class).setProperties(Set.of("Content_", "Subject_", "TBNo_"));
    }

    public static class SvrUserInfo {
        public final static ServiceSign register = new ServiceSign("SvrUserInfo.register", DiaoyouServer.class);
    }
}
