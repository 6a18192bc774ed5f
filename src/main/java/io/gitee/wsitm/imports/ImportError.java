/*
 * Holds one rejected row as its row number, the object built from that row and the message
 * explaining the failure. The fields are set only by the constructor and have no setters.
 */
package io.gitee.wsitm.imports;

/**
 * 导入错误 - 描述一行校验未通过的数据及其错误信息
 */
public class ImportError<T> {

    /** 行号 */
    private int rowNumber;

    /** 该行数据 */
    private T data;

    /** 错误信息 */
    private String message;

    public ImportError(int rowNumber, T data, String message) {
        this.rowNumber = rowNumber;
        this.data = data;
        this.message = message;
    }

    public int getRowNumber() {
        return rowNumber;
    }

    public T getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }
}
