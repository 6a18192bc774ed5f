/*
 * Carries the outcome of an import: the parsed rows, the subset that passed, a pass flag and the
 * list of errors. Each part is set on its own, so nothing here keeps them consistent with one
 * another.
 */
package io.gitee.wsitm.imports;

import java.util.List;

/**
 * 导入结果封装 - 包含原始数据、有效数据、校验错误和通过状态
 *
 */
public class ImportResult<T> {

    /** 原始数据 */
    private List<T> originalData;

    /** 有效数据(校验通过的数据) */
    private List<T> validData;

    /** 是否通过校验 */
    private boolean pass;

    /** 校验错误列表 */
    private List<ImportError<T>> errors;

    /**
     * Leaves every list null and pass false until the setters fill them in.
     */
    public ImportResult() {}

    public ImportResult(List<T> originalData, List<T> validData, boolean pass, List<ImportError<T>> errors) {
        this.originalData = originalData;
        this.validData = validData;
        this.pass = pass;
        this.errors = errors;
    }

    public List<T> getOriginalData() {
        return originalData;
    }

    public void setOriginalData(List<T> originalData) {
        this.originalData = originalData;
    }

    public List<T> getValidData() {
        return validData;
    }

    public void setValidData(List<T> validData) {
        this.validData = validData;
    }

    public boolean isPass() {
        return pass;
    }

    public void setPass(boolean pass) {
        this.pass = pass;
    }

    public List<ImportError<T>> getErrors() {
        return errors;
    }

    public void setErrors(List<ImportError<T>> errors) {
        this.errors = errors;
    }
}
