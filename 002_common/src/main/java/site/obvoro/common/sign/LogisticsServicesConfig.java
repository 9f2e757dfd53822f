/*
 * Declares ServiceSign constants for logistics operations in two static nested groups,
 * TAppLogistics and SvrCaiNiao. Each sign is keyed by a string of the group name, a dot and the
 * field name.
 */
package site.obvoro.common.sign;

import cn.cerc.mis.client.ServiceSign;

import java.util.Set;

/**
 * Only a namespace; the outer class declares no members of its own.
 */
public class LogisticsServicesConfig {

    /**
     * appendDefault is the only sign here with a property set, CorpNo_. The field names mix styles
     * such as Search_Logistics and logisticsDownload, and each string repeats its field name
     * exactly after the dot, so a rename that keeps this pattern has to edit both spellings the
     * same way.
     */
    public static class TAppLogistics {
        //查询物流
        public static final ServiceSign Search_Logistics = new ServiceSign("TAppLogistics.Search_Logistics");

        //命令方式添加默认数据
        public static final ServiceSign appendDefault = new ServiceSign("TAppLogistics.appendDefault")
                .setProperties(Set.of("CorpNo_"));


        //查询物流选择对话框
        public static final ServiceSign SearchDialogLogistics = new ServiceSign("TAppLogistics.SearchDialogLogistics");
        //查询物流 1
        public static final ServiceSign Search_Logistics1 = new ServiceSign("TAppLogistics.Search_Logistics1");
        //导入获取物流数据
        public static final ServiceSign logisticsDownload = new ServiceSign("TAppLogistics.logisticsDownload");
        //导入物流数据
        public static final ServiceSign logisticsModify = new ServiceSign("TAppLogistics.logisticsModify");
        //修改物流
        public static final ServiceSign Modify = new ServiceSign("TAppLogistics.Modify");
        //查询物流系委配置
        public static final ServiceSign Search_MyLogistics = new ServiceSign("TAppLogistics.Search_MyLogistics");
        //绑定物流系委
        public static final ServiceSign Add_MyLogistics = new ServiceSign("TAppLogistics.Add_MyLogistics");
        //新增物流
        public static final ServiceSign Append = new ServiceSign("TAppLogistics.Append");
        //删除物流
        public static final ServiceSign Delete = new ServiceSign("TAppLogistics.Delete");
        //解绑物流系委
        public static final ServiceSign Delete_MyLogistics = new ServiceSign("TAppLogistics.Delete_MyLogistics");
        //开关物流启用状态
        public static final ServiceSign Modify_MyLogistics_It = new ServiceSign("TAppLogistics.Modify_MyLogistics_It");
        //校验物流单号
        public static final ServiceSign searchLogisticsForCheck = new ServiceSign("TAppLogistics.searchLogisticsForCheck");
    }

    /**
     * Two bare signs, download and modify. Their SvrCaiNiao prefix keeps them apart from any
     * same-named operation in other groups.
     */
    public static class SvrCaiNiao {
        //获取可用物流公司
        public static final ServiceSign download = new ServiceSign("SvrCaiNiao.download");

        //修改可用物流公司
        public static final ServiceSign modify = new ServiceSign("SvrCaiNiao.modify");
    }
}
