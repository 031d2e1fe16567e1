/*
 * Gathers the localized texts of the account and support screen into one immutable value. Each
 * field defaults to a StringResolver.instance lookup by resource key, so building it with no
 * arguments yields the current translations, while named arguments let a caller override single
 * entries.
 */
package com.quasadex.shared

/**
 * Defaults are evaluated on each construction, one resolve call per field in declaration order, so
 * a new instance picks up whatever StringResolver.instance holds at that moment. Plan texts come
 * as _one and _other pairs per billing period, leaving the choice of form to the reader.
 * contactEmailValue is a fixed literal that bypasses the resolver.
 */
data class AccountAndSupportStrings(
    val title: String = StringResolver.instance.resolve("account_and_support"),
    val mySubscription: String = StringResolver.instance.resolve("my_subscription"),
    val account: String = StringResolver.instance.resolve("settings_account_label"),
    val activePlan: String = StringResolver.instance.resolve("active_plan"),
    val nextBillingDate: String = StringResolver.instance.resolve("next_billing_date"),
    val activePlanWeeklyOne: String = StringResolver.instance.resolve("active_plan_weekly_one"),
    val activePlanWeeklyOther: String = StringResolver.instance.resolve("active_plan_weekly_other"),
    val activePlanMonthlyOne: String = StringResolver.instance.resolve("active_plan_monthly_one"),
    val activePlanMonthlyOther: String = StringResolver.instance.resolve("active_plan_monthly_other"),
    val activePlanYearlyOne: String = StringResolver.instance.resolve("active_plan_yearly_one"),
    val activePlanYearlyOther: String = StringResolver.instance.resolve("active_plan_yearly_other"),
    val changePlan: String = StringResolver.instance.resolve("change_plan"),
    val unsubscribe: String = StringResolver.instance.resolve("unsubscribe"),
    val unsubscribeViaPhone: String = StringResolver.instance.resolve("cancel_subscription_phone"),
    val delayedPayment: String = StringResolver.instance.resolve("delayed_payment_description"),
    val refresh: String = StringResolver.instance.resolve("refresh"),
    val support: String = StringResolver.instance.resolve("support"),
    val supportText: String = StringResolver.instance.resolve("support_text"),
    val supportFaqText: String = StringResolver.instance.resolve("support_faq_text"),
    val faq: String = StringResolver.instance.resolve("faq"),
    val supportSendEmailText: String = StringResolver.instance.resolve("support_send_email_text"),
    val sendEmail: String = StringResolver.instance.resolve("send_email"),
    val managePermissions: String = StringResolver.instance.resolve("manage_permissions"),
    val trackingConsent: String = StringResolver.instance.resolve("tracking_consent"),
    val specialOfferConsent: String = StringResolver.instance.resolve("special_offer_consent"),
    val contactEmailValue: String = "hey@support.example",
)
