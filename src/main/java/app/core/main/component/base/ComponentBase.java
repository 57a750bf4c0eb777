/*
 * Entry point of the app's object graph: each method returns the component for one area, and
 * callers such as HelpCommand cast the application's component to this type to reach them. None of
 * the methods take arguments; what each component hands out is defined with that component.
 */
package app.core.main.component.base;

import app.core.ads.AdsComponent;
import app.core.billing.BillingComponent;
import app.core.dialer.common.concurrent.ExecutorsComponent;
import app.core.main.accounts.ranking.RankerComponent;
import app.core.main.cache.CacheComponent;
import app.core.main.clock.ClockComponent;
import app.core.main.commands.CommandsComponent;
import app.core.main.data.DataComponent;
import app.core.main.flags.FeatureFlagComponent;
import app.core.main.log.LogComponent;
import app.core.main.network.NetworkComponent;
import app.core.main.notification.NotificationComponent;
import app.core.main.permissions.PermissionComponent;
import app.core.main.preferences.PreferencesComponent;
import app.core.main.rating.RatingComponent;
import app.core.main.report.ReportComponent;
import app.core.main.session.SessionComponent;
import app.core.main.session.auth.AuthComponent;
import app.core.main.settings.SettingsComponent;
import app.core.main.strings.StringsComponent;
import app.core.main.upload.worker.UploadComponent;
import app.core.ui.consent.ConsentComponent;

/** The builders of every part of the app's object graph. */
public interface ComponentBase {
    BillingComponent billingBuilder();

    ConsentComponent consentBuilder();

    SessionComponent sessionBuilder();

    AuthComponent authBuilder();

    /**
     * HelpCommand gets the command map from this component's command supplier.
     */
    CommandsComponent commandsBuilder();

    SettingsComponent settingsBuilder();

    ExecutorsComponent executorBuilder();

    /**
     * CacheComponent is a ServiceLocator, so this also gives the video calling app's tags.
     */
    CacheComponent cacheBuilder();

    LogComponent logBuilder();

    NetworkComponent networkBuilder();

    FeatureFlagComponent featureFlagBuilder();

    ReportComponent reportBuilder();

    DataComponent dataBuilder();

    NotificationComponent notificationBuilder();

    PermissionComponent permissionBuilder();

    /**
     * Returns the RankerComponent, the contacts component that hands out the ranker of phone
     * accounts.
     */
    RankerComponent themeBuilder();

    StringsComponent stringsBuilder();

    /**
     * Its getClock gives the app's Clock.
     */
    ClockComponent clockBuilder();

    PreferencesComponent preferencesBuilder();

    RatingComponent ratingBuilder();

    UploadComponent uploadBuilder();

    AdsComponent adsBuilder();
}
