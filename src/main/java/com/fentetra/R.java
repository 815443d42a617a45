package com.fentetra;

public final class R {

	public static final class string {

		/** The string ID representing the application name. */
		public static final int app_name = 0x7f020000;
	}

	public static final class style {

		public static final int AppBaseTheme = 0x7f030000;

		/** Application theme. */
		public static final int AppTheme = 0x7f030001;
	}

	public static final class attr {
	}
}
