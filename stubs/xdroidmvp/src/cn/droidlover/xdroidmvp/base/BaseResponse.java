// Stand-in for XDroidMvp's BaseResponse (library not served): the server's reply {code, msg, data}.
package cn.droidlover.xdroidmvp.base;

public class BaseResponse<T> {
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
