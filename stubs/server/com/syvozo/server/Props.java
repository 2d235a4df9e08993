/*
 * Stand-in for the app's server: the dress-up props that users own (bought in the mall or given), each
 * until its end time, at most one of each type worn.
 */
package com.syvozo.server;

import java.util.ArrayList;
import java.util.List;

final class Props {

    /** One owned prop: type "head", "car" or "bubble"; prop_id the mall's prop. */
    static final class Item {
        final int id;
        final int user_id;
        final int prop_id;
        final String type;
        final String prop_image;
        final String prop_thumbimage;
        /** 1 while worn, else 0. */
        int status;
        /** The end time, in seconds. */
        long endtime;

        Item(int id, int userId, int propId, String type, String image, String thumbImage) {
            this.id = id;
            this.user_id = userId;
            this.prop_id = propId;
            this.type = type;
            this.prop_image = image;
            this.prop_thumbimage = thumbImage;
        }

        boolean expired() {
            return endtime <= System.currentTimeMillis() / 1000;
        }
    }

    final List<Item> items = new ArrayList<>();

    /** Gives the user the prop for days: the end time of one still owned moves on, else a new item. */
    synchronized Item give(int userId, int propId, String type, String image, String thumbImage, int days) {
        long now = System.currentTimeMillis() / 1000;
        for (Item item : items) {
            if (item.user_id == userId && item.prop_id == propId && !item.expired()) {
                item.endtime += days * 86400L;
                return item;
            }
        }
        Item item = new Item(items.size() + 1, userId, propId, type, image, thumbImage);
        item.endtime = now + days * 86400L;
        items.add(item);
        return item;
    }

    synchronized Item item(int id) {
        return id >= 1 && id <= items.size() ? items.get(id - 1) : null;
    }

    /** Wears the item (taking off the other worn one of its type), or takes it off when worn. */
    synchronized void wear(Item item, boolean on) {
        for (Item other : items) {
            if (other.user_id == item.user_id && other.type.equals(item.type)) {
                other.status = 0;
            }
        }
        item.status = on ? 1 : 0;
    }
}
