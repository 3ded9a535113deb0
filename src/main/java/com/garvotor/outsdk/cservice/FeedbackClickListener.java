package com.garvotor.outsdk.cservice;

/**
 * The feedback form's submit: contact is "type：value" or "", problem the trimmed description.
 * The host sends it and calls FeedBackLayout.onSubmitSuccess or onSubmitFailure.
 */
public interface FeedbackClickListener {
	void onFeedbackClick(String contact, String problem);
}
