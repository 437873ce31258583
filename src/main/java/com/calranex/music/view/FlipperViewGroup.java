/*
 * Horizontal pager that lays its children side by side, each sized to the group, and moves between
 * them by dragging or flinging. onInterceptTouchEvent decides when a mostly horizontal move is
 * taken from the children. onTouchEvent then scrolls by hand and, on release, picks a page by
 * velocity or nearest position. scrollToPage animates there through the Scroller that
 * computeScroll steps each frame, and reports the new page as what 0 with the page in arg1.
 */
package com.calranex.music.view;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

public class FlipperViewGroup extends ViewGroup {
	private Scroller scroller = null;
	private VelocityTracker velocityTracker = null;
	private Handler handler = null;
	Handler callbackHandler = null;
	private int currentPage = 0;
	private int dragging = 0; // 滚动的模式
	private int touchSlop = 0; // 防抖动滚动范围
	private float lastX = 0; // 上次滚动的x轴
	private float lastY = 0; // 上次滚动的y轴
	private GestureDetector gestureDetector = new GestureDetector(
			new FlipperGestureListener(this));

	public FlipperViewGroup(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FlipperViewGroup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.scroller = new Scroller(context);

		this.dragging = 0;
		
		// On Gingerbread and later the pager opens on page 1; onMeasure scrolls there once the
		// width is known.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            this.currentPage = 1;
        }else{
        	this.currentPage = 0;
        }

		//防抖动偏移量
		this.touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

	}

	/**
	 * 设置接收页面切换(what 0, arg1 页号)和单击(第0页)消息的Handler
	 */
	public void setHandler(Handler handler) {
		this.handler = handler;
		this.callbackHandler = handler;
	}

	/**
	 * 滚动到指定页面
	 * 
	 * @param page
	 */
	private void scrollToPage(int page) {
		// Clamps the target into 0..childCount-1; with no children, page becomes -1 and then 0.
		if (page >= getChildCount()) {
			page = getChildCount() - 1;
		}
		if(page < 0){
			page=0;
		}

		int dx = getWidth() * page - getScrollX();
		if (dx != 0) {
			// The animation lasts two milliseconds per pixel, e.g. a 480 px jump runs 960 ms;
			// currentPage changes at once, before the animation ends.
			this.scroller.startScroll(getScrollX(), 0, dx, 0,
					2 * Math.abs(dx));
			this.currentPage = page;
			try {
			    Message msg = new Message();
                msg.what = 0;
                msg.arg1 = currentPage;
                // Any exception here, such as when no handler has been set, is swallowed so the
                // scroll still proceeds.
                handler.sendMessage(msg);
			} catch (Exception e) {}
			invalidate();
		}
	}

	/**
	 * 向回调Handler发送第0页的消息
	 */
	static void sendFirstPageMessage(FlipperViewGroup group) {
		// Reports page 0 on callbackHandler regardless of currentPage; failures are ignored as in
		// scrollToPage.
		try {
			Message msg = new Message();
			msg.what = 0;
			msg.arg1 = 0;
			group.callbackHandler.sendMessage(msg);
		} catch (Exception e) {}
	}

	/**
	 * 滚动界面
	 */
	public void computeScroll() {
		if (this.scroller.computeScrollOffset()) {
			scrollTo(this.scroller.getCurrX(), this.scroller.getCurrY());
			postInvalidate();
		}
	}

	/**
	 * 事件拦截
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
	    if (ev.getAction() == MotionEvent.ACTION_MOVE && dragging != 0) // 如果是横向移动并且有拖动则直接返回拦截事件
            return true;

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 记录移动的坐标
            	this.lastX = ev.getX();
            	this.lastY = ev.getY();
                // A touch that lands while the settle animation still runs is claimed at once, so
                // the finger can catch the moving page.
                this.dragging = this.scroller.isFinished() ? 0 : 1;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                final int diff = (int) Math.abs(lastX - ev.getX()); // 左右手势
                if (diff > this.touchSlop) // 大于拖动偏移量
                {
                	int h = (int)Math.abs(ev.getY() - lastY); //上下手势 
                	// A horizontal move past the touch slop starts dragging only while vertical
                	// travel stays under 20 px, leaving vertical gestures to the children.
                	if(h < 20){ //上下手势移动距离小于20才启用左右滑动
                		dragging = 1;
                	}
                }
                break;
        }

        return dragging != 0;
	}

	/**
	 * 横向排列子视图
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Layout runs only when bounds change; children sit in a row from x 0, so with full-width
		// children page i begins at i times the width.
		if (changed) {
			int childCount = getChildCount();
			int left = 0;
			for (int i = 0; i < childCount; i++) {
				View child = getChildAt(i);
				child.setVisibility(View.VISIBLE);
				if (child.getVisibility() != View.GONE) {
					int width = child.getMeasuredWidth();
					child.layout(left, 0, left + width,
							child.getMeasuredHeight());
					left += width;
				}
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if ((MeasureSpec.EXACTLY != MeasureSpec.getMode(widthMeasureSpec))
				|| (MeasureSpec.EXACTLY != MeasureSpec
						.getMode(heightMeasureSpec)))
			return;
		int i = 0;
		for (;;) {
			if (i >= getChildCount()) {
				// After every child is measured with the group's exact specs, the view jumps to
				// currentPage, e.g. page 1 at width 480 is scrollX 480.
				scrollTo(currentPage * MeasureSpec.getSize(widthMeasureSpec), 0);
				return;
			}
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
			i++;
		}
	}

	/**
	 * 事件触发
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		gestureDetector.onTouchEvent(ev);

		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!scroller.isFinished()) {
				// 强制停止
				scroller.abortAnimation();
			}
			lastX = ev.getX();

			break;
		case MotionEvent.ACTION_MOVE:
			if (dragging == 0) {
				// If the touch reached here without interception, a move of more than 10 px starts
				// the drag.
				if (Math.abs(ev.getX() - this.lastX) > 10) {
					dragging = 1;
				}
			}
			
			if (dragging == 1) {
				int dx = (int) (lastX - ev.getX()); // 记录滑动的偏移量
				lastX = ev.getX();

				int offsetX = getScrollX(); // 当前滚动view偏移量，这里为getScrollX是相对于第一页的offset.

				// 判断是否滑动到越界限制，进行越界修改
				if (currentPage == 0 && (dx >= 0 || offsetX > 0)) { // 第一页滑动
					// On the first page a rightward drag is capped so scrollX stops at 0, e.g.
					// offsetX 30 and dx -50 become dx -30.
					if (offsetX > 0 && dx < 0 && -dx >= offsetX) {
						dx = -offsetX;
					}
					scrollBy(dx, 0);
				} else if (currentPage > 0 && currentPage < getChildCount() - 1) {
					// 正常滑动
				    scrollBy(dx, 0);
				} else if (currentPage == getChildCount() - 1
						&& (dx <= 0 || offsetX < getWidth()*2)) {
					// 到最后一个页面滑动
				    if (offsetX < getWidth()*2 && dx > 0) { // 偏移量不超过两页宽度
						// On the last page a leftward drag is capped so scrollX stays at most
						// twice the width, e.g. width 480, offsetX 900 and dx 100 give maxDx 60.
						int maxDx = -(offsetX - getWidth()*2);
						if (dx >= maxDx) {
							dx = maxDx;
						}
					}
					scrollBy(dx, 0);
				}
			}

			break;
		case MotionEvent.ACTION_UP:
			// Velocity is in pixels per 1200 ms; beyond 500 either way the gesture moves exactly
			// one page, when one exists in that direction.
			velocityTracker.computeCurrentVelocity(1200);
			if ((int) velocityTracker.getXVelocity() > 500 && currentPage > 0) {
				// 滑动到上一页
				scrollToPage(currentPage - 1);
			} else if ((int) velocityTracker.getXVelocity() < -500
					&& currentPage < getChildCount() - 1) {
				// 滑动到下一页
				scrollToPage(currentPage + 1);
			} else {
				// Otherwise the nearest page wins by adding half a width, e.g. width 480 and
				// scrollX 700 give (700+240)/480 = page 1.
				scrollToPage((getScrollX() + getWidth() / 2) / getWidth());
			}
			if (velocityTracker != null) { 
				velocityTracker.recycle(); 
				velocityTracker = null;
			}
			dragging = 0;
			break;
		case MotionEvent.ACTION_CANCEL:
			dragging = 0;
			break;
		case MotionEvent.ACTION_OUTSIDE:
			break;
		default:
			break;
		}

		return true;
	}

}
