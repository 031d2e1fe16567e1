/*
 * Shows a long toast describing an error, choosing the text by whether NetworkChecker reports an
 * internet connection.
 */
package com.quasadex.bookshelf.utils;

import android.content.Context;
import android.widget.Toast;

import com.quasadex.bookshelf.R;

public abstract class ErrorToaster {


    public static void showError(Context context, Throwable error) {
        String errorMsg;

        NetworkChecker checker = new NetworkChecker(context);

        if (!checker.isOnline()) {
            errorMsg = context.getString(R.string.server_not_pingable);
        } else {
            errorMsg = context.getString(R.string.error);

            // When online, a null error or a null or empty message leaves only the generic error
            // text; otherwise the message follows on a new line.
            if (error != null && error.getMessage() != null
                    && !error.getMessage().isEmpty()) {
                errorMsg += "\n" + error.getMessage();
            }
        }

        Toast.makeText(context, errorMsg, Toast.LENGTH_LONG).show();
    }
}
