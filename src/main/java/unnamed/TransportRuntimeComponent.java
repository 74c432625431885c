/*
 * Hand-wired dependency graph for the transport runtime. initialize creates every provider in
 * dependency order, and each factory is given providers created earlier in the same method, so
 * moving a line above its inputs would pass null. Some providers are wrapped in
 * DoubleCheck.provider, others are plain factories. getUploader and getSchedulingContext expose
 * two of the resulting objects, and Builder is the entry point that supplies the Context.
 */
package unnamed;

import android.content.Context;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig;

import java.util.concurrent.Executor;

public final class TransportRuntimeComponent extends TransportComponent {
  @Override
  public EventStoreClient getUploader() {
    return uploaderProvider.get();
  }

  @Override
  public SchedulingContext getSchedulingContext() {
    return transportRuntimeProvider.get();
  }

  /**
   * Builds the whole graph at once. Callers normally go through builder().
   */
  public TransportRuntimeComponent(Context context) {
    initialize(context);
  }

  public static ComponentBuilder builder() {
    return new Builder();
  }

  public Provider<Executor> executorProvider;

  public Provider<Context> contextProvider;

  public Provider<String> packageNameProvider;

  public Provider<EventStore> uploaderProvider;

  public Provider<Uploader> runtimeProvider;

  public Provider<Worker> workerProvider;

  public Provider<Backend> backendProvider;

  public Provider<SchedulingContext> transportRuntimeProvider;

  public Provider<SchedulingStrategy> schedulingProvider;

  public Provider<SchedulerConfig> schedulerConfigProvider;

  public Provider schedulerProvider;

  public Provider eventStoreProvider;

  public Provider schemaManagerProvider;

  @SuppressWarnings("unchecked")
  public final void initialize(final Context context) {
    // Created first because the backend, runtime and worker all take it.
    this.executorProvider = DoubleCheck.provider(ExecutorModule_ExecutorFactory.create());
    this.contextProvider = ContextModule_ContextFactory.create(context);
    // Depends on the context and both clocks. The scheduler provider below is built from it.
    this.schemaManagerProvider =
        SchemaManager_Factory.create(
            contextProvider, TimeModule_EventClockFactory.create(), TimeModule_UptimeClockFactory.create());
    this.schedulerProvider =
        DoubleCheck.provider(
            SchedulingModule_SchedulerFactoryFactory.create(contextProvider, schemaManagerProvider));
    this.eventStoreProvider =
        EventStoreModule_EventStoreStoreFactory.create(
            contextProvider,
            EventStoreModule_DictionaryFactory.create(),
            EventStoreModule_VersionFactory.create());
    this.packageNameProvider =
        DoubleCheck.provider(PackageNameModule_PackageNameFactory.create(contextProvider));
    // Combines both clocks, the store config, the event store and the package name.
    this.uploaderProvider =
        DoubleCheck.provider(
            EventStoreModule_UploaderStoreFactory.create(
                TimeModule_EventClockFactory.create(),
                TimeModule_UptimeClockFactory.create(),
                EventStoreConfig_Factory.create(),
                eventStoreProvider,
                packageNameProvider));
    this.schedulerConfigProvider =
        SchedulingConfigModule_ConfigFactory.create(TimeModule_EventClockFactory.create());
    this.schedulingProvider =
        SchedulingModule_WorkSchedulerFactory.create(
            contextProvider, uploaderProvider, schedulerConfigProvider, TimeModule_UptimeClockFactory.create());
    this.backendProvider =
        BackendModule_BackendRegistryFactory.create(
            executorProvider,
            schedulerProvider,
            schedulingProvider,
            uploaderProvider,
            uploaderProvider);
    // uploaderProvider fills three separate parameters here.
    this.runtimeProvider = RuntimeModule_UploaderFactory.create(contextProvider, schedulerProvider, uploaderProvider, schedulingProvider, executorProvider, uploaderProvider, TimeModule_EventClockFactory.create(), TimeModule_UptimeClockFactory.create(), uploaderProvider);
    this.workerProvider = WorkerFactory_Factory.create(executorProvider, uploaderProvider, schedulingProvider, uploaderProvider);
    // Built last because it needs the backend, runtime and worker providers.
    this.transportRuntimeProvider =
        DoubleCheck.provider(
            RuntimeModule_TransportRuntimeFactory.create(
                TimeModule_EventClockFactory.create(),
                TimeModule_UptimeClockFactory.create(),
                backendProvider,
                runtimeProvider,
                workerProvider));
  }

  /**
   * setContext passes the context through checkNotNull, and build checks it with
   * checkBuilderRequirement before constructing the component.
   */
  public static final class Builder implements TransportComponent.ComponentBuilder {
    public Context context;

    @Override
    public Builder setContext(Context context) {
      this.context = Preconditions.checkNotNull(context);
      return this;
    }

    @Override
    public TransportComponent build() {
      Preconditions.checkBuilderRequirement(context, Context.class);
      return new TransportRuntimeComponent(context);
    }
  }

}
