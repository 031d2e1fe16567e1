/*
 * Supplies string resource ids for the code hint and the username hint on a password-reset email
 * screen. Both hints come from one boolean derived from the client config stream of the
 * configuration manager: whether the config's country code is a key of the phone country table.
 * Each hint maps that boolean to a resource id and is handed to LiveDataConverters.toLiveData.
 */
package com.quasadex.bookshelf.onboarding;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.WisdomEdition.Quasadex.Bookshelf.R;
import com.quasadex.bookshelf.App;
import com.quasadex.bookshelf.utils.extensions.LiveDataConverters;
import com.quasadex.bookshelf.viewmodels.MutableLiveValue;

import config.ClientConfig;

import ed.t_2;

import java.util.HashMap;
import java.util.Map;

@Deprecated
public class ForgotPasswordEmailViewModel extends AndroidViewModel {

	private final MutableLiveValue<String> emailSubject = new MutableLiveValue<>();

	private final LiveData<Integer> codeHint;
	private final LiveData<Integer> usernameHint;

	public ForgotPasswordEmailViewModel(Application application) {
		super(application);

		// Only the presence of a key is tested here; the "+47" prefix itself is never read in this
		// class.
		Map<String, String> countryCodes = new HashMap<String, String>() {{
			put("NO", "+47");
		}};

		t_2<Boolean> observable = ((App) getApplication())
				.getConfigurationManager()
				.observeClientConfig()
				.n(clientConfig -> hasPhoneCountryCode(countryCodes, clientConfig));

		codeHint = LiveDataConverters.toLiveData(observable
				.n(hasPhone -> codeHintFor(hasPhone))
				.x()
		);

		usernameHint = LiveDataConverters.toLiveData(observable
				.n(hasPhone -> usernameHintFor(hasPhone))
				.x()
		);
	}

	private static Boolean hasPhoneCountryCode(Map<String, String> countryCodes, ClientConfig clientConfig) throws Exception {
		return countryCodes.get(clientConfig.countryCode) != null;
	}

	private static Integer codeHintFor(Boolean hasPhone) throws Exception {
		// With countryCode "NO" the lookup finds "+47", so hasPhone is true and the hint mentions
		// phone; any other code, or null, gives the email-only hint.
		return hasPhone ? R.string.email_and_phone_for_code : R.string.email_for_code;
	}

	private static Integer usernameHintFor(Boolean hasPhone) throws Exception {
		return hasPhone ? R.string.email_or_username_or_phone : R.string.email_or_username;
	}

	@NonNull
	public LiveData<Integer> getCodeHint() {
		return codeHint;
	}

	@NonNull
	public LiveData<Integer> getUsernameHint() {
		return usernameHint;
	}
}
