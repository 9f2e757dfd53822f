/*
 * Maps the version-neutral account names to the codes of the 2008 simple chart, which the factory
 * returns for that version. Codes are built from four-character levels: roots have four digits and
 * child accounts append four more, so ACC_1200_1000 is 12001000 under root 1200. Accounts that
 * have no code in this chart return an empty string.
 */
package site.obvoro.common.finance.core;

import cn.cerc.mis.core.LastModified;

@LastModified(name = "周平", date = "2023-09-05")
public class AccBaseCode implements AccBaseImpl {

    /**
     * Every method returns a constant and no state is kept, so the result is the same for every
     * company using this chart.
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

    /**
     * The child codes 51001010 through 51001030 extend this root.
     */
    @Override
    public String ACC_5100_ROOT() {
        return "5100";
    }

    @Override
    public String ACC_5200_ROOT() {
        return "5200";
    }

    @Override
    public String ACC_1200_1000() {
        return "12001000";
    }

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
     * These are children of the 4100 root; under the 2022 chart the same names sit under 5602
     * instead.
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

    /**
     * Both charts give this account the same code, 2211.
     */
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
     * The input and output VAT names both resolve to the parent 2221 here, so this chart books
     * both on one account, while the 2022 chart gives each its own twelve-digit sub-account.
     */
    @Override
    public String ACC_2221_01_ROOT() {return "2221";}
    @Override
    public String ACC_2221_02_ROOT() {return "2221";}
}
