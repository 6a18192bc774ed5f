package io.gitee.wsitm.adapter;

import java.io.IOException;
import java.io.OutputStream;

/**
 * 响应处理接口
 *
 * <p>统一不同框架的响应操作</p>
 */
public interface ResponseHandler {

    /**
     * 设置内容类型
     *
     * @param contentType 内容类型
     */
    void setContentType(String contentType);

    /**
     * 设置响应头
     *
     * @param name  头名称
     * @param value 头值
     */
    void setHeader(String name, String value);

    /**
     * 获取输出流
     *
     * @return 输出流
     * @throws IOException 获取输出流时可能的IO异常
     */
    OutputStream getOutputStream() throws IOException;
}
