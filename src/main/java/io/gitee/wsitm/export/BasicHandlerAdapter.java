package io.gitee.wsitm.export;

/**
 * 基础处理器接口。
 *
 * <p>基于 {@link HandlerAdapter} 的简化版本，参数类型为 Object。
 *
 * @see HandlerAdapter
 */
public interface BasicHandlerAdapter extends HandlerAdapter<Object> {

    /**
     * 格式化字段值。
     *
     * @param obj 目标对象
     * @param propertyValue 字段原始值
     * @return 格式化后的值
     */
    @Override
    Object format(Object obj, Object propertyValue);
}
