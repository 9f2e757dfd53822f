/*
 * Static helpers shared by business modules. They cover scale and format constants, parsing of
 * bracketed search lists, unit decimal lookup, corporation and group membership checks, workflow
 * reject-reason lookup, and the follow-up signing prompt script. The group checks rest on
 * getCorpMap, which calls the remote company service and returns an empty map when that call
 * fails. As a result, getSubCorpMap, isSubCorp and isInGroup report no membership instead of
 * raising an error. Many of the database lookups filter on handle.getCorpNo(), so they only see
 * the current corporation's rows.
 */
package site.obvoro.common.admin.utils;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.LastModified;
import cn.cerc.db.core.ServerConfig;
import cn.cerc.db.core.SpringBean;
import cn.cerc.db.core.SqlText;
import cn.cerc.db.core.SqlWhere;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.core.RemoteHandle;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.mis.plugins.PluginFactory;
import cn.cerc.ui.vcl.UIUrl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.util.CollectionUtils;

import site.obvoro.common.accounting.utils.FinanceTools2;
import site.obvoro.common.admin.config.CustomerList;
import site.obvoro.common.admin.config.StdCommon;
import site.obvoro.common.admin.entity.CsmAccessEntity;
import site.obvoro.common.admin.entity.OurInfoEntity;
import site.obvoro.common.admin.entity.TBStatusEnum;
import site.obvoro.common.admin.entity.UnitDictionaryEntity;
import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.admin.services.cache.OurInfoList;
import site.obvoro.common.admin.services.cache.UserList;
import site.obvoro.common.admin.services.options.user.EnableWorkFlowNext;
import site.obvoro.common.my.entity.WorkflowBodyEntity;
import site.obvoro.common.my.entity.WorkflowHeadEntity;
import site.obvoro.common.my.forms.ui.TBLinkField;
import site.obvoro.common.my.forms.ui.UICustomPage;
import site.obvoro.common.ord.entity.TranNaHEntity;
import site.obvoro.common.pur.entity.PurBodyEntity;
import site.obvoro.common.pur.entity.PurHeadEntity;
import site.obvoro.common.sign.TradeServices;
import site.obvoro.common.stock.entity.StockCWListEntity;
import site.obvoro.csp.api.ApiOurInfo;
import site.obvoro.csp.api.ApiUserInfo;
import site.obvoro.csp.api.CspServer;

/**
 * @Description: 系统的常用公共方法静态类
 * @ClassName: ObvoroCommon
 */
@LastModified(name = "王明", date = "2024-01-12")
public class ObvoroCommon extends StdCommon {
    // 金额保留设置
    // 价格
    public static final int PriceScale = -3;
    // 金额
    public static final int AmountScale = -2;
    // 数量
    public static final int NumScale = -3;

    // 四位小数点格式
    public static final String FourBitPriceFormat = "#.####";
    // 三位小数点格式
    public static final String PriceFormat = "#.###";
    // 两位小数点格式
    public static final String AmountFormat = "#.##";
    // 三位小数点格式
    public static final String NumFormat = "#.###";

    /**
     * Parses text written as [a,b,c] into its items. Text that does not both start with [ and end
     * with ] gives an empty list, and so does []. Items are not trimmed, so [A, B] yields A and a
     * space-prefixed B. A null searchText throws NullPointerException at startsWith.
     */
    public static List<String> stringAsList(String searchText) throws DataValidateException {
        List<String> items = new ArrayList<>();

        if (searchText.startsWith("[") && searchText.endsWith("]")) {
            if (searchText.length() > 2) {
                // replace strips every bracket, including any inside the text, before splitting on
                // commas; for example [A01,B02] yields A01 and B02.
                String[] arr = searchText.replace("[", "").replace("]", "").split(",");
                Collections.addAll(items, arr);
            }

        }

        // The limit counts parsed items, so 50 items pass and 51 throw.
        if (items.size() > 50) {
            throw new DataValidateException(Lang.as("查询条件的料号建议控制在50个以内"));
        }

        return items;
    }

    /**
     * 根据计量单位获得小数点位数
     *
     * @param unit 单位名称
     * @return 小数点位数
     */
    public static int getPoint(IHandle handle, String unit) {
        // Looks up an enabled unit dictionary row by unit name; when one is found its
        // decimal_reserve_ value is returned.
        EntityOne<UnitDictionaryEntity> entity = EntityOne.open(handle, UnitDictionaryEntity.class, where -> {
            where.eq("unit_", unit);
            where.eq("enable_", true);
        });
        if (entity.isPresent()) {
            return entity.get().getDecimal_reserve_();
        }
        // Without a matching dictionary row the default is 2 decimals when the JiangShan customer
        // plugin is enabled for this handle, otherwise 4.
        return PluginFactory.enabled(handle, CustomerList.Customer_JiangShan.class) ? 2 : 4;
    }

    /**
     * 检查当前账套是否存在审核通过的CSM接入记录
     *
     * @param handle 上下文容器
     * @return boolean
     */
    public static boolean checkCsmVerify(IHandle handle) {
        // Reads at most one UID_ of an approved CSM access row for the current corporation; only
        // whether a row exists matters.
        MysqlQuery query = new MysqlQuery(handle);
        query.add("select UID_ from %s", "s_csm_access");
        SqlWhere where = query.addWhere();
        where.eq("corp_no_", handle.getCorpNo())
                .eq("status_", CsmAccessEntity.AccessStatus.通过.ordinal())
                .build();
        query.setMaximum(1);
        // Returns true when at least one row came back and false when the result is empty.
        return query.openReadonly().eof() ? false : true;
    }

    /**
     * 根据客户订单号及物料料号查找对应采购单中的供应商
     *
     * @param handle
     * @param ordNo
     * @param partCode
     * @return
     */
    public static Optional<String> checkDBSupCode(IHandle handle, String ordNo, String partCode) {
        // 查询单身获取单头单号
        EntityOne<PurBodyEntity> entityB = EntityOne.open(handle, PurBodyEntity.class, where -> {
            where.eq("CorpNo_", handle.getCorpNo());
            where.eq("PartCode_", partCode);
            where.like("TBNo_", TBType.DB.name(), SqlWhere.LinkOptionEnum.Right);
            where.eq("Final_", true);
            where.eq("ODNo_", ordNo);
        });
        // Without a final purchase body row matching this order, part code and number filter, no
        // supplier is returned.
        if (entityB.isEmpty()) {
            return Optional.empty();
        }

        String supCode = null;
        // The head is opened with the body's TBNo_; a missing head and a null SupCode_ both end as
        // an empty Optional.
        EntityOne<PurHeadEntity> entityH = EntityOne.open(handle, PurHeadEntity.class, entityB.get().getTBNo_());
        if (entityH.isPresent()) {
            supCode = entityH.get().getSupCode_();
        }
        return Optional.ofNullable(supCode);
    }


    /**
     * 检查仓库是否为返修仓
     *
     * @param handle
     * @param cwCode 仓别代码
     * @return boolean
     */
    public static boolean checkCwCodeRepair(IHandle handle, String cwCode) {
        ServerConfig config = SpringBean.get(ServerConfig.class);
        // Under the csm industry setting every warehouse reports as not a repair warehouse, with
        // no lookup.
        if ("csm".equals(config.getIndustry())) {
            return false;
        }

        var batch = EntityQuery.findBatch(handle, StockCWListEntity.class);
        // Otherwise the warehouse counts only if its code is found in the batch and its IsCsm_
        // flag is true; an unknown code gives false.
        return batch.get(cwCode).filter(item -> item.getIsCsm_()).isPresent();
    }

    /**
     * Copies a List or a String[] into a new list, casting each element with clazz.cast. Any other
     * input, including null, gives an empty list, and an element of the wrong type throws
     * ClassCastException.
     */
    public static <T> List<T> castList(Object obj, Class<T> clazz) {
        List<T> result = new ArrayList<T>();
        if (obj instanceof List<?>) {
            for (Object o : (List<?>) obj) {
                result.add(clazz.cast(o));
            }
        } else if (obj instanceof String[]) {
            for (Object o : (String[]) obj) {
                result.add(clazz.cast(o));
            }
        }
        return result;
    }

    /**
     * @param groupCorpNo 集团账套号
     * @return 返回集团下已启用的子账套 Map<子账套号, 子账套名称>
     */
    public static Map<String, String> getSubCorpMap(IHandle handle, String groupCorpNo) {
        // LinkedHashMap keeps the order in which the remote group list returned the corporations.
        Map<String, String> result = new LinkedHashMap<>();
        // 所有群组公司
        Map<String, String> subCorpMap = getCorpMap(handle, groupCorpNo);

        for (var corpEntry : subCorpMap.entrySet()) {
            // Each corporation is resolved through the cached company list; ids missing from the
            // cache are skipped.
            var ourInfoList = SpringBean.get(OurInfoList.class);
            var ourInfo = ourInfoList.get(corpEntry.getKey());
            if (ourInfo.isEmpty())
                continue;

            OurInfoEntity ourInfoEntity = ourInfo.get();
            // Corporations with a paused-input or stopped status are left out; any other status is
            // kept.
            if (ourInfoEntity.getStatus_() == OurInfoEntity.CorpStatus.暂停录入.ordinal()
                    || ourInfoEntity.getStatus_() == OurInfoEntity.CorpStatus.停止使用.ordinal()) {
                continue;
            }
            // Keys are the entity's CorpNo_ and values its short name, not the Name_ from the
            // remote list.
            result.put(ourInfoEntity.getCorpNo_(), ourInfoEntity.getShortName_());
        }

        return result;
    }

    /**
     * @return 用于当前账套的权限查询
     */
    public static Map<String, String> getSubCorpMap(IHandle handle) {
        // Treats the current corporation as the group headquarters.
        return getSubCorpMap(handle, handle.getCorpNo());
    }

    /**
     * @return 用于传入参数账套的子账套查询
     */
    public static Map<String, String> getCorpMap(IHandle handle, String groupCorpNo) {
        Map<String, String> map = new LinkedHashMap<>();
        // The remote call runs under a RemoteHandle for corporation 000000 rather than under the
        // caller's own corporation.
        DataSet dataOut = CspServer.target(ApiOurInfo.class).getGroupCompanyList(new RemoteHandle(handle, "000000"), groupCorpNo);
        // A failed call leaves the map empty, so callers cannot tell a failure from a group
        // without members.
        if (dataOut.isOk()) {
            // first() moves the cursor to the start so that fetch() walks every row, mapping
            // CorpNo_ to Name_.
            dataOut.first();
            while (dataOut.fetch()) {
                map.put(dataOut.getString("CorpNo_"), dataOut.getString("Name_"));
            }
        }
        return map;
    }

    /**
     * @Description: 判断当前账套是否为服务中心下属的账套
     */
    public static boolean isSubCorp(IHandle handle) {
        // Merges the member lists of both listed groups, making one remote call each; membership
        // in either group counts. An id listed under both keeps a single entry.
        List<String> supportCorpList = List.of("222018", "222024");
        Map<String, String> corpMap = new HashMap<>();
        supportCorpList.forEach(corp -> {
            corpMap.putAll(getCorpMap(handle, corp));
        });
        // An empty merged map, for example when both remote calls fail, gives false.
        if (CollectionUtils.isEmpty(corpMap)) {
            return false;
        }
        if (corpMap.keySet().contains(handle.getCorpNo())) {
            return true;
        }
        return false;
    }

    /**
     * 集团总部配置判断
     *
     * @param handle
     * @param groupCorpNo 总部账套 (如222018)
     * @return
     */
    public static Boolean isInGroup(IHandle handle, String groupCorpNo) {
        // Makes one remote call per use; gives false when the current corporation is not in the
        // group or when the call fails.
        Map<String, String> companies = getCorpMap(handle, groupCorpNo);
        return companies.containsKey(handle.getCorpNo());
    }

    /**
     * @return 判断当前操作员是否属于222018集团且为指定的设备相关角色, 是则返回true
     */
    public static Boolean isQFDeviceOperator(IHandle handle) throws DataException {
        // Both conditions must hold and the role codes are compared exactly. isInGroup is
        // evaluated first, so the remote lookup runs even when the role does not match.
        String roleCode = handle.getAdminRole();
        return isInGroup(handle, "222018")
                && ("WL001-003".equals(roleCode) ||
                "WL001_031".equals(roleCode) || "WL001-001".equals(roleCode));
    }

    /**
     * @return 判断当前账套身份是否为服务中心
     */
    public static boolean isServiceCenter(IHandle handle) {
        // Only these two corporation ids count; the String overload and isSubCorp each hold their
        // own copy of the same list.
        List<String> supportCorpList = List.of("222018", "222024");
        if (supportCorpList.contains(handle.getCorpNo())) {
            return true;
        }
        return false;
    }

    /**
     * @return 判断传入的账套是否为服务中心
     */
    public static boolean isServiceCenter(String corpNo) {
        List<String> supportCorpList = List.of("222018", "222024");
        return supportCorpList.contains(corpNo) ? true : false;
    }

    public static boolean isNetVersion() {
        return false;
    }

    /**
     * Finds the user of the given corporation whose mobile equals the corporation's Tel_. Returns
     * null when the corporation is not cached, the remote call fails, or no user matches. When
     * several users match, the current row's Code_ is returned.
     */
    public static String getCorpUserCode(IHandle handle, String corpNo) {
        OurInfoList ourInfoList = SpringBean.get(OurInfoList.class);
        Optional<OurInfoEntity> OurInfoOp = ourInfoList.get(corpNo);
        if (OurInfoOp.isEmpty()) {
            return null;
        }
        String mobile = OurInfoOp.get().getTel_();
        DataSet userData = CspServer.target(ApiUserInfo.class).getUserInfoByCorpCodeAndPhone(handle, DataRow.of("CorpNo_", corpNo, "Mobile_", mobile).toDataSet());
        if (userData.isFail()) {
            return null;
        }
        if (!userData.eof()) {
            return userData.getString("Code_");
        } else {
            return null;
        }
    }

    /**
     * 获取单据拒签原因
     *
     * @param handle 上下文信息
     * @param tbNo   单据编号
     * @return
     */
    public static Optional<String> getRejectCheckRemark(IHandle handle, String tbNo) {

        // Runs in two steps: first the newest rejected workflow head for the document, then a
        // rejected body row under that head's UID_. For example, a user named A with the remark X
        // gives A：X.
        SqlWhere where = SqlWhere.create(WorkflowHeadEntity.class);
        where.eq("CorpNo_", handle.getCorpNo()).eq("TBNo_", tbNo).eq("Status_", WorkflowHeadEntity.WorkFlowStatusEnum.拒签);
        SqlText sqlText = where.build();
        // 拒签记录可能有多条，按UID倒序取最新
        sqlText.add("order by UID_ desc");
        // 限制结果只取一条
        sqlText.setMaximum(1);

        // The descending order combined with setMaximum(1) leaves at most the latest rejected head
        // in the set.
        Set<WorkflowHeadEntity> head = EntityQuery.findMany(handle, WorkflowHeadEntity.class, sqlText);

        if (!Utils.isEmpty(head)) {
            var userList = SpringBean.get(UserList.class);
            WorkflowHeadEntity entity = head.stream().findFirst().get();

            where = SqlWhere.create(WorkflowBodyEntity.class);
            where.eq("CorpNo_", handle.getCorpNo()).eq("TBNo_", entity.getTBNo_())
                    .eq("HUID_", entity.getUID_()).eq("Status_", WorkflowHeadEntity.WorkFlowStatusEnum.拒签);
            sqlText = where.build();
            // 获取拒签单身信息
            Set<WorkflowBodyEntity> body = EntityQuery.findMany(handle, WorkflowBodyEntity.class, sqlText);


            // If several rejected body rows exist, which one findFirst returns depends on the
            // set's iteration order.
            Optional<WorkflowBodyEntity> bodyEntity = body.stream().findFirst();
            if (bodyEntity.isPresent()) {
                WorkflowBodyEntity workFlowEntity = bodyEntity.get();
                // The name comes from the cached user list; String.join writes a null name or
                // remark as the text null.
                String flowName = userList.getName(workFlowEntity.getFlowUser_());
                String checkRemark = String.join("：", flowName, workFlowEntity.getCheckRemark_());

                return Optional.of(checkRemark);
            }
        }

        return Optional.empty();
    }

    /**
     * 返回一个页面在输出之前需要连续判断的脚本代码
     *
     * @param jspPage 上下文页对象
     * @param buff    用于脚本内容传参的缓存对象
     * @return null
     */
    public static UICustomPage workFlowAltert(UICustomPage jspPage, MemoryBuffer buff) {
        // Does nothing unless the buffer holds work_flow_. Every later path clears that value, so
        // the prompt is shown once per signing. The method always returns null; its effects are
        // the buffer values and the script added to the page.
        if (!buff.hasValue("work_flow_")) {
            return null;
        }

        // 判断用户的签核状态是否为启用自动签核
        EnableWorkFlowNext.WorkFlowNextStatus status = EnableWorkFlowNext.getStatus(jspPage.getForm());

        // 如果为关闭状态或者用户不是手机端并且设置了仅手机端支持这一条件 则不继续进入下方流程
        if (status == EnableWorkFlowNext.WorkFlowNextStatus.关闭
                || (status == EnableWorkFlowNext.WorkFlowNextStatus.仅手机 && !jspPage.isPhone())) {
            // When auto-continue is off, or is limited to phones and this is not a phone, only a
            // completion message is left in msg.
            buff.setValue("work_flow_", "");
            buff.setValue("msg", Lang.as("签核处理完成！"));
            return null;
        }


        // Calls the workflow search with WorkFlowStatus and Status_ set to 0 and MaxRecord_ set to
        // 1, so at most one next item is offered.
        ServiceSign svr = TradeServices.SvrMyWorkFlow.search.callLocal(jspPage.getForm(),
                DataRow.of("WorkFlowStatus", 0, "Status_", 0, "MaxRecord_", 1));
        // A failed search leaves the service message in msg and adds no script.
        if (svr.isFail()) {
            buff.setValue("work_flow_", "");
            buff.setValue("msg", svr.message());
            return null;
        }
        DataSet dataSet = svr.dataOut();

        // 获取单据连接
        UIUrl url = new UIUrl();
        if (!dataSet.eof()) {
            String tb = dataSet.getString("TB_");
            String tbNo = dataSet.getString("TBNo_");

            // The link type is chosen in order, with later rules overriding earlier ones: an OD
            // number containing a dash links as MK, AC links as FY, and any number that
            // FinanceTools2.checkTC accepts links as TC.
            if (tbNo.startsWith(TBType.OD.name()) && tbNo.contains("-")) {
                tb = TBType.MK.name();
            }

            // AC单据按FY类型生成链接
            if (tb.equals(TBType.AC.name())) {
                tb = TBType.FY.name();
            }
            if (FinanceTools2.checkTC(tbNo)) {
                tb = TBType.TC.name();
            }
            // Only purely alphabetic types build a link; otherwise the url stays without a tbNo
            // parameter.
            if (tb.matches("[a-zA-Z]+")) {
                // 需要匹配到单据的info，否则会生成空链接
                TBLinkField.buildUrl(url, TBType.of(tb));
                url.putParam("tbNo", tbNo);
            }
        }

        /**
         * 输出提示信息脚本
         */
        String alert = "";

        // 无签核信息提示
        if (dataSet.eof()) {
            // With no next item, the dialog only offers to close or to open FrmMyWorkFlow.
            alert = """
                            AlertByConfig({
                            title: '签核消息提示',
                            message: `您当前没有需要签核的单据了`,
                            cancelText: '关闭',
                            confirmText: '签核列表',
                            confirm: function() {
                                location.href = 'FrmMyWorkFlow';
                            }
                    });
            """;
        } else {
            // 实时获取到按钮返回的url及单据名,通过按钮相关内容 继续跳转下步动作
            alert = String.format("""
                            AlertByCustomBotton({
                            title: '签核消息提示',
                            message: `<div style='text-align: left;'>您已完成签核，请问是否进行下一条签核？</br>
                                    下一条概要：</br>
                                    单据类型：%s</br>
                                    单据编号：%s</br>
                                    单据摘要：</br>
                                    %s</br>
                                    签核人员：%s</div>`,
                            cancelText: '关闭',
                            buttons: {
                                '继续签核': function() {
                                    location.href = '%s';
                                },
                            },
                            confirmText: '签核列表',
                            confirm: function() {
                                location.href = 'FrmMyWorkFlow';
                            }
                    });
                    """,
                    TBType.of(dataSet.getString("TB_")).title(),
                    escapeAlertText(dataSet.getString("TBNo_")),
                    escapeAlertText(dataSet.getString("Subject_")),
                    escapeAlertText(dataSet.getString("FlowName_")),
                    url.getHref()
            );
        }
        // Copied into an effectively final local so the lambda can capture it, since alert is
        // assigned more than once.
        String str = alert;
        // The dialog shows the title for the original TB_, while the link uses the remapped type.
        jspPage.addScriptCode(html -> html.print(str));
        buff.setValue("work_flow_", "");
        return null;
    }

    /**
     * Replaces HTML special characters with entities, and the backtick, backslash and dollar sign
     * with numeric entities, so the text cannot end the JavaScript template literal or start a ${
     * expression. Null gives an empty string. For example, a<b`c becomes a&lt;b&#96;c.
     */
    private static String escapeAlertText(String text) {
        if (text == null)
            return "";
        StringBuilder sb = new StringBuilder(text.length());
        for (char ch : text.toCharArray()) {
            switch (ch) {
            case '&' -> sb.append("&amp;");
            case '<' -> sb.append("&lt;");
            case '>' -> sb.append("&gt;");
            case '"' -> sb.append("&quot;");
            case '\'' -> sb.append("&#39;");
            case '`' -> sb.append("&#96;");
            case '\\' -> sb.append("&#92;");
            case '$' -> sb.append("&#36;");
            default -> sb.append(ch);
            }
        }
        return sb.toString();
    }

    /**
     * 判断NA结案情况，设置库存锁定
     *
     * @param handle
     * @throws DataValidateException 存在未结案的NA单则抛出异常
     */
    public static void mrNotFinishLock(IHandle handle) throws DataValidateException {
        // Loads every effective, unfinished NA head of the current corporation; if none exist, the
        // method returns normally.
        MysqlQuery ds = new MysqlQuery(handle);
        ds.add("select * from %s", "tran_na_h");
        ds.addWhere().eq("corp_no_", handle.getCorpNo())
                .eq("status_", TBStatusEnum.已生效.ordinal())
                .eq("finish_", TranNaHEntity.NaFinish.未结案)
                .build();
        ds.open();
        if (ds.size() > 0) {
            // The document numbers are joined with 、, for example NA001、NA002, and put into the
            // exception message.
            String tbNos = ds.records().stream().map(item -> item.getString("tb_no_")).collect(Collectors.joining("、"));
            String msg = String.format(Lang.as("NA单正在处理中，未完成处理锁定库存操作，处理中单据为：%s"), tbNos);
            throw new DataValidateException(msg);

        }
    }

}
