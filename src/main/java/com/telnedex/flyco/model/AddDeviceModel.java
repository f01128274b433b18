/*
 * Maps a device-registration payload of ten string fields to and from JSON through Gson, and
 * passes the same object between Android components as a Parcelable. The Parcel constructor and
 * writeToParcel must handle the same fields in the same order, and that order differs from the
 * order the fields are declared in. CREATOR rebuilds each instance through the Parcel constructor.
 * The Parcel constructor is the only one declared, so Java supplies no no-argument constructor.
 */
package com.telnedex.flyco.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AddDeviceModel implements Parcelable
{
    @SerializedName("app_name")
    private String appName;
    @SerializedName("app_version")
    private String appVersion;
    @SerializedName("device_uid")
    private String deviceUid;
    @SerializedName("device_token")
    private String deviceToken;
    @SerializedName("device_name")
    private String deviceName;
    @SerializedName("device_model")
    private String deviceModel;

    @SerializedName("device_version")
    private String deviceVersion;
    /**
     * The push settings are kept as strings, not booleans, so whatever text the caller or the JSON
     * supplies is stored unchanged.
     */
    @SerializedName("push_badge")
    private String pushBadge;
    @SerializedName("push_alert")
    private String pushAlert;
    @SerializedName("push_sound")
    private String pushSound;

    public String getAppName ()
    {
        return appName;
    }

    public void setAppName (String appName)
    {
        this.appName = appName;
    }

    public String getAppVersion ()
    {
        return appVersion;
    }

    public void setAppVersion (String appVersion)
    {
        this.appVersion = appVersion;
    }

    public String getDeviceUid ()
    {
        return deviceUid;
    }

    public void setDeviceUid (String deviceUid)
    {
        this.deviceUid = deviceUid;
    }

    public String getDeviceToken ()
    {
        return deviceToken;
    }

    public void setDeviceToken (String deviceToken)
    {
        this.deviceToken = deviceToken;
    }

    public String getDeviceName ()
    {
        return deviceName;
    }

    public void setDeviceName (String deviceName)
    {
        this.deviceName = deviceName;
    }

    public String getDeviceModel ()
    {
        return deviceModel;
    }

    public void setDeviceModel (String deviceModel)
    {
        this.deviceModel = deviceModel;
    }

    public String getDeviceVersion ()
    {
        return deviceVersion;
    }

    public void setDeviceVersion (String deviceVersion)
    {
        this.deviceVersion = deviceVersion;
    }

    public String getPushBadge ()
    {
        return pushBadge;
    }

    public void setPushBadge (String pushBadge)
    {
        this.pushBadge = pushBadge;
    }

    public String getPushAlert ()
    {
        return pushAlert;
    }

    public void setPushAlert (String pushAlert)
    {
        this.pushAlert = pushAlert;
    }

    public String getPushSound ()
    {
        return pushSound;
    }

    public void setPushSound (String pushSound)
    {
        this.pushSound = pushSound;
    }

    /**
     * Reads the fields in the exact order writeToParcel writes them: app name, app version, model,
     * name, token, uid, version, alert, badge, sound. Swapping any two lines here without the
     * matching change there silently puts values into the wrong fields. A null written by
     * writeString comes back as null.
     */
    public AddDeviceModel (Parcel in)
    {
        setAppName (in.readString ());
        setAppVersion (in.readString ());
        setDeviceModel(in.readString ());
        setDeviceName(in.readString ());
        setDeviceToken(in.readString ());
        setDeviceUid(in.readString ());
        setDeviceVersion(in.readString ());
        setPushAlert(in.readString ());
        setPushBadge(in.readString ());
        setPushSound(in.readString ());
    }


    /**
     * Returns 0 because only strings are written, with no file descriptors.
     */
    @Override
    public int describeContents ()
    {
        return 0;
    }

    @Override
    public void writeToParcel (Parcel parcel, int i)
    {
        // The write order must mirror the Parcel constructor, which follows neither the field
        // order nor the getter order.
        parcel.writeString (getAppName ());
        parcel.writeString (getAppVersion ());
        parcel.writeString (getDeviceModel ());
        parcel.writeString (getDeviceName ());
        parcel.writeString (getDeviceToken ());
        parcel.writeString (getDeviceUid ());
        parcel.writeString (getDeviceVersion ());
        parcel.writeString (getPushAlert ());
        parcel.writeString (getPushBadge ());
        parcel.writeString (getPushSound ());

    }

    /**
     * Android looks up this public static final field named CREATOR by reflection when it
     * unparcels the class, so the name and modifiers cannot change.
     */
    public static final Creator<AddDeviceModel> CREATOR = new Creator<AddDeviceModel>()
    {
        @Override
        public AddDeviceModel createFromParcel (Parcel in)
        {
            return new AddDeviceModel (in);
        }

        @Override
        public AddDeviceModel[] newArray (int size)
        {
            // Returns an array of the requested length with every slot null.
            return new AddDeviceModel[size];
        }
    };
}
