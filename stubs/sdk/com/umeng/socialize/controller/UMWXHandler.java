// Stand-in for the Umeng social SDK WeChat handler: no-op.
package com.umeng.socialize.controller;

public class UMWXHandler {

	public void setWXTitle(String title) {
	}
}
