/*
 * Helpers shared across the application: account-set and user lookups, cached organisation data,
 * remote group-company queries, workflow rejection lookups and a sign-off follow-up alert. Most
 * methods read the current account set and user from the IHandle and combine cached lists
 * (UserList, OurInfoList) with database queries or remote service calls. getCorpMap is the base
 * for the group checks (getSubCorpMap, isSubCorp, isInGroup, isQFDeviceOperator). workFlowAltert
 * reads and clears a flag in the caller's MemoryBuffer, and uses the private escape helpers to
 * place data into generated script.
 */
package site.obvoro.common;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.ServerConfig;
import cn.cerc.db.core.SqlText;
import cn.cerc.db.core.SqlWhere;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.core.LastModified;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.ui.vcl.UIUrl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.springframework.util.CollectionUtils;

import site.obvoro.common.sign.AdminServices;
import site.obvoro.common.admin.other.CenterToken;
import site.obvoro.common.admin.other.RemoteToken;
import site.obvoro.common.admin.entity.OurInfoEntity;
import site.obvoro.common.admin.services.options.user.EnableWorkFlowNext;
import site.obvoro.common.cache.OurInfoList;
import site.obvoro.common.cache.UserList;
import site.obvoro.common.admin.config.StdCommon;
import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.core.entity.Purb;
import site.obvoro.common.core.entity.Purh;
import site.obvoro.common.core.entity.WorkflowBodyEntity;
import site.obvoro.common.core.entity.WorkflowHeadEntity;
import site.obvoro.common.admin.entity.CsmAccessEntity;
import site.obvoro.common.finance.FinanceTools;
import site.obvoro.common.admin.entity.UnitDictionaryEntity;
import site.obvoro.common.stock.entity.StockCWListEntity;
import site.obvoro.common.trade.TradeServices;
import site.obvoro.common.my.forms.ui.TBLinkField;
import site.obvoro.common.my.forms.ui.UICustomPage;

@LastModified(name = "王小明", date = "2024-01-12")
public class ObvoroCommon extends StdCommon {
    public static final String prompt = "当前账套为业务中心，无法进行此操作，请到对应托管公司进行操作！";
    public static final int PriceScale = -3;
    public static final int AmountScale = -2;
    public static final int NumScale = -3;
    public static final String FourBitPriceFormat = "#.####";
    public static final String PriceFormat = "#.###";
    public static final String AmountFormat = "#.##";
    public static final String NumFormat = "#.###";

    public static List<String> stringAsList(String searchText) throws DataValidateException {
        // 如果有多个料号使用[料号1,料号2]取代，先尝试以[]来取出料号清单
        List<String> items = new ArrayList<>();
        // Only the bracketed form yields items; plain text, "[]" and "[" give an empty list. For
        // example, "[A1,B2]" gives A1 and B2, and "[A1, B2]" keeps the leading space in " B2"
        // because nothing is trimmed.
        if (searchText.startsWith("[") && searchText.endsWith("]") && searchText.length() > 2) {
            String[] arr = searchText.replace("[", "").replace("]", "").split(",");
            Collections.addAll(items, arr);
        }

        // The limit is checked after splitting, so 51 or more comma-separated items fail. An empty
        // list always passes.
        if (items.size() > 50) {
            throw new DataValidateException("查询条件的料号建议控制在50个以内");
        }

        return items;
    }
    /*
        根据定义的计量单位返回对应的小数位
     */
    public static int getPoint(IHandle handle, String unit) {
        // Only an enabled dictionary row for the unit supplies the decimal count.
        EntityOne<UnitDictionaryEntity> entity = EntityOne.open(handle, UnitDictionaryEntity.class, where -> {
            where.eq("unit_", unit);
            where.eq("enable_", true);
        });
        if (entity.isPresent()) {
            return entity.get().getDecimal_reserve_();
        }
        // Fallback when the unit has no enabled row: account set 224023 gets 2 decimals and every
        // other account set gets 4.
        return "224023".equals(handle.getCorpNo()) ? 2 : 4;
    }

    /**
     * 当前用户所属组织
     *
     * @param handle 服务句柄
     * @return 组织代码
     */
    public static String getBelongCorpCode(IHandle handle) {
        return getBelongCorpCode(handle, "");
    }

    /**
     * 某用户所属组织
     *
     * @param handle   服务句柄
     * @param userCode 用户代码
     * @return 组织代码
     */
    public static String getBelongCorpCode(IHandle handle, String userCode) {
        return getBelongCorpCode(handle, userCode, false);
    }

    /**
     * 某用户所属组织
     *
     * @param handle   服务句柄
     * @param userCode 用户代码
     * @param isBill   是否为单据
     * @return 组织代码
     */
    public static String getBelongCorpCode(IHandle handle, String userCode, boolean isBill) {
        // An empty or null user code falls back to the user who owns the handle.
        if (Utils.isEmpty(userCode)) {
            userCode = handle.getUserCode();
        }

        var optional = UserList.build().get(userCode);
        // An unknown user returns "" before the account-set check below, so the fixed "T" is
        // returned only for users found in the cache.
        if (optional.isEmpty()) {
            return "";
        }
        var userInfo = optional.get();

        // 131001账套在非单据场景下固定返回T
        if ("131001".equals(handle.getCorpNo()) && !isBill) {
            return "T";
        }

        return userInfo.getBelongCorpCode_();
    }

    /**
     * 检查账套是否已开通CSM权限
     *
     * @param handle 服务句柄
     * @return 是否已开通CSM权限
     */
    public static boolean checkCsmVerify(IHandle handle) {
        MysqlQuery query = new MysqlQuery(handle);
        query.add("select UID_ from %s", "s_csm_access");
        SqlWhere where = query.addWhere();
        where.eq("corp_no_", handle.getCorpNo()).eq("status_", CsmAccessEntity.AccessStatus.通过.ordinal()).build();
        // Only existence matters, so one row is enough; the check is true when at least one
        // approved access row exists for the account set.
        query.setMaximum(1);
        return !query.openReadonly().eof();
    }

    /**
     * 检测并获取订单转内部调拨采购单供应商编号
     *
     * @param handle
     * @param ordNo  来源单号
     * @return 返回供应商编号
     */
    public static Optional<String> checkDBSupCode(IHandle handle, String ordNo, String partCode) {
        // Finds a finalised purchase body line for this part and source order, where TBNo_ is
        // matched against the DB type name with a like condition. Its TBNo_ then leads to the
        // header that holds the supplier.
        EntityOne<Purb> entityB = EntityOne.open(handle, Purb.class, where -> {
            where.eq("CorpNo_", handle.getCorpNo());
            where.eq("PartCode_", partCode);
            where.like("TBNo_", TBType.DB.name(), SqlWhere.LinkOptionEnum.Right);
            where.eq("Final_", true);
            where.eq("ODNo_", ordNo);
        });

        if (entityB.isEmpty()) {
            return Optional.empty();
        }
        String supCode = null;
        EntityOne<Purh> entityH = EntityOne.open(handle, Purh.class, entityB.get().getTBNo_());
        if (entityH.isPresent()) {
            supCode = entityH.get().getSupCode_();
        }

        // The result is empty if there is no matching line, no header, or a header with a null
        // supplier code.
        return Optional.ofNullable(supCode);
    }

    /*
        确认当前仓位是CSM仓的维修仓
     */
    public static boolean checkCwCodeRepair(IHandle handle, String cwCode) {
        @SuppressWarnings("deprecation")
        boolean bln = "csm".equals(ServerConfig.getAppOriginal());
        // Under the csm application the check is switched off and every warehouse code gives
        // false.
        if (bln) {
            return false;// csm 应用中不启用
        }
        var batch = EntityQuery.findBatch(handle, StockCWListEntity.class);
        // Uses the batch lookup for warehouse entities. A code with no entry, or one whose IsCsm_
        // flag is false, gives false.
        return batch.get(cwCode).filter(item -> item.getIsCsm_()).isPresent();
    }

    @SuppressWarnings("unchecked")
    public static <T> List<T> castList(Object obj, Class<T> clazz) {
        // Any other input type, including null, gives an empty list. An element of the wrong type
        // makes clazz.cast throw ClassCastException, while null elements are added as null.
        List<T> list = new ArrayList<>();
        if (obj instanceof List) {
            for (Object o : (List<?>) obj) {
                list.add(clazz.cast(o));
            }
        } else if (obj instanceof String[]) {
            for (Object o : (String[]) obj) {
                list.add(clazz.cast(o));
            }
        }
        return list;
    }

    /**
     * @param handle
     * @return 获取账套所属权限组内的账套名称Map Map< 账套编号 ， <账套编号，账套名称>（状态为停无和暂停录入除去>）>
     */
    public static Map<String, String> getSubCorpMap(IHandle handle, String groupCorpNo) {
        Map<String, String> result = new LinkedHashMap<>();
        // Keeps the remote service's order through the LinkedHashMap, but takes keys and names
        // from the cached OurInfoEntity (CorpNo_ and ShortName_) rather than the remote Name_.
        for (Map.Entry<String, String> entry : getCorpMap(handle, groupCorpNo).entrySet()) {
            Optional<OurInfoEntity> optional = OurInfoList.get(entry.getKey());
            // Account sets missing from the OurInfoList cache are silently skipped.
            if (optional.isEmpty()) {
                continue;
            }
            OurInfoEntity ourInfo = optional.get();
            if (ourInfo.getStatus_() != OurInfoEntity.CorpStatus.暂停录入.ordinal() && ourInfo.getStatus_() != OurInfoEntity.CorpStatus.停止使用.ordinal()) {
                result.put(ourInfo.getCorpNo_(), ourInfo.getShortName_());
            }
        }
        return result;

    }

    public static Map<String, String> getSubCorpMap(IHandle handle) {
        return getSubCorpMap(handle, handle.getCorpNo());
    }

    public static Map<String, String> getCorpMap(IHandle handle, String groupCorpNo) {
        Map<String, String> map = new LinkedHashMap<>();

        // A failed remote call yields an empty map, so callers cannot tell a failure from a group
        // with no members.
        ServiceSign svr = AdminServices.TAppOurInfo.getGroupCompanyList.callRemote(new RemoteToken(handle, "000000"), DataRow.of("Value_", groupCorpNo));
        if (svr.isOk()) {
            DataSet dataOut = svr.dataOut();
            for (dataOut.first(); dataOut.fetch(); ) {
                map.put(dataOut.getString("CorpNo_"), dataOut.getString("Name_"));
            }
        }
        return map;
    }

    /*
    判断当前账套是否为服务中心子组织
     */
    public static boolean isSubCorp(IHandle handle) {
        List<String> supportCorpList = List.of("222018", "222024");
        Map<String, String> corpMap = new HashMap<>();
        // Merges the member lists of both service-centre groups; a code present in both appears
        // once.
        supportCorpList.forEach(corp -> {
            corpMap.putAll(getCorpMap(handle, corp));
        });
        if (CollectionUtils.isEmpty(corpMap)) {
            return false;
        }
        if (corpMap.keySet().contains(handle.getCorpNo())) {
            return true;
        }
        return false;
    }

    // 是否在同一集团权限组
    public static Boolean isInGroup(IHandle handle, String groupCorpNo) {
        Map<String, String> companies = getCorpMap(handle, groupCorpNo);
        return companies.containsKey(handle.getCorpNo());
    }

    /*
    判断当前帐套是否属于222018集团，并且当前角色是否为指定的设备操作角色
     */
    public static Boolean isQFDeviceOperator(IHandle handle) throws DataException {
        String roleCode = handle.getAdminRole();
        // isInGroup runs first and makes a remote call even when the role would not match. Only
        // the three listed role codes pass.
        return isInGroup(handle, "222018") && (StringUtils.equals(roleCode, "WL001-003") || StringUtils.equals(roleCode, "WL001_031") || StringUtils.equals(roleCode, "WL001-001"));
    }

    /*
    判断是否为服务中心账套
     */
    public static boolean isServiceCenter(IHandle handle) {
        List<String> supportCorpList = List.of("222018", "222024");
        // Only the two listed account-set codes count as service centres; the String overload
        // below applies the same list.
        if (supportCorpList.contains(handle.getCorpNo())) {
            return true;
        }
        return false;
    }

    public static boolean isServiceCenter(String corpNo) {
        List<String> supportCorpList = List.of("222018", "222024");
        return supportCorpList.contains(corpNo);
    }

    /*
    判断是否为私有化模式
     */
    public static boolean isNetVersion() {
        // Fixed to false, so any code branching on the private mode always takes the non-private
        // path.
        return false;
    }

    /*
    按账套登记的电话获取该账套对应的用户代码
     */
    public static String getCorpUserCode(IHandle handle, String corpNo) {
        Optional<OurInfoEntity> OurInfoOp = OurInfoList.get(corpNo);
        if (OurInfoOp.isEmpty()) {
            return null;
        }
        String mobile = OurInfoOp.get().getTel_();
        // Looks up the user by the phone number registered for the account set, through the
        // central token.
        ServiceSign svrUserInfo = AdminServices.ApiUserInfo.getUserInfoByCorpCodeAndPhone.callRemote(new CenterToken(handle), DataRow.of("CorpNo_", corpNo, "Mobile_", mobile));
        if (svrUserInfo.isFail()) {
            return null;
        }
        DataSet userData = svrUserInfo.dataOut();
        // Returns the first row's Code_; a missing cache entry, a failed call or no matching user
        // all give null.
        if (!userData.eof()) {
            return userData.getString("Code_");
        }

        return null;
    }

    /*
    判断是否存在拒签并且还未签核的信息并且返回拒签信息
     */
    public static Optional<String> getRejectCheckRemark(IHandle handle, String tbNo) {
        //先查询工作流表头
        SqlWhere where = SqlWhere.create(WorkflowHeadEntity.class);
        where.eq("CorpNo_", handle.getCorpNo())
                .eq("TBNo_", tbNo).eq("Status_", WorkflowHeadEntity.WorkFlowStatusEnum.拒签);
        //只需要要获取最新签核信息即可
        SqlText sqlText = where.build();
        // Sorting by UID_ descending with a maximum of one row keeps only the most recent rejected
        // workflow header.
        sqlText.add("order by UID_ desc");
        sqlText.setMaximum(1);
        Set<WorkflowHeadEntity> head = EntityQuery.findMany(handle, WorkflowHeadEntity.class, sqlText);
        if (!Utils.isEmpty(head)) {
            // The body query is tied to that header through HUID_ and also requires rejected
            // status, so older rejections of the same document are ignored.
            WorkflowHeadEntity entity = head.stream().findFirst().get();
            where = SqlWhere.create(WorkflowBodyEntity.class);
            where.eq("CorpNo_", handle.getCorpNo())
                    .eq("TBNo_", entity.getTBNo_())
                    .eq("HUID_", entity.getUID_())
                    .eq("Status_", WorkflowHeadEntity.WorkFlowStatusEnum.拒签);
            sqlText = where.build();
            Set<WorkflowBodyEntity> body = EntityQuery.findMany(handle, WorkflowBodyEntity.class, sqlText);
            Optional<WorkflowBodyEntity> bodyEntity = body.stream().findFirst();
            if (bodyEntity.isPresent()) {
                WorkflowBodyEntity workFlowEntity = bodyEntity.get();
                String flowName = UserList.getName(workFlowEntity.getFlowUser_());
                // Builds "name：remark" with a full-width colon, for example "Li：quantity wrong".
                String checkRemark = String.join("：", flowName, workFlowEntity.getCheckRemark_());
                return Optional.of(checkRemark);
            }

        }
        return Optional.empty();
    }

    public static UICustomPage workFlowAltert(UICustomPage jspPage, MemoryBuffer buff) {
        // The work_flow_ flag in the buffer triggers the alert. Every path past this check clears
        // it, so the alert is shown at most once per flag.
        if (!buff.hasValue("work_flow_")) {
            return null;
        }
        EnableWorkFlowNext.WorkFlowNextStatus status = EnableWorkFlowNext.getStatus(jspPage.getForm());
        // When the next-step option is off, or is set to phone only and the page is not on a
        // phone, only a completion message is left in the buffer and no script is added.
        if (status == EnableWorkFlowNext.WorkFlowNextStatus.关闭 ||
                status == EnableWorkFlowNext.WorkFlowNextStatus.仅手机 && !jspPage.isPhone()) {
            buff.setValue("work_flow_", "");
            buff.setValue("msg", "签核处理完成！");
            return null;
        }

        // Asks the local workflow search for at most one pending item to offer as the next
        // sign-off.
        var svrWorkFlow = TradeServices.SvrMyWorkFlow.search.callLocal(jspPage.getForm(), DataRow.of("WorkFlowStatus", 0, "Status_", 0, "MaxRecord_", 1));
        if (svrWorkFlow.isFail()) {
            buff.setValue("work_flow_", "");
            buff.setValue("msg", svrWorkFlow.message());
            return null;
        }

        var dataSet = svrWorkFlow.dataOut();
        UIUrl url = new UIUrl();

        if (!dataSet.eof()) {
            String tb = dataSet.getString("TB_");
            String tbNo = dataSet.getString("TBNo_");
            // The type is remapped in order and the last match wins. An OD number containing "-"
            // becomes MK, AC becomes FY, and any number that FinanceTools.checkTC accepts becomes
            // TC. For example, TB_ "OD" with TBNo_ "OD123-1" becomes MK.
            if (tbNo.startsWith(TBType.OD.name()) && tbNo.contains("-")) {
                tb = TBType.MK.name();
            }
            if (tb.equals(TBType.AC.name())) {
                tb = TBType.FY.name();
            }
            if (FinanceTools.checkTC(tbNo)) {
                tb = TBType.TC.name();
            }
            // A link is built only for a purely alphabetic type; otherwise url stays empty and
            // "继续签核" points to an empty href.
            if (tb.matches("[a-zA-Z]+")) {
                TBLinkField.buildUrl(url, TBType.of(tb));
                url.putParam("tbNo", tbNo);
            }
        }

        // Only the second text block carries .formatted, because the method call binds tighter
        // than the conditional; the no-items message has no placeholders. The title uses the raw
        // TB_ value, not the remapped tb.
        String alert = dataSet.eof() ? """
                AlertByConfig({
                title: '签核消息提示',
                message: `您当前没有需要签核的单据了`,
                cancelText: '关闭',
                confirmText: '签核列表',
                confirm: function() {
                    location.href = 'FrmMyWorkFlow';
                }
        });
""" : """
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
""".formatted(scriptText(TBType.of(dataSet.getString("TB_")).title()), scriptText(dataSet.getString("TBNo_")),
                scriptText(dataSet.getString("Subject_")), scriptText(dataSet.getString("FlowName_")),
                escapeJs(url.getHref()));
        // The script is attached to the page. The method returns null on every path, so callers
        // act through buff and the page only.
        jspPage.addScriptCode(html -> {
            html.print(alert);
        });

        buff.setValue("work_flow_", "");
        return null;
    }

    /**
     * Escaping for HTML first and for JS second matters, because the browser undoes them in the
     * opposite order. For example, "<b>" becomes "&lt;b&gt;" and reaches the page as literal text.
     */
    private static String scriptText(String text) {
        // Used for values placed inside the backtick message, where both markup and
        // template-literal syntax must be neutralised.
        return escapeJs(escapeHtmlText(text));
    }

    private static String escapeHtmlText(String text) {
        // Null becomes an empty string, so the format placeholders never show "null".
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(text.length());
        // All five HTML-significant characters are replaced; for example, a'b becomes a&#39;b.
        for (char c : text.toCharArray()) {
            switch (c) {
            case '&' -> sb.append("&amp;");
            case '<' -> sb.append("&lt;");
            case '>' -> sb.append("&gt;");
            case '"' -> sb.append("&quot;");
            case '\'' -> sb.append("&#39;");
            default -> sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Used on its own for the link, which sits in a single-quoted JavaScript string rather than in
     * markup.
     */
    private static String escapeJs(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            switch (c) {
            case '\\' -> sb.append("\\\\");
            case '\'' -> sb.append("\\'");
            case '"' -> sb.append("\\\"");
            // The backtick and $ are escaped so a value cannot end the template literal or start a
            // ${...} substitution inside it.
            case '`' -> sb.append("\\`");
            case '$' -> sb.append("\\$");
            case '<' -> sb.append("\\u003c");
            case '>' -> sb.append("\\u003e");
            // Raw line breaks are escaped so a value cannot break the single-quoted string that
            // holds the link.
            case '\n' -> sb.append("\\n");
            case '\r' -> sb.append("\\r");
            default -> sb.append(c);
            }
        }
        return sb.toString();
    }
}
