// Stand-in for the CSJ SDK's mediation state of a full-screen video.
package com.bytedance.sdk.openadsdk.mediation.manager;

public class MediationFullScreenManager {
}
