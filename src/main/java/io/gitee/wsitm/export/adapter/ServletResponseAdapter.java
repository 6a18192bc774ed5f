/*
 * Adapts an object treated as a servlet response to ResponseHandler by looking up each method by
 * name on the object's runtime class and invoking it reflectively, so this code compiles without
 * the Servlet API on the classpath. Each call repeats the lookup, and every failure, whether a
 * null response, a missing method or an exception thrown inside the servlet method, is rethrown as
 * ClutterException with the original cause attached.
 */
package io.gitee.wsitm.export.adapter;

import io.gitee.wsitm.exception.ClutterException;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;

/**
 * Servlet 响应适配器。
 *
 * <p>封装 Servlet HttpServletResponse 对象，通过反射实现响应操作，
 * 无需在编译期依赖 Servlet API。
 *
 * <p>使用示例：
 * <pre class="code">
 * ServletResponseAdapter adapter = new ServletResponseAdapter(response);
 * adapter.setContentType("application/octet-stream");
 * adapter.setHeader("Content-Disposition", "attachment;filename=...");
 * OutputStream out = adapter.getOutputStream();
 * </pre>
 *
 * @see ResponseHandler
 */
public class ServletResponseAdapter implements ResponseHandler {

    /**
     * Held as a plain Object and not checked in the constructor, so a null or wrong object only
     * fails on the first method call.
     */
    private final Object response;

    /**
     * 创建 Servlet 响应适配器。
     *
     * @param response HttpServletResponse 对象
     */
    public ServletResponseAdapter(Object response) {
        this.response = response;
    }

    @Override
    public void setContentType(String contentType) {
        try {
            Method method = response.getClass().getMethod("setContentType", String.class);
            // Lets the call succeed when the concrete response class found at runtime is itself
            // not public, even though the method it implements is.
            method.setAccessible(true);
            method.invoke(response, contentType);
        } catch (Exception e) {
            throw new ClutterException("设置响应内容类型失败", e);
        }
    }

    @Override
    public void setHeader(String name, String value) {
        try {
            Method method = response.getClass().getMethod("setHeader", String.class, String.class);
            method.setAccessible(true);
            method.invoke(response, name, value);
        } catch (Exception e) {
            throw new ClutterException("设置响应头失败", e);
        }
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        try {
            Method method = response.getClass().getMethod("getOutputStream");
            method.setAccessible(true);
            // An IOException thrown by the servlet's own getOutputStream arrives wrapped in
            // InvocationTargetException, so callers receive ClutterException here rather than the
            // declared IOException.
            return (OutputStream) method.invoke(response);
        } catch (Exception e) {
            throw new ClutterException("获取输出流失败", e);
        }
    }
}
