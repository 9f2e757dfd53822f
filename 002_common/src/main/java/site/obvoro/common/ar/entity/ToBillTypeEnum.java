package site.obvoro.common.ar.entity;

/**
 * Whether a bill went on to its AR/AP statement (ToBill_, stored as the ordinal): waiting, done,
 * not needed, on its way (a queue is making the statement) and failed (the queue's task failed).
 * The first three stand as in IBillSource.ToBillTypeEnum, which shares the column.
 */
public enum ToBillTypeEnum {
    待抛转, 已抛转, 不需要抛转, 抛转中, 异常单据;
}
