/*
 * Configures an import: whether to validate all rows, the charset and CSV delimiter used for
 * reading, and three callbacks for each row, for the finish and for row validation. Values can be
 * set through chaining setters on an instance or collected in the nested Builder and copied in by
 * build(). Both paths start from the same defaults: allValidate true, UTF-8 and a comma, with
 * every callback null until set.
 */
package io.gitee.wsitm.imports;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

/**
 * 导入选项配置 - 配置导入功能的行为和回调
 *
 */
public class ImportOption<T> {

    /** 是否全部验证 */
    private boolean allValidate = true;

    /** 字符集配置 */
    private Charset charset = StandardCharsets.UTF_8;

    /** CSV 分隔符 */
    private char delimiter = ',';

    /** 逐行处理回调 */
    private BiConsumer<Integer, T> onEach;

    /** 完成回调 */
    private Consumer<ImportResult<T>> onFinish;

    /** 行级自定义校验器 */
    private RowValidator<T> validator;

    /**
     * 获取是否全部验证
     */
    public boolean isAllValidate() {
        return allValidate;
    }

    /**
     * 设置是否全部验证
     */
    public ImportOption<T> setAllValidate(boolean allValidate) {
        this.allValidate = allValidate;
        return this;
    }

    /**
     * 获取字符集配置
     */
    public Charset getCharset() {
        return charset;
    }

    /**
     * 设置字符集配置
     */
    public ImportOption<T> setCharset(Charset charset) {
        this.charset = charset;
        return this;
    }

    /**
     * 获取 CSV 分隔符
     */
    public char getDelimiter() {
        return delimiter;
    }

    /**
     * 设置 CSV 分隔符
     */
    public ImportOption<T> setDelimiter(char delimiter) {
        // A single char, so a separator longer than one character cannot be expressed.
        this.delimiter = delimiter;
        return this;
    }

    /**
     * 获取逐行处理回调
     */
    public BiConsumer<Integer, T> getOnEach() {
        return onEach;
    }

    /**
     * 设置逐行处理回调
     */
    public ImportOption<T> setOnEach(BiConsumer<Integer, T> onEach) {
        this.onEach = onEach;
        return this;
    }

    /**
     * 获取完成回调
     */
    public Consumer<ImportResult<T>> getOnFinish() {
        return onFinish;
    }

    /**
     * 设置完成回调
     */
    public ImportOption<T> setOnFinish(Consumer<ImportResult<T>> onFinish) {
        this.onFinish = onFinish;
        return this;
    }

    /**
     * 获取行级自定义校验器
     */
    public RowValidator<T> getValidator() {
        return validator;
    }

    /**
     * 设置行级自定义校验器
     */
    public ImportOption<T> setValidator(RowValidator<T> validator) {
        this.validator = validator;
        return this;
    }

    /**
     * When chained directly, as in builder().onEach(...), T cannot be inferred from the later
     * calls and falls back to Object, so write ImportOption.<Row>builder() to keep the row type.
     */
    public static <T> Builder<T> builder() {
        return new Builder<>();
    }

    /**
     * Each field has the same default as in ImportOption, so build() without any setter call gives
     * an option equal in every value to new ImportOption<>().
     */
    public static class Builder<T> {
        private boolean allValidate = true;
        private Charset charset = StandardCharsets.UTF_8;
        private char delimiter = ',';
        private BiConsumer<Integer, T> onEach;
        private Consumer<ImportResult<T>> onFinish;
        private RowValidator<T> validator;

        public Builder<T> allValidate(boolean allValidate) {
            this.allValidate = allValidate;
            return this;
        }

        public Builder<T> charset(Charset charset) {
            this.charset = charset;
            return this;
        }

        public Builder<T> delimiter(char delimiter) {
            this.delimiter = delimiter;
            return this;
        }

        public Builder<T> onEach(BiConsumer<Integer, T> onEach) {
            this.onEach = onEach;
            return this;
        }

        public Builder<T> onFinish(Consumer<ImportResult<T>> onFinish) {
            this.onFinish = onFinish;
            return this;
        }

        public Builder<T> validator(RowValidator<T> validator) {
            this.validator = validator;
            return this;
        }

        /**
         * Each call returns a new option, but the charset and callback references are shared, not
         * copied, with the builder and with any option built from it earlier.
         */
        public ImportOption<T> build() {
            ImportOption<T> option = new ImportOption<>();
            option.allValidate = this.allValidate;
            option.charset = this.charset;
            option.delimiter = this.delimiter;
            option.onEach = this.onEach;
            option.onFinish = this.onFinish;
            option.validator = this.validator;
            return option;
        }
    }

    /**
     * 行级自定义校验器
     */
    @FunctionalInterface
    public interface RowValidator<T> {
        /**
         * Returns nothing and declares Exception, so a validator rejects a row by throwing;
         * rowNumber is whatever number the caller passes with the row.
         */
        void validate(T row, int rowNumber) throws Exception;
    }
}
