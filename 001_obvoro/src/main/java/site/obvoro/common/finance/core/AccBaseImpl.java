/*
 * Declares one method per account role, so code can ask for an account by a fixed name and receive
 * the code used by the company's chart version. Implementations hold no state and differ only in
 * the strings they return.
 */
package site.obvoro.common.finance.core;

import cn.cerc.mis.core.LastModified;

@LastModified(name = "周平", date = "2023-09-05")
public interface AccBaseImpl {

    /**
     * Debit and credit are encoded as false and true, the same boolean form as the DrCr_ column
     * that AC_TranB reads.
     */
    static final Boolean accDr = false;

    static final Boolean accCr = true;

    public String ACC_1301_ROOT();

    // 银行存款(银行存款、国库存款、其他存款等科目美元、日元、英镑、欧元、港币), 根据币种二级科目区分
    public String ACC_1300_ROOT();

    public String ACC_1400_ROOT();

    // 应付账款
    public String ACC_2100_ROOT();

    public String ACC_3100_ROOT();

    public String ACC_4100_ROOT();

    // 固定资产科目
    public String ACC_1100_ROOT();

    public String ACC_1200_ROOT();

    // 主营业务收入
    public String ACC_5100_ROOT();

    public String ACC_5200_ROOT();

    /**
     * These are child accounts; in the 2008 mapping each one is its root followed by four more
     * digits.
     */
    public String ACC_1200_1000();

    public String ACC_3100_1010();

    public String ACC_3100_1020();

    public String ACC_3100_1030();

    public String ACC_3100_1040();

    public String ACC_4100_1000();

    public String ACC_4100_1010();

    public String ACC_4100_1020();

    public String ACC_5100_1010();

    public String ACC_5100_1020();

    public String ACC_5100_1030();

    public String ACC_5200_1010();

    public String ACC_5200_1020();

    /**
     * Implementations whose chart lacks this account return an empty string, as the 2008 mapping
     * does here.
     */
    public String ACC_1601_ROOT();

    public String ACC_1412_ROOT();

    public String ACC_5300_ROOT();

    public String ACC_1403_ROOT();

    public String ACC_5602_ROOT();

    public String ACC_2203_ROOT();

    public String ACC_1123_ROOT();

    public String ACC_1231_ROOT();

    public String ACC_2241_ROOT();

    public String ACC_1121_ROOT();

    // 应付工资科目
    public String ACC_2211_ROOT();

    public String ACC_5101_ROOT();

    public String ACC_1606_ROOT();

    public String ACC_2221_ROOT();

    // 应交增值税（进项）
    public String ACC_2221_01_ROOT();

    // 应交增值税（销项）
    public String ACC_2221_02_ROOT();
}
