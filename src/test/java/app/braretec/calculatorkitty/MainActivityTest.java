/*
 * Drives MainActivity under Robolectric and checks what the user sees: both screens, the cat
 * picture, the background, the key sounds, the options menu, the banner's request and the muting
 * of system sounds. Each test calls start(), then types keys through press() and compares results,
 * or reads shadows for drawables, players and toasts. Menu items are picked through
 * Start.selectMenuItem, which opens the menu first where it is closed. The restart and banner
 * tests call stop() then start() again, so what the settings store carries over to the new
 * activity.
 */
package app.braretec.calculatorkitty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.MenuItem;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** The keys as press() writes them: E is CE, < is back. */
    private static final String KEYS = "0123456789.±+-*/=CE<";
    private static final int[] IDS = {R.id.bZero, R.id.bOne, R.id.bTwo, R.id.bThree, R.id.bFour,
            R.id.bFive, R.id.bSix, R.id.bSeven, R.id.bEight, R.id.bNine, R.id.bDot, R.id.bNegative,
            R.id.bAdd, R.id.bSubtract, R.id.bMultiply, R.id.bDivide, R.id.bEqual, R.id.bC, R.id.bCE,
            R.id.bBack};

    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void knowTheSounds() {
        // Gives every media source a 100 ms length and no preparation delay, so the players that
        // AssetLoader.load() creates can prepare and play in the shadow.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    private void start() {
        controller = Start.launch();
        activity = controller.get();
    }

    private void stop() {
        // Follows the lifecycle order, so onPause runs and the next start() builds a fresh
        // activity.
        controller.pause().stop().destroy();
    }

    private void press(String keys) {
        for (char key : keys.toCharArray())
            activity.findViewById(IDS[KEYS.indexOf(key)]).performClick();
    }

    private void assertScreens(String subscreen, String screen) {
        assertEquals(subscreen, text(activity.subscreen));
        assertEquals(screen, text(activity.screen));
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }

    /**
     * Yields the resource id a drawable was loaded from, so it can be compared with R.drawable
     * ids.
     */
    private static int shown(Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }

    private void selectMenuItem(int id) {
        // Fails where no menu item has that id or the click is not handled.
        assertTrue(Start.selectMenuItem(activity, id));
    }

    @Test
    public void startShowsZeroTheDefaultCatAndMutesSystemSoundsWhileInFront() {
        start();
        assertScreens("", "0");
        assertEquals(R.drawable.cat1, shown(activity.cat.getDrawable()));
        // The cat is sized to the full screen width.
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels,
                activity.cat.getLayoutParams().width);
        assertEquals(R.drawable.background, shown(activity.bg.getBackground()));

        AudioManager audio = activity.getSystemService(AudioManager.class);
        assertTrue(audio.isStreamMute(AudioManager.STREAM_SYSTEM));
        // Muting holds only while the activity is in front.
        controller.pause();
        assertFalse(audio.isStreamMute(AudioManager.STREAM_SYSTEM));
        controller.resume();
        assertTrue(audio.isStreamMute(AudioManager.STREAM_SYSTEM));
    }

    @Test
    public void typingANumber() {
        start();
        // Leading zeros are dropped and a second dot is ignored, so "0012.5." shows 12.5.
        press("0012.5.");
        assertScreens("", "12.5");
        press("±");
        assertScreens("", "-12.5");
        press("±<");
        assertScreens("", "12.");

        // Only the first 12 of the 13 digits are taken.
        press("C1234567890123");
        assertScreens("", "123456789012");
        // Backing over -5 leaves 0, not a lone minus sign.
        press("C5±<");
        assertScreens("", "0");
        press("2+.5<=");
        assertScreens("", "2");
        // 1000 is shown as 1E+3, and ".=" afterwards leaves it unchanged.
        press("1000/1=.=");
        assertScreens("", "1E+3");
    }

    @Test
    public void backAfterEqualsEditsTheRunningTotal() {
        start();
        // 12+3 gives 15, and back removes its last digit, leaving 1.
        press("12+3=<");
        assertScreens("", "1");
        press("+1=");
        assertScreens("", "2");
        press("1000/1=<");
        assertScreens("", "1");
    }

    @Test
    public void calculatingChainsLeftToRightAndRefusesDivisionByZero() {
        start();
        press("2+3*4");
        // Operators apply in the order typed, not by precedence: (2+3)×4 = 20.
        assertScreens("2 + 3 × ", "4");
        press("=");
        assertScreens("", "20");
        press("+1=");
        assertScreens("", "21");
        // A digit after = starts a new entry rather than extending the result.
        press("7+1=");
        assertScreens("", "8");
        press("2-2=53");
        assertScreens("", "53");
        // 3-3-2+1 = -1, again left to right.
        press("C3-3-2+1=");
        assertScreens("", "-1");

        press("8/0=");
        // Dividing by zero keeps the pending "8 ÷ " and the operand 0, and shows a toast instead
        // of a result.
        assertScreens("8 ÷ ", "0");
        assertEquals("Cannot divide by zero", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSecondOperatorOnlySwapsItAndEqualsWaitsForTheSecondOperand() {
        start();
        // Each later operator replaces the pending one, and = with an empty operand does nothing.
        press("2+-*=");
        assertScreens("2 × ", "");
        press("3=");
        assertScreens("", "6");
    }

    @Test
    public void divisionKeepsEightDecimalsHalfUpWithoutTrailingZeros() {
        start();
        press("2/3=");
        // 2/3 = 0.6666…, rounded half up at the eighth place to 0.66666667; 10/2 shows 5 with no
        // trailing zeros.
        assertScreens("", "0.66666667");
        press("10/2=");
        assertScreens("", "5");
    }

    @Test
    public void clearing() {
        start();
        // CE clears only the current entry, keeping "2 + ", while C clears the whole calculation.
        press("2+3E");
        assertScreens("2 + ", "0");
        press("4=");
        assertScreens("", "6");

        // CE on the result 6 leaves 0, so +1 gives 1.
        press("E+1=");
        assertScreens("", "1");
        press("2+E5=");
        assertScreens("", "7");

        press("2+3C");
        assertScreens("", "0");
        press("4=");
        assertScreens("", "4");
    }

    @Test
    public void theCatFollowsTheKeysAndTappingItChangesTheSkin() {
        start();
        // One expected picture per step of keys, matched by index.
        int[] pictures = {R.drawable.cat0, R.drawable.cat1, R.drawable.cat2, R.drawable.cat3,
                R.drawable.cat4, R.drawable.cat2, R.drawable.cat5, R.drawable.cat0, R.drawable.cat0};
        String[] keys = {"C", "1", "+", "2-", "3*", "4+", "5=", "E", "<"};
        for (int i = 0; i < keys.length; i++) {
            press(keys[i]);
            assertEquals(keys[i], pictures[i], shown(activity.cat.getDrawable()));
        }

        // Tapping the cat cycles five skins and returns to the first.
        for (int skin : new int[]{R.drawable.tux1, R.drawable.black1, R.drawable.tabby1,
                R.drawable.gray1, R.drawable.cat1}) {
            activity.cat.performClick();
            assertEquals(skin, shown(activity.cat.getDrawable()));
        }
    }

    @Test
    public void theMenuButtonOpensTheMenuThatChangesBackgroundAndSkin() {
        start();
        activity.findViewById(R.id.bMenu).performClick();
        // Lets the popup menu finish showing before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        ListAdapter items = ShadowListPopupWindow.getLatestListPopupWindow().getListView().getAdapter();
        assertEquals(3, items.getCount());
        assertEquals(R.id.changeBg, ((MenuItem) items.getItem(0)).getItemId());
        assertEquals(R.id.changeCatSkin, ((MenuItem) items.getItem(1)).getItemId());
        assertEquals(R.id.mute, ((MenuItem) items.getItem(2)).getItemId());

        // The background cycles through four pictures and wraps back to the first.
        for (int background : new int[]{R.drawable.background2, R.drawable.background3,
                R.drawable.background4, R.drawable.background}) {
            selectMenuItem(R.id.changeBg);
            assertEquals(background, shown(activity.bg.getBackground()));
        }
        selectMenuItem(R.id.changeCatSkin);
        assertEquals(R.drawable.tux1, shown(activity.cat.getDrawable()));
    }

    @Test
    public void keysPlayTheirSoundsAndTheSoundItemSilencesThem() {
        start();
        // The player each key group in keys is expected to start, matched by index.
        MediaPlayer[] sounds = {AssetLoader.sound1, AssetLoader.sound2, AssetLoader.sound3,
                AssetLoader.equalssound, AssetLoader.clearsound};
        String[] keys = {"1", "+", "2.", "=", "C"};
        for (int i = 0; i < sounds.length; i++) {
            assertFalse(sounds[i].isPlaying());
            press(keys[i]);
            assertTrue(keys[i], sounds[i].isPlaying());
        }

        selectMenuItem(R.id.mute);
        for (MediaPlayer sound : sounds)
            assertEquals(0f, shadowOf(sound).getLeftVolume(), 0f);
    }

    @Test
    public void skinBackgroundAndSoundChoiceSurviveARestart() {
        start();
        // Changes skin, background and sound together before restarting.
        activity.cat.performClick();
        selectMenuItem(R.id.changeBg);
        selectMenuItem(R.id.mute);

        stop();
        start();
        assertEquals(R.drawable.tux1, shown(activity.cat.getDrawable()));
        press("1+");
        // After the restart the chosen skin also applies to the cat's other pictures.
        assertEquals(R.drawable.tux2, shown(activity.cat.getDrawable()));
        assertEquals(R.drawable.background2, shown(activity.bg.getBackground()));
        assertEquals(0f, shadowOf(AssetLoader.sound1).getLeftVolume(), 0f);
    }

    @Test
    public void theBannerIsSentARequestWithTheTestDevicesUnlessHasAdsIsStoredFalse() {
        start();
        AdView ad = activity.findViewById(R.id.ad);
        // The banner's request must carry exactly these test devices, in this order.
        assertEquals(Arrays.asList("B3EEABB8EE11C2BE770B684D95219ECB",
                "35C57B01A357BCC57DCA616E10205361", "5855FBF4A63F3482F9B8CCBB12CB8FDB",
                "61AA0FC842CBB707B4938778D48FFE08", "D1E76008BEB637F2F1D14F9DF82A999B"),
                ad.getAdRequest().getTestDevices());

        stop();
        // Writes the flag straight into the settings; commit() stores it at once, before the next
        // start() reads it.
        AssetLoader.settings.edit().putBoolean("hasAds", false).commit();
        start();
        // With hasAds false the banner is never sent a request.
        assertNull(((AdView) activity.findViewById(R.id.ad)).getAdRequest());
    }
}
