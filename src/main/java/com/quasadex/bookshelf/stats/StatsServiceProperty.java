/*
 * Keys for stats event properties, each pairing a string name with an importance level that
 * defaults to NORMAL. StatsService$2 uses the constants as map keys, and getName gives the string
 * form, which can differ from the constant name: QUIZ_SCORE gives score and PLAN_CHANGE gives
 * change.
 */
package com.quasadex.bookshelf.stats;

import static com.quasadex.bookshelf.stats.StatsServiceImportanceLevel.CRITICAL;
import static com.quasadex.bookshelf.stats.StatsServiceImportanceLevel.NORMAL;

@SuppressWarnings("PMD.ExcessivePublicCount")
public enum StatsServiceProperty {
  BOOKS_COMPLETED("booksCompleted"),
  BOOKS_PENDING("booksPending"),
  /**
   * Nine properties are CRITICAL: the book permanent id, build variant, category, plan change,
   * product variant, seen percentage, tracking consent and both session ids.
   */
  BOOK_PERMANENT_ID("bookPermanentId", CRITICAL),
  BUILD_VARIANT("buildVariant", CRITICAL),
  CATEGORY("category", CRITICAL),
  DEEP_LINK("deepLink"),
  FILE_ERROR_TYPE("fileErrorType"),
  FILE_NAME("fileName"),
  ISBN("isbn"),
  LOGIN_TYPE("loginType"),
  ORIGIN("origin"),
  QUASADEX_ID("quasadexID"),
  PAGE_NUMBER("pageNumber"),
  PLAN_CHANGE("change", CRITICAL),
  QUIZ_ID("quizId"),
  QUIZ_SCORE("score"),
  QUIZ_QUESTION_ID("questionId"),
  QUIZ_ANSWER_ID("answerId"),
  QUIZ_SESSION_ID("quizFullSessionId"),
  QUIZ_ANSWER_CORRECT("answerCorrect"),
  PRODUCT_VARIANT("productVariant", CRITICAL),
  READING_MODE("readingMode"),
  READING_TIME("readingTime_s"),
  SEEN_PAGES_COUNT("pagesSeenCount"),
  SEEN_PAGES_PERCENT("seen", CRITICAL),
  SPECIAL_OFFER_CONSENT("specialOfferConsent"),
  SUBSCRIBED("subscribed"),
  SUBSCRIPTION_PACKAGE("subscriptionPackage"),
  SUBSCRIPTION_TYPE("subscriptionType"),
  TIME_SPENT_S("timeSpent_s"),
  TIME_SPENT_MS("timeSpent_ms"),
  TRACKING_CONSENT("trackingConsent", CRITICAL),
  TRANSLATION("translation"),
  TYPE("type"),
  UUID("uuid"),
  AUTO_PLAY_TIME_S("autoPlayTime_s"),
  PARTIAL_SESSION_ID("partialSessionId", CRITICAL),
  FULL_SESSION_ID("fullSessionId", CRITICAL),
  TIMESTAMP("timestamp"),
  LOGIN_PROVIDER("loginProvider"),
  IS_SCHOOL_USER("isSchoolUser"),
  AGE_GROUPS("ageGroups"),
  CATEGORIES("categories"),
  CONSENT_TO_MARKETING_CONSENT("consentToMarketingConsent"),
  FREE_TRIAL_AVAILABLE("freeTrialAvailable"),
  LANGUAGES("languages"),
  LIX_RANGES("lixRanges"),
  MAGIC_LINK_DESTINATION_TYPE("magicLinkDestinationType"),
  MAGIC_LINK_WEB_TOOL_TYPE("magicLinkWebToolType"),
  PLAN_ID("planId"),
  QUERY("query"),
  QUIZZES("quizzes"),
  SCHOOL_LEVELS("schoolLevels"),
  SIGN_UP_TYPE("signUpType"),
  STORYLINE_ID("storylineId"),
  VALID_BIRTH_YEAR("validBirthYear"),
  VERSION("version");

  /**
   * Matches the literal 3 that StatsService$2 stores under VERSION; that map writes the literal
   * rather than reading this constant.
   */
  public static final int BOOK_ID_VERSION = 3;

  private final String mName;
  private final StatsServiceImportanceLevel mImportanceLevel;

  public StatsServiceImportanceLevel getImportanceLevel() {
    return mImportanceLevel;
  }

  public String getName() {
    return mName;
  }

  /**
   * Single-argument entries fall back to NORMAL importance.
   */
  StatsServiceProperty(String name) {
    this(name, NORMAL);
  }

  StatsServiceProperty(String name, StatsServiceImportanceLevel importanceLevel) {
    mName = name;
    mImportanceLevel = importanceLevel;
  }
}
