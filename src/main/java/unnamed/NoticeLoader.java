package unnamed;

import com.obtetec.GetTaxi.TaxiApp;

/**
 * Loads the notices for the member after login (procedure sp_app_get_notice_s) into the "PickTeam" preferences under "notice_list".
 */
public class NoticeLoader extends GatewayListLoader {
    public NoticeLoader(TaxiApp app) {
        super(app, "sp_app_get_notice_s", "notice_list");
    }
}
