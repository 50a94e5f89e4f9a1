// Stand-in for the Alliance ad SDK's request parameters.
package com.alliance.ssp.ad.api;

public class SAAllianceAdParams {
}
