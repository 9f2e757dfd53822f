/*
 * Supplies the account codes for the 国家标准会计科目2023 setting; AccBaseFactory chooses it. Like the
 * other AccBaseImpl classes, it maps shared method-name keys to this chart's numbers and keeps no
 * state. Unlike them, most sub-account keys return a four-digit code equal to some root rather
 * than an extended code, so several keys share one code and cannot be told apart by it.
 */
package site.obvoro.common.accounting.config;

import cn.cerc.db.core.LastModified;

@LastModified(name = "张三", date = "2023-09-05")
public class AccStandardCode implements AccBaseImpl {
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
        return "";
    }

    @Override
    public String ACC_4100_ROOT() {
        return "6601";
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
        return "6001";
    }

    @Override
    public String ACC_5602_ROOT() {
        return "6602";
    }

    @Override
    public String ACC_5200_ROOT() {
        return "6401";
    }

    /**
     * Returns 1405, the same code as ACC_1200_ROOT, so this sub-account and its root share one
     * code.
     */
    @Override
    public String ACC_1200_1000() {
        return "1405";
    }

    /**
     * The 3100 sub-accounts use separate four-digit codes: 4001, 4104 and 4103 for keys 1010, 1020
     * and 1030.
     */
    @Override
    public String ACC_3100_1010() {
        return "4001";
    }

    @Override
    public String ACC_3100_1020() {
        return "4104";
    }

    @Override
    public String ACC_3100_1030() {
        return "4103";
    }

    @Override
    public String ACC_3100_1040() {
        return "";
    }

    /**
     * All three 4100 sub-account keys return 6602. That is the same code as ACC_5602_ROOT, not
     * ACC_4100_ROOT's 6601.
     */
    @Override
    public String ACC_4100_1000() {
        return "6602";
    }

    @Override
    public String ACC_4100_1010() {
        return "6602";
    }

    @Override
    public String ACC_4100_1020() {
        return "6602";
    }

    /**
     * All three 5100 sub-account keys return 6001, the same code as ACC_5100_ROOT.
     */
    @Override
    public String ACC_5100_1010() {
        return "6001";
    }

    @Override
    public String ACC_5100_1020() {
        return "6001";
    }

    @Override
    public String ACC_5100_1030() {
        return "6001";
    }

    /**
     * Both 5200 sub-account keys return 6401, the same code as ACC_5200_ROOT.
     */
    @Override
    public String ACC_5200_1010() {
        return "6401";
    }

    @Override
    public String ACC_5200_1020() {
        return "6401";
    }

    @Override
    public String ACC_1601_ROOT() {
        return "1602";
    }

    @Override
    public String ACC_1412_ROOT() {
        return "";
    }

    @Override
    public String ACC_5300_ROOT() {
        return "5001";
    }

    @Override
    public String ACC_1403_ROOT() {
        return "1403";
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
        return "5101";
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
     * Both 2221 sub-account keys return 2221, the root itself, unlike the twelve-digit codes in
     * AccBaseCode2022.
     */
    @Override
    public String ACC_2221_01_ROOT() {
        return "2221";
    }

    @Override
    public String ACC_2221_02_ROOT() {
        return "2221";
    }
}
