/*
 * Wraps the Google consent SDK around one Activity. It requests the user's consent status, sets
 * debug options, and builds, loads and shows the consent form. Results go back through an optional
 * IGDPRAdmob listener, with status mapped to 0 for PERSONALIZED, 1 for NON_PERSONALIZED and 2 for
 * UNKNOWN, the same codes setConsentStatus accepts. createConsentForm must build the form before
 * loadConsentForm does anything, and once the form has loaded the form listener shows it at once.
 * setDebug adds toast messages on top of the logs.
 */
package com.lorvimex.androidplugin.gdpradmob;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.consent.DebugGeography;
import com.google.gson.GsonBuilder;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class GDPRAdmobController {
  private static final String TAG = "GDPRAdmobController";
  private Activity activity;
  private Context context;
  /**
   * Off by default; only when true does toastMessage show toasts, while the logs are written
   * either way.
   */
  private boolean isDebug = false;

  /**
   * Stays null until createConsentForm builds a form, and loadConsentForm and showConsentForm do
   * nothing while it is null.
   */
  private ConsentForm consentForm = null;
  private ConsentInformation consentInformation;
  /**
   * Optional; every callback checks it for null, so events are dropped without error until
   * setGDPRAdmobListener is called.
   */
  private IGDPRAdmob iGDPRAdmob = null;

  public GDPRAdmobController(Activity activity){
    this.activity = activity;
    // The Activity doubles as the Context for toasts, the consent SDK instance and the form
    // builder.
    this.context = this.activity;
    Log.i(TAG,"context" + context);
    this.consentInformation = ConsentInformation.getInstance(context);
  }

  public void setGDPRAdmobListener(IGDPRAdmob iGDPRAdmob){
    this.iGDPRAdmob = iGDPRAdmob;
  }
  public void setDebug(boolean isDebug){
    this.isDebug = isDebug;
  }

  private void toastMessage(final String text){
    if(isDebug){
      Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
  }

  public void getAdProviders(){
    // The list is turned into pretty-printed JSON so the listener receives a single string rather
    // than the provider objects.
    List adProviders = consentInformation.getAdProviders();
    final String data = new GsonBuilder().setPrettyPrinting().create().toJson(adProviders);
    System.out.println(data);
    Log.i(TAG,"adProviders json: " + data);
    Log.i(TAG,"adProviders" + adProviders);
    toastMessage("adProviders" + adProviders);
    if(iGDPRAdmob != null){
      iGDPRAdmob.GetAdProviders(data);
    }
  }

  /**
   * Codes 0, 1 and 2 map to PERSONALIZED, NON_PERSONALIZED and UNKNOWN; any other value, such as 3
   * or -1, is logged and then leaves the status unchanged.
   */
  public void setConsentStatus(final int consentStatus){
    if(consentInformation != null) {
      Log.i(TAG,"setConsentStatus: "+consentStatus);
      if(consentStatus == 0){
        consentInformation.setConsentStatus(ConsentStatus.PERSONALIZED);
        String consent =  "setConsentStatus PERSONALIZED";
        toastMessage(consent);
        Log.i(TAG,consent+ " ");
      }else if(consentStatus == 1){
        consentInformation.setConsentStatus(ConsentStatus.NON_PERSONALIZED);
        String consent =  "setConsentStatus NON_PERSONALIZED";
        toastMessage(consent);
        Log.i(TAG,consent+ " ");
      }else if(consentStatus == 2){
        consentInformation.setConsentStatus(ConsentStatus.UNKNOWN);
        String consent =  "setConsentStatus UNKNOWN";
        toastMessage(consent);
        Log.i(TAG,consent+ " ");
      }
    }
  }

  public void setTestDevice(final String testDevice){
    if(consentInformation != null){
      consentInformation.addTestDevice(testDevice);
      toastMessage("addTestDevice" + testDevice);
      Log.i(TAG,"addTestDevice " + testDevice);
    }
  }

  /**
   * Forces the SDK's debug geography to inside the EEA when true and outside it when false.
   */
  public void setToEU(final boolean isEU){
    if(consentInformation != null){
      if(isEU){
        consentInformation.setDebugGeography(DebugGeography.DEBUG_GEOGRAPHY_EEA);
        final String msg = "setDebugGeography to EU";
        toastMessage(msg);
        Log.i(TAG,msg);
      }else {
        consentInformation.setDebugGeography(DebugGeography.DEBUG_GEOGRAPHY_NOT_EEA);
        final String msg = "setDebugGeography to Non EU";
        toastMessage(msg);
        Log.i(TAG,msg);
      }
    }
  }

  /**
   * publisherIds must not be null, because the logging loop reads its length before anything else
   * runs.
   */
  public void checkConsent(final String[] publisherIds) {
    for(int i=0 ; i< publisherIds.length ; i++) {
      Log.i(TAG,"publisherIds:  "+ publisherIds[i]);
    }

    if(consentInformation != null) {
      consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
        @Override
        public void onConsentInfoUpdated(ConsentStatus consentStatus) {
          Log.i(TAG,"User's consent status successfully updated");
          Log.i(TAG,"consentStatus: "+ consentStatus.toString());
          toastMessage("User's consent status successfully updated");
          // User's consent status successfully updated.
          boolean isInEU = consentInformation.isRequestLocationInEeaOrUnknown();
          Log.i(TAG,"isInEU " + isInEU);
          toastMessage("isInEU " + isInEU);
          // Starts at 0, so a status other than the three matched below would be reported as 0
          // (PERSONALIZED).
          int val = 0;
          if(consentStatus == ConsentStatus.PERSONALIZED) {
            val = 0;
            Log.i(TAG,"ConsentStatus: PERSONALIZED");
            toastMessage("ConsentStatus: PERSONALIZED");
          }else if(consentStatus == ConsentStatus.NON_PERSONALIZED){
            val = 1;
            Log.i(TAG,"ConsentStatus: NON_PERSONALIZED");
            toastMessage("ConsentStatus: NON_PERSONALIZED");
          }else if(consentStatus == ConsentStatus.UNKNOWN){
            val = 2;
            Log.i(TAG,"ConsentStatus: UNKNOWN");
            toastMessage("ConsentStatus: UNKNOWN");
          }
          if (iGDPRAdmob != null) {
            // Hands the numeric status and the EEA-or-unknown flag to the listener in one call.
            iGDPRAdmob.ConsentInfoUpdated(val, isInEU);
          }
        }

        @Override
        public void onFailedToUpdateConsentInfo(String errorDescription) {
          // User's consent status failed to update.
          if (iGDPRAdmob != null) {
            // The SDK's error text is passed through unchanged, and no status code is sent on
            // failure.
            iGDPRAdmob.FailedToUpdateConsentInfo(errorDescription);
          }
          Log.i(TAG,"User's consent status failed to update errorDescription " + errorDescription);
          toastMessage("User's consent status failed to update errorDescription " + errorDescription);
        }
      });
    }

  }

  // Listener notified about consent form events.
  ConsentFormListener consentFormListener = new ConsentFormListener() {
    @Override
    public void onConsentFormLoaded() {
      // Consent form loaded successfully.
      Log.i(TAG,"Consent form loaded successfully");
      toastMessage("Consent form loaded successfully");
      if(iGDPRAdmob != null) {
        iGDPRAdmob.ConsentFormLoaded();
      }
      // Showing straight from the load callback means a call to loadConsentForm is enough to both
      // load and display the form.
      showConsentForm();
    }

    @Override
    public void onConsentFormOpened() {
      // Consent form was displayed.
      Log.i(TAG,"Consent form was displayed.");
      toastMessage("Consent form was displayed.");
      if(iGDPRAdmob != null) {
        iGDPRAdmob.ConsentFormOpened();
      }
    }

    // Uses the same 0/1/2 codes as checkConsent and passes userPrefersAdFree through as is; a
    // status matching none of the three, such as null, sends nothing to the listener.
    @Override
    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
      Log.i(TAG,"Consent form was closed. consentStatus " + consentStatus);
      Log.i(TAG,"Consent form was closed. userPrefersAdFree " + userPrefersAdFree);
      // Consent form was closed.

      if(consentStatus == ConsentStatus.PERSONALIZED) {
        toastMessage("onConsentFormClosed ConsentStatus.PERSONALIZED userPrefersAdFree " + userPrefersAdFree);
        if(iGDPRAdmob != null) {
          iGDPRAdmob.ConsentFormClosed(0, userPrefersAdFree);
        }
      }else if(consentStatus == ConsentStatus.NON_PERSONALIZED) {
        toastMessage("onConsentFormClosed ConsentStatus.NON_PERSONALIZED userPrefersAdFree " + userPrefersAdFree);
        if(iGDPRAdmob != null) {
          iGDPRAdmob.ConsentFormClosed(1, userPrefersAdFree);
        }
      }else if(consentStatus == ConsentStatus.UNKNOWN) {
        toastMessage("onConsentFormClosed ConsentStatus.UNKNOWN userPrefersAdFree " + userPrefersAdFree);
        if(iGDPRAdmob != null) {
          iGDPRAdmob.ConsentFormClosed(2, userPrefersAdFree);
        }
      }
    }

    @Override
    public void onConsentFormError(String errorDescription) {
      // Consent form error.
      Log.i(TAG,"Consent form error. " + errorDescription);
      toastMessage("Consent form error. " + errorDescription);
      if(iGDPRAdmob != null) {
        iGDPRAdmob.ConsentFormError(errorDescription);
      }
    }
  };

  private ConsentForm buildConsentForm(String privacyUrlString, boolean removeFreeOption){

    Log.i(TAG,"buildConsentForm privacyUrlString " + privacyUrlString);
    Log.i(TAG,"buildConsentForm removeFreeOption " + removeFreeOption);

    URL privacyUrl = null;
    if (URLUtil.isHttpUrl(privacyUrlString) || URLUtil.isHttpsUrl(privacyUrlString)) {
      try {
        toastMessage("privacyUrlString " + privacyUrlString);
        privacyUrl = new URL(privacyUrlString);
      } catch (MalformedURLException e) {
        e.printStackTrace();
        toastMessage(" MalformedURLException privacy url!");
        privacyUrl = null;
        if(iGDPRAdmob != null) {
          iGDPRAdmob.PrivacyURLMalformedError(privacyUrlString);
        }
      }
    }else{
      privacyUrl = null;
        if(iGDPRAdmob != null) {
          iGDPRAdmob.PrivacyURLMalformedError(privacyUrlString);
        }
    }

    ConsentForm form = null;
    if(privacyUrl != null) {
      // A true removeFreeOption leaves out withAdFreeOption, so the form offers only the
      // personalized and non-personalized choices.
      if (removeFreeOption) {
        form = new ConsentForm.Builder(context, privacyUrl)
            .withListener(consentFormListener)
            .withPersonalizedAdsOption()
            .withNonPersonalizedAdsOption()
            .build();
      } else {
        form = new ConsentForm.Builder(context, privacyUrl)
            .withListener(consentFormListener)
            .withPersonalizedAdsOption()
            .withNonPersonalizedAdsOption()
            .withAdFreeOption()
            .build();
      }
    }
    return form;

  }

public void createConsentForm(final String privacyUrlString, final boolean removeFreeOption) {
    // Replaces any earlier form, with null when the URL is rejected, which turns later load and
    // show calls into no-ops.
    consentForm = buildConsentForm(privacyUrlString,removeFreeOption);
    if (consentForm != null){
      Log.i(TAG,"buildConsentForm form " + consentForm);
    } else {
      Log.i(TAG,"buildConsentForm form is null");
    }
}

public void loadConsentForm(){
    if(consentForm != null) {
      // The outcome arrives through consentFormListener, either as onConsentFormLoaded, which then
      // shows the form, or as onConsentFormError.
      consentForm.load();
      Log.i(TAG,"loadConsentForm");
    }
}

  public void showConsentForm(){
    // Skipped without a log when no form has been built.
    if(consentForm != null){
      consentForm.show();
      toastMessage("show consent form'");
      Log.i(TAG,"showConsentForm");
    }
  }


  /**
   * Forwards the flag to the SDK unchanged; nothing is reported back to the listener.
   */
  public void setUnderAge(final boolean underAge){
    if(consentInformation != null) {
      consentInformation.setTagForUnderAgeOfConsent(underAge);
    }
  }

}
