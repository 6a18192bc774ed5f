package io.gitee.wsitm.export;

import java.nio.charset.Charset;

/**
 * 导出选项配置类。
 *
 * <p>用于配置导出过程中的各种参数，如分隔符、换行符、字符集等。
 *
 * <p>支持以下配置：
 * <ul>
 *     <li>delimiter - CSV字段分隔符</li>
 *     <li>lineBreak - CSV换行符</li>
 *     <li>charset - 字符集编码</li>
 *     <li>withTab - 是否添加制表符</li>
 *     <li>withQuotation - 是否用双引号包裹字符串</li>
 *     <li>conditionMarkers - 条件标记</li>
 * </ul>
 * <p>使用示例：
 * <pre class="code">
 * ExportOption option = ExportOption.builder()
 *     .withTab(true)
 *     .withQuotation(true)
 *     .delimiter(",")
 *     .charset(Charset.forName("utf-8"))
 *     .build();
 * </pre>
 */
public class ExportOption {

    /**
     * CSV字段分隔符，默认逗号。
     */
    private String delimiter = ",";

    /**
     * CSV换行符。
     */
    private String lineBreak;

    /**
     * 字符集编码，默认GBK。
     */
    private Charset charset = Charset.forName("gbk");

    /**
     * 是否添加制表符，默认true。
     */
    private Boolean withTab = true;

    /**
     * 是否用双引号包裹字符串，默认true。
     */
    private Boolean withQuotation = true;

    /**
     * 条件标记数组。
     */
    private int[] conditionMarkers = new int[0];

    /**
     * 导出元数据信息。
     *
     * @see ExportInfo
     */
    private ExportInfo exportInfo;

    /**
     * 获取CSV分隔符。
     *
     * @return 分隔符
     */
    public String getDelimiter() {
        return delimiter;
    }

    /**
     * 设置CSV分隔符。
     *
     * @param delimiter 分隔符
     * @return 当前对象
     */
    public ExportOption setDelimiter(String delimiter) {
        // The value is stored as given, with no null or empty check, and this is returned so
        // setters can be chained.
        this.delimiter = delimiter;
        return this;
    }

    /**
     * 获取CSV换行符。
     *
     * @return 换行符
     */
    public String getLineBreak() {
        // No default is set, so this is null unless a setter or the builder supplies a line break.
        return lineBreak;
    }

    /**
     * 设置CSV换行符。
     *
     * @param lineBreak 换行符
     * @return 当前对象
     */
    public ExportOption setLineBreak(String lineBreak) {
        this.lineBreak = lineBreak;
        return this;
    }

    /**
     * 获取字符集。
     *
     * @return 字符集
     */
    public Charset getCharset() {
        return charset;
    }

    /**
     * 设置字符集。
     *
     * @param charset 字符集
     * @return 当前对象
     */
    public ExportOption setCharset(Charset charset) {
        this.charset = charset;
        return this;
    }

    /**
     * 获取是否添加制表符。
     *
     * @return true添加，false不添加
     */
    public Boolean getWithTab() {
        return withTab;
    }

    /**
     * 设置是否添加制表符。
     *
     * @param withTab true添加，false不添加
     * @return 当前对象
     */
    public ExportOption setWithTab(Boolean withTab) {
        // A Boolean is stored, so null is accepted; any reader that unboxes it to boolean would
        // get a NullPointerException.
        this.withTab = withTab;
        return this;
    }

    /**
     * 获取是否用双引号包裹。
     *
     * @return true包裹，false不包裹
     */
    public Boolean getWithQuotation() {
        return withQuotation;
    }

    /**
     * 设置是否用双引号包裹。
     *
     * @param withQuotation true包裹，false不包裹
     * @return 当前对象
     */
    public ExportOption setWithQuotation(Boolean withQuotation) {
        this.withQuotation = withQuotation;
        return this;
    }

    /**
     * 获取条件标记。
     *
     * @return 条件标记数组
     */
    public int[] getConditionMarkers() {
        return conditionMarkers;
    }

    /**
     * 设置条件标记。
     *
     * @param conditionMarkers 条件标记数组
     * @return 当前对象
     */
    public ExportOption setConditionMarkers(int[] conditionMarkers) {
        // The caller's array is stored by reference, not copied, so later changes to it show
        // through this option.
        this.conditionMarkers = conditionMarkers;
        return this;
    }

    /**
     * 获取导出元数据信息。
     *
     * @return 导出信息对象
     */
    public ExportInfo getExportInfo() {
        return exportInfo;
    }

    /**
     * 设置导出元数据信息。
     *
     * @param exportInfo 导出信息对象
     */
    public void setExportInfo(ExportInfo exportInfo) {
        // Unlike the other setters this returns void, so it cannot be used in a setter chain.
        this.exportInfo = exportInfo;
    }

    /**
     * 创建导出选项构建器。
     *
     * @return 构建器对象
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * 导出选项构建器类。
     *
     * <p>提供链式调用构建 {@link ExportOption} 对象。
     *
     * <p>使用示例：
     * <pre class="code">
     * ExportOption option = ExportOption.builder()
     *     .withTab(true)
     *     .withQuotation(true)
     *     .delimiter(",")
     *     .charset(Charset.forName("utf-8"))
     *     .build();
     * </pre>
     *
     * @see ExportOption
     */
    public static class Builder {
        /**
         * These defaults repeat the field defaults of ExportOption; build() overwrites every
         * field, so a default changed in only one place makes builder-made and setter-made options
         * differ.
         */
        private String delimiter = ",";
        private String lineBreak;
        /**
         * Charset.forName throws UnsupportedCharsetException if the runtime has no GBK support;
         * this runs for every new builder.
         */
        private Charset charset = Charset.forName("gbk");
        private Boolean withTab = true;
        private Boolean withQuotation = true;
        private int[] conditionMarkers = new int[0];
        private ExportInfo exportInfo;
        /**
         * 设置分隔符。
         * @param delimiter 分隔符
         * @return 构建器
         */
        public Builder delimiter(String delimiter) {
            this.delimiter = delimiter;
            return this;
        }
        /**
         * 设置换行符。
         * @param lineBreak 换行符
         * @return 构建器
         */
        public Builder lineBreak(String lineBreak) {
            this.lineBreak = lineBreak;
            return this;
        }
        /**
         * 设置字符集。
         * @param charset 字符集
         * @return 构建器
         */
        public Builder charset(Charset charset) {
            this.charset = charset;
            return this;
        }
        /**
         * 设置是否存在制表符。
         * @param withTab 是否存在制表符
         * @return 构建器
         */
        public Builder withTab(Boolean withTab) {
            this.withTab = withTab;
            return this;
        }
        /**
         * 设置是否存在引号。
         * @param withQuotation 是否存在引号
         * @return 构建器
         */
        public Builder withQuotation(Boolean withQuotation) {
            this.withQuotation = withQuotation;
            return this;
        }
        /**
         * 设置条件标记。
         * @param conditionMarkers 条件标记
         * @return 构建器
         */
        public Builder conditionMarkers(int[] conditionMarkers) {
            // Stored by reference; every option built from this builder shares the same array.
            this.conditionMarkers = conditionMarkers;
            return this;
        }
        /**
         * 设置导出信息。
         * @param exportInfo 导出信息
         * @return 构建器
         * */
        public Builder exportInfo(ExportInfo exportInfo) {
            this.exportInfo = exportInfo;
            return this;
        }
        /**
         * 构建导出选项。
         * @return 导出选项
         * */
        public ExportOption build() {
            // Each call returns a new ExportOption, but reference fields such as conditionMarkers
            // and exportInfo are shared with the builder.
            ExportOption option = new ExportOption();
            option.delimiter = this.delimiter;
            option.lineBreak = this.lineBreak;
            option.charset = this.charset;
            option.withTab = this.withTab;
            option.withQuotation = this.withQuotation;
            option.conditionMarkers = this.conditionMarkers;
            option.exportInfo = this.exportInfo;
            return option;
        }
    }
}
