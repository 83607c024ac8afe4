/*
 * Collects the data that describes this app install and its device: app code, device identifier,
 * locale, time zone, OS and model, email, release id and sandbox flag. Most device-derived fields
 * start null and are filled on first read from Locale, Build or TimeZone. A setter therefore
 * overrides the detected value, and setting null makes the next read detect it again. The
 * identifier is not filled on read: generateAndSetIdentifier must run with a Context before
 * getIdentifier returns anything but null.
 */
package fr.solnera.android.plf.domains.models;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.google.android.gms.iid.InstanceID;

import fr.solnera.android.plf.application.util.FPUtils;
import fr.solnera.android.plf.application.util.PreferencesUtils;

import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

public class Release {

    private static final String TAG = Release.class.getSimpleName();

    /**
     * There is one key constant for each of the thirteen properties below.
     */
    public static final String APP_CODE_KEY = "_appCode";
    public static final String COUNTRY_ID_KEY = "_countryID";
    public static final String DEVICE_MODEL_ID_KEY = "_deviceModelID";
    public static final String EMAIL_KEY = "_email";
    public static final String IDENTIFIER_KEY = "_identifier";
    public static final String LANGUAGE_ID_KEY = "_languageID";
    public static final String OS_RELEASE_KEY = "_osRelease";
    public static final String PLATFORM_KEY = "_platform";
    public static final String RELEASE_ID_KEY = "_id";
    public static final String DEVICE_URI_KEY = "_deviceUri";
    public static final String SANDBOX_KEY = "_sandbox";
    public static final String VERSION_KEY = "_version";
    public static final String TIME_ZONE_KEY = "_timeZone";
    public static final String DEFAULT_PLATFORM_VALUE = "ANDR";
    public static final String DEFAULT_OS_RELEASE_VALUE = "xxx";
    public static final String DEFAULT_VERSION_VALUE = "1.0";

    private String  mAppCode;
    private String  _countryId = null;
    private String  _deviceModelId = null;
    private String  mDeviceUri;
    private String  mEmail;
    private String  _identifier = null;
    private String  _languageId = null;
    private String  _osRelease = null;
    private String  _platform = null;
    private String  mReleaseId;
    private int     _sandbox = 0;
    private String  mVersion;
    private String  _timeZone = null;

    /**
     * Accepts only strings that parse as a strictly positive long. "42" passes, while null, "",
     * "0", "-5", "abc" and numbers beyond the long range all return false; the parse failures are
     * logged with the exception message first.
     */
    public static boolean checkReleaseId(String id) {
        if (id == null || id.isEmpty())
            return false;

        try {
            long value = Long.parseLong(id);

            return (value > 0);
        } catch (NumberFormatException e) {
            Log.e(TAG, e.getMessage());
        }

        return false;
    }

    /**
     * Resolves the identifier in three tiers: the id already saved in preferences, else the Google
     * Play services instance id, else a random UUID. A newly obtained id is written back to
     * preferences so that later calls on this device reuse it. Only a null instance id falls
     * through to the UUID, and an empty one is kept as it is.
     */
    public void generateAndSetIdentifier(Context context) {
        String deviceId = PreferencesUtils.getDeviceId(context);

        if (deviceId == null || deviceId.isEmpty()) {
            if (deviceId == null || deviceId.isEmpty()) {
                deviceId = InstanceID.getInstance(context).getId();
                Log.v(TAG, "getInstanceID: " + deviceId);
            }

            if (deviceId == null) {
                deviceId = UUID.randomUUID().toString();
                Log.v(TAG, "getUUID: " + deviceId);
            }

            setIdentifier(deviceId);

            PreferencesUtils.setDeviceId(context, deviceId);
        }
        else {
            setIdentifier(deviceId);
        }
    }

    public String getAppCode() {
        return mAppCode;
    }

    public String getCountryId() {
        if (_countryId == null)
            _countryId = Locale.getDefault().getCountry();

        return _countryId;
    }

    public String getDeviceModelId() {
        if (_deviceModelId == null)
            _deviceModelId = (Build.MANUFACTURER == null ? "" : Build.MANUFACTURER)
                             + "-"
                             + (Build.MODEL == null ? "" : Build.MODEL);

        return _deviceModelId;
    }

    public String getDeviceUri() {
        return mDeviceUri;
    }

    public String getEmail() {
        return mEmail;
    }

    public String getIdentifier() {
        return _identifier;
    }

    public String getLanguageId() {
        if (_languageId == null)
            _languageId = Locale.getDefault().getLanguage();

        return _languageId;
    }

    public String getOsRelease() {
        if (_osRelease == null) {
            _osRelease = Build.VERSION.RELEASE;

            if (_osRelease == null)
                _osRelease = DEFAULT_OS_RELEASE_VALUE;
        }

        return _osRelease;
    }

    public String getPlatform() {
        // Unlike the Locale-based getters, this default does not depend on the device.
        if (_platform == null)
            _platform = DEFAULT_PLATFORM_VALUE;

        return _platform;
    }

    public String getReleaseId() {
        return mReleaseId;
    }

    public String getTimeZone() {
        if (_timeZone == null)
            _timeZone = TimeZone.getDefault().getID();

        return _timeZone;
    }

    public String getVersion() {
        // An unset or empty version reads as "1.0" without being stored, so a later set still
        // takes effect.
        return (mVersion == null || mVersion.isEmpty() ? DEFAULT_VERSION_VALUE : mVersion);
    }

    /**
     * Returns the stored int, which is 0 unless setSandbox was called.
     */
    public int isSandbox() {
        return _sandbox;
    }

    public void setAppCode(String code) {
        mAppCode = code;
    }

    public void setCountryId(String id) {
        _countryId = id;
    }

    public void setDeviceModelId(String id) {
        _deviceModelId = id;
    }

    public void setDeviceUri(String uri) {
        mDeviceUri = uri;
    }

    public void setEmail(String email) {
        mEmail = email;
    }

    public void setIdentifier(String id) {
        _identifier = id;
    }

    public void setLanguageId(String id) {
        _languageId = id;
    }

    public void setOsRelease(String release) {
        _osRelease = release;
    }

    public void setPlatform(String platform) {
        _platform = platform;
    }

    public void setReleaseId(String id) {
        mReleaseId = id;
    }

    public void setSandbox(int value) {
        _sandbox = value;
    }

    public void setTimeZone(String timeZone) {
        _timeZone = timeZone;
    }

    public void setVersion(String version) {
        mVersion = version;
    }
    public void setVersionWithAppContext(Context context) {
        // Replaces any version given to setVersion with the one FPUtils reports for the app
        // Context.
        mVersion = FPUtils.getAppVersionName(context);
    }
}
