/*
 * Validates and applies incoming chat packets for GGomaChatClient's listener, which calls
 * checkVaild first and calls parse only when it returns true. checkVaild tests that the keys each
 * event type needs are present; ROOM also looks at the attr value. parse writes the effects of
 * HELO, JOIN, ROOM, ROKT, QUIT and USER into the shared GGomaChatStatusStore. Other types leave
 * the store as it is and reach the interface only as raw payloads. Both methods are static and
 * keep no state of their own.
 */
package lab.ggoma.chat;

import com.lanrivio.streetgamer.util.LogUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class GGomaChatPacket {

    /**
     * Returns false for a null packet or a missing required key. CONT and ADMN have no
     * requirement, and every other packet that passes its case returns true. The statusStore
     * argument is not read.
     */
    public static boolean checkVaild(GGomaChatClient.EventType type, JSONObject packet, GGomaChatStatusStore statusStore) {
        boolean ret = false;
        if (packet == null) {
            return ret;
        }

        switch(type){
            case CONT:
                // Connection
                break;
            case HIST:
                if (packet.has("data") == false) {
                    return ret;
                }
                break;
            case EROR:
                if (packet.has("type") == false || packet.has("code") == false || packet.has("msg") == false) {
                    return ret;
                }
                break;
            case HELO:
                if (packet.has("room") == false || packet.has("upcount") == false || packet.has("users") == false || packet.has("attr") == false) {
                    return ret;
                }
                break;
            case JOIN:
                // An error reply is accepted as is
                if (packet.has("error")) {
                    break;
                }

                // A JOIN carrying an error key skips this check, so it passes without any of the
                // user fields.
                if (packet.has("userno") == false || packet.has("usernick") == false || packet.has("thumburl") == false || packet.has("role") == false) {
                    return ret;
                }
                break;
            case MESG:
                if (packet.has("userno") == false || packet.has("msg") == false || packet.has("date") == false) {
                    return ret;
                }
                break;
            case RELY:
                if (packet.has("data") == false || packet.has("date") == false) {
                    return ret;
                }
                break;
            case EVNT:
                if (packet.has("type") == false || packet.has("data") == false) {
                    return ret;
                }
                break;
            case ROOM:
                // ROOM needs attr, and when attr is exactly "+v" it also needs data. For example,
                // {"attr":"+v"} fails while {"attr":"-v"} passes.
                if (packet.has("attr") == false || (packet.optString("attr").equals("+v") && packet.has("data") == false)) {
                    return ret;
                }

                break;
            case USER:
                if (packet.has("userno") == false || packet.has("attr") == false) {
                    return ret;
                }
                break;
            case ITEM:
                if (packet.has("type") == false || packet.has("data") == false) {
                    return ret;
                }
                break;
            case ROKT:
                if (packet.has("count") == false) {
                    return ret;
                }
                break;
            case ADMN:
                break;
            case QUIT:
                if (packet.has("userno") == false) {
                    return ret;
                }
                break;
        }

        return true;
    }

    /**
     * Expects checkVaild to have passed for the same packet. Types whose case body is empty leave
     * the store unchanged.
     */
    public static void parse(GGomaChatClient.EventType type, JSONObject packet, GGomaChatStatusStore statusStore) {
        switch(type){
            case CONT:
                // Establish connection
                break;
            case HIST:
                break;
            case EROR:
                break;
            case HELO:
                // Each listed user object is stored under its userno. addUser also records any
                // user whose role is "b" as mBJUserno.
                JSONArray userList = packet.optJSONArray("users");
                for (int i=0; i<userList.length(); i++) {
                    JSONObject user = userList.optJSONObject(i);
                    String userno = user.optString("userno");
                    statusStore.addUser(userno, user);
                }

                // room state
                String roomAttr = packet.optString("attr");
                // Flags are matched as single letters anywhere in attr and are only set here,
                // never cleared. For example, "fv" sets both frozen and voting, while "" leaves
                // the previous values.
                if (roomAttr.contains("f")) {
                    statusStore.setFrozen(true);
                }
                if (roomAttr.contains("v")) {
                    statusStore.setVoting(true);
                }

                // upcount is stored as text, and a missing key stores the empty string.
                statusStore.setmUpcount(packet.optString("upcount"));

                break;
            case JOIN:
                // Enter the room
                String joinUserNo = packet.optString("userno");
                // A JOIN for a user already in the map replaces that user's stored object with
                // this packet.
                statusStore.addUser(joinUserNo, packet);

                break;
            case MESG:
                break;
            case RELY:
                break;
            case EVNT:
                break;
            case ROOM:
                // Room state change
                String attr;
                if (packet.has("attr")) {
                    attr = packet.optString("attr");
                    // Only the exact strings +v, -v, +f and -f change the store; any other attr is
                    // ignored.
                    switch (attr) {
                        case "+v":
                            JSONObject votingData = packet.optJSONObject("data");
                            statusStore.setVoting(true);
                            break;
                        case "-v":
                            // end voting
                            statusStore.setVoting(false);
                            break;
                        case "+f":
                            statusStore.setFrozen(true);
                            break;
                        case "-f":
                            statusStore.setFrozen(false);
                            break;
                        default:
                            break;
                    }
                }
                break;
            case ROKT:
                // Upvote number received
                statusStore.setmUpcount(packet.optString("count"));
                break;
            case ITEM:
                break;
            case ADMN:
                break;
            case QUIT:
                String QuitUserNo = packet.optString("userno");

                LogUtils.d("GGOMA", "store.getBJUserno() : " + statusStore.getBJUserno() + " quit userno : " + QuitUserNo);
                // A quitting user whose number equals the store's BJ user number stays in the
                // list; anyone else is removed.
                if(!statusStore.getBJUserno().equals(QuitUserNo)){
                    statusStore.removeUser(QuitUserNo);
                }

                break;
            case USER:
                // User state changed
                if (packet.has("attr") && packet.has("userno")) {
                    String updateUserNo = packet.optString("userno");
                    attr = packet.optString("attr");
                    // +m and -m set the user's role to m or g through setManagerAssign. +s sets
                    // the shut-up flag only when it names this client's own user number, and no
                    // case here clears it.
                    switch (attr) {
                        case "+m":
                            statusStore.setManagerAssign(updateUserNo, true);
                            break;
                        case "-m":
                            statusStore.setManagerAssign(updateUserNo, false);
                            break;
                        case "+s":
                            if(updateUserNo.equals(statusStore.getmMyUserno())){
                                statusStore.setShutup(true);
                            }
                            break;
                    }
                }
                break;
        }
    }

}
