/*
 * Holds the service signatures for company news. Each constant under TAppJournalism names one
 * service by its string id, and callers invoke it through the ServiceSign.
 */
package site.obvoro.common.oa;

import cn.cerc.mis.client.ServiceSign;

public class OaServices {
    //公司新闻

    public static class TAppJournalism {
        /**
         * The constants are static and final, so every caller shares the same instances.
         */
        public static final ServiceSign append = new ServiceSign("TAppJournalism.append");// 添加
        public static final ServiceSign delete = new ServiceSign("TAppJournalism.delete");//删除
        public static final ServiceSign details = new ServiceSign("TAppJournalism.details");//已读用户
        public static final ServiceSign modify = new ServiceSign("TAppJournalism.modify");//修改
        public static final ServiceSign search = new ServiceSign("TAppJournalism.search");//查询
        public static final ServiceSign searchAllNews = new ServiceSign("TAppJournalism.searchAllNews");//查询所有
        public static final ServiceSign searchMore = new ServiceSign("TAppJournalism.searchMore");// 查询更多
    }
}
