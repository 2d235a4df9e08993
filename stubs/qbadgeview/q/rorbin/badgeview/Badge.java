/*
 * Stand-in for QBadgeView (q.rorbin.badgeview.Badge), which the registry doesn't serve: the badge
 * bound to a target view, as its callers configure it.
 */
package q.rorbin.badgeview;

public interface Badge {

    Badge setBadgeNumber(int badgeNumber);

    Badge setGravityOffset(float offsetX, float offsetY, boolean isDpValue);

    Badge setBadgeGravity(int gravity);

    Badge setBadgeTextSize(float size, boolean isSpValue);

    Badge setBadgeTextColor(int color);

    Badge setBadgeBackgroundColor(int color);

    void hide(boolean animate);
}
