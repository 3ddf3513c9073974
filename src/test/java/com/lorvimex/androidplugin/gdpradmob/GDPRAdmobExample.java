/*
 * Calls the controller in the order a game would. It sets the listener first, then the debug,
 * test-device, EU, age and status settings, then runs checkConsent, asks for providers and builds
 * and loads a form. The anonymous RecordingListener overrides record to print each callback
 * instead of storing it, so this test asserts nothing and only shows output. The final click and
 * looper idle deliver the form's closing callback.
 */
package com.lorvimex.androidplugin.gdpradmob;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Plays Unity's part: calls the plug-in as a game would and prints what its listener hears. */
@RunWith(RobolectricTestRunner.class)
public class GDPRAdmobExample {
  @Test
  public void run() {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    GDPRAdmobController controller = new GDPRAdmobController(activity);
    controller.setGDPRAdmobListener(new RecordingListener() {
      @Override
      void record(String call) {
        System.out.println("game heard: " + call);
      }
    });
    controller.setDebug(true);
    controller.setTestDevice("333422B3F7088CEC57E7E9C24342C760");
    controller.setToEU(true);
    controller.setUnderAge(false);
    controller.setConsentStatus(2);
    controller.checkConsent(new String[] {"pub-1111111111111111", "pub-2222222222222222"});
    controller.getAdProviders();
    controller.createConsentForm("https://example.com/privacy", false);
    controller.loadConsentForm();
    // The player picks personalized ads.
    ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
  }
}
