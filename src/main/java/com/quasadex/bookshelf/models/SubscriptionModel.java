/*
 * Maps a subscription record from JSON, reports which required fields it lacks and says whether it
 * grants access. The raw channel string is turned into a SubscriptionChannel, and that channel
 * decides which extra fields findMissingFields checks: Google needs a product id and a purchase
 * token taken from the raw purchaseDetails object, and Apple needs a product id. The expiry date
 * goes through a lenient adapter that tries several formats and substitutes the current time when
 * none fits, so a date that could not be read still arrives as a date rather than failing the
 * parse.
 */
package com.quasadex.bookshelf.models;

import androidx.annotation.Nullable;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SubscriptionModel implements Validatable {

	@SerializedName("channel")
	private String channel;

	@SerializedName("package")
	private String packageName;

	@SerializedName("productId")
	private String productId;

	@SerializedName("purchaseDetails")
	private JsonObject purchaseDetails;

	@JsonAdapter(DateTypeAdapter.class)
	@SerializedName("expiryDate")
	private Date expiryDate;

	@SerializedName("status")
	private SubscriptionStatus status;

	/**
	 * Converts expiryDate between JSON strings and Date, recording every failure to Crashlytics
	 * instead of letting it reach the caller.
	 */
	private static class DateTypeAdapter extends TypeAdapter<Date> {

		// Tried in order; the first one is also used for writing
		private static final DateFormat[] FORMATS = new DateFormat[]{
				new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US),
				DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT),
				DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM),
				DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG),
				DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.FULL),
		};

		// Falls back to the current date when the value cannot be read or parsed
		@Nullable
		@Override
		public Date read(JsonReader in) {
			try {
				String s = in.nextString();
				if (s != null) {
					// A trailing "Z" is turned into an offset the "Z" pattern accepts
					s = s.replaceAll("Z$", "+0000");
				}
				// The first format that parses wins, so a string carrying the ISO pattern with a
				// trailing "Z" is matched by the first entry before any locale format is tried.
				for (DateFormat f : FORMATS) {
					try {
						return f.parse(s);
					} catch (Throwable ignored) {
					}
				}
				// Throwing here sends the failure to the outer catch, so it is recorded once and
				// the fallback date applies.
				throw new RuntimeException("Failed to parse date: " + s);
			} catch (Throwable e) {
				FirebaseCrashlytics.getInstance().recordException(e);
				return new Date();
			}
		}

		@Override
		public void write(JsonWriter out, Date value) {
			try {
				// A date read through one of the locale formats is written back out in the first
				// pattern, not in the form it arrived in.
				out.value(FORMATS[0].format(value));
			} catch (IOException e) {
				FirebaseCrashlytics.getInstance().recordException(e);
			}
		}
	}

	@Override
	public List<String> findMissingFields() {
		List<String> missingFields = new ArrayList<>();
		// The channel is checked for null first because getChannel switches on the string, and a
		// switch on a null String throws NullPointerException.
		if (channel == null) {
			addMissingField(missingFields, "channel");
		} else {
			switch (getChannel()) {
				case GOOGLE:
					if (productId == null) {
						addMissingField(missingFields, "productId");
					}
					// The token is not a field of this class; it is looked up inside the
					// purchaseDetails object.
					if (getPurchaseToken() == null) {
						addMissingField(missingFields, "purchaseToken");
					}
					break;
				case APPLE:
					if (productId == null) {
						addMissingField(missingFields, "productId");
					}
					break;
				// Website, Klarna, both Strex channels and OTHER need no channel-specific fields.
				default:
					break;
			}
		}
		if (packageName == null) {
			addMissingField(missingFields, "package");
		}
		if (status == null) {
			addMissingField(missingFields, "status");
		}
		if (expiryDate == null) {
			addMissingField(missingFields, "expiryDate");
		}
		return missingFields;
	}

	/**
	 * Matching is exact and case-sensitive, so any unlisted string, such as "google_wallet", maps
	 * to OTHER.
	 */
	public SubscriptionChannel getChannel() {
		switch (channel) {
			case "Google_Wallet":
				return SubscriptionChannel.GOOGLE;
			case "Apple_IAP":
				return SubscriptionChannel.APPLE;
			case "Website_Checkout":
				return SubscriptionChannel.WEBSITE;
			case "Klarna_Checkout":
				return SubscriptionChannel.KLARNA;
			case "Strex_Sms":
				return SubscriptionChannel.STREX_SMS;
			case "Strex_Web":
				return SubscriptionChannel.STREX_WEB;
			default:
				return SubscriptionChannel.OTHER;
		}
	}

	@Nullable
	public String getPurchaseToken() {
		if (purchaseDetails != null) {
			JsonElement purchaseTokenElement = purchaseDetails.get("purchaseToken");
			if (purchaseTokenElement != null) {
				return purchaseTokenElement.getAsString();
			}
		}
		return null;
	}

	public void addMissingField(List<String> missingFields, String fieldName) {
		FieldValidator.addMissingField(this, missingFields, fieldName);
	}

	/**
	 * Only ACTIVE and TRIAL count as active; status must be non-null, since switching on a null
	 * enum throws NullPointerException.
	 */
	public boolean isActive() {
		switch (status) {
			case ACTIVE:
			case TRIAL:
				return true;
		}
		return false;
	}
}
