// Stand-in for the BeiZi ad SDK's native ad listener; the callers implement none of its callbacks.
package com.beizi.fusion;

public interface NativeAdListener {
}
