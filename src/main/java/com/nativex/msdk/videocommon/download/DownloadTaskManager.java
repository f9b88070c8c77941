/*
 * Keeps one process-wide registry of LocationSource download groups, keyed by job token, and all
 * groups share one fixed pool of five threads. Callers create or extend a group with
 * getOrCreateTask, then query or start it by token. Connectivity handlers call setPaused,
 * resumeAll and refreshTaskStates, which act on every group. The paused flag links setPaused and
 * resumeAll: a Wi-Fi resume is skipped while paused is true, and only a non-Wi-Fi resume clears
 * the flag. No method here removes an entry, so each group stays registered for the life of the
 * process.
 */
package com.nativex.msdk.videocommon.download;

import android.content.Context;
import android.text.TextUtils;

import com.nativex.msdk.base.config.AppConfig;
import com.nativex.msdk.base.entity.CampaignEx;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadTaskManager {

	private ConcurrentHashMap<String, LocationSource> downloadTasks;

	/**
	 * Passed to every LocationSource, so at most five download jobs run at once across all groups.
	 */
	private ExecutorService executor;

	/**
	 * Set by setPaused and read or cleared by resumeAll.
	 */
	private boolean paused = false;

	private static DownloadTaskManager viewCreater;

	private DownloadTaskManager() {
		this.downloadTasks = new ConcurrentHashMap<String, LocationSource>();
		executor = Executors.newFixedThreadPool(5);
	}

	/**
	 * Double-checked locking, so the synchronized block runs only while the instance has not yet
	 * been created.
	 */
	public static DownloadTaskManager getInstance() {
		if (viewCreater == null) {
			synchronized (DownloadTaskManager.class) {
				if (viewCreater == null) {
					viewCreater = new DownloadTaskManager();
				}
			}
		}
		return viewCreater;
	}

	public final CampaignDownloadTask getTaskResult(String jobToken) {
		LocationSource task = findTask(jobToken);
		if (task != null) {
			return task.getTask();
		}
		return null;
	}

	/**
	 * ConcurrentHashMap.containsKey throws NullPointerException for a null key, so callers must
	 * pass a non-null token.
	 */
	private LocationSource findTask(String jobToken) {
		if (downloadTasks == null) {
			return null;
		}
		if (downloadTasks.containsKey(jobToken)) {

			return downloadTasks.get(jobToken);
		}
		return null;
	}

	public final boolean isTaskReady(String jobToken) {
		LocationSource task = findTask(jobToken);
		if (task != null) {
			return task.isReady();
		}
		return false;
	}

	public final void startTask(String jobToken) {
		LocationSource task = findTask(jobToken);
		if (task != null) {
			task.start();
		}
	}

	/**
	 * Returns null for an empty token or a null list. For a token already in the map, the
	 * campaigns are appended and context and mIsCache are not used.
	 */
	public final LocationSource getOrCreateTask(Context context, String mCurrentJobToken, List<CampaignEx> creatives, boolean mIsCache) {
        if (TextUtils.isEmpty(mCurrentJobToken) || creatives == null)
            return null;

        LocationSource result = null;

        if (downloadTasks.containsKey(mCurrentJobToken)) {
            result = downloadTasks.get(mCurrentJobToken);
            result.addCampaigns(creatives);
        } else {
            result = new LocationSource(context, creatives, executor, mCurrentJobToken, mIsCache);
            downloadTasks.put(mCurrentJobToken, result);
        }
        return result;
	}

	/**
	 * Stops every group whatever the argument is. The flag only records the value that resumeAll
	 * checks later.
	 */
	public final void setPaused(boolean pause) {
		paused = pause;
		if (downloadTasks != null) {
			for (Map.Entry<String, LocationSource> entry : downloadTasks.entrySet()) {
				LocationSource value = entry.getValue();
				if (value != null) {
					value.stop();
				}
			}
		}
	}

	/**
	 * Walks every group's task list and returns the state of the first active task whose encoded
	 * video URL equals videourl, after attaching playstate to it as listener. It returns 0 when
	 * nothing matches. Only the first entry of each map is checked: for a list [{a: t1, b: t2},
	 * {c: t3}], t1 and t3 are compared and t2 never is.
	 */
	public final int handleVideoUrl(String videourl, SdkConfig playstate) {
		int state = 0;
		if (downloadTasks != null) {
			for (Map.Entry<String, LocationSource> entry : downloadTasks.entrySet()) {
				LocationSource value = entry.getValue();
				if (value != null) {
					CopyOnWriteArrayList<Map<String, CampaignDownloadTask>> images = value.getTaskList();
					if (images != null) {
						for (int i = 0; i < images.size(); ++i) {
							Map<String, CampaignDownloadTask> image = images.get(i);
							if (image != null) {
								Set<Map.Entry<String, CampaignDownloadTask>> tasks = image.entrySet();
								if (tasks == null)
									return state;
								Iterator<Map.Entry<String, CampaignDownloadTask>> it = tasks.iterator();
								if (it == null)
									return state;
								if (it.hasNext()) {
									CampaignDownloadTask result = it.next().getValue();
									if (result != null && result.isActive()) {
										CampaignEx data = result.getCampaign();
										if (data != null) {
											String url = data.getVideoUrlEncode();
											if (!TextUtils.isEmpty(videourl) && !TextUtils.isEmpty(url)
													&& videourl.equals(url) && result.isActive()) {
												result.setListener(playstate);
												state = result.getState();
												return state;
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
		return state;
	}

	/**
	 * 恢复所有任务的执行
	 */
	public final void resumeAll(boolean isfromwifi) {
		if (isfromwifi) {
			if (paused) {
				return;
			}
		} else {
			paused = false;
		}
		if (downloadTasks != null) {
			for (Map.Entry<String, LocationSource> entry : downloadTasks.entrySet()) {
				LocationSource value = entry.getValue();
				value.start();
			}
		}
	}

	/**
	 * Applies each group's unit setting. A download type of 2 stops the group, and any other value
	 * starts it.
	 */
	public final void refreshTaskStates() {
		if (downloadTasks != null) {
			for (Map.Entry<String, LocationSource> entry : downloadTasks.entrySet()) {
				LocationSource value = entry.getValue();
				String token = entry.getKey();
				com.nativex.msdk.reward.g.RewardUnitSetting info = null;
				com.nativex.msdk.setting.UnitSetting adicon = null;
				try {

					// Throws ClassNotFoundException when that class is absent, which sends the
					// lookup to the general SettingManager in the catch block.
					Class.forName("com.nativex.msdk.reward.g.a");
					com.nativex.msdk.reward.g.RewardSettingManager.getInstance();
					info = com.nativex.msdk.reward.g.RewardSettingManager.getUnitSetting(AppConfig.getInstance().getAppId(), token);
					// A missing reward setting leaves this group unchanged and does not fall back
					// to the general setting.
					if (info == null) {
						continue;
					}
					if (info.getDownloadType() == 2) {
						value.stop();
					} else {
						value.start();
					}
				} catch (Exception ex) {
					// The fallback swallows its own errors, so a failure for one token leaves that
					// group unchanged and the loop goes on to the next token.
					try {
						if (!TextUtils.isEmpty(token)) {
							com.nativex.msdk.setting.SettingManager.getInstance();
							adicon = com.nativex.msdk.setting.SettingManager.getUnitSetting(AppConfig.getInstance().getAppId(), token);
							if (adicon == null) {
								// With no stored setting, a default built from the token decides
								// between stop and start.
								adicon = com.nativex.msdk.setting.UnitSetting.createDefault(token);
							}
							if (adicon.getDownloadType() == 2) {
								value.stop();
							} else {
								value.start();
							}
						}
					} catch (Exception e) {
					}
				}
			}
		}
	}

}
