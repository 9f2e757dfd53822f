/*
 * Four voucher kinds: receipt, payment, journal and profit-and-loss carry-forward.
 */
package site.obvoro.common.finance.entity;

public enum TAccType {
	收款凭证, 付款凭证, 记账凭证, 损益结转凭证
}
