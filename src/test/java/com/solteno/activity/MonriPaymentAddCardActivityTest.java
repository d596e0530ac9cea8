/*
 * Robolectric tests for the add-card screen. Each test opens the activity, types card and owner
 * data, presses save, and waits until the progress bar is hidden. It then checks the latest toast,
 * whether the activity finishes with RESULT_OK, and the JSON list kept under
 * MonriPaymentCardsList. Only the success test starts a loopback back end, on the port taken from
 * server_url; the others either stop before any request or find nothing listening.
 */
package com.solteno.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.galdavex.netcab.R;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.monri.android.MonriTextUtils;
import com.solteno.Waits;
import com.solteno.backend.BackEndServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MonriPaymentAddCardActivityTest {
    /**
     * A sixteen-digit card number the tests expect to be accepted as valid.
     */
    private static final String VISA = "4111111111111111";
    private HttpServer backEnd;
    private SharedPreferences cards;
    private MonriPaymentAddCardActivity activity;

    @Before
    public void signIn() {
        Context app = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so user id 42 is in place before the activity reads it; the
        // back end answers with a token only for an id above 0.
        app.getSharedPreferences("Settings", Context.MODE_PRIVATE).edit().putInt("IdAppUser", 42).commit();
        cards = app.getSharedPreferences("MonriPaymentCards", Context.MODE_PRIVATE);
    }

    @After
    public void stopBackEnd() {
        if (backEnd != null) {
            backEnd.stop(0);
        }
    }

    private void open() {
        activity = Robolectric.buildActivity(MonriPaymentAddCardActivity.class).setup().get();
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private void fill(String number, String cvc, String name) {
        type(com.monri.android.R.id.et_add_source_card_number_ml, number);
        type(com.monri.android.R.id.et_add_source_expiry_ml, "12/30");
        type(R.id.et_add_source_cvc_ml, cvc);
        // The owner's name gets the given text, and the address, city and zip code all get x1.
        for (int id : new int[] {R.id.monriCardOwnerName, R.id.monriCardOwnerAddress, R.id.monriCardOwnerCity, R.id.monriCardOwnerZipCode}) {
            ((TextInputLayout) activity.findViewById(id)).getEditText().setText(id == R.id.monriCardOwnerName ? name : "x1");
        }
    }

    private void save() throws InterruptedException {
        activity.findViewById(R.id.saveMonriCardButton).performClick();
        // Runs main-thread work posted by the click, such as the token callback, before waiting.
        shadowOf(activity.getMainLooper()).idle();
        // A hidden progress bar marks the end of the save attempt; Waits gives up after 200
        // rounds.
        Waits.until(() -> activity.findViewById(R.id.monriCardProgressBar).getVisibility() != View.VISIBLE);
    }

    @Test
    public void savesANewCardWithItsPanTokenAsTheDefault() throws Exception {
        // Listening on server_url's port lets SendMessageTask's POST reach this server.
        backEnd = BackEndServer.start(Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.server_url)).getPort());
        open();
        fill(VISA, "123", "Ana Petrovic");
        save();

        assertEquals(activity.getString(R.string.payment_card_added_successfully_status), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        JsonArray stored = JsonParser.parseString(cards.getString("MonriPaymentCardsList", "")).getAsJsonArray();
        assertEquals(1, stored.size());
        JsonObject card = stored.get(0).getAsJsonObject();
        // Only the SHA-512 digest of the number may be stored, never the number itself.
        assertFalse(stored.toString().contains(VISA));
        assertTrue(card.get("defaultPaymentCard").getAsBoolean());
        // The back end sends pan_ plus the 64-hex-digit SHA-256 of the Monri token.
        assertTrue(card.get("cardToken").getAsString().matches("pan_[0-9a-f]{64}"));
    }

    @Test
    public void refusesMissingOwnerDataAndInvalidCardsBeforeAnyRequest() throws Exception {
        open();
        // A name of only a space counts as missing, so the name field shows an error.
        fill(VISA, "123", " ");
        save();
        assertNotNull(((TextInputLayout) activity.findViewById(R.id.monriCardOwnerName)).getError());
        assertEquals(activity.getString(R.string.payment_card_data_missing), ShadowToast.getTextOfLatestToast());

        // Differs from VISA only in its last digit and must be refused as not valid.
        fill("4111111111111112", "123", "Ana Petrovic");
        save();
        assertEquals(activity.getString(R.string.payment_card_not_valid), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertFalse(cards.contains("MonriPaymentCardsList"));
    }

    @Test
    public void aCardAlreadyStoredIsNotSentAgain() throws Exception {
        // Seeds the list with the digest of VISA so the save meets an already stored card.
        cards.edit().putString("MonriPaymentCardsList", "[{\"number\":\"" + MonriTextUtils.sha512HashInput(VISA) + "\",\"defaultPaymentCard\":true}]").commit();
        open();
        fill(VISA, "123", "Ana Petrovic");
        save();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(activity.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void aBackEndThatCannotBeReachedStoresNothing() throws Exception {
        // No server is started here, so SendMessageTask's connection fails and its answer stays
        // null.
        open();
        fill(VISA, "123", "Ana Petrovic");
        save();
        assertEquals(activity.getString(R.string.payment_not_processed_status), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertFalse(cards.contains("MonriPaymentCardsList"));
    }

    @Test
    public void theFullCvcMovesFocusToTheOwnersName() {
        open();
        // A fifteen-digit number for which the test expects a four-digit CVC; three digits keep
        // the focus where it is.
        fill("378282246310005", "123", "");
        assertFalse(activity.findViewById(R.id.monriCardOwnerName).hasFocus());
        type(R.id.et_add_source_cvc_ml, "1234");
        assertTrue(activity.findViewById(R.id.monriCardOwnerName).hasFocus());
    }
}
