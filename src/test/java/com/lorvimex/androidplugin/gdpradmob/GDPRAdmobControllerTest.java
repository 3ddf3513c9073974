/*
 * Drives GDPRAdmobController under Robolectric and checks, through RecordingListener's ordered
 * call log, which IGDPRAdmob callbacks it makes and with what arguments. setUp gives each test a
 * new Activity, controller and listener, so no log is shared between tests. Most checks read only
 * the last call, while the form tests clear the log, fetch the latest AlertDialog from
 * ShadowAlertDialog and click its buttons.
 */
package com.lorvimex.androidplugin.gdpradmob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GDPRAdmobControllerTest {
  /**
   * The consent data behind checkConsent must know both ids, while the unknown-id test pairs the
   * first with one it must not know.
   */
  private static final String[] IDS = {"pub-1111111111111111", "pub-2222222222222222"};
  private static final String URL = "https://example.com/privacy";

  private GDPRAdmobController controller;
  private RecordingListener listener;

  @Before
  public void setUp() {
    controller = new GDPRAdmobController(Robolectric.buildActivity(Activity.class).setup().get());
    listener = new RecordingListener();
    controller.setGDPRAdmobListener(listener);
  }

  /**
   * Throws IndexOutOfBoundsException on an empty log, so use it only after a step that must
   * produce a callback.
   */
  private String lastCall() {
    return listener.calls.get(listener.calls.size() - 1);
  }

  @Test
  public void checkConsentReportsStatusAndEuFlagThatWereSet() {
    controller.setConsentStatus(0);
    controller.setToEU(true);
    controller.checkConsent(IDS);
    assertEquals("ConsentInfoUpdated(0, true)", lastCall());
    controller.setConsentStatus(1);
    controller.setToEU(false);
    controller.checkConsent(IDS);
    assertEquals("ConsentInfoUpdated(1, false)", lastCall());
    controller.setConsentStatus(2);
    controller.checkConsent(IDS);
    assertEquals("ConsentInfoUpdated(2, false)", lastCall());
    // Status 3 lies outside 0..2, and the test expects the earlier 0 to be kept; the EU flag stays
    // false from the last setToEU.
    controller.setConsentStatus(0);
    controller.setConsentStatus(3);
    controller.checkConsent(IDS);
    assertEquals("ConsentInfoUpdated(0, false)", lastCall());
  }

  @Test
  public void checkConsentWithUnknownPublisherIdFails() {
    // One known and one unknown id are expected to give exactly one callback: a failure naming the
    // unknown id, with no update for the known one.
    controller.checkConsent(new String[] {IDS[0], "pub-0000000000000000"});
    assertEquals(1, listener.calls.size());
    assertTrue(lastCall(), lastCall().startsWith("FailedToUpdateConsentInfo(")
        && lastCall().contains("pub-0000000000000000"));
  }

  @Test
  public void getAdProvidersGivesJsonOfCheckedIdsProviders() {
    controller.checkConsent(new String[] {IDS[0]});
    controller.getAdProviders();
    String json = lastCall();
    assertTrue(json, json.startsWith("GetAdProviders([") && json.contains("\"name\": \"Example Ads\""));
    assertFalse(json, json.contains("Sample Network"));
  }

  @Test
  public void nonHttpPrivacyUrlIsRejectedAndLoadDoesNothing() {
    // The https form is replaced by the ftp one, and only the ftp URL is expected to be reported;
    // the load that follows must neither call back nor show a dialog.
    controller.createConsentForm(URL, false);
    controller.createConsentForm("ftp://example.com/privacy", false);
    controller.loadConsentForm();
    assertEquals(Arrays.asList("PrivacyURLMalformedError(ftp://example.com/privacy)"), listener.calls);
    assertNull(ShadowAlertDialog.getLatestAlertDialog());
  }

  /**
   * Clears the log, then expects loadConsentForm alone to report loaded and then opened and to
   * leave a dialog showing, with no showConsentForm call.
   */
  private AlertDialog loadForm(boolean removeFreeOption) {
    listener.calls.clear();
    controller.createConsentForm(URL, removeFreeOption);
    controller.loadConsentForm();
    assertEquals(Arrays.asList("ConsentFormLoaded()", "ConsentFormOpened()"), listener.calls);
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    assertTrue(dialog.isShowing());
    return dialog;
  }

  private void click(AlertDialog dialog, int button, String closed) {
    dialog.getButton(button).performClick();
    // The button click and the dismissal run through main-looper messages, and idle() runs them
    // before the dialog and the last callback are checked.
    shadowOf(Looper.getMainLooper()).idle();
    assertFalse(dialog.isShowing());
    assertEquals(closed, lastCall());
  }

  private static int visibleButtons(AlertDialog dialog) {
    int visible = 0;
    for (int button : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL}) {
      visible += dialog.getButton(button).getVisibility() == View.VISIBLE ? 1 : 0;
    }
    return visible;
  }

  @Test
  public void loadedFormOffersChoicesAndReportsTheClickedOne() {
    // With the ad-free option, three buttons show and neutral closes as (2, true). With it
    // removed, two show: negative gives (1, false) and positive (0, false).
    AlertDialog dialog = loadForm(false);
    assertEquals(3, visibleButtons(dialog));
    click(dialog, AlertDialog.BUTTON_NEUTRAL, "ConsentFormClosed(2, true)");
    dialog = loadForm(true);
    assertEquals(2, visibleButtons(dialog));
    click(dialog, AlertDialog.BUTTON_NEGATIVE, "ConsentFormClosed(1, false)");
    click(loadForm(true), AlertDialog.BUTTON_POSITIVE, "ConsentFormClosed(0, false)");
  }

  @Test
  public void showBeforeLoadIsAnError() {
    controller.createConsentForm(URL, false);
    controller.showConsentForm();
    assertEquals(1, listener.calls.size());
    assertTrue(lastCall(), lastCall().startsWith("ConsentFormError("));
  }

  @Test
  public void toastsOnlyInDebug() {
    controller.setConsentStatus(0);
    assertEquals(0, ShadowToast.shownToastCount());
    // Before setDebug(true) no toast appears; afterwards exactly one does, naming status 1 as
    // NON_PERSONALIZED.
    controller.setDebug(true);
    controller.setConsentStatus(1);
    assertEquals("setConsentStatus NON_PERSONALIZED", ShadowToast.getTextOfLatestToast());
    assertEquals(1, ShadowToast.shownToastCount());
  }
}
