package unnamed;

/** The service that AppServiceFactory provides (a type only: its callers call no member). */
public interface AppService {
}
