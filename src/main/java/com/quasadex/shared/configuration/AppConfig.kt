package com.quasadex.shared.configuration

object AppConfig {
    val instance get() = this


  private var gqlServerUrlValue: String? = null
  private var restApiServerUrlValue: String? = null
  /**
   * Reading before setServerUrl or configure throws instead of returning null.
   */
  val gqlServerUrl get() = gqlServerUrlValue ?: error("PBL :: gqlServerUrl has not been set")
  val restApiServerUrl get() = restApiServerUrlValue ?: error("PBL :: restApiServerUrl has not been set")

  lateinit var appBundleName: String
  lateinit var appVersion: String

  // The GraphQL endpoint is the server URL followed by "rgql"; the system property
  // quasadex.baseUrl, when set, replaces the server URL (tests and runs point it at this machine).
  fun setServerUrl(url: String) {
    val serverUrl = System.getProperty("quasadex.baseUrl") ?: url
    gqlServerUrlValue = if (serverUrl.endsWith("/")) {
      "${serverUrl}rgql"
    } else {
      "$serverUrl/rgql"
    }
    // The REST base keeps the URL as given, trailing slash included.
    restApiServerUrlValue = serverUrl
  }

  /**
   * A URL on one of the code's fixed hosts (such as the story stream on teacher-api.example), with
   * its scheme and host replaced by quasadex.baseUrl when that is set.
   */
  fun hostUrl(url: String): String {
    val base = System.getProperty("quasadex.baseUrl") ?: return url
    return base.trimEnd('/') + url.replaceFirst(Regex("^[a-z]+://[^/]+"), "")
  }

  fun configure(serverUrl: String, appBundleName: String, appVersion: String) {
    setServerUrl(serverUrl)
    this.appBundleName = appBundleName
    this.appVersion = appVersion
  }
}
