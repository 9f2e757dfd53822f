/*
 * Lists the signatures of the settlement-entry services on the Heritage server, one constant per
 * operation, from adding and listing entries to changing their status. name_ and mobile_ appear in
 * every declared field set, modifyStatus adds status_, and append declares the full profile
 * fields.
 */
package site.obvoro.common.mall;

import cn.cerc.mis.client.ServiceSign;

import java.util.Set;

import site.obvoro.common.mall.diaoyou.HeritageServer;

/**
 * Service signatures for the Heritage server; all bind to the shared server instance
 * below.
 */
public class HeritageServices {
    /**
     * Set when the outer class initializes, and reading any SvrSettled constant triggers that
     * initialization first, so the constants never see this field as null.
     */
    private static final HeritageServer server = new HeritageServer();

    /**
     * 入驻信息
     */
    public static class SvrSettled {
        /**
         * 新增入驻
         */
        public static final ServiceSign append = new ServiceSign("SvrSettled.append", server)
                .setProperties(Set.of("name_", "mobile_", "gender_", "label_", "address_", "speciality_", "introduction_", "avatar_"));

        /**
         * 获取所有入驻信息
         */
        public static final ServiceSign loadAll = new ServiceSign("SvrSettled.loadAll", server);

        /**
         * 获取入驻详情
         */
        public static final ServiceSign download = new ServiceSign("SvrSettled.download", server).setProperties(Set.of("name_", "mobile_"));

        /**
         * 修改入驻
         */
        public static final ServiceSign modify = new ServiceSign("SvrSettled.modify", server).setProperties(Set.of("name_", "mobile_"));

        /**
         * 审批入驻
         */
        public static final ServiceSign modifyStatus = new ServiceSign("SvrSettled.modifyStatus", server).setProperties(Set.of("name_", "mobile_", "status_"));

        /**
         * 搜索入驻
         */
        public static final ServiceSign search = new ServiceSign("SvrSettled.search", server);
    }
}
