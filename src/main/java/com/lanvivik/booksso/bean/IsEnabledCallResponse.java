/*
 * Response bean that adds one boolean to BaseResponse, read through isEnabledRedirectCall() and
 * false until setEnabledRedirectCall sets it.
 */
package com.lanvivik.booksso.bean;

import com.lanvivik.booksso.integration.bean.BaseResponse;

import java.io.Serializable;

public class IsEnabledCallResponse extends BaseResponse implements Serializable {

    private boolean isEnabledRedirectCall;

    public void setEnabledRedirectCall(boolean enabledRedirectCall) {
        isEnabledRedirectCall = enabledRedirectCall;
    }

    public boolean isEnabledRedirectCall() {
        return isEnabledRedirectCall;
    }

}
