/*
 * Backs a list of video items, each row showing a description, a sequence label, a play area and a
 * download area. Playing opens the downloaded copy at "<storage dir>/" + ct_title + (index+1) +
 * ".mp4" if it exists; otherwise it streams the item's path, sometimes after a mobile-data warning
 * chosen by two preference flags. Downloading writes that same file through an OkHttpUtils
 * FileCallBack. The caller-supplied isLoadings list holds one flag per item for downloads in
 * flight, so a rebuilt row can restore its state. The progress bar's tag holds the bound position,
 * letting late callbacks skip rows that were recycled for another item.
 */
package net.quamebex.teenagers.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.iosdialog.AlertDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.quamebex.teenagers.R;
import net.quamebex.teenagers.bean.VideoArticleInfo;
import net.quamebex.teenagers.utils.SharedPreferencesUtils;
import net.quamebex.teenagers.utils.ToastUtil;
import net.quamebex.teenagers.utils.Tools;
import net.quamebex.teenagers.widget.form.ClickRelativeLayout;
import net.quamebex.teenagers.widget.form.RoundProgressBar;

import okhttp3.Call;

/**
 * 明师伴成长Item页面的adapter
 */
public class VideoArticleDetailAdapter extends BaseAdapter {
	private Context mContext;
	private List<VideoArticleInfo> list;
	/**
	 * Replaced by the constructor's list, which is stored by reference, so the caller sees every
	 * flag set here. It needs at least as many entries as list, because getView and both click
	 * handlers index it by position.
	 */
	List<Boolean> isLoadings = new ArrayList<Boolean>();
	/**
	 * Sent as the request headers of every download started from this adapter.
	 */
	private Map<String, String> header;
	/**
	 * Used both as the row label prefix and as the file name prefix. With title "T" at position 2,
	 * the label is "T3" and the file is "<storage dir>/T3.mp4".
	 */
	private String ct_title;

	public VideoArticleDetailAdapter(Context mContext,
			List<VideoArticleInfo> list, Map<String, String> header,
			List<Boolean> isLoadings, String ct_title) {
		this.mContext = mContext;
		this.list = list;
		this.header = header;
		this.isLoadings = isLoadings;
		this.ct_title = ct_title;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows instead of throwing.
		return (list == null) ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the element either way; an out-of-range position still throws from list.get.
		return (list.get(position) == null) ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		// The default download text, its colours and the progress bar's visibility are captured
		// from the freshly inflated layout. Each rebind can then restore them after a click
		// handler has changed them for another item.
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(mContext, R.layout.item_vedio_article,
					null);
			holder.tvVideoArticleDesc = (TextView) convertView
					.findViewById(R.id.tvVideoArticleDesc);
			holder.rlVideoArticlePlay = (ClickRelativeLayout) convertView
					.findViewById(R.id.rlVideoArticlePlay);
			holder.rlVideoArticleDownload = (ClickRelativeLayout) convertView
					.findViewById(R.id.rlVideoArticleDownload);
			holder.tvVideoSequenceNum = (TextView) convertView
					.findViewById(R.id.tvVideoSequenceNum);
			holder.rpbProgress = (RoundProgressBar) convertView
					.findViewById(R.id.rpbProgress);
			holder.ivVideoArticleDownload = (ImageView) convertView
					.findViewById(R.id.ivVideoArticleDownload);
			holder.tvDownload = (TextView) convertView
					.findViewById(R.id.tvDownload);
			holder.downloadText = holder.tvDownload.getText();
			holder.downloadColors = holder.tvDownload.getTextColors();
			holder.progressVisibility = holder.rpbProgress.getVisibility();
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		final RoundProgressBar rpbProgress = holder.rpbProgress;
		final ImageView ivVideoArticleDownload = holder.ivVideoArticleDownload;
		final TextView tvDownload = holder.tvDownload;
		final ClickRelativeLayout rlVideoArticleDownload = holder.rlVideoArticleDownload;
		// Records which position this recycled row now shows; async download callbacks compare
		// against it through isShowing before touching the views.
		rpbProgress.setTag(position);
		// The row is rebuilt from isLoadings alone. Progress restarts at 0 until the next
		// inProgress callback, and a finished download falls back to the layout's default text.
		boolean loading = isLoadings.get(position);
		rpbProgress.setProgress(0);
		rpbProgress.setVisibility(loading ? View.VISIBLE : holder.progressVisibility);
		ivVideoArticleDownload.setVisibility(loading ? View.INVISIBLE : View.VISIBLE);
		tvDownload.setText(loading ? "下载中" : holder.downloadText);
		tvDownload.setTextColor(holder.downloadColors);

		// A null or empty description gets a placeholder text.
		if (TextUtils.isEmpty(list.get(position).getVideo_desc())) {
			holder.tvVideoArticleDesc.setText("暂无视频相关描述");
		} else {
			holder.tvVideoArticleDesc.setText(list.get(position)
					.getVideo_desc());
		}
		// A single item is labelled "一、" + title; otherwise the label is the title plus the
		// 1-based index, e.g. position 0 of 3 gives title + "1".
		if(list.size() == 1) {
			holder.tvVideoSequenceNum.setText("一、"+ct_title);
		} else {
			holder.tvVideoSequenceNum.setText(ct_title+(position+1));
		}
		holder.rlVideoArticlePlay
				.setOnClickListener(new ClickRelativeLayout.OnClickListener() {
					@Override
					public void onClick() {
						// Playing needs both a non-empty path and a non-empty save_id; otherwise a
						// "video missing" toast is shown.
						if (!TextUtils.isEmpty(list.get(position).getPath())
								&& !TextUtils.isEmpty(list.get(position)
										.getSave_id())) {
							// A downloaded copy is preferred and plays offline whatever the
							// network type.
							if (isExist(Tools.getStorageDir(mContext) + "/"
									+ ct_title + (position+1) + ".mp4")) {
								displayMultimedia("file://"
										+ Tools.getStorageDir(mContext) + "/"
										+ ct_title + (position+1) + ".mp4", "video");
							} else {
								// play_warning_eve defaults to true and means warn on every
								// mobile-data play. play_warning_one defaults to false and means
								// warn once. With eve false and one true, the first continue
								// clears one, so later plays start directly.
								boolean playWarningEve = SharedPreferencesUtils
										.getInstance(mContext)
										.getBooleanValue("play_warning_eve",
												true);
								boolean playWarningOne = SharedPreferencesUtils
										.getInstance(mContext)
										.getBooleanValue("play_warning_one",
												false);
								// On Wi-Fi the remote path streams without any dialog.
								if (isWifi(mContext)) {
									displayMultimedia(
											list.get(position).getPath(),
											"video");
								} else {
									if (playWarningEve) {
										new AlertDialog(mContext)
												.builder()
												.setTitle("流量使用提醒")
												.setMsg(
														"您现在使用的是运营商网络，继续播放可能会被运营商收取流量费用")
												.setPositiveButton(
														"继续",
														new View.OnClickListener() {

															@Override
															public void onClick(
																	View v) {
																displayMultimedia(
																		list.get(
																				position)
																				.getPath(),
																		"video");
															}
														})
												.setNegativeButton("取消",
														new View.OnClickListener() {

															// Cancelling just closes the dialog; nothing is
															// played or stored.
															@Override
															public void onClick(
																	View v) {
															}
														}).show();
									} else {
										if (playWarningOne) {
											new AlertDialog(mContext)
													.builder()
													.setTitle("流量使用提醒")
													.setMsg(
															"您现在使用的是运营商网络，继续播放可能会被运营商收取流量费用")
													.setPositiveButton(
															"继续",
															new View.OnClickListener() {

																@Override
																public void onClick(
																		View v) {
																	// Clearing the flag before playing is what makes
																	// this warning appear only once.
																	SharedPreferencesUtils
																			.getInstance(
																					mContext)
																			.submitBoolean(
																					"play_warning_one",
																					false);
																	displayMultimedia(
																			list.get(
																					position)
																					.getPath(),
																			"video");
																}
															})
													.setNegativeButton("取消",
															new View.OnClickListener() {

																@Override
																public void onClick(
																		View v) {
																}
															}).show();
										} else {
											displayMultimedia(
													list.get(position).getPath(),
													"video");
										}
									}
								}
							}
						} else {
							ToastUtil.showShort(mContext, "视频不存在");
						}
					}
				});
		holder.rlVideoArticleDownload
				.setOnClickListener(new ClickRelativeLayout.OnClickListener() {
					@Override
					public void onClick() {
						// Clicks on a position already downloading are ignored, so no second
						// request writes the same file.
						if (!isLoadings.get(position)) {
							// Downloading needs both download_url and save_id to be non-empty.
							if (!TextUtils.isEmpty(list.get(position)
									.getDownload_url())
									&& !TextUtils.isEmpty(list.get(position)
											.getSave_id())) {
								// An existing file means no request is made; the row is just
								// marked done in green. Because onError deletes the file, a failed
								// download does not count as present here.
								if (isExist(Tools.getStorageDir(mContext)
										+ "/" + ct_title + (position+1) + ".mp4")) {
									ToastUtil.showShort(mContext, "该文件已下载");
									tvDownload.setText("完成");
									tvDownload.setTextColor(mContext
											.getResources()
											.getColor(R.color.green));
								} else {
									if (isWifi(mContext)) {
										// The flag is set before the request starts so rebinding
										// shows progress and repeated clicks are dropped.
										isLoadings.set(position, true);

										rpbProgress.setVisibility(View.VISIBLE);
										ivVideoArticleDownload
												.setVisibility(View.INVISIBLE);
										tvDownload.setText("下载中");

										String url = list.get(position)
												.getDownload_url();
										GetBuilder getBuilder = OkHttpUtils.get()
												.url(url);

										// The request is tagged with the context. FileCallBack
										// writes to the same directory and name that the play
										// handler and the existence check use.
										getBuilder.headers(header)
												.tag(mContext).build()
												.execute(new FileCallBack(
														Tools.getStorageDir(mContext)
																+ "/",
														ct_title+ (position+1) + ".mp4") {
													@Override
													public void inProgress(
															float progress,
															long total, int id) {
														// progress runs from 0 to 1 and is scaled to a
														// percentage, e.g. 0.42 becomes 42. The update is
														// applied only if the bar still shows this position.
														if (isShowing(rpbProgress, position))
														rpbProgress
																.setProgress((int) (progress * 100));
													}

													@Override
													public void onResponse(
															File arg0, int arg1) {
														// Views change only while the row is still bound to
														// this position. The flag is cleared regardless, so
														// the item accepts clicks again.
														if (isShowing(rpbProgress, position)) {
														rpbProgress
																.setVisibility(View.GONE);
														ivVideoArticleDownload
																.setVisibility(View.VISIBLE);
														rlVideoArticleDownload
																.setVisibility(View.VISIBLE);
														tvDownload.setText("完成");
														tvDownload
																.setTextColor(mContext
																		.getResources()
																		.getColor(
																				R.color.green));
														}
														isLoadings.set(
																position,
																false);

													}

													@Override
													public void onError(
															Call arg0,
															Exception e,
															int arg2) {
														// The partial file is removed first so it is not
														// later mistaken for a finished download.
														new File(Tools.getStorageDir(mContext) + "/",
																ct_title + (position+1) + ".mp4").delete();
														if (isShowing(rpbProgress, position)) {
														rpbProgress
																.setVisibility(View.GONE);
														ivVideoArticleDownload
																.setVisibility(View.VISIBLE);
														rlVideoArticleDownload
																.setVisibility(View.VISIBLE);
														}
														isLoadings.set(
																position,
																false);
														if (isShowing(rpbProgress, position)) {
														tvDownload.setText("失败");
														tvDownload
																.setTextColor(mContext
																		.getResources()
																		.getColor(
																				R.color.red));
														}
														// The toast shows the exception's string form.
														ToastUtil.showShort(
																mContext,
																e + "");

													}
												});
									} else {
										// download_not_wifi defaults to false. In that case
										// mobile-data downloads are refused with a dialog; when it
										// is true they need confirmation through downloadRemain.
										boolean isAllowDownload = SharedPreferencesUtils
												.getInstance(mContext)
												.getBooleanValue(
														"download_not_wifi",
														false);
										if (isAllowDownload) {
											downloadRemain(position,
													rpbProgress,
													ivVideoArticleDownload,
													tvDownload,
													rlVideoArticleDownload);
										} else {
											new AlertDialog(mContext)
													.builder()
													.setTitle("下载失败")
													.setMsg(
															"下载失败，您现在使用的是运营商网络，请使用wifi进行下载。")
													.setPositiveButton(
															"确定",
															new View.OnClickListener() {

																@Override
																public void onClick(
																		View v) {
																}
															}).show();
										}
									}
								}
							} else {
								ToastUtil.showShort(mContext, "视频不存在");
							}
						}
					}
				});
		return convertView;
	}

	/**
	 * Confirms a download over mobile data. On "continue" it runs the same request and callbacks
	 * as the Wi-Fi branch in getView, with the same rules for isLoadings and the position tag;
	 * "cancel" leaves everything unchanged.
	 */
	private void downloadRemain(final int position,
			final RoundProgressBar rpbProgress,
			final ImageView ivVideoArticleDownload,
			final TextView tvDownload,
			final ClickRelativeLayout rlVideoArticleDownload) {
		new AlertDialog(mContext)
				.builder()
				.setTitle("流量使用提醒")
				.setMsg("您现在使用的是运营商网络，继续下载可能会被运营商收取流量费用。")
				.setPositiveButton("继续", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Set before the request, like the Wi-Fi branch, so rebinds show progress
						// and further download clicks are ignored.
						isLoadings.set(position, true);

						rpbProgress.setVisibility(View.VISIBLE);
						ivVideoArticleDownload.setVisibility(View.INVISIBLE);
						tvDownload.setText("下载中");
						String url = list.get(position).getDownload_url();
						GetBuilder getBuilder = OkHttpUtils.get().url(url);
						getBuilder
								.headers(header)
								.tag(mContext)
								.build()
								.execute(
										new FileCallBack(Tools
												.getStorageDir(mContext) + "/",
												ct_title + (position+1) + ".mp4") {
											@Override
											public void inProgress(
													float progress, long total,
													int id) {
												// Skipped when the row was recycled for another
												// position.
												if (isShowing(rpbProgress, position))
												rpbProgress
														.setProgress((int) (progress * 100));
											}

											@Override
											public void onResponse(File arg0,
													int arg1) {
												if (isShowing(rpbProgress, position)) {
												rpbProgress
														.setVisibility(View.GONE);
												ivVideoArticleDownload
														.setVisibility(View.VISIBLE);
												rlVideoArticleDownload
														.setVisibility(View.VISIBLE);
												tvDownload.setText("完成");
												tvDownload
														.setTextColor(mContext
																.getResources()
																.getColor(
																		R.color.green));
												}
												// Cleared whether or not the row is still visible,
												// so the item can be downloaded again.
												isLoadings.set(position, false);
											}

											@Override
											public void onError(Call arg0,
													Exception e, int arg2) {
												// Deleting the partial file keeps isExist from
												// reporting a failed download as done.
												new File(Tools.getStorageDir(mContext) + "/",
														ct_title + (position+1) + ".mp4").delete();
												if (isShowing(rpbProgress, position)) {
												rpbProgress
														.setVisibility(View.GONE);
												ivVideoArticleDownload
														.setVisibility(View.VISIBLE);
												rlVideoArticleDownload
														.setVisibility(View.VISIBLE);
												}
												isLoadings.set(position, false);
												if (isShowing(rpbProgress, position)) {
												tvDownload.setText("失败");
												tvDownload
														.setTextColor(mContext
																.getResources()
																.getColor(
																		R.color.red));
												}
												ToastUtil.showShort(mContext,
														e + "");

											}
										});

					}
				})
				.setNegativeButton("取消", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
					}
				}).show();
	}

	/**
	 * 播放视频
	 */
	protected void displayMultimedia(String path, String type) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("oneshot", 0);
		intent.putExtra("configchange", 0);
		Uri uri = Uri.parse(path);
		if (path.startsWith("file://")) {
			// 本地文件通过FileProvider共享给播放器，targetSdk 24起不能传file://
			uri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", new File(path.substring(7)));
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		}
		intent.setDataAndType(uri, type + "/*");
		// Throws ActivityNotFoundException if no installed app handles this data and type.
		mContext.startActivity(intent);
	}

	/**
	 * 判断是否wifi连接状态
	 */
	public static boolean isWifi(Context mContext) {
		// Returns false when there is no active network; only an active network of type TYPE_WIFI
		// counts.
		ConnectivityManager connectivityManager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		if (activeNetInfo != null
				&& activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			return true;
		}
		return false;
	}

	/**
	 * Checks only that the path exists, not that the file is complete.
	 */
	public static boolean isExist(String path) {
		File file = new File(path);
		return file.exists();
	}

	private static boolean isShowing(View view, int position) {
		// Boxes position and compares it with the tag; a null tag or a tag of another type gives
		// false.
		return Integer.valueOf(position).equals(view.getTag());
	}

	/**
	 * Caches the row's views together with the layout defaults captured at inflation, so getView
	 * neither searches the view tree again nor loses the original download text, colours and
	 * progress visibility.
	 */
	private static class Holder {
		public CharSequence downloadText;
		public ColorStateList downloadColors;
		public int progressVisibility;
		public TextView tvVideoArticleDesc;
		public ClickRelativeLayout rlVideoArticlePlay;
		public ClickRelativeLayout rlVideoArticleDownload;
		public TextView tvVideoSequenceNum;
		public RoundProgressBar rpbProgress;
		public ImageView ivVideoArticleDownload;
		public TextView tvDownload;
	}
}
