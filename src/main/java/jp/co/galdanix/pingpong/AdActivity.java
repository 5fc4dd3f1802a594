/*
 * Builds the banner-ad area over the Cocos2d-x screen and switches it among an AdMob banner, an
 * ImobileSdkAd inline spot and a GameFeat image, with native code choosing which one to show. Init
 * pads the layout_ad container, creates the three ad views and hides them. SelectViewAd then
 * invokes a named performEvent method by reflection on the UI thread. Each performEvent method
 * moves its view into layout_ad, hides the others and shows its own. A load failure or a disabled
 * ad calls NativeCallRotateAd so native code can pick another.
 */
package jp.co.galdanix.pingpong;

import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.lang.reflect.Method;

import jp.basicinc.gamefeat.android.sdk.controller.GameFeatAppController;
import jp.co.imobile.sdkads.android.FailNotificationReason;
import jp.co.imobile.sdkads.android.ImobileSdkAd;
import jp.co.imobile.sdkads.android.ImobileSdkAdListener;

public class AdActivity extends ActivityBase {
	enum AdType {
		None,
		AdLantis,
		AMoAd,
		InMobiAd,
		IMobileAd,
		nend,
		AdStirRTB,
		AdStirAdpapri,
		AdStirBPC
	};
	enum AdState {
		Idle,
		WaitConnection,
		OK,
		NG
	};

	/**
	 * Separate from ActivityBase.self, though both refer to this instance once onCreate has run.
	 */
	private static AdActivity self;
	AdType mAdType;
	AdState mAdState;
	private View mParentAdView;
	private AdView mAdMobView;
	private FrameLayout mImobileFramelayout = null;
	private ImageView mGameFeatAdView;
	private String mSelectViewAdFunc;
	private boolean mShowHideIMobileIconAdViewCoreShow;
	private int mShowIMobileIconAdViewCoreMarginX;
	private int mShowIMobileIconAdViewCoreMarginY;
	private int mShowIMobileIconAdViewCoreIconCount;
	private String mShowIMobileIconAdViewCoreURL;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		self = this;
	}

	/**
	 * Must run after the content view holds layout_ad and parent_ad_view, and before any
	 * performEvent or HideAllAdView call, because those use the views made here.
	 */
	protected void Init() {
		// 画面サイズ取得
		Display display = getWindowManager().getDefaultDisplay();
		int displayWidth = display.getWidth();
		int height = display.getHeight();

		// DPI補正
		float screenWidthRate = displayWidth / 320.0f;
		// The game is treated as 320x480 scaled to the display width, and the leftover height is
		// split in two. On a 720x1280 display the rate is 2.25 and the scaled height is 1080, so y
		// = (1280 - 1080) / 2 = 100 px of bottom padding for layout_ad.
		float y = (height - 480.0f * screenWidthRate) / 2.0f;
		int adPosY = (int) y;

		mAdType = AdType.None;
		mAdState = AdState.Idle;

		// 上下の余白は広告でおさめるためAdWhirl用のViewにPadding値設定
		LinearLayout linearLayout = (LinearLayout)findViewById(R.id.layout_ad);
		mParentAdView = findViewById(R.id.parent_ad_view);
		linearLayout.setPadding(0, 0, 0, adPosY);

		// hideAdBanner only posts to guiThreadHandlar, so the container is actually hidden later,
		// on the UI thread.
		hideAdBanner();

		/*FrameLayout作成*/
		ViewGroup.LayoutParams framelayout_params =
		  new ViewGroup.LayoutParams
		  (ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		FrameLayout framelayout=new FrameLayout(this);
		framelayout.setLayoutParams(framelayout_params);

		// アイコン広告用レイアウトの設定
		View view = getLayoutInflater().inflate(R.layout.icon_ad_view,null);
		framelayout.addView(view);
		// The inflated icon layout sits in a full-screen FrameLayout added over the existing
		// content.
		addContentView(framelayout,
		  new LinearLayout.LayoutParams
		  (ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));

		// ADMOBの設定
		// 入力された内容を元にAdViewを作成。AdWhirlSubView用AdView
		mAdMobView = new AdView(this);
		// 広告ユニットIDを設定
		mAdMobView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		// 大きさを設定
		mAdMobView.setAdSize(AdSize.BANNER);
		// レイアウトパラメータを設定
		LinearLayout.LayoutParams lp =
			new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
		mAdMobView.setLayoutParams(lp);



		// iMobileAdの設定
		int publisherId = 12365, mediaId = 52060, spotId = 101618;
		// iMobileAd作成
		if (0 != mediaId) {
			mImobileFramelayout = new FrameLayout(this);
			LinearLayout.LayoutParams lp2 =
				new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			lp2.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
			mImobileFramelayout.setLayoutParams(lp2);

			// HideAllAdView and performEventIMobileAd repeat spotId 101618, so all three places
			// must change together.
			ImobileSdkAd.registerSpotInline(this, String.valueOf(publisherId),
				String.valueOf(mediaId), String.valueOf(spotId));
		}

		// ゲームフィード広告
		mGameFeatAdView = new ImageView(this);
		mGameFeatAdView.setImageResource(R.drawable.game_feat);
		mGameFeatAdView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		LinearLayout.LayoutParams lp3 = 
			new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp3.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
		mGameFeatAdView.setLayoutParams(lp3);
		mGameFeatAdView.setClickable(true);
		// Tapping the image opens the GameFeat screen through ShowGameFeatAdView.
		mGameFeatAdView.setOnClickListener(
			new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					ShowGameFeatAdView();
				}
			}
		);

		HideAllAdView();
	}

	/**
	 * Each performEvent method calls this before showing its own view, so only one of the three
	 * ads is visible at a time. It also stops the inline spot.
	 */
	public void HideAllAdView() {
		mAdMobView.setVisibility(View.GONE);
		if (null != mImobileFramelayout) {
			mImobileFramelayout.setVisibility(View.GONE);
			ImobileSdkAd.stop(String.valueOf(101618));
		}
		mGameFeatAdView.setVisibility(View.GONE);
	}

	/**
	 * A View can have only one parent, so it is removed from its current one first. Adding a view
	 * that is still attached throws IllegalStateException.
	 */
	public void PushAdWhirlSubView(View view) {
		LinearLayout linearLayout = (LinearLayout)findViewById(R.id.layout_ad);

		LinearLayout parent = (LinearLayout)view.getParent();
		if (null != parent) {
			parent.removeView(view);
		}
		linearLayout.addView(view);
	}

	// AdMob広告の処理イベント作成
	public void performEventAdMob() {
		// The listener is replaced on each call. The view is shown only after a successful load,
		// and a failed load hands rotation back to native code.
		mAdMobView.setAdListener(new AdListener(){
			@Override
			public void onAdLoaded() {
				// 広告ロード後
				PushAdWhirlSubView(mAdMobView);
				HideAllAdView();
				mAdMobView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAdFailedToLoad(int errorcode) {
				// 広告失敗
				RotateAdCore();
			}
		});

		AdRequest adRequest = new AdRequest.Builder().build();
		// 広告読み込み
		mAdMobView.loadAd(adRequest);
	}

	class AdListener_IMobile implements ImobileSdkAdListener {
		@Override
		public void onAdReadyCompleted() {
		}
		
		@Override
		public void onAdShowCompleted() {
		}
		
		@Override
		public void onAdCliclkCompleted() {
		}
		
		@Override
		public void onAdCloseCompleted() {
		}
		
		@Override
		public void onFailed(FailNotificationReason reason) {
			// On any inline failure every spot is stopped before native code is asked to rotate.
			ImobileSdkAd.stopAll();

			// 広告をローテーションする
			RotateAdCore();
		}
	}
    private ImobileSdkAdListener mAdViewListenerIMobile = new AdListener_IMobile();

	// iMobileAdの処理イベント作成
	public void performEventIMobileAd() {
		int spotId = 101618;
		String spotID = String.valueOf(spotId);
		ImobileSdkAd.start(spotID);
		// The listener is bound to the spot started here, so a failure on it reaches onFailed and
		// triggers rotation.
		ImobileSdkAd.setImobileSdkAdListener(spotID, mAdViewListenerIMobile);

		PushAdWhirlSubView(mImobileFramelayout);
		ImobileSdkAd.showAd(this, spotID, mImobileFramelayout);

		// iMobileAdを表示
		HideAllAdView();
		mImobileFramelayout.setVisibility(View.VISIBLE);
	}

	public void performEventGameFeat() {
		// Native code decides whether this ad may appear. When it may not, rotation moves on and
		// the views are left unchanged.
		if (! NativeCallIsEnableGameFeat()) {
			// 広告をローテーションする
			RotateAdCore();
		} else {
			PushAdWhirlSubView(mGameFeatAdView);

			// ゲームフィード広告を表示
			HideAllAdView();
			mGameFeatAdView.setVisibility(View.VISIBLE);
		}
	}

	private void ShowHideIMobileIconAdViewCore(boolean show) {
	}
	public static void ShowHideIMobileIconAdView(boolean show) {
	}

	public void showAdBannerCore() {
		// Posted to guiThreadHandlar so the visibility change runs on the UI thread, whichever
		// thread calls showAdBanner.
		guiThreadHandlar.post(new Runnable() {
			public void run() {
				LinearLayout linearLayout = (LinearLayout)findViewById(R.id.layout_ad);
				linearLayout.setVisibility(View.VISIBLE);
			}
		});
	}
	public void hideAdBannerCore() {
		guiThreadHandlar.post(new Runnable() {
			public void run() {
				LinearLayout linearLayout = (LinearLayout)findViewById(R.id.layout_ad);
				linearLayout.setVisibility(View.GONE);
			}
		});
	}

   // 広告表示チェック関数
	public boolean CheckAdViewCore(boolean update) {
		return true;
	}
	public static boolean CheckAdView(boolean update) {
		return self.CheckAdViewCore(update);
	}

	public void RotateAdCore() {
		// Hands the choice of the next ad to native code.
		NativeCallRotateAd();
	}
	// 広告ローテーション
	public static void RotateAd() {
		self.RotateAdCore();
	}

	/**
	 * func must be the exact name of a public no-argument AdActivity method, such as
	 * "performEventAdMob". Any exception from the lookup or the call, including
	 * NoSuchMethodException, falls back to RotateAdCore. The name is held in mSelectViewAdFunc and
	 * read only when the posted runnable runs, so a second call before then replaces it.
	 */
	public void SelectViewAdCore(String func) {
		Log.d("AdActivity", func);

		self.mSelectViewAdFunc = func;
		guiThreadHandlar.post(
			new Runnable() {
				public void run() {
					try {
						// 指定された名前のメソッドを呼び出す
						Method method = AdActivity.class.getMethod(self.mSelectViewAdFunc);
						method.invoke(self);
					} catch (Exception e) {
						RotateAdCore();
					}
				}
			}
		);
	}

	public static void SelectViewAd(String func) {
		self.SelectViewAdCore(func);
	}

	public void ShowGameFeatAdViewCore() {
		// Opens GameFeat's own screen with this activity as its context.
		GameFeatAppController.show(this);
	}

	public static void ShowGameFeatAdView() {
		self.ShowGameFeatAdViewCore();
	}

	private void ShowIMobileIconAdViewCore(String url, int marginX, int marginY, int iconCount) {
	}
	private void HideIMobileIconAdViewCore() {
	}
	public static void ShowIMobileIconAdView(boolean show, String url, int marginX, int marginY, int iconCount) {
	}
	public static void showAdBanner() {
		self.showAdBannerCore();
	}
	public static void hideAdBanner() {
		self.hideAdBannerCore();
	}

	protected static native boolean NativeCallIsEnableGameFeat();
	private static native void NativeCallRotateAd();
}
