package com.garvotor.outsdk.cservice;

/**
 * A question in my questions (id, time, content, status) or a post of its thread (id, time,
 * content, type, attachUrl; replyable for a staff answer).
 */
public class FeedbackItem {
	public int id;
	public int type;
	public int status;
	public String time;
	public String content;
	public String attachUrl;
	public boolean replyable;
}
