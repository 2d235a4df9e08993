/*
 * Stand-in for QBadgeView (q.rorbin.badgeview.QBadgeView), which the registry doesn't serve: a
 * round text view drawn over its target in the overlay of the target's parent, at the badge gravity
 * inside the target's bounds. It shows the badge number, and hides for 0 or on hide().
 */
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

public class QBadgeView extends AppCompatTextView implements Badge {

    private final GradientDrawable mBackground = new GradientDrawable();
    private final View.OnLayoutChangeListener mRelayout = (v, l, t, r, b, ol, ot, or, ob) -> place();
    private View mTarget;
    private int mBadgeGravity = Gravity.END | Gravity.TOP;
    private float mOffsetX;
    private float mOffsetY;

    public QBadgeView(Context context) {
        super(context);
        mBackground.setCornerRadius(dp(9));
        mBackground.setColor(Color.RED);
        setBackground(mBackground);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        setGravity(Gravity.CENTER);
        setMinWidth((int) dp(18));
        setPadding((int) dp(4), 0, (int) dp(4), 0);
        setVisibility(GONE);
    }

    /** Draws the badge over the target from now on; binding the same target again keeps it. */
    public Badge bindTarget(View target) {
        if (target != mTarget) {
            if (mTarget != null) {
                mTarget.removeOnLayoutChangeListener(mRelayout);
                ((ViewGroup) mTarget.getParent()).getOverlay().remove(this);
            }
            mTarget = target;
            ((ViewGroup) target.getParent()).getOverlay().add(this);
            target.addOnLayoutChangeListener(mRelayout);
            place();
        }
        return this;
    }

    @Override
    public Badge setBadgeNumber(int badgeNumber) {
        // The number is shown exactly as given, so 150 reads "150" and -1 reads "-1". The
        // QBadgeView library instead shows "99+" above 99 unless exact mode is on, and a plain dot
        // for a negative number.
        setText(String.valueOf(badgeNumber));
        setVisibility(badgeNumber == 0 ? GONE : VISIBLE);
        place();
        return this;
    }

    @Override
    public Badge setGravityOffset(float offsetX, float offsetY, boolean isDpValue) {
        mOffsetX = isDpValue ? dp(offsetX) : offsetX;
        mOffsetY = isDpValue ? dp(offsetY) : offsetY;
        place();
        return this;
    }

    @Override
    public Badge setBadgeGravity(int gravity) {
        mBadgeGravity = gravity;
        place();
        return this;
    }

    @Override
    public Badge setBadgeTextSize(float size, boolean isSpValue) {
        setTextSize(isSpValue ? TypedValue.COMPLEX_UNIT_SP : TypedValue.COMPLEX_UNIT_PX, size);
        place();
        return this;
    }

    @Override
    public Badge setBadgeTextColor(int color) {
        setTextColor(color);
        return this;
    }

    @Override
    public Badge setBadgeBackgroundColor(int color) {
        mBackground.setColor(color);
        return this;
    }

    @Override
    public void hide(boolean animate) {
        // The animate flag is ignored and the badge simply disappears, whereas the library's
        // hide(true) plays an animation before hiding.
        setVisibility(GONE);
    }

    /** Lays the badge out inside the target's bounds at the badge gravity, moved by the offsets. */
    private void place() {
        if (mTarget == null) {
            return;
        }
        measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();
        int horizontal = Gravity.getAbsoluteGravity(mBadgeGravity, mTarget.getLayoutDirection());
        int x = (horizontal & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT
                ? mTarget.getRight() - w - (int) mOffsetX
                : (horizontal & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.LEFT
                ? mTarget.getLeft() + (int) mOffsetX
                : (mTarget.getLeft() + mTarget.getRight() - w) / 2 + (int) mOffsetX;
        int y = (mBadgeGravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM
                ? mTarget.getBottom() - h - (int) mOffsetY
                : (mBadgeGravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.TOP
                ? mTarget.getTop() + (int) mOffsetY
                : (mTarget.getTop() + mTarget.getBottom() - h) / 2 + (int) mOffsetY;
        layout(x, y, x + w, y + h);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
