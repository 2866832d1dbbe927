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
    public Boolean isFromLocal; // 插件是本地应用还是网络

    public HomeGridIconInfo() {}

    public HomeGridIconInfo(int id,int updateCode,String versionCode) {}

    protected HomeGridIconInfo(Parcel in) {}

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
    }
}
