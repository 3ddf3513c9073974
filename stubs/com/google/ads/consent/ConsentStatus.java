// Stand-in for Google's consent SDK, written from GDPRAdmobController's calls; not the real SDK.
package com.google.ads.consent;

public enum ConsentStatus {
  PERSONALIZED,
  NON_PERSONALIZED,
  UNKNOWN
}
