/*
 * Drives the favourite-place screens end to end under Robolectric. Each result is checked twice:
 * once on the screens through AppStart, and once in what the Backend stores for the member's phone
 * number. Each test opens screens by clicking and takes the screen in front with AppStart.follow.
 * It comes back with AppStart.result from the screen follow returned, so the calls run in the
 * order the screens open. The helpers menu, search, row and rows are shared by the tests. Each
 * test uses its own phone number, so backend.favorites lookups only see that test's places.
 */
package com.obtetec.GetTaxi.favorite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.obtetec.GetTaxi.AppStart;
import com.obtetec.GetTaxi.RatingTest;
import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.airporttaxi.R;
import com.obtetec.util.ClickableRecyclerView;

import backend.Backend;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FavoritePlaceTest {
    /**
     * Set before each test by startAtTaipeiMainStation; the tests read stored favourites from it
     * by phone number.
     */
    private Backend backend;

    @Before
    public void startAtTaipeiMainStation() throws Exception {
        // Runs before every test: the Backend comes from Backend.start, and the location is fixed
        // at 25.0478, 121.517 before any screen is opened.
        backend = Backend.start();
        AppStart.locate(25.0478, 121.517);
    }

    /** Home's personal button: the menu. */
    static Activity menu(Activity home) {
        // Clicks the home screen's personal button and hands back the screen that click brought to
        // the front, which the tests use as the menu.
        home.findViewById(R.id.btn_personal).performClick();
        return AppStart.follow(home);
    }

    /** The address search that the screen opened: the place typed and its suggestion picked, handed back. */
    public static Activity search(Activity screen, String place) {
        // The caller must already have clicked the field that opens the search. This takes the
        // search screen, types the place and lets AppStart settle before tapping the first
        // suggestion (row 0). It then returns what AppStart.result gives for the search going back
        // to screen; callers mostly read the filled address field instead.
        Activity search = AppStart.follow(screen);
        ((EditText) search.findViewById(R.id.text_address)).setText(place);
        AppStart.settle();
        AppStart.tapRow(search.findViewById(R.id.list_autocomplete), 0);
        return AppStart.result(search, screen);
    }

    /**
     * Reads the text of view id inside the laid-out child at position of list_favorite, so
     * position counts rows on screen, not adapter items.
     */
    static String row(Activity list, int position, int id) {
        return AppStart.text(((ClickableRecyclerView) list.findViewById(R.id.list_favorite)).getChildAt(position), id);
    }

    /**
     * Counts laid-out children of list_favorite; the first test's last check counts adapter items
     * with getItemCount instead.
     */
    static int rows(Activity list) {
        return ((ClickableRecyclerView) list.findViewById(R.id.list_favorite)).getChildCount();
    }

    /**
     * Strings come from the app instance, so the checks compare against the app's own resource
     * text rather than a copied literal.
     */
    static String getString(int id) {
        return TaxiApp.getInstance().getString(id);
    }

    @Test
    public void addsHomeInTheSettingsByItsAddressAndListsIt() throws Exception {
        // Path to the home setting: home screen, then menu, then settings, where the home button
        // opens an add screen titled favorite_new_home.
        Activity menu = menu(AppStart.home("0912001001"));
        menu.findViewById(R.id.btn_setting).performClick();
        Activity setting = AppStart.follow(menu);
        setting.findViewById(R.id.btn_home).performClick();
        Activity adding = AppStart.follow(setting);
        assertEquals(getString(R.string.favorite_new_home), AppStart.text(adding, R.id.title));
        adding.findViewById(R.id.text_address).performClick();
        search(adding, "Taipei 101");
        // The field shows the suggestion's full street address, not the typed text.
        assertEquals("臺北市信義區信義路五段7號", AppStart.text(adding, R.id.text_address));
        adding.findViewById(R.id.btn_complete).performClick();
        // Completing goes straight back to settings with no naming step, and the home title comes
        // back as 住家.
        AppStart.result(adding, setting);
        assertEquals("住家", AppStart.text(setting, R.id.text_home_title));
        assertEquals("臺北市信義區信義路五段7號", AppStart.text(setting, R.id.text_home_address));

        setting.findViewById(R.id.btn_favorite).performClick();
        Activity list = AppStart.follow(setting);
        // Exactly one favourite exists, the home just saved.
        assertEquals(1, rows(list));
        assertEquals("住家", row(list, 0, R.id.text_name));
        assertEquals("臺北市信義區信義路五段7號", row(list, 0, R.id.text_address));

        List<JSONObject> kept = backend.favorites("0912001001");
        assertEquals(1, kept.size());
        assertEquals("home", kept.get(0).getString("type"));
        assertEquals("住家", kept.get(0).getString("name"));
        assertEquals("臺北市信義區信義路五段7號", kept.get(0).getString("addr"));
        // The stored record keeps type home, the shown name, the address, and the latitude as a
        // string, so the check compares the exact digits 25.033964.
        assertEquals("25.033964", kept.get(0).getString("lat"));

        // Home, opened again, lists it once.
        Activity home = AppStart.follow(AppStart.launch());
        // Counted through the adapter of the relaunched home screen's list, so the same home
        // listed twice there would give 2.
        assertEquals(1, ((ClickableRecyclerView) home.findViewById(R.id.list_favorite)).getAdapter().getItemCount());
    }

    @Test
    public void namesAPlaceThenRenamesMovesAndDeletesIt() throws Exception {
        Activity menu = menu(AppStart.home("0912001002"));
        menu.findViewById(R.id.btn_favorite).performClick();
        Activity list = AppStart.follow(menu);
        // A new member starts with no favourites.
        assertEquals(0, rows(list));
        // None here nor on the place service: the list asks once more, then stays.
        Object shown = ((ClickableRecyclerView) list.findViewById(R.id.list_favorite)).getAdapter();
        AppStart.wait(5);
        // The same adapter object after AppStart.wait(5) means the list was not given a new
        // adapter.
        assertSame(shown, ((ClickableRecyclerView) list.findViewById(R.id.list_favorite)).getAdapter());

        list.findViewById(R.id.btn_new_favorite).performClick();
        // Unlike the home path, completing this add screen opens a naming screen that shows the
        // chosen address.
        Activity adding = AppStart.follow(list);
        adding.findViewById(R.id.text_address).performClick();
        search(adding, "Taipei City Hall");
        adding.findViewById(R.id.btn_complete).performClick();
        Activity naming = AppStart.follow(adding);
        assertEquals("臺北市信義區市府路1號", AppStart.text(naming, R.id.edit_address));
        ((EditText) naming.findViewById(R.id.edit_name)).setText("Gym");
        naming.findViewById(R.id.btn_complete).performClick();
        // Results are taken in the reverse order of opening: naming back to adding, then adding
        // back to the list.
        AppStart.result(naming, adding);
        AppStart.result(adding, list);
        assertEquals(1, rows(list));
        assertEquals("Gym", row(list, 0, R.id.text_name));
        // A place named by the member is stored with type self, while a home is stored with type
        // home.
        assertEquals("self", backend.favorites("0912001002").get(0).getString("type"));
        assertEquals("Gym", backend.favorites("0912001002").get(0).getString("name"));

        // Renamed and moved to Taipei 101 on its detail.
        AppStart.tapRow(list.findViewById(R.id.list_favorite), 0);
        // The detail screen edits name and address together; one complete saves both, and the
        // backend still holds a single record.
        Activity detail = AppStart.follow(list);
        assertEquals("Gym", AppStart.text(detail, R.id.edit_name));
        ((EditText) detail.findViewById(R.id.edit_name)).setText("Office");
        detail.findViewById(R.id.edit_address).performClick();
        search(detail, "Taipei 101");
        assertEquals("臺北市信義區信義路五段7號", AppStart.text(detail, R.id.edit_address));
        detail.findViewById(R.id.btn_complete).performClick();
        AppStart.result(detail, list);
        assertEquals(1, rows(list));
        assertEquals("Office", row(list, 0, R.id.text_name));
        assertEquals("臺北市信義區信義路五段7號", row(list, 0, R.id.text_address));
        List<JSONObject> kept = backend.favorites("0912001002");
        assertEquals(1, kept.size());
        assertEquals("Office", kept.get(0).getString("name"));
        assertEquals("臺北市信義區信義路五段7號", kept.get(0).getString("addr"));

        // Deleted once confirmed.
        AppStart.tapRow(list.findViewById(R.id.list_favorite), 0);
        detail = AppStart.follow(list);
        detail.findViewById(R.id.btn_delete).performClick();
        // Delete asks first with favorite_delete_hint; press(1) confirms it here, whereas press(0)
        // in a later test keeps the place.
        assertEquals(getString(R.string.favorite_delete_hint), AppStart.message());
        AppStart.press(1);
        AppStart.result(detail, list);
        // The row is gone on screen and in the backend.
        assertEquals(0, rows(list));
        assertTrue(backend.favorites("0912001002").isEmpty());
    }

    @Test
    public void thePinScreenSavesHomeAndHandsBackThePickedFavorite() throws Exception {
        Activity home = AppStart.home("0912001003");
        home.findViewById(R.id.text_destination).performClick();
        // The pin screen is reached from the home screen's destination field, then the search
        // screen's map button.
        Activity search = AppStart.follow(home);
        search.findViewById(R.id.btn_map).performClick();
        Activity pin = AppStart.follow(search);

        // Home's button with no home yet: the home's address is searched and saved.
        pin.findViewById(R.id.btn_home).performClick();
        // With no home saved, the pin screen's home button opens the same add screen as the
        // settings path.
        Activity adding = AppStart.follow(pin);
        adding.findViewById(R.id.text_address).performClick();
        search(adding, "Taipei City Hall");
        adding.findViewById(R.id.btn_complete).performClick();
        // The added home comes back to the pin screen, which then shows its title and address.
        AppStart.result(adding, pin);
        assertEquals("住家", AppStart.text(pin, R.id.text_home_title));
        assertEquals("臺北市信義區市府路1號", AppStart.text(pin, R.id.text_home_address));

        // The favourites to pick from (mode 1): the one tapped goes back through the pin screen to the search.
        pin.findViewById(R.id.btn_favorite).performClick();
        // Opened from the pin screen, the list is in pick mode: tapping a row returns the place
        // instead of opening its detail.
        Activity list = AppStart.follow(pin);
        assertEquals("住家", row(list, 0, R.id.text_name));
        AppStart.tapRow(list.findViewById(R.id.list_favorite), 0);
        AppStart.result(list, pin);
        // Two results in turn: the list back to the pin screen, then the pin screen back to the
        // search screen, whose address field ends with the picked address.
        AppStart.result(pin, search);
        assertEquals("臺北市信義區市府路1號", AppStart.text(search, R.id.text_address));
    }

    @Test
    public void anEmptyAddressOrNameIsRefusedAndACancelledDeleteKeepsThePlace() throws Exception {
        Activity menu = menu(AppStart.home("0912001004"));
        menu.findViewById(R.id.btn_favorite).performClick();
        Activity list = AppStart.follow(menu);
        list.findViewById(R.id.btn_new_favorite).performClick();
        Activity adding = AppStart.follow(list);
        // Completing with no address shows address_failed and leaves the add screen in front.
        adding.findViewById(R.id.btn_complete).performClick();
        assertEquals(getString(R.string.address_failed), AppStart.message());
        assertSame(adding, AppStart.follow(adding));

        adding.findViewById(R.id.text_address).performClick();
        search(adding, "Taipei City Hall");
        adding.findViewById(R.id.btn_complete).performClick();
        Activity naming = AppStart.follow(adding);
        // An empty name is refused with favorite_name_empty, and nothing is stored until a name is
        // given.
        naming.findViewById(R.id.btn_complete).performClick();
        assertEquals(getString(R.string.favorite_name_empty), AppStart.message());
        assertSame(naming, AppStart.follow(naming));
        assertTrue(backend.favorites("0912001004").isEmpty());
        ((EditText) naming.findViewById(R.id.edit_name)).setText("Gym");
        naming.findViewById(R.id.btn_complete).performClick();
        AppStart.result(naming, adding);
        AppStart.result(adding, list);

        AppStart.tapRow(list.findViewById(R.id.list_favorite), 0);
        Activity detail = AppStart.follow(list);
        ((EditText) detail.findViewById(R.id.edit_name)).setText("");
        // Clearing the name on the detail screen is refused the same way as on the naming screen.
        detail.findViewById(R.id.btn_complete).performClick();
        assertEquals(getString(R.string.favorite_name_empty), AppStart.message());
        detail.findViewById(R.id.btn_delete).performClick();
        // press(0) cancels the delete: the detail stays in front, and backing out returns to the
        // list.
        AppStart.press(0);
        assertSame(detail, AppStart.follow(detail));
        AppStart.back(detail, list);
        assertEquals("Gym", row(list, 0, R.id.text_name));
        // Both the row and the stored record still hold Gym, so neither the refused empty name nor
        // the cancelled delete reached the backend.
        assertEquals("Gym", backend.favorites("0912001004").get(0).getString("name"));
    }

    @Test
    public void setsHomeToAPlacePickedFromTheRecentTrips() throws Exception {
        // RatingTest.ended gives the rating screen of a finished trip for this phone; its back
        // button leads, through AppStart.result, to the screen the menu is opened from.
        Activity rating = RatingTest.ended(backend, "0912001005", false);
        rating.findViewById(R.id.btn_back).performClick();
        Activity menu = menu(AppStart.result(rating));
        menu.findViewById(R.id.btn_setting).performClick();
        Activity setting = AppStart.follow(menu);
        setting.findViewById(R.id.btn_home).performClick();
        Activity adding = AppStart.follow(setting);

        // The trip's places, its origin and its destination, each once.
        adding.findViewById(R.id.btn_history).performClick();
        Activity recent = AppStart.follow(adding);
        ClickableRecyclerView places = recent.findViewById(R.id.list_history);
        // Two rows, the trip's origin then its destination; for the origin only the address is
        // checked, and the destination also carries the name Taipei 101.
        assertEquals(2, places.getChildCount());
        assertEquals("臺北市中正區北平西路3號", AppStart.text(places.getChildAt(0), R.id.text_address));
        assertEquals("Taipei 101", AppStart.text(places.getChildAt(1), R.id.text_name));
        assertEquals("臺北市信義區信義路五段7號", AppStart.text(places.getChildAt(1), R.id.text_address));
        // Tapping row 1 hands the destination back to the add screen as its address.
        AppStart.tapRow(places, 1);
        AppStart.result(recent, adding);
        assertEquals("臺北市信義區信義路五段7號", AppStart.text(adding, R.id.text_address));

        adding.findViewById(R.id.btn_complete).performClick();
        AppStart.result(adding, setting);
        assertEquals("臺北市信義區信義路五段7號", AppStart.text(setting, R.id.text_home_address));
        // A home picked from history is stored as one record of type home, the same as a searched
        // address.
        List<JSONObject> kept = backend.favorites("0912001005");
        assertEquals(1, kept.size());
        assertEquals("home", kept.get(0).getString("type"));
        assertEquals("臺北市信義區信義路五段7號", kept.get(0).getString("addr"));
    }
}
