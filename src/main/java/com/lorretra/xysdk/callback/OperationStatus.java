/*
 * Holds an operation's outcome as a success flag, an integer code and a message, which start as
 * true, 0 and empty. Each fail helper clears the flag and writes its own fixed code: 1 for
 * failAccess, 2 for failParse, 3 for failException, 4 for failRc with the rc appended to the
 * message.
 */
package com.lorretra.xysdk.callback;

public class OperationStatus<T> implements Marker<T> {
    private boolean succeeded = true;
    private int code = 0;
    private String message = "";

    public void setSucceeded(boolean succeeded) {
        this.succeeded = succeeded;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSucceeded() {
        return succeeded;
    }

    /**
     * Forwards to onSuccess, so an override of onSuccess receives each value passed here.
     */
    public void setValue(T o) {
        onSuccess(o);
    }

    public void onSuccess(T o) {
        throw null;
    }

    public void failParse(){
        setSucceeded(false);
        setCode(2);
        setMessage("Gson转换出错");
    }

    public void failException(){
        setSucceeded(false);
        setCode(3);
        setMessage("exception");
    }

    public void failAccess(){
        setSucceeded(false);
        setCode(1);
        setMessage("访问失败");
    }

    public int getCode() {
        return code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setCode(int code) {
        this.code = code;
    }

    /**
     * For example, failRc(7) leaves code 4 and a message ending in ": 7".
     */
    public void failRc(int rc) {
        this.setSucceeded(false);
        this.setCode(4);
        this.setMessage("rc错误: "+rc);
    }

    public boolean isNotEmpty(String str){
        return str!=null&&str.length()>0;
    }

    public void setState(int retCode, String retMessage) {
        throw null;
    }
}
