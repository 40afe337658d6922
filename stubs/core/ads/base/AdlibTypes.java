/*
 * Stand-in for adlib's core.ads.base.AdlibTypes (adlib's ad core, not served here): the kinds,
 * states and triggers of its ads, the values the tree names.
 */
package core.ads.base;

public class AdlibTypes {

	public enum Trigger {
		CLOSE_BUTTON, CONTENTS_ACTION, CONTENTS_CLOSE, CONTENTS_EXPAND_COMPLETE, CONTENTS_EXPAND_START,
		ERROR_DLL_1, ERROR_DLL_2, ERROR_DLL_3, ERROR_DLL_4, ERROR_DLL_9, FORCE_CLOSE_CONTENTS_ERROR,
		FORCE_CLOSE_ENGINE_ERROR, GYRO_START, GYRO_STOP, LOADING_COMPLETE, MIC_START, MIC_STOP,
		PLAY_COMPLETE, PLAY_REQUEST, REPLAY, VR_START, VR_STOP;

		private String data;

		public void setData(String data) {
			this.data = data;
		}
	}

	/** Each kind of contents with the screen layout its engine is told. */
	public enum ContentsType {
		HOME_SECTION("BANNER"), ICON("ICON"), INTERSTITIAL("FULL"), INTERSTITIAL_OLD("FULL");

		private final String layoutName;

		ContentsType(String layoutName) {
			this.layoutName = layoutName;
		}

		public String toLayoutName() {
			return layoutName;
		}
	}

	public enum MenuState {
		ALL, CLOSE_EXCEPT, CLOSE_ONLY, DISABLE
	}

	public enum Align {
		LEFT
	}

	public enum Status {
	}

	public enum Event {
	}
}
