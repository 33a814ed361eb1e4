/*
 * Process-wide first-in, first-out queue of push notifications, kept in one static list that all
 * callers share. SavePush appends, NextPush takes from the front, RemovePush drops matches and
 * ClearPushs empties the list; a null list counts as empty.
 */
package br.coop.unimed.cooperado.helper;

import br.coop.unimed.cooperado.entity.PushEntity;

import java.util.ArrayList;
import java.util.List;

public class PushHelper {
    public static final String PUSH_EXTRA = "push";
    public static List<PushEntity> pushes = new ArrayList<>();

    /**
     * Returns null when the queue is empty, and otherwise removes and returns the oldest entry.
     */
    public static PushEntity NextPush(){
        if(pushes != null && pushes.size() > 0)
            return pushes.remove(0);
        else
            return null;
    }

    /**
     * Removes every entry with that notification id, not just the first.
     */
    public static void RemovePush(int notificiationId){
        if(pushes != null && pushes.size() > 0)
            for(int iii = 0; iii < pushes.size(); iii++){
                if(pushes.get(iii).notificationId == notificiationId) {
                    pushes.remove(iii);
                    // stay on the same index, the next item has shifted into it
                    iii--;
                }
            }
    }

    public static void SavePush(PushEntity push){
        if(pushes == null)
            pushes = new ArrayList<>();
        pushes.add(push);
    }

    public static void ClearPushs(){
        if(pushes == null)
            pushes = new ArrayList<>();
        else
            pushes.clear();
    }
}
