package com.garvotor.outsdk.cservice;

import java.util.List;

/** A load of a thread's posts has ended: the posts, or null when it failed. */
public interface ReplyCallback {
	void onReply(List<?> replies);
}
