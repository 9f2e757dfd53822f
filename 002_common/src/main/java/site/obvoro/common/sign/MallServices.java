/*
 * Groups ServiceSign constants into seven static nested classes, one per remote service. Each
 * constant is built from a string of the group name, a dot and the field name. Only
 * SvrQimenDeliveryConfirm.execute chains setProperties, and every other sign is a bare name. The
 * nested classes initialize separately on first access and share no state, so no call order
 * applies.
 */
package site.obvoro.common.sign;

import cn.cerc.mis.client.ServiceSign;

import java.util.Set;

/**
 * Namespace only; it declares nothing beyond the nested groups.
 */
public class MallServices {
    /**
     * The largest group, with 25 signs and no property sets. Search_CusDAComplete and
     * Search_MgrDAComplete carry the same comment, so only their strings tell them apart. The
     * names mix prefixes such as get_, Get_, search_ and Search_, so copy a string exactly and do
     * not normalize its case.
     */
    public static class TAppVineLink {
        //向上关联超链接连接信息
        public static final ServiceSign get_LinkPartInfo = new ServiceSign("TAppVineLink.get_LinkPartInfo");
        //向上关联超链接查询上级货品信息
        public static final ServiceSign Get_SupPartCodeDetail = new ServiceSign("TAppVineLink.Get_SupPartCodeDetail");
        //轮询经销商品牌，获取厂商编码信息
        public static final ServiceSign GetAllSupCodeAndName = new ServiceSign("TAppVineLink.GetAllSupCodeAndName");
        //轮询经销商，获取销售明细
        public static final ServiceSign GetSaleDetailByBrand = new ServiceSign("TAppVineLink.GetSaleDetailByBrand");
        //查询所有品牌明细
        public static final ServiceSign Search_BrandSaleDetail = new ServiceSign("TAppVineLink.Search_BrandSaleDetail");
        //轮询客户，添加客户品牌共享列表
        public static final ServiceSign search_cusBrandShare = new ServiceSign("TAppVineLink.search_cusBrandShare");
        //查询经销商日常考核汇总信息（总部后台）
        public static final ServiceSign Search_CusDAComplete = new ServiceSign("TAppVineLink.Search_CusDAComplete");
        //查询经销商日常考核汇总详细信息
        public static final ServiceSign Search_CusDACompleteDetail = new ServiceSign("TAppVineLink.Search_CusDACompleteDetail");
        //查询客户明细
        public static final ServiceSign Search_CusDetail = new ServiceSign("TAppVineLink.Search_CusDetail");
        //查询客户销售明细（总部后台）
        public static final ServiceSign Search_CusSaleDetail = new ServiceSign("TAppVineLink.Search_CusSaleDetail");
        //查询销售明细报表
        public static final ServiceSign search_cusSellDetail = new ServiceSign("TAppVineLink.search_cusSellDetail");
        //销售明细品牌汇总（总部后台）
        public static final ServiceSign Search_MgrBrandSale = new ServiceSign("TAppVineLink.Search_MgrBrandSale");
        //查询经销商日常考核汇总信息（总部后台）
        public static final ServiceSign Search_MgrDAComplete = new ServiceSign("TAppVineLink.Search_MgrDAComplete");
        //查询经销商日常考核汇总详细信息
        public static final ServiceSign Search_MgrDACompleteDetail = new ServiceSign("TAppVineLink.Search_MgrDACompleteDetail");

        //查询品牌线接小票
        public static final ServiceSign Search_MgrLink = new ServiceSign("TAppVineLink.Search_MgrLink");
        //销售明细商品汇总（总部后台）
        public static final ServiceSign Search_MgrProductSale = new ServiceSign("TAppVineLink.Search_MgrProductSale");
        //查询销售明细详细信息（总部后台）
        public static final ServiceSign Search_MgrProductSaleDetail = new ServiceSign("TAppVineLink.Search_MgrProductSaleDetail");

        //查询品牌配件排名汇总信息
        public static final ServiceSign Search_MgrSaleRank = new ServiceSign("TAppVineLink.Search_MgrSaleRank");
        //查询品牌配件排名汇总详细信息
        public static final ServiceSign Search_MgrSaleRankDetail = new ServiceSign("TAppVineLink.Search_MgrSaleRankDetail");
        //查询经销商日常考核汇总信息（分销商后台）
        public static final ServiceSign Search_MyDAComplete = new ServiceSign("TAppVineLink.Search_MyDAComplete");
        //查询经销商日常考核汇总详细信息
        public static final ServiceSign Search_MyDACompleteDetail = new ServiceSign("TAppVineLink.Search_MyDACompleteDetail");

        //查询客户品牌厂商编码销售明细（分销商后台）
        public static final ServiceSign SearchCusProductSale = new ServiceSign("TAppVineLink.SearchCusProductSale");
        //轮询经销商品牌，获取商品数量
        public static final ServiceSign searchPartCountByBrand = new ServiceSign("TAppVineLink.searchPartCountByBrand");
        //轮询客户品牌，获取商品数量
        public static final ServiceSign searchPartCountByCusBrand = new ServiceSign("TAppVineLink.searchPartCountByCusBrand");

        //轮询经销商品牌，更新厂商编码、名称，中文名称
        public static final ServiceSign Syn_SupPriceByCode = new ServiceSign("TAppVineLink.Syn_SupPriceByCode");
    }

    /**
     * Ten bare signs. The Body variants work on a template's custom area, while the plain signs
     * work on the template table itself.
     */
    public static class SvrLogisticsTemplate {
        //新增电子面单模板表
        public static final ServiceSign append = new ServiceSign("SvrLogisticsTemplate.append");
        //新增电子面单模板自定义区
        public static final ServiceSign appendBody = new ServiceSign("SvrLogisticsTemplate.appendBody");
        //模板复制
        public static final ServiceSign copyTicket = new ServiceSign("SvrLogisticsTemplate.copyTicket");
        //删除电子面单模板自定义区数据
        public static final ServiceSign deleteBody = new ServiceSign("SvrLogisticsTemplate.deleteBody");
        //电子面单模板表
        public static final ServiceSign download = new ServiceSign("SvrLogisticsTemplate.download");
        //电子面单模板自定义区数据
        public static final ServiceSign downloadBody = new ServiceSign("SvrLogisticsTemplate.downloadBody");
        //修改电子面单模板表主表数据
        public static final ServiceSign modify = new ServiceSign("SvrLogisticsTemplate.modify");
        //改电子面单模板自定义区数据
        public static final ServiceSign modifyBody = new ServiceSign("SvrLogisticsTemplate.modifyBody");
        //查询电子面单模板表
        public static final ServiceSign search = new ServiceSign("SvrLogisticsTemplate.search");
        //更新独立面单状态
        public static final ServiceSign updateStatus = new ServiceSign("SvrLogisticsTemplate.updateStatus");
    }

    /**
     * The three signs share one comment and differ only in the Day, Month or Year suffix of their
     * strings.
     */
    public static class SvrMallSales {
        //品牌汇总销售数据
        public static final ServiceSign searchDay = new ServiceSign("SvrMallSales.searchDay");
        //品牌汇总销售数据
        public static final ServiceSign searchMonth = new ServiceSign("SvrMallSales.searchMonth");
        //品牌汇总销售数据
        public static final ServiceSign searchYear = new ServiceSign("SvrMallSales.searchYear");
    }

    /**
     * getTotal has no comment of its own; like append and search it is a bare name.
     */
    public static class SvrShopBalance {
        //商城结算单
        public static final ServiceSign append = new ServiceSign("SvrShopBalance.append");
        public static final ServiceSign getTotal = new ServiceSign("SvrShopBalance.getTotal");
        //查询商城结算单
        public static final ServiceSign search = new ServiceSign("SvrShopBalance.search");
    }

    /**
     * execute is also the operation name in SvrQimenDeliveryConfirm; the group prefix keeps the
     * two strings distinct.
     */
    public static class SvrTaskLinkShop {
        //更新基础档案及库存（总检程序_线下）
        public static final ServiceSign execute = new ServiceSign("SvrTaskLinkShop.execute");
    }

    /**
     * Two bare signs: detail for the line list and search for the summary list.
     */
    public static class SvrMallShopSales {
        //查询商品销售汇总明细列表
        public static final ServiceSign detail = new ServiceSign("SvrMallShopSales.detail");
        //查询商品销售汇总列表
        public static final ServiceSign search = new ServiceSign("SvrMallShopSales.search");
    }

    /**
     * The only sign in this file with a property set: tbNo, fastMail and logisticsName, written
     * without the trailing underscore that most HR property names carry. Set.of compares names
     * with equals, so the exact spelling is the name.
     */
    public static class SvrQimenDeliveryConfirm {
        //物流同步
        public static final ServiceSign execute = new ServiceSign("SvrQimenDeliveryConfirm.execute").setProperties(Set.of("tbNo", "fastMail", "logisticsName"));
    }
}
