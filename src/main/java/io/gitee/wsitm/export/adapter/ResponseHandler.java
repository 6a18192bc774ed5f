package io.gitee.wsitm.export.adapter;

import java.io.IOException;
import java.io.OutputStream;

/**
 * HTTP 响应处理器接口。
 *
 * <p>用于统一不同框架的响应操作。
 *
 * @see ServletResponseAdapter
 *
 */
public interface ResponseHandler {

    /**
     * 设置响应内容类型。
     *
     * @param contentType 内容类型
     */
    void setContentType(String contentType);

    /**
     * 设置响应头。
     *
     * @param name 头名称
     * @param value 头值
     */
    void setHeader(String name, String value);

    /**
     * 获取响应输出流。
     *
     * @return 输出流
     * @throws IOException IO异常
     */
    OutputStream getOutputStream() throws IOException;
}
