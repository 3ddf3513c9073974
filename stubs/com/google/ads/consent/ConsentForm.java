// Stand-in for Google's consent SDK, written from GDPRAdmobController's calls; not the real SDK.
package com.google.ads.consent;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.net.URL;

/** Shows the choices as an AlertDialog on the builder's context, one button per option asked for. */
public class ConsentForm {
  private final Builder builder;
  private boolean loaded;

  private ConsentForm(Builder builder) {
    this.builder = builder;
  }

  /**
   * The SDK loads its hosted form into a WebView and reports it loaded later, but this stub
   * reports it loaded at once, inside load().
   */
  public void load() {
    loaded = true;
    builder.listener.onConsentFormLoaded();
  }

  public void show() {
    if (!loaded) {
      builder.listener.onConsentFormError("Consent form is not ready to be displayed.");
      return;
    }
    // A plain AlertDialog is used here, not the SDK's WebView form.
    AlertDialog.Builder dialog = new AlertDialog.Builder(builder.context)
        .setCancelable(false)
        .setMessage(builder.privacyUrl.toString());
    if (builder.personalized) {
      dialog.setPositiveButton("Personalized ads", choice(ConsentStatus.PERSONALIZED, false));
    }
    if (builder.nonPersonalized) {
      dialog.setNegativeButton("Non-personalized ads", choice(ConsentStatus.NON_PERSONALIZED, false));
    }
    if (builder.adFree) {
      dialog.setNeutralButton("Ad-free", choice(ConsentStatus.UNKNOWN, true));
    }
    dialog.show();
    builder.listener.onConsentFormOpened();
  }

  private DialogInterface.OnClickListener choice(final ConsentStatus status, final boolean adFree) {
    return new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        ConsentInformation.getInstance(builder.context).setConsentStatus(status);
        dialog.dismiss();
        builder.listener.onConsentFormClosed(status, adFree);
      }
    };
  }

  public static class Builder {
    private final Context context;
    private final URL privacyUrl;
    private ConsentFormListener listener;
    private boolean personalized;
    private boolean nonPersonalized;
    private boolean adFree;

    public Builder(Context context, URL privacyUrl) {
      this.context = context;
      this.privacyUrl = privacyUrl;
    }

    public Builder withListener(ConsentFormListener listener) {
      this.listener = listener;
      return this;
    }

    public Builder withPersonalizedAdsOption() {
      personalized = true;
      return this;
    }

    public Builder withNonPersonalizedAdsOption() {
      nonPersonalized = true;
      return this;
    }

    public Builder withAdFreeOption() {
      adFree = true;
      return this;
    }

    public ConsentForm build() {
      return new ConsentForm(this);
    }
  }
}
