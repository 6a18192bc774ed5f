package io.gitee.wsitm.imports.validation;

import cn.hutool.core.convert.Convert;
import cn.hutool.core.util.StrUtil;

import io.gitee.wsitm.exception.ClutterException;

import java.lang.annotation.Annotation;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.MonthDay;
import java.time.OffsetDateTime;
import java.time.OffsetTime;
import java.time.Year;
import java.time.YearMonth;
import java.time.ZonedDateTime;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Pattern;

/**
 * 基于 Bean Validation 注解的自定义校验支持类
 * <p>
 * 本工具类用于在导入场景中，对实体字段进行静态注解约束校验，
 * 并通过注解名称适配器机制根据 JSR-303 注解声明生成对应的错误提示，
 * 可在注解未声明自定义 message 时，按规则自动回退到默认提示文案
 */
public class ConstraintValidationSupport {

    /**
     * 私有构造器
     * <p>工具类禁止实例化
     */
    private ConstraintValidationSupport() {
    }

    /**
     * 注解适配器映射表
     * <p>
     * key : 注解简单名称（如 NotBlank、Size 等）<br/>
     * value: 对应注解的校验适配器
     */
    private static final Map<String, ConstraintAnnotationAdapter> CONSTRAINT_ADAPTER_MAP = buildConstraintAdapterMap();

    /**
     * 校验字段值是否满足字段上声明的约束注解
     * <p>
     * 遍历字段上的所有注解，根据注解名称找到对应适配器并执行校验，
     * 若任一注解校验失败，则返回对应的错误提示
     *
     * @param field 实体字段
     * @param value 字段值
     * @return 校验失败时返回错误提示；校验通过时返回 null
     */
    public static String validateByAnnotation(Field field, Object value) {
        // getAnnotations only sees annotations retained at runtime. Checks run in the order
        // reflection returns them and stop at the first failure, so at most one message is
        // returned.
        Annotation[] annotations = field.getAnnotations();
        if (annotations == null || annotations.length == 0) {
            return null;
        }
        for (Annotation annotation : annotations) {
            // Lookup uses the simple name only. Any annotation type whose simple name is
            // registered is handled by that adapter, whatever package it comes from.
            ConstraintAnnotationAdapter adapter = CONSTRAINT_ADAPTER_MAP.get(annotation.annotationType()
                .getSimpleName());
            // Annotations with no registered adapter, or rejected by isCompatible, are ignored
            // rather than counted as failures.
            if (adapter == null || !adapter.isCompatible(annotation)) {
                continue;
            }
            boolean valid;
            // Any exception from an adapter aborts validation instead of producing a message. For
            // example, an invalid regexp throws PatternSyntaxException, which is rethrown wrapped
            // with the annotation's full type name.
            try {
                valid = adapter.isValid(value, annotation);
            } catch (Exception e) {
                throw new ClutterException("validate annotation error: " + annotation.annotationType()
                    .getName(), e);
            }
            if (!valid) {
                return resolveMessage(annotation, field.getName(), adapter.defaultMessage());
            }
        }
        return null;
    }

    /**
     * 解析注解错误提示
     * <p>
     * 若注解定义了 message 方法且当前 message 不为空且不等于注解默认值，
     * 则优先使用注解自定义 message；否则使用"字段名 + 默认文案"的组合提示
     *
     * @param annotation     当前校验注解
     * @param fieldName      字段名
     * @param defaultMessage 默认错误文案
     * @return 最终错误提示
     */
    private static String resolveMessage(Annotation annotation, String fieldName, String defaultMessage) {
        try {
            Method messageMethod = annotation.annotationType()
                .getMethod("message");
            Object customValue = messageMethod.invoke(annotation);
            Object defaultValue = messageMethod.getDefaultValue();
            String message = customValue == null ? null : String.valueOf(customValue);
            // An annotation left with its declared default message gets the field-based text
            // instead. For example, field "name" with NotBlank yields "name must not be blank".
            // Only a message that was explicitly changed on the field is returned as written.
            if (StrUtil.isBlank(message) || Objects.equals(message, defaultValue)) {
                return fieldName + " " + defaultMessage;
            }
            return message;
        } catch (Exception ignore) {
            return fieldName + " " + defaultMessage;
        }
    }

    /**
     * 读取注解字符串属性
     *
     * @param annotation    目标注解
     * @param attributeName 属性名
     * @return 属性值；读取失败或属性不存在时返回 null
     */
    private static String getAnnotationStringAttribute(Annotation annotation, String attributeName) {
        try {
            Method method = annotation.annotationType()
                .getMethod(attributeName);
            Object val = method.invoke(annotation);
            return val == null ? null : val.toString();
        } catch (Exception ignore) {
            return null;
        }
    }

    /**
     * 读取注解 Integer 属性
     *
     * @param annotation    目标注解
     * @param attributeName 属性名
     * @param defaultVal    默认值
     * @return 属性值；读取失败或属性不存在时返回默认值
     */
    private static Integer getAnnotationIntAttribute(Annotation annotation, String attributeName, Integer defaultVal) {
        try {
            Method method = annotation.annotationType()
                .getMethod(attributeName);
            Object val = method.invoke(annotation);
            // When Convert.toInt cannot convert, the result is the same as an unreadable
            // attribute: defaultVal, which may itself be null.
            Integer num = Convert.toInt(val);
            return num == null ? defaultVal : num;
        } catch (Exception ignore) {
            return defaultVal;
        }
    }

    /**
     * 读取注解 Long 属性
     *
     * @param annotation    目标注解
     * @param attributeName 属性名
     * @param defaultVal    默认值
     * @return 属性值；读取失败或属性不存在时返回默认值
     */
    private static Long getAnnotationLongAttribute(Annotation annotation, String attributeName, Long defaultVal) {
        try {
            Method method = annotation.annotationType()
                .getMethod(attributeName);
            Object val = method.invoke(annotation);
            // Unconvertible values fall back to defaultVal. Min and Max pass null here, so an
            // unreadable bound fails the value.
            Long num = Convert.toLong(val);
            return num == null ? defaultVal : num;
        } catch (Exception ignore) {
            return defaultVal;
        }
    }

    /**
     * 读取注解 Boolean 属性
     *
     * @param annotation    目标注解
     * @param attributeName 属性名
     * @param defaultVal    默认值
     * @return 属性值；读取失败或属性不存在时返回默认值
     */
    private static Boolean getAnnotationBooleanAttribute(Annotation annotation, String attributeName,
        Boolean defaultVal) {
        try {
            Method method = annotation.annotationType()
                .getMethod(attributeName);
            Object val = method.invoke(annotation);
            // Unconvertible values fall back to defaultVal, which is true for inclusive.
            Boolean bool = Convert.toBool(val);
            return bool == null ? defaultVal : bool;
        } catch (Exception ignore) {
            return defaultVal;
        }
    }

    /**
     * 读取注解数组属性
     *
     * @param annotation    目标注解
     * @param attributeName 属性名
     * @return 属性值数组；读取失败或不是数组时返回空数组
     */
    private static Object[] getAnnotationArrayAttribute(Annotation annotation, String attributeName) {
        try {
            Method method = annotation.annotationType()
                .getMethod(attributeName);
            Object val = method.invoke(annotation);
            // A null or non-array attribute yields an empty array. resolveRegexFlags treats that
            // as no flags.
            if (val == null || !val.getClass()
                .isArray()) {
                return new Object[0];
            }
            // Copying element by element through java.lang.reflect.Array also boxes
            // primitive-array attributes, which cannot be cast to Object[].
            int length = Array.getLength(val);
            Object[] arr = new Object[length];
            for (int i = 0; i < length; i++) {
                arr[i] = Array.get(val, i);
            }
            return arr;
        } catch (Exception ignore) {
            return new Object[0];
        }
    }

    /**
     * 判断常规值是否为空
     * <p>
     * 支持字符串、集合、Map、数组等常见容器类型的空值判断
     *
     * @param val 待判断值
     * @return 值为空时返回 true，否则返回 false
     */
    private static boolean isEmptyValue(Object val) {
        if (val == null) {
            return true;
        }
        if (val instanceof CharSequence) {
            // Only length zero counts as empty. A string of spaces is not empty, although
            // isBlankValue treats it as blank.
            return ((CharSequence)val).length() == 0;
        }
        if (val instanceof Collection) {
            return ((Collection<?>)val).isEmpty();
        }
        if (val instanceof Map) {
            return ((Map<?, ?>)val).isEmpty();
        }
        if (val.getClass()
            .isArray()) {
            return Array.getLength(val) == 0;
        }
        // Values with no notion of emptiness, such as numbers or dates, are never empty.
        return false;
    }

    /**
     * 判断值是否为空白
     * <p>
     * 对字符串执行 blank 判断，对其他类型先转为字符串再进行 blank 判断
     *
     * @param val 待判断值
     * @return 值为空白时返回 true，否则返回 false
     */
    private static boolean isBlankValue(Object val) {
        if (val == null) {
            return true;
        }
        if (val instanceof CharSequence) {
            return StrUtil.isBlank((CharSequence)val);
        }
        // Non-string values are judged by their Convert.toStr text, so the number 0 is not blank.
        return StrUtil.isBlank(Convert.toStr(val));
    }

    /**
     * 将对象转换为 BigDecimal
     *
     * @param val 待转换对象
     * @return 转换成功返回 BigDecimal；对象为空、不可转换或转换异常时返回 null
     */
    private static BigDecimal toBigDecimal(Object val) {
        if (val == null) {
            return null;
        }
        try {
            if (val instanceof BigDecimal) {
                // A BigDecimal is returned as it is, keeping its scale. This matters for Digits.
                return (BigDecimal)val;
            }
            if (val instanceof BigInteger) {
                return new BigDecimal((BigInteger)val);
            }
            if (val instanceof Number) {
                // Numbers go through their string form, so a Double 0.1 becomes exactly 0.1 rather
                // than its binary expansion. NaN and infinities fail to parse here and end up as
                // null through the catch.
                return new BigDecimal(String.valueOf(val));
            }
            // Other types are parsed from their trimmed string form, so " 12 " becomes 12. Blank
            // or unparseable text gives null, which the adapters treat as invalid.
            String text = StrUtil.trim(Convert.toStr(val));
            if (StrUtil.isBlank(text)) {
                return null;
            }
            return new BigDecimal(text);
        } catch (Exception ignore) {
            return null;
        }
    }

    /**
     * 获取带长度语义值的长度
     * <p>
     * 支持字符串、集合、Map、数组等能够表示大小的数据结构
     *
     * @param val 待判断值
     * @return 值长度；无法获取长度时返回 null，由调用方决定是否放行
     */
    private static Integer getSizedValueLength(Object val) {
        if (val == null) {
            return null;
        }
        if (val instanceof CharSequence) {
            return ((CharSequence)val).length();
        }
        if (val instanceof Collection) {
            return ((Collection<?>)val).size();
        }
        if (val instanceof Map) {
            return ((Map<?, ?>)val).size();
        }
        if (val.getClass()
            .isArray()) {
            return Array.getLength(val);
        }
        // null means the value has no size. SizeConstraintAdapter treats that as invalid.
        return null;
    }

    /**
     * 解析 @Pattern 注解上声明的正则标志位
     * <p>
     * 通过反射调用各标志枚举的 {@code getValue()} 方法，无需在编译期引用具体的标志枚举类型
     *
     * @param flags 注解 flags 属性值数组
     * @return 合并后的标志位整型值，无可识别标志时返回 0
     */
    private static int resolveRegexFlags(Object[] flags) {
        int result = 0;
        if (flags == null || flags.length == 0) {
            return result;
        }
        for (Object flag : flags) {
            // Null entries contribute nothing. Flags without a usable getValue() are skipped, and
            // the remaining flags still apply.
            if (flag == null) {
                continue;
            }
            try {
                Method method = flag.getClass()
                    .getMethod("getValue");
                Object val = method.invoke(flag);
                result |= Convert.toInt(val, 0);
            } catch (Exception ignore) {
                // 无法解析时忽略该标志位，不影响其余合法标志位的应用
            }
        }
        return result;
    }

    /**
     * 比较时间值与当前系统时间
     * <p>
     * 支持 {@link Date}、{@link Calendar} 与常用 JDK 8 时间类型，
     * 统一返回目标值相对于当前时间的比较结果
     *
     * @param val 待判断时间值
     * @return 小于当前时间返回负数，等于返回 0，大于返回正数；类型不受支持时返回 null
     */
    private static Integer compareTemporalWithNow(Object val) {
        if (val == null) {
            return null;
        }
        if (val instanceof Date) {
            // Date and Calendar compare epoch milliseconds. The java.time branches compare against
            // now() in the system default zone, which is read separately on every call.
            return Long.compare(((Date)val).getTime(), System.currentTimeMillis());
        }
        if (val instanceof Calendar) {
            return Long.compare(((Calendar)val).getTimeInMillis(), System.currentTimeMillis());
        }
        if (val instanceof Instant) {
            return ((Instant)val).compareTo(Instant.now());
        }
        if (val instanceof LocalDateTime) {
            return ((LocalDateTime)val).compareTo(LocalDateTime.now());
        }
        // LocalDate.compareTo can return a day or year difference rather than -1 or 1. Callers
        // must test only the sign.
        if (val instanceof LocalDate) {
            return ((LocalDate)val).compareTo(LocalDate.now());
        }
        if (val instanceof LocalTime) {
            // LocalTime compares time of day only, so "past" means earlier today regardless of
            // date.
            return ((LocalTime)val).compareTo(LocalTime.now());
        }
        if (val instanceof OffsetDateTime) {
            return ((OffsetDateTime)val).compareTo(OffsetDateTime.now());
        }
        if (val instanceof OffsetTime) {
            return ((OffsetTime)val).compareTo(OffsetTime.now());
        }
        if (val instanceof ZonedDateTime) {
            return ((ZonedDateTime)val).compareTo(ZonedDateTime.now());
        }
        if (val instanceof Year) {
            return ((Year)val).compareTo(Year.now());
        }
        if (val instanceof YearMonth) {
            return ((YearMonth)val).compareTo(YearMonth.now());
        }
        // MonthDay ignores the year, so "past" means earlier in the current calendar year.
        if (val instanceof MonthDay) {
            return ((MonthDay)val).compareTo(MonthDay.now());
        }
        return null;
    }

    /**
     * 构建注解适配器映射表
     *
     * @return 约束注解适配器映射表，key 为注解简单名称，value 为对应适配器
     */
    private static Map<String, ConstraintAnnotationAdapter> buildConstraintAdapterMap() {
        // Built once during class initialization and shared by every call. The adapters keep
        // only final fields and a static compiled pattern.
        List<ConstraintAnnotationAdapter> adapters = Arrays.asList(new NullConstraintAdapter(),
            new NotNullConstraintAdapter(), new NotEmptyConstraintAdapter(), new NotBlankConstraintAdapter(),
            new AssertTrueConstraintAdapter(), new AssertFalseConstraintAdapter(), new MinConstraintAdapter(),
            new MaxConstraintAdapter(), new DecimalMinConstraintAdapter(), new DecimalMaxConstraintAdapter(),
            new PositiveConstraintAdapter(), new PositiveOrZeroConstraintAdapter(), new NegativeConstraintAdapter(),
            new NegativeOrZeroConstraintAdapter(), new SizeConstraintAdapter(), new DigitsConstraintAdapter(),
            new PatternConstraintAdapter(), new EmailConstraintAdapter(), new PastConstraintAdapter(),
            new PastOrPresentConstraintAdapter(), new FutureConstraintAdapter(), new FutureOrPresentConstraintAdapter());
        Map<String, ConstraintAnnotationAdapter> map = new LinkedHashMap<>();
        for (ConstraintAnnotationAdapter adapter : adapters) {
            // Keys are the adapters' simple names. A later adapter with a duplicate name would
            // silently replace the earlier one.
            map.put(adapter.annotationSimpleName(), adapter);
        }
        return map;
    }

    /**
     * 基础注解校验适配器
     */
    private static abstract class BaseConstraintAdapter implements ConstraintAnnotationAdapter {

        /**
         * 注解简单名称
         */
        private final String annotationSimpleName;

        /**
         * 注解默认错误文案
         */
        private final String defaultMessage;

        /**
         * 注解所需属性列表
         */
        private final String[] requiredAttributes;

        /**
         * 构造基础注解校验适配器
         *
         * @param annotationSimpleName 注解简单名称
         * @param defaultMessage       注解默认错误文案
         * @param requiredAttributes   注解所需属性列表
         */
        protected BaseConstraintAdapter(String annotationSimpleName, String defaultMessage,
            String... requiredAttributes) {
            // annotationSimpleName must equal the annotation type's getSimpleName() exactly,
            // because it is the map key that validateByAnnotation looks up.
            this.annotationSimpleName = annotationSimpleName;
            this.defaultMessage = defaultMessage;
            this.requiredAttributes = requiredAttributes;
        }

        /**
         * 当前适配器所处理的注解简单名称
         *
         * @return 注解简单名称
         */
        @Override
        public String annotationSimpleName() {
            return annotationSimpleName;
        }

        /**
         * 当未配置自定义提示时使用的默认错误文案
         *
         * @return 默认错误文案
         */
        @Override
        public String defaultMessage() {
            return defaultMessage;
        }

        /**
         * 当前注解适配器要求注解必须具备的属性名称列表
         *
         * @return 注解所需属性列表
         */
        @Override
        public String[] requiredAttributes() {
            return requiredAttributes;
        }
    }

    /**
     * @Null 注解校验适配器
     * <p>
     * 用于校验字段当前值是否为 null
     */
    private static class NullConstraintAdapter extends BaseConstraintAdapter {

        /**
         * 构造 @Null 注解校验适配器
         */
        private NullConstraintAdapter() {
            super("Null", "must be null");
        }

        /**
         * 使用 @Null 注解规则校验当前字段值
         * <p>
         * 当字段值为 null 时返回 true，否则返回 false
         *
         * @param value      当前字段值
         * @param annotation 当前注解实例
         * @return 值为 null 时返回 true，否则返回 false
         */
        @Override
        public boolean isValid(Object value, Annotation annotation) {
            // Only a null reference passes. An empty string or empty collection fails.
            return value == null;
        }
    }

    /**
     * @NotNull 注解校验适配器
     * <p>
     * 用于校验字段当前值是否不为 null
     */
    private static class NotNullConstraintAdapter extends BaseConstraintAdapter {

        /**
         * 构造 @NotNull 注解校验适配器
         */
        private NotNullConstraintAdapter() {
            super("NotNull", "must not be null");
        }

        /**
         * 使用 @NotNull 注解规则校验当前字段值
         * <p>
         * 当字段值不为 null 时返回 true，否则返回 false
         *
         * @param value      当前字段值
         * @param annotation 当前注解实例
         * @return 值不为 null 时返回 true，否则返回 false
         */
        @Override
        public boolean isValid(Object value, Annotation annotation) {
            return value != null;
        }
    }

    /**
     * @NotEmpty 注解校验适配器
     * <p>
     * 用于校验字符串、集合、Map、数组等容器本身是否不为空
     */
    private static class NotEmptyConstraintAdapter extends BaseConstraintAdapter {

        /**
         * 构造 @NotEmpty 注解校验适配器
         */
        private NotEmptyConstraintAdapter() {
            super("NotEmpty", "must not be empty");
        }

        /**
         * 使用 @NotEmpty 注解规则校验当前字段值
         * <p>
         * 当字段值不为空时返回 true，否则返回 false
         *
         * @param value      当前字段值
         * @param annotation 当前注解实例
         * @return 值不为空时返回 true，否则返回 false
         */
        @Override
        public boolean isValid(Object value, Annotation annotation) {
            return !isEmptyValue(value);
        }
    }

    /**
     * @NotBlank 注解校验适配器
     * <p>
     * 用于校验字符串是否不为空白
     */
    private static class NotBlankConstraintAdapter extends BaseConstraintAdapter {

        /**
         * 构造 @NotBlank 注解校验适配器
         */
        private NotBlankConstraintAdapter() {
            super("NotBlank", "must not be blank");
        }

        /**
         * 使用 @NotBlank 注解规则校验当前字段值
         * <p>
         * 当字段值不为空白时返回 true，否则返回 false
         *
         * @param value      当前字段值
         * @param annotation 当前注解实例
         * @return 值不为空白时返回 true，否则返回 false
         */
        @Override
        public boolean isValid(Object value, Annotation annotation) {
            return !isBlankValue(value);
        }
    }

    /**
     * @AssertTrue 注解校验适配器
     * <p>
     * 用于校验布尔值是否为 true，字段值为 null 时跳过校验
     */
    private static class AssertTrueConstraintAdapter extends BaseConstraintAdapter {

        /**
         * 构造 @AssertTrue 注解校验适配器
         */
        private AssertTrueConstraintAdapter() {
            super("AssertTrue", "must be true");
        }

        /**
         * 使用 @AssertTrue 注解规则校验当前字段值
         * <p>
         * 字段值为 null 时跳过校验；转换为布尔后等于 true 时返回 true，否则返回 false
         *
         * @param value      当前字段值
         * @param annotation 当前注解实例
         * @return 值为 null 或转换后等于 true 时返回 true，否则返回 false
         */
        @Override
        public boolean isValid(Object value, Annotation annotation) {
            if (value == null) {
                return true;
            }
            // Convert.toBool decides what counts as true. A value it cannot convert gives null and
            // fails, just like false.
            Boolean bool = Convert.toBool(value, null);
            return Boolean.TRUE.equals(bool);
        }
    }

    /**
     * @AssertFalse 注解校验适配器
     * <p>
     * 用于校验布尔值是否为 false，值为 null 时跳过校验
     */
    private static class AssertFalseConstraintAdapter extends BaseConstraintAdapter {

        /**
         * 构造 @AssertFalse 注解校验适配器
         */
        private AssertFalseConstraintAdapter() {
            super("AssertFalse", "must be false");
        }

        /**
         * 使用 @AssertFalse 注解规则校验当前字段值
         * <p>
         * 字段值为 null 时跳过校验；转换为布尔后等于 false 时返回 true，否则返回 false
         *
         * @param value      当前字段值
         * @param annotation 当前注解实例
         * @return 字段值为 null 或为 false 时返回 true，否则返回 false
         */
        @Override
        public boolean isValid(Object value, Annotation annotation) {
            if (value == null) {
                return true;
            }
            // A value Convert.toBool cannot convert gives null and fails, just like true.
            Boolean bool = Convert.toBool(value, null);
            return Boolean.FALSE.equals(bool);
        }
    }

    /**
     * @Min 注解校验适配器
     * <p>
     * 用于校验整数值是否大于等于注解中声明的最小值
     */
    private static class MinConstraintAdapter extends BaseConstraintAdapter {

        /**
         * 构造 @Min 注解校验适配器
         */
        private MinConstraintAdapter() {
            super("Min", "must be greater than or equal to min", "value");
        }

        /**
         * 使用 @Min 注解规则校验当前字段值
         * <p>
         * 字段值为 null 时跳过校验，且要求 @Min 注解显式声明 value 属性；
         * 当字段值大于等于注解声明的最小值时返回 true，否则返回 false
         *
         * @param value      当前字段值
         * @param annotation 当前注解实例
         * @return 字段值为 null 或大于等于注解声明的 value 时返回 true，否则返回 false
         */
        @Override
        public boolean isValid(Object value, Annotation annotation) {
            if (value == null) {
                return true;
            }
            // The bound is read as a long, but the comparison is done in BigDecimal, so fractional
            // input is compared exactly. For example, 10.5 passes Min 10. A field value that
            // cannot be parsed as a number fails, and so does a missing value attribute.
            Long min = getAnnotationLongAttribute(annotation, "value", null);
            BigDecimal num = toBigDecimal(value);
            return min != null && num != null && num.compareTo(BigDecimal.valueOf(min)) >= 0;
        }
    }

    /**
     * @Max 注解校验适配器
     * <p>
     * 用于校验整数值是否小于等于注解中声明的最大值
     */
    private static class MaxConstraintAdapter extends BaseConstraintAdapter {

        /**
         * 构造 @Max 注解校验适配器
         */
        private MaxConstraintAdapter() {
            super("Max", "must be less than or equal to max", "value");
        }

        /**
         * 使用 @Max 注解规则校验当前字段值
         * <p>
         * 字段值为 null 时跳过校验，且要求 @Max 注解显式声明 value 属性；
         * 当字段值小于等于注解声明的最大值时返回 true，否则返回 false
         *
         * @param value      当前字段值
         * @param annotation 当前注解实例
         * @return 字段值为 null 或小于等于注解声明的 value 时返回 true，否则返回 false
         */
        @Override
        public boolean isValid(Object value, Annotation annotation) {
            if (value == null) {
                return true;
            }
            // Same rules as Min, with the opposite direction. For example, 10.5 fails Max 10,
            // while an unparseable value or missing bound also fails.
            Long max = getAnnotationLongAttribute(annotation, "value", null);
            BigDecimal num = toBigDecimal(value);
            return max != null && num != null && num.compareTo(BigDecimal.valueOf(max)) <= 0;
        }
    }

    /**
     * @DecimalMin 注解校验适配器
     * <p>
     * 用于校验数值是否大于等于（inclusive=true）或大于（inclusive=false）注解声明的最小值
     */
    private static class DecimalMinConstraintAdapter extends BaseConstraintAdapter {

        /**
         * 构造 @DecimalMin 注解校验适配器
         */
        private DecimalMinConstraintAdapter() {
            super("DecimalMin", "must be greater than or equal to decimal min", "value");
        }

        /**
         * 使用 @DecimalMin 注解规则校验当前字段值
         * <p>
         * 字段值为 null 时跳过校验；inclusive 默认为 true，
         * 当 inclusive=true 时校验字段值大于等于注解声明的最小值，否则要求大于该值
         *
         * @param value      当前字段值
         * @param annotation 当前注解实例
         * @return 字段值为 null 或满足最小值约束时返回 true，否则返回 false
         */
        @Override
        public boolean isValid(Object value, Annotation annotation) {
            if (value == null) {
                return true;
            }
            // The bound is text. If either the bound or the field value cannot be parsed, the
            // value fails rather than passes.
            String minStr = getAnnotationStringAttribute(annotation, "value");
            // inclusive defaults to true when it is absent or cannot be converted. With inclusive
            // false, a value equal to the bound fails.
            Boolean inclusive = getAnnotationBooleanAttribute(annotation, "inclusive", true);
            BigDecimal num = toBigDecimal(value);
            BigDecimal min = toBigDecimal(minStr);
            if (num == null || min == null) {
                return false;
            }
            int compare = num.compareTo(min);
            return Boolean.TRUE.equals(inclusive) ? compare >= 0 : compare > 0;
        }
    }

    /**
     * @DecimalMax 注解校验适配器
     * <p>
     * 用于校验数值是否小于等于（inclusive=true）或小于（inclusive=false）注解声明的最大值
     */
    private static class DecimalMaxConstraintAdapter extends BaseConstraintAdapter {

        /**
         * 构造 @DecimalMax 注解校验适配器
         */
        private DecimalMaxConstraintAdapter() {
            super("DecimalMax", "must be less than or equal to decimal max", "value");
        }

        /**
         * 使用 @DecimalMax 注解规则校验当前字段值
         * <p>
         * 字段值为 null 时跳过校验；inclusive 默认为 true，
         * 当 inclusive=true 时校验字段值小于等于注解声明的最大值，否则要求小于该值
         *
         * @param value      当前字段值
         * @param annotation 当前注解实例
         * @return 字段值为 null 或满足最大值约束时返回 true，否则返回 false
         */
        @Override
        public boolean isValid(Object value, Annotation annotation) {
            if (value == null) {
                return true;
            }
            // Same parsing rules as DecimalMin. With inclusive false, a value equal to the maximum
            // fails.
            String maxStr = getAnnotationStringAttribute(annotation, "value");
            Boolean inclusive = getAnnotationBooleanAttribute(annotation, "inclusive", true);
            BigDecimal num = toBigDecimal(value);
            BigDecimal max = toBigDecimal(maxStr);
            if (num == null || max == null) {
                return false;
            }
            int compare = num.compareTo(max);
            return Boolean.TRUE.equals(inclusive) ? compare <= 0 : compare < 0;
        }
    }

    /**
     * @Positive 注解校验适配器
     * <p>
     * 用于校验数值是否大于 0
     */
    private static class PositiveConstraintAdapter extends BaseConstraintAdapter {

        /**
         * 构造 @Positive 注解校验适配器
         */
        private PositiveConstraintAdapter() {
            super("Positive", "must be greater than 0");
        }

        /**
         * 使用 @Positive 注解规则校验当前字段值
         * <p>
         * 字段值为 null 时跳过校验；当字段值转换为 BigDecimal 后大于 0 时返回 true，
         * 否则返回 false
         *
         * @param value      当前字段值
         * @param annotation 当前注解实例
         * @return 字段值为 null 或大于 0 时返回 true，否则返回 false
         */
        @Override
        public boolean isValid(Object value, Annotation annotation) {
            if (value == null) {
                return true;
            }
            // Text or types that cannot be converted to a number fail. Zero fails here but passes
            // PositiveOrZero.
            BigDecimal num = toBigDecimal(value);
            return num != null && num.compareTo(BigDecimal.ZERO) > 0;
        }
    }

    /**
     * @PositiveOrZero 注解校验适配器
     * <p>
     * 用于校验数值是否大于等于 0
     */
    private static class PositiveOrZeroConstraintAdapter extends BaseConstraintAdapter {

        /**
         * 构造 @PositiveOrZero 注解校验适配器
         */
        private PositiveOrZeroConstraintAdapter() {
            super("PositiveOrZero", "must be greater than or equal to 0");
        }

        /**
         * 使用 @PositiveOrZero 注解规则校验当前字段值
         * <p>
         * 字段值为 null 时跳过校验；当字段值转换为 BigDecimal 后大于等于 0 时返回 true，
         * 否则返回 false
         *
         * @param value      当前字段值
         * @param annotation 当前注解实例
         * @return 字段值为 null 或大于等于 0 时返回 true，否则返回 false
         */
        @Override
        public boolean isValid(Object value, Annotation annotation) {
            if (value == null) {
                return true;
            }
            // Zero passes here. Unconvertible values fail.
            BigDecimal num = toBigDecimal(value);
            return num != null && num.compareTo(BigDecimal.ZERO) >= 0;
        }
    }

    /**
     * @Negative 注解校验适配器
     * <p>
     * 用于校验数值是否小于 0
     */
    private static class NegativeConstraintAdapter extends BaseConstraintAdapter {

        /**
         * 构造 @Negative 注解校验适配器
         */
        private NegativeConstraintAdapter() {
            super("Negative", "must be less than 0");
        }

        /**
         * 使用 @Negative 注解规则校验当前字段值
         * <p>
         * 字段值为 null 时跳过校验；当字段值转换为 BigDecimal 后小于 0 时返回 true，
         * 否则返回 false
         *
         * @param value      当前字段值
         * @param annotation 当前注解实例
         * @return 字段值为 null 或小于 0 时返回 true，否则返回 false
         */
        @Override
        public boolean isValid(Object value, Annotation annotation) {
            if (value == null) {
                return true;
            }
            // Zero fails here but passes NegativeOrZero. Unconvertible values fail.
            BigDecimal num = toBigDecimal(value);
            return num != null && num.compareTo(BigDecimal.ZERO) < 0;
        }
    }

    /**
     * @NegativeOrZero 注解校验适配器
     * <p>
     * 用于校验数值是否小于等于 0
     */
    private static class NegativeOrZeroConstraintAdapter extends BaseConstraintAdapter {

        /**
         * 构造 @NegativeOrZero 注解校验适配器
         */
        private NegativeOrZeroConstraintAdapter() {
            super("NegativeOrZero", "must be less than or equal to 0");
        }

        /**
         * 使用 @NegativeOrZero 注解规则校验当前字段值
         * <p>
         * 字段值为 null 时跳过校验；当字段值转换为 BigDecimal 后小于等于 0 时返回 true，
         * 否则返回 false
         *
         * @param value      当前字段值
         * @param annotation 当前注解实例
         * @return 字段值为 null 或小于等于 0 时返回 true，否则返回 false
         */
        @Override
        public boolean isValid(Object value, Annotation annotation) {
            if (value == null) {
                return true;
            }
            // Zero passes here. Unconvertible values fail.
            BigDecimal num = toBigDecimal(value);
            return num != null && num.compareTo(BigDecimal.ZERO) <= 0;
        }
    }

    /**
     * @Size 注解校验适配器
     * <p>
     * 用于校验字符串、集合、Map、数组等值的实际长度是否落在注解声明的区间内
     */
    private static class SizeConstraintAdapter extends BaseConstraintAdapter {

        /**
         * 构造 @Size 注解校验适配器
         */
        private SizeConstraintAdapter() {
            super("Size", "size out of range", "min", "max");
        }

        /**
         * 使用 @Size 注解规则校验当前字段值
         * <p>
         * 字段值为 null 时跳过校验；min 默认为 0，max 默认为 Integer.MAX_VALUE，
         * 当字段值长度落在 [min, max] 区间内时返回 true，否则返回 false；
         * 若字段值无法获取长度，则判定为不合法
         *
         * @param value      当前字段值
         * @param annotation 当前注解实例
         * @return 字段值为 null 或长度落在声明区间内时返回 true，否则返回 false
         */
        @Override
        public boolean isValid(Object value, Annotation annotation) {
            if (value == null) {
                return true;
            }
            // Absent or unconvertible min and max fall back to 0 and Integer.MAX_VALUE, so a
            // missing max means no upper limit.
            Integer min = getAnnotationIntAttribute(annotation, "min", 0);
            Integer max = getAnnotationIntAttribute(annotation, "max", Integer.MAX_VALUE);
            // Strings are measured in UTF-16 chars, so a character outside the BMP counts as 2.
            // Numbers and other types with no size fail.
            Integer size = getSizedValueLength(value);
            return size != null && size >= min && size <= max;
        }
    }

    /**
     * @Digits 注解校验适配器
     * <p>
     * 用于校验数值的整数位与小数位长度是否满足注解声明
     */
    private static class DigitsConstraintAdapter extends BaseConstraintAdapter {

        /**
         * 构造 @Digits 注解校验适配器
         */
        private DigitsConstraintAdapter() {
            super("Digits", "numeric value out of bounds", "integer", "fraction");
        }

        /**
         * 使用 @Digits 注解规则校验当前字段值
         * <p>
         * 字段值为 null 时跳过校验；integer 与 fraction 属性缺失时直接判定为不合法；
         * 对数值取绝对值并以普通形式展开后，整数部分位数不超过 integer，
         * 小数部分位数不超过 fraction 时返回 true，否则返回 false
         *
         * @param value      当前字段值
         * @param annotation 当前注解实例
         * @return 字段值为 null 或位数满足声明时返回 true，否则返回 false
         */
        @Override
        public boolean isValid(Object value, Annotation annotation) {
            if (value == null) {
                return true;
            }
            // Missing or non-integer integer and fraction attributes make the value fail instead
            // of skipping the check.
            Integer integer = getAnnotationIntAttribute(annotation, "integer", null);
            Integer fraction = getAnnotationIntAttribute(annotation, "fraction", null);
            if (integer == null || fraction == null) {
                return false;
            }
            BigDecimal num = toBigDecimal(value);
            if (num == null) {
                return false;
            }
            // Taking the absolute value and plain notation strips the sign and exponent before
            // splitting. For example, -123.45 becomes "123.45", which is 3 integer digits and 2
            // fraction digits. A value of 1E+3 expands to "1000", which is 4 integer digits.
            // Trailing zeros in the fraction are dropped, so 1.50 has 1 fraction digit and a Double
            // 100.0 has none. A value like 0.5 counts its leading "0" as 1 integer digit.
            String plain = num.abs()
                .stripTrailingZeros()
                .toPlainString();
            int dot = plain.indexOf('.');
            String intPart = dot >= 0 ? plain.substring(0, dot) : plain;
            String fracPart = dot >= 0 ? plain.substring(dot + 1) : "";
            return intPart.length() <= integer && fracPart.length() <= fraction;
        }
    }

    /**
     * @Pattern 注解校验适配器
     * <p>
     * 用于校验字段值是否匹配注解声明的正则表达式
     */
    private static class PatternConstraintAdapter extends BaseConstraintAdapter {

        /**
         * 构造 @Pattern 注解校验适配器
         */
        private PatternConstraintAdapter() {
            super("Pattern", "must match regular expression", "regexp");
        }

        /**
         * 使用 @Pattern 注解规则校验当前字段值
         * <p>
         * 字段值为 null 时跳过校验；按 flags 属性合并正则标志位后编译 regexp，
         * Matcher.matches() 成功时返回 true；regexp 不存在时判定为不合法，无法解析的标志位被忽略
         *
         * @param value      当前字段值
         * @param annotation 当前注解实例
         * @return 字段值为 null 或完整匹配 regexp 时返回 true，否则返回 false
         */
        @Override
        public boolean isValid(Object value, Annotation annotation) {
            if (value == null) {
                return true;
            }
            // Without a regexp attribute the annotation cannot be checked, so the value fails.
            String regexp = getAnnotationStringAttribute(annotation, "regexp");
            if (regexp == null) {
                return false;
            }
            // flags are objects whose getValue() ints are OR'd together. For example, values 2 and
            // 8 combine to 10.
            Object[] flags = getAnnotationArrayAttribute(annotation, "flags");
            int regexFlags = resolveRegexFlags(flags);
            // The pattern is compiled on every call. Non-string values are matched on their
            // Convert.toStr text. matches() requires the whole string to match, so "abc" fails
            // regexp "b".
            return Pattern.compile(regexp, regexFlags)
                .matcher(Convert.toStr(value, ""))
                .matches();
        }
    }

    /**
     * @Email 注解校验适配器
     * <p>
     * 用于校验字符串是否符合基本邮箱格式，并按 regexp 属性可选补充正则校验
     */
    private static class EmailConstraintAdapter extends BaseConstraintAdapter {

        /**
         * 基本邮箱格式校验正则（仅允许 ASCII 字母、数字及少量符号）
         */
        private static final Pattern EMAIL_PATTERN = Pattern.compile("^[A-Za-z0-9+_.-]+@[A-Za-z0-9.-]+$");

        /**
         * 构造 @Email 注解校验适配器
         */
        private EmailConstraintAdapter() {
            super("Email", "must be a well-formed email address");
        }

        /**
         * 使用 @Email 注解规则校验当前字段值
         * <p>
         * 字段值为 null 或空白时跳过校验；非空白时要求匹配邮箱格式正则，
         * 若注解 regexp 属性存在且不为 ".*"，则额外要求字段值完整匹配该正则
         *
         * @param value      当前字段值
         * @param annotation 当前注解实例
         * @return 字段值为 null/空白，或同时满足基本邮箱格式与可选 regexp 时返回 true，否则返回 false
         */
        @Override
        public boolean isValid(Object value, Annotation annotation) {
            if (value == null) {
                return true;
            }
            // Null and blank text pass. Presence has to be enforced by NotBlank or NotEmpty.
            String text = Convert.toStr(value, "");
            if (StrUtil.isBlank(text)) {
                return true;
            }
            // The built-in pattern requires a single "@". Before it, only ASCII letters, digits
            // and +_.- are allowed; after it, only letters, digits, dots or hyphens. For example,
            // "a@b" passes with no dot after "@", while "a@b@c" fails.
            if (!EMAIL_PATTERN.matcher(text)
                .matches()) {
                return false;
            }
            String regexp = getAnnotationStringAttribute(annotation, "regexp");
            // ".*" is treated as no extra pattern, which skips a compile that would accept
            // anything. Any other regexp must also match the whole text, with its flags applied.
            if (regexp != null && !".*".equals(regexp)) {
                Object[] flags = getAnnotationArrayAttribute(annotation, "flags");
                int regexFlags = resolveRegexFlags(flags);
                return Pattern.compile(regexp, regexFlags)
                    .matcher(text)
                    .matches();
            }
            return true;
        }
    }

    /**
     * @Past 注解校验适配器
     * <p>
     * 用于校验时间值是否早于当前系统时间
     */
    private static class PastConstraintAdapter extends BaseConstraintAdapter {

        /**
         * 构造 @Past 注解校验适配器
         */
        private PastConstraintAdapter() {
            super("Past", "must be a past date");
        }

        /**
         * 使用 @Past 注解规则校验当前字段值
         * <p>
         * 字段值为 null 时跳过校验；类型可识别且早于当前系统时间时返回 true，
         * 否则返回 false；类型无法识别时放行校验
         *
         * @param value      当前字段值
         * @param annotation 当前注解实例
         * @return 字段值为 null 或早于当前系统时间时返回 true，否则返回 false
         */
        @Override
        public boolean isValid(Object value, Annotation annotation) {
            if (value == null) {
                return true;
            }
            // compareTemporalWithNow returns null for types it does not recognise, including date
            // strings. Those values pass without any time check.
            Integer compare = compareTemporalWithNow(value);
            return compare == null || compare < 0;
        }
    }

    /**
     * @PastOrPresent 注解校验适配器
     * <p>
     * 用于校验时间值是否不晚于当前系统时间
     */
    private static class PastOrPresentConstraintAdapter extends BaseConstraintAdapter {

        /**
         * 构造 @PastOrPresent 注解校验适配器
         */
        private PastOrPresentConstraintAdapter() {
            super("PastOrPresent", "must be a date in the past or present");
        }

        /**
         * 使用 @PastOrPresent 注解规则校验当前字段值
         * <p>
         * 字段值为 null 时跳过校验；类型可识别且不晚于当前系统时间时返回 true，
         * 否则返回 false；类型无法识别时放行校验
         *
         * @param value      当前字段值
         * @param annotation 当前注解实例
         * @return 字段值为 null 或不晚于当前系统时间时返回 true，否则返回 false
         */
        @Override
        public boolean isValid(Object value, Annotation annotation) {
            if (value == null) {
                return true;
            }
            // Unrecognised types pass, as in Past. A value equal to now passes here but fails
            // Past.
            Integer compare = compareTemporalWithNow(value);
            return compare == null || compare <= 0;
        }
    }

    /**
     * @Future 注解校验适配器
     * <p>
     * 用于校验时间值是否晚于当前系统时间
     */
    private static class FutureConstraintAdapter extends BaseConstraintAdapter {

        /**
         * 构造 @Future 注解校验适配器
         */
        private FutureConstraintAdapter() {
            super("Future", "must be a future date");
        }

        /**
         * 使用 @Future 注解规则校验当前字段值
         * <p>
         * 字段值为 null 时跳过校验；类型可识别且晚于当前系统时间时返回 true，
         * 否则返回 false；类型无法识别时放行校验
         *
         * @param value      当前字段值
         * @param annotation 当前注解实例
         * @return 字段值为 null 或晚于当前系统时间时返回 true，否则返回 false
         */
        @Override
        public boolean isValid(Object value, Annotation annotation) {
            if (value == null) {
                return true;
            }
            // Unrecognised types pass. The comparison uses a fresh "now", so a value only slightly
            // ahead can fail if it is checked later.
            Integer compare = compareTemporalWithNow(value);
            return compare == null || compare > 0;
        }
    }

    /**
     * @FutureOrPresent 注解校验适配器
     * <p>
     * 用于校验时间值是否不早于当前系统时间
     */
    private static class FutureOrPresentConstraintAdapter extends BaseConstraintAdapter {

        /**
         * 构造 @FutureOrPresent 注解校验适配器
         */
        private FutureOrPresentConstraintAdapter() {
            super("FutureOrPresent", "must be a date in the present or in the future");
        }

        /**
         * 使用 @FutureOrPresent 注解规则校验当前字段值
         * <p>
         * 字段值为 null 时跳过校验；类型可识别且不早于当前系统时间时返回 true，
         * 否则返回 false；类型无法识别时放行校验
         *
         * @param value      当前字段值
         * @param annotation 当前注解实例
         * @return 字段值为 null 或不早于当前系统时间时返回 true，否则返回 false
         */
        @Override
        public boolean isValid(Object value, Annotation annotation) {
            if (value == null) {
                return true;
            }
            // Unrecognised types pass. A value equal to now passes here but fails Future.
            Integer compare = compareTemporalWithNow(value);
            return compare == null || compare >= 0;
        }
    }
}
