/*
 * Describes one app plugin: its id, names, version and update code, description and download URL,
 * plus a local-or-network flag. It is passed between components as a Parcelable, and
 * DownloadPlugin keeps it as a map value keyed by webAppName and saved as JSON.
 */
package hik.business.ga.portal.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @Description 应用插件信息
 **/
public class HomeGridIconInfo implements Parcelable {

    public int id;
    public String menuCode;
    public String webAppName;
    public String webName;
    public String versionCode;
    public String description ;//应用插件描述
    public String downloadUrl; // 插件下载路径
    public int updateCode;
    /**
     * Boxed Boolean, so null can mean the flag was never set. That is why the Parcel code uses
     * writeValue and readValue rather than a primitive boolean.
     */
    public Boolean isFromLocal; // 插件是本地应用还是网络

    public HomeGridIconInfo() {}

    /**
     * Sets only id, updateCode and versionCode. The strings and isFromLocal stay null.
     */
    public HomeGridIconInfo(int id,int updateCode,String versionCode) {
        this.id = id;
        this.updateCode = updateCode;
        this.versionCode = versionCode;
    }

    /**
     * Field order must match writeToParcel exactly, because the Parcel is read back sequentially.
     */
    protected HomeGridIconInfo(Parcel in) {
        id = in.readInt();
        menuCode = in.readString();
        webAppName = in.readString();
        webName = in.readString();
        versionCode = in.readString();
        description = in.readString();
        downloadUrl = in.readString();
        updateCode = in.readInt();
        // readValue reads the type tag that writeValue wrote, so a null flag comes back as null
        // rather than false.
        isFromLocal = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    public static final Creator<HomeGridIconInfo> CREATOR = new Creator<HomeGridIconInfo>() {
        @Override
        public HomeGridIconInfo createFromParcel(Parcel in) {
            return new HomeGridIconInfo(in);
        }

        @Override
        public HomeGridIconInfo[] newArray(int size) {
            return new HomeGridIconInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(menuCode);
        dest.writeString(webAppName);
        dest.writeString(webName);
        dest.writeString(versionCode);
        dest.writeString(description);
        dest.writeString(downloadUrl);
        dest.writeInt(updateCode);
        dest.writeValue(isFromLocal);
    }
}
