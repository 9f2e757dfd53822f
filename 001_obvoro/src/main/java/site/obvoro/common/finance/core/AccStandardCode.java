/*
 * Implements AccBaseImpl by returning a fixed account code string from each role method; nothing
 * is computed or read from data. Several roles share one code, and three methods return an empty
 * string.
 */
package site.obvoro.common.finance.core;

import cn.cerc.mis.core.LastModified;

/**
 * 使用企业准则科目
 */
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
        // Same code as ACC_1200_1000 below.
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

    @Override
    public String ACC_1200_1000() {
        return "1405";
    }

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
     * ACC_4100_1000, ACC_4100_1010 and ACC_4100_1020 all return the ACC_5602_ROOT code, not the
     * ACC_4100_ROOT code.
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
     * All three ACC_5100 detail methods return the ACC_5100_ROOT code.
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
     * Both ACC_5200 detail methods return the ACC_5200_ROOT code.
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

    /**
     * ACC_1403_ROOT through ACC_2221_ROOT return the digits in their own name, except
     * ACC_1231_ROOT.
     */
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
     * 增值税明细，进项税额
     */
    @Override
    public String ACC_2221_01_ROOT() {
        // Same code as ACC_2221_ROOT and ACC_2221_02_ROOT, so the two detail roles cannot be told
        // apart by code.
        return "2221";
    }

    /**
     * 增值税明细，销项税额
     */
    @Override
    public String ACC_2221_02_ROOT() {
        return "2221";
    }
}
