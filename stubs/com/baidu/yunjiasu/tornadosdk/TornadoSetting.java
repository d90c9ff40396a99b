/*
 * Stand-in for the Tornado VPN SDK (the vendor's accelerator engine), which no registry serves:
 * a plain replacement with only what TrdVpnService and TornadoVpnClient call.
 */
package com.baidu.yunjiasu.tornadosdk;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/** What the service is started with, under the extra key "TornadoENV". */
public class TornadoSetting implements Parcelable {
    public String channelName = "";
    public String logPath = "stdout";
    public int logLevel;
    public String region = "";
    public String gameID = "";
    public String gameName = "";
    public boolean tryIPv6;
    public boolean useTunIPList;
    public boolean enableCNOpt;
    public boolean allowAllApps;
    public List<String> allowedApps = new ArrayList<>();
    public List<String> disallowedApps = new ArrayList<>();
    public Bundle env = new Bundle();
    public String userToken = "";
    public String passportId = "";
    public String passportToken = "";
    public String agencyId = "";
    public String agencyToken = "";
    public String agencyUserId = "";

    public TornadoSetting() {
    }

    protected TornadoSetting(Parcel in) {
        channelName = in.readString();
        logPath = in.readString();
        logLevel = in.readInt();
        region = in.readString();
        gameID = in.readString();
        gameName = in.readString();
        boolean[] flags = new boolean[4];
        in.readBooleanArray(flags);
        tryIPv6 = flags[0];
        useTunIPList = flags[1];
        enableCNOpt = flags[2];
        allowAllApps = flags[3];
        in.readStringList(allowedApps);
        in.readStringList(disallowedApps);
        env = in.readBundle(getClass().getClassLoader());
        userToken = in.readString();
        passportId = in.readString();
        passportToken = in.readString();
        agencyId = in.readString();
        agencyToken = in.readString();
        agencyUserId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(channelName);
        out.writeString(logPath);
        out.writeInt(logLevel);
        out.writeString(region);
        out.writeString(gameID);
        out.writeString(gameName);
        out.writeBooleanArray(new boolean[]{tryIPv6, useTunIPList, enableCNOpt, allowAllApps});
        out.writeStringList(allowedApps);
        out.writeStringList(disallowedApps);
        out.writeBundle(env);
        out.writeString(userToken);
        out.writeString(passportId);
        out.writeString(passportToken);
        out.writeString(agencyId);
        out.writeString(agencyToken);
        out.writeString(agencyUserId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TornadoSetting> CREATOR = new Creator<TornadoSetting>() {
        @Override
        public TornadoSetting createFromParcel(Parcel in) {
            return new TornadoSetting(in);
        }

        @Override
        public TornadoSetting[] newArray(int size) {
            return new TornadoSetting[size];
        }
    };
}
