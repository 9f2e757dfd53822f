/*
 * Declares signatures for mall-side services: shelf and sales queries, logistics templates, sales
 * reports, merchant settlement, shop sales totals, task-to-shop linking and a delivery
 * confirmation. Unlike the Diaoyou and Heritage lists, every ServiceSign here is built from the
 * name alone, with no server argument. Constants are grouped into nested classes named after the
 * service class in their string, and only the delivery confirmation declares a field set.
 */
package site.obvoro.common.mall;

import cn.cerc.mis.client.ServiceSign;

import java.util.Set;

/**
 * Holds no state of its own and serves only as a namespace for the nested groups.
 */
public class MallServices {
    /**
     * 货架
     */
    public static class TAppVineLink {
        /**
         * The field names mix casing styles, but each string repeats its field name verbatim after
         * "TAppVineLink.". The string is what the sign carries, so renaming a Java field leaves
         * the target method unchanged, while editing a string changes it.
         */
        public static final ServiceSign search_cusBrandShare = new ServiceSign("TAppVineLink.search_cusBrandShare");
        public static final ServiceSign Search_BrandSaleDetail = new ServiceSign("TAppVineLink.Search_BrandSaleDetail");
        public static final ServiceSign GetSaleDetailByBrand = new ServiceSign("TAppVineLink.GetSaleDetailByBrand");
        public static final ServiceSign Search_CusSaleDetail = new ServiceSign("TAppVineLink.Search_CusSaleDetail");
        public static final ServiceSign SearchCusProductSale = new ServiceSign("TAppVineLink.SearchCusProductSale");
        public static final ServiceSign Search_CusDetail = new ServiceSign("TAppVineLink.Search_CusDetail");
        public static final ServiceSign Search_CusDAComplete = new ServiceSign("TAppVineLink.Search_CusDAComplete");
        public static final ServiceSign Search_CusDACompleteDetail = new ServiceSign("TAppVineLink.Search_CusDACompleteDetail");
        public static final ServiceSign Search_MyDAComplete = new ServiceSign("TAppVineLink.Search_MyDAComplete");
        public static final ServiceSign Search_MyDACompleteDetail = new ServiceSign("TAppVineLink.Search_MyDACompleteDetail");
        public static final ServiceSign searchPartCountByCusBrand = new ServiceSign("TAppVineLink.searchPartCountByCusBrand");
        public static final ServiceSign search_cusSellDetail = new ServiceSign("TAppVineLink.search_cusSellDetail");
        public static final ServiceSign searchPartCountByBrand = new ServiceSign("TAppVineLink.searchPartCountByBrand");
        //------------后台-----------------------------
        public static final ServiceSign Search_MgrSaleRank = new ServiceSign("TAppVineLink.Search_MgrSaleRank");
        /**
         * The entries from Search_MgrSaleRank down to Syn_SupPriceByCode form the back-office
         * group marked above. They use the same TAppVineLink prefix as the front-end queries, so
         * the grouping exists only in their order in this source.
         */
        public static final ServiceSign Search_MgrSaleRankDetail = new ServiceSign("TAppVineLink.Search_MgrSaleRankDetail");
        public static final ServiceSign Search_MgrProductSale = new ServiceSign("TAppVineLink.Search_MgrProductSale");
        public static final ServiceSign get_LinkPartInfo = new ServiceSign("TAppVineLink.get_LinkPartInfo");
        public static final ServiceSign Search_MgrLink = new ServiceSign("TAppVineLink.Search_MgrLink");
        public static final ServiceSign Search_MgrDAComplete = new ServiceSign("TAppVineLink.Search_MgrDAComplete");
        public static final ServiceSign Search_MgrDACompleteDetail = new ServiceSign("TAppVineLink.Search_MgrDACompleteDetail");
        public static final ServiceSign Search_MgrProductSaleDetail = new ServiceSign("TAppVineLink.Search_MgrProductSaleDetail");
        public static final ServiceSign Get_SupPartCodeDetail = new ServiceSign("TAppVineLink.Get_SupPartCodeDetail");
        public static final ServiceSign Search_MgrBrandSale = new ServiceSign("TAppVineLink.Search_MgrBrandSale");
        public static final ServiceSign GetAllSupCodeAndName = new ServiceSign("TAppVineLink.GetAllSupCodeAndName");
        public static final ServiceSign Syn_SupPriceByCode = new ServiceSign("TAppVineLink.Syn_SupPriceByCode");
    }

    /**
     * 物流模板
     */
    public static class SvrLogisticsTemplate {
        /**
         * The ten template signatures split into six operations named without a suffix (append,
         * copyTicket, modify, search, download, updateStatus) and four named with a Body suffix
         * (appendBody, modifyBody, deleteBody, downloadBody).
         */
        public static final ServiceSign append = new ServiceSign("SvrLogisticsTemplate.append");
        public static final ServiceSign copyTicket = new ServiceSign("SvrLogisticsTemplate.copyTicket");
        public static final ServiceSign deleteBody = new ServiceSign("SvrLogisticsTemplate.deleteBody");
        public static final ServiceSign modify = new ServiceSign("SvrLogisticsTemplate.modify");
        public static final ServiceSign modifyBody = new ServiceSign("SvrLogisticsTemplate.modifyBody");
        public static final ServiceSign search = new ServiceSign("SvrLogisticsTemplate.search");
        public static final ServiceSign download = new ServiceSign("SvrLogisticsTemplate.download");
        public static final ServiceSign appendBody = new ServiceSign("SvrLogisticsTemplate.appendBody");
        public static final ServiceSign downloadBody = new ServiceSign("SvrLogisticsTemplate.downloadBody");
        public static final ServiceSign updateStatus = new ServiceSign("SvrLogisticsTemplate.updateStatus");
    }


    /*
     * 商城销售
     * */
    public static class SvrMallSales {
        /*
         * 商城销售日报表
         * */
        public static final ServiceSign searchDay = new ServiceSign("SvrMallSales.searchDay");
        /*
         * 商城销售月报表
         * */
        public static final ServiceSign searchMonth = new ServiceSign("SvrMallSales.searchMonth");
        /*
         * 商城销售年报表
         * */
        public static final ServiceSign searchYear = new ServiceSign("SvrMallSales.searchYear");
    }

    /*
     * 商户到集团的结算
     * */
    public static class SvrShopBalance {
        /*
         * 商户结算列表
         * */
        public static final ServiceSign search = new ServiceSign("SvrShopBalance.search");
        /*
         * 商户结算
         * */
        public static final ServiceSign append = new ServiceSign("SvrShopBalance.append");
        /*
         * 未结算和可提现金额
         * */
        public static final ServiceSign getTotal = new ServiceSign("SvrShopBalance.getTotal");
    }

    //累计交易及其相关比率
    public static class SvrMallShopSales {
        public static final ServiceSign detail = new ServiceSign("SvrMallShopSales.detail");
        //指定查询商名的销售汇总
        public static final ServiceSign search = new ServiceSign("SvrMallShopSales.search");
    }

    // 任务关联商户
    public static class SvrTaskLinkShop {
        /**
         * A one-method group; like every other sign in this file, it is created without a server
         * binding.
         */
        public static final ServiceSign execute = new ServiceSign("SvrTaskLinkShop.execute");
    }

    /**
     * 奇门出货单发货
     */
    public static class SvrQimenDeliveryConfirm {
        /**
         * The declared names are camelCase here, unlike the trailing-underscore names in the
         * Diaoyou and Heritage signatures. The set comes from Set.of, which is immutable and
         * rejects duplicate or null elements when the class initializes.
         */
        public static final ServiceSign execute = new ServiceSign("SvrQimenDeliveryConfirm.execute")
                .setProperties(Set.of("tbNo", "fastMail", "logisticsName"));
    }
}
