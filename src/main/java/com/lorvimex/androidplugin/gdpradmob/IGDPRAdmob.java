package com.lorvimex.androidplugin.gdpradmob;

/**
 * Callbacks from GDPRAdmobController. The game implements this and hands it to
 * setGDPRAdmobListener. Consent is an int: 0 = PERSONALIZED, 1 = NON_PERSONALIZED, 2 = UNKNOWN.
 */
public interface IGDPRAdmob {
  void GetAdProviders(String adProvidersJson);
  void ConsentInfoUpdated(int consentStatus, boolean isInEU);
  void FailedToUpdateConsentInfo(String errorDescription);
  void ConsentFormLoaded();
  void ConsentFormOpened();
  void ConsentFormClosed(int consentStatus, Boolean userPrefersAdFree);
  void ConsentFormError(String errorDescription);
  void PrivacyURLMalformedError(String privacyUrl);
}
