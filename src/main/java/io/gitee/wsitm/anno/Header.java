package io.gitee.wsitm.anno;

import io.gitee.wsitm.export.HandlerAdapter;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 表头注解，用于标记导入导出字段的元数据信息。
 *
 * <p>支持以下配置：
 * <ul>
 *     <li>列头名称（可多个）</li>
 *     <li>排序权重</li>
 *     <li>列宽度</li>
 *     <li>前缀后缀</li>
 *     <li>自定义Handler</li>
 * </ul>
 *
 * @see HandlerAdapter
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface Header {

    /**
     * 列头名称，可配置多个。
     *
     * @return 列头名称数组
     */
    String[] value();

    /**
     * 排序权重，用于字段排序。
     *
     * <p>默认值为 {@link Integer#MAX_VALUE} / 2。
     *
     * @return 排序权重值
     */
    int sort() default Integer.MAX_VALUE / 2;

    /**
     * 列宽度。
     *
     * @return 列宽度，默认为0
     */
    int width() default 0;

    /**
     * 前缀。
     *
     * @return 前缀字符串
     */
    String prefix() default "";

    /**
     * 后缀。
     *
     * @return 后缀字符串
     */
    String suffix() default "";

    /**
     * 百分比，用于格式化。
     *
     * @return 百分比值，默认-1
     */
    int percent() default -1;

    /**
     * 值转换表达式。
     *
     * @return 转换表达式
     */
    String converterExp() default "";

    /**
     * 日期格式。
     *
     * <p>此参数用于日期类型字段的格式化。
     *
     * @return 日期格式字符串
     */
    String dateFormat() default "";

    /**
     * 自定义处理器。
     *
     * <p>可指定实现 {@link HandlerAdapter} 接口的类。
     *
     * @return 处理器类
     */
    Class<?> handler() default HandlerAdapter.class;

    /**
     * 条件标记。
     *
     * @return 条件标记数组
     */
    int[] conditionMarkers() default {};
}
