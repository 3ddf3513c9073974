// Stand-in for Google's consent SDK, written from GDPRAdmobController's calls; not the real SDK.
package com.google.ads.consent;

/** One ad provider as the consent server lists it; Gson writes and reads these fields. */
public class AdProvider {
  private String id;
  private String name;
  private String privacyPolicyUrl;

  public String getId() {
    return id;
  }
}
