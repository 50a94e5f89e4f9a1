// Stand-in for the Alliance ad SDK's engine data.
package com.alliance.ssp.ad.bean;

public class SAAllianceEngineData {
}
