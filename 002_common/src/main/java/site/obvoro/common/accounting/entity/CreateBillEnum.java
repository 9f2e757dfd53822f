package site.obvoro.common.accounting.entity;

/**
 * How a statement (cpbillh, crbillh: CreateType_) was made; stored as the ordinal:
 * 0 built by hand, 1 made along with its bill, 2 made by the daily task, 3 carried over from history.
 */
public enum CreateBillEnum {
    手动建立, 随单生成, 自动生成, 历史结转;
}
