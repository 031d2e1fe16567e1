/*
 * Catalogue of stats events, each bundling an event name string, two optional strings for
 * mAdjustEvent and mFacebookEvent, a FirebaseMode and an importance level. Four overloaded
 * constructors chain into the five-argument one, filling in FirebaseMode.defaultMode() and NORMAL
 * for whatever an entry leaves out, so most entries pass only three arguments. Sections hold
 * actions, errors, one impression and navigations; a final unsectioned block mixes actions,
 * navigations and two time-spent entries.
 */
package com.quasadex.bookshelf.stats;

import static com.quasadex.bookshelf.stats.FirebaseMode.enabledMode;
import static com.quasadex.bookshelf.stats.StatsServiceImportanceLevel.CRITICAL;
import static com.quasadex.bookshelf.stats.StatsServiceImportanceLevel.NORMAL;

/**
 * Suppresses PMD's ExcessivePublicCount rule, which the long list of public constants would
 * otherwise trip.
 */
@SuppressWarnings("PMD.ExcessivePublicCount")
public enum StatsServiceEvent {
  /*---------- Actions ----------*/
  ACTION_ACTIVATE_TEXT_MODE("Action.ActivateTextMode", null, null),
  /**
   * Three-argument entries reach the five-argument constructor with FirebaseMode.defaultMode() and
   * NORMAL importance.
   */
  ACTION_BOOK_CALLOUT("Action.BookCallout", null, null),
  /**
   * Passing CRITICAL as the fourth argument picks the importance overload, which keeps
   * defaultMode(); five events are CRITICAL in all.
   */
  ACTION_BOOK_CLOSE_PERCENTAGE_SEEN("Action.BookClosePercentageSeen", null, null, CRITICAL),
  ACTION_BOOK_DETAILS_BACK("Action.BookDetailsBack", null, null),
  ACTION_BOOK_DOWNLOAD("Action.BookDownload", null, null, CRITICAL),
  ACTION_BOOK_DOWNLOAD_ERROR("Action.BookDownloadError", null, null),
  ACTION_BOOK_DOWNLOAD_FINISH("Action.BookDownloadFinish", null, null, CRITICAL),
  /**
   * Passing enabledMode() as the fourth argument picks the FirebaseMode overload, which keeps
   * NORMAL importance.
   */
  ACTION_BOOK_OPEN("Action.BookOpen", null, null, enabledMode()),
  ACTION_BOOK_PAUSE("Action.BookPause", null, null),
  ACTION_BOOK_PLAY("Action.BookPlay", null, null),
  ACTION_CHANGE_ACTIVE_USER("Action.ChangeActiveUser", null, null),
  ACTION_CONTINUE_READING("Action.ContinueReading", null, null, enabledMode()),
  ACTION_CREATE_ACCOUNT("Action.CreateAccount", null, null),
  ACTION_CREATE_ACCOUNT_SUCCESS("Action.CreateAccountSuccess", null, null),
  ACTION_DARK_MODE_ENABLED("Action.DarkModeEnabled", null, null),
  ACTION_DARK_MODE_DISABLED("Action.DarkModeDisabled", null, null),
  ACTION_DASHBOARD_SWITCH_TO_BOOKS("Action.DashboardSwitchToBooks", null, null),
  ACTION_DASHBOARD_SWITCH_TO_REPORT("Action.DashboardSwitchToReport", null, null),
  ACTION_DEACTIVATE_TEXT_MODE("Action.DeactivateTextMode", null, null),
  ACTION_DELETE_PROFILE("Action.DeleteProfile", null, null),
  ACTION_EDIT_PROFILE("Action.EditProfile", null, null),
  /**
   * The string from getAmplitudeEvent differs from the constant name here, as it does for several
   * other entries such as NAVIGATION_HOME and NAVIGATION_SEE_ALL, so match reported data by the
   * string.
   */
  ACTION_HOME_SCROLL_BELOW_FOLDED("Action.HomeScreenScrollToFolded", null, null),
  ACTION_PULL_REFRESH("Action.PullToRefresh", null, null),
  ACTION_QUIZ_CLOSE("Action.CloseQuiz", null, null),
  ACTION_QUIZ_READ_BOOK("Action.ReadBookFromQuiz", null, null),
  ACTION_QUIZ_RETAKE("Action.QuizRetake", null, null),
  ACTION_QUIZ_SEE_ANSWERS("Action.QuizSeeAnswers", null, null, enabledMode()),
  ACTION_QUIZ_START("Action.StartQuiz", null, null, enabledMode()),
  ACTION_QUIZ_ANSWER("Action.QuizAnswer", null, null, enabledMode()),
  ACTION_SIGN_IN("Action.SignIn", null, null),
  ACTION_START_FROM_BEGINNING("Action.BackToBeginning", null, null),
  ACTION_SUBSCRIBE("Action.Subscribe", null, null),
  /**
   * One of two five-argument entries and the only one with a non-null third argument, so it sets
   * every optional value at once, including enabledMode() and CRITICAL.
   */
  ACTION_SUBSCRIBE_SUCCESS("Action.SubscribeSuccess", "79hkyl", "Action_SubscribeSuccess", enabledMode(),
                           CRITICAL),
  ACTION_SWITCH_LANGUAGE("Action.SwitchLanguage", null, null),
  ACTION_VIEW_REPORT("Action.ViewReport", null, null),

  /*---------- Errors ----------*/
  ERROR_BOOK_FILE("Error.BookFile", null, null),
  /**
   * Sits with the errors, but its string carries the Action. prefix; lookups by string must use
   * that name.
   */
  ERROR_DEEP_LINK_WRONG_CATEGORY_NAME("Action.DeepLinkWrongCategoryName", null, null),

  /*---------- Impressions ----------*/
  IMPRESSION_QUIZ_ITEM("QuizListItemImpression", null, null),

  /*---------- Navigations ----------*/
  NAVIGATION_ACCOUNT_AND_SUPPORT("Navigation.AccountAndSupport", null, null),
  /**
   * Non-null second argument together with enabledMode() and CRITICAL; six entries in all set the
   * second argument, the others being ACTION_SUBSCRIBE_SUCCESS, NAVIGATION_HOME, NAVIGATION_INTRO,
   * NAVIGATION_SUBSCRIBE and NAVIGATION_WELCOME.
   */
  NAVIGATION_BOOK_DETAILS("Navigation.BookDetails", "lix5wi", null, enabledMode(), CRITICAL),
  NAVIGATION_BOOK_EXIT_CARD("Navigation.BookExitCard", null, null, enabledMode()),
  NAVIGATION_CHOOSE_YOUR_PRODUCT("Navigation.ChooseYourProduct", null, null),
  NAVIGATION_CONTINUE_READING("Navigation.ContinueReading", null, null, enabledMode()),
  NAVIGATION_CONTINUE_READING_NOTIFICATION("Navigation.ContinueReadingNotification", null, null),
  NAVIGATION_CREATE_ACCOUNT("Navigation.CreateAccount", null, null),
  NAVIGATION_CREATE_PROFILE("Navigation.CreateProfile", null, null),
  NAVIGATION_DASHBOARD("Navigation.LibraryWithDashboard", null, null),
  NAVIGATION_FAQ("Navigation.FAQ", null, null),
  NAVIGATION_FORGOT_PASSWORD("Navigation.ForgotPassword", null, null),
  NAVIGATION_HOME("Navigation.BookInventory", "pi6ahm", null, enabledMode()),
  /**
   * Sets only the second argument, so Firebase mode and importance fall back to defaultMode() and
   * NORMAL.
   */
  NAVIGATION_INTRO("Navigation.Intro", "ixyhco", null),
  NAVIGATION_LIBRARY("Navigation.Library", null, null),
  NAVIGATION_MANAGE_PROFILES("Navigation.ManageProfiles", null, null),
  NAVIGATION_NEWSLETTER_SIGN_UP("Navigation.NewsletterSignUp", null, null),
  NAVIGATION_PREVIEW_PROFILE("Navigation.PreviewProfile", null, null),
  NAVIGATION_PRIVACY_POLICY("Navigation.PrivacyPolicy", null, null),
  NAVIGATION_QUIZ_INTRO("Navigation.QuizDetails", null, null, enabledMode()),
  NAVIGATION_QUIZ_SUMMARY("Navigation.QuizScore", null, null),
  NAVIGATION_SEARCH("Navigation.Search", null, null),
  NAVIGATION_SEE_ALL("Navigation.BookList", null, null),
  NAVIGATION_SELECT_AVATAR("Navigation.SelectAvatar", null, null),
  NAVIGATION_SELECT_INTERESTS("Navigation.SelectInterests", null, null),
  NAVIGATION_SELECT_PROFILE("Navigation.SelectProfile", null, null),
  NAVIGATION_SETTINGS("Navigation.Settings", null, null),
  NAVIGATION_SIGN_IN("Navigation.SignIn", null, null),
  NAVIGATION_SUBSCRIBE("Navigation.Subscribe", "tht8u2", null),
  NAVIGATION_TERMS_AND_CONDITIONS("Navigation.TermsAndConditions", null, null),
  NAVIGATION_WELCOME("Navigation.Welcome", "8mjvvf", null),
  NAVIGATION_ALTERNATIVE_LOGIN("Navigation.AlternativeLogin", null, null),
  NAVIGATION_MERGED_WELCOME("Navigation.MergedWelcome", null, null),
  /**
   * The string uses a lower-case whatsNew, unlike the other Navigation. strings; string matching
   * is case-sensitive.
   */
  NAVIGATION_WHATS_NEW("Navigation.whatsNew", null, null),

  /**
   * Every entry from here to the end passes three arguments, so all of them get defaultMode() and
   * NORMAL.
   */
  ACTION_ACCEPT_TERMS_AND_CONDITIONS("Action.AcceptTermsAndConditions", null, null),
  ACTION_BOOK_READ_BACK_TO_BOOKS("Action.BookReadBackToBooks", null, null),
  ACTION_BOOK_READ_READ_AGAIN("Action.BookReadReadAgain", null, null),
  ACTION_DEEP_LINK_TRIGGER("Action.DeepLinkTrigger", null, null),
  ACTION_OPEN_MAGIC_LINK("Action.OpenMagicLink", null, null),
  ACTION_REFUSE_TERMS_AND_CONDITIONS("Action.RefuseTermsAndConditions", null, null),
  ACTION_SEARCH("Action.Search", null, null),
  ACTION_SIGN_IN_CANCELLED("Action.SignInCancelled", null, null),
  ACTION_SIGN_IN_EMAIL_ENTERED("Action.SignInEmailEntered", null, null),
  ACTION_SIGN_IN_FAILED("Action.SignInFailed", null, null),
  ACTION_SIGN_IN_INTENT("Action.SignInIntent", null, null),
  ACTION_SIGN_IN_PASSWORD_ENTERED("Action.SignInPasswordEntered", null, null),
  ACTION_SIGN_IN_SUCCESS("Action.SignInSuccess", null, null),
  ACTION_SIGN_UP_EMAIL_ENTERED("Action.SignUpEmailEntered", null, null),
  ACTION_SIGN_UP_FAILED("Action.SignUpFailed", null, null),
  ACTION_SIGN_UP_INTENT("Action.SignUpIntent", null, null),
  ACTION_SIGN_UP_INTENT_CANCELLED("Action.SignUpIntentCancelled", null, null),
  ACTION_SIGN_UP_PASSWORD_ENTERED("Action.SignUpPasswordEntered", null, null),
  ACTION_SIGN_UP_SUCCESS("Action.SignUpSuccess", null, null),
  ACTION_SUBSCRIBE_FAILED("Action.SubscribeFailed", null, null),
  ACTION_SUBSCRIBE_INTENT("Action.SubscribeIntent", null, null),
  ACTION_USER_EXISTS_ERROR("Action.UserExistsError", null, null),
  ACTION_VALIDATE_BIRTH_YEAR("Action.ValidateBirthYear", null, null),
  ACTION_VARIANT_CHOSEN("Action.VariantChosen", null, null),
  NAVIGATION_ADD_SCHOOL("Navigation.AddSchool", null, null),
  NAVIGATION_ALL_SSO_PROVIDERS("Navigation.AllSsoProviders", null, null),
  NAVIGATION_AVATAR_EDITING("Navigation.AvatarEditing", null, null),
  NAVIGATION_CONTACT_SUPPORT("Navigation.ContactSupport", null, null),
  NAVIGATION_CYOA_LOBBY("Navigation.CyoaLobby", null, null),
  NAVIGATION_LOG_IN("Navigation.LogIn", null, null),
  NAVIGATION_PARENT_GATEWAY("Navigation.ParentGateway", null, null),
  NAVIGATION_PASSWORD_LOG_IN("Navigation.PasswordLogIn", null, null),
  NAVIGATION_RESET_PASSWORD("Navigation.ResetPassword", null, null),
  NAVIGATION_SCHOOL_PENDING_APPROVAL("Navigation.SchoolPendingApproval", null, null),
  NAVIGATION_SIGN_UP("Navigation.SignUp", null, null),
  NAVIGATION_TEACHER_FORM("Navigation.TeacherForm", null, null),
  NAVIGATION_TERMS_AND_CONDITIONS_POPUP("Navigation.TermsAndConditionsPopup", null, null),
  NAVIGATION_VARIANT_CHOOSER("Navigation.VariantChooser", null, null),
  NAVIGATION_WEB_TOOLS_CAROUSEL("Navigation.WebToolsCarousel", null, null),
  NAVIGATION_WEB_TOOLS_SHEET("Navigation.WebToolsSheet", null, null),
  /**
   * TimeSpent entries use their own prefix and, like the rest of this block, the default settings.
   */
  TIME_SPENT_READ_INACTIVITY_POPUP("TimeSpent.ReadInactivityPopup", null, null),
  TIME_SPENT_HOME("TimeSpent.HomeScreen", null, null);

  /**
   * All five fields are final and set only in the five-argument constructor, which every constant
   * reaches through the chain; the two optional strings are null on all but a few entries.
   */
  private final String mAmplitudeEvent;
  private final String mAdjustEvent;
  private final String mFacebookEvent;
  private final FirebaseMode mFirebaseMode;
  private final StatsServiceImportanceLevel mImportanceLevel;

  /**
   * Returns the first constructor argument, for example Action.BookOpen for ACTION_BOOK_OPEN;
   * every entry gives a non-null literal here.
   */
  public String getAmplitudeEvent() {
    return mAmplitudeEvent;
  }

  /**
   * CRITICAL for exactly five events: book download, download finish, close percentage seen,
   * subscribe success and the book details navigation; NORMAL for the rest.
   */
  public StatsServiceImportanceLevel getImportanceLevel() {
    return mImportanceLevel;
  }

  /**
   * Fills in defaultMode() and delegates, so the FirebaseMode overload then supplies NORMAL.
   */
  StatsServiceEvent(String amplitudeEvent,
                    String adjustEvent,
                    String facebookEvent) {
    this(amplitudeEvent, adjustEvent, facebookEvent, FirebaseMode.defaultMode());
  }

  /**
   * Adds NORMAL importance and hands off to the full constructor.
   */
  StatsServiceEvent(String amplitudeEvent,
                    String adjustEvent,
                    String facebookEvent,
                    FirebaseMode firebaseMode) {
    this(amplitudeEvent, adjustEvent, facebookEvent, firebaseMode, NORMAL);
  }

  /**
   * Chosen over the FirebaseMode overload by the static type of the fourth argument; fills in
   * defaultMode().
   */
  StatsServiceEvent(String amplitudeEvent,
                    String adjustEvent,
                    String facebookEvent,
                    StatsServiceImportanceLevel importanceLevel) {
    this(amplitudeEvent, adjustEvent, facebookEvent, FirebaseMode.defaultMode(), importanceLevel);
  }

  /**
   * Stores the arguments as given, with no null checks, so null strings and a null mode or level
   * go straight into the fields.
   */
  StatsServiceEvent(String amplitudeEvent,
                    String adjustEvent,
                    String facebookEvent,
                    FirebaseMode firebaseMode,
                    StatsServiceImportanceLevel importanceLevel) {
    mAmplitudeEvent = amplitudeEvent;
    mAdjustEvent = adjustEvent;
    mFacebookEvent = facebookEvent;
    mFirebaseMode = firebaseMode;
    mImportanceLevel = importanceLevel;
  }
}
