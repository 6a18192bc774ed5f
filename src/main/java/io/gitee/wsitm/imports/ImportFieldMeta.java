/*
 * Describes how one field maps to sheet columns: the reflected Field, a sort weight, header names,
 * optional prefix and suffix, a percent setting, a date format and a key-to-label conversion
 * table. Declared headers and header names padded to the sheet's header-row count are kept apart,
 * so getHeaderName can index by header row. All state is filled in through setters. fullHeaders
 * has no getter, so setFullHeaders must run before getHeaderName is called.
 */
package io.gitee.wsitm.imports;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * 导入字段元数据 - 描述单个字段的表头与取值转换规则
 */
public class ImportFieldMeta {

    /** 字段 */
    private Field field;

    /** 排序权重 */
    private int sort;

    /** 注解声明的表头名称 */
    private String[] headers;

    /** 补齐到表头行数的表头名称 */
    private String[] fullHeaders;

    /** 前缀 */
    private String prefix;

    /** 后缀 */
    private String suffix;

    /** 百分比 */
    private int percent;

    /** 日期格式 */
    private String dateFormat;

    /** 值转换表（key -> label） */
    private Map<String, String> converterMap;

    /**
     * 获取指定表头行（从1开始）的表头名称
     */
    public String getHeaderName(int headerRow) {
        // headerRow is 1-based, so row 1 reads index 0; a row beyond fullHeaders.length throws
        // ArrayIndexOutOfBoundsException, and fullHeaders left unset throws NullPointerException.
        return fullHeaders[headerRow - 1];
    }

    public Field getField() {
        return field;
    }

    public void setField(Field field) {
        this.field = field;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String[] getHeaders() {
        return headers;
    }

    public void setHeaders(String[] headers) {
        this.headers = headers;
    }

    public void setFullHeaders(String[] fullHeaders) {
        this.fullHeaders = fullHeaders;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public int getPercent() {
        return percent;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    public String getDateFormat() {
        return dateFormat;
    }

    public void setDateFormat(String dateFormat) {
        this.dateFormat = dateFormat;
    }

    /**
     * Returns the stored map itself, so changes made through it alter this metadata.
     */
    public Map<String, String> getConverterMap() {
        return converterMap;
    }

    public void setConverterMap(Map<String, String> converterMap) {
        this.converterMap = converterMap;
    }
}
