/*
 * A TextView that, when tapped and released, opens a full-screen popup listing strings from an
 * IPagerListener; picking a row closes the popup and shows that string as the view's text. Each
 * opening reloads the list through loadData, dims the host activity window while the popup is
 * shown, and restores full opacity on close. The context must be a BaseActivity, because the
 * activity's window and window manager are used for screen size and dimming.
 */
package net.quamebex.teenagers.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

import net.quamebex.teenagers.R;
import net.quamebex.teenagers.activity.BaseActivity;
import net.quamebex.teenagers.utils.ConvertUtils;

/**
 * 自定义的View，点击后弹出列表供选择
 * 
 */
public class PopupView extends TextView {

	protected static final String TAG = "PopupView";

	/**
	 * The listener is asked for the list every time the popup opens. If none is set, the list
	 * stays null and the popup shows no rows.
	 */
	public void setmListener(IPagerListener mListener) {
		this.mListener = mListener;
	}

	private Context context;

	BaseActivity activity;

	// 弹出窗口
	private PopupWindow popupWindow;

	// 弹出窗口展示的视图
	private View view;

	private ListView lvModules;

	private ModuleAdapter adapter;

	private List<String> modules;

	private IPagerListener mListener;

	public interface IPagerListener {
		List<String> getModules();
	}

	public PopupView(Context context) {
		this(context, null);
	}

	public PopupView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * The context is kept for inflating layouts and is later cast to BaseActivity, so passing any
	 * other kind of context fails when the popup opens.
	 */
	public PopupView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	/**
	 * 初始化
	 */
	private void init() {
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		// The popup opens on finger lift, and the super call below still runs, so normal TextView
		// touch handling is kept.
		case MotionEvent.ACTION_UP:
			// 弹出View，使用自定义窗口展示试图
			showPopupWindow();

			break;
		case MotionEvent.ACTION_CANCEL:
			break;

		default:
			break;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * 显示窗口
	 * 
	 * 此处需要检测是否存在了获取控制，没有则获取然后再显示，否则会出现空指针异常
	 */
	private void showPopupWindow() {
		// 获取屏幕的宽和高
		DisplayMetrics metrics = new DisplayMetrics();
		// This cast throws ClassCastException unless the view was created with a BaseActivity
		// context.
		activity = (BaseActivity) context;
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Screen width and height are converted from pixels to dp. For example, 1080 px at a
		// density of 3 becomes 360.
		int width = ConvertUtils.px2dip(context, metrics.widthPixels);
		int age = ConvertUtils.px2dip(context, metrics.heightPixels);
		// The window is null on the first tap and again after every close, because
		// closePopupWindow sets it to null, so the layout is usually inflated fresh.
		if (popupWindow == null) {
			view = ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.layout_popup_kb, null);
			Button btnCanceSelecth = (Button) view
					.findViewById(R.id.btn_cancel_select);
			btnCanceSelecth.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					closePopupWindow();
				}
			});
			popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT,
					true);
			// This restores full opacity when the popup is dismissed some other way, such as the
			// back key.
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
					lp.alpha = 1f;
					activity.getWindow().setAttributes(lp);
				}
			});
			lvModules = (ListView) view.findViewById(R.id.lv_typesGroup);
			loadData();
			ModuleAdapter adapter = new ModuleAdapter(activity, modules);
			lvModules.setAdapter(adapter);
		} else {
			// When the window is being reused, only the list data and adapter are refreshed.
			loadData();
			lvModules.setAdapter(new ModuleAdapter(activity, modules));
		}
		popupWindow.setFocusable(true);

		// 设置声明PopupWindow之后popupWindow背景变暗的形式
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		// This dims the activity window to 70% opacity while the popup is up. closePopupWindow or
		// the dismiss listener sets it back to 1.
		lp.alpha = 0.7f;
		activity.getWindow().setAttributes(lp);
		// Any touch on the popup's root view closes it. Returning false lets the event continue to
		// child views.
		view.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				closePopupWindow();
				return false;
			}

		});
		int popupWidth = (width - popupWindow.getWidth()) / 2 - 80;
		int popupHeight = age / 2 - ConvertUtils.dip2px(context, 50);
		Log.i("shq", popupWidth + "," + popupHeight);
		popupWindow.showAtLocation(this.getRootView(), Gravity.BOTTOM | Gravity.LEFT, 0, 0);

		// 选中条目后关闭窗口并显示所选内容
		lvModules.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The chosen string is looked up by position in the same list the adapter was
				// built from.
				if (popupWindow != null) {
					closePopupWindow();
					setText(modules.get(position));
				}

			}
		});
	}

	/**
	 * 关闭悬浮窗口
	 */
	protected void closePopupWindow() {
		// This check makes repeated calls harmless. Setting the field to null makes the next tap
		// build a new window.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;// 关闭后释放掉
			WindowManager.LayoutParams lp = activity.getWindow()
					.getAttributes();
			lp.alpha = 1f;
			activity.getWindow().setAttributes(lp);
		}
	}

	private class ModuleAdapter extends BaseAdapter {
		private Context context;
		private List<String> modules;

		public ModuleAdapter(Context context, List<String> modules) {
			this.context = context;
			this.modules = modules;
		}

		@Override
		public int getCount() {
			// A null list gives zero rows instead of throwing.
			return modules != null ? modules.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return modules != null ? modules.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call, and convertView is never reused.
			convertView = LayoutInflater.from(context).inflate(
					net.quamebex.teenagers.R.layout.group_eqtype_item, null);
			TextView tv = (TextView) convertView.findViewById(R.id.group_item);
			tv.setText(modules.get(position));
			return convertView;
		}
	};

	/**
	 * 加载所有的模块以供选择
	 */
	private void loadData() {
		// Without a listener, modules keeps whatever value it already had.
		if (mListener != null) {
			modules = mListener.getModules();
		}
	}

}
