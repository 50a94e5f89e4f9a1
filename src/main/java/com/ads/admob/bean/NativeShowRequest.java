/*
 * A plain holder of public fields with no behavior; each stays unset until something fills it.
 */
package com.ads.admob.bean;

import java.util.Date;

/** What a native ad's show reports carry: the network, the app's code id and the request. */
public class NativeShowRequest {
    public int sdkId;
    public String myCodeId;
    public String orderNo;
    public String time;
    public Date date_1;
}
