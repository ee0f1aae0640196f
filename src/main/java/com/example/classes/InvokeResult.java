/*
 * Holds a call's error flag and message; neither constructor sets Binds, so it starts null.
 */
package com.example.classes;

public class InvokeResult {
    public boolean HasError;
    public String Message;
    public BindLoginList Binds;

    public InvokeResult() {

    }

    public InvokeResult(boolean hasError, String message) {
        this.HasError = hasError;
        this.Message = message;
    }
}
