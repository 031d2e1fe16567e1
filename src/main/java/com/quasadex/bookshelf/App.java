package com.quasadex.bookshelf;

import common.FeatureToggle;
import app.common.SessionAuth;

import session.ErrorTrackerHolder;

import android.app.Application;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;

import com.telnetro.readingsystem.base.TelnetroReaderFramework;
import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.quasadex.bookshelf.services.BookFileManager;
import com.quasadex.bookshelf.utils.CrashReporter;
import com.quasadex.bookshelf.utils.ForegroundDetector;
import com.quasadex.bookshelf.utils.LocaleUtils;
import com.quasadex.bookshelf.utils.NetworkChecker;
import com.quasadex.shared.StringResolver;
import com.quasadex.shared.configuration.SharedModuleConfiguration;
import com.quasadex.shared.games.GamesService;
import com.quasadex.shared.services.BookDownloadCache;
import com.quasadex.shared.services.RemoteLogger;
import com.quasadex.shared.stats.AnalyticsReporter;
import com.transifex.txnative.LocaleState;
import com.transifex.txnative.TxNative;
import com.transifex.txnative.missingpolicy.AndroidMissingPolicy;

import io.branch.referral.Branch;
import io.reactivex.exceptions.UndeliverableException;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class App extends Application {
  private static App instance;
  private ErrorTrackerHolder appComponent;
  public  Context translatedContext;
  private Context localizedContext;

  /**
   * Callbacks fire only for networks that offer internet over Wi-Fi or cellular; other transports
   * do not trigger a login recheck.
   */
  private final NetworkRequest networkRequest = new NetworkRequest.Builder()
          .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
          .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
          .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
          .build();

  private final ConnectivityManager.NetworkCallback
          networkCallback = new ConnectivityManager.NetworkCallback() {
    @Override
    public void onAvailable(Network network) {
      super.onAvailable(network);
      // Re-reads availability through the listener set in onCreate; this callback is registered
      // after that listener, so it is never null here.
      SessionAuth.INSTANCE.setLoggedIn(SessionAuth.INSTANCE.getListener().isLoggedIn());
    }

    @Override
    public void onLost(Network network) {
      super.onLost(network);
      SessionAuth.INSTANCE.setLoggedIn(SessionAuth.INSTANCE.getListener().isLoggedIn());
    }
  };

  public static App getInstance() {
    return instance;
  }
  /*
   * Crashlytics
   */
  private void initCrashlytics() {
    String BUILD_VARIANT = "combined";

    FirebaseApp.initializeApp(this);

    FirebaseCrashlytics.getInstance().setCustomKey("buildVariant", BUILD_VARIANT);
    FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);

    reporting.CrashSetup.instance.init();
  }

  /**
   * Support is judged only by whether the device is online right now, so the answer changes with
   * connectivity.
   */
  private boolean isDeviceSupported() {
    NetworkChecker n = new NetworkChecker(getApplicationContext());
    return n.isOnline();
  }

  /**
   * Looks a string up by resource name in the translated context; an unknown name gives "N/A"
   * instead of throwing.
   */
  private String getStringByName(String name) {
    int strId = translatedContext
            .getResources()
            .getIdentifier(name, "string", getApplicationContext()
            .getPackageName());
    // getIdentifier returns 0 when no string resource has that name.
    if (strId == 0) {
      return "N/A";
    }
    return translatedContext.getString(strId);
  }

  /**
   * Created lazily on first use; not synchronized, so two threads calling at once could each build
   * one.
   */
  public ErrorTrackerHolder getAppComponent() {
    if(appComponent == null) {
      appComponent = new ErrorTrackerHolder();
    }
    return appComponent;
  }

  /**
   * Routed through getResources so assets follow the same localized configuration.
   */
  @Override
  public AssetManager getAssets() {
    return getResources().getAssets();
  }

  @Override
  public Resources getResources() {
    // Null until applyLocale has run; until then the plain application resources are returned.
    if (localizedContext != null) {
      return localizedContext.getResources();
    }
    return super.getResources();
  }

  /**
   * Sets both the JVM default locale and a configuration context; getResources and getAssets only
   * pick it up after this assigns localizedContext.
   */
  public void applyLocale() {
    Locale newLocale = Locale.forLanguageTag(LocaleUtils.getLanguageTag());
    Locale.setDefault(newLocale);
    Context context = super.getApplicationContext();
    Resources resources = context.getResources();
    Configuration configuration = resources.getConfiguration();

    configuration.setLocale(newLocale);

    localizedContext = createConfigurationContext(configuration);
  }

  @Override
  public void onCreate() {
    super.onCreate();

    ForegroundDetector.init(this);

    // Initialize Crashlytics
    initCrashlytics();

    // Initialize shared library configuration
    SharedModuleConfiguration sharedConfiguration = SharedModuleConfiguration.INSTANCE;
    // Read before applyLocale runs below, so this is the device default rather than the app's
    // chosen language.
    sharedConfiguration.setLanguage(Locale.getDefault().getLanguage());

    // Global error handler: undeliverable errors are ignored, others go to the thread's uncaught exception handler
    io.reactivex.plugins.RxJavaPlugins.setErrorHandler(error -> {
      // Undeliverable errors arrive after a subscriber is gone; they are dropped so they do not
      // crash the app.
      if (error instanceof UndeliverableException) {
        // ignored
      } else {
        Thread.UncaughtExceptionHandler uncaughtExceptionHandler = Thread.currentThread().getUncaughtExceptionHandler();
        uncaughtExceptionHandler.uncaughtException(Thread.currentThread(), error);
      }
    });

    // Assigned only after the earlier setup steps, so getInstance returns null to any of them that
    // calls it.
    instance = this;

    RemoteLogger.INSTANCE.initialize(this);

    // Must run before the translation setup and any resource reads below so they see the chosen
    // locale.
    applyLocale();

    startup.AppInitializer.init(this);

    Branch.getAutoInstance(this);

    FeatureToggle.instance.setEnabled(false);

    sharedConfiguration.setKmmMigrated(false);
    sharedConfiguration.setDebugOverride(false);

    sharedConfiguration.setReadyChecker(new SharedModuleConfiguration.ReadyChecker(){
      @Override
      public boolean isReady() {
        return getResources().getBoolean(R.bool.ready);
      }
    });

    TelnetroReaderFramework.INSTANCE.setLicenseOptions(
      "YOUR_TELNETRO_LICENSE_KEY",
      "YOUR_TELNETRO_LICENSE_TOKEN"
    );

    AnalyticsReporter.instance.registerHandle(new AnalyticsReporter.AnalyticsReporterHandle() {
      @Override
      public void logNonFatal(String s) {
        CrashReporter.INSTANCE.logNonFatal(s);
      }

      @Override
      public void logMessage(String s) {
        FirebaseCrashlytics.getInstance().log(s);
      }

      @Override
      public void setCustomKey(String k, String v) {
        FirebaseCrashlytics.getInstance().setCustomKey(k, v);
      }
    });


    // The listener must be set before the network callback is registered, since the callback calls
    // it.
    SessionAuth.INSTANCE.setListener(() -> isDeviceSupported());
    SessionAuth.INSTANCE.setLoggedIn(SessionAuth.INSTANCE.getListener().isLoggedIn());

    ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
    cm.registerNetworkCallback(networkRequest, networkCallback);

    /*
     * Initialize games service
     */
    GamesService instance = GamesService.INSTANCE;

    // override games service visibility flags
    instance.getOverrides().setIgnoreTimeWindow(false);
    instance.getOverrides().setForceVisible(true);

    /* Tx setup */
    LocaleState localeState = new LocaleState(
                    //Application context
                    getApplicationContext(),
                    //Source locale
                    "en",
                    //Allowed locales
                    new String[]{
                            "en",
                            "nb",
                            "da",
                            "sv",
                            "de",
                            "es",
                            "en_US",
                            "zh-Hans"
                    },
                    null
    );

    TxNative.init(
            getApplicationContext(),
            localeState,
            "YOUR_TRANSIFEX_TOKEN",
            null,
            null,
            new AndroidMissingPolicy()
    );

    Set<String> tags = new HashSet<>();
    tags.add("from_mobile");

    TxNative.fetchTranslations(null, tags);
    // Taken right after the fetch call; every getStringByName lookup goes through this context.
    translatedContext = TxNative.wrap(getApplicationContext());

    StringResolver.instance.setResolver(k -> getStringByName(k));

    BookDownloadCache instance2 = BookDownloadCache.INSTANCE;

    // Storage is set before reload so the cache reloads from the book files.
    instance2.setStorage(new BookFileManager(this));
    instance2.reload();
  }
}
