/*
 * Builds an application-wide dependency graph by hand. The constructor turns one caller-supplied
 * context into a chain of factories and memoizing providers, each made from fields assigned before
 * it. The inner builder classes then expose parts of that graph through the component contracts.
 * Accessors backed by a DoubleCheck provider return one shared instance. createDataBundle,
 * createPrefStore, createClockHelper and several builder methods instead assemble new objects on
 * every call, around the shared executors, preferences and stores. In this file, the
 * BuilderArgHolder's context is read only while the constructor runs.
 */
package app.component;

import dagger.internal.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.util.concurrent.ListeningExecutorService;

import app.core.ads.AdsComponent;
import app.core.ads.AdsSource;
import app.core.ads.impl.AdsSourceImpl;
import app.core.billing.Billing;
import app.core.billing.BillingComponent;
import app.core.billing.inject.BillingFactory;
import app.contacts.component.AccountRanker;
import app.core.main.accounts.ranking.RankerComponent;
import app.contacts.component.ranking.AccountRankerFactory;
import app.core.main.analytics.AnalyticsTracker;
import app.core.main.analytics.config.AnalyticsConfigFactory;
import app.core.main.analytics.config.AnalyticsConfigProvider;
import app.core.main.analytics.sender.AnalyticsSender;
import app.telecom.duo.Token;
import app.core.main.cache.CacheComponent;
import app.core.main.cache.impl.CacheFactory;
import app.core.main.clock.Clock;
import app.core.main.clock.ClockComponent;
import app.core.main.clock.ClockHelper;
import app.core.main.clock.ClockHelperFactory;
import app.dialer.command.Command;
import app.dialer.command.CommandSupplier;
import app.core.main.commands.CommandsComponent;
import app.core.main.commands.impl.BlockingCommand;
import app.dialer.command.builtin.EchoCommand;
import app.core.main.commands.impl.HelpCommand;
import app.dialer.command.builtin.VersionCommand;
import app.core.main.concurrent.executors.BackgroundSchedulerModule;
import app.core.main.concurrent.executors.ComputeSchedulerModule;
import app.core.main.concurrent.executors.ExecutorModule;
import app.core.main.concurrent.executors.ExecutorRegistry;
import app.core.dialer.common.concurrent.ExecutorsBundle;
import app.core.dialer.common.concurrent.ExecutorsComponent;
import app.core.dialer.common.concurrent.ExecutorsImpl;
import app.core.main.concurrent.executors.RetryExecutorModule;
import app.core.main.concurrent.executors.ScheduledExecutorModule;
import app.core.main.concurrent.executors.SchedulerModule;
import app.component.ContextModule;
import app.core.main.context.ContextProvider;
import app.core.main.data.DataComponent;
import app.core.main.data.DataController;
import app.core.main.data.DataSource;
import app.core.main.data.files.DataLoader;
import app.core.main.data.files.DataWriter;
import app.core.main.data.files.FileReader;
import app.core.main.data.files.FileWriter;
import app.core.main.data.sources.PrefsSource;
import app.contacts.provider.PrefsContactSourceProvider;
import app.contacts.provider.ServiceConfig;
import app.contacts.provider.ContextContactSourceProvider;
import app.core.main.data.sync.SyncCoordinator;
import app.core.main.data.sync.SyncSource;
import app.core.main.data.tracking.DataTracker;
import app.core.main.data.tracking.DataTrackerFactory;
import app.core.main.flags.FeatureFlagComponent;
import app.feature.FeatureFlags;
import app.core.main.flags.impl.FeatureFlagsFactory;
import app.core.main.function.Supplier;
import app.core.main.log.LogComponent;
import app.store.Store;
import app.core.main.log.Metrics;
import app.rcs.enrichedcall.EnrichedCallManagerProvider;
import app.core.main.log.impl.MetricsFactory;
import app.calllog.tips.CallNumbers;
import app.core.main.modules.SessionSourceModule;
import app.core.main.network.NetworkComponent;
import app.core.main.notification.NotificationComponent;
import app.core.main.notification.Notifications;
import app.core.main.notification.impl.NotificationsFactory;
import app.core.main.permissions.PermissionComponent;
import app.core.main.permissions.Permissions;
import app.core.main.permissions.impl.PermissionsFactory;
import app.core.main.preferences.PreferencesComponent;
import app.core.main.preferences.PreferencesFactory;
import app.core.main.rating.Rating;
import app.core.main.rating.RatingComponent;
import app.core.main.rating.impl.RatingFactory;
import app.core.main.report.ReportComponent;
import app.core.main.report.ReportService;
import app.core.main.report.ReportServiceFactory;
import app.core.main.report.ReportStore;
import app.core.main.report.ReportStoreFactory;
import app.core.main.report.ReportStoreImpl;
import app.core.main.session.AuthController;
import app.core.main.session.AuthControllerFactory;
import app.core.main.session.PrefsCache;
import app.core.main.session.PrefsCacheFactory;
import app.core.main.session.SessionComponent;
import app.core.main.session.SessionManager;
import app.core.main.session.SessionManagerFactory;
import app.core.main.session.SessionSourceFactory;
import app.core.main.session.auth.AuthComponent;
import app.core.main.session.auth.AuthState;
import app.core.main.session.auth.AuthenticatorFactory;
import app.core.main.session.datastore.DataStore;
import app.core.main.session.datastore.DataStoreFactory;
import app.core.main.session.source.SessionSource;
import app.core.main.session.source.local.SessionStore;
import app.core.main.session.source.local.SessionStoreFactory;
import app.core.main.session.source.remote.SessionDataSource;
import app.core.main.session.source.remote.SessionDataSourceFactory;
import app.core.main.session.store.PrefStore;
import app.core.main.session.store.PrefStoreFactory;
import app.core.main.settings.SettingsComponent;
import app.core.main.settings.SettingsStore;
import app.core.main.settings.SettingsStoreFactory;
import app.core.main.strings.StringFormatter;
import app.core.main.strings.StringResources;
import app.core.main.strings.Strings;
import app.core.main.strings.StringsComponent;
import app.core.main.strings.impl.StringFormatterFactory;
import app.core.main.strings.impl.StringsFactory;
import app.core.main.strings.resources.StringResourcesFactory;
import app.core.main.upload.worker.UploadComponent;
import app.core.main.upload.worker.Uploader;
import app.core.main.upload.worker.UploaderFactory;
import app.core.ui.consent.ConsentComponent;
import app.core.ui.consent.impl.ConsentImpl;
import app.core.ui.resources.inject.ResourcesFactory;

import android.content.SharedPreferences;

import com.google.common.collect.ImmutableMap;

import dagger.internal.DoubleCheck;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;

import javax.inject.Provider;

/**
 * Holds the graph as public fields assigned in the constructor. Providers wrapped by
 * DoubleCheck.provider call their delegate on the first get() and return that same instance
 * afterwards, under a lock, so repeated lookups through the builders share state.
 */
public final class AppComponent implements AppComponentContract {
    /**
     * Initialized at its declaration, which Java runs before the constructor body, so scheduler
     * can wrap it on the constructor's first line; ExecutorModule.INSTANCE is asked for the
     * executor only on the first get().
     */
    public Provider<ExecutorService> backgroundExecutor = DoubleCheck.provider(ExecutorModule.INSTANCE);
    /**
     * Background listening scheduler layered on backgroundExecutor; it is passed to the loaders,
     * writers, caches, sync, auth, analytics and upload pieces built below.
     */
    public Provider<ListeningExecutorService> scheduler;
    /**
     * Wraps the caller's ContextModule. The factories below take this wrapper, while methods that
     * build objects directly unwrap appContext with ContextProvider.getContext instead.
     */
    public ContextProvider contextModule;
    public Provider<SharedPreferences> preferences;
    public Provider<DataStore> dataStoreProvider;
    /**
     * Plain factory over the memoized data store; the session store, loader and writer are all
     * built from it.
     */
    public PrefStoreFactory storeFactory;
    public SessionStoreFactory sessionRepository;
    /**
     * Second listening scheduler, taken from ExecutorRegistry.INSTANCE through SchedulerModule;
     * parts that take both schedulers receive scheduler first and this one second.
     */
    public Provider<ListeningExecutorService> mainScheduler;
    public PrefsContactSourceProvider configStore;
    public ContextContactSourceProvider networkConfig;
    /**
     * Loader and writer take the same three inputs (context, background scheduler, store factory),
     * matching how createDataBundle builds its FileReader and FileWriter.
     */
    public DataLoader dataLoader;
    public DataWriter dataWriter;
    public ClockHelperFactory taskRunner;
    public SyncCoordinator syncCoordinator;
    public DataController dataController;
    /**
     * Memoized report store shared by reportService, ReportBuilder.getStore and each DataTracker
     * from createDataBundle, so all of them see one ReportStoreImpl.
     */
    public Provider<ReportStoreImpl> reportStoreProvider;
    public ReportServiceFactory reportService;
    public PrefsCacheFactory prefsCache;
    public DataTrackerFactory trackerService;
    public SessionDataSourceFactory eventSender;
    public SessionSourceFactory sessionManager;
    public Provider<SessionManager> sessionProvider;
    public AuthenticatorFactory authenticator;
    public Provider<AuthController> authProvider;
    /**
     * The unwrapped ContextModule from the builder argument, kept next to contextModule because
     * createDataBundle and CommandsBuilder pass it to ContextProvider.getContext to get the value
     * their constructors take.
     */
    public ContextModule appContext;
    public Provider<ListeningExecutorService> computeScheduler;
    public SettingsStoreFactory settingsProvider;
    public Provider<SettingsStore> settingsStore;
    public AnalyticsConfigProvider analyticsConfig;
    /**
     * Scheduled and retry executors are memoized here and, in this file, read only when
     * ExecutorBuilder assembles an ExecutorsBundle.
     */
    public Provider<ScheduledExecutorService> scheduledExecutor;
    public Provider<ScheduledExecutorService> retryExecutor;
    public Provider<Token> cacheProvider;
    public Provider<Store> logProvider;
    public Provider<Metrics> metricsProvider;
    public FeatureFlagsFactory featureFlags;
    public Provider<FeatureFlags> featureFlagsProvider;
    public Provider<Billing> billingProvider;
    public Provider<Notifications> notificationProvider;
    public Provider<Permissions> permissionProvider;
    public AnalyticsTracker analyticsTracker;
    public AnalyticsSender analyticsSender;
    public Provider<Uploader> uploadProvider;
    public Provider<AccountRanker> themeProvider;
    public Provider<StringFormatter> formatProvider;
    public Provider<StringResources> resourceProvider;
    public Provider<Strings> stringsProvider;
    public Provider<Rating> ratingProvider;
    public Provider<AdsSource> adsProvider;

    /**
     * Builds every provider in dependency order: each statement reads only fields assigned above
     * it, so moving a line ahead of its inputs would hand a null field to a factory.
     */
    public AppComponent(BuilderArgHolder builderArg) {
        this.scheduler = DoubleCheck.provider(new BackgroundSchedulerModule(this.backgroundExecutor));
        // getContext dereferences builderArg, so a null holder throws NullPointerException here; a
        // holder whose context is unset passes null on to ContextProvider.
        ContextModule contextSource = BuilderArgHolder.getContext(builderArg);
        this.contextModule = new ContextProvider(contextSource);
        // One memoized SharedPreferences for the whole graph, read by the data store, contact
        // sources, sync coordinator, prefs cache and auth controller.
        this.preferences = DoubleCheck.provider(new PreferencesFactory(this.contextModule));
        // Depends on both the context wrapper and the memoized preferences, so preferences must
        // already be assigned.
        this.dataStoreProvider = DoubleCheck.provider(new DataStoreFactory(this.contextModule, this.preferences));
        this.storeFactory = new PrefStoreFactory(this.dataStoreProvider);
        this.sessionRepository = new SessionStoreFactory(this.scheduler, this.storeFactory);
        // Unlike scheduler, this one does not come from backgroundExecutor but from
        // ExecutorRegistry.
        this.mainScheduler = DoubleCheck.provider(new SchedulerModule(ExecutorRegistry.INSTANCE));
        this.configStore = new PrefsContactSourceProvider(this.contextModule, this.preferences, this.scheduler, this.mainScheduler);
        this.networkConfig = new ContextContactSourceProvider(this.contextModule, this.scheduler, this.mainScheduler);
        this.dataLoader = new DataLoader(this.contextModule, this.scheduler, this.storeFactory);
        this.dataWriter = new DataWriter(this.contextModule, this.scheduler, this.storeFactory);
        this.taskRunner = new ClockHelperFactory(this.scheduler);
        // The raw Provider cast lets the ClockHelperFactory be passed where SyncCoordinator
        // expects a provider, so the coordinator obtains clock helpers through its get().
        this.syncCoordinator = new SyncCoordinator(this.scheduler, this.mainScheduler, this.preferences, (Provider) this.taskRunner);
        // Aggregates the two contact sources, the loader, the writer and the sync coordinator;
        // trackerService below reads from this aggregate.
        this.dataController = new DataController(this.configStore, this.networkConfig, this.dataLoader, this.dataWriter, this.syncCoordinator);
        this.reportStoreProvider = DoubleCheck.provider(ReportStoreFactory.INSTANCE);
        // The raw cast lets the provider of the implementation type fit the parameter; the report
        // service gets only the second scheduler.
        this.reportService = new ReportServiceFactory((Provider) this.reportStoreProvider, this.mainScheduler);
        this.prefsCache = new PrefsCacheFactory(this.preferences, this.scheduler);
        // Combines data controller, report service, prefs cache and main scheduler: the same four
        // kinds of input that createDataBundle passes to its DataTracker by hand.
        this.trackerService = new DataTrackerFactory(this.dataController, this.reportService, this.prefsCache, this.mainScheduler);
        this.eventSender = new SessionDataSourceFactory(this.trackerService, this.scheduler, this.mainScheduler);
        this.sessionManager = new SessionSourceFactory(this.sessionRepository, this.eventSender);
        // The session source factory joins the session store with the event sender; this provider
        // memoizes the SessionManager built from it.
        this.sessionProvider = DoubleCheck.provider(new SessionManagerFactory(this.sessionManager));
        this.authenticator = new AuthenticatorFactory(this.scheduler);
        this.authProvider = DoubleCheck.provider(new AuthControllerFactory(this.contextModule, this.sessionManager, this.preferences, this.authenticator, this.reportService, this.prefsCache, this.scheduler, this.mainScheduler));
        // Reads the same holder a second time and keeps the raw ContextModule; both reads return
        // the same object as long as holder.context is not changed in between.
        this.appContext = BuilderArgHolder.getContext(builderArg);
        this.computeScheduler = DoubleCheck.provider(ComputeSchedulerModule.INSTANCE);
        this.settingsProvider = new SettingsStoreFactory(this.contextModule);
        // settingsProvider stays a plain factory while this field memoizes it, so SettingsBuilder
        // returns one shared SettingsStore.
        this.settingsStore = DoubleCheck.provider(this.settingsProvider);
        this.analyticsConfig = new AnalyticsConfigProvider(this.contextModule);
        this.scheduledExecutor = DoubleCheck.provider(ScheduledExecutorModule.INSTANCE);
        this.retryExecutor = DoubleCheck.provider(RetryExecutorModule.INSTANCE);
        this.cacheProvider = DoubleCheck.provider(CacheFactory.INSTANCE);
        this.logProvider = DoubleCheck.provider(EnrichedCallManagerProvider.INSTANCE);
        this.metricsProvider = DoubleCheck.provider(MetricsFactory.INSTANCE);
        this.featureFlags = new FeatureFlagsFactory(this.contextModule);
        // Same pattern as settings: a plain factory plus a memoizing wrapper around it.
        this.featureFlagsProvider = DoubleCheck.provider(this.featureFlags);
        // the resulting provider is not kept
        DoubleCheck.provider(ResourcesFactory.INSTANCE);
        this.billingProvider = DoubleCheck.provider(BillingFactory.INSTANCE);
        this.notificationProvider = DoubleCheck.provider(NotificationsFactory.INSTANCE);
        this.permissionProvider = DoubleCheck.provider(PermissionsFactory.INSTANCE);
        this.analyticsTracker = new AnalyticsTracker(this.contextModule, this.analyticsConfig, AnalyticsConfigFactory.INSTANCE);
        this.analyticsSender = new AnalyticsSender(this.contextModule, this.scheduler);
        // analyticsSender is cast to a raw Provider for the factory; the uploader is memoized, so
        // UploadBuilder hands out one instance.
        this.uploadProvider = DoubleCheck.provider(new UploaderFactory(this.contextModule, this.scheduler, this.analyticsTracker, (Provider) this.analyticsSender));
        this.themeProvider = DoubleCheck.provider(AccountRankerFactory.INSTANCE);
        this.formatProvider = DoubleCheck.provider(StringFormatterFactory.INSTANCE);
        this.resourceProvider = DoubleCheck.provider(StringResourcesFactory.INSTANCE);
        this.stringsProvider = DoubleCheck.provider(StringsFactory.INSTANCE);
        this.ratingProvider = DoubleCheck.provider(RatingFactory.INSTANCE);
        // AdsSourceImpl is built right here and serves as the Provider that DoubleCheck calls on
        // the first get(); later calls reuse that result.
        this.adsProvider = DoubleCheck.provider(new AdsSourceImpl(this.contextModule));
    }

    /**
     * Each builder accessor returns a new inner instance. The builders hold no fields of their own
     * and read the enclosing component's fields at call time.
     */
    @Override
    public BillingComponent billingBuilder() {
        return new BillingBuilder();
    }

    @Override
    public ConsentComponent consentBuilder() {
        return new ConsentBuilder();
    }

    @Override
    public SessionComponent sessionBuilder() {
        return new SessionBuilder();
    }

    @Override
    public AuthComponent authBuilder() {
        return new AuthBuilder();
    }

    @Override
    public CommandsComponent commandsBuilder() {
        return new CommandsBuilder();
    }

    @Override
    public SettingsComponent settingsBuilder() {
        return new SettingsBuilder();
    }

    @Override
    public ExecutorsComponent executorBuilder() {
        return new ExecutorBuilder();
    }

    @Override
    public CacheComponent cacheBuilder() {
        return new CacheBuilder();
    }

    @Override
    public LogComponent logBuilder() {
        return new LogBuilder();
    }

    @Override
    public NetworkComponent networkBuilder() {
        return new NetworkBuilder();
    }

    /**
     * Assembles a new DataTracker on each call from the unwrapped context, both schedulers, and
     * fresh sources, report service and cache. Only the memoized preferences, schedulers, data
     * store and report store are shared between calls.
     */
    public final DataTracker createDataBundle() {
        PrefsSource prefsSource = new PrefsSource(ContextProvider.getContext(this.appContext), this.preferences.get(), this.scheduler.get(), this.mainScheduler.get());
        ServiceConfig serviceConfig = new ServiceConfig(ContextProvider.getContext(this.appContext), this.scheduler.get(), this.mainScheduler.get());
        // FileReader and FileWriter each get their own PrefStore from createPrefStore, both backed
        // by the one memoized DataStore.
        FileReader fileReader = new FileReader(ContextProvider.getContext(this.appContext), this.scheduler.get(), createPrefStore());
        FileWriter fileWriter = new FileWriter(ContextProvider.getContext(this.appContext), this.scheduler.get(), createPrefStore());
        // CallNumbers.create combines the five sources into an ImmutableList; the sync source
        // receives a fresh ClockHelper.
        ImmutableList<DataSource> dataSources = CallNumbers.create(prefsSource, serviceConfig, fileReader, fileWriter, new SyncSource(this.scheduler.get(), this.mainScheduler.get(), this.preferences.get(), createClockHelper()));
        // Throws NullPointerException with this message if create returns null, before the report
        // service, cache or tracker are built.
        Preconditions.checkNotNull(dataSources, "Cannot return null from a non-@Nullable @Provides method");
        ReportService reportSource = new ReportService(this.reportStoreProvider.get(), this.mainScheduler.get());
        PrefsCache prefsCacheInstance = new PrefsCache(this.preferences.get(), this.scheduler.get());
        return new DataTracker(dataSources, reportSource, prefsCacheInstance, this.mainScheduler.get());
    }

    /**
     * New PrefStore per call; only the wrapped DataStore is shared.
     */
    public final PrefStore createPrefStore() {
        return new PrefStore(this.dataStoreProvider.get());
    }

    /**
     * New ClockHelper per call over the shared background scheduler; ClockBuilder.getClock returns
     * one of these, so callers do not share a Clock.
     */
    public final ClockHelper createClockHelper() {
        return new ClockHelper(this.scheduler.get());
    }

    @Override
    public FeatureFlagComponent featureFlagBuilder() {
        return new FeatureFlagBuilder();
    }

    @Override
    public ReportComponent reportBuilder() {
        return new ReportBuilder();
    }

    @Override
    public DataComponent dataBuilder() {
        return new DataBuilder();
    }

    @Override
    public NotificationComponent notificationBuilder() {
        return new NotificationBuilder();
    }

    @Override
    public PermissionComponent permissionBuilder() {
        return new PermissionBuilder();
    }

    @Override
    public RankerComponent themeBuilder() {
        return new ThemeBuilder();
    }

    @Override
    public StringsComponent stringsBuilder() {
        return new StringsBuilder();
    }

    @Override
    public ClockComponent clockBuilder() {
        return new ClockBuilder();
    }

    @Override
    public PreferencesComponent preferencesBuilder() {
        return new PreferencesBuilder();
    }

    @Override
    public RatingComponent ratingBuilder() {
        return new RatingBuilder();
    }

    @Override
    public UploadComponent uploadBuilder() {
        return new UploadBuilder();
    }

    @Override
    public AdsComponent adsBuilder() {
        return new AdsBuilder();
    }

    public final class AdsBuilder extends AdsComponent {
        public AdsBuilder() {
        }

        @Override
        public AdsSource getAds() {
            // Returns the single memoized AdsSource; the first call runs AdsSourceImpl's get().
            return AppComponent.this.adsProvider.get();
        }
    }

    /**
     * Overrides nothing, so it behaves exactly as RatingComponent.
     */
    public final class RatingBuilder extends RatingComponent {
        public RatingBuilder() {
        }
    }

    public final class PreferencesBuilder extends PreferencesComponent {
        public PreferencesBuilder() {
        }

        @Override
        public SharedPreferences getPreferences() {
            // Same SharedPreferences instance that the whole component uses.
            return AppComponent.this.preferences.get();
        }
    }

    public final class ClockBuilder extends ClockComponent {
        public ClockBuilder() {
        }

        @Override
        public Clock getClock() {
            // Builds a new ClockHelper on each call instead of reusing one.
            return AppComponent.this.createClockHelper();
        }
    }

    public final class StringsBuilder extends StringsComponent {
        public StringsBuilder() {
        }

        @Override
        public Strings getStrings() {
            // Memoized, so every StringsBuilder returns the same Strings.
            return AppComponent.this.stringsProvider.get();
        }
    }

    public final class ThemeBuilder extends RankerComponent {
        public ThemeBuilder() {
        }

        @Override
        public AccountRanker getRanker() {
            // Memoized AccountRanker from AccountRankerFactory.INSTANCE, shared across calls.
            return AppComponent.this.themeProvider.get();
        }
    }

    public final class UploadBuilder extends UploadComponent {
        public UploadBuilder() {
        }

        @Override
        public Uploader getUpload() {
            // Returns the one uploader wired with the analytics tracker and sender.
            return AppComponent.this.uploadProvider.get();
        }
    }

    public final class PermissionBuilder extends PermissionComponent {
        public PermissionBuilder() {
        }

        @Override
        public Permissions getPermissions() {
            // Memoized, so all callers share one Permissions.
            return AppComponent.this.permissionProvider.get();
        }
    }

    public final class NotificationBuilder extends NotificationComponent {
        public NotificationBuilder() {
        }
    }

    public final class DataBuilder extends DataComponent {
        public DataBuilder() {
        }
    }

    public final class BillingBuilder extends BillingComponent {
        public BillingBuilder() {
        }
    }

    public final class ReportBuilder extends ReportComponent {
        public ReportBuilder() {
        }

        @Override
        public ReportStore getStore() {
            // Exposes the same ReportStoreImpl that reportService and each DataTracker use.
            return AppComponent.this.reportStoreProvider.get();
        }
    }

    public final class FeatureFlagBuilder extends FeatureFlagComponent {
        public FeatureFlagBuilder() {
        }
    }

    public final class NetworkBuilder extends NetworkComponent {
        public NetworkBuilder() {
        }
    }

    public final class LogBuilder extends LogComponent {
        public LogBuilder() {
        }

        @Override
        public Store getStore() {
            // Memoized Store from EnrichedCallManagerProvider.INSTANCE, shared across calls.
            return AppComponent.this.logProvider.get();
        }
    }

    public final class CacheBuilder extends CacheComponent {
        public CacheBuilder() {
        }

        @Override
        public Token getComponent() {
            // Memoized Token from CacheFactory.INSTANCE.
            return AppComponent.this.cacheProvider.get();
        }
    }

    public final class ExecutorBuilder extends ExecutorsComponent {
        public ExecutorBuilder() {
        }

        @Override
        public ListeningExecutorService getTaskExecutor() {
            // Returns the background listening scheduler, not mainScheduler.
            return AppComponent.this.scheduler.get();
        }

        @Override
        public ExecutorsBundle getExecutorsBundle() {
            // Builds a new ExecutorsImpl per call from three memoized executors plus
            // ExecutorRegistry.getExecutor(), which is fetched on each call rather than through a
            // DoubleCheck provider.
            ExecutorService background = AppComponent.this.backgroundExecutor.get();
            ScheduledExecutorService scheduled = AppComponent.this.scheduledExecutor.get();
            ExecutorService registered = ExecutorRegistry.getExecutor();
            ScheduledExecutorService retry = AppComponent.this.retryExecutor.get();
            return new ExecutorsImpl(background, scheduled, registered, retry);
        }
    }

    public final class CommandsBuilder extends CommandsComponent {
        public CommandsBuilder() {
        }

        @Override
        public Supplier<ImmutableMap<String, Command>> getCommandSupplier() {
            // Builds four new commands and a new CommandSupplier on every call, keyed by literal
            // names; only the blocking command also takes the background scheduler.
            AppComponent component = AppComponent.this;
            HelpCommand helpCommand = new HelpCommand(ContextProvider.getContext(component.appContext));
            VersionCommand versionCommand = new VersionCommand(ContextProvider.getContext(component.appContext));
            EchoCommand echoCommand = new EchoCommand();
            BlockingCommand blockingCommand = new BlockingCommand(ContextProvider.getContext(component.appContext), component.scheduler.get());
            CommandSupplier.CommandSupplierBuilder builder = CommandSupplier.builder();
            builder.add("help", helpCommand);
            builder.add("version", versionCommand);
            builder.add("echo", echoCommand);
            builder.add("blocking", blockingCommand);
            CommandSupplier commandSupplier = builder.build();
            // Throws NullPointerException with this message if the builder returns null.
            Preconditions.checkNotNull(commandSupplier, "Cannot return null from a non-@Nullable @Provides method");
            return commandSupplier;
        }
    }

    public final class SettingsBuilder extends SettingsComponent {
        public SettingsBuilder() {
        }

        @Override
        public SettingsStore getSettings() {
            // Returns the one memoized SettingsStore.
            return AppComponent.this.settingsStore.get();
        }
    }

    public final class AuthBuilder extends AuthComponent {
        public AuthBuilder() {
        }

        @Override
        public AuthState getAuthState() {
            // Each call builds its own SessionStore, DataTracker and SessionDataSource, so two
            // AuthState objects never share these, though they do share schedulers, preferences,
            // data store and report store through the memoized providers.
            AppComponent component = AppComponent.this;
            SessionStore sessionStore = new SessionStore(component.scheduler.get(), component.createPrefStore());
            DataTracker dataTracker = component.createDataBundle();
            // Combines the fresh session store with a session data source built over the fresh
            // tracker and both schedulers.
            SessionSource sessionSource = SessionSourceModule.createSessionSource(sessionStore, new SessionDataSource(dataTracker, component.scheduler.get(), component.mainScheduler.get()));
            // Throws NullPointerException with this message if createSessionSource returns null,
            // before any AuthState is built.
            Preconditions.checkNotNull(sessionSource, "Cannot return null from a non-@Nullable @Provides method");
            return new AuthState(sessionSource);
        }
    }

    public final class SessionBuilder extends SessionComponent {
        public SessionBuilder() {
        }
    }

    public final class ConsentBuilder extends ConsentComponent {
        public ConsentBuilder() {
        }

        @Override
        public ConsentImpl getConsent() {
            // New ConsentImpl per call, built without any of the component's dependencies.
            return new ConsentImpl();
        }
    }

    /**
     * Carries the caller's context into the constructor; its public context field must be set
     * before new AppComponent(holder) runs.
     */
    public static final class BuilderArgHolder {
        public ContextModule context;

        public BuilderArgHolder() {
        }

        /**
         * Static accessor that dereferences the holder, so passing null throws
         * NullPointerException.
         */
        public static ContextModule getContext(BuilderArgHolder builderArgHolder) {
            return builderArgHolder.context;
        }
    }
}
