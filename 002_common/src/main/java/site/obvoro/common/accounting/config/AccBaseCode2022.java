/*
 * Supplies the account codes of the 2022 standard chart; AccBaseFactory returns it for the
 * 标准会计科目2022 setting. The method names are shared keys from AccBaseImpl, not the codes themselves,
 * and each maps to this chart's own number. For example, ACC_1301_ROOT yields 1001 here but 1301
 * in AccBaseCode. Callers should go through the interface rather than hard-code numbers, because
 * the same key gives a different code in each chart.
 */
package site.obvoro.common.accounting.config;

import cn.cerc.db.core.LastModified;

@LastModified(name = "张三", date = "2023-09-05")
public class AccBaseCode2022 implements AccBaseImpl {
    @Override
    public String ACC_1301_ROOT() {
        return "1001";
    }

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
     * This code extends the root returned by ACC_1200_ROOT: 1405 + 1000 gives 14051000.
     */
    @Override
    public String ACC_1200_1000() {
        return "14051000";
    }

    /**
     * Not every sub-account here extends its key's root. ACC_3100_ROOT is 4000, yet this key
     * returns the four-digit 3001, and ACC_3100_1020 returns 31040015.
     */
    @Override
    public String ACC_3100_1010() {
        return "3001";
    }

    @Override
    public String ACC_3100_1020() {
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
     * The 4100 sub-account codes 56021000, 56021010 and 56021020 sit under 5602, the code from
     * ACC_5602_ROOT, rather than under ACC_4100_ROOT's 5601.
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

    /**
     * The 5100 sub-accounts extend the 5001 root: 50011010, 50011020 and 50011030.
     */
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
     * These are twelve-digit codes under the 2221 root: 2221 + 0001 + 0001 gives 222100010001.
     * ACC_2221_02_ROOT ends in 0007 instead.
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
