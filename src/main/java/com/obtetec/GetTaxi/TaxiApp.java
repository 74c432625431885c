package com.obtetec.GetTaxi;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.obtetec.GetTaxi.bean.AdvertisementDatas;
import com.obtetec.GetTaxi.bean.DriverCannedMsg;
import com.obtetec.GetTaxi.bean.OffCarAudio;
import com.obtetec.GetTaxi.bean.PayCouponBean;
import com.obtetec.GetTaxi.bean.UpdateAlert;
import com.obtetec.GetTaxi.data.Address;
import com.obtetec.GetTaxi.data.BookingTour;
import com.obtetec.GetTaxi.data.MPayMethod;
import com.obtetec.GetTaxi.data.Work;
import com.obtetec.airporttaxi.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import unnamed.AppConfig;
import unnamed.AppConfigBean;
import unnamed.CallCarRoute;
import unnamed.CompanyMember;
import unnamed.ErrorBean;
import unnamed.ImageLoader;
import unnamed.MemberInfo;
import unnamed.NotificationBean;
import unnamed.PaymentSession;
import unnamed.PageAction;
import unnamed.SessionManager;
import unnamed.SettingsBean;
import unnamed.TaxiAppState;
import unnamed.UserBean;

/**
 * The application: holds the state the screens share for one run of the app (the login results,
 * the current ride, pending deep-link pages, ad caches). Several getters are other names that
 * screens use for the same value; each value is kept once.
 */
public class TaxiApp extends Application {
    /** Base of the "/redir" gateway. */
    public static String[] apiUrls = {"https://gateway.example/redir/get.do"};
    /** Canned messages picked for the driver last. */
    public static final ArrayList<DriverCannedMsg> cannedMessages = new ArrayList<>();
    /** A brand ambassador check older than this is done again. */
    private static final long BRAND_AMBASSADOR_CHECK_MS = 24L * 60 * 60 * 1000;

    private static TaxiApp instance;
    private static String userAgent;

    public FirebaseAnalytics analytics;
    public PaymentSession callState;
    public MPayMethod payMethod;
    public TaxiAppState tracker = new TaxiAppState();
    /** Driver canned messages from the server; settings is the same object. */
    public SessionManager cardState = new SessionManager();
    public SessionManager settings = cardState;
    public MapState mapState = new MapState();
    public String uuid;
    /** The user typed their own phone number to allow another ride. */
    public boolean initialized;
    public boolean callMoreCar;
    public boolean mapMode;
    public boolean cameraInitialized;
    public boolean brandAmbassador;

    private MemberInfo appStrings;
    private AppConfig memberInfo;
    private AppConfigBean settingsStore;
    private UserBean mapSettings;
    private SettingsBean sessionState;
    private NotificationBean tripState;
    private ErrorBean loginSetting;
    private Work currentWork;
    private Map<String, Work> workCache;
    private Bundle extras;
    private PageAction pendingAction;
    private ArrayList<PayCouponBean> payCoupons;
    private ArrayList<CallCarRoute> routes;
    private ArrayList<CompanyMember> companyMembers;
    private ArrayList<String> recentKeywords;
    private ArrayList<Address> addresses;
    private final LinkedHashMap<String, String> headers = new LinkedHashMap<>();
    private final HashMap<String, ArrayList<String>> trackedScreens = new HashMap<>();
    private final AdCache adCache = new AdCache();
    private ImageLoader imageLoader;
    private UpdateAlert updateAlert;
    private BookingTour bookingTour;
    private String pushToken;
    private String userKey;
    private String selectedTicketId = "";
    private boolean ready;
    private boolean loggedIn;
    private boolean popupAdShown;
    private boolean preFareChanged;
    private boolean needsOrderUpdate = true;
    private boolean orderFinished;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        analytics = FirebaseAnalytics.getInstance(this);
        loadPickTeamPrefs();
    }

    public static TaxiApp getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance;
    }

    // Flavour switches of this build: the standard Google build.
    public static boolean isCallcarApp() {
        return false;
    }

    public static boolean usesNonGoogleCallcar() {
        return false;
    }

    public static boolean isPartnerVersion() {
        return false;
    }

    public static boolean isSmsPasswordLogin() {
        return false;
    }

    public static boolean isSnatchMode() {
        return false;
    }

    /** The system agent followed by app type and version, as the web pages get it. */
    public static String getUserAgent() {
        if (userAgent == null) {
            userAgent = String.format("%s %s/%s", System.getProperty("http.agent", ""),
                    instance.getString(R.string.appTypeNew), instance.getVersionName());
        }
        return userAgent;
    }

    /** Encodes a phone number for sending: each digit is shifted to a letter, 0 to a ... 9 to j. */
    public static String shiftCharsToLetters(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (char c : s.toCharArray()) {
            sb.append(c >= '0' && c <= '9' ? (char) (c - '0' + 'a') : c);
        }
        return sb.toString();
    }

    /** Rebuilds the member profile and the install id from the "PickTeam" preferences. */
    public void loadPickTeamPrefs() {
        appStrings = new MemberInfo(getResources());
        // The login settings that ErrorBean saved last, or its defaults on a new install.
        try {
            loginSetting = new ErrorBean(new JSONObject(getSharedPreferences("PickTeam", 0).getString("login_settings", "")));
        } catch (JSONException e) {
            loginSetting = new ErrorBean();
        }
        uuid = getSharedPreferences("PickTeam", 0).getString("new_uuid", "");
    }

    /** True once the login of this run is loaded; a screen restored without it goes back to PickTeam. */
    public boolean isTeamSelected() {
        return memberInfo != null;
    }

    public boolean isInitialized() {
        return isTeamSelected();
    }

    // Member profile (MemberInfo) and its other names.
    public MemberInfo getAppStrings() {
        return appStrings;
    }

    public void setAppStrings(MemberInfo info) {
        appStrings = info;
    }

    public MemberInfo getMember() {
        return appStrings;
    }

    public MemberInfo getUserInfo() {
        return appStrings;
    }

    public MemberInfo getAccount() {
        return appStrings;
    }

    public MemberInfo getAppSetting() {
        return appStrings;
    }

    /** The user's phone number, which is also the member id. */
    public String getPhone() {
        return appStrings.getPhone();
    }

    public String getPhoneNumber() {
        return getPhone();
    }

    public String getUserPhone() {
        return getPhone();
    }

    public String getMemberId() {
        return getPhone();
    }

    public String getShortPhone() {
        return appStrings.getShortPhone();
    }

    public String getGroup() {
        return appStrings.getGroup();
    }

    // Settings of the login answer.
    public AppConfig getMemberInfo() {
        return memberInfo;
    }

    public void setMemberInfo(AppConfig config) {
        memberInfo = config;
    }

    public AppConfig getConfig() {
        return memberInfo;
    }

    public AppConfig getCallCarManager() {
        return memberInfo;
    }

    public void setSettingsStore(AppConfigBean store) {
        settingsStore = store;
    }

    public AppConfigBean getPaySettings() {
        return settingsStore;
    }

    public AppConfigBean getPointSettings() {
        return settingsStore;
    }

    public AppConfigBean getTextSettings() {
        return settingsStore;
    }

    public AppConfigBean getUrlConfig() {
        return settingsStore;
    }

    public UserBean getMapSettings() {
        return mapSettings;
    }

    public void setMapSettings(UserBean bean) {
        mapSettings = bean;
    }

    public SettingsBean getSessionState() {
        return sessionState;
    }

    public void setSessionState(SettingsBean state) {
        sessionState = state;
    }

    public SettingsBean getServiceInfo() {
        return sessionState;
    }

    public NotificationBean getTripState() {
        return tripState;
    }

    public void setTripState(NotificationBean state) {
        tripState = state;
    }

    public ErrorBean getLoginSetting() {
        return loginSetting;
    }

    public void setLoginSettings(ErrorBean setting) {
        loginSetting = setting;
    }

    // Device and install.
    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getUserKey() {
        return userKey;
    }

    public void setUserKey(String key) {
        userKey = key;
    }

    public String getPushToken() {
        return pushToken;
    }

    public void setPushToken(String token) {
        pushToken = token;
    }

    public int getVersionCode() {
        PackageInfo info = packageInfo();
        return info != null ? info.versionCode : 0;
    }

    public String getVersionName() {
        PackageInfo info = packageInfo();
        return info != null ? info.versionName : "";
    }

    public int getAppVersion() {
        return getVersionCode();
    }

    private PackageInfo packageInfo() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** "zh-TW" for a Chinese system language, else "en". */
    public String getLanguageCode() {
        return "zh".equals(getResources().getConfiguration().getLocales().get(0).getLanguage()) ? "zh-TW" : "en";
    }

    public String getLanguage() {
        return getLanguageCode();
    }

    public boolean hasTelephony() {
        return getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }

    public boolean isTaiwanSim() {
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        return tm != null && "tw".equalsIgnoreCase(tm.getSimCountryIso());
    }

    // Brand ambassador flag, kept in "PickTeam" by CouponCheckTask.
    public boolean loadBrandAmbassador() {
        brandAmbassador = getSharedPreferences("PickTeam", 0).getBoolean("isBrandAmbassador", false);
        return brandAmbassador;
    }

    public boolean isBrandAmbassadorStale() {
        long checked = getSharedPreferences("PickTeam", 0).getLong("isBrandAmbassadorTimeStamp", 0);
        return System.currentTimeMillis() - checked > BRAND_AMBASSADOR_CHECK_MS;
    }

    /** No opt-out of the dispatch fee is kept, so the fee is always sent. */
    public boolean isOptedIn() {
        return false;
    }

    // Rides.
    public Work getCurrentWork() {
        return currentWork;
    }

    public void setCurrentWork(Work work) {
        currentWork = work;
    }

    public Work getWork() {
        return currentWork;
    }

    public void setWork(Work work) {
        currentWork = work;
    }

    /** The current work while it is a live call (it has a dispatch state), else null. */
    public Work getCurrentCall() {
        return currentWork != null && currentWork.getDispatchState() != null ? currentWork : null;
    }

    public Work getCurrentOrder() {
        return currentWork;
    }

    /** Works by work id. */
    public Map<String, Work> getWorkCache() {
        return workCache;
    }

    public void setWorkCache(Map<String, Work> works) {
        workCache = works;
    }

    public Map<String, Work> getWorks() {
        return workCache;
    }

    public Map<String, Work> getWorkMap() {
        return workCache;
    }

    /** Page request of a deep link or push, consumed by the next screen. */
    public Bundle getExtras() {
        return extras;
    }

    public void setExtras(Bundle bundle) {
        extras = bundle;
    }

    public Bundle getPendingExtras() {
        return extras;
    }

    public PageAction getPendingAction() {
        return pendingAction;
    }

    public void setPendingAction(PageAction action) {
        pendingAction = action;
    }

    public void setDriverState(PageAction action) {
        pendingAction = action;
    }

    public ArrayList<PayCouponBean> getPayCoupons() {
        return payCoupons;
    }

    public void setPayCoupons(ArrayList<PayCouponBean> coupons) {
        payCoupons = coupons;
    }

    /** Routes of the prepaid / regular call (index 0 and 1). */
    public ArrayList<CallCarRoute> getRouteList() {
        return routes;
    }

    public ArrayList<CallCarRoute> getCallCarRoute() {
        return routes;
    }

    public void setRouteList(ArrayList<CallCarRoute> list) {
        routes = list;
    }

    /** The member ids opened per signing company (CompanyMemberDb). */
    public void setCompanyMembers(ArrayList<CompanyMember> list) {
        companyMembers = list;
    }

    public ArrayList<String> getRecentKeywords() {
        return recentKeywords;
    }

    public void setRecentKeywords(ArrayList<String> keywords) {
        recentKeywords = keywords;
    }

    /** The airports of the airport list (AddressLoadTask), once loaded. */
    public ArrayList<Address> getAddresses() {
        return addresses;
    }

    public void setAddresses(ArrayList<Address> list) {
        addresses = list;
    }

    /** Messages keyed by call flag. */
    public LinkedHashMap<String, String> getHeaders() {
        return headers;
    }

    /** Item ids already shown, by tracked screen. */
    public HashMap<String, ArrayList<String>> getTrackedScreens() {
        return trackedScreens;
    }

    /** Discount ticket picked for the payment, "" for none. */
    public String getSelectedTicketId() {
        return selectedTicketId;
    }

    public void setSelectedTicketId(String id) {
        selectedTicketId = id;
    }

    public boolean needsOrderUpdate() {
        return needsOrderUpdate;
    }

    public void setNeedsOrderUpdate(boolean b) {
        needsOrderUpdate = b;
    }

    public boolean isPreFareChanged() {
        return preFareChanged;
    }

    public void setPreFareChanged(boolean b) {
        preFareChanged = b;
    }

    public void setOrderFinished(boolean b) {
        orderFinished = b;
    }

    public void setBookingTour(BookingTour tour) {
        bookingTour = tour;
    }

    public boolean isReady() {
        return ready;
    }

    public void setReady() {
        ready = true;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void setLoggedIn(boolean b) {
        loggedIn = b;
    }

    public void setMapMode(boolean b) {
        mapMode = b;
    }

    // Ads and update prompt.
    public AdCache getAdCache() {
        return adCache;
    }

    /** The on-car ads of the same cache. */
    public AdCache.OnCarAds getAdManager() {
        return adCache.onCar;
    }

    public ImageLoader getImageLoader() {
        if (imageLoader == null) {
            imageLoader = new ImageLoader(this);
        }
        return imageLoader;
    }

    public ImageLoader getMediaCache() {
        return getImageLoader();
    }

    public ImageLoader getVideoCache() {
        return getImageLoader();
    }

    public boolean isPopupAdShown() {
        return popupAdShown;
    }

    public void setPopupAdShown(boolean b) {
        popupAdShown = b;
    }

    public UpdateAlert getUpdateAlert() {
        return updateAlert;
    }

    public void setUpdateAlert(UpdateAlert alert) {
        updateAlert = alert;
    }

    /** Plays the get-off reminder audio. */
    public void playOffCarAudio(OffCarAudio audio) {
        MediaPlayer player = new MediaPlayer();
        try {
            player.setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).build());
            player.setDataSource(audio.getUrl());
            player.setOnPreparedListener(MediaPlayer::start);
            player.setOnCompletionListener(MediaPlayer::release);
            player.prepareAsync();
        } catch (Exception e) {
            player.release();
        }
    }

    /** Map screen state and the last QR map point. */
    public static class MapState {
        public int state;
        public String url;
        public String tValue;
        public String sValue;
        public String pValue;
        public String aValue;
        public String pendingWorkId;
        public boolean gpsDialogShown;
    }

    /** Ads and banners fetched for the screens. */
    public static class AdCache {
        private ArrayList<AdvertisementDatas> mapAds;
        private ArrayList<AdvertisementDatas> popupAds;
        private ArrayList<AdvertisementDatas> carComingAds;
        private ArrayList<AdvertisementDatas> onCarAds;
        private ArrayList<AdvertisementDatas> ads;
        private ArrayList<AdvertisementDatas> advertisements;
        private String[] banners;
        final OnCarAds onCar = new OnCarAds();

        public ArrayList<AdvertisementDatas> getMapAds() {
            return mapAds;
        }

        public void setMapAds(ArrayList<AdvertisementDatas> list) {
            mapAds = list;
        }

        public ArrayList<AdvertisementDatas> getPopupAds() {
            return popupAds;
        }

        public void setPopupAds(ArrayList<AdvertisementDatas> list) {
            popupAds = list;
        }

        public void setCarComingAds(ArrayList<AdvertisementDatas> list) {
            carComingAds = list;
        }

        public void setOnCarAds(ArrayList<AdvertisementDatas> list) {
            onCarAds = list;
        }

        /** Benefit ads of the menu. */
        public ArrayList<AdvertisementDatas> getAds() {
            return ads;
        }

        public void setAds(ArrayList<AdvertisementDatas> list) {
            ads = list;
        }

        /** Booking ads. */
        public ArrayList<AdvertisementDatas> getAdvertisements() {
            return advertisements;
        }

        public void setAdvertisements(ArrayList<AdvertisementDatas> list) {
            advertisements = list;
        }

        /** Replaces the booking ads in the list that adapters already hold. */
        public void updateAdvertisements(ArrayList<AdvertisementDatas> list) {
            advertisements.clear();
            advertisements.addAll(list);
        }

        public void setBanners(String[] urls) {
            banners = urls;
        }

        public String[] getBackgroundUrls() {
            return banners;
        }

        public class OnCarAds {
            public ArrayList<AdvertisementDatas> getAds() {
                return onCarAds;
            }

            public void setAds(ArrayList<AdvertisementDatas> list) {
                onCarAds = list;
            }
        }
    }
}
