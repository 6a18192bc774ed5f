package io.gitee.wsitm.imports.validation;

import java.lang.annotation.Annotation;

/**
 * 约束注解适配器接口。
 *
 * <p>用于适配自定义约束注解，使它们能被导入校验框架识别和执行。
 */
public interface ConstraintAnnotationAdapter {

    /**
     * 获取注解的简单名称。
     *
     * @return 注解简单名称
     */
    String annotationSimpleName();

    /**
     * 获取默认错误消息。
     *
     * @return 默认错误消息
     */
    String defaultMessage();

    /**
     * 获取注解包含的必需属性名称。
     *
     * <p>用于校验注解包含预期的属性名称，防止与其他同名注解冲突。
     *
     * @return 属性名称数组
     */
    String[] requiredAttributes();

    /**
     * 校验字段值是否有效。
     *
     * <p>执行实际的校验逻辑，判断字段值是否符合约束规则。
     *
     * @param value 需要校验的值
     * @param annotation 用于获取额外配置的注解实例
     * @return true 校验通过，false 校验失败
     */
    boolean isValid(Object value, Annotation annotation);

    /**
     * 判断注解是否与此适配器兼容。
     *
     * <p>默认实现会检查：
     * <ol>
     *     <li>注解简单名称是否匹配</li>
     *     <li>注解是否包含 message() 方法</li>
     *     <li>注解是否包含所有必需属性</li>
     * </ol>
     *
     * @param annotation 需要校验的注解实例
     * @return true 注解兼容，false 注解不兼容
     */
    default boolean isCompatible(Annotation annotation) {
        // A null annotation is never compatible.
        if (annotation == null) {
            return false;
        }
        // Matching is by simple name only, so same-named annotations from any package get past
        // this check; the checks below narrow it down.
        if (!annotation.annotationType().getSimpleName().equals(annotationSimpleName())) {
            return false;
        }
        try {
            // Any lookup failure, not only NoSuchMethodException, marks the annotation as
            // incompatible.
            annotation.annotationType().getMethod("message");
        } catch (Exception ex) {
            return false;
        }
        String[] requiredAttributes = requiredAttributes();
        // A null or empty array adds no attribute check.
        if (requiredAttributes != null) {
            for (String attr : requiredAttributes) {
                try {
                    annotation.annotationType().getMethod(attr);
                } catch (Exception ex) {
                    return false;
                }
            }
        }
        return true;
    }

}
