/*
 * Supplies a TaskScheduler from four providers. Each get call reads the context, event store,
 * config and clock from the providers and passes them to SchedulerModule.workScheduler. A null
 * result is rejected through ProvisionChecks with the given message. create and the constructor
 * only store the providers.
 */
package unnamed;

import android.content.Context;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig;

public final class SchedulerFactory implements ProviderFactory<TaskScheduler> {
    public final ValueProvider<Context> contextProvider;
    public final ValueProvider<EventStoreClient> dbProvider;
    public final ValueProvider<SchedulerConfig> configProvider;
    public final ValueProvider<TimeSource> clockProvider;

    public SchedulerFactory(ValueProvider<Context> contextProvider, ValueProvider<EventStoreClient> dbProvider, ValueProvider<SchedulerConfig> configProvider, ValueProvider<TimeSource> clockProvider) {
        this.contextProvider = contextProvider;
        this.dbProvider = dbProvider;
        this.configProvider = configProvider;
        this.clockProvider = clockProvider;
    }

    public static SchedulerFactory create(ValueProvider<Context> contextProvider, ValueProvider<EventStoreClient> dbProvider, ValueProvider<SchedulerConfig> configProvider, ValueProvider<TimeSource> clockProvider) {
        return new SchedulerFactory(contextProvider, dbProvider, configProvider, clockProvider);
    }

    public static TaskScheduler provideScheduler(Context context, EventStoreClient eventStore, SchedulerConfig config, TimeSource clock) {
        // The message is used when workScheduler returns null.
        return ProvisionChecks.checkNotNull(SchedulerModule.workScheduler(context, eventStore, config, clock), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public TaskScheduler get() {
        // A new get call repeats the provider reads and the scheduler construction. It does not
        // cache the scheduler.
        return provideScheduler(contextProvider.get(), dbProvider.get(), configProvider.get(), clockProvider.get());
    }
}
