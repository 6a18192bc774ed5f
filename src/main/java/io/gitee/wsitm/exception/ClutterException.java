/*
 * Unchecked exception for import, validation and response-adapter failures, with or without a
 * wrapped cause.
 */
package io.gitee.wsitm.exception;

/**
 * 工具运行时异常 - 导入、校验与响应适配过程中的错误
 */
public class ClutterException extends RuntimeException {

    public ClutterException(String message) {
        super(message);
    }

    public ClutterException(String message, Throwable cause) {
        super(message, cause);
    }
}
