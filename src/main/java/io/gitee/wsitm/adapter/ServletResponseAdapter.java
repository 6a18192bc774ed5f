/*
 * Routes ResponseHandler calls to any response object by reflection, so no servlet type is needed
 * at compile time. Each call looks up a public method by name on the object's runtime class and
 * invokes it.
 */
package io.gitee.wsitm.adapter;

import io.gitee.wsitm.exception.ClutterException;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;

/**
 * Servlet 响应适配器
 *
 * <p>通过反射适配 Servlet 响应对象</p>
 */
public class ServletResponseAdapter implements ResponseHandler {

    /**
     * Untyped; any object with setContentType(String), setHeader(String,String) and
     * getOutputStream() works.
     */
    private final Object response;

    public ServletResponseAdapter(Object response) {
        this.response = response;
    }

    @Override
    public void setContentType(String contentType) {
        try {
            Method method = response.getClass().getMethod("setContentType", String.class);
            // Lets the call work when the runtime class itself is not public.
            method.setAccessible(true);
            method.invoke(response, contentType);
        } catch (Exception e) {
            // A missing method, a null response or an exception from the target all become
            // ClutterException.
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
            return (OutputStream) method.invoke(response);
        } catch (Exception e) {
            // An IOException from the target arrives wrapped in InvocationTargetException, so it
            // leaves as ClutterException.
            throw new ClutterException("获取输出流失败", e);
        }
    }
}
