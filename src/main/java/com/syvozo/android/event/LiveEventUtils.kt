package com.syvozo.android.event

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.jeremyliao.liveeventbus.LiveEventBus

/**
 * The app's LiveEventBus events that carry a type of their own, and observers of the shared
 * events, each bound to a lifecycle.
 */
object LiveEventUtils {

    /** A room that was left open: its floating window on the home screen ("index_show_toast"). */
    class RoomToastEntity(
        val roomId: Int,
        val roomUniqueId: String?,
        val roomName: String?,
        val roomImage: String?,
        /** "close" for the owner, "exit" for the others: what the window's close button does. */
        val type: String
    )

    /** A room admin set (state 1) or removed (state 0) ("room_admin"). */
    class RoomAdminNoticEntity(val userid: String, val state: Int)

    /** A gift broadcast to every screen of the app ("app_broadcast"). */
    class AppBroadcastNoticEntity(val messageId: String, val content: String)

    fun showIndexToast(owner: LifecycleOwner, block: (RoomToastEntity) -> Unit) {
        LiveEventBus.get("index_show_toast", RoomToastEntity::class.java).observe(owner, Observer { block(it) })
    }

    /** The room lists reload; "close" when the room was closed. */
    fun updateIndexRoomList(owner: LifecycleOwner, block: (String) -> Unit) {
        LiveEventBus.get("update_index_room_list", String::class.java).observe(owner, Observer { block(it) })
    }

    /** A post was added, changed or deleted. */
    fun updateDdynamic(owner: LifecycleOwner, block: (String) -> Unit) {
        LiveEventBus.get("update_dynamic", String::class.java).observe(owner, Observer { block(it) })
    }

    fun noticeAdminRoom(owner: LifecycleOwner, block: (RoomAdminNoticEntity) -> Unit) {
        LiveEventBus.get("room_admin", RoomAdminNoticEntity::class.java).observe(owner, Observer { block(it) })
    }

    /** Another screen asks the room's owner to close it ("room_exit"); "room_exit_success" follows. */
    fun closeRoom(owner: LifecycleOwner, block: (String) -> Unit) {
        leaveRoom(owner, block)
    }

    /** Another screen asks to leave the room ("room_exit"); "room_exit_success" follows. */
    fun exitRoom(owner: LifecycleOwner, block: (String) -> Unit) {
        leaveRoom(owner, block)
    }

    private fun leaveRoom(owner: LifecycleOwner, block: (String) -> Unit) {
        LiveEventBus.get("room_exit", String::class.java).observe(owner, Observer {
            block(it)
            LiveEventBus.get<String>("room_exit_success").post("")
        })
    }
}
