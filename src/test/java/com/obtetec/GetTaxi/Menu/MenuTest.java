/*
 * Exercises the personal menu and what it opens: the function grid and the help grid, the benefits
 * page, the settings with the member profile, the hidden logout and the company address. The
 * helpers settings, profile, save, function and logout reach each screen by taps. AppStart.follow
 * and AppStart.result move between screens, while AppStart.message and AppStart.press read and
 * answer the latest dialog. Backend state is changed or read directly, for example by refusing a
 * member or by reading the stored profile, to check what the app sent and how it shows a refusal.
 * Every test starts with a new Backend and a fixed location from the @Before method.
 */
package com.obtetec.GetTaxi.Menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.obtetec.GetTaxi.AppStart;
import com.obtetec.GetTaxi.MWebView;
import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.GetTaxi.bean.FavoriteBean;
import com.obtetec.GetTaxi.favorite.FavoritePlaceTest;
import com.obtetec.GetTaxi.login.ActivityPhoneRegister;
import com.obtetec.airporttaxi.R;
import com.obtetec.util.ClickableRecyclerView;

import backend.Backend;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    private Backend backend;

    @Before
    public void startAtTaipeiMainStation() throws Exception {
        backend = Backend.start();
        AppStart.locate(25.0478, 121.517);
    }

    /**
     * Reads the app's own string resources, so checks against these texts follow the resources
     * rather than literals copied into the test.
     */
    static String getString(int id) {
        return TaxiApp.getInstance().getString(id);
    }

    /** The menu's settings button: the settings. */
    static Activity settings(Activity menu) {
        // Taps the settings button and returns the screen that tap started.
        menu.findViewById(R.id.btn_setting).performClick();
        return AppStart.follow(menu);
    }

    /** The settings' profile row: the member profile. */
    static Activity profile(Activity menu) {
        // The profile is opened from the settings, so when the profile closes, AppStart.result
        // hands back the settings screen.
        Activity setting = settings(menu);
        setting.findViewById(R.id.btn_profile).performClick();
        return AppStart.follow(setting);
    }

    /** Types the profile's names and e-mail and taps its complete button. */
    static void save(Activity profile, String familyName, String name, String email) {
        ((EditText) profile.findViewById(R.id.edit_family_name)).setText(familyName);
        ((EditText) profile.findViewById(R.id.edit_name)).setText(name);
        ((EditText) profile.findViewById(R.id.edit_mail)).setText(email);
        // The complete button sends the three typed fields; AppStart.wait(1) then runs before the
        // caller reads the dialog or the backend's stored profile.
        profile.findViewById(R.id.btn_complete).performClick();
        AppStart.wait(1);
    }

    /** The button of the function grid of the menu or the help in the row and column. */
    static View function(Activity menu, int row, int column) {
        // layout_function holds one child group per row, and each row holds its buttons; the menu
        // and the help both use this id, so the helper serves both. A row that is not there makes
        // the outer getChildAt return null, and the call on it throws a NullPointerException; a
        // column that is not there returns null.
        return ((ViewGroup) ((ViewGroup) menu.findViewById(R.id.layout_function)).getChildAt(row)).getChildAt(column);
    }

    @Test
    public void theMenuShowsTheServicesFunctionsAndOpensThem() throws Exception {
        // CouponTest.menu opens the personal menu for this phone number.
        Activity menu = CouponTest.menu("0912003235");
        // Two rows of functions; (0, 2) is the third button of the first row and (1, 0) the first
        // button of the second row.
        assertEquals(2, ((ViewGroup) menu.findViewById(R.id.layout_function)).getChildCount());
        assertEquals("Confirm your e-mail", AppStart.text(function(menu, 0, 2), R.id.text_function_btn));
        assertEquals("Fare table", AppStart.text(function(menu, 1, 0), R.id.text_function_btn));

        // A web page's button opens it under the button's name; an in-app page's opens that page.
        function(menu, 1, 0).findViewById(R.id.layout_function_btn).performClick();
        // Reads the intent the tap started, so the title and url extras handed to MWebView can be
        // checked.
        Intent page = shadowOf(menu).getNextStartedActivity();
        assertEquals(MWebView.class.getName(), page.getComponent().getClassName());
        assertEquals("Fare table", page.getStringExtra("title"));
        assertEquals("https://www.taxi.example/fares", page.getStringExtra("url"));
        function(menu, 0, 2).findViewById(R.id.layout_function_btn).performClick();
        // The e-mail button opens an in-app page, the member profile, rather than a web page.
        assertEquals(MenuMember.class, AppStart.follow(menu).getClass());
    }

    @Test
    public void theOtherPageShowsTheBenefitsAndOpensOne() throws Exception {
        Activity home = AppStart.home("0912003238");
        home.findViewById(R.id.btn_other).performClick();
        Activity other = AppStart.follow(home);
        assertEquals(MenuOther.class, other.getClass());
        ClickableRecyclerView benefits = other.findViewById(R.id.list_ad);
        // Two benefits are listed, and tapping the first row opens the coupon entry screen.
        assertEquals(2, benefits.getAdapter().getItemCount());
        AppStart.tapRow(benefits, 0);
        assertEquals(MenuEnterCoupon.class, AppStart.follow(other).getClass());
    }

    @Test
    public void aRefusedMemberGetsNoFunctionsInTheMenuNorInTheHelp() throws Exception {
        Activity home = AppStart.home("0912003236");
        // The member is refused after home is shown and before the menu opens, so the menu is
        // built for a refused member.
        backend.members.refuse("0912003236");
        home.findViewById(R.id.btn_personal).performClick();
        Activity menu = AppStart.follow(home);
        assertEquals(0, ((ViewGroup) menu.findViewById(R.id.layout_function)).getChildCount());
        // The menu itself started no further screen.
        assertSame(menu, AppStart.follow(menu));
        menu.findViewById(R.id.btn_help).performClick();
        Activity help = AppStart.follow(menu);
        assertEquals(MenuHelp.class, help.getClass());
        assertEquals(0, ((ViewGroup) help.findViewById(R.id.layout_function)).getChildCount());
        assertSame(help, AppStart.follow(help));
    }

    @Test
    public void theHelpShowsAButtonsNoticeThenOpensItsPage() throws Exception {
        Activity menu = CouponTest.menu("0912003237");
        menu.findViewById(R.id.btn_help).performClick();
        Activity help = AppStart.follow(menu);
        assertEquals("Complain about a trip", AppStart.text(function(help, 0, 0), R.id.text_function_btn));
        assertEquals("Questions", AppStart.text(function(help, 0, 1), R.id.text_function_btn));
        function(help, 0, 1).findViewById(R.id.layout_function_btn).performClick();
        // The tap first shows a notice whose title and message come from the button; checking for
        // a null intent proves the page waits for it.
        assertEquals("Questions often asked", AppStart.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.title));
        assertEquals("The answers open in a web page.", AppStart.message());
        assertNull(shadowOf(help).getNextStartedActivity());
        AppStart.press(0);
        // Only the dialog's first button starts MWebView with the button's name and its url.
        Intent page = shadowOf(help).getNextStartedActivity();
        assertEquals(MWebView.class.getName(), page.getComponent().getClassName());
        assertEquals("Questions", page.getStringExtra("title"));
        assertEquals("https://service.example/faq", page.getStringExtra("url"));
    }

    @Test
    public void savesTheProfileAndShowsItAgain() throws Exception {
        Activity menu = CouponTest.menu("0912003231");
        Activity profile = profile(menu);
        assertEquals(MenuMember.class, profile.getClass());
        // Asked once to confirm an e-mail address: the confirm button keeps the profile.
        assertEquals(getString(R.string.menu_setting_member_msg), AppStart.message());
        AppStart.press(1);
        assertEquals("0912003231", AppStart.text(profile, R.id.text_phone));
        assertEquals(getString(R.string.menu_setting_member_unverified), AppStart.text(profile, R.id.btn_mail_confirm));

        // The title dropdown's second entry is picked with press(1) and shown as Female.
        profile.findViewById(R.id.drop_title).performClick();
        AppStart.press(1);
        assertEquals("Female", AppStart.text(profile, R.id.drop_title));
        profile.findViewById(R.id.drop_birthday).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so updateDate(1985, 4, 1) is May. The field shows
        // 1985/5 and the profile is saved with month_of_birth 5; the day is not kept in either.
        picker.updateDate(1985, 4, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppStart.settle();
        assertEquals("1985/5", AppStart.text(profile, R.id.drop_birthday));

        save(profile, "Chen", "Mei", "mei@mail.example");
        JSONObject saved = backend.members.profile("0912003231");
        assertEquals("Chen", saved.getString("fm_name"));
        assertEquals("Mei", saved.getString("name"));
        // Female is sent as F.
        assertEquals("F", saved.getString("sex"));
        assertEquals("1985", saved.getString("year_of_birth"));
        assertEquals("5", saved.getString("month_of_birth"));
        assertEquals("A confirmation link was mailed to mei@mail.example.", AppStart.message());
        AppStart.press(0);
        // After the notice is answered the profile closes and returns to the settings screen it
        // was opened from.
        Activity setting = AppStart.result(profile);
        assertEquals(MenuSetting.class, setting.getClass());

        // The member opens the mailed link; the profile opened again shows what was saved, the address confirmed.
        backend.members.confirmEmail("0912003231");
        setting.findViewById(R.id.btn_profile).performClick();
        profile = AppStart.follow(setting);
        assertEquals("Chen", AppStart.text(profile, R.id.edit_family_name));
        assertEquals("Mei", AppStart.text(profile, R.id.edit_name));
        assertEquals("Female", AppStart.text(profile, R.id.drop_title));
        assertEquals("1985/5", AppStart.text(profile, R.id.drop_birthday));
        assertEquals("mei@mail.example", AppStart.text(profile, R.id.edit_mail));
        assertEquals(getString(R.string.menu_setting_member_verified), AppStart.text(profile, R.id.btn_mail_confirm));
    }

    @Test
    public void anInvalidAddressOrARefusedSaveIsShown() throws Exception {
        Activity profile = profile(CouponTest.menu("0912003232"));
        // Closes the e-mail prompt shown on opening, as in the test above.
        AppStart.press(1);
        save(profile, "Lin", "Hao", "hao.mail.example");
        // An address without @ is refused with this message.
        assertEquals("hao.mail.example is not an e-mail address.", AppStart.message());
        // Lin is what the backend holds after this save; the refused save below is checked against
        // this value.
        assertEquals("Lin", backend.members.profile("0912003232").getString("fm_name"));

        // The service takes no save of a refused member: the profile stays with the service's notice.
        AppStart.press(0);
        Activity setting = AppStart.result(profile);
        setting.findViewById(R.id.btn_profile).performClick();
        profile = AppStart.follow(setting);
        // The member is refused only after the profile has opened, so the profile shows, but its
        // save gets the no_resp message.
        backend.members.refuse("0912003232");
        save(profile, "Wang", "Hao", "hao@mail.example");
        assertEquals(getString(R.string.no_resp), AppStart.message());
        assertEquals("Lin", backend.members.profile("0912003232").getString("fm_name"));
        // The profile stays open and starts no screen.
        assertSame(profile, AppStart.follow(profile));
    }

    /** Three quick taps on the profile's title, then its logout button shown and confirmed: the screen that follows. */
    static Activity logout(Activity profile) {
        // The logout button starts hidden; three taps on the title reveal it, and the visibility
        // is checked both before and after the taps.
        View logout = profile.findViewById(R.id.btn_logout);
        assertEquals(View.GONE, logout.getVisibility());
        for (int i = 0; i < 3; i++) {
            profile.findViewById(R.id.title).performClick();
        }
        assertEquals(View.VISIBLE, logout.getVisibility());
        logout.performClick();
        // Logging out asks first, and the first button confirms; the screen that follows is
        // returned.
        assertEquals(getString(R.string.menu_setting_member_hint), AppStart.message());
        AppStart.press(0);
        return AppStart.follow(profile);
    }

    @Test
    public void logsOutByTheHiddenButton() throws Exception {
        Activity profile = profile(CouponTest.menu("0912003233"));
        AppStart.press(1);
        Activity registration = logout(profile);
        assertEquals(ActivityPhoneRegister.class, registration.getClass());
        assertEquals("", TaxiApp.getInstance().getSharedPreferences("PickTeam", 0).getString("phone", ""));
    }

    @Test
    public void setsTheCompanyInTheSettingsAndFetchesItAfterALogout() throws Exception {
        Activity setting = settings(CouponTest.menu("0912003234"));
        // The company button opens the favourite-place form titled for a company; a search for
        // Taipei 101 fills its address.
        setting.findViewById(R.id.btn_company).performClick();
        Activity adding = AppStart.follow(setting);
        assertEquals(getString(R.string.favorite_change_company), AppStart.text(adding, R.id.title));
        adding.findViewById(R.id.text_address).performClick();
        FavoritePlaceTest.search(adding, "Taipei 101");
        adding.findViewById(R.id.btn_complete).performClick();
        // The form's result goes back to the given settings screen, which then shows the company's
        // title and address.
        AppStart.result(adding, setting);
        assertEquals(getString(R.string.favorite_company), AppStart.text(setting, R.id.text_company_title));
        assertEquals("臺北市信義區信義路五段7號", AppStart.text(setting, R.id.text_company_address));
        // The service stores the place as a favourite of type company.
        assertEquals("company", backend.favorites("0912003234").get(0).getString("type"));

        // Logged out, the phone's store is empty: registered again, the settings fetch the company from the place service.
        setting.findViewById(R.id.btn_profile).performClick();
        Activity profile = AppStart.follow(setting);
        AppStart.press(1);
        // Registers the same phone again after the logout, then launches the app anew and reaches
        // the settings through home and the menu.
        AppStart.follow(AppStart.register(logout(profile), "0912003234"));
        Activity home = AppStart.follow(AppStart.launch());
        home.findViewById(R.id.btn_personal).performClick();
        setting = settings(AppStart.follow(home));
        assertEquals(getString(R.string.favorite_company), AppStart.text(setting, R.id.text_company_title));
        assertEquals("臺北市信義區信義路五段7號", AppStart.text(setting, R.id.text_company_address));
        // FavoriteBean reads the company back from the phone's store, which the settings filled
        // from the service.
        assertEquals(getString(R.string.favorite_company), FavoriteBean.getCompanyFavorite(setting).getName());
        // No home address was saved, so its text stays hidden.
        assertEquals(View.GONE, setting.findViewById(R.id.text_home_address).getVisibility());
    }
}
