package site.obvoro.common.accounting.config;

import cn.cerc.db.core.LastModified;

/**
 * 这个类用于配置参数
 */
@LastModified(name = "张三", date = "2023-09-05")
public interface AccBaseImpl {
    /**
     * 借
     */
    Boolean accDr = Boolean.FALSE;
    /**
     * 贷
     */
    Boolean accCr = Boolean.TRUE;

    /**
     * 现金
     */
    String ACC_1301_ROOT();
    /**
     * 银行存款
     */
    String ACC_1300_ROOT();
    /**
     * 存货
     */
    String ACC_1400_ROOT();
    /**
     * 第三方未交
     */
    String ACC_2100_ROOT();
    /**
     * 本年利润
     */
    String ACC_3100_ROOT();
    /**
     * 管理费用
     */
    String ACC_4100_ROOT();
    /**
     * 应收暂估
     */
    String ACC_1100_ROOT();
    /**
     * 其他应收款
     */
    String ACC_1200_ROOT();
    /**
     * 主营业务成本
     */
    String ACC_5100_ROOT();
    /**
     * 销售费用
     */
    String ACC_5602_ROOT();
    /**
     * 其它业务成本
     */
    String ACC_5200_ROOT();
    /**
     * 暂借款
     */
    String ACC_1200_1000();
    /**
     * 主营业务收入结转
     */
    String ACC_3100_1010();
    /**
     * 其它业务收入结转
     */
    String ACC_3100_1020();
    /**
     * 投资收益
     */
    String ACC_3100_1030();
    /**
     * 营业外收入
     */
    String ACC_3100_1040();
    /**
     * 职工薪酬
     */
    String ACC_4100_1000();
    /**
     * 折旧
     */
    String ACC_4100_1010();
    /**
     * 无形资产摊销
     */
    String ACC_4100_1020();
    /**
     * 主营业务成本结转
     */
    String ACC_5100_1010();
    /**
     * 贴现扣息
     */
    String ACC_5100_1020();
    /**
     * 国内运费
     */
    String ACC_5100_1030();
    /**
     * 其他业务成本结转
     */
    String ACC_5200_1010();
    /**
     * 出租固定资产折旧
     */
    String ACC_5200_1020();
    /**
     * 应收票据
     */
    String ACC_1601_ROOT();
    /**
     * 商品进销差价
     */
    String ACC_1412_ROOT();
    /**
     * 所得税费用
     */
    String ACC_5300_ROOT();
    /**
     * 商品采购
     */
    String ACC_1403_ROOT();
    /**
     * 长期应付款
     */
    String ACC_2203_ROOT();
    /**
     * 派送商品
     */
    String ACC_1123_ROOT();
    /**
     * 长期待摊费用
     */
    String ACC_1231_ROOT();
    /**
     * 应付/预付账款
     */
    String ACC_2241_ROOT();
    /**
     * 应收/预收账款
     */
    String ACC_1121_ROOT();
    /**
     * 职工薪酬科目--- 旧版下是应付职工薪酬,无末级科目；新版下为预提费用，按小项末级分类
     */
    String ACC_2211_ROOT();
    /**
     * 营业成本
     */
    String ACC_5101_ROOT();

    /**
     * 长期股权投资
     */
    String ACC_1606_ROOT();

    /**
     * 应交税费
     */
    String ACC_2221_ROOT();
    /**
     * 应缴税费-增值税 应缴增值税
     */
    String ACC_2221_01_ROOT();
    /**
     * 应交税费-增值税 销项税额
     */
    String ACC_2221_02_ROOT();
}
