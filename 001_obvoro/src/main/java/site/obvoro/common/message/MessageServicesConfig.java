/*
 * Declares the remote message-related services as ServiceSign constants, grouped in nested classes
 * whose names match the prefix of each service string. Every constant is bound to the one shared
 * UserCenterProxy, so all calls made through these signs go through the same agent. Some signs
 * also attach a set of field names with setProperties. Callers such as AbstractMessageSender
 * invoke a sign with callRemote and read its dataOut.
 */
package site.obvoro.common.message;

import cn.cerc.mis.client.ServiceSign;

import java.util.Set;

import site.obvoro.common.admin.other.UserCenterProxy;

public class MessageServicesConfig {

    /**
     * Built once when the class loads and reused by every sign in all the nested classes. Touching
     * any nested class first initialises this field through the outer class.
     */
    private static final UserCenterProxy agent = new UserCenterProxy();

    /**
     * Services for sending, reading and cleaning up messages. Each identifier is the class name, a
     * dot and the method name, for example SvrMessages.sendTo.
     */
    public static class SvrMessages {
        public static final ServiceSign messageSessions = new ServiceSign("SvrMessages.messageSessions", agent);
        // 打开指定会话
        public static final ServiceSign messageDetail = new ServiceSign("SvrMessages.messageDetail", agent);
        // 创建一个新会话
        public static final ServiceSign sendTo = new ServiceSign("SvrMessages.sendTo", agent)
                .setProperties(Set.of("ToUser_", "Content_"));
        /**
         * Declares two properties: the record UID_ and a Status_ value.
         */
        public static final ServiceSign acknowledge = new ServiceSign("SvrMessages.acknowledge", agent)
                .setProperties(Set.of("UID_", "Status_"));
        // 启动新会话或打开指定会话
        public static final ServiceSign connectTo = new ServiceSign("SvrMessages.connectTo", agent)
                .setProperties(Set.of("toUser"));
        /**
         * AbstractMessageSender fills these six keys plus sender, and on success reads UID_ from
         * this sign's output.
         */
        public static final ServiceSign send = new ServiceSign("SvrMessages.send", agent)
                .setProperties(Set.of("toUser", "subject", "content", "uiclass", "level", "process"));
        public static final ServiceSign unread = new ServiceSign("SvrMessages.unread", agent);

        public static final ServiceSign getWaitList = new ServiceSign("SvrMessages.getWaitList", agent);
        public static final ServiceSign appendRecord = new ServiceSign("SvrMessages.appendRecord", agent);

        public static final ServiceSign readAsyncService = new ServiceSign("SvrMessages.readAsyncService", agent);
        public static final ServiceSign updateAsyncService = new ServiceSign("SvrMessages.updateAsyncService", agent);
        public static final ServiceSign getWaitListByOriginal = new ServiceSign("SvrMessages.getWaitListByOriginal", agent);
        public static final ServiceSign getWaitListByCorpNo = new ServiceSign("SvrMessages.getWaitListByCorpNo", agent);
        public static final ServiceSign getExportExcelInfo = new ServiceSign("SvrMessages.getExportExcelInfo", agent);
        public static final ServiceSign updateExportStatus = new ServiceSign("SvrMessages.updateExportStatus", agent);
        // 清理在消息导航中未读消息
        public static final ServiceSign cleanUnread = new ServiceSign("SvrMessages.cleanUnread", agent);
        /**
         * This is a separate sign from cleanUnread, with its own service name,
         * SvrMessages.cleanUnreadCache.
         */
        public static final ServiceSign cleanUnreadCache = new ServiceSign("SvrMessages.cleanUnreadCache", agent);

        public static final ServiceSign textToAudio = new ServiceSign("SvrMessages.textToAudio", agent);
        // 根据消息id查询图表数据
        public static final ServiceSign byMsgIdGetDataChart = new ServiceSign("SvrMessages.byMsgIdGetDataChart", agent);

        public static final ServiceSign messageNotify = new ServiceSign("SvrMessages.messageNotify", agent);
    }

    /**
     * Both signs declare the single property UserCode_.
     */
    public static class SvrUserRemark {
        public static final ServiceSign userRemark = new ServiceSign("SvrUserRemark.userRemark", agent)
                .setProperties(Set.of("UserCode_"));
        public static final ServiceSign setUserRemark = new ServiceSign("SvrUserRemark.setUserRemark", agent)
                .setProperties(Set.of("UserCode_"));
    }

    /**
     * None of these three signs declares a property set.
     */
    public static class SvrQuickReply {
        public static final ServiceSign list = new ServiceSign("SvrQuickReply.list", agent);
        public static final ServiceSign setReplyContent = new ServiceSign("SvrQuickReply.setReplyContent", agent);
        public static final ServiceSign delReplyContent = new ServiceSign("SvrQuickReply.delReplyContent", agent);
    }

    /**
     * getReportMessages appears both here and in SvrMessageReport. The different prefixes keep
     * them as two distinct service identifiers.
     */
    public static class SvrManageReport {
        public static final ServiceSign getDetailMessage = new ServiceSign("SvrManageReport.getDetailMessage", agent);
        public static final ServiceSign getReportMessages = new ServiceSign("SvrManageReport.getReportMessages", agent);
        public static final ServiceSign judge = new ServiceSign("SvrManageReport.judge", agent);
    }

    public static class SvrMessageReport {
        public static final ServiceSign getDetailReport = new ServiceSign("SvrMessageReport.getDetailReport", agent);
        public static final ServiceSign getReportMessages = new ServiceSign("SvrMessageReport.getReportMessages", agent);
        // 举报/申诉消息
        public static final ServiceSign reportMessage = new ServiceSign("SvrMessageReport.reportMessage", agent)
                .setProperties(Set.of("uid"));
    }

    /**
     * Two signs without property sets, addressed as SvrBusinessMsgBind.download and
     * SvrBusinessMsgBind.bind.
     */
    public static class SvrBusinessMsgBind {
        public static final ServiceSign download = new ServiceSign("SvrBusinessMsgBind.download", agent);
        public static final ServiceSign bind = new ServiceSign("SvrBusinessMsgBind.bind", agent);
    }

}
