package site.obvoro.common.accounting.config;

/**
 * 产生借贷分录的时候,说明分录的类型,因为像收款凭证,付款凭证是不存在分录贷全部为0的情况的
 */
public enum TAccType {
    /**
     * 收款凭证
     */
    收款凭证,
    /**
     * 付款凭证
     */
    付款凭证,
    /**
     * 记账凭证
     */
    记账凭证,
    /**
     * 损益结转凭证
     */
    损益结转凭证;
}
