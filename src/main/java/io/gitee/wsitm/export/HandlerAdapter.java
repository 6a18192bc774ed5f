package io.gitee.wsitm.export;

/**
 * 字段导入导出处理器接口。
 *
 * <p>实现此接口可自定义字段的格式化逻辑。
 * <p>使用示例：
 * <pre class="code">
 * public class MyHandler implements HandlerAdapter&lt;String&gt; {
 *     public Object format(Object obj, String propertyValue) {
 *         return propertyValue.toUpperCase();
 *     }
 * }
 * </pre>
 *
 * @see io.gitee.wsitm.anno.Header
 * @see BasicHandlerAdapter
 */
public interface HandlerAdapter<T> {

    /**
     * 格式化字段值。
     *
     * @param obj 目标对象
     * @param propertyValue 字段原始值
     * @return 格式化后的值
     */
    Object format(Object obj, T propertyValue);
}
