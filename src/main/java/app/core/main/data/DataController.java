/*
 * Asks five providers for one source each and passes them to CallNumbers.create, whose result is
 * the list returned. Every get() calls all five providers again, so whether the sources are new or
 * shared is decided by those providers, not here.
 */
package app.core.main.data;

import app.calllog.tips.CallNumbers;
import app.contacts.provider.ServiceConfig;
import app.core.main.data.files.DataLoader;
import app.core.main.data.files.DataWriter;
import app.core.main.data.files.FileReader;
import app.core.main.data.files.FileWriter;
import app.core.main.data.sources.PrefsSource;
import app.core.main.data.sync.SyncCoordinator;
import app.core.main.data.sync.SyncSource;
import com.google.common.collect.ImmutableList;
import dagger.internal.Factory;
import javax.inject.Provider;

/** The data sources, in the order prefs, service config, reader, writer, sync. */
public final class DataController implements Factory<ImmutableList<DataSource>> {
    /**
     * The providers are called only inside get() and never in the constructor, so building this
     * factory resolves none of its sources.
     */
    public final Provider<PrefsSource> prefsSource;
    public final Provider<ServiceConfig> serviceConfig;
    public final Provider<FileReader> fileReader;
    public final Provider<FileWriter> fileWriter;
    public final Provider<SyncSource> syncSource;

    public DataController(Provider<PrefsSource> prefsSource, Provider<ServiceConfig> serviceConfig, Provider<FileReader> fileReader, Provider<FileWriter> fileWriter, Provider<SyncSource> syncSource) {
        this.prefsSource = prefsSource;
        this.serviceConfig = serviceConfig;
        this.fileReader = fileReader;
        this.fileWriter = fileWriter;
        this.syncSource = syncSource;
    }

    @Override
    public ImmutableList<DataSource> get() {
        // Java evaluates arguments left to right, so the prefs provider runs first and the sync
        // provider last. If any provider throws, the list is never built.
        return CallNumbers.create(this.prefsSource.get(), this.serviceConfig.get(), this.fileReader.get(), this.fileWriter.get(), this.syncSource.get());
    }
}
