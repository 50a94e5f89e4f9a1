/*
 * A plain pair of untyped ad data and its view, both public.
 */
package com.ads.admob.bean;

import android.view.View;

/** A native ad's data and the view it is bound to. */
public class NativeView {
    public Object data;
    public View view;
}
