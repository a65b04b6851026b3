/*
 * Three callbacks: response text, error text, or network unavailable.
 */
package com.selmenix.caller.name.talker.customevent;

public interface ResponseApi {
    void onResponse(String response);
    void onFailed(String error);
    void onNetworkNotAvailable();
}
