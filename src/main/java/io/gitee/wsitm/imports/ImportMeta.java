/*
 * Holds, as a plain mutable pair, the header row number and the list of field metadata that
 * describe the layout of an import file.
 */
package io.gitee.wsitm.imports;

import java.util.List;

/**
 * 导入元数据 - 描述导入文件的结构信息,包括表头行号和字段列表
 */
public class ImportMeta {

    /** 表头所在行号 */
    private int headerRow;

    /** 字段元数据列表 */
    private List<ImportFieldMeta> fields;

    /**
     * The list reference is stored as given, with no copy and no null check.
     */
    public ImportMeta(int headerRow, List<ImportFieldMeta> fields) {
        this.headerRow = headerRow;
        this.fields = fields;
    }

    public int getHeaderRow() {
        return headerRow;
    }

    public void setHeaderRow(int headerRow) {
        this.headerRow = headerRow;
    }

    public List<ImportFieldMeta> getFields() {
        return fields;
    }

    public void setFields(List<ImportFieldMeta> fields) {
        this.fields = fields;
    }
}
