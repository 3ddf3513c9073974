// Stand-in for Google's consent SDK, written from GDPRAdmobController's calls; not the real SDK.
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Keeps consent state in the app's SharedPreferences. The consent server is replaced by a JSON
 * file, named by the system property consent.server, that maps publisher ids to ad providers.
 */
public class ConsentInformation {
  private static final String PREFS = "consent_information";
  private static final String STATUS = "consent_status";
  private static final String GEOGRAPHY = "debug_geography";
  private static final String TEST_DEVICES = "test_devices";
  private static final String UNDER_AGE = "under_age_of_consent";
  private static final String PROVIDERS = "ad_providers";
  private static final Gson GSON = new Gson();

  private final SharedPreferences prefs;

  private ConsentInformation(Context context) {
    prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
  }

  /**
   * Google's SDK returns one shared instance, but this stub builds a new object on every call,
   * sharing state only through SharedPreferences.
   */
  public static ConsentInformation getInstance(Context context) {
    return new ConsentInformation(context);
  }

  public void setConsentStatus(ConsentStatus consentStatus) {
    prefs.edit().putString(STATUS, consentStatus.name()).apply();
  }

  private ConsentStatus getConsentStatus() {
    return ConsentStatus.valueOf(prefs.getString(STATUS, ConsentStatus.UNKNOWN.name()));
  }

  public void addTestDevice(String testDevice) {
    Set<String> devices = new HashSet<>(prefs.getStringSet(TEST_DEVICES, new HashSet<String>()));
    devices.add(testDevice);
    prefs.edit().putStringSet(TEST_DEVICES, devices).apply();
  }

  public void setTagForUnderAgeOfConsent(boolean underAge) {
    prefs.edit().putBoolean(UNDER_AGE, underAge).apply();
  }

  /**
   * Nothing reads the stored test devices, so the debug geography applies on any device, whereas
   * the SDK honours it only on test devices.
   */
  public void setDebugGeography(DebugGeography debugGeography) {
    prefs.edit().putString(GEOGRAPHY, debugGeography.name()).apply();
  }

  /** Nothing locates the device here, so only a NOT_EEA debug geography gives false. */
  public boolean isRequestLocationInEeaOrUnknown() {
    return !DebugGeography.DEBUG_GEOGRAPHY_NOT_EEA.name().equals(prefs.getString(GEOGRAPHY, null));
  }

  public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
    if (publisherIds.length == 0) {
      listener.onFailedToUpdateConsentInfo("No publisher ids were given.");
      return;
    }
    String path = System.getProperty("consent.server", "stubs/consent-server.json");
    Map<String, List<AdProvider>> server;
    try (Reader reader = new FileReader(path)) {
      server = GSON.fromJson(reader, new TypeToken<Map<String, List<AdProvider>>>() {}.getType());
    } catch (IOException | JsonParseException e) {
      listener.onFailedToUpdateConsentInfo("Could not read consent server file " + path + ": " + e);
      return;
    }
    Map<String, AdProvider> providers = new LinkedHashMap<>();
    for (String publisherId : publisherIds) {
      List<AdProvider> listed = server == null ? null : server.get(publisherId);
      if (listed == null) {
        listener.onFailedToUpdateConsentInfo("Publisher id " + publisherId + " is not known to the consent server.");
        return;
      }
      for (AdProvider provider : listed) {
        providers.putIfAbsent(provider.getId(), provider);
      }
    }
    prefs.edit().putString(PROVIDERS, GSON.toJson(new ArrayList<>(providers.values()))).apply();
    listener.onConsentInfoUpdated(getConsentStatus());
  }

  public List<AdProvider> getAdProviders() {
    return GSON.fromJson(prefs.getString(PROVIDERS, "[]"), new TypeToken<List<AdProvider>>() {}.getType());
  }
}
