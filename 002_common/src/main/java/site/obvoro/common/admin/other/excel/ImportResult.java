/*
 * Outcome of importing one row: a result flag, a tid, a formatted message and a row status. The
 * static factories fail, invalid and succeed set the flag and the status together. Every field has
 * both a get/set pair and a short fluent accessor that behave the same.
 */
package site.obvoro.common.admin.other.excel;

import cn.cerc.db.core.Utils;

@SuppressWarnings("unused")
public class ImportResult {
    private boolean result;
    private int tid;
    private String message;
    private ImportRowStatusEnum status;

    /**
     * 未写入 is reached only through setStatus, status or the four-argument constructor; the
     * formatting constructor picks 成功 or 失败 from the flag.
     */
    public enum ImportRowStatusEnum {
        未写入,
        成功,
        失败,
        无效数据
    }

    /**
     * A null or empty message becomes an empty string before formatting. For example, (false, 0,
     * "row %d bad", 3) gives the message row 3 bad and the status 失败.
     */
    public ImportResult(boolean result, int tid, String message, Object... args) {
        this.result = result;
        this.tid = tid;
        if (Utils.isEmpty(message)) {
            message = "";
        }
        this.message = String.format(message, args);
        this.status = result ? ImportRowStatusEnum.成功 : ImportRowStatusEnum.失败;
    }

    public ImportResult fail() {
        this.status = ImportRowStatusEnum.失败;
        return this;
    }

    public ImportResult invalid() {
        this.status = ImportRowStatusEnum.无效数据;
        return this;
    }

    public ImportResult succeed() {
        this.status = ImportRowStatusEnum.成功;
        return this;
    }

    /**
     * Failure and invalid results carry tid 0; invalid keeps result false but sets the status to
     * 无效数据.
     */
    public static ImportResult fail(String message, Object... args) {
        return new ImportResult(false, 0, message, args).fail();
    }

    public static ImportResult invalid(String message, Object... args) {
        return new ImportResult(false, 0, message, args).invalid();
    }

    public static ImportResult succeed(int tid, String message, Object... args) {
        return new ImportResult(true, tid, message, args).succeed();
    }

    public ImportResult() {

    }

    /**
     * Stores the message exactly as given, with no format processing.
     */
    public ImportResult(boolean result, int tid, String message, ImportRowStatusEnum status) {
        this.result = result;
        this.tid = tid;
        this.message = message;
        this.status = status;
    }

    public boolean isResult() {
        return result;
    }

    public boolean result() {
        return result;
    }

    public ImportResult setResult(boolean result) {
        this.result = result;
        return this;
    }

    public ImportResult result(boolean result) {
        this.result = result;
        return this;
    }

    public int getTid() {
        return tid;
    }

    public int tid() {
        return tid;
    }

    public ImportResult setTid(int tid) {
        this.tid = tid;
        return this;
    }

    public ImportResult tid(int tid) {
        this.tid = tid;
        return this;
    }

    public String getMessage() {
        return message;
    }

    public String message() {
        return message;
    }

    public ImportResult setMessage(String message) {
        this.message = message;
        return this;
    }

    public ImportResult message(String message) {
        this.message = message;
        return this;
    }

    public ImportRowStatusEnum getStatus() {
        return status;
    }

    public ImportRowStatusEnum status() {
        return status;
    }

    public ImportResult setStatus(ImportRowStatusEnum status) {
        this.status = status;
        return this;
    }

    public ImportResult status(ImportRowStatusEnum status) {
        this.status = status;
        return this;
    }

}
