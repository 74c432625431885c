/*
 * Holds the phone-verification login texts, phone numbers, retry limits and links, with built-in
 * defaults set by the field initializers. The JSON constructor reads each setting and passes the
 * current default as the fallback, so a missing key keeps the default. Most prompt texts come from
 * an "add" sub-object and the first-open title from a "param" sub-object. The raw JSON is then
 * saved to shared preferences. Callers read the values through the getters or the public fields.
 */
package unnamed;

import android.content.Context;

import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.airporttaxi.R;

import org.json.JSONObject;

public class ErrorBean {
    public ErrorBean() {
    }

    /**
     * The field initializers run before this body, so every optString/optInt call below falls back
     * to the already-set default.
     */
    public ErrorBean(JSONObject json) {
        this();
        // replace turns the two characters backslash and n into a real line break, e.g. text
        // "a\nb" as sent becomes two lines.
        description = json.optString("desc", description).replace("\\n", "\n");
        phone = json.optString("phone", phone);
        internationalPhone = json.optString("phone_i", internationalPhone);
        smsPhone = json.optString("sms_phone", smsPhone);
        smsInternationalPhone = json.optString("sms_phone_i", smsInternationalPhone);
        // If the "add" block throws partway through, fields already read keep their new values,
        // the rest keep their defaults, and parsing carries on with "param".
        try {
            JSONObject addObj = json.optJSONObject("add");
            if (addObj != null) {
                prompt = addObj.optString("prompt", prompt).replace("\\n", "\n");
                promptPhone = addObj.optString("prompt_phone", promptPhone).replace("\\n", "\n");
                smsPrompt = addObj.optString("sms_prompt", smsPrompt).replace("\\n", "\n");
                promptNoSim = addObj.optString("prompt_no_sim", promptNoSim).replace("\\n", "\n");
                abortButton = addObj.optString("abort_btn", abortButton);
                smsAbortButton = addObj.optString("sms_abort_btn", smsAbortButton);
                // optInt also falls back to the current value when the entry cannot be read as a
                // number.
                retryMax = addObj.optInt("retry_max", retryMax);
                retryDuration = addObj.optInt("retry_dur", retryDuration);
                smsRetryMax = addObj.optInt("sms_retry_max", smsRetryMax);
                smsRetryDuration = addObj.optInt("sms_retry_dur", smsRetryDuration);
                smsRetryFirst = addObj.optInt("sms_retry_first", smsRetryFirst);
                loginServiceTerms =
                    addObj.optString("login_service_terms", loginServiceTerms);
                purpose = addObj.optString("purpose", purpose);
                loginHelp = addObj.optString("login_help", loginHelp);
                firstNoBindingPrompt = addObj.optString("first_no_binding_prompt", firstNoBindingPrompt)
                    .replace("\\n", "\n");
                promptNewSim = addObj.optString("prompt_new_sim", promptNewSim).replace("\\n", "\n");
            }
        } catch (Exception e) {
            ErrorLogger.report(e);
        }
        try {
            JSONObject paramObj = json.optJSONObject("param");
            if (paramObj != null) {
                firstOpenLoginTitle = paramObj.optString("firstOpenLoginTitle", firstOpenLoginTitle)
                    .replace("\\n", "\n");
            }
        } catch (Exception e) {
            ErrorLogger.report(e);
        }
        // The full incoming JSON is stored under "login_settings" even when a block above failed;
        // apply writes it asynchronously.
        TaxiApp.getAppContext()
            .getSharedPreferences("PickTeam", Context.MODE_PRIVATE)
            .edit()
            .putString("login_settings", json.toString())
            .apply();
    }

    /**
     * The default texts below are used whenever the server JSON leaves a key out.
     */
    public String description = "為了您手機以後能自動登入，需您確認這是您本人手機，請按『撥號認證』鍵撥打02-5550-100進行手機認證，語音會通知您認證結果，然後請您再點開叫車APP就可自行登入。"
        + "\n如您手機無法撥號，譬如沒裝SIM卡的平板，請利用您自己的手機現在播04-5550-1000進行認證。"
        + "\n如有疑問，請點『幫助』鍵協助。";

    public String phone = "025550100";
    public String internationalPhone = "+88625550100";
    public String smsPhone = "0900555100";
    public String smsInternationalPhone = "+886900555100";
    public String prompt = "登入連線中....";
    public String promptPhone = "請按『撥號註冊』鍵自動撥打02-5550-100 進行快速門號認證，語音會告知您結果，2 秒鐘就可掛機。撥號時請打開免持聽筒。通過後，點開APP 就可自動登入。"
        + "\n\n如本機不能撥號，請您現在用另外一支電話(門號需與前一步輸入會員門號一樣)，撥打02-5550-100 進行門號認證。如有疑問，請點『幫助』鍵協助。";
    public String smsPrompt =
        "等待中心驗證您的門號。\n\n如30秒後未成功，您可改用『方法2: 手動註冊』";
    public String promptNoSim =
        "本裝置可能沒有SIM 卡(例如無SIM 卡的平板)或在飛航模式，無法撥號認證。\n\n請您現在用另外一支電話(門號需與前一步輸入會員門號一樣)，撥打02-5550-100 進行門號認證，語音會告知您結果，接通2 秒鐘就可掛機。通過後再按『完成』就可自動登入。\n\n如您用國外手機門號，請撥 886-2-5550-100。";
    public String abortButton = "取消登入";
    public String smsAbortButton = "取消登入";
    /**
     * Retry counts and durations default to 3 and 10 for calls, and to 3, 5 and 10 for the SMS
     * path.
     */
    public int retryMax = 3;
    public int retryDuration = 10;
    public int smsRetryMax = 3;
    public int smsRetryDuration = 5;
    public int smsRetryFirst = 10;

    /**
     * These defaults are loaded from app resources when the object is built, so the TaxiApp
     * context must already exist, even for the no-argument constructor.
     */
    public String purpose = TaxiApp.getAppContext().getString(R.string.privacy_policy_term);
    public String loginServiceTerms =
        TaxiApp.getAppContext().getString(R.string.privacy_policy_url);
    public String loginHelp = TaxiApp.getAppContext().getString(R.string.login_help_url);
    public String firstNoBindingPrompt =
        "您手機可能在飛航模式、或沒SIM卡、或超出服務區，如您已修改本機通訊設定，可按『重試』。\n\n如需其他手機認證，請按『繼續』。";
    public String promptNewSim = "您的手機SIM卡門號有更改，需重新註冊。";

    public String firstOpenLoginTitle = "您好，歡迎使用@appName"
        .replace("@appName", TaxiApp.getAppContext().getString(R.string.app_name));

    /**
     * promptPhone, smsRetryDuration, smsRetryFirst, firstNoBindingPrompt and promptNewSim have no
     * getter and are read through their public fields.
     */
    public String getAbortButton() {
        return abortButton;
    }

    public String getDescription() {
        return description;
    }

    public String getLoginHelp() {
        return loginHelp;
    }

    public String getLoginServiceTerms() {
        return loginServiceTerms;
    }

    public String getPromptNoSim() {
        return promptNoSim;
    }

    public int getRetryDuration() {
        return retryDuration;
    }

    public int getRetryMax() {
        return retryMax;
    }

    public String getPrompt() {
        return prompt;
    }

    public String getPurpose() {
        return purpose;
    }

    public String getPhone() {
        return phone;
    }

    public String getInternationalPhone() {
        return internationalPhone;
    }

    public String getSmsAbortButton() {
        return smsAbortButton;
    }

    public String getSmsPrompt() {
        return smsPrompt;
    }

    public int getSmsRetryMax() {
        return smsRetryMax;
    }

    public String getSmsPhone() {
        return smsPhone;
    }

    public String getSmsInternationalPhone() {
        return smsInternationalPhone;
    }

    public String getFirstOpenLoginTitle() {
        return firstOpenLoginTitle;
    }

}
