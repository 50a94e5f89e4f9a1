// Stand-in for the Alliance ad SDK's request parameters: the network code id and the image size.
package com.alliance.ssp.ad.api;

public class SAAllianceAdParams {
    String posId;
    int imageWidth;
    int imageHeight;

    public void setPosId(String posId) {
        this.posId = posId;
    }

    public void setMute(boolean mute) {
    }

    public void setImageAcceptedWidth(int width) {
        this.imageWidth = width;
    }

    public void setImageAcceptedHeight(int height) {
        this.imageHeight = height;
    }
}
