package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.obtetec.GetTaxi.TaxiApp;

import backend.Backend;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginTaskTest {
    private TaxiApp app;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        app = (TaxiApp) RuntimeEnvironment.getApplication();
    }

    private JSONObject login(String phone, String password) {
        // The callback is an empty lambda because the tests read doInBackground's return value
        // instead.
        return new LoginTask(app, result -> { }).doInBackground(phone, password);
    }

    @Test
    public void anUnexpectedServerAnswerFallsBackToTheLastLogin() throws Exception {
        // No last login stored: nothing to fall back to.
        assertNull(login("", ""));
        app.getSharedPreferences("loginJson", 0).edit().putString("loginJson", "{\"status\":\"OK\",\"phone\":\"0912000009\"}").apply();
        assertEquals("0912000009", login("", "").getString("phone"));
    }

    @Test
    public void theLoginCodesOfTheServerPassThrough() throws Exception {
        // Because a last login is stored, the codes asserted below show that the server's answers
        // are returned rather than replaced by that stored login.
        app.getSharedPreferences("loginJson", 0).edit().putString("loginJson", "{\"status\":\"OK\"}").apply();
        assertEquals("198", login("0912000010", "").getString("code"));
        assertEquals("199", login("0912000010", "not-the-code").getString("code"));
    }
}
