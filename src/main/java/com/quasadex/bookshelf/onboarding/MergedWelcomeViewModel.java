/*
 * Drives a combined welcome and sign-in screen. signIn checks the identifier and password locally,
 * showing a toast for the first problem it finds, then starts a sign-in through the user manager,
 * publishing the loading state and the signed-in User. The hints depend on the product variant and
 * on whether the config's country code is in the phone table. The lambda passed to g stores the
 * matched prefix in countryCode, and the hint functions read that field rather than their
 * argument, so they rely on the capture having run for the same config. inputType is set once in
 * the constructor from whatever countryCode holds at that moment.
 */
package com.quasadex.bookshelf.onboarding;

import android.app.Application;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.WisdomEdition.Quasadex.Bookshelf.R;
import com.quasadex.bookshelf.App;
import com.quasadex.bookshelf.configuration.models.ProductVariant;
import com.quasadex.bookshelf.models.User;
import com.quasadex.bookshelf.stats.StatsService;
import com.quasadex.bookshelf.stats.StatsServiceEvent;
import com.quasadex.bookshelf.stats.StatsServiceProperty;
import com.quasadex.bookshelf.user.models.UserSignInError;
import com.quasadex.bookshelf.utils.EmailValidator;
import com.quasadex.bookshelf.utils.SignInResult;
import com.quasadex.bookshelf.utils.extensions.LiveDataConverters;
import com.quasadex.bookshelf.viewmodels.MutableLiveValue;

import config.ClientConfig;

import ed.t_2;

import io.reactivex.disposables.Disposable;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@Deprecated
public class MergedWelcomeViewModel extends AndroidViewModel {

	private final MutableLiveData<Boolean> loading = new MutableLiveData<>();
	private final MutableLiveData<Integer> inputType = new MutableLiveData<>();
	private final MutableLiveValue<User> signInResult = new MutableLiveValue<>();
	private final MutableLiveValue<String> identifier = new MutableLiveValue<>();
	private final MutableLiveValue<Boolean> isConsumerVariant = new MutableLiveValue<>();
	/**
	 * Holds the matched phone prefix, such as "+47", or null when the config's country is not in
	 * the table; it is written by captureCountryCode and read by hasCountryCode.
	 */
	private String countryCode;
	/**
	 * The handle of the sign-in in progress, kept so that a new signIn call or onCleared can
	 * dispose it.
	 */
	private Disposable disposable;
	private final LiveData<Integer> emailOrUsernameHint;
	private final LiveData<Integer> usernameHint;

	public MergedWelcomeViewModel(Application application) {
		super(application);

		Map<String, String> countryCodes = new HashMap<String, String>() {{
			put("NO", "+47");
		}};

		t_2<ClientConfig> observable = ((App) getApplication())
				.getConfigurationManager()
				.observeClientConfig()
				.g(clientConfig -> captureCountryCode(countryCodes, clientConfig));

		emailOrUsernameHint = LiveDataConverters.toLiveData(observable
				.n(clientConfig -> enterHintFor(clientConfig))
				.x());

		usernameHint = LiveDataConverters.toLiveData(observable
				.n(clientConfig -> identifierLabelFor(clientConfig))
				.x());

		// Variants other than SCHOOL and CONSUMER leave both inputType and isConsumerVariant
		// without a value.
		switch (((App) getApplication()).getConfigurationManager().getProductVariant()) {
			case SCHOOL:
				inputType.q(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
				isConsumerVariant.q(false);
				break;
			case CONSUMER:
				// A consumer in a phone-enabled country may type a phone number, so the email
				// keyboard variation is dropped.
				inputType.q(hasCountryCode() ? InputType.TYPE_CLASS_TEXT : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
				isConsumerVariant.q(true);
				break;
		}
	}

	private void showEmptyIdentifierError() {
		@StringRes int messageString;
		switch (((App) getApplication()).getConfigurationManager().getProductVariant()) {
			case SCHOOL:
				messageString = R.string.email_or_username_required;
				break;
			case CONSUMER:
				messageString = R.string.email_or_username_or_phone_required;
				break;
			default:
				messageString = 0;
				break;
		}
		Toast.makeText(getApplication(), messageString, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Ignores its argument and decides from the variant and the captured country code: SCHOOL
	 * gives enter_email_or_user, CONSUMER with "NO" gives enter_email_or_phone, and anything else
	 * gives enter_email_and_password.
	 */
	private Integer enterHintFor(ClientConfig clientConfig) throws Exception {
		ProductVariant variant = ((App) getApplication())
				.getConfigurationManager()
				.getProductVariant();
		return variant == ProductVariant.SCHOOL
				? R.string.enter_email_or_user
				: hasCountryCode() ? R.string.enter_email_or_phone : R.string.enter_email_and_password;
	}

	private Integer identifierLabelFor(ClientConfig clientConfig) throws Exception {
		return ((App) getApplication())
				.getConfigurationManager()
				.getProductVariant() == ProductVariant.SCHOOL
				? R.string.email_or_user
				: hasCountryCode() ? R.string.email_or_username_or_phone : R.string.email_or_username;
	}

	/**
	 * A present value means success, and the login type is "email" only for a valid email, so
	 * phone numbers and usernames are both tracked as "username". An error shows that error's own
	 * message. When neither is set, a generic server error is shown.
	 */
	private void onSignInResult(String identifier, SignInResult signInResult) throws Exception {
		if (signInResult.value != null) {
			String loginType = EmailValidator.isValid(identifier) ? "email" : "username";
			StatsService.trackEventWithProperties(StatsServiceEvent.ACTION_SIGN_IN, Collections.singletonMap(StatsServiceProperty.LOGIN_TYPE, loginType));
			this.signInResult.q((User) signInResult.value);
		} else if (signInResult.error != null) {
			Toast.makeText(getApplication(), ((UserSignInError) signInResult.error).messageResourceId, Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(getApplication(), R.string.server_error, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Each check shows its own toast and stops at the first failure, in this order: empty
	 * identifier, empty password, then a malformed email.
	 */
	public void signIn(String identifier, String password) {
		if (TextUtils.isEmpty(identifier)) {
			showEmptyIdentifierError();
			return;
		}
		if (TextUtils.isEmpty(password)) {
			Toast.makeText(getApplication(), R.string.password_required, Toast.LENGTH_SHORT).show();
			return;
		}
		// Only identifiers containing "@" are validated as email, so "anna" goes through as a
		// username while "anna@" is rejected as an invalid email.
		if (identifier.contains("@") && !EmailValidator.isValid(identifier)) {
			Toast.makeText(getApplication(), R.string.invalid_email, Toast.LENGTH_SHORT).show();
			return;
		}
		// Disposing the earlier request first means a result from a superseded sign-in is not
		// delivered.
		if (disposable != null) {
			disposable.dispose();
		}
		boolean school = ((App) getApplication()).getConfigurationManager().getProductVariant() == ProductVariant.SCHOOL;
		// The chain calls showLoading, onSignInResult and hideLoading around the request, and the
		// returned handle replaces the old one.
		disposable = ((App) getApplication())
				.getUserManager()
				.signIn(identifier, password, school)
				.f(disposable1 -> showLoading(disposable1))
				.g(signInResult -> onSignInResult(identifier, signInResult))
				.d(() -> hideLoading())
				.q();
	}

	@Override
	protected void onCleared() {
		super.onCleared();
		// Clearing the field after disposal keeps a later signIn check from disposing the same
		// handle again.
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

	private void showLoading(Disposable disposable) throws Exception {
		loading.q(true);
	}

	private void hideLoading() throws Exception {
		loading.q(false);
	}

	public void setIdentifier(String identifier) {
		this.identifier.q(identifier);
	}

	public void trackNavigation() {
		StatsService.trackEvent(StatsServiceEvent.NAVIGATION_MERGED_WELCOME);
	}

	@NonNull
	public LiveData<String> getIdentifier() {
		return identifier;
	}

	@NonNull
	public LiveData<Boolean> isConsumerVariant() {
		return isConsumerVariant;
	}

	@NonNull
	public LiveData<Boolean> isLoading() {
		return loading;
	}

	@NonNull
	public LiveData<Integer> getInputType() {
		return inputType;
	}

	@NonNull
	public LiveData<Integer> getUsernameHint() {
		return usernameHint;
	}

	@NonNull
	public LiveData<User> getSignInResult() {
		return signInResult;
	}

	@NonNull
	public LiveData<Integer> getEmailOrUsernameHint() {
		return emailOrUsernameHint;
	}
}
