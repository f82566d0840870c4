/*
 * A ListView with pull-to-refresh: a header holding an arrow, a spinner, a title and a last-update
 * time is added above the rows and hidden with negative top padding. onScroll records which row is
 * first visible. onTouchEvent acts only at the top, where it moves the header with the finger and
 * steps a state machine through pull, release, refreshing and done; changeHeadViewState redraws
 * the header for each state. A release past the threshold calls the registered OnRefreshListener,
 * and the caller must end the cycle with onRefreshComplete.
 */
package com.zenvania.citysoft.ui.custom;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenvania.citysoft.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下拉刷新自定义listview
 */
public class RefreshableListView extends ListView implements
		AbsListView.OnScrollListener {
	private TextView title;// 定义列表头的刷新、上次更新时间的文字
	private TextView last_update;// 定义列表头的刷新、上次更新时间的文字

	private String time = "";// 记录最后一次更新时间

	private SimpleDateFormat sdf;

	private ImageView arrow;// 下拉的动画图片
	private ProgressBar progressBar;// 更新数据等待进度条
	private int state;// 当前刷新状态
	private boolean isBack;// 从 释放刷新状态转为下拉刷新状态
	private RotateAnimation rotateDownAnimation;// 箭头转回向下的动画
	private RotateAnimation rotateUpAnimation;// 箭头转为向上的动画
	/**
	 * Finger travel is divided by this before the header moves, so a 3 px drag shifts it by 1 px.
	 */
	private static final int RATIO = 3;// 下拉距离与列表头偏移的比例
	private float startY;// 移动的起始位置
	private boolean isRecord;// 滑动状态
	private View headView;// 更新的列表头
	private int headContentHeight;// 列表头的高度
	/**
	 * Stays -1 until the first onScroll callback; while it is -1, onTouchEvent returns false and
	 * the list takes no touches.
	 */
	private int firstVisibleIndex = -1;
	private static final int PULL_TO_REFRESH = 0;// 下拉刷新状态
	private static final int RELEASE_TO_REFRESH = 1;// 释放刷新状态
	private static final int REFRESHING = 2;// 更新状态
	private static final int DONE = 3;// 完成
	/**
	 * 滑动监听
	 */
	private OnScrollStateChangedListener onScrollStateChangedListener;
	/** 数据刷新监听 */
	private OnRefreshListener refreshListener;

	public RefreshableListView(Context context) {
		super(context);
		init(context);
	}

	public RefreshableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public RefreshableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * 初始化更新头
	 * 
	 * @param context
	 */
	private void init(Context context) {
		headView = View.inflate(context, R.layout.messagelist_head, null);
		arrow = (ImageView) headView.findViewById(R.id.arrow);
		progressBar = (ProgressBar) headView.findViewById(R.id.progressBar);

		title = (TextView) headView.findViewById(R.id.title);

		last_update = (TextView) headView.findViewById(R.id.last_update);

		sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		// 读取上次更新时间，没有记录时显示当前时间
		SharedPreferences sp = context.getSharedPreferences("weiguan", Context.MODE_PRIVATE);
		String date_2 = sp.getString("all_updatetime", "");
		// With no stored time the current time is shown; otherwise the stored value must be epoch
		// milliseconds as a decimal string, because Long.parseLong reads it.
		if("".equals(date_2)){
			date_2 = sdf.format(new Date().getTime());
		}else{
			date_2 = sdf.format(new Date(Long.parseLong(date_2)));
		}
		last_update.setText("上次更新时间： " + date_2);
		measureView(headView);// 测量控件大小
		headContentHeight = headView.getMeasuredHeight();
		// Top padding equal to minus the measured height pushes the header fully out of view; a 60
		// px header gets padding -60.
		headView.setPadding(0, -1 * headContentHeight, 0, 0);
		addHeaderView(headView);// 添加列表头

		// Both arrow rotations turn about the image centre, and fill-after keeps the final angle
		// once the animation ends.
		rotateUpAnimation = new RotateAnimation(0.0f, -180.0f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateUpAnimation.setDuration(250);
		rotateUpAnimation.setFillAfter(true);
		rotateUpAnimation.setInterpolator(new LinearInterpolator());
		rotateDownAnimation = new RotateAnimation(-180.0f, 0.0f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateDownAnimation.setDuration(200);
		rotateDownAnimation.setFillAfter(true);
		rotateDownAnimation.setInterpolator(new LinearInterpolator());
	}

	/**
	 * 按照列表布局的参数测量列表头的大小，并设置滚动监听
	 * 
	 * @param childView
	 */
	private void measureView(View childView) {
		ViewGroup.LayoutParams lp = childView.getLayoutParams();
		if (lp == null) {
			lp = new LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT);
		}
		int parentWidthMeasureSpec = ViewGroup.getChildMeasureSpec(0, 0,
				lp.width);
		int parentHeightMeasureSpec;
		// Negative heights are the match-parent or wrap-content markers, so they are measured
		// unconstrained; a fixed height is measured exactly.
		if (lp.height < 0) {
			parentHeightMeasureSpec = MeasureSpec.makeMeasureSpec(lp.height,
					MeasureSpec.UNSPECIFIED);
		} else {
			parentHeightMeasureSpec = MeasureSpec.makeMeasureSpec(lp.height,
					MeasureSpec.EXACTLY);
		}
		childView.measure(parentWidthMeasureSpec, parentHeightMeasureSpec);
		// Registering here lets onScroll update firstVisibleIndex, which onTouchEvent depends on.
		this.setOnScrollListener(this);
	}

	/**
	 * 触摸事件
	 * 
	 * @param ev
	 *            触摸事件
	 * @return 
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (firstVisibleIndex == -1) {
			return false;
		} else if (firstVisibleIndex == 0) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				startY = ev.getY();
				isRecord = true;
				break;
			case MotionEvent.ACTION_UP:
				isRecord = false;
				// On release a short pull collapses the header, and a pull past the threshold
				// starts loading; the first if leaves state DONE, so the second cannot also fire.
				if (state != REFRESHING) {
					if (state == PULL_TO_REFRESH) {
						state = DONE;
						changeHeadViewState();
					}
					if (state == RELEASE_TO_REFRESH) {
						state = REFRESHING;
						changeHeadViewState();
						getDataFromService();
					}
				}
				break;
			case MotionEvent.ACTION_MOVE:
				float tempY = ev.getY();
				// If the drag began away from the top, onScroll cleared isRecord, so the first
				// move at the top records the start point here.
				if (firstVisibleIndex == 0 && !isRecord) {
					isRecord = true;
					startY = tempY;
				}
				if (state != REFRESHING) {
					if (state == PULL_TO_REFRESH) {
						// Keeps the list pinned to its first row while the header is being
						// stretched.
						setSelection(0);
						if ((tempY - startY) < 0) {
							state = DONE;
							changeHeadViewState();
						} else if ((tempY - startY) / RATIO > headContentHeight) {
							state = RELEASE_TO_REFRESH;
							changeHeadViewState();
						}
					}
					if (state == RELEASE_TO_REFRESH) {
						setSelection(0);
						// Pulling back under the threshold while still below the start returns to
						// pull-to-refresh and sets isBack so the arrow turns back down.
						if (((tempY - startY) / RATIO < headContentHeight)
								&& (tempY - startY > 0)) {
							state = PULL_TO_REFRESH;
							isBack = true;
							changeHeadViewState();
						}
					}
					if (state == DONE) {
						if (tempY - startY > 0) {
							state = PULL_TO_REFRESH;
							changeHeadViewState();
						}
					}
					// The cast binds before the division, so this is integer division: a 240 px
					// drag on a 60 px header gives 80 - 60 = 20 px padding, and a 90 px drag gives
					// 30 - 60 = -30, half hidden.
					headView.setPadding(0, (int) (tempY - startY) / RATIO
							- headContentHeight, 0, 0);
				}
				break;
			default:
				break;
			}
		}
		// Every event is still passed to ListView so ordinary scrolling and item clicks keep
		// working.
		return super.onTouchEvent(ev);
	}

	/**
	 * 创建一个刷新数据的事件响应监听接口
	 */
	public interface OnRefreshListener {
		public void getDataFromService();
	}

	/**
	 * 定义那些条件下刷新头view的状态。
	 */
	private void changeHeadViewState() {
		switch (state) {
		case PULL_TO_REFRESH:// 下拉刷新
			arrow.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			title.setVisibility(View.VISIBLE);
			last_update.setVisibility(View.VISIBLE);
			title.setText("下拉刷新");
			arrow.clearAnimation();
			// isBack is consumed here, so the downward rotation plays only when coming back from
			// release-to-refresh, not when entering from done.
			if (isBack) {
				arrow.startAnimation(rotateDownAnimation);
				isBack = false;
			}
			break;
		case RELEASE_TO_REFRESH:// 松开刷新
			arrow.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			title.setVisibility(View.VISIBLE);
			last_update.setVisibility(View.VISIBLE);
			title.setText("松开刷新");
			arrow.clearAnimation();
			arrow.startAnimation(rotateUpAnimation);
			break;
		case REFRESHING:// 正在刷新
			arrow.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			title.setVisibility(View.VISIBLE);
			last_update.setVisibility(View.VISIBLE);
			title.setText("正在刷新中...");
			arrow.clearAnimation();
			// Zero padding shows the whole header while data loads.
			headView.setPadding(0, 0, 0, 0);
			break;
		case DONE:// 刷新完成
			arrow.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			title.setVisibility(View.VISIBLE);
			last_update.setVisibility(View.VISIBLE);
			title.setText("下拉刷新");
			arrow.clearAnimation();
			headView.setPadding(0, -1 * headContentHeight, 0, 0);
			break;
		default:
			break;
		}
	}

	/**
	 * 设置刷新事件
	 * 
	 * @param refreshListener
	 */
	public void setOnRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	/**
	 * 通过刷新监听获取数据
	 */
	private void getDataFromService() {
		// A listener must be set before a release triggers a refresh, or this call throws
		// NullPointerException.
		refreshListener.getDataFromService();
	}

	/**
	 * 刷新完成后显示更新时间
	 * 
	 * @param updatetime
	 */
	public void onRefreshComplete(String updatetime) {
		// Until this runs, state stays REFRESHING and drag moves no longer change the header.
		state = DONE;
		changeHeadViewState();
		// A null or blank time is replaced by the current time; any other text is shown as given.
		if(updatetime == null || updatetime.trim().equals("")){
			time =	sdf.format(new Date().getTime());
		}else{
			time = updatetime;
		}
		
		last_update.setText("上次更新时间： "+time);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (onScrollStateChangedListener != null) {
			onScrollStateChangedListener.setOnScrollStateChangedListener(view,
					scrollState);
		}
	}

	/**
	 * 设置滚动条事件监听
	 * 
	 * @param onScrollStateChangedListener
	 */
	public void setOnScrollStateChangedListener(
			OnScrollStateChangedListener onScrollStateChangedListener) {
		this.onScrollStateChangedListener = onScrollStateChangedListener;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		firstVisibleIndex = firstVisibleItem;
		// Leaving the top clears isRecord so a later pull records a fresh start point.
		if (firstVisibleItem != 0) {
			isRecord = false;
		}

		if (onScrollStateChangedListener != null) {
			onScrollStateChangedListener.setOnScrollListener(view,
					firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	/**
	 * 滚动监听
	 * 
	 */
	public interface OnScrollStateChangedListener {
		void setOnScrollStateChangedListener(AbsListView absListView,
				int scrollState);

		void setOnScrollListener(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount);
	}

}
