/*
 * Collects card details and the owner's billing fields, and checks the card against the cards
 * already stored on the device. If the card is new, it is tokenized through the Monri SDK and the
 * app's server is then asked for a PAN token through SendMessageTask. Control runs from the save
 * button through the validators to initiateMonriCardTokenization, the createToken callback,
 * generateCardPanToken, onResponse and finally saveMonriCard. The card model built in
 * generateMonriPaymentCard is kept in a field so that onResponse can attach the server's token to
 * it. Saved cards live as one Gson JSON list under a single key in a private SharedPreferences
 * file, read once in onCreate and rewritten on each save.
 */
package com.solteno.activity;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solteno.SendMessageTask;
import com.solteno.Settings;
import com.solteno.dialogs.HapticDialog;
import com.solteno.model.MonriPaymentCardModel;
import com.solteno.payment.MonriPayment;
import com.solteno.requests.GenerateMonriPaymentCardPanTokenRequest;
import com.solteno.requests.TaxiMessage;
import com.solteno.responses.GenerateMonriPaymentCardPanTokenResponse;
import com.solteno.responses.TaxiMessageResponse;
import com.solteno.ui.CustomActionBar;
import com.monri.android.Monri;
import com.monri.android.MonriTextUtils;
import com.monri.android.TokenCallback;
import com.monri.android.TokenRequest;
import com.monri.android.model.Card;
import com.monri.android.model.MonriApiOptions;
import com.monri.android.model.Token;
import com.monri.android.view.CardMultilineWidget;
import com.monri.android.view.MonriEditText;
import com.galdavex.netcab.R;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.UUID;

public class MonriPaymentAddCardActivity extends ActivityConnected implements SendMessageTask.OnTaxiServiceResponseListener {
    /**
     * Passed to MonriApiOptions each time a Monri client is created for tokenization.
     */
    private String authenticityToken = "YOUR_MONRI_AUTHENTICITY_TOKEN";
    /**
     * Used only as the first part of the string hashed into each TokenRequest; it is not placed in
     * the request itself.
     */
    private String merchantKey = "YOUR_MONRI_MERCHANT_KEY";
    /**
     * Assigned by generateMonriPaymentCard and read later by onResponse; it stays null until a
     * Monri token has been obtained.
     */
    private MonriPaymentCardModel monriPaymentCard;
    private  TextInputLayout monriCardOwnerName, monriCardOwnerAddress, monriCardOwnerCity, monriCardOwnerZipCode;
    /**
     * Loaded once in onCreate and used only for the duplicate check; cards saved later in this
     * activity are not added to it.
     */
    List<MonriPaymentCardModel> previouslySavedCards;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_monri_payment_add_card);

        Toolbar toolbar = findViewById(R.id.toolbar);
        new CustomActionBar(this, toolbar).build(true);

        progressBar = findViewById(R.id.monriCardProgressBar);
        monriCardOwnerName = findViewById(R.id.monriCardOwnerName);
        monriCardOwnerAddress = findViewById(R.id.monriCardOwnerAddress);
        monriCardOwnerCity = findViewById(R.id.monriCardOwnerCity);
        monriCardOwnerZipCode = findViewById(R.id.monriCardOwnerZipCode);

        final CardMultilineWidget cardMultilineWidget = findViewById(R.id.cardInputWidget);
        final MonriEditText etCvc = findViewById(R.id.et_add_source_cvc_ml);

        // Moves focus to the owner name field once the CVC is complete: at the fourth digit when
        // the widget reports the American Express brand, at the third digit for any other brand.
        etCvc.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Input shorter than three characters can't be complete for any brand, so the
                // brand lookup is skipped.
                if(s.length()<3){
                    return;
                }
                // While getCard returns null, focus stays where it is.
                if (cardMultilineWidget.getCard()!=null){
                    if(TextUtils.equals("American Express", cardMultilineWidget.getCard().getBrand())){
                        if(s.length() == 4){
                            monriCardOwnerName.requestFocus();
                        }
                    }else{
                        if(s.length() == 3){
                            monriCardOwnerName.requestFocus();
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        Button saveMonriCardButton = findViewById(R.id.saveMonriCardButton);
        // Checks run in this order: card present, all four owner fields filled, card valid, card
        // not already saved; only when all pass does tokenization start.
        saveMonriCardButton.setOnClickListener(v->{
            Card monriCardToSave = cardMultilineWidget.getCard();
            if (monriCardToSave != null) {
                // Because && short-circuits, only the first empty field gets its error shown on
                // each click; the later fields keep whatever error state they had.
                if (validateName() && validateAddress() && validateCity() && validateZipCode()) {
                    if (!monriCardToSave.validateCard()) {
                        // show errors
                        Toast.makeText(this, getResources().getString(R.string.payment_card_not_valid), Toast.LENGTH_SHORT).show();
                    } else if (!newCardIsInThePreviouslySavedMonriCardList(MonriTextUtils.sha512HashInput(monriCardToSave.getNumber()))){
                        // Reached only for a valid card whose SHA-512 number hash matches no saved
                        // card's getNumber() value.
                        initiateMonriCardTokenization(monriCardToSave);
                    } else {
                        // For a card that is already saved, closing the dialog still returns
                        // RESULT_OK and finishes, the same result a successful save gives.
                        HapticDialog hapticDialog = new HapticDialog(this);

                        hapticDialog.showHapticDialog(getResources().getString(R.string.app_name),
                                getResources().getString(R.string.payment_card_is_already_saved),
                                HapticDialog.HapticDialogButtonType.Close,
                                (response, type, data) -> {
                                    setResult(RESULT_OK);
                                    MonriPaymentAddCardActivity.this.finish();
                                },
                                HapticDialog.HapticDialogType.DoNothing);
                    }
                } else {
                    Toast.makeText(this, getResources().getString(R.string.payment_card_data_missing), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, getResources().getString(R.string.payment_card_data_missing), Toast.LENGTH_SHORT).show();
            }
        });

        //Read previously added Monri payment cards
        getPreviouslySavedMonriCards();
    }

    /**
     * Returns false and shows an error on the layout when the trimmed text is empty, so input of
     * only spaces fails too; otherwise clears any earlier error and returns true. The three
     * validators below follow the same rule.
     */
    private boolean validateName() {
        if(monriCardOwnerName.getEditText().getText().toString().trim().isEmpty()){
            monriCardOwnerName.setError(getResources().getString(R.string.payment_card_owner_valid_name));
            return false;
        }
        else {
            monriCardOwnerName.setError(null);
            return true;
        }
    }

    private boolean validateAddress(){
        if(monriCardOwnerAddress.getEditText().getText().toString().trim().isEmpty()){
            monriCardOwnerAddress.setError(getResources().getString(R.string.payment_card_owner_valid_address));
            return false;
        }
        else {
            monriCardOwnerAddress.setError(null);
            return true;
        }
    }

    private boolean validateCity(){
        if(monriCardOwnerCity.getEditText().getText().toString().trim().isEmpty()){
            monriCardOwnerCity.setError(getResources().getString(R.string.payment_card_owner_valid_city));
            return false;
        }
        else {
            monriCardOwnerCity.setError(null);
            return true;
        }
    }

    private boolean validateZipCode(){
        if(monriCardOwnerZipCode.getEditText().getText().toString().trim().isEmpty()){
            monriCardOwnerZipCode.setError(getResources().getString(R.string.payment_card_owner_valid_zip_code));
            return false;
        }
        else {
            monriCardOwnerZipCode.setError(null);
            return true;
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return super.onSupportNavigateUp();
    }


    /**
     * Builds a signed token request and asks Monri to tokenize the card. The progress bar shown
     * here is hidden again only by onError, a failed server response, or the preference listener
     * in saveMonriCard.
     */
    private void initiateMonriCardTokenization(Card monriCard) {
        final Monri monri = new Monri(this, MonriApiOptions.create(authenticityToken, true));

        // A fresh UUID for each request serves as the request id and is also part of the hashed
        // input.
        String uuid = UUID.randomUUID().toString();

        // ISO-8601 pattern with an offset; because the time zone is set to UTC, the XXX field is
        // printed as "Z".
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX");
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        String currentTimestamp = dateFormat.format(new Date());
        // The hash is SHA-512 of merchantKey, uuid and timestamp joined with no separators; the
        // same uuid and timestamp are passed in the TokenRequest together with the hash.
        String input = merchantKey+uuid+currentTimestamp;
        String hash = MonriTextUtils.sha512HashInput(input);
        TokenRequest request = new TokenRequest(uuid, hash, currentTimestamp);

        progressBar.setVisibility(View.VISIBLE);
        // Asks the SDK to tokenize the card number (PAN) as well.
        monriCard.setTokenizePan(true);
        monri.createToken(request, monriCard, new TokenCallback() {
            @Override public void onSuccess(Token token) {
                // Passes both the card and the Monri token on to the server step.
                generateCardPanToken(monriCard, token);
            }

            @Override public void onError(Exception error) {
                Toast.makeText(MonriPaymentAddCardActivity.this, getResources().getString(R.string.payment_add_card_failed_status), Toast.LENGTH_SHORT).show();
                // Hiding the progress bar on error lets the user correct the card and press save
                // again.
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Sends the app user id and the built card model to the server. The reply comes back through
     * onResponse because this activity is registered as the task's listener.
     */
    private void generateCardPanToken(Card monriCard, Token monriToken) {
        SendMessageTask request = new SendMessageTask(this, this);
        GenerateMonriPaymentCardPanTokenRequest generateMonriPaymentCardPanTokenRequest = new GenerateMonriPaymentCardPanTokenRequest();
        generateMonriPaymentCardPanTokenRequest.setIdAppUser(Settings.getInstance(this).getIdAppUser());
        // Side effect: generateMonriPaymentCard also stores the model in the monriPaymentCard
        // field, which onResponse depends on.
        generateMonriPaymentCardPanTokenRequest.setMonriPaymentCard(generateMonriPaymentCard(monriCard, monriToken));

        // THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of queueing
        // behind them on the default serial executor.
        request.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, generateMonriPaymentCardPanTokenRequest);
    }

    @Override
    public void onResponse(TaxiMessage req, TaxiMessageResponse resp) {
        // Responses of any other type that reach this listener are ignored.
        if(resp instanceof GenerateMonriPaymentCardPanTokenResponse) {
            GenerateMonriPaymentCardPanTokenResponse generateMonriPaymentCardPanTokenResponse = (GenerateMonriPaymentCardPanTokenResponse) resp;
            int transactionStatus = generateMonriPaymentCardPanTokenResponse.getTransactionStatus();
            String cardToken = generateMonriPaymentCardPanTokenResponse.getPanToken();

            // Success needs both the SUCCESSFUL status and a non-empty PAN token. Any other
            // combination shows the mapped status message and hides the progress bar.
            if(transactionStatus == MonriPayment.MonriTransactionStatus.TRANSACTION_SUCCESSFUL.getValue() && !cardToken.isEmpty()){
                if(monriPaymentCard != null) {
                    monriPaymentCard.setCardToken(cardToken);
                    // The progress bar stays visible on this path; the preference listener in
                    // saveMonriCard hides it.
                    Toast.makeText(this, getTransactionStatusMessage(transactionStatus), Toast.LENGTH_SHORT).show();
                    saveMonriCard(monriPaymentCard);
                }
            } else {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(this, getTransactionStatusMessage(transactionStatus), Toast.LENGTH_SHORT).show();
            }
        }
    }



    /**
     * Maps each listed MonriTransactionStatus value to its message string. Any status not listed
     * here falls through to the not-processed message.
     */
    private String getTransactionStatusMessage(int paymentStatus) {
        if (paymentStatus == MonriPayment.MonriTransactionStatus.TRANSACTION_SUCCESSFUL.getValue()) {
            return getResources().getString(R.string.payment_card_added_successfully_status);
        } else if (paymentStatus == MonriPayment.MonriTransactionStatus.NOT_ENOUGH_MONEY.getValue()) {
            return getResources().getString(R.string.payment_card_not_enough_money);
        } else if (paymentStatus == MonriPayment.MonriTransactionStatus.CARD_EXPIRED.getValue()) {
            return getResources().getString(R.string.payment_card_expired_status);
        } else if (paymentStatus == MonriPayment.MonriTransactionStatus.CARD_SUSPICIOUS.getValue()) {
            return getResources().getString(R.string.payment_card_suspicious_status);
        } else if (paymentStatus == MonriPayment.MonriTransactionStatus.CARD_SUSPENDED.getValue()) {
            return getResources().getString(R.string.payment_card_suspended_status);
        } else if (paymentStatus == MonriPayment.MonriTransactionStatus.CARD_STOLEN.getValue()) {
            return getResources().getString(R.string.payment_card_stolen_status);
        } else if (paymentStatus == MonriPayment.MonriTransactionStatus.CARD_LOST.getValue()) {
            return getResources().getString(R.string.payment_card_lost_status);
        } else {
            return getResources().getString(R.string.payment_not_processed_status);
        }
    }

    /**
     * Assigns the field and also returns it. The owner fields are trimmed, matching the way the
     * validators check them.
     */
    private MonriPaymentCardModel generateMonriPaymentCard(Card monriCard, Token monriToken) {
        return monriPaymentCard = new MonriPaymentCardModel(
                monriCard,
                monriToken.getId(),
                monriCardOwnerName.getEditText().getText().toString().trim(),
                monriCardOwnerAddress.getEditText().getText().toString().trim(),
                monriCardOwnerCity.getEditText().getText().toString().trim(),
                monriCardOwnerZipCode.getEditText().getText().toString().trim()
                );
    }

    /**
     * Appends the card to the stored JSON list and writes the list back. A listener on the list
     * key hides the progress bar, returns RESULT_OK and finishes.
     */
    private void saveMonriCard(MonriPaymentCardModel monriPaymentCard) {
        SharedPreferences sharedPreferences = getSharedPreferences("MonriPaymentCards", MODE_PRIVATE);
        SharedPreferences.OnSharedPreferenceChangeListener listener=
                (prefs, key) -> {
                    // Only a change to the card list key triggers the finish; other keys in this
                    // preference file are ignored.
                    if (key.equals("MonriPaymentCardsList")) {
                        progressBar.setVisibility(View.GONE);
                        setResult(RESULT_OK);
                        finish();
                    }
                };
        sharedPreferences.registerOnSharedPreferenceChangeListener(listener);

        Gson gson = new Gson();
        Type type = new TypeToken<List<MonriPaymentCardModel>>() {}.getType();
        String monriCards = sharedPreferences.getString("MonriPaymentCardsList", "");

        List<MonriPaymentCardModel> cards;
        // An empty string is the default when nothing is stored yet, and it leads to a new empty
        // list.
        if(!monriCards.equals("")) {
            cards = gson.fromJson(monriCards, type);
        } else {
            cards = new ArrayList<>();
        }

        /*
         * If this is the first card, then set it as default
         */
        if(cards.size() == 0) {
            monriPaymentCard.setDefaultPaymentCard(true);
        } else {
            monriPaymentCard.setDefaultPaymentCard(false);
        }

        // The new card goes at the end of the list. For example, with two cards already stored it
        // becomes the third entry and is not default.
        cards.add(monriPaymentCard);
        // apply commits to memory at once and writes to disk asynchronously.
        sharedPreferences.edit().putString("MonriPaymentCardsList", gson.toJson(cards)).apply();
        sharedPreferences.unregisterOnSharedPreferenceChangeListener(listener);
    }

    /**
     * Called from onCreate. Fills previouslySavedCards for the duplicate check, leaving an empty
     * list when nothing is stored.
     */
    private void getPreviouslySavedMonriCards() {
        SharedPreferences sharedPreferences = getSharedPreferences("MonriPaymentCards", MODE_PRIVATE);

        Gson gson = new Gson();
        Type type = new TypeToken<List<MonriPaymentCardModel>>() {}.getType();
        String savedCards = sharedPreferences.getString("MonriPaymentCardsList", "");

        if(!savedCards.equals("")) {
            previouslySavedCards = gson.fromJson(savedCards, type);
        } else {
            previouslySavedCards = new ArrayList<>();
        }

    }

    /**
     * Scans the saved cards in order and stops at the first whose getNumber() equals the given
     * string. Returns false when the list is null or empty.
     */
    private boolean newCardIsInThePreviouslySavedMonriCardList(String cardNumber) {
        boolean isPreviouslySavedMonriCard = false;
        if(previouslySavedCards != null && previouslySavedCards.size()>0){
            for (MonriPaymentCardModel monriCard : previouslySavedCards) {
                if(monriCard.getNumber().equals(cardNumber)){
                    isPreviouslySavedMonriCard = true;
                    break;
                }
            }
        }
        return isPreviouslySavedMonriCard;
    }

}
