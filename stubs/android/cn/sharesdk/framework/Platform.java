// Stand-in for the ShareSDK 2.x SDK, which no registry serves: share() sends nothing; it reports
// onComplete on a background thread, or the outcome a test chose with setTestOutcome.
package cn.sharesdk.framework;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.HashMap;

public abstract class Platform {

	public static final int SHARE_WEBPAGE = 4;
	public static final int ACTION_SHARE = 9;

	public static final int OUTCOME_COMPLETE = 0;
	public static final int OUTCOME_CANCEL = 1;
	public static final int OUTCOME_ERROR = 2;

	private static volatile int testOutcome = OUTCOME_COMPLETE;
	private static volatile ShareParams lastShared;

	private final String name;
	private PlatformActionListener listener;

	protected Platform(Context context, String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void share(ShareParams params) {
		lastShared = params;
		final PlatformActionListener l = listener;
		// Listener and outcome are read when share() is called, so a later setTestOutcome or
		// setPlatformActionListener does not change this share's report, where the library reports
		// whatever the platform itself answers.
		final int outcome = testOutcome;
		Thread t = new Thread() {
			@Override
			public void run() {
				if (l == null) {
					return;
				}
				if (outcome == OUTCOME_CANCEL) {
					l.onCancel(Platform.this, ACTION_SHARE);
				} else if (outcome == OUTCOME_ERROR) {
					l.onError(Platform.this, ACTION_SHARE, new Exception(name + " share failed"));
				} else {
					l.onComplete(Platform.this, ACTION_SHARE, new HashMap<String, Object>());
				}
			}
		};
		t.setDaemon(true);
		t.start();
	}

	/** Test hook: the outcome the next shares report (OUTCOME_COMPLETE by default). */
	public static void setTestOutcome(int outcome) {
		testOutcome = outcome;
	}

	/** Test hook: the parameters of the last share. */
	public static ShareParams getLastShared() {
		return lastShared;
	}

	public static class ShareParams {
		public String imagePath;
		private String title;
		private String text;
		private String titleUrl;
		private String url;
		private int shareType;
		private String imageUrl;
		private Bitmap imageData;
		private String site;
		private String siteUrl;

		public void setTitle(String title) {
			this.title = title;
		}

		public void setText(String text) {
			this.text = text;
		}

		public String getText() {
			return text;
		}

		public void setTitleUrl(String titleUrl) {
			this.titleUrl = titleUrl;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public String getUrl() {
			return url;
		}

		public void setShareType(int shareType) {
			this.shareType = shareType;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}

		public void setImageData(Bitmap imageData) {
			this.imageData = imageData;
		}

		public void setSite(String site) {
			this.site = site;
		}

		public void setSiteUrl(String siteUrl) {
			this.siteUrl = siteUrl;
		}
	}
}
