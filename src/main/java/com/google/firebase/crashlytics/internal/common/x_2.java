/*
 * An interface with three methods returning a nested report type, a string and an input stream.
 */
package com.google.firebase.crashlytics.internal.common;

import com.google.firebase.crashlytics.internal.model.CrashlyticsReport;

import java.io.InputStream;

interface x_2 {
  CrashlyticsReport.d_2.b_2 a();

  String b();

  InputStream i();
}
