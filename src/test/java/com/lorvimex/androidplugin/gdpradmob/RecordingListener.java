/*
 * Turns each IGDPRAdmob callback into a string of its name and arguments, kept in call order, so
 * tests can compare exact calls; a null ad-free flag prints as null. Every callback passes through
 * record, so a subclass can override record to print or filter instead of storing.
 */
package com.lorvimex.androidplugin.gdpradmob;

import java.util.ArrayList;
import java.util.List;

/** Plays the game's IGDPRAdmob: each callback is recorded with its arguments, in order. */
class RecordingListener implements IGDPRAdmob {
  final List<String> calls = new ArrayList<>();

  void record(String call) {
    calls.add(call);
  }

  public void GetAdProviders(String json) { record("GetAdProviders(" + json + ")"); }
  public void ConsentInfoUpdated(int status, boolean isInEU) { record("ConsentInfoUpdated(" + status + ", " + isInEU + ")"); }
  public void FailedToUpdateConsentInfo(String error) { record("FailedToUpdateConsentInfo(" + error + ")"); }
  public void ConsentFormLoaded() { record("ConsentFormLoaded()"); }
  public void ConsentFormOpened() { record("ConsentFormOpened()"); }
  public void ConsentFormClosed(int status, Boolean adFree) { record("ConsentFormClosed(" + status + ", " + adFree + ")"); }
  public void ConsentFormError(String error) { record("ConsentFormError(" + error + ")"); }
  public void PrivacyURLMalformedError(String url) { record("PrivacyURLMalformedError(" + url + ")"); }
}
