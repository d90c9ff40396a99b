package com.lorretra.lenovosdk.bean;

/**
 * Common part of every answer of the Lenovo backends: a code (10000 means success) and a message.
 */
public class BaseBeanLe {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
