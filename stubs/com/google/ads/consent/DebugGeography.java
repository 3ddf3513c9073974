// Stand-in for Google's consent SDK, written from GDPRAdmobController's calls; not the real SDK.
package com.google.ads.consent;

public enum DebugGeography {
  DEBUG_GEOGRAPHY_EEA,
  DEBUG_GEOGRAPHY_NOT_EEA
}
