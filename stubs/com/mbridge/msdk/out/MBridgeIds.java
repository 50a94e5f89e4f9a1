// Stand-in for the Mintegral SDK's ids of an ad, handed to every listener callback.
package com.mbridge.msdk.out;

public class MBridgeIds {
}
