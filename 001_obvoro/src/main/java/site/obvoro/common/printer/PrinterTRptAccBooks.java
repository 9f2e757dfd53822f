/*
 * Prepares accounting-voucher print data for one document number. The method downloads the voucher
 * through TAppAccBook.download, then rewrites values in place. It adds a period label to the head
 * and turns the head's credit and debit totals into formatted text. It adds a Chinese-text form of
 * the credit total, then formats each detail row's amounts and joins two name fields. A service
 * failure becomes a RuntimeException.
 */
package site.obvoro.common.printer;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.mis.client.ServiceExecuteException;
import cn.cerc.mis.client.ServiceSign;

import java.math.BigDecimal;
import java.text.DecimalFormat;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.report.IRemotePrinter;
import site.obvoro.common.admin.other.exception.UserNotFindException;
import site.obvoro.common.accounting.utils.MoneyConvertToChinese;
import site.obvoro.common.finance.FinanceServices;

@Component
public class PrinterTRptAccBooks implements IRemotePrinter {

    @Override
    public DataSet getPrintData(IHandle handle, DataRow record) throws UserNotFindException {
        String tbNo = record.getString("TBNo_");
        DataSet dataOut = new DataSet();
        try {
            ServiceSign sign = FinanceServices.TAppAccBook.download;
            dataOut = sign.callLocal(handle, DataRow.of("TBNo_", tbNo)).getDataOutElseThrow();
            // The year-month string is split by position: the first four characters become the
            // year and the fifth and sixth the period. A value shaped yyyyMM therefore yields
            // "yyyy年第MM期". A string shorter than six characters would throw
            // StringIndexOutOfBoundsException.
            String yearMonth = dataOut.head().getDatetime("TBDate_").getYearMonth();
            String year = yearMonth.substring(0, 4);
            String month = yearMonth.substring(4, 6);
            String time = String.format("%s年第%s期", year, month);
            dataOut.head().setValue("Time", time);

            // The pattern groups thousands, keeps at least one integer digit and shows at most two
            // decimals, dropping trailing zeros. For example, 1234567.891 becomes "1,234,567.89",
            // 0.5 becomes "0.5" and 12.00 becomes "12".
            DecimalFormat decimalFormat = new DecimalFormat("#,##0.##");
            // 获取表头CrAmount_和DrAmount_字段的值
            BigDecimal HcrAmount = dataOut.head().getBigDecimal("CrAmount_");
            BigDecimal HdrAmount = dataOut.head().getBigDecimal("DrAmount_");
            // From here on the head's CrAmount_ and DrAmount_ hold text, so any later numeric read
            // must use HcrAmount and HdrAmount, which were captured first.
            dataOut.head().setValue("CrAmount_", decimalFormat.format(HcrAmount));
            dataOut.head().setValue("DrAmount_", decimalFormat.format(HdrAmount));

            // The Chinese amount is built from the unformatted credit total captured above. It is
            // converted to double by way of its string form, and the debit total is not used for
            // it.
            String MoneyToChinese = MoneyConvertToChinese.convert(Double.parseDouble(String.valueOf(HcrAmount)));
            dataOut.head().setValue("MoneyToChinese", MoneyToChinese);

            // fetch walks every detail row, and setValue writes to the current row. Each row's
            // amounts are formatted with the same pattern as the head.
            while (dataOut.fetch()) {
                // 获取每行的 CrAmount_ 和 DrAmount_ 值
                BigDecimal amount1 = dataOut.getBigDecimal("CrAmount_");
                BigDecimal amount2 = dataOut.getBigDecimal("DrAmount_");
                String crAmount = decimalFormat.format(amount1);
                String drAmount = decimalFormat.format(amount2);
                dataOut.setValue("CrAmount_", crAmount);
                dataOut.setValue("DrAmount_", drAmount);

                // Item and object names are concatenated with no separator, for example "Cash" and
                // "Dept A" give "CashDept A".
                dataOut.setValue("ItemNameAndObjName", String.format("%s%s", dataOut.getString("ItemName_"), dataOut.getString("ObjName_")));
            }
        } catch (ServiceExecuteException e) {
            throw new RuntimeException(e.getMessage());
        }
        return dataOut;
    }

    @Override
    public String getRptClass() {
        return "TRptAccBooks";
    }

    @Override
    public String getRptName() {
        return "会计凭证";
    }

}
