/*
 * Operations on the room server: sign in and out, create, update membership, query, list and
 * delete rooms. The listener registered through registRoomStateListener reports each request's
 * type, state and result.
 */
package com.dalsabex.rtc.sdk.room;

import java.util.List;

/**
 * 描述：房间服务器的操作接口，结果通过RoomStateListener在线程池中回调
 */
public interface RoomOpera {

    int signIn(String serverUrl);

    int signOut();

    int createRoom();

    /**
     * Members are given as separate arrays of ids to add and to remove.
     */
    int updateRoom(long roomId, int[] addMembers, int[] delMembers);

    int queryRoom(long roomId, RoomInfo room);

    int deleteRoom(long roomId);

    int getRoomList(List<RoomInfo> rooms);

    void registRoomStateListener(RoomStateListener listener);

    /**
     * 房间状态回调
     */
    interface RoomStateListener {
        /**
         * @param type   请求类型，RoomOperaImpl.ROOM_TYPE_*
         * @param state  RoomOperaImpl.ROOM_STATE_OK 或 ROOM_STATE_ERROR
         * @param result 响应结果，失败时为null
         */
        void onStateChange(int type, int state, Object result);
    }
}
