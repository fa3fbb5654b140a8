/*
 * A runtime exception that carries a result code beside its message; the code is set once in the
 * constructor and read back through getCode.
 */
package com.github.sydefen.sbunitity.common;

/**
 * 带结果代码的异常
 */
public class CodeException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    private final String code;

    public CodeException(String code, String message) {
        super(message);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
