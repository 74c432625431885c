package unnamed;

/** Holds the AppService module that AppServiceFactory provides. */
public final class ModuleContext {
    public static AppService module;

    public static AppService getModule() {
        return module;
    }
}
