/*
 * Supplies the account codes of the simple 2008 chart; AccBaseFactory returns it for the
 * 简易会计科目2008 setting. Each method returns a fixed string and the class keeps no state, so every
 * new instance the factory makes gives the same answers. Root codes are four digits, and most
 * sub-account codes add four more digits to their root.
 */
package site.obvoro.common.accounting.config;

import cn.cerc.db.core.LastModified;

@LastModified(name = "张三", date = "2023-09-05")
public class AccBaseCode implements AccBaseImpl {
    /**
     * Most root keys here return the number in their own name; for example, ACC_1301_ROOT gives
     * 1301 and ACC_1300_ROOT gives 1300.
     */
    @Override
    public String ACC_1301_ROOT() {
        return "1301";
    }

    @Override
    public String ACC_1300_ROOT() {
        return "1300";
    }

    @Override
    public String ACC_1400_ROOT() {
        return "1400";
    }

    @Override
    public String ACC_2100_ROOT() {
        return "2100";
    }

    @Override
    public String ACC_3100_ROOT() {
        return "3100";
    }

    @Override
    public String ACC_4100_ROOT() {
        return "4100";
    }

    @Override
    public String ACC_1100_ROOT() {
        return "1100";
    }

    @Override
    public String ACC_1200_ROOT() {
        return "1200";
    }

    @Override
    public String ACC_5100_ROOT() {
        return "5100";
    }

    @Override
    public String ACC_5200_ROOT() {
        return "5200";
    }

    /**
     * A sub-account code is its root followed by its suffix: 1200 + 1000 gives 12001000, which
     * sits under the code from ACC_1200_ROOT.
     */
    @Override
    public String ACC_1200_1000() {
        return "12001000";
    }

    /**
     * The 3100 sub-accounts share the 3100 root: 31001010, 31001020, 31001030 and 31001040 for
     * keys 1010 to 1040.
     */
    @Override
    public String ACC_3100_1010() {
        return "31001010";
    }

    @Override
    public String ACC_3100_1020() {
        return "31001020";
    }

    @Override
    public String ACC_3100_1030() {
        return "31001030";
    }

    @Override
    public String ACC_3100_1040() {
        return "31001040";
    }

    /**
     * The 4100 sub-accounts are 41001000, 41001010 and 41001020, all under the 4100 code from
     * ACC_4100_ROOT.
     */
    @Override
    public String ACC_4100_1000() {
        return "41001000";
    }

    @Override
    public String ACC_4100_1010() {
        return "41001010";
    }

    @Override
    public String ACC_4100_1020() {
        return "41001020";
    }

    @Override
    public String ACC_5100_1010() {
        return "51001010";
    }

    @Override
    public String ACC_5100_1020() {
        return "51001020";
    }

    @Override
    public String ACC_5100_1030() {
        return "51001030";
    }

    @Override
    public String ACC_5200_1010() {
        return "52001010";
    }

    @Override
    public String ACC_5200_1020() {
        return "52001020";
    }

    @Override
    public String ACC_1601_ROOT() {
        return "";
    }

    @Override
    public String ACC_1412_ROOT() {
        return "";
    }

    @Override
    public String ACC_5300_ROOT() {
        return "5300";
    }

    @Override
    public String ACC_1403_ROOT() {
        return "";
    }

    @Override
    public String ACC_5602_ROOT() {
        return "";
    }

    @Override
    public String ACC_2203_ROOT() {
        return "";
    }

    @Override
    public String ACC_1123_ROOT() {
        return "";
    }

    @Override
    public String ACC_1231_ROOT() {
        return "";
    }

    @Override
    public String ACC_2241_ROOT() {
        return "";
    }

    @Override
    public String ACC_1121_ROOT() {
        return "";
    }

    @Override
    public String ACC_2211_ROOT() {
        return "2211";
    }

    @Override
    public String ACC_5101_ROOT() {
        return "4200";
    }

    @Override
    public String ACC_1606_ROOT() {
        return "";
    }

    @Override
    public String ACC_2221_ROOT() {
        return "2221";
    }

    /**
     * Both ACC_2221 sub-account keys return 2221, the same as ACC_2221_ROOT, so in this chart a
     * caller cannot tell the two sub-accounts from the root by code.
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
