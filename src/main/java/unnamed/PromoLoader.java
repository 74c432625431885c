package unnamed;

import com.obtetec.GetTaxi.TaxiApp;

/**
 * Loads the promotions offered to the member after login (procedure sp_app_get_promo_s) into the "PickTeam" preferences under "promo_list".
 */
public class PromoLoader extends GatewayListLoader {
    public PromoLoader(TaxiApp app) {
        super(app, "sp_app_get_promo_s", "promo_list");
    }
}
