/*
 * Plain room record filled in by queryRoom and getRoomList.
 */
package com.dalsabex.rtc.sdk.room;

/**
 * 描述：房间信息
 */
public class RoomInfo {
    public long room_id;
    public int is_connected;
    public long peer_id;
    public int[] members;
}
