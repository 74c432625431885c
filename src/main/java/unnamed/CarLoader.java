package unnamed;

import com.obtetec.GetTaxi.TaxiApp;

/**
 * Loads the car kinds offered to the member after login (procedure sp_app_get_car_s) into the "PickTeam" preferences under "car_list".
 */
public class CarLoader extends GatewayListLoader {
    public CarLoader(TaxiApp app) {
        super(app, "sp_app_get_car_s", "car_list");
    }
}
