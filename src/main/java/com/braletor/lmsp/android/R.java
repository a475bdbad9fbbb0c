package com.braletor.lmsp.android;

public final class R {
	public final static class string {
		public static final int app_name = 0x7f080002;
	}
	public final static class layout {
		public static final int main = 0x7f03002b;
	}

}
