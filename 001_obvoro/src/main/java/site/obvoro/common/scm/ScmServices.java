/*
 * Defines named ServiceSign constants, grouped in static nested classes whose names match the part
 * of each key before the dot. Each key has the form "Service.method", and the sign carries that
 * key string rather than the field name. A caller reaches an operation by referencing a field such
 * as TAppSupInfo.getAccCode and invoking methods on that sign. Each nested class is initialized on
 * first access to one of its fields, so each sign in it is built once then and shared through a
 * final static field. Two signs in TAppSupInfo also attach field names through setProperties with
 * Set.of, which throws on a null or repeated name and would make that class fail to initialize.
 */
package site.obvoro.common.scm;

import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.LastModified;

import java.util.Set;

@LastModified(name = "张三", date = "2024-02-26")
public class ScmServices {

    /**
     * Signs for brand operations; the method part of each key keeps its own casing, such as Append
     * beside delete, and a sign refers to exactly that text.
     */
    public static class TAppSCMBrand {
        public static final ServiceSign Append = new ServiceSign("TAppSCMBrand.Append");

        public static final ServiceSign delete = new ServiceSign("TAppSCMBrand.delete");

        public static final ServiceSign GetBrandList = new ServiceSign("TAppSCMBrand.GetBrandList");

        public static final ServiceSign getShareBrand = new ServiceSign("TAppSCMBrand.getShareBrand");

        public static final ServiceSign Modify = new ServiceSign("TAppSCMBrand.Modify");

        /**
         * Search, Search_Brand and SearchSupBrand are three separate keys; each field name repeats
         * the method part of its key, so the two are easy to match.
         */
        public static final ServiceSign Search = new ServiceSign("TAppSCMBrand.Search");

        public static final ServiceSign Search_Brand = new ServiceSign("TAppSCMBrand.Search_Brand");

        public static final ServiceSign SearchSupBrand = new ServiceSign("TAppSCMBrand.SearchSupBrand");
    }

    /**
     * Supplier record operations, the largest group in the file; because it includes the two signs
     * built with setProperties, an error in either Set.of call stops every sign here from loading.
     */
    public static class TAppSupInfo {

        /**
         * 新增供货商资料
         */
        public static final ServiceSign Append = new ServiceSign("TAppSupInfo.Append");

        /**
         * 以客户申请的，生成供应商档案
         */
        public static final ServiceSign AppendByCusApply = new ServiceSign("TAppSupInfo.AppendByCusApply")
                .setProperties(Set.of("CorpNo_", "SupCorpNo_"));

        /**
         * 由客户单个绑定新增
         */
        public static final ServiceSign AppendSupInfoByCusVineCorp = new ServiceSign("TAppSupInfo.AppendSupInfoByCusVineCorp");

        /**
         * DownLoadSingle_1 and Download differ in case as well as suffix, so they name two
         * separate keys.
         */
        public static final ServiceSign DownLoadSingle_1 = new ServiceSign("TAppSupInfo.DownLoadSingle_1");

        /**
         * 判断是否存在相同的简称
         */
        public static final ServiceSign Get_ShortName = new ServiceSign("TAppSupInfo.Get_ShortName");

        /**
         * 供应商库中对应供应商资料
         */
        public static final ServiceSign Get_SupInfo = new ServiceSign("TAppSupInfo.Get_SupInfo");

        /**
         * 采购负责人
         */
        public static final ServiceSign getPurInfo = new ServiceSign("TAppSupInfo.getPurInfo");

        /**
         * 取得采购科目未清应付款
         */
        public static final ServiceSign getSupAPAmount = new ServiceSign("TAppSupInfo.getSupAPAmount");

        /**
         * getSupCorpNoAD is a different key from getSupAD in ApiSupInfo, because the prefix before
         * the dot is part of the key.
         */
        public static final ServiceSign getSupCorpNoAD = new ServiceSign("TAppSupInfo.getSupCorpNoAD");

        /**
         * 供应商基本信息
         */
        public static final ServiceSign getSupInfo = new ServiceSign("TAppSupInfo.getSupInfo");

        /**
         * 获取指定供应链接
         */
        public static final ServiceSign getSupLink = new ServiceSign("TAppSupInfo.getSupLink");

        /**
         * 取得条件下的供货商列表
         */
        public static final ServiceSign getSupList = new ServiceSign("TAppSupInfo.getSupList");

        /**
         * 取得条件下的供货商email
         */
        public static final ServiceSign getSupMail = new ServiceSign("TAppSupInfo.getSupMail");

        /**
         * 修改供应商资料
         */
        public static final ServiceSign Modify = new ServiceSign("TAppSupInfo.Modify");

        public static final ServiceSign Search_PaymentInfo = new ServiceSign("TAppSupInfo.Search_PaymentInfo");

        /**
         * Stop_SupInfo and update_SupInfo_Disable are separate keys, not aliases of one another.
         */
        public static final ServiceSign Stop_SupInfo = new ServiceSign("TAppSupInfo.Stop_SupInfo");

        /**
         * 简要方式作废供应商
         */
        public static final ServiceSign update_SupInfo_Disable = new ServiceSign("TAppSupInfo.update_SupInfo_Disable");

        /**
         * 简要方式更改供应商OBJType
         */
        public static final ServiceSign UpdateObjType = new ServiceSign("TAppSupInfo.UpdateObjType");

        public static final ServiceSign validateSup = new ServiceSign("TAppSupInfo.validateSup");

        /**
         * 供货商许可使用时,由客户端生成供货商编码
         */
        public static final ServiceSign createCorpNo = new ServiceSign("TAppSupInfo.createCorpNo");

        public static final ServiceSign Download = new ServiceSign("TAppSupInfo.Download");

        /**
         * 获取供应商的会计科目
         */
        public static final ServiceSign getAccCode = new ServiceSign("TAppSupInfo.getAccCode");

        /**
         * 获取供应商的会计类型
         */
        public static final ServiceSign getObjCode = new ServiceSign("TAppSupInfo.getObjCode");

        /**
         * 写入虚拟公司内部供应商编码
         */
        public static final ServiceSign writeSupVineCorp = new ServiceSign("TAppSupInfo.writeSupVineCorp");

        /**
         * 确定终审全部
         */
        public static final ServiceSign updateFinal = new ServiceSign("TAppSupInfo.updateFinal");

        public static final ServiceSign modifyCommonGroupCode = new ServiceSign("TAppSupInfo.modifyCommonGroupCode");

        public static final ServiceSign asyncSupInfo = new ServiceSign("TAppSupInfo.asyncSupInfo");
        
        /**
         * 根据公司简称去供应商表模糊查询重复值
         */
        public static final ServiceSign getSupAsShortName = new ServiceSign("TAppSupInfo.getSupAsShortName");

        public static final ServiceSign overview = new ServiceSign("TAppSupInfo.overview");

        /**
         * 根据简称判断供应商是否存在
         */
        public static final ServiceSign searchGroupByShortName = new ServiceSign("TAppSupInfo.searchGroupByShortName").setProperties(Set.of("ShortName_"));
    }

    /**
     * Supplier signs under the ApiSupInfo prefix; the prefix keeps every key here distinct from
     * the TAppSupInfo keys, even where method parts look alike.
     */
    public static class ApiSupInfo {

        /**
         * 客户创建供应商
         */
        public static final ServiceSign cusAppendSup = new ServiceSign("ApiSupInfo.cusAppendSup");

        /**
         * 客户按客户公司编号获取供应商代码
         */
        public static final ServiceSign getMySupCodeByCusCorpNo = new ServiceSign("ApiSupInfo.getMySupCodeByCusCorpNo");

        public static final ServiceSign getSupAD = new ServiceSign("ApiSupInfo.getSupAD");

        public static final ServiceSign getSupCode = new ServiceSign("ApiSupInfo.getSupCode");

        /**
         * 按客户公司编号获取供应商信息
         */
        public static final ServiceSign getSupInfoByCorpNo = new ServiceSign("ApiSupInfo.getSupInfoByCorpNo");

        /**
         * 按供应商公司编号获取供应商信息
         */
        public static final ServiceSign getSupInfoBySupCorpNo = new ServiceSign("ApiSupInfo.getSupInfoBySupCorpNo");

        public static final ServiceSign updateVineCorp = new ServiceSign("ApiSupInfo.updateVineCorp");
    }

    /**
     * Signs that pair parts with suppliers; append and delete are lower-case here, unlike
     * TAppSCMBrand.Append, so a name copied from one group to the other must keep its case.
     */
    public static class TAppCollateSup {

        /**
         * 零件对照供应商添加
         */
        public static final ServiceSign append = new ServiceSign("TAppCollateSup.append");

        /**
         * 零件对照供应商删除
         */
        public static final ServiceSign delete = new ServiceSign("TAppCollateSup.delete");

        /**
         * 获取零件对应的对照供应商
         */
        public static final ServiceSign getPartInfo = new ServiceSign("TAppCollateSup.getPartInfo");
    }

    /**
     * Each sync class below exposes a single sign; the four named execute share a method part and
     * are told apart only by their class prefix.
     */
    public static class TAppSyncSupImage {
        public static final ServiceSign execute = new ServiceSign("TAppSyncSupImage.execute");
    }

    /**
     * Unlike its neighbours, this sync class names its method appendFromSup rather than execute.
     */
    public static class TAppSyncSup {
        public static final ServiceSign appendFromSup = new ServiceSign("TAppSyncSup.appendFromSup");
    }

    public static class TAppSyncSupMarque {
        public static final ServiceSign execute = new ServiceSign("TAppSyncSupMarque.execute");
    }

    public static class TAppSyncSupProperty {
        public static final ServiceSign execute = new ServiceSign("TAppSyncSupProperty.execute");
    }

    public static class TAppSyncPartImage {
        public static final ServiceSign execute = new ServiceSign("TAppSyncPartImage.execute");
    }

    /**
     * Statistics signs; the numeric suffix in getLineData1 and getPieData1 is part of the key and
     * cannot be dropped.
     */
    public static class SvrScmStatis {
        public static final ServiceSign getData = new ServiceSign("SvrScmStatis.getData");

        public static final ServiceSign getLineData1 = new ServiceSign("SvrScmStatis.getLineData1");

        public static final ServiceSign getPieData1 = new ServiceSign("SvrScmStatis.getPieData1");
    }

    /**
     * search and modify here are different keys from SvrPerSupInfo.search and SvrPerSupInfo.modify
     * below, because the class prefix differs.
     */
    public static class SvrNetInfoOption {
        /**
         * 查询供应商开通
         */
        public static final ServiceSign search = new ServiceSign("SvrNetInfoOption.search");
        /**
         * 修改供应商开通
         */
        public static final ServiceSign modify = new ServiceSign("SvrNetInfoOption.modify");
    }

    /**
     * The last group; all five of its signs use a method part that starts in lower case, matching
     * SvrNetInfoOption above.
     */
    public static class SvrPerSupInfo {
        /**
         * 查询供应商档案(已开通的)
         */
        public static final ServiceSign search = new ServiceSign("SvrPerSupInfo.search");
        /**
         * 增添供已供应列表
         */
        public static final ServiceSign append = new ServiceSign("SvrPerSupInfo.append");
        /**
         * 已供应列表修改
         */
        public static final ServiceSign modify = new ServiceSign("SvrPerSupInfo.modify");
        /**
         * 同步已供应未开通平台的供应商数据
         */
        public static final ServiceSign appendAll = new ServiceSign("SvrPerSupInfo.appendAll");
        /**
         * 登录成功之后,变更供应商的作废状态
         */
        public static final ServiceSign updateDisable = new ServiceSign("SvrPerSupInfo.updateDisable");
    }
}
