package com.norvevex.muzee.interfaces;

/**
 * Result of a request: response text, error text and the caller's flag.
 */
public interface ResponseCallBack {
    void invoke(String response, String error, String flag);
}
