package com.quasadex.bookshelf.utils

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast

object ExternalLinks {

    /**
     * Tries to open a link in an external app or browser.
     * Shows a Toast if no app can handle the link or if another error occurs.
     *
     * @param context Context used to start the activity.
     * @param link The URL string to open.
     */
    fun openLink(context: Context, link: String) {
        // Any failure to start the activity shows a Toast instead of propagating.
        try {
            // Create an intent to view the link and start the activity
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link))
            // A Context that is not an activity may need a new-task flag, and the failure would
            // then show the generic toast.
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // Handle case where no app can open the link
            Toast.makeText(context, "No suitable application found", Toast.LENGTH_SHORT).show()
        } catch (e: Exception) {
            // Handle any other unexpected errors
            Toast.makeText(context, "System error", Toast.LENGTH_SHORT).show()
        }
    }
}
