/*
 * Maps the same account names to the codes of the 2022 standard chart. The method names keep the
 * 2008 numbering while the values are 2022 codes, so ACC_1300_ROOT gives 1002 and ACC_1400_ROOT
 * gives 1122, and callers always go by the name. No state is held.
 */
package site.obvoro.common.finance.core;

import cn.cerc.mis.core.LastModified;

@LastModified(name = "周平", date = "2023-09-05")
public class AccBaseCode2022 implements AccBaseImpl {

    @Override
    public String ACC_1301_ROOT() {
        return "1001";
    }

    // 1002 银行存款(银行存款、国库存款、其他存款等科目美元、日元、英镑、欧元、港币), 根据币种二级科目区分

    @Override
    public String ACC_1300_ROOT() {
        return "1002";
    }

    @Override
    public String ACC_1400_ROOT() {
        return "1122";
    }

    @Override
    public String ACC_2100_ROOT() {
        return "2202";
    }

    @Override
    public String ACC_3100_ROOT() {
        return "4000";
    }

    @Override
    public String ACC_4100_ROOT() {
        return "5601";
    }

    @Override
    public String ACC_1100_ROOT() {
        return "1601";
    }

    @Override
    public String ACC_1200_ROOT() {
        return "1405";
    }

    @Override
    public String ACC_5100_ROOT() {
        return "5001";
    }

    @Override
    public String ACC_5200_ROOT() {
        return "5401";
    }

    /**
     * 14051000 extends the 1405 root returned by ACC_1200_ROOT.
     */
    @Override
    public String ACC_1200_1000() {
        return "14051000";
    }

    /**
     * Some children here are plain four-digit codes, such as 3001 and 3103, so they do not begin
     * with 4000, the value of ACC_3100_ROOT.
     */
    @Override
    public String ACC_3100_1010() {
        return "3001";
    }

    @Override
    public String ACC_3100_1020() {
        // 31040015 sits under 3104 rather than under 4000.
        return "31040015";
    }

    @Override
    public String ACC_3100_1030() {
        return "3103";
    }

    @Override
    public String ACC_3100_1040() {
        return "40001040";
    }

    /**
     * These three sit under 5602, the value of ACC_5602_ROOT, and not under 5601 from
     * ACC_4100_ROOT.
     */
    @Override
    public String ACC_4100_1000() {
        return "56021000";
    }

    @Override
    public String ACC_4100_1010() {
        return "56021010";
    }

    @Override
    public String ACC_4100_1020() {
        return "56021020";
    }

    @Override
    public String ACC_5100_1010() {
        return "50011010";
    }

    @Override
    public String ACC_5100_1020() {
        return "50011020";
    }

    @Override
    public String ACC_5100_1030() {
        return "50011030";
    }

    @Override
    public String ACC_5200_1010() {
        return "54011010";
    }

    @Override
    public String ACC_5200_1020() {
        return "54011020";
    }

    @Override
    public String ACC_1601_ROOT() {
        return "1602";
    }

    @Override
    public String ACC_1412_ROOT() {
        return "1411";
    }

    @Override
    public String ACC_5300_ROOT() {
        return "4001";
    }

    @Override
    public String ACC_1403_ROOT() {
        return "1403";
    }

    @Override
    public String ACC_5602_ROOT() {
        return "5602";
    }

    @Override
    public String ACC_2203_ROOT() {
        return "2203";
    }

    @Override
    public String ACC_1123_ROOT() {
        return "1123";
    }

    /**
     * The name carries 1231, but the code returned is 1221.
     */
    @Override
    public String ACC_1231_ROOT() {
        return "1221";
    }

    @Override
    public String ACC_2241_ROOT() {
        return "2241";
    }

    @Override
    public String ACC_1121_ROOT() {
        return "1121";
    }

    @Override
    public String ACC_2211_ROOT() {
        return "2211";
    }

    @Override
    public String ACC_5101_ROOT() {
        return "4101";
    }

    @Override
    public String ACC_1606_ROOT() {
        return "1606";
    }

    @Override
    public String ACC_2221_ROOT() {
        return "2221";
    }

    /**
     * These codes have twelve digits in three four-character levels: 2221, then 0001, then 0001
     * for input VAT or 0007 for output VAT, so AC_TranB's roll-up also posts them to 22210001 and
     * 2221.
     */
    @Override
    public String ACC_2221_01_ROOT() {
        return "222100010001";
    }

    @Override
    public String ACC_2221_02_ROOT() {
        return "222100010007";
    }

}
