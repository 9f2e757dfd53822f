/*
 * Maps manual data types to the int keys 0, 1 and 2; valueOf(int) scans all values and throws
 * WorkingException for any other key, such as 3.
 */
package site.obvoro.common.core;

public enum ManualDataType {

    富文本(0), 流程图(1), 其他(2);
    int key;

    public int getKey() {
        return key;
    }

    ManualDataType(int key) {
        this.key = key;
    }

    public static ManualDataType valueOf(int key) throws WorkingException {
        for (ManualDataType state : ManualDataType.values()) {
            if (state.getKey() == key)
                return state;
        }
        throw new WorkingException(String.format("模块操作说明数据类型异常，异常数据类型代码 %d", key));
    }
}
