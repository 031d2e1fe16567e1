package com.quasadex.shared

/**
 * Every default is resolved through Localization when an instance is built, so texts reflect the
 * language active at construction and a later language change needs a new instance. The paired One
 * and Other fields hold singular and plural forms; the caller picks one by count.
 */
data class AccountAndSupportStrings(
    val title: String = Localization.resolve("account_and_support"),
    val mySubscription: String = Localization.resolve("my_subscription"),
    val account: String = Localization.resolve("settings_account_label"),
    val activePlan: String = Localization.resolve("active_plan"),
    val nextBillingDate: String = Localization.resolve("next_billing_date"),
    val activePlanWeeklyOne: String = Localization.resolve("active_plan_weekly_one"),
    val activePlanWeeklyOther: String = Localization.resolve("active_plan_weekly_other"),
    val activePlanMonthlyOne: String = Localization.resolve("active_plan_monthly_one"),
    val activePlanMonthlyOther: String = Localization.resolve("active_plan_monthly_other"),
    val activePlanYearlyOne: String = Localization.resolve("active_plan_yearly_one"),
    val activePlanYearlyOther: String = Localization.resolve("active_plan_yearly_other"),
    val changePlan: String = Localization.resolve("change_plan"),
    val unsubscribe: String = Localization.resolve("unsubscribe"),
    val unsubscribeViaPhone: String = Localization.resolve("cancel_subscription_phone"),
    val delayedPayment: String = Localization.resolve("delayed_payment_description"),
    val refresh: String = Localization.resolve("refresh"),
    val support: String = Localization.resolve("support"),
    val supportText: String = Localization.resolve("support_text"),
    val supportFaqText: String = Localization.resolve("support_faq_text"),
    val faq: String = Localization.resolve("faq"),
    val supportSendEmailText: String = Localization.resolve("support_send_email_text"),
    val sendEmail: String = Localization.resolve("send_email"),
    val managePermissions: String = Localization.resolve("manage_permissions"),
    val trackingConsent: String = Localization.resolve("tracking_consent"),
    val specialOfferConsent: String = Localization.resolve("special_offer_consent"),
    val contactEmailValue: String = "hey@support.example",
)
