/*
 * Callback that receives a numeric network code together with its type name.
 */
package com.caldario.and;

public interface InternetStateReceiverListener {
    public void onComplete(int type,String strNetWorkType);
}
