/*
 * Carries one pushed event message, flattened to and rebuilt from an Android Parcel so it can
 * cross component or process boundaries. The outer fields hold the event's identity, level, type,
 * status, times and target clients. The nested Ext holds extra attributes, all kept as strings.
 * Both classes depend on writeToParcel and the Parcel constructor agreeing on field order. Ext is
 * written as a nested Parcelable and rebuilt through its own CREATOR.
 */
package hik.business.ga.message.push.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @Description 推送消息
 **/
public class MessagePush implements Parcelable {
    public String eventId;
    public int eventLvl;
    public String eventName;
    public int eventType;
    public String happenTime;
    public int status;
    public String stopTime;
    public String[] clients;
    public Ext ext;

    /**
     * Reads the fields in exactly the order writeToParcel writes them. A Parcel stores no field
     * names, so moving one read or write shifts every value after it.
     */
    protected MessagePush(Parcel in) {
        eventId = in.readString();
        eventLvl = in.readInt();
        eventName = in.readString();
        eventType = in.readInt();
        happenTime = in.readString();
        status = in.readInt();
        stopTime = in.readString();
        // Pairs with writeStringArray, which writes a length and then the elements. A null array
        // written there is read back as null rather than an empty array.
        clients = in.createStringArray();
        // readParcelable first reads the class name that writeParcelable recorded, resolves it
        // with Ext's class loader, and then calls Ext.CREATOR. A null ext round-trips as null.
        ext = in.readParcelable(Ext.class.getClassLoader());
    }

    /**
     * Android requires this public static CREATOR field to rebuild instances, for example when a
     * MessagePush is taken out of an Intent extra or a Bundle.
     */
    public static final Creator<MessagePush> CREATOR = new Creator<MessagePush>() {
        @Override
        public MessagePush createFromParcel(Parcel in) {
            return new MessagePush(in);
        }

        @Override
        public MessagePush[] newArray(int size) {
            return new MessagePush[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means no file descriptors are among the flattened contents.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(eventId);
        dest.writeInt(eventLvl);
        dest.writeString(eventName);
        dest.writeInt(eventType);
        dest.writeString(happenTime);
        dest.writeInt(status);
        dest.writeString(stopTime);
        dest.writeStringArray(clients);
        // The caller's flags are passed on, so the nested Ext is written under the same flags as
        // its parent.
        dest.writeParcelable(ext, flags);
    }

    /**
     * Every attribute is a String, including level, type, time and similarity, so numeric values
     * arrive as text and must be parsed by whoever reads them.
     */
    public static class Ext implements Parcelable {
        public String attribute;
        public String deploymentId;
        public String deploymentName;
        public String deploySubType;
        public String eventObjectiveIndexCode;
        public String eventOjectiveName;
        public String eventLevel;
        public String eventType;
        public String happenedTime;
        public String inputSourceType;
        public String inputSourceIndexCode;
        public String inputSourceName;
        public String snappedPicUrl;
        public String refrencePicUrl;
        public String sourceUuid;
        public String similarity;
        public String componentId;
        public String uuid;
        public String tags;

        /**
         * Reads nineteen strings in the same fixed order that writeToParcel below writes them.
         * Adding a field means changing both lists at the same position.
         */
        protected Ext(Parcel in) {
            attribute = in.readString();
            deploymentId = in.readString();
            deploymentName = in.readString();
            deploySubType = in.readString();
            eventObjectiveIndexCode = in.readString();
            eventOjectiveName = in.readString();
            eventLevel = in.readString();
            eventType = in.readString();
            happenedTime = in.readString();
            inputSourceType = in.readString();
            inputSourceIndexCode = in.readString();
            inputSourceName = in.readString();
            snappedPicUrl = in.readString();
            refrencePicUrl = in.readString();
            sourceUuid = in.readString();
            similarity = in.readString();
            componentId = in.readString();
            uuid = in.readString();
            tags = in.readString();
        }

        /**
         * MessagePush's constructor reaches this through readParcelable when it rebuilds ext.
         */
        public static final Creator<Ext> CREATOR = new Creator<Ext>() {
            @Override
            public Ext createFromParcel(Parcel in) {
                return new Ext(in);
            }

            @Override
            public Ext[] newArray(int size) {
                return new Ext[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(attribute);
            dest.writeString(deploymentId);
            dest.writeString(deploymentName);
            dest.writeString(deploySubType);
            dest.writeString(eventObjectiveIndexCode);
            dest.writeString(eventOjectiveName);
            dest.writeString(eventLevel);
            dest.writeString(eventType);
            dest.writeString(happenedTime);
            dest.writeString(inputSourceType);
            dest.writeString(inputSourceIndexCode);
            dest.writeString(inputSourceName);
            dest.writeString(snappedPicUrl);
            dest.writeString(refrencePicUrl);
            dest.writeString(sourceUuid);
            dest.writeString(similarity);
            dest.writeString(componentId);
            dest.writeString(uuid);
            dest.writeString(tags);
        }
    }

}
