/*
 * Derives the welcome screen's description hint, username hint and keyboard input type from the
 * client config stream. The lambda passed to g stores the config's phone prefix in countryCode
 * when its country is in the table. The three hint functions ignore their argument and read that
 * field through hasCountryCode, so each result reflects the most recently captured config. Unlike
 * the merged welcome model, the input type is recomputed from the stream instead of being set
 * once.
 */
package com.quasadex.bookshelf.onboarding;

import android.app.Application;
import android.text.InputType;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.WisdomEdition.Quasadex.Bookshelf.R;
import com.quasadex.bookshelf.App;
import com.quasadex.bookshelf.utils.extensions.LiveDataConverters;
import com.quasadex.bookshelf.viewmodels.MutableLiveValue;

import config.ClientConfig;

import ed.t_2;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

public class WelcomeViewModel extends AndroidViewModel {

	private final MutableLiveData<Boolean> loading = new MutableLiveData<>();
	private final MutableLiveValue<String> identifier = new MutableLiveValue<>();
	private final MutableLiveValue<String> prefilledIdentifier = new MutableLiveValue<>();
	private final MutableLiveValue<Void> continueEvent = new MutableLiveValue<>();
	private String countryCode;
	private Disposable disposable;
	private final LiveData<Integer> descriptionHint;
	private final LiveData<Integer> usernameHint;
	private final LiveData<Integer> inputType;

	public WelcomeViewModel(Application application) {
		super(application);

		// Only "NO" is listed, so every other country code leaves countryCode null and gives the
		// email-only variants.
		Map<String, String> countryCodes = new HashMap<String, String>() {{
			put("NO", "+47");
		}};

		t_2<ClientConfig> observable = ((App) getApplication())
				.getConfigurationManager()
				.observeClientConfig()
				.g(clientConfig -> captureCountryCode(countryCodes, clientConfig));

		descriptionHint = LiveDataConverters.toLiveData(observable
				.n(clientConfig -> descriptionHintFor(clientConfig))
				.x());

		usernameHint = LiveDataConverters.toLiveData(observable
				.n(clientConfig -> usernameHintFor(clientConfig))
				.x());

		inputType = LiveDataConverters.toLiveData(observable
				.n(clientConfig -> inputTypeFor(clientConfig))
				.x());
	}

	@Override
	protected void onCleared() {
		super.onCleared();
		// Clearing the field after disposal makes a repeated disposal check a no-op.
		if (disposable != null) {
			disposable.dispose();
			disposable = null;
		}
	}

	private boolean hasCountryCode() {
		return countryCode != null;
	}

	private void captureCountryCode(Map<String, String> countryCodes, ClientConfig clientConfig) throws Exception {
		countryCode = countryCodes.get(clientConfig.countryCode);
	}

	/**
	 * Example: a config with countryCode "NO" captures "+47", so the email-and-phone description
	 * is chosen, while a code such as "SE" captures null and gives the email-only description.
	 */
	private Integer descriptionHintFor(ClientConfig clientConfig) throws Exception {
		return hasCountryCode() ? R.string.welcome_to_quasadex_description_email_phone : R.string.welcome_to_quasadex_description_email;
	}

	private Integer usernameHintFor(ClientConfig clientConfig) throws Exception {
		return hasCountryCode() ? R.string.email_or_username_or_phone : R.string.email_or_username;
	}

	/**
	 * Plain text allows phone numbers; otherwise the flags are ORed to ask for the email address
	 * keyboard variation.
	 */
	private Integer inputTypeFor(ClientConfig clientConfig) throws Exception {
		return hasCountryCode() ? InputType.TYPE_CLASS_TEXT : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
	}

	@NonNull
	public LiveData<Integer> getUsernameHint() {
		return usernameHint;
	}

	@NonNull
	public LiveData<Integer> getDescriptionHint() {
		return descriptionHint;
	}
}
