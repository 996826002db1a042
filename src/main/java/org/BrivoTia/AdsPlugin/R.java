package org.BrivoTia.AdsPlugin;

public final class R {
	public static final class attr {
	}

	public static final class bool {
		public static int profiler = 2131034112;
	}

	public static final class drawable {
		public static int app_icon = 2130837504;
		public static int app_splash = 2130837505;
	}

	public static final class integer {
		public static int gles_mode = 2130968576;
		public static int splash_mode = 2130968577;
	}

	public static final class string {
		public static int app_name = 2130903040;
		public static int done_button = 2130903041;
	}
}
