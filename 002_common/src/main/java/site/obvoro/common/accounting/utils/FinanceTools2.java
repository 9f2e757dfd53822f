/*
 * Static helpers shared by the accounting screens. They work out how income or expenditure is
 * recognised for a customer or supplier, classify a document number by its prefix, and block work
 * until system initialisation is finished. They also build the link to the voucher-generation page
 * and create the sequence and amount grid columns drawn by FinanceItField and FinanceNumberField.
 */
package site.obvoro.common.accounting.utils;

import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.ui.core.UrlRecord;

import site.obvoro.common.finance.accounting.entity.AcSourceDataEntity;
import site.obvoro.common.admin.entity.Initsystem;
import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.admin.services.options.corp.RecognitionExpenditure;
import site.obvoro.common.admin.services.options.corp.RecognitionIncome;

public class FinanceTools2 {
    // 积分兑换比率（多少元兑换多少积分）
    public static final double SHOP_INTEGRAL_EXCHANGE = 100;
    // 兑换金额比率（一元兑换多少余额）
    public static final double SHOP_INTEGRAL_RATE = 1;
    public static final String OPERATE_ADD = "add";
    public static final String OPERATE_SUBTRACT = "subtract";
    /**
     * Default two-decimal pattern that the three-argument getNumber passes to FinanceNumberField.
     */
    public static final String FORMAT_SYTLE = "0.00";

    // 获取默认客户的收入确认方式
    public static RecognitionIncome.IncomeEnum getIncome(IHandle handle, String cusCode) {
        // Falls back in order: the customer's own setting, then the company-wide setting, then
        // 销售即确认收入 when both are 未设置, so 未设置 is never returned.
        RecognitionIncome.IncomeEnum cusIncome = RecognitionIncome.getCusIncome(handle, cusCode);
        if (cusIncome == RecognitionIncome.IncomeEnum.未设置) {
            cusIncome = RecognitionIncome.getIncome(handle);
        }
        if (cusIncome == RecognitionIncome.IncomeEnum.未设置) {
            cusIncome = RecognitionIncome.IncomeEnum.销售即确认收入;
        }
        return cusIncome;
    }

    // 获取默认供应商的支出确认方式
    public static RecognitionExpenditure.ExpenditureEnum getSupIncome(IHandle handle, String supCode) {
        // Same fallback chain as getIncome, ending at 进货即确认支出.
        RecognitionExpenditure.ExpenditureEnum supIncome = RecognitionExpenditure.getSupIncome(handle, supCode);
        if (supIncome == RecognitionExpenditure.ExpenditureEnum.未设置) {
            supIncome = RecognitionExpenditure.getIncome(handle);
        }
        if (supIncome == RecognitionExpenditure.ExpenditureEnum.未设置) {
            supIncome = RecognitionExpenditure.ExpenditureEnum.进货即确认支出;
        }
        return supIncome;
    }

    // 单别为 TC、CG、Qf，或单号长于12位且含“-”时返回 true；其它已知单别返回 false
    public static boolean checkTC(String tbNo) {
        // tb is the piece of tbNo that Utils.copy takes from position 1 with length 2. Any TBType
        // name other than TC or CG that matches it returns false at once, before the length and
        // "-" test is reached.
        String tb = Utils.copy(tbNo, 1, 2);
        for (TBType item : TBType.values()) {
            if (TBType.TC.name().equals(item.name()))
                continue;
            if (TBType.CG.name().equals(item.name()))
                continue;
            if (item.name().equals(tb))
                return false;
        }
        // Reached only when tb matches no other TBType name; for example, a 14-character number
        // containing "-" returns true whatever its prefix.
        boolean bool = tbNo.length() > 12 && tbNo.contains("-");
        return bool || "Qf".equals(tb) || TBType.TC.name().equals(tb) || TBType.CG.name().equals(tb);
    }

    public static void checkInitSystem(IHandle handle) throws DataValidateException {
        EntityMany<Initsystem> entityMany = EntityMany
                .open(handle, Initsystem.class, where -> where.eq("Final_", false));
        // entityMany.isPresent() is the stop condition, so the check depends on whether any
        // Initsystem row still has Final_ false.
        DataValidateException.stopRun(String.format("系统初始化未全部执行，请在 <a href=\"TFrmInitSystem\" target=\"_blank\">系统初始化</a> 全部执行后再继续次操作！"), entityMany.isPresent());
    }

    public static UrlRecord FrmSourceRecordsUrl(String tb, String tbNo, FastDate tbDateFrom, FastDate tbDateTo) {
        String site = "FrmSourceRecords.redirectPage";
        UrlRecord url = new UrlRecord();
        url.setName(Lang.as("生成会计凭证"));
        url.setSite(site);
        url.putParam("tbType", tb);
        url.putParam("tb_no_", tbNo);
        // Filters the target page to documents in the 生效 state, passed as that enum constant's
        // ordinal, with state_ fixed at "0"; both dates must be non-null because toString is
        // called on them.
        url.putParam("tb_state_", String.valueOf(AcSourceDataEntity.TbStateEnum.生效.ordinal()));
        url.putParam("state_", "0");
        url.putParam("tb_date_from", tbDateFrom.toString());
        url.putParam("tb_date_to", tbDateTo.toString());
        url.setTarget(site);
        return url;
    }

    public static FinanceNumberField getNumber(String title, String field, int fieldWidth) {
        return new FinanceNumberField(title, field, fieldWidth, FORMAT_SYTLE);
    }

    public static FinanceItField getIt() {
        return new FinanceItField();
    }

    public static FinanceNumberField getNumber(String title, String field, int fieldWidth, String format) {
        return new FinanceNumberField(title, field, fieldWidth, format);
    }
}
