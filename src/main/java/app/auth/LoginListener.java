/*
 * Callback contract for a login flow: start, cancellation, success with a provider and token, a
 * loaded user, and failure with a message.
 */
package app.auth;

import com.quasadex.shared.user.UserModel;
import com.quasadex.shared.user.LoginProvider;

public interface LoginListener {

    void onLoginStarted();

    void onLoginCancelled();

    void onLoginSucceeded(LoginProvider provider, String token);

    void onUserLoaded(UserModel user);

    void onLoginFailed(String message);
}
