// Stand-in for Google's consent SDK, written from GDPRAdmobController's calls; not the real SDK.
package com.google.ads.consent;

public interface ConsentInfoUpdateListener {
  void onConsentInfoUpdated(ConsentStatus consentStatus);
  void onFailedToUpdateConsentInfo(String errorDescription);
}
