/*
 * Message type fixed at construction that can travel in Intents or Bundles through Parcelable.
 */
package hik.business.ga.message.list.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 描述：消息列表页的消息类型：类型码（同首页卡片的 noticeType）、名称、平台的组件类型与组件 ID
 */
public class MsgTypeInfo implements Parcelable {
    private final int type;
    private final String name;
    private final String componentType;
    private final String componentId;

    public MsgTypeInfo(int type, String name, String componentType, String componentId) {
        this.type = type;
        this.name = name;
        this.componentType = componentType;
        this.componentId = componentId;
    }

    /**
     * Reads the int, name, componentType and componentId in the order writeToParcel writes them;
     * changing one order without the other mixes up the fields.
     */
    protected MsgTypeInfo(Parcel in) {
        this(in.readInt(), in.readString(), in.readString(), in.readString());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(name);
        dest.writeString(componentType);
        dest.writeString(componentId);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no flags are set.
        return 0;
    }

    /**
     * Android looks up this field by name to rebuild instances; it must stay public static final
     * and be named CREATOR.
     */
    public static final Creator<MsgTypeInfo> CREATOR = new Creator<MsgTypeInfo>() {
        @Override
        public MsgTypeInfo createFromParcel(Parcel in) {
            return new MsgTypeInfo(in);
        }

        @Override
        public MsgTypeInfo[] newArray(int size) {
            return new MsgTypeInfo[size];
        }
    };
}
