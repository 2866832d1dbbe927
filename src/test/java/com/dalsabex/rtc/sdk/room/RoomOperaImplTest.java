/*
 * Tests RoomOperaImpl's room client against an in-process server started on a free port for each
 * test. The client reports every operation to its listener on its own threads. The listener only
 * queues (type, state, result) triples, and next() takes them in call order with a 10 s timeout,
 * so each asynchronous call must be matched by exactly one next(). Return values report only what
 * is known at once, such as calling before sign-in. The second test also drops the peer on the
 * server directly, so a later request fails on the server's side.
 */
package com.dalsabex.rtc.sdk.room;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.server.StandInServer;

import static com.dalsabex.rtc.sdk.room.RoomOperaImpl.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class RoomOperaImplTest {

    /**
     * JUnit makes a new instance for each test, so every test gets its own server, client and
     * queue.
     */
    private final StandInServer server = StandInServer.create();
    private final RoomOperaImpl room = new RoomOperaImpl();
    /** Listener calls, in order; they come on the client's pool threads. */
    private final BlockingQueue<Object[]> states = new LinkedBlockingQueue<>();

    @Before
    public void setUp() throws Exception {
        // Port 0 takes any free port; baseUrl then gives the address to sign in to.
        server.start(0);
        // Registered before any call, so no report is missed. Reports come from other threads,
        // hence the thread-safe queue.
        room.registRoomStateListener((type, state, result) -> states.add(new Object[]{type, state, result}));
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    /** Waits for the listener's next call and checks its type and state; returns its result. */
    @SuppressWarnings("unchecked")
    private <T> T next(int type, int state) throws InterruptedException {
        // poll returns null after 10 s, so a missing report fails with NullPointerException at
        // call[0] instead of blocking forever.
        Object[] call = states.poll(10, TimeUnit.SECONDS);
        assertEquals(type, call[0]);
        assertEquals(state, call[1]);
        // Anything that is not a RoomRequstResult gives null. The cast to T is unchecked, so a
        // wrong type argument surfaces as ClassCastException where the caller reads a field.
        return call[2] instanceof RoomRequstResult ? ((RoomRequstResult<T>) call[2]).params : null;
    }

    @Test
    public void roomLifecycle() throws Exception {
        assertEquals(ROOM_STATE_OK, room.signIn(server.baseUrl()));
        // peer_id is read as a long; it is narrowed to int to compare with the int[] members
        // below.
        int peer = (int) this.<RoomInfo>next(ROOM_TYPE_SIGNIN, ROOM_STATE_OK).peer_id;

        room.createRoom();
        long roomId = this.<RoomInfo>next(ROOM_TYPE_CREATE_ROOM, ROOM_STATE_OK).room_id;

        room.updateRoom(roomId, new int[]{7, 8}, new int[]{7});
        // 7 appears in both arrays and is absent afterwards, while the signed-in peer stays first:
        // members come back as [peer, 8].
        assertArrayEquals(new int[]{peer, 8}, this.<RoomInfo>next(ROOM_TYPE_UPDATE_ROOM, ROOM_STATE_OK).members);

        RoomInfo info = new RoomInfo();
        // queryRoom fills the passed RoomInfo on the client's thread, so its fields are checked
        // only after next() has seen the report.
        room.queryRoom(roomId, info);
        next(ROOM_TYPE_QUERY_ROOM, ROOM_STATE_OK);
        assertEquals(1, info.is_connected);
        assertArrayEquals(new int[]{peer, 8}, info.members);

        List<RoomInfo> rooms = new ArrayList<>();
        // The list is filled the same way: it is read only after its report arrives.
        room.getRoomList(rooms);
        next(ROOM_TYPE_ROOM_LIST, ROOM_STATE_OK);
        assertEquals(roomId, rooms.get(0).room_id);

        room.deleteRoom(roomId);
        next(ROOM_TYPE_DELETE_ROOM, ROOM_STATE_OK);
        room.signOut();
        next(ROOM_TYPE_SIGNOUT, ROOM_STATE_OK);
    }

    @Test
    public void badRepliesAndCallsBeforeSignInGiveError() throws Exception {
        // Before sign-in both calls return ERROR directly and queue no report; the next() for
        // SIGNIN below would fail if they had.
        assertEquals(ROOM_STATE_ERROR, room.createRoom());
        assertEquals(ROOM_STATE_ERROR, room.signOut());

        room.signIn(server.baseUrl());
        long peer = this.<RoomInfo>next(ROOM_TYPE_SIGNIN, ROOM_STATE_OK).peer_id;
        // Room 99 was never created: the report carries ERROR and no result.
        room.queryRoom(99, new RoomInfo());
        assertNull(next(ROOM_TYPE_QUERY_ROOM, ROOM_STATE_ERROR));

        // the server forgets the peer behind the client's back: "bad_id"
        new URL(server.baseUrl() + "/sign_out?peer_id=" + peer).openStream().close();
        // The request carries a peer the server no longer knows; the error comes through the
        // listener, not the return value.
        room.createRoom();
        assertNull(next(ROOM_TYPE_CREATE_ROOM, ROOM_STATE_ERROR));
    }
}
