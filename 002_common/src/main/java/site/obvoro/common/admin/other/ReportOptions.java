/*
 * Lazily loads report settings for one corp and user and caches them in this instance: the corp
 * name, eight user price-visibility levels and three report head and foot texts. Each getter first
 * runs the init method for its group. Each group is read only once, guarded by its own flag, so an
 * existing instance does not see later changes to the underlying options. getUpControl maps a
 * customer price level onto one of the cached user levels.
 */
package site.obvoro.common.admin.other;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.SpringBean;

import site.obvoro.common.admin.entity.UserPriceControlEnum;
import site.obvoro.common.cache.OurInfoList;
import site.obvoro.common.cache.UserList;
import site.obvoro.common.admin.services.options.corp.ReportCheckARFoot;
import site.obvoro.common.admin.services.options.corp.ReportTranBCFoot;
import site.obvoro.common.admin.services.options.corp.ReportTranBCHead;
import site.obvoro.common.admin.services.options.user.ShowBottomUP;
import site.obvoro.common.admin.services.options.user.ShowInTallyUP;
import site.obvoro.common.admin.services.options.user.ShowInUP;
import site.obvoro.common.admin.services.options.user.ShowLogisticsArrangeUP;
import site.obvoro.common.admin.services.options.user.ShowLogisticsOrderUP;
import site.obvoro.common.admin.services.options.user.ShowOutTallyUP;
import site.obvoro.common.admin.services.options.user.ShowOutUP;
import site.obvoro.common.admin.services.options.user.ShowWholesaleUP;
import site.obvoro.common.crm.entity.CusInfoEntity;

public class ReportOptions {
    /**
     * Each of the three flags guards its own group, so reading the corp name does not load user or
     * report options.
     */
    private boolean FInitCorp;
    private String FCorpName;

    private boolean FInitUser;
    private UserPriceControlEnum FShowInUP; // 采购单据
    private UserPriceControlEnum FShowLogisticsOrderUP; // 采购单据成本
    private UserPriceControlEnum FShowLogisticsArrangeUP; // 到货单单价
    private UserPriceControlEnum FShowOutUP; // 报价单据
    private UserPriceControlEnum FShowWholesaleUP; // 批发单据
    private UserPriceControlEnum FShowBottomUP; // 底价单据
    private UserPriceControlEnum FShowOutTallyUP; // 出货单据
    private UserPriceControlEnum FShowInTallyUP; // 入库单据

    private boolean FInitOption;
    private String FReportTranBCFoot; // 业绩统计表尾
    private String FReportTranBCHead; // 业绩统计表头
    private String FReportCheckARFoot; // 对账单表尾

    /**
     * Option values are read through this handle; corpNo feeds only the corp name lookup and
     * userCode the user lookups. With the second constructor, those can differ from the handle's
     * own corp and user.
     */
    private final IHandle handle;
    private final String corpNo;
    private final String userCode;

    public ReportOptions(IHandle handle) {
        this.handle = handle;
        this.corpNo = handle.getCorpNo();
        this.userCode = handle.getUserCode();
    }

    public ReportOptions(IHandle handle, String corpNo, String userCode) {
        this.handle = handle;
        this.corpNo = corpNo;
        this.userCode = userCode;
    }

    /**
     * 集团名称
     */
    public String getCorpName() {
        initCorp();
        return FCorpName;
    }

    public UserPriceControlEnum getShowInUP() {
        initUser();
        return FShowInUP;
    }

    public UserPriceControlEnum getShowLogisticsOrderUP() {
        initUser();
        return FShowLogisticsOrderUP;
    }

    public UserPriceControlEnum getShowLogisticsArrangeUP() {
        initUser();
        return FShowLogisticsArrangeUP;
    }

    public UserPriceControlEnum getShowOutUP() {
        initUser();
        return FShowOutUP;
    }

    public UserPriceControlEnum getShowWholesaleUP() {
        initUser();
        return FShowWholesaleUP;
    }

    public UserPriceControlEnum getShowBottomUP() {
        initUser();
        return FShowBottomUP;
    }

    public UserPriceControlEnum getShowOutTallyUP() {
        initUser();
        return FShowOutTallyUP;
    }

    public UserPriceControlEnum getShowInTallyUP() {
        initUser();
        return FShowInTallyUP;
    }

    /**
     * 对账单表尾
     */
    public String GetReportCheckARFoot() {
        initOption();
        return FReportCheckARFoot;
    }

    /**
     * 业绩报表表尾
     */
    public String getReportTranBCFoot() {
        initOption();
        return FReportTranBCFoot;
    }

    /**
     * 业绩报表表头
     */
    public String getReportTranBCHead() {
        initOption();
        return FReportTranBCHead;
    }

    private void initCorp() {
        if (!FInitCorp) {
            var ourInfoList = SpringBean.get(OurInfoList.class);
            // The result is cached even if it is null, so this instance does not look up an
            // unknown corp again.
            FCorpName = ourInfoList.getName(getCorpNo());
            FInitCorp = true;
        }
    }

    private void initUser() {
        if (!FInitUser) {
            var userList = SpringBean.get(UserList.class);
            // Fails with a RuntimeException when the user code is not in the UserList cache,
            // before any price option is read.
            userList.get(userCode).orElseThrow(() -> new RuntimeException(
                    String.format(Lang.as("没有找到用户代码 %s，无法载入报表基本数据! "), userCode)));
            // Each stored option value is used as an ordinal into UserPriceControlEnum.values(): a
            // value of 2 gives the third constant. A value outside the enum's range throws
            // ArrayIndexOutOfBoundsException and leaves FInitUser false, so the next getter
            // retries the whole load.
            FShowInUP = UserPriceControlEnum.values()[ShowInUP.val(handle, userCode)];
            FShowLogisticsOrderUP = UserPriceControlEnum.values()[ShowLogisticsOrderUP.val(handle, userCode)];
            FShowOutUP = UserPriceControlEnum.values()[ShowOutUP.val(handle, userCode)];
            FShowWholesaleUP = UserPriceControlEnum.values()[ShowWholesaleUP.val(handle, userCode)];
            FShowBottomUP = UserPriceControlEnum.values()[ShowBottomUP.val(handle, userCode)];
            FShowOutTallyUP = UserPriceControlEnum.values()[ShowOutTallyUP.val(handle, userCode)];
            FShowInTallyUP = UserPriceControlEnum.values()[ShowInTallyUP.val(handle, userCode)];
            FShowLogisticsArrangeUP = UserPriceControlEnum.values()[ShowLogisticsArrangeUP.val(handle, userCode)];

            FInitUser = true;
        }
    }

    private void initOption() {
        if (!FInitOption) {
            // Unlike initUser, this group has no user check and takes the values as stored.
            FReportTranBCHead = ReportTranBCHead.value(handle); // 交易明细表头
            FReportTranBCFoot = ReportTranBCFoot.value(handle); // 交易明细表尾
            FReportCheckARFoot = ReportCheckARFoot.value(handle); // 对账单
            FInitOption = true;
        }
    }

    public UserPriceControlEnum getUpControl(CusInfoEntity.OutUPLevelEnum outUpLevel) {
        // Both VipUP_ and ListUP_ map to the quote level. The switch is exhaustive with no
        // default, so a null level throws NullPointerException, and a new OutUPLevelEnum constant
        // needs a case here before this compiles.
        return switch (outUpLevel) {
            case VipUP_ -> getShowOutUP();
            case ListUP_ -> getShowOutUP();
            case OutUP2_ -> getShowWholesaleUP();
            case OutUP_ -> getShowBottomUP();
            case InUP_ -> getShowInUP();
            case LogisticsOrderUP_ -> getShowLogisticsOrderUP();
        };
    }

    public String getCorpNo() {
        return corpNo;
    }

    public String getUserCode() {
        return userCode;
    }
}
