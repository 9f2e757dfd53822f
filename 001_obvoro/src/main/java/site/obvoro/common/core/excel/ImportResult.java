/*
 * Holds the outcome of importing one row: a success flag, a tid, a message and a row status. The
 * static factories fail, invalid and succeed format the message and then set the matching status.
 * Every field has both getX/setX and bare-name accessors, and the setters return this so a result
 * can be adjusted in a chain.
 */
package site.obvoro.common.core.excel;

import cn.cerc.db.core.Utils;

public class ImportResult {
    private boolean result;
    private int tid;
    private String message;
    private ImportRowStatusEnum status;

    /**
     * Callers store ordinal(), so 未写入=0, 成功=1, 失败=2 and 无效数据=3. Reordering the constants would
     * change the meaning of values already stored.
     */
    public enum ImportRowStatusEnum {
        未写入, 成功, 失败, 无效数据
    }

    public ImportResult(boolean result, int tid, String message, Object... args) {
        this.result = result;
        this.tid = tid;
        // A null or empty message becomes "" so that String.format never receives null. A message
        // containing %d with no matching argument throws MissingFormatArgumentException.
        if (Utils.isEmpty(message)) {
            message = "";
        }
        this.message = String.format(message, args);
        // Status follows the flag here. The static invalid factory then replaces 失败 with 无效数据
        // while result stays false.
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

    public static ImportResult fail(String message, Object... args) {
        return new ImportResult(false, 0, message, args).fail();
    }

    public static ImportResult invalid(String message, Object... args) {
        return new ImportResult(false, 0, message, args).invalid();
    }

    /**
     * Example: succeed(12, "row %s", "A") gives result true, tid 12, message "row A" and status
     * 成功.
     */
    public static ImportResult succeed(int tid, String message, Object... args) {
        return new ImportResult(true, tid, message, args).succeed();
    }

    public ImportResult() {
        super();
    }

    /**
     * Passing a status enum selects this overload. Unlike the varargs constructor, it stores the
     * message exactly as given, with no formatting and no null replacement.
     */
    public ImportResult(boolean result, int tid, String message, ImportRowStatusEnum status) {
        super();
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
