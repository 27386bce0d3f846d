/*
 * Mutable holder with no validation; setContext accepts any value, including null, which
 * getContext then returns.
 */
package com.oblevex.presenter.rpc;

/**
 * The path prefix between the host URL and every resource path; empty by default.
 */
public class RequestContext {

    private String context = "";

    public String getContext() {
        return context;
    }

    public void setContext(String aContext) {
        context = aContext;
    }
}
