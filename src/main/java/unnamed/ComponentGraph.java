/*
 * Wires a dependency graph in which a context provider feeds Providers.singleton-wrapped providers
 * for a session, a repository, a client, a service and finally a facade. Each provider is built
 * from the providers created before it. getFacade reads only the last one.
 */
package unnamed;

public final class ComponentGraph {
  public final ComponentGraph self = this;
  public final Provider clientProvider;
  public final Provider contextProvider;
  public final Provider facadeProvider;
  public final Provider repositoryProvider;
  public final Provider serviceProvider;
  public final Provider sessionProvider;

  /**
   * Construction order matters: each factory receives providers assigned earlier in this
   * constructor, so reordering the steps would pass null providers.
   */
  public ComponentGraph(AppModule appModule, SessionModule sessionModule) {
    Provider context =
            new ContextProvider(appModule);
    this.contextProvider = context;
    Provider sessionProvider2 =
            Providers.singleton(
                    new SessionFactory(context));
    this.sessionProvider = sessionProvider2;
    this.repositoryProvider =
            Providers.singleton(
                    new RepositoryFactory(context, sessionProvider2));
    Provider clientProvider2 =
            Providers.singleton(new ClientFactory(this.contextProvider));
    this.clientProvider = clientProvider2;
    Provider serviceProvider2 =
            Providers.singleton(
                    new ServiceFactory(this.repositoryProvider, clientProvider2, this.contextProvider));
    this.serviceProvider = serviceProvider2;
    this.facadeProvider =
            Providers.singleton(new FacadeFactory(serviceProvider2));
  }

  /**
   * The provider's value is cast to ComponentFacade, and a value of any other type fails here with
   * ClassCastException.
   */
  public final ComponentFacade getFacade() {
    return (ComponentFacade) this.facadeProvider.get();
  }
}
