package io.gitee.wsitm.export;

/**
 * 导出元数据信息
 *
 * @see ExportOption
 */
public class ExportInfo {
}
