// Stand-in for the sliding menu library, which no registry here serves: a small working
// replacement with only the members the app calls. No animation.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Holds a left menu and a secondary (right) menu under the content. Showing a menu slides the
 * content aside; a horizontal swipe on the content opens or closes them.
 */
public class SlidingMenu extends FrameLayout {
	public static final int LEFT_RIGHT = 2;
	public static final int TOUCHMODE_FULLSCREEN = 1;

	private final FrameLayout menu, secondaryMenu, content;
	private int mode, touchModeAbove;
	private float downX, downY;
	private final int touchSlop;

	public SlidingMenu(Context context) {
		super(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		menu = addPanel(Gravity.START);
		secondaryMenu = addPanel(Gravity.END);
		content = addPanel(Gravity.START);
		content.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		content.setClickable(true);
		showContent();
	}

	private FrameLayout addPanel(int gravity) {
		FrameLayout panel = new FrameLayout(getContext());
		addView(panel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, gravity));
		return panel;
	}

	private void inflateInto(FrameLayout panel, int layoutRes) {
		panel.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutRes, panel, true);
	}

	public void setMenu(int layoutRes) {
		inflateInto(menu, layoutRes);
	}

	public void setSecondaryMenu(int layoutRes) {
		inflateInto(secondaryMenu, layoutRes);
	}

	public void setContent(int layoutRes) {
		inflateInto(content, layoutRes);
	}

	public void setSecondaryShadowDrawable(int drawableRes) {
		View shadow = new View(getContext());
		shadow.setBackgroundResource(drawableRes);
		int width = (int) (8 * getResources().getDisplayMetrics().density);
		secondaryMenu.addView(shadow, new LayoutParams(width, LayoutParams.MATCH_PARENT, Gravity.START));
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setTouchModeAbove(int touchModeAbove) {
		this.touchModeAbove = touchModeAbove;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int menuWidth = MeasureSpec.getSize(widthMeasureSpec) * 4 / 5;
		menu.getLayoutParams().width = menuWidth;
		secondaryMenu.getLayoutParams().width = menuWidth;
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (content.getTranslationX() != 0) {
			content.setTranslationX(Math.signum(content.getTranslationX()) * menuWidth);
		}
	}

	public void showMenu() {
		menu.setVisibility(VISIBLE);
		secondaryMenu.setVisibility(INVISIBLE);
		content.setTranslationX(menu.getLayoutParams().width);
	}

	public void showSecondaryMenu() {
		menu.setVisibility(INVISIBLE);
		secondaryMenu.setVisibility(VISIBLE);
		content.setTranslationX(-secondaryMenu.getLayoutParams().width);
	}

	public void showContent() {
		menu.setVisibility(INVISIBLE);
		secondaryMenu.setVisibility(INVISIBLE);
		content.setTranslationX(0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
			downY = event.getY();
			return false;
		}
		float dx = event.getX() - downX;
		return event.getActionMasked() == MotionEvent.ACTION_MOVE && touchModeAbove == TOUCHMODE_FULLSCREEN
				&& Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(event.getY() - downY);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
		} else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
			float dx = event.getX() - downX;
			float shown = content.getTranslationX();
			if (dx > touchSlop) {
				if (shown < 0) showContent(); else showMenu();
			} else if (dx < -touchSlop && mode == LEFT_RIGHT) {
				if (shown > 0) showContent(); else showSecondaryMenu();
			}
		}
		return true;
	}
}
