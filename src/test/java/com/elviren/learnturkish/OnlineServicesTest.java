/*
 * Tests of main-screen behaviour that depends on Firebase Realtime Database nodes and on ad
 * consent. Each test writes the node it needs, starts BMainActivity, and checks views,
 * preferences, dialogs and started intents. Some tests clear their node at the end so that later
 * tests do not see the data. The tests that run with a German locale check how a stored EEA
 * consent choice, or the lack of one, shapes the banner's ad request.
 */
package com.elviren.learnturkish;

import static com.elviren.learnturkish.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class OnlineServicesTest {

    /**
     * Resolves a child of the root reference; the path may contain slashes to reach deeper nodes.
     */
    private static DatabaseReference node(String path) {
        return FirebaseDatabase.getInstance().getReference().child(path);
    }

    /**
     * Reads the arguments as alternating key and value, so map("A", "x", "B", "y") gives {A=x,
     * B=y}. An odd count throws when index i + 1 runs past the end of the array.
     */
    private static Map<String, Object> map(String... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private static String text(BMainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void blacklistedDeviceLosesChatAndTrainingAndItsNames() {
        // Gives the device the same ANDROID_ID that the blacklist entry written next stores under
        // idd.
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "device-17");
        node("Blacklist/someone/idd").setValue("device-17");
        ActivityController<BMainActivity> controller = Robolectric.buildActivity(BMainActivity.class).setup();
        // The looper is run by hand so that the blacklist fetch started during setup is delivered.
        idle();
        // The names are set only after start, so the test can see the block reset them when the
        // screen returns.
        prefs().edit().putString("Turkish_Username", "Ali").putString("Arab_Username", "علي").apply();

        // The block fetched at start is applied on the next return to the screen.
        BMainActivity main = controller.pause().resume().get();

        assertEquals(View.GONE, main.findViewById(R.id.main_chat).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.main_training).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_block_message).getVisibility());
        // The block resets the Turkish name to the same default a first start writes.
        assertEquals("Unknown User:", prefs().getString("Turkish_Username", null));
        // Clears the entry so that no later test starts with a blocked device.
        node("Blacklist/someone").setValue(null);
    }

    @Test
    public void ownAppAdsShowOneAdMoveThroughThemAndOpenItsLink() {
        // Two ads under keys a and b. The test reads the name from A, the description from B and
        // the link from D; C holds an image address that points to a drawable inside the app.
        Map<String, Object> ads = new HashMap<>();
        ads.put("a", map("A", "First app", "B", "first", "C", "android.resource://com.elviren.learnturkish/drawable/banner_vector_time", "D", "https://example.com/first"));
        ads.put("b", map("A", "Second app", "B", "second", "C", "android.resource://com.elviren.learnturkish/drawable/banner_vector_time", "D", "https://example.com/second"));
        node("Applications Ads").setValue(ads);
        BMainActivity main = start(BMainActivity.class);

        assertEquals(View.VISIBLE, main.findViewById(R.id.my_ad_layout).getVisibility());
        // The first ad shown is not fixed, so this only checks that it is one of the two. One Back
        // from either lands on the first ad, because Back at the start stays put with a toast.
        assertTrue(text(main, R.id.my_ad_name).endsWith(" app"));
        tap(main, "Back");
        assertEquals("First app", text(main, R.id.my_ad_name));
        tap(main, "Back");
        assertEquals(string(R.string.my_ad_in_start), toast());
        tap(main, "Next");
        assertEquals("Second app", text(main, R.id.my_ad_name));
        assertEquals("second", text(main, R.id.my_ad_description));
        tap(main, "Next");
        assertEquals(string(R.string.my_ad_in_end), toast());

        // Tapping the ad area opens a confirmation dialog; OK then opens the link of the ad
        // currently shown, which is the second one here.
        main.findViewById(R.id.my_ad_layout).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(string(R.string.my_ad_more_want), ((TextView) dialog.findViewById(R.id.dialog_base_message)).getText().toString());
        dialog.findViewById(R.id.dialog_base_ok).performClick();
        assertEquals("https://example.com/second", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void aMissingAdsNodeHidesTheAdArea() {
        // Writing null deletes the node, so the app finds no ads to show.
        node("Applications Ads").setValue(null);
        BMainActivity main = start(BMainActivity.class);

        assertEquals(View.GONE, main.findViewById(R.id.my_ad_layout).getVisibility());
    }

    @Test
    public void ownBannerShowsAndItsTapOpensTheLinkUnlessSwitchedOff() {
        DatabaseReference banner = node(BMainActivity.FIRE_BASE + "/My Banner");
        banner.setValue(map("State Banner", "yes", "Link Image", "android.resource://com.elviren.learnturkish/drawable/banner_vector_time",
                "Link Base", "https://example.com/offer", "State Link", "yes"));
        BMainActivity main = start(BMainActivity.class);

        assertEquals(View.VISIBLE, main.findViewById(R.id.my_banner_ad).getVisibility());
        main.findViewById(R.id.my_banner_ad).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(string(R.string.dialog_banner), ((TextView) dialog.findViewById(R.id.dialog_base_message)).getText().toString());
        dialog.findViewById(R.id.dialog_base_ok).performClick();
        assertEquals("https://example.com/offer", shadowOf(main).getNextStartedActivity().getDataString());

        // Turns off both the banner and its link. A fresh start must then hide the banner.
        banner.child("State Link").setValue("no");
        banner.child("State Banner").setValue("no");
        BMainActivity second = start(BMainActivity.class);
        assertEquals(View.GONE, second.findViewById(R.id.my_banner_ad).getVisibility());
        // find skips hidden views, so the click handler is called directly; with the link off it
        // shows a toast instead of opening anything.
        second.myBannerClick(second.findViewById(R.id.my_banner_ad));
        assertEquals(string(R.string.my_ad_no_link), toast());
    }

    @Test
    public void aNewMessageLinkIsOpenedOnceAfterConsent() {
        node(BMainActivity.FIRE_BASE + "/Messages").setValue(map("Link", "https://example.com/news", "State", "yes"));

        // Three starts, but only the first may open the new link. Old_Link keeps the last link
        // opened so that later starts skip it.
        start(BMainActivity.class);
        start(BMainActivity.class);
        start(BMainActivity.class);

        int opened = 0;
        // Drains every intent started on the application and counts only the ones opening the
        // message link.
        for (Intent intent; (intent = shadowOf(app()).getNextStartedActivity()) != null; ) {
            if ("https://example.com/news".equals(intent.getDataString())) {
                opened++;
            }
        }
        assertEquals(1, opened);
        assertEquals("https://example.com/news", prefs().getString("Old_Link", null));
        // Turns the message off so later tests do not open it.
        node(BMainActivity.FIRE_BASE + "/Messages/State").setValue("no");
    }

    @Test
    public void outsideTheEeaConsentIsGivenAndPersonalizedAdsAreAsked() {
        // In the default locale, consent is recorded as given, the EEA flag is false, the stored
        // consent code is 0, and the banner request carries no AdMob extras.
        BMainActivity main = start(BMainActivity.class);

        assertTrue(prefs().getBoolean("Admob_Consent", false));
        assertFalse(prefs().getBoolean("Admob_European", true));
        assertEquals(0, prefs().getInt(BMainActivity.DATABASE_ADMOB_EU_CONSENT, -1));
        AdRequest banner = ((AdView) main.findViewById(R.id.main_banner)).getLoadedRequest();
        assertNotNull(banner);
        assertNull(banner.getNetworkExtrasBundle(AdMobAdapter.class));
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void inTheEeaAStoredChoiceRulesTheAds() {
        // A stored non-personalized choice must give consent code 2 and a banner request whose
        // AdMob extras carry npa = "1".
        ConsentInformation.getInstance(app()).setConsentStatus(ConsentStatus.NON_PERSONALIZED);
        BMainActivity main = start(BMainActivity.class);

        assertEquals(2, prefs().getInt(BMainActivity.DATABASE_ADMOB_EU_CONSENT, -1));
        assertTrue(prefs().getBoolean("Admob_European", false));
        AdRequest banner = ((AdView) main.findViewById(R.id.main_banner)).getLoadedRequest();
        assertEquals("1", banner.getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));

        // A personalized choice gives code 1 and a request without AdMob extras.
        ConsentInformation.getInstance(app()).setConsentStatus(ConsentStatus.PERSONALIZED);
        main = start(BMainActivity.class);
        assertEquals(1, prefs().getInt(BMainActivity.DATABASE_ADMOB_EU_CONSENT, -1));
        assertNull(((AdView) main.findViewById(R.id.main_banner)).getLoadedRequest().getNetworkExtrasBundle(AdMobAdapter.class));
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void inTheEeaWithNoChoiceTheFormOpensAndTheWaitDialogGoes() {
        // With no stored choice the code is 3, consent stays false, a toast explains, no banner
        // request is made, and no dialog is left showing.
        BMainActivity main = start(BMainActivity.class);

        assertEquals(3, prefs().getInt(BMainActivity.DATABASE_ADMOB_EU_CONSENT, -1));
        assertFalse(prefs().getBoolean("Admob_Consent", true));
        assertEquals(string(R.string.main_admob_first), toast());
        assertNull(((AdView) main.findViewById(R.id.main_banner)).getLoadedRequest());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }
    }
}
