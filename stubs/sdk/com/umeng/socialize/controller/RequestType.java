// Stand-in for the Umeng social SDK: request type of a share service.
package com.umeng.socialize.controller;

public enum RequestType {
	SOCIAL
}
