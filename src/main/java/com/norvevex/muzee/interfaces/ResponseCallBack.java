package com.norvevex.muzee.interfaces;

/**
 * Result of a request: the response text (or the error text), the caller's flag, and the status,
 * "success" on a 2xx answer.
 */
public interface ResponseCallBack {
    void invoke(String response, String flag, String status);
}
