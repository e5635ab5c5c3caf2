package BrivoZo;

import java.util.ArrayList;

/**
 * Numbered slots of one connection's running page iterators: acquire hands out the lowest free
 * number, release gives it back.
 */
class IteratorSlotPool {
    private final ArrayList<Boolean> used = new ArrayList<Boolean>();

    synchronized int acquire() {
        int i = used.indexOf(Boolean.FALSE);
        if (i < 0) {
            used.add(Boolean.TRUE);
            return used.size() - 1;
        }
        used.set(i, Boolean.TRUE);
        return i;
    }

    synchronized void release(int index) {
        if (index >= 0 && index < used.size())
            used.set(index, Boolean.FALSE);
    }

    /** The numbers of the slots in use, as text. */
    synchronized ArrayList<String> getKeys() {
        ArrayList<String> r = new ArrayList<String>();
        for (int i = 0; i < used.size(); i++)
            if (used.get(i))
                r.add(String.valueOf(i));
        return r;
    }

    /** Frees every slot, keeping their numbers. */
    synchronized void reset() {
        for (int i = 0; i < used.size(); i++)
            used.set(i, Boolean.FALSE);
    }

    /** Forgets every slot. */
    synchronized void clear() {
        used.clear();
    }
}
